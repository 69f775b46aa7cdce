/*
 * Parses a server response envelope from a Jackson token stream into a header, a typed body and
 * top-level error fields, then reports whether the call succeeded. parse walks the top-level
 * object one field at a time. The header goes to ApiResult, the body to a fresh modelClass
 * instance reading the same stream, and error_code and message fill the inherited error fields.
 * The status methods read only what parse stored, so they are meaningful only after it has run.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.model.ApiResponse;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

/**
 * Base model type of the server response.
 *
 * @param <BodyModelType> JSON model class object type of the body part of the server response.
 */
public class ApiResponseModel<BodyModelType extends JsonModel> extends ApiResponse {
    private static final String TAG = "MODEL_LineTvApiResponseModel";

    /**
     * Api response header
     * @see ApiResult
     */
    public ApiResult header = null;
    /**
     * Api response body
     * @see JsonModel
     */
    public BodyModelType body = null;

    /**
     * The body is created by reflection, so this class needs an accessible no-argument
     * constructor; EmptyModel here means no body is required.
     */
    private Class<BodyModelType> modelClass = null; // NOSONAR


    /**
     * Constructor.
     *
     * @param modelClass JSON model class object type of the body part of the server response.
     */
    public ApiResponseModel(final Class<BodyModelType> modelClass) {
        this.modelClass = modelClass;
    }

    @Override
    public void parse(final JsonParser input) throws IOException {
        final String methodTag = "LineTvApiResponseModel.loadJson";

        // With a null parser nothing is read, so isFailure reports true and isLoaded false.
        if (input == null) {
            return;
        }

        // Each pass reads one field name and then steps to its value, until the END_OBJECT that
        // closes the envelope. If the parser starts before the root object, the first token is
        // that nameless START_OBJECT, which the empty-name check skips.
        while (input.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = input.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }
            // Every recognized case continues after consuming its value; anything else, including
            // a known key with an unexpected token type, reaches parseValue below.
            JsonToken type = input.nextToken();
            if ("header".equals(fieldName)) {
                if (type == JsonToken.START_OBJECT) {
                    header = new ApiResult(input);
                    continue;
                }
            } else if ("body".equals(fieldName)) {
                if (type == JsonToken.START_OBJECT) {
                    try {
                        // If newInstance fails, the error is logged and body stays null, so
                        // isLoaded is false unless modelClass is EmptyModel.
                        this.body = modelClass.newInstance();
                        this.body.parse(input);
                    } catch (InstantiationException e) {
                        LineLog.logCategory(LogCategory.ETC, methodTag + " - InstantiationException", e);
                        LineLog.error(TAG, methodTag + " - InstantiationException", e);
                    } catch (IllegalAccessException e) {
                        LineLog.logCategory(LogCategory.ETC, methodTag + " - IllegalAccessException", e);
                        LineLog.error(TAG, methodTag + " - IllegalAccessException", e);
                    }
                    continue;
                } else if (type == JsonToken.START_ARRAY) {
                    //XXX JsonToken.START_OBJECT와 같아도 되는게 아닌가.. 지우거나 합쳐도 될것 같은데..
                    try {
                        // An array body goes to the same model class, so that class's parse must
                        // accept a parser positioned on START_ARRAY.
                        this.body = modelClass.newInstance();
                        this.body.parse(input);
                    } catch (InstantiationException e) {
                        LineLog.logCategory(LogCategory.ETC, methodTag + " - InstantiationException", e);
                        LineLog.error(TAG, methodTag + " - InstantiationException", e);
                    } catch (IllegalAccessException e) {
                        LineLog.logCategory(LogCategory.ETC, methodTag + " - IllegalAccessException", e);
                        LineLog.error(TAG, methodTag + " - IllegalAccessException", e);
                    }
                    continue;
                }
            } else if ("error_code".equals(fieldName)) {  //for API error case
                if (type == JsonToken.VALUE_STRING) {
                    // The same token is read twice: once mapped through ResultCodeBase.fromString
                    // and once kept as raw text for getErrorCode.
                    this.errorCode = ResultCodeBase.fromString(input.getText());
                    this.errorCodeValue = input.getText();
                    continue;
                }
            } else if ("message".equals(fieldName)) {  //for API error case
                if (type == JsonToken.VALUE_STRING) {
                    this.errorMessage = input.getText();
                    continue;
                }
            }
            parseValue(input, type);
        }

        if (this.header != null) {
            LineLog.debug(TAG, "LineTvApiResponseModel<" + modelClass.getSimpleName() + ">.loadJson - header.code: " + (this.header.code == null ? null : this.header.codeValue) + ", header.message: " + this.header.message);
        }
    }

    /**
     * True once either a header or a top-level error_code has been read.
     */
    public boolean hasData() {
        return (header != null || errorCode != null);
    }

    public boolean isLoaded() {
        // isFailure is false only when a header exists, so this holds exactly when the header code
        // is SUCCESS and hasValidBody holds. For example, a SUCCESS header with modelClass
        // EmptyModel and no body still counts as loaded.
        return hasData() && isFailure() == false && (EmptyModel.class.equals(modelClass) == true || body != null);
    }

    public boolean isFailure() {
        // A missing header counts as failure, so a response with only error_code is always a
        // failure.
        return header != null ? (header.code != ApiResult.ResultCode.SUCCESS) : true;
    }

    /** Its own code (the header) or the gateway's. */
    @Override
    public boolean hasResponseCode() {
        return hasData();
    }

    /** The header's code is no success. */
    @Override
    public boolean hasReturnError() {
        return isFailure();
    }

    @Override
    public boolean hasValidBody() {
        return EmptyModel.class.equals(modelClass) || body != null;
    }

    public String getErrorCode() {
        // Prefers the top-level error_code text when hasError holds. Otherwise it falls back to
        // the header's numeric code as decimal text, so codeValue 1004 gives "1004", or null when
        // there is no header.
        if (hasError()) {
            return errorCodeValue;
        } else {
            return (header != null) ? Integer.toString(header.codeValue) : null;
        }
    }

    public String getErrorMessage() {
        // Same precedence as getErrorCode: the top-level message first, then the header message.
        if (hasError()) {
            return errorMessage;
        } else {
            return (header != null) ? header.message : null;
        }
    }

    public String getModelName() {
        return modelClass != null ? modelClass.getSimpleName() : null;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("{ header: ").append(header)
                .append(", body: ").append(body);

            if (hasError()) {
                builder.append(", error_code: ").append(errorCodeValue)
                        .append(", message: ").append(errorMessage);
            }

        builder.append(" }");

        return builder.toString();
    }
}
