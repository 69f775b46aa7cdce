package com.linecorp.linetv.ad;

import com.linecorp.linetv.clipmodel.AdvertiseInfo;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.model.JsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Image-flow row data: the clips in items, plus the ads shown among them in their own list.
 */
public class ListUtil extends BaseData<ClipInfo> {

    private ArrayList<AdvertiseInfo> advertiseList = new ArrayList<>();

    public ArrayList<AdvertiseInfo> getAdvertiseList() {
        return advertiseList;
    }

    public List<AdvertiseInfo> getSubItems() {
        return advertiseList;
    }

    /**
     * One list of the clips followed by the ads; a null list counts as empty.
     */
    public static List<JsonModel> merge(List<ClipInfo> clipList, List<AdvertiseInfo> advertiseList) {
        List<JsonModel> merged = new ArrayList<>();
        if (clipList != null) merged.addAll(clipList);
        if (advertiseList != null) merged.addAll(advertiseList);
        return merged;
    }
}
