/*
 * Channel section whose design type defaults to CHANNELS_ALL, with the title shown unless
 * showTitle is cleared.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.page.SectionType;

public class VerticalGridData extends BaseData<ChannelInfo> {

    public boolean showTitle = true;

    public VerticalGridData() {
        this.designType = SectionType.CHANNELS_ALL;
    }
}
