/*
 * Groups four nested permission and stats sections read from one JSON object, building each child
 * from the same Jackson parser when its key holds an object. The shown child constructors consume
 * their own fields up to the matching END_OBJECT, and this loop then resumes at the next sibling
 * key of the outer object. Sections absent from the JSON stay null, so callers must check for null
 * before reading them.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class InteractionConfig extends JsonModel {
    /**
     * All four fields are null until parse meets the matching key with an object value; a later
     * duplicate key replaces the earlier child.
     */
    public LikePermissionConfig like;
    public CommentPermissionConfig comment;
    public ContentPermissionConfig content;
    public StatsConfig stats;

    public InteractionConfig() {
    }

    public InteractionConfig(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                if (!TextUtils.isEmpty(name)) {
                    JsonToken token = parser.nextToken();

                    if ("like".equals(name)) {
                        // A key with a non-object value, such as "like": null, skips construction,
                        // leaves the field as it was and hands the token to parseValue.
                        if (token == JsonToken.START_OBJECT) {
                            this.like = new LikePermissionConfig(parser);
                            continue;
                        }
                    } else if ("comment".equals(name)) {
                        if (token == JsonToken.START_OBJECT) {
                            this.comment = new CommentPermissionConfig(parser);
                            continue;
                        }
                    } else if ("content".equals(name)) {
                        if (token == JsonToken.START_OBJECT) {
                            this.content = new ContentPermissionConfig(parser);
                            continue;
                        }
                    } else if ("stats".equals(name)) {
                        if (token == JsonToken.START_OBJECT) {
                            this.stats = new StatsConfig(parser);
                            continue;
                        }
                    }

                    parseValue(parser, token);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "{ like: " + like + ", comment: " + comment + ", content: " + content + ", stats: " + stats + " }";
    }
}
