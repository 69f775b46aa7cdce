/*
 * Finds the device's H.264 and H.265 decoders through MediaCodecList, skipping encoders and
 * decoders with a fixed name prefix, and records each one's profile/level pairs plus the largest
 * frame-size value its levels allow. getVideoCodecCapa gathers this raw list, and both
 * getVideoCodecCapaList overloads call it and flatten the result into per-decoder keys. One
 * overload appends comma-led JSON fragments to a StringBuilder, and the other puts entries into a
 * JSONObject through MakeUrlUtil. sendCodecCapabilitiesLog uses the string form and sends it to
 * the server log only while a stored preference flag is unset.
 */
package com.linecorp.linetv.util;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;

import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.common.logging.LogLevel;
import com.linecorp.linetv.common.util.PreferenceManager;
import com.linecorp.linetv.network.client.parse.MakeUrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances carry only fixed key strings, so each call re-queries the codec list from scratch.
 */
public class VideoCodecCapabilityUtil {
	private static final String TAG = "VideoCodecCapabilityUtil";
	/**
	 * Codec labels stored in VideoCodecCapability.mCodec and used inside output keys; the output
	 * code compares mCodec with VIDEO_H264 to choose the AVC or HEVC name tables.
	 */
	public static final String	VIDEO_H264 = "H_264";
	public static final String	VIDEO_H265 = "H_265";	

	/**
	 * MIME strings compared exactly with getSupportedTypes entries and passed to
	 * getCapabilitiesForType.
	 */
	public static final String	VIDEO_H264_MIME = "video/avc";
	public static final String	VIDEO_H265_MIME = "video/hevc";
	
	/**
	 * One decoder's findings; as a non-static inner class it needs an enclosing
	 * VideoCodecCapabilityUtil instance, which getVideoCodecCapa supplies.
	 */
	public class VideoCodecCapability {
		public String mCodec;
		public String mOMXName;
		/**
		 * Running maximum over the decoder's levels; it stays 0 when no pairs are reported, and
		 * the -1 returned for an unlisted AVC level never beats 0.
		 */
		public int maxDecodableFrameSize = 0;
		public ArrayList<ProfileLevel> mProfileLevel = new ArrayList<>();
		
		VideoCodecCapability(String codec, String omxName) {
			mCodec = codec;
			mOMXName = omxName;
		}
		
		public void AddProfileLevel(ProfileLevel profileLevel) {
			mProfileLevel.add(profileLevel);	
		}
	}
	
	/**
	 * Holds the raw MediaCodecInfo.CodecProfileLevel constants; they are turned into names only
	 * when output is built.
	 */
	public class ProfileLevel {
		public int mProfile;
		public int mLevel;
		
		public ProfileLevel(int profile, int level) {
			mProfile = profile;
			mLevel = level;
		}
	}
	
	private final String DEVICE_NAME_KEY = "device";
	private final String OS_KEY = "os";
	private final String OS_VERSION_KEY = "osv";
	private final String COUNTRY_CODE_KEY = "cc";
	private final String CODEC_KEY = "codecs";
	private final String CODEC_NAME_KEY = "codec";
	private final String OMX_NAME_KEY = "OMXName";
	private final String MAX_DECODABLE_FRAME_SIZE_KEY = "maxDecodableFrameSize";
	private final String PROFILE_LEVEL_KEY = "profileLevels";
	private final String PROFILE_KEY = "profile";
	private final String LEVEL_KEY = "level";

