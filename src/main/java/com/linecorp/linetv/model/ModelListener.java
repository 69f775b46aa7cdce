package com.linecorp.linetv.model;

import com.linecorp.linetv.network.client.parse.LVModelResult;
import com.linecorp.linetv.model.common.BaseModel;

/**
 * Receives the outcome of a load as a LVModelResult together with the model. The model type is
 * bounded by BaseModel.
 */
public interface ModelListener<ModelType extends BaseModel> {
    void onLoadModel(LVModelResult result, ModelType model);
}
