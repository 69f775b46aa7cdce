/*
 * Plain enums for the player's lifecycle states and its three buffering phases; they define no
 * transitions.
 */
package com.linecorp.linetv.lvplayer.common.constants;

public class PlayerStatus {
	public enum PlayerState {
		NULL,
		NONE,
		INIT,
		OPEN,
		START,
		PAUSE,
		RESUME,
		SUSPEND,
		STOP,
		END,
		CLOSE,
		ERROR
	}

	public enum BufferingState {
		BUFFERING_START,
		BUFFERING,
		BUFFERING_END
	}
}
