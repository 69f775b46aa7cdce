/*
 * Section of clip entries whose design type is set to SPOTLIGHT in both constructors, the same as
 * BaseData's default.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.page.SectionType;

public class GridData extends BaseData<ClipInfo> {

    public GridData() {
        this.designType = SectionType.SPOTLIGHT;
    }

    public GridData(ViewType viewType) {
        super(viewType);
        this.designType = SectionType.SPOTLIGHT;
    }

}
