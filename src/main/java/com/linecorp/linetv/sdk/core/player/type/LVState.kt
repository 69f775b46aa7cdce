package com.linecorp.linetv.sdk.core.player.type

/**
 * This class defines enumerations for the player status.
 */
class LVState {

    /**
     * This enumeration is the status of the player implemented in Line TV.
     */
    enum class PlayerState {
        NONE,
        INIT,           // Player initialized
        OPEN,           // Player open (preparing)
        START,          // Player start or resume
        PAUSE,          // Player pause
        STOP,           // Player stop
        END,            // Player play end
        CLOSE,          // Player close
        ERROR,          // Player error
        BUFFERING,      // Player buffering
        BUFFER_END      // Player buffering end
    }


    /**
     * This enumeration is the state of the player implemented in Linetv.
     */
    enum class State {
        IDLE,           //outside status
        LOADING,        //preparing
        INITIALIZING,   //initializing
        PAUSED,         //paused status
        STARTED,        //playing
        BUFFERING,      //buffering
        STOPPED,        //stop status
        FINISHED,       //end of play
        ERROR           //player error status
    }

    /**
     * Holds only the two edges of a buffering period, with no in-progress value.
     */
    enum class BufferingState {
        BUFFERING_START,    // Buffering Start
        BUFFERING_END       // Buffering End

    }
}
