/*
 * Holds one clip's data and moves it in three ways: parse fills it from a JSON object,
 * writeToParcel and the Parcel constructor carry it across a Parcel, and copyFrom refreshes one
 * instance from another. It also serves as the model behind several card item types through the
 * interfaces it implements. Several fields are never filled by parse, among them displayOrder,
 * extraInt, hidden, channelInfo, playlistDisabled and the live dates. ClipInfoBuilder gives a
 * short path to an instance with only a few values set, and it picks a navigation tab when none is
 * given.
 */
package com.linecorp.linetv.clipmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clip.response.ChannelInfo2;
import com.linecorp.linetv.common.ui.item.card.ClipImageFlowItem;
import com.linecorp.linetv.common.ui.item.card.ClipLargeItem;
import com.linecorp.linetv.common.ui.item.card.ClipLargeSpecialItem;
import com.linecorp.linetv.common.ui.item.card.ClipListItem;
import com.linecorp.linetv.common.ui.item.card.ClipListSocialItem;
import com.linecorp.linetv.common.ui.item.card.ClipListUpcomingItem;
import com.linecorp.linetv.common.ui.item.card.ClipSmallItem;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ClipInfo extends JsonModel implements Parcelable,
	ClipImageFlowItem.ClipImageFlowModel,
	ClipLargeSpecialItem.ClipLargeSpecialModel,
	ClipLargeItem.ClipLargeModel,
	ClipListSocialItem.ClipListSocialModel,
	ClipListUpcomingItem.ClipListUpcomingModel,
	ClipListItem.ClipListModel,
	ClipSmallItem.ClipSmallModel
{

	/**
	 * Defaults to Integer.MAX_VALUE. parse never sets it, so it only gets a value from callers,
	 * from copyFrom or from the parcel.
	 */
	public int displayOrder = Integer.MAX_VALUE;
	public String channelId;
	public String channelName;
	public String channelRepresentImageUrl;
	public String channelEmblem;
	public int clipNo;
	public String clipTitle;
	/**
	 * Filled from the JSON key title; clipTitle has its own key and is kept separately.
	 */
	public String title;
	public String clipSubtitle;
	public String clipDesc;
	/**
	 * playCount and likeitPoint are read as longs, so they accept counts beyond int range.
	 */
	public long playCount;
	public int playTime;
	public String thumbnailUrl;
	public int timeStamp;
	public int episodeNo;
	public boolean exclusive;
	public boolean fullYn;
	public long likeitPoint;
	/**
	 * Defaults to CHANNEL_TOP. parse replaces it through NavigationType.parseOrDefault, and the
	 * parcel stores it by constant name, so it must not be null when the clip is written.
	 */
	public NavigationType navigation = NavigationType.CHANNEL_TOP;
	/**
	 * Defaults to PLAYLIST. ClipInfoBuilder switches it to INFO for channel and program top
	 * navigation when no tab is given.
	 */
	public ContentSection navigationTab = ContentSection.PLAYLIST;
	public String regDate;
	/**
	 * -1 means there is no comment object; isOnAir and resolveClipNo use this id only when it is
	 * positive.
	 */
	public int commentObjectId = -1;
	public boolean adultVideo = false;
    public boolean lineMade = false;
	public int extraInt;
	public boolean live;
	public boolean event;
    public String liveStartDate;
    public String liveEndDate;
    public boolean notExposure;
    /**
     * Filled from the JSON key musicUIExposure, which is spelled with a capital UI.
     */
    public boolean musicUiExposure;
	public String recommendStatsType;
	/**
	 * The clip's channel, when a page has it; parse does not fill it. EndTopActivity keeps the
	 * first one it gets for the clip it shows.
	 */
	public ChannelInfo2 channelInfo;
	/**
	 * Set when the clip is to be played without its play list: the VOD controller then hides the
	 * full play list button and the next clip preview. parse does not fill it.
	 */
	public boolean playlistDisabled = false;

	public boolean hidden = false; // 숨기기 표시를 위한 필드
	/**
	 * True for ON_AIR_TOP navigation, or when both ids are positive and differ. clipNo 100 with
	 * commentObjectId 200 is on air; 100 with 100, or 100 with the default -1, is not, unless
	 * navigation says so.
	 */
	public boolean isOnAir() {
	    if (navigation == NavigationType.ON_AIR_TOP) {
	        return true;
        }
	    // a comment object id that differs from the clip number also counts as on air
	    if (commentObjectId > 0 && clipNo > 0) {
	        if (commentObjectId != clipNo) {
	            return true;
            }
        }
	    return false;
    }
	/** 클립을 식별할 수 있는 번호를 반환한다. */
	public int resolveClipNo() {
	    // A positive commentObjectId wins: clipNo 100 with the default -1 gives 100, and clipNo
	    // 100 with commentObjectId 200 gives 200.
	    return commentObjectId > 0 ? commentObjectId : clipNo;
    }

	public ClipInfo() {
	}

	/**
	 * Fills the new instance straight from the parser; every field that parse does not see keeps
	 * its initializer.
	 */
	public ClipInfo(JsonParser parser) throws IOException {
		parse(parser);
	}

	/**
	 * The parser must sit on the clip object's START_OBJECT. Each pass reads a field name and then
	 * moves to its value, and the loop ends on this object's END_OBJECT. A null parser leaves
	 * every field untouched.
	 */
	@Override
	public void parse(JsonParser jp) throws IOException {
		if (jp == null) {
			return;
		}
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			final String name = jp.getCurrentName();
			if (TextUtils.isEmpty(name)) {
				continue;
			}
			// From here the value token is current. Each branch stores it only when its type
			// matches, and otherwise falls through to parseValue.
			final JsonToken token = jp.nextToken();
			if ("channelId".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					channelId = jp.getText();
					continue;
				}
			} else if ("channelName".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					channelName = jp.getText();
					continue;
				}
			} else if ("channelRepresentImageUrl".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					channelRepresentImageUrl = jp.getText();
					continue;
				}
			} else if ("channelEmblem".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					channelEmblem = jp.getText();
					continue;
				}
			} else if ("clipNo".equals(name)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					clipNo = jp.getIntValue();
					continue;
				}
			} else if ("clipTitle".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					clipTitle = jp.getText();
					continue;
				}
			} else if ("clipSubtitle".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					clipSubtitle = jp.getText();
					continue;
				}
			} else if ("clipDesc".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					clipDesc = jp.getText();
					continue;
				}
			} else if ("playCount".equals(name)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					playCount = jp.getLongValue();
					continue;
				}
			} else if ("playTime".equals(name)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					playTime = jp.getIntValue();
					continue;
				}
			} else if ("thumbnailUrl".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					thumbnailUrl = jp.getText();
					continue;
				}
			} else if ("timeStamp".equals(name)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					timeStamp = jp.getIntValue();
					continue;
				}
			} else if ("episodeNo".equals(name)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					episodeNo = jp.getIntValue();
					continue;
				}
			} else if ("exclusive".equals(name)) {
				// Booleans are taken only from true or false tokens; a 0, a 1 or a string value
				// goes to parseValue, and the field keeps what it had.
				if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
					exclusive = jp.getBooleanValue();
					continue;
				}
			} else if ("fullYn".equals(name)) {
				if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
					fullYn = jp.getBooleanValue();
					continue;
				}
			} else if ("likeitPoint".equals(name)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					likeitPoint = jp.getLongValue();
					continue;
				}
			} else if ("navigation".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					navigation = NavigationType.parseOrDefault(jp.getText());
					continue;
				}
			} else if ("navigationTab".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					navigationTab = ContentSection.fromString(jp.getText());
					continue;
				}
			} else if ("regDate".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					regDate = jp.getText();
					continue;
				}
			} else if ("commentObjectId".equals(name)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					commentObjectId = jp.getIntValue();
					continue;
				}
			} else if ("adultVideo".equals(name)) {
				if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
					adultVideo = jp.getBooleanValue();
					continue;
				}
			} else if ("lineMade".equals(name)) {
				if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
					lineMade = jp.getBooleanValue();
					continue;
				}
			} else if ("live".equals(name)) {
				if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
					live = jp.getBooleanValue();
					continue;
				}
			} else if ("event".equals(name)) {
				if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
					event = jp.getBooleanValue();
					continue;
				}
			} else if ("notExposure".equals(name)) {
				if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
					notExposure = jp.getBooleanValue();
					continue;
				}
			} else if ("musicUIExposure".equals(name)) {
				if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
					musicUiExposure = jp.getBooleanValue();
					continue;
				}
			} else if ("recommendStatsType".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					recommendStatsType = jp.getText();
					continue;
				}
			} else if ("title".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    title = jp.getText();
                    continue;
                }
            }
			// Reached for unknown keys and for known keys with an unexpected value type.
			parseValue(jp, token);
		}
	}

	/**
	 * Lists the parsed fields plus the live dates; displayOrder, extraInt, hidden, channelInfo and
	 * playlistDisabled are left out.
	 */
	@Override
	public String toString() {
		return "{ channelId: " + channelId + ", channelName: " + channelName + ", channelRepresentImageUrl: " + channelRepresentImageUrl
			+ ", channelEmblem: " + channelEmblem + ", clipNo: " + clipNo + ", clipTitle: " + clipTitle + ", clipSubtitle: " + clipSubtitle
			+ ", clipDesc: " + clipDesc + ", playCount: " + playCount + ", playTime: " + playTime + ", thumbnailUrl: " + thumbnailUrl
			+ ", timeStamp: " + timeStamp + ", episodeNo: " + episodeNo + ", exclusive: " + exclusive + ", fullYn: " + fullYn
			+ ", likeitPoint: " + likeitPoint + ", navigation: " + navigation + ", navigationTab: " + navigationTab
			+ ", regDate: " + regDate + ", commentObjectId: " + commentObjectId + ", adultVideo: " + adultVideo + ", lineMade: " + lineMade
            + ", live: " + live + ", event: " + event + ", liveStartDate: " + liveStartDate + ", liveEndDate: " + liveEndDate
            + ", notExposure: " + notExposure + ", musicUIExposure: " + musicUiExposure + ", recommendStatsType: " + recommendStatsType
			+ ", title: " + title + " }";
	}

	//
	// Parcelable
	//

	public static final Creator<ClipInfo> CREATOR = new Creator<ClipInfo>() {
		// Rebuilds a clip through the protected Parcel constructor.
		@Override
		public ClipInfo createFromParcel(Parcel in) {
			return new ClipInfo(in);
		}

		@Override
		public ClipInfo[] newArray(int size) {
			return new ClipInfo[size];
		}
	};

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in a fixed order, and the Parcel constructor reads them back position by
	 * position. A field added, removed or moved here must change there in the same way. lineMade,
	 * live, event, liveStartDate, liveEndDate, hidden, channelInfo and playlistDisabled are not
	 * written, so they come back with their initial values.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(displayOrder);
		dest.writeString(channelId);
		dest.writeString(channelName);
		dest.writeString(channelRepresentImageUrl);
		dest.writeString(channelEmblem);
		dest.writeInt(clipNo);
		dest.writeString(clipTitle);
		dest.writeString(title);
		dest.writeString(clipSubtitle);
		dest.writeString(clipDesc);
		dest.writeLong(playCount);
		dest.writeInt(playTime);
		dest.writeString(thumbnailUrl);
		dest.writeInt(timeStamp);
		dest.writeInt(episodeNo);
		// Booleans travel as one byte: 1 for true and 0 for false.
		dest.writeByte((byte) (exclusive ? 1 : 0));
		dest.writeByte((byte) (fullYn ? 1 : 0));
		dest.writeLong(likeitPoint);
		// Enums travel as their constant names, and name() needs both of them to be non-null.
		dest.writeString(navigation.name());
		dest.writeString(navigationTab.name());
		dest.writeString(regDate);
		dest.writeInt(commentObjectId);
		dest.writeByte((byte) (adultVideo ? 1 : 0));
		dest.writeInt(extraInt);
		dest.writeString(recommendStatsType);
		dest.writeByte((byte) (notExposure ? 1 : 0));
		dest.writeByte((byte) (musicUiExposure ? 1 : 0));
	}

	/**
	 * Reads in exactly the order writeToParcel wrote; a mismatch shifts every later read onto the
	 * wrong value.
	 */
	protected ClipInfo(Parcel in) {
		displayOrder = in.readInt();
		channelId = in.readString();
		channelName = in.readString();
		channelRepresentImageUrl = in.readString();
		channelEmblem = in.readString();
		clipNo = in.readInt();
		clipTitle = in.readString();
		title = in.readString();
		clipSubtitle = in.readString();
		clipDesc = in.readString();
		playCount = in.readLong();
		playTime = in.readInt();
		thumbnailUrl = in.readString();
		timeStamp = in.readInt();
		episodeNo = in.readInt();
		exclusive = in.readByte() != 0;
		fullYn = in.readByte() != 0;
		likeitPoint = in.readLong();
		// valueOf throws IllegalArgumentException when the string is not a constant name of the
		// enum.
		navigation = NavigationType.valueOf(in.readString());
		navigationTab = ContentSection.valueOf(in.readString());
		regDate = in.readString();
		commentObjectId = in.readInt();
		adultVideo = in.readByte() != 0;
		extraInt = in.readInt();
		recommendStatsType = in.readString();
		notExposure = in.readByte() != 0;
		musicUiExposure = in.readByte() != 0;
	}

	/**
	 * Overwrites this clip's display data with the source's data; the source must not be null.
	 * clipNo, navigation, navigationTab, recommendStatsType, notExposure, musicUiExposure,
	 * lineMade, live, event, the live dates, hidden, channelInfo and playlistDisabled keep this
	 * instance's values.
	 */
	public void copyFrom(ClipInfo source) {
		displayOrder = source.displayOrder;
		channelId = source.channelId;
		channelName = source.channelName;
		channelRepresentImageUrl = source.channelRepresentImageUrl;
		channelEmblem = source.channelEmblem;
		clipTitle = source.clipTitle;
		title = source.title;
		clipSubtitle = source.clipSubtitle;
		clipDesc = source.clipDesc;
		playCount = source.playCount;
		playTime = source.playTime;
		thumbnailUrl = source.thumbnailUrl;
		timeStamp = source.timeStamp;
		episodeNo = source.episodeNo;
		exclusive = source.exclusive;
		fullYn = source.fullYn;
		// likeitPoint is taken from the source only when this clip has none: 0 here and 9 in the
		// source gives 9, but 5 here stays 5.
		if (likeitPoint <= 0) {
			likeitPoint = source.likeitPoint;
		}
		regDate = source.regDate;
		commentObjectId = source.commentObjectId;
		adultVideo = source.adultVideo;
		extraInt = source.extraInt;
	}

    /**
     * Collects six optional values and builds a ClipInfo from them. Unset values stay 0, false or
     * null, and each call to build gives a new instance.
     */
    public static class ClipInfoBuilder {
    	private int clipNo;
    	private boolean musicUiExposure;
    	private NavigationType navigation;
    	private ContentSection navigationTab;
    	private String title;
    	private String thumbnailUrl;

    	public ClipInfoBuilder setClipNo(int clipNo) {
    		this.clipNo = clipNo;
    		return this;
    	}

    	public ClipInfoBuilder setMusicUiExposure(boolean musicUiExposure) {
    		this.musicUiExposure = musicUiExposure;
    		return this;
    	}

    	public ClipInfoBuilder setNavigation(NavigationType navi) {
    		navigation = navi;
    		return this;
    	}

    	public ClipInfoBuilder setNavigationTab(ContentSection tab) {
    		navigationTab = tab;
    		return this;
    	}

    	public ClipInfoBuilder setTitle(String title) {
    		this.title = title;
    		return this;
    	}

    	public ClipInfoBuilder setThumbnailUrl(String thumbnailUrl) {
    		this.thumbnailUrl = thumbnailUrl;
    		return this;
    	}

    	/**
    	 * Sets only clipNo, navigation, navigationTab, musicUiExposure, thumbnailUrl and title;
    	 * everything else keeps the ClipInfo defaults.
    	 */
    	public ClipInfo build() {
    		ClipInfo clipInfo = new ClipInfo();
    		clipInfo.clipNo = clipNo;
    		// This is copied as given, and an unset navigation keeps the
    		// CHANNEL_TOP default.
    		if (navigation != null) {
    			clipInfo.navigation = navigation;
    		}
    		// An explicit tab always wins; otherwise the tab follows the final navigation. With
    		// nothing set the result is CHANNEL_TOP with INFO, PROGRAM_TOP also gets INFO, and
    		// ON_AIR_TOP keeps the PLAYLIST default.
    		if (navigationTab != null) {
    			clipInfo.navigationTab = navigationTab;
    		} else if (clipInfo.navigation == NavigationType.PROGRAM_TOP || clipInfo.navigation == NavigationType.CHANNEL_TOP) {
    			clipInfo.navigationTab = ContentSection.INFO;
    		}

    		clipInfo.musicUiExposure = musicUiExposure;
    		clipInfo.thumbnailUrl = thumbnailUrl;
    		clipInfo.title = title;

    		return clipInfo;
    	}
    }
}
