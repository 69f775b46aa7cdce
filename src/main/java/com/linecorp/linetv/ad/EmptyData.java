/*
 * Section with no type-specific fields, built with BaseData's defaults.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.channel.StationInfo;

public class EmptyData extends BaseData<StationInfo> {

    public EmptyData() {
        super();
    }
}
