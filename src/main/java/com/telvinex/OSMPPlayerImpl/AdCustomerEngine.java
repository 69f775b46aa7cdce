/*
 * Base ad engine that stores its collaborators (context, listener, player, engine, decoder mask,
 * settings) through setters for later use. Its lifecycle methods do nothing but return
 * VO_OSMP_ERR_NONE, getAdPodInfo returns null, and the callback hooks are empty. Any real ad
 * behaviour has to come from subclasses, which read the protected fields.
 */
package com.telvinex.OSMPPlayerImpl;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPAdPodInfo;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

import java.util.HashMap;

public class AdCustomerEngine {
    protected  Context context = null;
    
    protected customerAdEventListener mAdEventListener = null;
    protected VOCommonPlayer mPlayer = null;
    protected AdVOEngine mVoEng = null;
    protected int mDecType = 0;
    protected HashMap<String,Object> mSettings = null;
    
    /**
     * Public message codes; nothing in this class sends them.
     */
    public static final int messageUrlReceived=0;
	public static final int messageDurationInformationReceived=1;
	public static final int messageADEventReceived=2;
    
    public AdCustomerEngine(){
        // ORs two decoder flags so both video and audio use software decoding by default;
        // setDecType replaces the whole mask.
        mDecType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue()|VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
    }

	/**
	 * Only stores the context; initString is ignored, and the call always reports success.
	 */
	public VO_OSMP_RETURN_CODE init(String initString, Context appContext)
    {
         context  = appContext;

	     return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }
	
	public VO_OSMP_RETURN_CODE open()
    {
	     return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

	public VO_OSMP_RETURN_CODE close()
    {
	    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }
    
    public VO_OSMP_RETURN_CODE setPlayingTime(int msec, int endTime)
    {
	    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

	public VO_OSMP_RETURN_CODE uninit()
	{
	    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

    public void setContext(Context aContext)
    {
        context = aContext;
    }
	
    public VO_OSMP_RETURN_CODE setID3Infor(int key ,int size ,Object ptr, int reserve)
    {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

	public void setEventListener(customerAdEventListener listener)
    {
	    mAdEventListener = listener;
    }
	
	public void setPlayer(VOCommonPlayer player)
    {
	    mPlayer = player;
    }

	public void setVOEngine(AdVOEngine engine)
    {
	    mVoEng = engine;
    }

	public void setDecType(int type)
    {
	    mDecType = type;
    }
	
	public void setSettings(HashMap<String,Object> settings)
    {
	    mSettings = settings;
    }

	public void setSignatureURL(String sigUrl)
    {

    }

	/**
	 * Always null here, so callers must handle a missing ad pod.
	 */
	public VOOSMPAdPodInfo getAdPodInfo()
	{
		return null;
	}

	//Call back
	public void handlePlayCompleteCB()
    {
    }
	
	public void onPlayerClose()
    {
    }

	public void handleErrorCB()
  	{
  	}
	
	/**
	 * Listener for ad events with an int message, two long parameters and two object payloads; the
	 * meaning of the int result is left to implementations.
	 */
	public interface customerAdEventListener{

	    public int onCustomerAdEvent(int msg,long param1, long param2, Object obj1, Object obj2);
	}
}
