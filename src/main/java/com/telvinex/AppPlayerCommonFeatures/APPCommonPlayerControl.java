/*
 * Wraps one engine player for playback control. creatPlayer builds a VOCommonPlayerImpl on the
 * stored context but does not keep it, so the caller must pass it to setPlayer before the other
 * calls reach it. Most calls forward straight to the player, and setPosition answers -1 without
 * one. suspend and resume share m_bPlayingBeforeSuspend, so resume restarts only playback that
 * suspend found playing. destroy releases the player and clears it, after which calls behave as
 * they did before setPlayer.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerImpl;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;

/**
 * CPlayer's control helper: creates the engine player and passes the playback calls on to it.
 * Without a player every call answers VO_OSMP_ERR_UNINITIALIZE.
 */
public class APPCommonPlayerControl {
	private static final String TAG = "@@@APPCommonPlayerControl";

	private final Context m_context;
	private VOCommonPlayer m_player = null;
	/**
	 * Set by suspend, then read and cleared by resume; it stays false when nothing was playing, so
	 * resume then only restores the view.
	 */
	private boolean m_bPlayingBeforeSuspend = false;

	public APPCommonPlayerControl(Context context) {
		m_context = context;
	}

	public VOCommonPlayer creatPlayer(VO_OSMP_PLAYER_ENGINE engine) {
		voLog.d(TAG, "creatPlayer " + engine);
		// The engine argument is only logged; every engine value gets the same implementation.
		return new VOCommonPlayerImpl(m_context);
	}

	/** Keeps an engine player that is already held. */
	public VOCommonPlayer creatPlayer(VO_OSMP_PLAYER_ENGINE engine, VOCommonPlayer player) {
		return player != null ? player : creatPlayer(engine);
	}

	public void setPlayer(VOCommonPlayer player) {
		m_player = player;
	}

	public VO_OSMP_RETURN_CODE setViewSize(int width, int height) {
		return m_player == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE : m_player.setViewSize(width, height);
	}

	public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener) {
		return m_player == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE : m_player.setOnEventListener(listener);
	}

	public VO_OSMP_RETURN_CODE setView(View view) {
		return m_player == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE : m_player.setView(view);
	}

	public VO_OSMP_RETURN_CODE start() {
		return m_player == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE : m_player.start();
	}

	public VO_OSMP_RETURN_CODE pause() {
		return m_player == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE : m_player.pause();
	}

	public VO_OSMP_RETURN_CODE stop() {
		return m_player == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE : m_player.stop();
	}

	public long setPosition(long msec) {
		// -1 marks a missing player, since a long result cannot carry a return code.
		return m_player == null ? -1 : m_player.setPosition(msec);
	}

	/** Pauses and lets go of the view; resume gives a view back and plays on if it was playing. */
	public VO_OSMP_RETURN_CODE suspend() {
		if (m_player == null) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		m_bPlayingBeforeSuspend = m_player.getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
		if (m_bPlayingBeforeSuspend) {
			m_player.pause();
		}
		// The returned code is that of detaching the view; the result of the pause above is not
		// returned.
		return m_player.setView(null);
	}

	public VO_OSMP_RETURN_CODE resume(SurfaceView view) {
		if (m_player == null) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		// The view is attached before start so playback resumes onto a surface; when the flag is
		// set, the start result replaces the setView result.
		VO_OSMP_RETURN_CODE ret = m_player.setView(view);
		if (m_bPlayingBeforeSuspend) {
			m_bPlayingBeforeSuspend = false;
			ret = m_player.start();
		}
		return ret;
	}

	public VO_OSMP_RETURN_CODE setSurfaceChangeFinished() {
		// Does not reach the player; it only reports whether one is set.
		return m_player == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public void destroy() {
		if (m_player != null) {
			m_player.destroy();
			// Cleared so a second destroy does nothing and later calls answer as uninitialised.
			m_player = null;
		}
	}
}
