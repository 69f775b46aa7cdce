package com.linecorp.linetv.network.client.parse;

import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel;

/**
 * What an Rx API request emits: the outcome of the call and, when the answer could be read, its
 * envelope (null otherwise).
 */
public class LVAPIResponse<BodyModelType extends JsonModel> {
    public final LVModelResult result;
    public final LineTvApiResponseModel<BodyModelType> model;

    public LVAPIResponse(LVModelResult result) {
        this(result, null);
    }

    public LVAPIResponse(LVModelResult result, LineTvApiResponseModel<BodyModelType> model) {
        this.result = result;
        this.model = model;
    }
}