	public ArrayList<VideoCodecCapability> getVideoCodecCapa() throws Exception {
		ArrayList<VideoCodecCapability> codecCapa = new ArrayList<>();
		int numCodecs = MediaCodecList.getCodecCount();
		
		ArrayList<MediaCodecInfo> avcCodecs = new ArrayList<>();
		ArrayList<MediaCodecInfo> hevcCodecs = new ArrayList<>();
		
    for (int i = 0; i < numCodecs; i++) {
      MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
      
      // Only decoders are reported.
      if (codecInfo.isEncoder()) {
      	continue;
      }
      
      boolean isVideoCodec = false;
      String[] types = codecInfo.getSupportedTypes();
      // The !isVideoCodec guard files a decoder under its first matching MIME type only, so one
      // listing both avc and hevc lands in avcCodecs alone.
      for (int j = 0; j < types.length && !isVideoCodec; j++) {
        if (types[j].equals(VIDEO_H264_MIME)) {
        	avcCodecs.add(codecInfo);
        	isVideoCodec = true;
        } else if (types[j].equals(VIDEO_H265_MIME)) {
        	hevcCodecs.add(codecInfo);
        	isVideoCodec = true;
        }
      }
    }
    
    for (int i = 0; i < avcCodecs.size(); i++) {
    	MediaCodecInfo avcCodecInfo = avcCodecs.get(i);
    	if (avcCodecInfo != null) {
    		String name = avcCodecInfo.getName();
    		// Decoders with this name prefix are left out of the report; the HEVC loop below
    		// applies the same filter.
    		if (name.startsWith("OMX.google")) {
    			continue;
    		}
    		
    		MediaCodecInfo.CodecCapabilities avcCaps = avcCodecInfo.getCapabilitiesForType(VIDEO_H264_MIME);
    		int profile, level;
    		VideoCodecCapability videoCodecCapa = new VideoCodecCapability(VIDEO_H264, name);
    		
    		for (int j = 0; j < avcCaps.profileLevels.length; j++) {
    			profile = avcCaps.profileLevels[j].profile;
    			level = avcCaps.profileLevels[j].level;
    			
    			// E.g. a decoder reporting AVCLevel31 and AVCLevel41 ends with max(921600,
    			// 2097152) = 2097152.
    			videoCodecCapa.maxDecodableFrameSize = Math.max(videoCodecCapa.maxDecodableFrameSize, avcLevelToMaxFrameSize(level));
    			videoCodecCapa.AddProfileLevel(new ProfileLevel(profile, level));
    		}
    		
    		codecCapa.add(videoCodecCapa);
    	}
    }
    
    for (int i = 0; i < hevcCodecs.size(); i++) {
    	MediaCodecInfo hevcCodecInfo = hevcCodecs.get(i);
    	if (hevcCodecInfo != null) {
    		String name = hevcCodecInfo.getName();
    		if (name.startsWith("OMX.google")) {
    			continue;
    		}
    		
    		MediaCodecInfo.CodecCapabilities hevcCaps = hevcCodecInfo.getCapabilitiesForType(VIDEO_H265_MIME);
    		int profile, level;
    		VideoCodecCapability videoCodecCapa = new VideoCodecCapability(VIDEO_H265, name);
    		
    		for (int j = 0; j < hevcCaps.profileLevels.length; j++) {
    			profile = hevcCaps.profileLevels[j].profile;
    			level = hevcCaps.profileLevels[j].level;
    			
    			// HEVC values come from hevcLevelToMaxFrameSize in a same-named class of another
    			// package, not from avcLevelToMaxFrameSize here.
    			videoCodecCapa.maxDecodableFrameSize = Math.max(videoCodecCapa.maxDecodableFrameSize, com.linecorp.linetv.sdk.core.player.util.VideoCodecCapabilityUtil.hevcLevelToMaxFrameSize(level));
    			videoCodecCapa.AddProfileLevel(new ProfileLevel(profile, level));
    		}
    		
    		codecCapa.add(videoCodecCapa);
    	}
    }

    // Order is every AVC decoder, then every HEVC decoder, each in MediaCodecList index order.
    return codecCapa;
	}		

	/**
	 * Appends to the caller's builder and returns that same builder; every fragment begins with a
	 * comma, so the output continues an existing member list instead of forming a complete object.
	 */
	public StringBuilder getVideoCodecCapaList(StringBuilder codecCapaList) {
		try {
  		ArrayList<VideoCodecCapability> videoCodecCapaList = getVideoCodecCapa();
  		JSONObject videoCodecCapa;
  		JSONArray videoCodecCapas = new JSONArray();
  		JSONArray profileLevelArray = null;
  		JSONObject profileObject = null;
  		ProfileLevel profilelevel = null;
  		
  		for (int i = 0; i < videoCodecCapaList.size(); i++) {
  			videoCodecCapa = new JSONObject();
  			
  			VideoCodecCapability videoCodec = videoCodecCapaList.get(i);
  			
  			// For a decoder named OMX.a.b with H_264 this writes ,"OMX_a_b_H_264":"H_264" then
  			// ,"MaxDecodableFrameSize_OMX_a_b":2097152; dots become underscores so the name fits
  			// inside one key.
  			codecCapaList.append(",\"" + videoCodec.mOMXName.replace(".", "_") + "_" + videoCodec.mCodec + "\":");
  			codecCapaList.append("\"" + videoCodec.mCodec + "\"");
  			
  			codecCapaList.append(",\"MaxDecodableFrameSize_" + videoCodec.mOMXName.replace(".", "_") + "\":");
  			codecCapaList.append(videoCodec.maxDecodableFrameSize);
  			
  			profileLevelArray = new JSONArray();
  			for (int j = 0; j < videoCodec.mProfileLevel.size(); j++) {
  				profileObject = new JSONObject();
  				profilelevel = videoCodec.mProfileLevel.get(j);
  				
  				// Both names come from the AVC tables when mCodec is H_264 and from the HEVC
  				// tables otherwise; constants missing from a table become empty strings.
  				profileObject.put(PROFILE_KEY, videoCodec.mCodec.equals(VIDEO_H264) == true ? avcProfileName(profilelevel.mProfile) : hevcProfileName(profilelevel.mProfile));
  				profileObject.put(LEVEL_KEY, videoCodec.mCodec.equals(VIDEO_H264) == true ? avcLevelName(profilelevel.mLevel) : hevcLevelName(profilelevel.mLevel));
  				
  				profileLevelArray.put(profileObject);
  			}
  			
  			videoCodecCapa.put(PROFILE_LEVEL_KEY, profileLevelArray);
  			videoCodecCapas.put(videoCodecCapa);
  			
  			codecCapaList.append(",\"" + PROFILE_LEVEL_KEY + "_");
  			codecCapaList.append(videoCodec.mOMXName.replace(".", "_") + "\":");
  			// The array is embedded as raw JSON, e.g.
  			// "profileLevels_OMX_a_b":[{"profile":"AVCProfileHigh","level":"AVCLevel41"}].
  			codecCapaList.append(TextUtils.isEmpty(profileLevelArray.toString()) == true ? "\"\"" : profileLevelArray.toString());
  		}			
		} catch (JSONException e) {
			AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
		} catch (Exception e) {
			AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
			// Errors other than JSONException, including any thrown by getVideoCodecCapa, are also
			// sent to the server log.
			AppLogManager.eToServer(TAG, e.getMessage(), e);
		}			
		
		return codecCapaList;
	}	
	
