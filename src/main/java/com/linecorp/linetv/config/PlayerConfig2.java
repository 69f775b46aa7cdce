/*
 * Top-level player configuration that routes five JSON sub-objects to their own model classes
 * through one shared Jackson parser. When a recognised key holds an object, a new child is built
 * from the parser and reads that child's fields. Parsing then continues with the next key here
 * until this object's END_OBJECT. Any section that is missing or not an object leaves its field
 * null.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class PlayerConfig2 extends JsonModel {
    /**
     * parse maps keys to fields this way: "common" fills a PlayerTimeoutConfig, "custom" a
     * LiveBufferingConfig, "quality" a QualityConfig, "player_android" a PlayerConfig and "ad" a
     * MoatConfig.
     */
    public PlayerTimeoutConfig common;
    public com.linecorp.linetv.config.LiveBufferingConfig custom;
    public QualityConfig quality;
    public PlayerConfig playerAndroid;
    public MoatConfig ad;

    public PlayerConfig2() {
    }

    public PlayerConfig2(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                if (!TextUtils.isEmpty(name)) {
                    JsonToken token = parser.nextToken();

                    if ("common".equals(name)) {
                        // The nested constructor starts on the START_OBJECT token; a value like
                        // "common": null fails this check, leaves common as it was and is passed
                        // to parseValue.
                        if (token == JsonToken.START_OBJECT) {
                            this.common = new PlayerTimeoutConfig(parser);
                            continue;
                        }
                    } else if ("custom".equals(name)) {
                        if (token == JsonToken.START_OBJECT) {
                            this.custom = new com.linecorp.linetv.config.LiveBufferingConfig(parser);
                            continue;
                        }
                    } else if ("quality".equals(name)) {
                        if (token == JsonToken.START_OBJECT) {
                            this.quality = new QualityConfig(parser);
                            continue;
                        }
                    } else if ("player_android".equals(name)) {
                        if (token == JsonToken.START_OBJECT) {
                            this.playerAndroid = new PlayerConfig(parser);
                            continue;
                        }
                    } else if ("ad".equals(name)) {
                        if (token == JsonToken.START_OBJECT) {
                            this.ad = new MoatConfig(parser);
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
        return "{ common: " + common + ", custom: " + custom + ", quality: " + quality + ", player_android: " + playerAndroid + ", ad: " + ad + " }";
    }
}
