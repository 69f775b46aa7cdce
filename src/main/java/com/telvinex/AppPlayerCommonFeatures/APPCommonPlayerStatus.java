package com.telvinex.AppPlayerCommonFeatures;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;

/**
 * CPlayer's status helper: position, duration, the seekable window and the play status of the
 * engine player; without one, zero and STOPPED.
 */
public class APPCommonPlayerStatus {
	private VOCommonPlayer m_player = null;

	public void setPlayer(VOCommonPlayer player) {
		m_player = player;
	}

	public VO_OSMP_STATUS getPlayerStatus() {
		return m_player == null ? VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED : m_player.getPlayerStatus();
	}

	public long getPosition() {
		return m_player == null ? 0 : m_player.getPosition();
	}

	public long getDuration() {
		return m_player == null ? 0 : m_player.getDuration();
	}

	public long getMinPosition() {
		return m_player == null ? 0 : m_player.getMinPosition();
	}

	public long getMaxPosition() {
		return m_player == null ? 0 : m_player.getMaxPosition();
	}

	public boolean isLiveStreaming() {
		return m_player != null && m_player.isLiveStreaming();
	}
}
