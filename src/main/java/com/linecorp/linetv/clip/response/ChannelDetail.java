/*
 * Builds the channel detail payload from one JSON object. The current clip and the channel info go
 * into the fields inherited from ClipDetailBase. The other keys fill the play lists, top-rated
 * clips, tags, preview thumbnail data and Nielsen metadata declared here. Each nested value is
 * handed to its own model's constructor on the same parser, so this loop matches only keys of this
 * object.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class ChannelDetail extends ClipDetailBase {
	/** 채널 클립과 플레이 리스트 */
	public com.linecorp.linetv.clip.response.PlayListResponse pagingPlayList;
	/* 현재 재생중인 클립이 속해있는 플레이 리스트 */
    public com.linecorp.linetv.clip.response.Playlist currentClipPlayList;
	/* 채널 많이 본 클립 리스트 */
    public JsonModelList<ClipInfo> channelTopRateClipList;

	/** 클립 태그 */
    public JsonModelList<TagInfo> clipTagList;

	/** 프리뷰 썸네일 플레이 리스트 */
	public PlayListPage pagingThumbnailPlayList;

	public PreviewThumbnail previewThumbnail;

	public NielsenDcrMetadata nielsenDCRMetadata;

	@Override
	public void parse(JsonParser parser) throws IOException {
		if (parser != null) {
			String currentName;
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				currentName = parser.getCurrentName();
				if (TextUtils.isEmpty(currentName)) {
					continue;
				}

				// Reading the value token first means each nested model is built with the parser
				// on its opening brace or bracket; a key whose value has the wrong shape, such as
				// an array under "info", builds nothing and goes to parseValue.
				JsonToken token = parser.nextToken();
				// currentClip and info are inherited from ClipDetailBase, whose own parse is
				// empty, so this override is what fills them.
				if ("currentClip".equals(currentName) && token == JsonToken.START_OBJECT) {
					currentClip = new ClipInfo(parser);
				} else if ("info".equals(currentName) && token == JsonToken.START_OBJECT) {
					info = new ChannelInfo2(parser);
				} else if ("pagingPlayList".equals(currentName) && token == JsonToken.START_OBJECT) {
					pagingPlayList = new PlayListResponse(parser);
				} else if ("currentClipPlayList".equals(currentName) && token == JsonToken.START_OBJECT) {
					currentClipPlayList = new Playlist(parser);
				} else if ("channelTopRateClipList".equals(currentName) && token == JsonToken.START_ARRAY) {
					// The two list keys must arrive as JSON arrays; an object or null under these
					// names leaves the list null on a new instance.
					channelTopRateClipList = new JsonModelList<>(parser, ClipInfo.class);
				} else if ("clipTagList".equals(currentName) && token == JsonToken.START_ARRAY) {
					clipTagList = new JsonModelList<>(parser, TagInfo.class);
				} else if ("pagingThumbnailPlayList".equals(currentName) && token == JsonToken.START_OBJECT) {
					pagingThumbnailPlayList = new PlayListPage(parser);
				} else if ("previewThumbnail".equals(currentName) && token == JsonToken.START_OBJECT) {
					previewThumbnail = new PreviewThumbnail(parser);
				} else if ("nielsenDCRMetadata".equals(currentName) && token == JsonToken.START_OBJECT) {
					nielsenDCRMetadata = new NielsenDcrMetadata(parser);
				} else {
					parseValue(parser, token);
				}
			} //	while
		}
	}

	@Override
	public String toString() {
		return "{ currentClip: " + currentClip + ", info: " + info + ", pagingPlayList: " + pagingPlayList + ", currentClipPlayList: " + currentClipPlayList +
				", channelTopRateClipList: " + channelTopRateClipList + ", clipTagList: " + clipTagList +
				", pagingThumbnailPlayList: " + pagingThumbnailPlayList + ", previewThumbnail: " + previewThumbnail + ", nielsenDCRMetadata: " + nielsenDCRMetadata + " }";
	}
}
