/*
 * Plain data holder extending GridData with an image URL, two title lines, a rank and a position.
 */
package com.linecorp.linetv.main.clipdata;

import com.linecorp.linetv.ad.GridData;

public class ClipInfo extends GridData {

    public String imageUrl;
    public String title2;
    public String subtitle2;
    public int rank;
    public int position3;

}
