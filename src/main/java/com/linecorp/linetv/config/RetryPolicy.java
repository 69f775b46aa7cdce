/*
 * Describes a request policy made of a timeout, a retry count, a backoff multiplier and a maximum
 * retry count. Instances are built either from explicit values, as ServiceConfig does for its
 * defaults, or from a JSON object whose recognized keys overwrite the fields. Unrecognized keys
 * and mistyped values go to parseValue.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

/**
 * RetryPolicy
 * {"timeout":5000, "retry":1, "backoffmul":1.0, "max_retry":3}
 *
 */
public class RetryPolicy extends JsonModel {

    /**
     * These fields have no initializers, so a policy built from JSON holds 0 for any key the
     * object omits.
     */
    public int timeout;
    public int retry;
    public int maxRetry;
    public float backoffMul;

    public RetryPolicy(int timeout, int retry, float backoffMul, int maxRetry) {
        this.timeout = timeout;
        this.retry = retry;
        this.backoffMul = backoffMul;
        this.maxRetry = maxRetry;
    }

    /**
     * JSON 파라메터 생성자.
     *
     * @param jp
     * @throws IOException
     */
    public RetryPolicy(JsonParser jp) throws IOException {
        // Does not fall back to the explicit-value defaults: parsing {timeout: 3000} gives timeout
        // 3000, retry 0, backoffMul 0.0 and maxRetry 0.
        parse(jp);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        String key = "";
        JsonToken curToken = null;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            key = jp.getCurrentName();

            if (TextUtils.isEmpty(key)) {
                continue;
            }
            curToken = jp.nextToken();
            if ("timeout".equals(key)) {
                if (curToken == JsonToken.VALUE_NUMBER_INT) {
                    this.timeout = jp.getIntValue();
                    continue;
                }
            } else if ("retry".equals(key)) {
                if (curToken == JsonToken.VALUE_NUMBER_INT) {
                    this.retry = jp.getIntValue();
                    continue;
                }
            } else if ("backoffmul".equals(key)) {
                // Only a float token is accepted, so "backoffmul": 1 is an integer token, is not
                // assigned and goes to parseValue, while 1.0 is read.
                if (curToken == JsonToken.VALUE_NUMBER_FLOAT) {
                    this.backoffMul = jp.getFloatValue();
                    continue;
                }
            } else if ("max_retry".equals(key)) {
                if (curToken == JsonToken.VALUE_NUMBER_INT) {
                    this.maxRetry = jp.getIntValue();
                    continue;
                }
            }
            // 처리하지 않은 키나 타입은 parseValue로 넘김
            parseValue(jp, curToken);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append(" timeout: ").append(this.timeout);
        sb.append(", retry: ").append(this.retry);
        sb.append(", max_retry: ").append(this.maxRetry);
        sb.append(", backoffmul: ").append(this.backoffMul);
        sb.append(" }");

        return sb.toString();

    }
}
