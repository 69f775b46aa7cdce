/*
 * Collects per-service network settings from one JSON object: an image-quality block, retry
 * policies for image fetching, several APIs and captions, a state block and a polling block. parse
 * hands each key whose value is an object to the matching class. That class consumes the nested
 * object up to its own END_OBJECT, so this loop resumes at the next key. The retry policies start
 * from explicit defaults and are replaced wholesale when their key appears. The other three blocks
 * stay null until parsed.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

/**
 * {"imgquality": {ImageConfig}, "imgfetch":{RetryPolicy}, "linetvapi":{RetryPolicy}, "likeitapi":{RetryPolicy}, "commentapi":{RetryPolicy}, "adapi":{RetryPolicy}, "statsapi":{RetryPolicy}, "caption":{RetryPolicy}, "state": {StateConfig}, "polling": {LiveCommentConfig}}
 *
 */
public class ServiceConfig extends JsonModel {

    /**
     * Stays null unless the object holds imgquality as an object; toString then prints null for
     * it.
     */
    public ImageConfig imgQuality;
    // imgfetch
    public RetryPolicy imgFetch = new RetryPolicy(15000, 0, 1.0f, 3);
    // linetvapi
    public RetryPolicy linetvApi = new RetryPolicy(5000, 1, 1.0f, 3);
    // likeitapi
    public RetryPolicy likeItApi = new RetryPolicy(5000, 0, 1.0f, 3);
    // commentapi
    public RetryPolicy commentApi = new RetryPolicy(10000, 1, 1.0f, 3);
    // adapi
    public RetryPolicy adApi = new RetryPolicy(3000, 0, 1.0f, 3);
    // statsapi
    public RetryPolicy statsApi = new RetryPolicy(5000, 1, 1.0f, 3);
    // caption
    public RetryPolicy caption = new RetryPolicy(5000, 1, 1.0f, 3);
    // state
    public StateConfig state;
    // polling
    public LiveCommentConfig polling;

    /**
     * Leaves the retry policies at their defaults, for example linetvApi with timeout 5000, retry
     * 1, backoffMul 1.0 and maxRetry 3, and leaves the other three blocks null.
     */
    public ServiceConfig() {

    }

    /**
     * JSON 파라메터 생성자.
     *
     * @param jp
     * @throws IOException
     */
    public ServiceConfig(JsonParser jp) throws IOException {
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
            if ("imgquality".equals(key)) {
                // Each nested value must be an object; a value of another type, such as null,
                // leaves the field as it was and goes to parseValue.
                if (curToken == JsonToken.START_OBJECT) {
                    this.imgQuality = new ImageConfig(jp);
                    continue;
                }
            } else if ("imgfetch".equals(key)) {
                if (curToken == JsonToken.START_OBJECT) {
                    // A parsed policy replaces the default instance entirely, so keys the nested
                    // object omits become 0 rather than keeping the default; {timeout: 20000}, for
                    // example, yields retry 0 and maxRetry 0.
                    this.imgFetch = new RetryPolicy(jp);
                    continue;
                }
            } else if ("linetvapi".equals(key)) {
                if (curToken == JsonToken.START_OBJECT) {
                    this.linetvApi = new RetryPolicy(jp);
                    continue;
                }
            } else if ("likeitapi".equals(key)) {
                if (curToken == JsonToken.START_OBJECT) {
                    this.likeItApi = new RetryPolicy(jp);
                    continue;
                }
            } else if ("commentapi".equals(key)) {
                if (curToken == JsonToken.START_OBJECT) {
                    this.commentApi = new RetryPolicy(jp);
                    continue;
                }
            } else if ("adapi".equals(key)) {
                if (curToken == JsonToken.START_OBJECT) {
                    this.adApi = new RetryPolicy(jp);
                    continue;
                }
            } else if ("statsapi".equals(key)) {
                if (curToken == JsonToken.START_OBJECT) {
                    this.statsApi = new RetryPolicy(jp);
                    continue;
                }
            } else if ("caption".equals(key)) {
                if (curToken == JsonToken.START_OBJECT) {
                    this.caption = new RetryPolicy(jp);
                    continue;
                }
            } else if ("state".equals(key)) {
                if (curToken == JsonToken.START_OBJECT) {
                    // The "state" object keeps its heartbeat settings under the key "and", which
                    // StateConfig reads.
                    this.state = new StateConfig(jp);
                    continue;
                }
            } else if ("polling".equals(key)) {
                if (curToken == JsonToken.START_OBJECT) {
                    this.polling = new LiveCommentConfig(jp);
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
        // Nested blocks print through their own toString, and unparsed blocks print as null.
        sb.append(" imgquality: ").append(this.imgQuality);
        sb.append(", imgfetch: ").append(this.imgFetch);
        sb.append(", linetvapi: ").append(this.linetvApi);
        sb.append(", likeitapi: ").append(this.likeItApi);
        sb.append(", commentapi: ").append(this.commentApi);
        sb.append(", adapi: ").append(this.adApi);
        sb.append(", statsapi: ").append(this.statsApi);
        sb.append(", caption: ").append(this.caption);
        sb.append(", state: ").append(this.state);
        sb.append(", polling: ").append(this.polling);
        sb.append(" }");

        return sb.toString();

    }
}
