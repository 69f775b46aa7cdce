package com.linecorp.linetv.model.linetv;

import com.linecorp.linetv.model.ModelResult;
import com.linecorp.linetv.model.common.JsonModel;

/**
 * Receives one loaded API response whose body is of BodyModelType.
 */
public interface LineTvApiResponseModelListener<BodyModelType extends JsonModel> {
    public void onLoadModel(ModelResult result, LineTvApiResponseModel<BodyModelType> model);
}
