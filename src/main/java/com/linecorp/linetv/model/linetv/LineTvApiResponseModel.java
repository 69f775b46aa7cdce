/*
 * Reads an API envelope from a streaming parser into a header, a typed body and any gateway
 * "error_code", then answers the ApiResponseModel checks from those fields. loadJson walks the
 * envelope's fields once, and the validity, error and code methods read only what it set, so they
 * are meaningful only after it has run.
 */
package com.linecorp.linetv.model.linetv;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.linecorp.linetv.model.common.ApiResponseModel;
import com.linecorp.linetv.model.common.JsonMappingModel;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

/**
 * The API envelope: { "header": { "code": 0, "message": ... }, "body": { ... } }. The body
 * is read into a new instance of the class given to the constructor, which needs an accessible
 * no-argument constructor.
 */
public class LineTvApiResponseModel<BodyModelType extends JsonModel> extends ApiResponseModel {
    private static final String JSON_HEADER = "header";
    private static final String JSON_BODY = "body";
    private static final String JSON_ERROR_CODE = "error_code";
    /**
     * Used only for JsonMappingModel bodies: unknown properties are dropped instead of failing,
     * and an enum text with no matching constant takes the default constant, so a channel type
     * "MOVIE" becomes HomeItemFocusModel.ChannelType.UNKNOWN.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE);

    public HeaderModel header = null;
    public BodyModelType body = null;
    /**
     * Set once; it decides how the body is read and gives the name in getBodyClassName.
     */
    private final Class<BodyModelType> bodyModelClass;

    public LineTvApiResponseModel(Class<BodyModelType> bodyModelClass) {
        this.bodyModelClass = bodyModelClass;
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if (parser == null) {
            return;
        }
        JsonToken token;
        // Stops at the envelope's END_OBJECT, or at end of input when nextToken gives null.
        while ((token = parser.nextToken()) != JsonToken.END_OBJECT && token != null) {
            String fieldName = parser.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }
            // Moves onto the field's value, so each branch below starts on the value's first
            // token; a body may start as an object or an array.
            token = parser.nextToken();
            if (JSON_HEADER.equals(fieldName) && token == JsonToken.START_OBJECT) {
                header = new HeaderModel(parser);
                continue;
            } else if (JSON_BODY.equals(fieldName)
                    && (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY)) {
                try {
                    if (JsonMappingModel.class.isAssignableFrom(bodyModelClass)) {
                        // A JsonMappingModel body is mapped by its properties (its loadJson reads nothing).
                        body = MAPPER.readValue(parser, bodyModelClass);
                        continue;
                    }
                    // The new model starts reading on the body's opening token.
                    BodyModelType model = bodyModelClass.newInstance();
                    model.loadJson(parser);
                    body = model;
                } catch (InstantiationException | IllegalAccessException e) {
                    // When the body class can't be built, the whole body value is skipped so the
                    // loop resumes on the next field, and body stays null.
                    ignoreUnknownField(parser, token);
                }
                continue;
            } else if (JSON_ERROR_CODE.equals(fieldName) && token == JsonToken.VALUE_STRING) {
                // An unknown code such as "418" gives UNDEFINED_CODE while apigwErrorCodeValue
                // keeps "418", so getCode still reports it.
                apigwErrorCode = ApiGatewayErrorCode.fromString(parser.getText());
                apigwErrorCodeValue = parser.getText();
                continue;
            }
            // Any other field, or a known field whose value has the wrong type, is skipped whole
            // so the next nextToken lands on the following field.
            ignoreUnknownField(parser, token);
        }
    }

    @Override
    public boolean isValidFormat() {
        // Well formed when the header carried a code or the gateway answered in its place; a
        // header without a code is not enough.
        return (header != null && header.code != null) || apigwErrorCode != null;
    }

    @Override
    public boolean isValidContent() {
        return isValidFormat() && !isError();
    }

    /** A missing header counts as an error, as does any code but SUCCESS. */
    @Override
    public boolean isError() {
        return isApiGatewayError() || header == null || header.code != HeaderModel.LineTvCode.SUCCESS;
    }

    @Override
    public String getCode() {
        // The gateway's text wins over the header: error_code "429" gives "429" even if a header
        // was also read.
        if (isApiGatewayError()) {
            return apigwErrorCodeValue;
        }
        // Otherwise the header's int code as decimal text, and null when there is no coded header.
        return (header != null && header.code != null) ? Integer.toString(header.codeValue) : null;
    }

    @Override
    public String getSubCode() {
        return null;
    }

    @Override
    public String getMessage() {
        return header != null ? header.message : null;
    }

    @Override
    public String getBodyClassName() {
        return bodyModelClass != null ? bodyModelClass.getSimpleName() : null;
    }

    @Override
    public String toString() {
        return "{ header: " + header + ", body: " + body + " }";
    }
}
