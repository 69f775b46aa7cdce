package com.linecorp.linetv.lvplayer;

import android.content.Context;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.lvplayer.common.render.LVPlayerRenderContainer;
import com.linecorp.linetv.lvplayer.f.TelviNexPlayer;
import com.linecorp.linetv.lvplayer.info.PlayInfo.PlayType;

public class PlayerFactory {

	/**
	 * Only the TELVINEX renderer builds a player. Any other renderer returns null, so callers must
	 * check. playType must be non-null because the log line reads playType.streamType.
	 */
	public static AbstractLVPlayer createPlayer(Context context, PlayType playType, LVPlayerRenderContainer renderContainer, PlayerListener listener) {
		LineLog.debug("PLAYER_PlayerFactory", "getPlayer(" + playType + "),contentType  = " + playType + ", streamingType = " + playType.streamType);
		AbstractLVPlayer player = null;
		switch (playType.renderer) {
			case TELVINEX:
				// The listener goes to both the constructor and setListener.
				player = new TelviNexPlayer(context, listener);
				player.setRenderContainer(renderContainer);
				player.setListener(listener);
				player.setKeepScreenOn(true);
				break;
			default:
				break;
		}
		return player;
	}
}
