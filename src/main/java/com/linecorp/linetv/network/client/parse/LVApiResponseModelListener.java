/*
 * Callback that receives the load result together with a LineTvApiResponseModel whose body is
 * parsed as BodyModelType.
 */
package com.linecorp.linetv.network.client.parse;

import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel;

public interface LVApiResponseModelListener<BodyModelType extends JsonModel> {
    void onLoadModel(LVModelResult result, LineTvApiResponseModel<BodyModelType> model);
}
