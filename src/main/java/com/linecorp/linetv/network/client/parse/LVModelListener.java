/*
 * Callback that receives the load result and a model of type ModelType.
 */
package com.linecorp.linetv.network.client.parse;

import com.linecorp.linetv.model.common.BaseModel;

public interface LVModelListener<ModelType extends BaseModel> {
    void onLoadModel(LVModelResult result, ModelType model);
}
