/*
 * Callback that receives the load result together with the parsed response model for a body of
 * type BodyModelType.
 */
package com.linecorp.linetv.model.linetv;

import com.linecorp.linetv.network.client.parse.LVModelResult;
import com.linecorp.linetv.model.common.JsonModel;

public interface LineTvApiResponseModelListener<BodyModelType extends JsonModel> {
    public void onLoadModel(LVModelResult result, LineTvApiResponseModel<BodyModelType> model);
}
