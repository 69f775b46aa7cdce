/*
 * Pairs a sequence number with a clip list that the constructor sets to a new JsonModelList.
 */
package com.linecorp.linetv.clip.response;

import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.model.JsonModelList;

import java.util.List;

public class ClipGroup {
  public long sequence;
  public List<ClipInfo> clips;
  public ClipGroup() {
    if (clips == null) {
      clips = new JsonModelList<>();
    }
  }
}
