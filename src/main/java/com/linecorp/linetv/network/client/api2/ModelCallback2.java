/*
 * Callback that receives a result code and the parsed model.
 */
package com.linecorp.linetv.network.client.api2;

import com.linecorp.linetv.model.BaseModel;

public interface ModelCallback2<ModelType extends BaseModel> {

    void onResponse(ResultCode result, ModelType apiModel);

}
