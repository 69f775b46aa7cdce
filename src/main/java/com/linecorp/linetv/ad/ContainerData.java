/*
 * Titled entry grouping child items; index stays -1 until assigned.
 */
package com.linecorp.linetv.ad;

import java.util.ArrayList;

public class ContainerData extends BaseItem {

    public String title = "";
    public int index = -1;
    public ArrayList<BaseItem> children = new ArrayList<>();
}
