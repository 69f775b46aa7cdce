/*
 * Holds the API section of the configuration, read from a streaming Jackson parser into one
 * sub-config per feature. parse walks the keys of a single JSON object. For each recognized key
 * whose value is an object, it builds the matching sub-config, whose constructor reads through
 * that nested object's END_OBJECT so this loop resumes at the next key. A sub-config field stays
 * null when its key is absent or its value is not an object.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ApiConfig2 extends JsonModel {
    /**
     * Each of these references is null until parse meets its key with an object value, so callers
     * must check them before dereferencing.
     */
    public LikeConfig like;
    public CommentConfig comment;
    public CboxApiPaths commentLive;
    public ContentConfig content;
    public StatsConfig2 stats;
    public GpopConfig gpop;
    public InteractionConfig ssl;

    public ApiConfig2() {
    }

    /**
     * Expects jp to sit on the START_OBJECT of the api object, because parse begins by advancing
     * to the first key.
     */
    public ApiConfig2(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }

            // Advances from the key to its value, so token is the value's type and each branch
            // below can require START_OBJECT.
            final JsonToken token = jp.nextToken();
            if ("like".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    like = new LikeConfig(jp);
                    continue;
                }
            } else if ("comment".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    comment = new CommentConfig(jp);
                    continue;
                }
            } else if ("commentLive".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    commentLive = new CboxApiPaths(jp);
                    continue;
                }
            } else if ("content".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    content = new ContentConfig(jp);
                    continue;
                }
            } else if ("stats".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    stats = new StatsConfig2(jp);
                    continue;
                }
            } else if ("gpop".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    gpop = new GpopConfig(jp);
                    continue;
                }
            } else if ("ssl".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    ssl = new InteractionConfig(jp);
                    continue;
                }
            }

            // Reached for unrecognized keys and for recognized keys whose value is not an object;
            // the token goes to the inherited parseValue and the field is left as it was.
            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(" like: ").append(like);
        sb.append(", comment: ").append(comment);
        sb.append(", content: ").append(content);
        sb.append(", stats: ").append(stats);
        sb.append(", gpop: ").append(gpop);
        sb.append(" }");
        return sb.toString();
    }
}
