package com.linecorp.linetv.main.home.list.data;

import com.linecorp.linetv.ad.BaseData;
import com.linecorp.linetv.model.JsonModel;

/**
 * The data of a home group with a shortcut: the items it holds (BaseData.items). The group header
 * shows its shortcut only when there is at least one.
 */
public class ItemGroupData<T extends JsonModel> extends BaseData<T> {
}
