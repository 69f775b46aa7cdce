/*
 * Describes one video clip, with its channel, titles, counts, navigation target and comment id,
 * and moves it between JSON, a Builder and Android Parcels. loadJson fills fields from a streamed
 * Jackson object, storing a value only when both the key and the token type match. The Builder
 * makes a light model that carries only a clip number, navigation, tab, title, thumbnail and music
 * flag. The Parcel constructor and writeToParcel must handle the same fields in the same order.
 * hasLiveComment and getSafeCommentObjectId derive comment behaviour from commentObjectId and
 * clipNo. updateClipData refreshes an existing instance from a newer one but keeps its identity
 * and navigation fields.
 */
package com.linecorp.linetv.model.linetv;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ClipModel extends JsonModel implements Parcelable
{
	/**
	 * Defaults to Integer.MAX_VALUE; neither loadJson nor the Builder sets it, only the Parcel
	 * constructor and updateClipData do.
	 */
	public int 	myListOrder = Integer.MAX_VALUE;
	
	public String 	channelId;		// 频道ID
	public String 	channelName;		// 频道名称
	public String 	channelRepresentImageUrl;		// 频道代表图片URL
	public String 	channelEmblem;
	
	public int		clipNo;				// 剪辑号
	public String	clipTitle;			// 剪辑标题
	public String 	title;				// 标题
	
	public String 	clipSubtitle;		// 剪辑子标题
	public String 	clipDesc;			// 剪辑描述
	
	public long 	playCount;			// 播放次数
	public int 		playTime;			// 播放时长
	public String	thumbnailUrl;		// 缩略图URL
	public int 		timeStamp;			// 时间戳
	public int 		episodeNo;			// 集号
	
	public boolean 	exclusive;
	public boolean 	fullYn;				// 是否为完整的剪辑
	public long 	likeitPoint;
	
	/**
	 * These defaults hold only for instances made by the constructors; Builder.build overwrites
	 * navigation with whatever it was given, null included.
	 */
	public NavigationType navigation = NavigationType.CHANNEL_TOP;			// 导航类型
	public NavigationTabType navigationTab = NavigationTabType.PLAYLIST;	// 导航标签
	
	public String	regDate;			// 注册日期
	
	/**
	 * -1 means no separate comment object; getSafeCommentObjectId then falls back to clipNo.
	 */
	public int 		commentObjectId = -1;	// 评论id
	public boolean 	adultVideo = false;
	public boolean 	lineMade = false;
	public boolean 	newMark = false;	// 新标志
	public boolean 	live;
	public boolean 	event;
	public String 	liveStartDate;
	public String 	liveEndDate;
	
	public boolean 	notExposure;
	public boolean 	musicUIExposure;
	
	
	/**
	 * Not read from JSON; it is carried only through Parcels and updateClipData.
	 */
	public int playListNo;				// 播放列表的id
	
	
	private static final String JSON_CHANNEL_ID 						= "channelId";
	private static final String JSON_CHANNEL_NAME 					= "channelName";
	private static final String JSON_CHANNEL_REPRESENT_IMAGE_URL 		= "channelRepresentImageUrl";
	private static final String JSON_CHANNEL_EMBLEM 					= "channelEmblem";
	
	private static final String JSON_CLIP_NO 							= "clipNo";
	private static final String JSON_CLIP_TITLE 						= "clipTitle";
	
	/**
	 * The bare key "title" fills the title field, which is separate from clipTitle.
	 */
	private static final String JSON_CLIP_BY_THUMBNAIL_TITLE 			= "title";
	
	private static final String JSON_CLIP_SUBTITLE 					= "clipSubtitle";
	private static final String JSON_CLIP_DESCRIPTION 				= "clipDesc";
	
	private static final String JSON_PLAY_COUNT 						= "playCount";
	private static final String JSON_PLAY_TIME 						= "playTime";
	private static final String JSON_THUMBNAIL_URL 					= "thumbnailUrl";
	private static final String JSON_TIME_STAMP 						= "timeStamp";
	private static final String JSON_EPISODE_NO 						= "episodeNo";
	private static final String JSON_EXCLUSIVE 						= "exclusive";
	private static final String JSON_FULL_Y_N 						= "fullYn";
	private static final String JSON_LIKE_IT_POINT 					= "likeitPoint";
	
	private static final String JSON_NAVIGATION 						= "navigation";
	private static final String JSON_NAVIGATION_TAB 					= "navigationTab";
	
	private static final String JSON_REGISTRATION_DATE 				= "regDate";
	private static final String JSON_COMMENT_OBJECT_ID 				= "commentObjectId";
	private static final String JSON_ADULT_VIDEO 						= "adultVideo";
	private static final String JSON_LINE_MADE 						= "lineMade";
	private static final String JSON_LIVE 							= "live";
	private static final String JSON_EVENT 							= "event";
	
	private static final String JSON_NOT_EXPOSURE 					= "notExposure";
	private static final String JSON_MUSIC_UI_EXPOSURE 				= "musicUIExposure";

	private static final String JSON_RECOMMENDED_STATS_TYPE 			= "recommendStatsType";
	
	
	/**
	 * Assembles a minimal ClipModel when no JSON is at hand; any builder value left unset reaches
	 * the model as 0, false or null.
	 */
	public static class Builder
	{
		private int clipNo;
		private boolean musicUI;
		private NavigationType navigation;
		private NavigationTabType navigationTab;
		private String thumbNail;
		private String title;
		
		public Builder setClipNo (int no)
		{
			this.clipNo = no;
			return this;
		}
		
		public Builder setMusicUI (boolean musicUI)
		{
			this.musicUI = musicUI;
			return this;
		}
		
		public Builder setNavigationType (NavigationType navigation)
		{
			this.navigation = navigation;
			return this;
		}
		
		public Builder setNavigationTabType (NavigationTabType navigationTab)
		{
			this.navigationTab = navigationTab;
			return this;
		}
		
		public Builder setTitle (String title)
		{
			this.title = title;
			return this;
		}
		
		public Builder setThumbNail (String url)
		{
			this.thumbNail = url;
			return this;
		}
		
		
		/**
		 * Starts from the no-arg constructor, so untouched fields keep the class defaults, such as
		 * commentObjectId -1 and myListOrder Integer.MAX_VALUE.
		 */
		public ClipModel build ()
		{
			ClipModel model = new ClipModel ();
			
			model.clipNo = clipNo;
			// Replaces the CHANNEL_TOP default even when no navigation was set, which leaves it
			// null.
			model.navigation = navigation;
			
			// An explicit tab wins; otherwise PROGRAM_TOP and CHANNEL_TOP open on INFO, and any
			// other navigation, null included, keeps the PLAYLIST default. Example: ON_AIR_TOP
			// with no tab gives PLAYLIST.
			if (navigationTab != null) {
				model.navigationTab = navigationTab;
			
			} else if (model.navigation == NavigationType.PROGRAM_TOP ||
				model.navigation == NavigationType.CHANNEL_TOP) {
				
				model.navigationTab = NavigationTabType.INFO;
			}
			
			model.musicUIExposure = musicUI;
			model.thumbnailUrl = thumbNail;
			model.title = title;
			
			return model;
		}
	}
	
	/**
	 * Leaves every field at its declared default.
	 */
	public ClipModel ()
	{
	}
	

	/**
	 * Runs the no-arg constructor first, so the defaults are in place before JSON values overwrite
	 * them.
	 */
	public ClipModel (JsonParser jp) throws IOException
	{
		this ();
		loadJson (jp);
	}

	@Override
	public void loadJson(JsonParser jp) throws IOException
	{	
		if (jp == null)
			return;
		
		
		JsonToken m_Token;
		String m_FieldName;
		
		// Walks the fields until the END_OBJECT that closes this object. Nameless tokens, such as
		// a leading START_OBJECT, are passed over, so the parser may start before or on the
		// opening brace. Each branch must leave the parser on the value's last token, or a nested
		// END_OBJECT would end the loop early. Nothing is reset first, so absent keys keep their
		// earlier values.
		while ( (m_Token=jp.nextToken()) != JsonToken.END_OBJECT ) {
			m_FieldName = jp.getCurrentName();
			
			if (TextUtils.isEmpty(m_FieldName))
				continue;
			
			// Advances from the field name to its value, whose token type decides whether the
			// value is stored.
			m_Token = jp.nextToken();
			
			// Known fields with an unexpected value type are skipped like unknown ones
			if (JSON_CHANNEL_ID.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					channelId = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_CHANNEL_NAME.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					channelName = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_CHANNEL_REPRESENT_IMAGE_URL.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					channelRepresentImageUrl = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_CHANNEL_EMBLEM.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					channelEmblem = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_CLIP_NO.equals(m_FieldName)) {
				// Only integer tokens count; a quoted number such as "123" is skipped, and clipNo
				// keeps its prior value.
				if (m_Token == JsonToken.VALUE_NUMBER_INT)
					clipNo = jp.getIntValue();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_CLIP_TITLE.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					clipTitle = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_CLIP_SUBTITLE.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					clipSubtitle = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_CLIP_DESCRIPTION.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					clipDesc = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_PLAY_COUNT.equals(m_FieldName)) {
				// Read with getLongValue to match the long field; Jackson's getIntValue would fail
				// on counts past Integer.MAX_VALUE.
				if (m_Token == JsonToken.VALUE_NUMBER_INT)
					playCount = jp.getLongValue();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_PLAY_TIME.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_NUMBER_INT)
					playTime = jp.getIntValue();
				else
					ignoreUnknownField(jp, m_Token);

			} else if (JSON_THUMBNAIL_URL.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					thumbnailUrl = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);

			} else if (JSON_TIME_STAMP.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_NUMBER_INT)
					timeStamp = jp.getIntValue();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_EPISODE_NO.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_NUMBER_INT)
					episodeNo = jp.getIntValue();
				else
					ignoreUnknownField(jp, m_Token);

			} else if (JSON_EXCLUSIVE.equals(m_FieldName)) {
				// Only JSON true or false is taken; values such as 1, 0 or "Y" are skipped.
				if (m_Token == JsonToken.VALUE_TRUE || m_Token == JsonToken.VALUE_FALSE)
					exclusive = jp.getBooleanValue();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_FULL_Y_N.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_TRUE || m_Token == JsonToken.VALUE_FALSE)
					fullYn = jp.getBooleanValue();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_LIKE_IT_POINT.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_NUMBER_INT)
					likeitPoint = jp.getLongValue();
				else
					ignoreUnknownField(jp, m_Token);

			} else if (JSON_NAVIGATION.equals(m_FieldName)) {
				// Strings go through NavigationType.safeParseString; a non-string value leaves the
				// current navigation in place.
				if (m_Token == JsonToken.VALUE_STRING)
					navigation = NavigationType.safeParseString (jp.getText());
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_NAVIGATION_TAB.equals(m_FieldName)) {
				// Tab text is mapped the same way, through NavigationTabType.safeParseString.
				if (m_Token == JsonToken.VALUE_STRING)
					navigationTab = NavigationTabType.safeParseString (jp.getText());
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_REGISTRATION_DATE.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					regDate = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_COMMENT_OBJECT_ID.equals(m_FieldName)) {
				// Any integer is stored, including 0 or a negative; getSafeCommentObjectId treats
				// those as absent.
				if (m_Token == JsonToken.VALUE_NUMBER_INT)
					commentObjectId = jp.getIntValue();
				else
					ignoreUnknownField(jp, m_Token);

			} else if (JSON_ADULT_VIDEO.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_TRUE || m_Token == JsonToken.VALUE_FALSE)
					adultVideo = jp.getBooleanValue();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_LINE_MADE.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_TRUE || m_Token == JsonToken.VALUE_FALSE)
					lineMade = jp.getBooleanValue();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_LIVE.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_TRUE || m_Token == JsonToken.VALUE_FALSE)
					live = jp.getBooleanValue();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_EVENT.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_TRUE || m_Token == JsonToken.VALUE_FALSE)
					event = jp.getBooleanValue();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_NOT_EXPOSURE.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_TRUE || m_Token == JsonToken.VALUE_FALSE)
					notExposure = jp.getBooleanValue();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_MUSIC_UI_EXPOSURE.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_TRUE || m_Token == JsonToken.VALUE_FALSE)
					musicUIExposure = jp.getBooleanValue();
				else
					ignoreUnknownField(jp, m_Token);

			} else if (JSON_RECOMMENDED_STATS_TYPE.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					recommenedStatsType = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_CLIP_BY_THUMBNAIL_TITLE.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					title = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else {
				// Keys not listed above go to ignoreUnknownField, so their value is consumed and
				// the loop resumes at the next field.
				ignoreUnknownField(jp, m_Token);
			}
		}
	}
	
	/**
	 * Filled from the "recommendStatsType" key and carried through Parcels; updateClipData does
	 * not copy it.
	 */
	public String recommenedStatsType;
	
	
	@Override
	public String toString()
	{
		// Produces a readable dump, not JSON: strings are unquoted and nulls print as null.
		// liveStartDate and liveEndDate use literal labels because they have no key constants and
		// loadJson never reads them.
		StringBuilder m_Sb = new StringBuilder();
		
		m_Sb.append ("{ ");
		m_Sb.append (JSON_CHANNEL_ID).append(": ").append(channelId).append(", ");
		m_Sb.append (JSON_CHANNEL_NAME).append(": ").append(channelName).append(", ");
		m_Sb.append (JSON_CHANNEL_REPRESENT_IMAGE_URL).append(": ").append(channelRepresentImageUrl).append(", ");
		m_Sb.append (JSON_CHANNEL_EMBLEM).append(": ").append(channelEmblem).append(", ");
		m_Sb.append (JSON_CLIP_NO).append(": ").append(clipNo).append(", ");
		m_Sb.append (JSON_CLIP_TITLE).append(": ").append(clipTitle).append(", ");
		m_Sb.append (JSON_CLIP_SUBTITLE).append(": ").append(clipSubtitle).append(", ");
		m_Sb.append (JSON_CLIP_DESCRIPTION).append(": ").append(clipDesc).append(", ");
		m_Sb.append (JSON_PLAY_COUNT).append(": ").append(playCount).append(", ");
		m_Sb.append (JSON_PLAY_TIME).append(": ").append(playTime).append(", ");
		m_Sb.append (JSON_THUMBNAIL_URL).append(": ").append(thumbnailUrl).append(", ");
		m_Sb.append (JSON_TIME_STAMP).append(": ").append(timeStamp).append(", ");
		m_Sb.append (JSON_EPISODE_NO).append(": ").append(episodeNo).append(", ");
		m_Sb.append (JSON_EXCLUSIVE).append(": ").append(exclusive).append(", ");
		m_Sb.append (JSON_FULL_Y_N).append(": ").append(fullYn).append(", ");
		m_Sb.append (JSON_LIKE_IT_POINT).append(": ").append(likeitPoint).append(", ");
		m_Sb.append (JSON_NAVIGATION).append(": ").append(navigation).append(", ");
		m_Sb.append (JSON_NAVIGATION_TAB).append(": ").append(navigationTab).append(", ");
		m_Sb.append (JSON_REGISTRATION_DATE).append(": ").append(regDate).append(", ");
		m_Sb.append (JSON_COMMENT_OBJECT_ID).append(": ").append(commentObjectId).append(", ");
		m_Sb.append (JSON_ADULT_VIDEO).append(": ").append(adultVideo).append(", ");
		m_Sb.append (JSON_LINE_MADE).append(": ").append(lineMade).append(", ");
		m_Sb.append (JSON_LIVE).append(": ").append(live).append(", ");
		m_Sb.append (JSON_EVENT).append(": ").append(event).append(", ");
		m_Sb.append ("liveStartDate").append(": ").append(liveStartDate).append(", ");
		m_Sb.append ("liveEndDate").append(": ").append(liveEndDate).append(", ");
		
		m_Sb.append (JSON_NOT_EXPOSURE).append(": ").append(notExposure).append(", ");

		m_Sb.append (JSON_MUSIC_UI_EXPOSURE).append(": ").append(musicUIExposure).append(", ");
		
		m_Sb.append (JSON_RECOMMENDED_STATS_TYPE).append(": ").append(recommenedStatsType).append(", ");
		
		
		m_Sb.append (JSON_CLIP_BY_THUMBNAIL_TITLE).append(": ").append(title).append(" ");
		m_Sb.append ("}");
		
		return m_Sb.toString();
	}
	
	
	/**
	 * True for ON_AIR_TOP navigation, or when a positive commentObjectId differs from a positive
	 * clipNo. Example: clipNo 100 with commentObjectId 250 gives true; with 100, or with the
	 * default -1, it gives false.
	 */
	public boolean hasLiveComment ()
	{
		if (navigation == NavigationType.ON_AIR_TOP)
			return true;
		
		if (commentObjectId > 0 &&
			clipNo > 0 && commentObjectId != clipNo)
			return true;
		
		return false;
	}
	
	
	/**
	 * Returns commentObjectId when it is positive, otherwise clipNo. Example: the default -1 with
	 * clipNo 100 returns 100, and 0 also falls back.
	 */
	public int getSafeCommentObjectId ()
	{
		if (commentObjectId <= 0)
			return clipNo;
			
		return commentObjectId;
	}
	
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; a change to one must be
	 * mirrored in the other, or every later value shifts. lineMade, newMark, live, event,
	 * liveStartDate and liveEndDate are not carried and come back at their defaults.
	 */
	protected ClipModel(Parcel in)
	{
		this.myListOrder = in.readInt();
		
		this.channelId = in.readString();
		this.channelName = in.readString();
		this.channelRepresentImageUrl = in.readString();
		this.channelEmblem = in.readString();
		
		this.clipNo = in.readInt();
		this.clipTitle = in.readString();
		this.title = in.readString();
		this.clipSubtitle = in.readString();
		this.clipDesc = in.readString();
		this.playCount = in.readLong();
		this.playTime = in.readInt();
		this.thumbnailUrl = in.readString();
		this.timeStamp = in.readInt();
		this.episodeNo = in.readInt();
		// Each boolean travels as one byte, and any nonzero byte means true.
		this.exclusive = in.readByte() != 0;
		this.fullYn = in.readByte() != 0;
		this.likeitPoint = in.readLong();
		
		// Rebuilds the enums by name with valueOf, which throws IllegalArgumentException on a name
		// that is not a constant.
		this.navigation = NavigationType.valueOf (in.readString());
		this.navigationTab = NavigationTabType.valueOf (in.readString());
		
		this.regDate = in.readString();
		this.commentObjectId = in.readInt();
		this.adultVideo = in.readByte() != 0;
		this.playListNo = in.readInt();
		this.recommenedStatsType = in.readString();
		this.notExposure = in.readByte() != 0;
		this.musicUIExposure = in.readByte() != 0;
	}

	@Override
	public int describeContents()
	{
		// Nothing here writes file descriptors, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt (this.myListOrder);
		
		dest.writeString (this.channelId);
		dest.writeString (this.channelName);
		dest.writeString (this.channelRepresentImageUrl);
		dest.writeString (this.channelEmblem);
		
		dest.writeInt (this.clipNo);
		dest.writeString (this.clipTitle);
		dest.writeString (this.title);
		dest.writeString (this.clipSubtitle);
		dest.writeString (this.clipDesc);
		dest.writeLong (this.playCount);
		dest.writeInt (this.playTime);
		dest.writeString (this.thumbnailUrl);
		dest.writeInt (this.timeStamp);
		dest.writeInt (this.episodeNo);
		dest.writeByte ((byte) (this.exclusive ? 1 : 0));
		dest.writeByte ((byte) (this.fullYn ? 1 : 0));
		dest.writeLong (this.likeitPoint);
		
		// Enums are written by name(), so navigation and navigationTab must be non-null when
		// parcelling.
		dest.writeString (this.navigation.name());
		dest.writeString (this.navigationTab.name());
		
		dest.writeString (this.regDate);
		dest.writeInt (this.commentObjectId);
		dest.writeByte ((byte) (this.adultVideo ? 1 : 0));
		dest.writeInt (this.playListNo);
		dest.writeString (this.recommenedStatsType);
		dest.writeByte ((byte) (this.notExposure ? 1 : 0));
		dest.writeByte ((byte) (this.musicUIExposure ? 1 : 0));
	}

	/**
	 * Lets Android rebuild ClipModel instances and arrays from Parcels through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ClipModel> CREATOR = new Parcelable.Creator<ClipModel>() {
		public ClipModel createFromParcel(Parcel source) {
			return new ClipModel(source);
		}

		public ClipModel[] newArray(int size) {
			return new ClipModel[size];
		}
	};
	
	
	/**
	 * Copies most content fields from d, which must be non-null, onto this instance. clipNo,
	 * navigation, navigationTab, the exposure flags, lineMade, the live and event fields, and
	 * recommenedStatsType are kept as they are.
	 */
	public void updateClipData (ClipModel d)
	{
		this.myListOrder = d.myListOrder;
		
		this.channelId = d.channelId;
		this.channelName = d.channelName;
		this.channelRepresentImageUrl = d.channelRepresentImageUrl;
		this.channelEmblem = d.channelEmblem;
		
		this.clipTitle = d.clipTitle;
		this.title = d.title;
		this.clipSubtitle = d.clipSubtitle;
		this.clipDesc = d.clipDesc;
		this.playCount = d.playCount;
		this.playTime = d.playTime;
		this.thumbnailUrl = d.thumbnailUrl;
		this.timeStamp = d.timeStamp;
		this.episodeNo = d.episodeNo;
		this.exclusive = d.exclusive;
		this.fullYn = d.fullYn;
		
		// likeitPoint is taken from d only while this instance's value is zero or below. Example:
		// own 0 and d 12 gives 12; own 5 and d 12 stays 5.
		if (this.likeitPoint <= 0)
			this.likeitPoint = d.likeitPoint;
		
		this.regDate = d.regDate;
		
		this.commentObjectId = d.commentObjectId;
		this.adultVideo = d.adultVideo;
		this.playListNo = d.playListNo;
	}
}
