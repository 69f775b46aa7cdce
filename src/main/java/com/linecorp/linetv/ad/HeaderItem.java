/*
 * List entry carrying a link banner, null until assigned.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.clipmodel.LinkBanner;

public class HeaderItem extends BaseItem {

    public LinkBanner channel = null;

}