	/**
	 * Carries the same data as the StringBuilder overload under the same keys, but stores each as
	 * a separate entry of postParams, with the profile/level list passed as a JSONArray value;
	 * returns the same object.
	 */
	public JSONObject getVideoCodecCapaList(JSONObject postParams) {
		try {
  		ArrayList<VideoCodecCapability> videoCodecCapaList = getVideoCodecCapa();
  		JSONObject videoCodecCapa;
  		JSONArray profileLevelArray = null;
  		JSONObject profileObject = null;
  		ProfileLevel profilelevel = null;
  		
  		for (int i = 0; i < videoCodecCapaList.size(); i++) {
  			videoCodecCapa = new JSONObject();
  			
  			VideoCodecCapability videoCodec = videoCodecCapaList.get(i);
  			
  			MakeUrlUtil.putParam(postParams, videoCodec.mOMXName.replace(".", "_") + "_" + videoCodec.mCodec, videoCodec.mCodec);
  			MakeUrlUtil.putParam(postParams, "MaxDecodableFrameSize_" + videoCodec.mOMXName.replace(".", "_"), videoCodec.maxDecodableFrameSize);
  			
  			profileLevelArray = new JSONArray();
  			for (int j = 0; j < videoCodec.mProfileLevel.size(); j++) {
  				profileObject = new JSONObject();
  				profilelevel = videoCodec.mProfileLevel.get(j);
  				profileObject.put(PROFILE_KEY, videoCodec.mCodec.equals(VIDEO_H264) == true ? avcProfileName(profilelevel.mProfile) : hevcProfileName(profilelevel.mProfile));
  				profileObject.put(LEVEL_KEY, videoCodec.mCodec.equals(VIDEO_H264) == true ? avcLevelName(profilelevel.mLevel) : hevcLevelName(profilelevel.mLevel));
  				
  				profileLevelArray.put(profileObject);
  			}
  			
  			// Entries put before a failure remain in postParams, so the returned object can be
  			// partly filled.
  			MakeUrlUtil.putParam(postParams, PROFILE_LEVEL_KEY + "_" + videoCodec.mOMXName.replace(".", "_"), profileLevelArray);
  		}			
		} catch (JSONException e) {
			AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
		} catch (Exception e) {
			AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
			AppLogManager.eToServer(TAG, e.getMessage(), e);
		}			
		
		return postParams;
	}	

	public static void sendCodecCapabilitiesLog(Context context) {
		// The flag is set before collection starts, so a failure while gathering or sending still
		// blocks every later attempt.
		boolean codecCapaLog = PreferenceManager.getBoolean(context, "CODEC_CAPA_LOG", false);
		if (codecCapaLog == false) {
			PreferenceManager.setBoolean(context, "CODEC_CAPA_LOG", true);
			StringBuilder codecCapaList = new VideoCodecCapabilityUtil().getVideoCodecCapaList(new StringBuilder());
			// The builder starts empty, so text exists only if at least one decoder was reported;
			// with none, nothing is sent.
			if (TextUtils.isEmpty(codecCapaList.toString()) == false) {
				AppLogManager.toServer(LogLevel.INFO, TAG, "[CODEC_INFORMATION] :" + codecCapaList.toString());
			}
		}
	}
	
