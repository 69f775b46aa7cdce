/*
 * Immutable pair of a load result and its parsed LikeAddApiResponseModel, both fixed at
 * construction.
 */
package com.linecorp.linetv.network.client.parse;

import com.linecorp.linetv.model.linetv.channel.fan.LikeAddApiResponseModel;
import com.linecorp.linetv.model.linetv.channel.fan.LikeAddResultModel;

public class LVLikeAddAPIResponse<ResultModelType extends LikeAddResultModel> {
    public final LVModelResult                        result;
    public final LikeAddApiResponseModel<ResultModelType>    model;

    public LVLikeAddAPIResponse(LVModelResult result, LikeAddApiResponseModel<ResultModelType> model) {
        this.result = result;
        this.model = model;
    }

    /**
     * Used when there is no parsed body. The model is left null, so callers must check it before
     * reading.
     */
    public LVLikeAddAPIResponse(LVModelResult result) {
        this.result = result;
        this.model = null;
    }
}
