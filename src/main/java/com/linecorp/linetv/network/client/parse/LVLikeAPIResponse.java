/*
 * Immutable pair of a load result and the parsed LikeItApiResponseModel it belongs to.
 */
package com.linecorp.linetv.network.client.parse;

import com.linecorp.linetv.model.linetv.channel.fan.LikeItApiResponseModel;
import com.linecorp.linetv.model.linetv.channel.fan.LikeItResultModel;

public class LVLikeAPIResponse<ResultModelType extends LikeItResultModel> {
    public final LVModelResult                        result;
    public final LikeItApiResponseModel<ResultModelType>    model;

    public LVLikeAPIResponse(LVModelResult result, LikeItApiResponseModel<ResultModelType> model) {
        this.result = result;
        this.model = model;
    }

    /**
     * For results with no parsed body. The model is then null, so readers must check it before
     * use.
     */
    public LVLikeAPIResponse(LVModelResult result) {
        this.result = result;
        this.model = null;
    }
}
