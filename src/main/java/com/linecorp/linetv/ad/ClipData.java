/*
 * Section of clip summaries whose layout type defaults to SPOTLIGHT.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.clipmodel.ClipSummary;
import com.linecorp.linetv.page.SectionType;

public class ClipData extends BaseData<ClipSummary> {
    public SectionType layoutType = SectionType.SPOTLIGHT;
}
