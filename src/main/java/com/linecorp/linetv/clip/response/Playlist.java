/*
 * Reads a playlist from a JSON object: title, channel details, clip counters, thumbnail, paging
 * flag, display order and the clips themselves as ClipInfo entries. It also implements the model
 * interfaces of three card item classes. During parsing, applyPlaylistNo copies playlistNo into
 * each clip's extraInt. It is called from both the playlistNo branch and the clipList branch,
 * because the two keys may come in either order. After the loop, clips with an empty channelId
 * take the playlist's channelId.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.common.ui.item.card.ClipListPlaylistItem;
import com.linecorp.linetv.common.ui.item.card.ClipSmallPlaylistItem;
import com.linecorp.linetv.common.ui.item.card.ClipXsmallPlaylistItem;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class Playlist extends JsonModel implements ClipListPlaylistItem.ClipListPlaylistModel,
        ClipSmallPlaylistItem.ClipSmallPlaylistModel, ClipXsmallPlaylistItem.ClipXsmallPlaylistModel {
    /**
     * Read only from an integer token; apart from toString, nothing in this class uses it.
     */
    public int playlistDisplayOrder;
    /**
     * Set to 1 only by parse, when a non-empty clip list is read; it is never reset to 0, and
     * toString leaves it out.
     */
    public int clipListState; // 현재 playlist의 clip 목록을 보유하고 있는지 여부

    /**
     * 플레이리스트 제목
     */
    public String title;
    /**
     * 플레이리스트가 소속된 채널의 ID
     */
    public String channelId;

    /*
     * 플레이리스트가 소속된 채널의 이름
     */
    public String channelName;
    /**
     * 플레이리스트를 구성하고 있는 클립의 개수
     */
    public int clipCount;
    /**
     * 재생하고 있는 클립의 인덱스
     */
    public int clipNo;
    /**
     * 플레이리스트번호
     */
    public int playlistNo;
    /**
     * 클립 리스트
     */
    public JsonModelList<ClipInfo> clipList;
    public boolean moreYn;
    /**
     * 썸네일 URL
     */
    public String thumbnailUrl;
    public Playlist() {
    }

    /**
     * Parses immediately; MorePlayListWrapper calls this with the parser on the playlist's
     * START_OBJECT.
     */
    public Playlist(JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            JsonToken token = jp.nextToken();

            if ("title".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    title = jp.getText();
                    continue;
                }
            } else if ("channelId".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    channelId = jp.getText();
                    continue;
                }
            } else if ("channelName".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    channelName = jp.getText();
                    continue;
                }
            } else if ("clipCount".equals(name)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    clipCount = jp.getIntValue();
                    continue;
                }
            } else if ("clipNo".equals(name)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    clipNo = jp.getIntValue();
                    continue;
                }
            } else if ("playlistNo".equals(name)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    playlistNo = jp.getIntValue();
                    // If clipList was read earlier, its clips get this number now; if not, the
                    // call returns early and the clipList branch stamps them later.
                    applyPlaylistNo();
                    continue;
                }
            } else if ("clipList".equals(name)) {
                if (token == JsonToken.START_ARRAY) {
                    clipList = new JsonModelList<>(jp, ClipInfo.class);
                    if (clipList != null && clipList.size() > 0) {
                        clipListState = 1;
                        // Covers the other order: with playlistNo already read as 42, every clip
                        // just parsed gets extraInt 42, while a playlistNo still at 0 makes this
                        // call do nothing.
                        applyPlaylistNo();
                    }
                    continue;
                }
            } else if ("thumbnailUrl".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    thumbnailUrl = jp.getText();
                    continue;
                }
            } else if ("moreYn".equals(name)) {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    moreYn = jp.getBooleanValue();
                    continue;
                }
            } else if ("playlistDisplayOrder".equals(name)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    playlistDisplayOrder = jp.getIntValue();
                    continue;
                }

            }

            parseValue(jp, token);
        }

        // channelId가 없는 클립은 플레이리스트의 channelId로 채움
        if (!TextUtils.isEmpty(channelId) && (clipList != null && clipList.size() > 0)) {
            // Runs after the loop, so both keys are known whatever their order. Clips that already
            // carry a non-empty channelId keep it, and an empty playlist channelId changes
            // nothing.
            for (ClipInfo cinfo : clipList) {
                if (TextUtils.isEmpty(cinfo.channelId)) {
                    cinfo.channelId = channelId;
                }
            }
        }
    }

    // playlist 아이디가 내려오면 클립 객체에도 부여
    private void applyPlaylistNo() {
        // A playlistNo of 0, the default, or below is treated as no usable number, so clips keep
        // their own extraInt; a missing clip list leaves nothing to stamp.
        if (playlistNo <= 0 || clipList == null) {
            return;
        }

        for (ClipInfo cinfo : clipList) {
            // Overwrites extraInt on every clip, so calling this twice with the same number gives
            // the same result.
            cinfo.extraInt = playlistNo;
        }
    }

    @Override
    public String toString() {
        return "{ title: " + title + ", channelId: " + channelId
                + ", channelName: " + channelName + ", clipCount: " + clipCount
                + ", clipNo: " + clipNo + ", playlistNo: " + playlistNo
                + ", clipList: " + clipList + ", thumbnailUrl: " + thumbnailUrl
                + ", playlistDisplayOrder: " + playlistDisplayOrder
                + ", moreYn: " + moreYn
                + " }";
    }
}
