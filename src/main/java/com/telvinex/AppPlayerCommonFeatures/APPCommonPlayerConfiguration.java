package com.telvinex.AppPlayerCommonFeatures;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

/**
 * CPlayer's configuration helper: the licence content and the audio speed, passed on to the engine
 * player once one is set.
 */
public class APPCommonPlayerConfiguration {
	private VOCommonPlayer m_player = null;

	public void setPlayer(VOCommonPlayer player) {
		m_player = player;
	}

	public VO_OSMP_RETURN_CODE setLicenseContent(byte[] data) {
		return m_player == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE : m_player.setLicenseContent(data);
	}

	public VO_OSMP_RETURN_CODE setAudioPlaybackSpeed(float speed) {
		return m_player == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE : m_player.setAudioPlaybackSpeed(speed);
	}
}