	/**
	 * Maps the listed AVC profile constants to their constant names; any other profile gives an
	 * empty string.
	 */
	private String avcProfileName(int aProfile) {
		String profile = "";
		switch (aProfile)  {
			case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
				profile = "AVCProfileBaseline";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCProfileExtended:
				profile = "AVCProfileExtended";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
				profile = "AVCProfileMain";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
				profile = "AVCProfileHigh";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10:
				profile = "AVCProfileHigh10";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422:
				profile = "AVCProfileHigh422";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444:
				profile = "AVCProfileHigh444";
				break;

			default:
				profile = "";
				break;
		}

		return profile;
	}	

	/**
	 * Gives the frame-size value for an AVC level constant and -1 for levels not listed; several
	 * levels share one value, e.g. AVCLevel4 and AVCLevel41 both give 2097152.
	 */
	private static int avcLevelToMaxFrameSize(int level) {
		int maxFrameSize = -1;

		switch (level) {
			case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
			// AVCLevel1b shares AVCLevel1's value.
			case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
				maxFrameSize = 25344;
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
			case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
			case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
			case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
				maxFrameSize = 101376;
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
				maxFrameSize = 202752;
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
			case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
				maxFrameSize = 414720;
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
				maxFrameSize = 921600;
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
				maxFrameSize = 1310720;
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
			case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
				maxFrameSize = 2097152;
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
				maxFrameSize = 2228224;
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
				maxFrameSize = 5652480;
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
				maxFrameSize = 9437184;
				break;
				
			default:	
				maxFrameSize = -1;
		}

		return maxFrameSize;
	}
	
	/**
	 * Names exactly the AVC levels that avcLevelToMaxFrameSize handles; any other level gives an
	 * empty string.
	 */
	private String avcLevelName(int aLevel) {
		String level = "";
		switch (aLevel) {
			case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
				level = "AVCLevel1";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
				level = "AVCLevel11";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
				level = "AVCLevel12";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
				level = "AVCLevel13";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
				level = "AVCLevel1b";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
				level = "AVCLevel2";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
				level = "AVCLevel21";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
				level = "AVCLevel22";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
				level = "AVCLevel3";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
				level = "AVCLevel31";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
				level = "AVCLevel32";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
				level = "AVCLevel4";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
				level = "AVCLevel41";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
				level = "AVCLevel42";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
				level = "AVCLevel5";
				break;

			case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
				level = "AVCLevel51";
				break;

			default:
				level = "";
				break;
		}

		return level;
	}
	
	/**
	 * Only Main and Main10 are named; every other HEVC profile is written as an empty string.
	 */
	private String hevcProfileName(int aProfile) {
		String profile = "";
		switch (aProfile) {
			case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain:
				profile = "HEVCProfileMain";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10:
				profile = "HEVCProfileMain10";
				break;

			default:
				profile = "";
				break;
		}

		return profile;
	}	
	
	/**
	 * Names the main-tier and high-tier constant of each listed level from 1 through 62; any other
	 * constant gives an empty string.
	 */
	private String hevcLevelName(int aLevel) {
		String level = "";
		switch (aLevel) {
			case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel1:
				level = "HEVCMainTierLevel1";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel1:
				level = "HEVCHighTierLevel1";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel2:
				level = "HEVCMainTierLevel2";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel2:
				level = "HEVCHighTierLevel2";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel21:
				level = "HEVCMainTierLevel21";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel21:
				level = "HEVCHighTierLevel21";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel3:
				level = "HEVCMainTierLevel3";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel3:
				level = "HEVCHighTierLevel3";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel31:
				level = "HEVCMainTierLevel31";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel31:
				level = "HEVCHighTierLevel31";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel4:
				level = "HEVCMainTierLevel4";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel4:
				level = "HEVCHighTierLevel4";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel41:
				level = "HEVCMainTierLevel41";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel41:
				level = "HEVCHighTierLevel41";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel5:
				level = "HEVCMainTierLevel5";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel5:
				level = "HEVCHighTierLevel5";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51:
				level = "HEVCMainTierLevel51";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel51:
				level = "HEVCHighTierLevel51";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel52:
				level = "HEVCMainTierLevel52";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel52:
				level = "HEVCHighTierLevel52";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel6:
				level = "HEVCMainTierLevel6";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel6:
				level = "HEVCHighTierLevel6";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel61:
				level = "HEVCMainTierLevel61";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel61:
				level = "HEVCHighTierLevel61";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel62:
				level = "HEVCMainTierLevel62";
				break;

			case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel62:
				level = "HEVCHighTierLevel62";
				break;

			default:
				level = "";
				break;
		}

		return level;
	}	
}
