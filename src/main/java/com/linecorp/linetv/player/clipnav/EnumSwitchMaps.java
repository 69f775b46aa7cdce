/*
 * Holds one int table per enum switch in the player code, each indexed by a constant's ordinal and
 * holding that constant's case number for one switch. A switch reads table[e.ordinal()] and
 * branches on that small number, so its case labels stay the same even if the enum's declaration
 * order changes. Each table is sized from values().length when the class initializes, and the
 * static block fills in only the constants its switch names, numbered from 1. Every other entry
 * keeps Java's default of 0, which matches no case and falls through to the switch's default
 * branch. Several enums have more than one table because each switch gets its own subset and
 * numbering.
 */
package com.linecorp.linetv.player.clipnav;

import com.linecorp.linetv.end.ui.PlaylistAction;
import com.linecorp.linetv.network.client.result.ApiErrorCode;
import com.linecorp.linetv.sdk.core.player.state.LiveStatus;
import com.linecorp.linetv.sdk.ui.common.ErrorView;
import com.linecorp.linetv.sdk.ui.common.LVProgressBarArea;

import kotlin.Metadata;

/**
 * Ordinal lookup tables used by switches over the player's enums.
 */
@Metadata(mv = {1, 1, 13})
public final class EnumSwitchMaps {
    // The only table built in its declaration. Field initializers and the static block run in
    // textual order, so this array already exists when the block's first lines write to it. Its
    // switch covers five LiveStatus constants numbered 1 to 5; LIVE is not among them, so LIVE
    // reads 0 here.
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus = new int[LiveStatus.values().length];
    // Declared without a value, so as a static final it must be assigned exactly once in the
    // static block. That is why each later table gets its own new int[...] line right before its
    // entries are written.
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$core$player$state$PlaybackStatus$State;
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType;
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$GestureType;
    // Second table over ButtonType, for a switch that handles only three buttons and numbers them
    // its own way. CLIP_NEXT is 7 in the first ButtonType table but 1 here, and PLAY, which is 1
    // there, reads 0 here.
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType$;
    // LiveStatus has three tables, whose names differ only by their trailing dollar signs. Each
    // one carries a different subset and numbering, so a switch must read the table built for it.
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus$;
    // Its entries put LIVE_END first, so a status that is 3 in the first LiveStatus table is 1
    // here.
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus$$;
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$data$live$LiveInfo$LivePhase;
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$core$player$state$PlaybackStatus$BufferingEvent;
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$ui$common$LVProgressBarArea$ProgressMode;
    public static final int[] $SwitchMap$com$linecorp$linetv$end$NextContent$Kind;
    // Second table over Kind. It numbers HAS_CLIP and HAS_PLAYLIST but not NONE, so NONE reads 0
    // and lands in that switch's default branch.
    public static final int[] $SwitchMap$com$linecorp$linetv$end$NextContent$Kind$;
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$ui$common$ErrorView$Action;
    public static final int[] $SwitchMap$com$linecorp$linetv$end$ui$PlaylistAction;
    public static final int[] $SwitchMap$com$linecorp$linetv$model$error$ContentException$Reason;
    public static final int[] $SwitchMap$com$linecorp$linetv$network$client$result$ApiErrorCode;

    static {
        // Writing through ordinal() rather than at fixed positions keeps each number attached to
        // its constant. If PREPARE_CLIP moved to another position in LiveStatus, it would still
        // read 1 in this table.
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus[LiveStatus.PREPARE_CLIP.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus[LiveStatus.NOT_AVAILABLE_LIVE.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus[LiveStatus.LIVE_END.ordinal()] = 3;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus[LiveStatus.MOVE_TO_CLIP.ordinal()] = 4;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus[LiveStatus.UPCOMING.ordinal()] = 5;
        // Sized to the full State enum, so any State's ordinal is a valid index. INIT through
        // ERROR read 1 to 8 in the order written here, whatever their ordinals are, and any State
        // not listed reads 0.
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$PlaybackStatus$State = new int[com.linecorp.linetv.sdk.core.player.state.PlaybackStatus.State.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$PlaybackStatus$State[com.linecorp.linetv.sdk.core.player.state.PlaybackStatus.State.INIT.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$PlaybackStatus$State[com.linecorp.linetv.sdk.core.player.state.PlaybackStatus.State.OPEN.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$PlaybackStatus$State[com.linecorp.linetv.sdk.core.player.state.PlaybackStatus.State.START.ordinal()] = 3;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$PlaybackStatus$State[com.linecorp.linetv.sdk.core.player.state.PlaybackStatus.State.PAUSE.ordinal()] = 4;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$PlaybackStatus$State[com.linecorp.linetv.sdk.core.player.state.PlaybackStatus.State.STOP.ordinal()] = 5;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$PlaybackStatus$State[com.linecorp.linetv.sdk.core.player.state.PlaybackStatus.State.END.ordinal()] = 6;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$PlaybackStatus$State[com.linecorp.linetv.sdk.core.player.state.PlaybackStatus.State.BUFFERING.ordinal()] = 7;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$PlaybackStatus$State[com.linecorp.linetv.sdk.core.player.state.PlaybackStatus.State.ERROR.ordinal()] = 8;
        // Twelve buttons numbered 1 to 12 in the order written. For example, CLIP_PREV reads 5 and
        // CLIP_NEXT reads 7 regardless of where they sit in ButtonType. A button missing from this
        // list reads 0.
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType = new int[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.PLAY.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.PAUSE.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.SCREEN_ROTATE.ordinal()] = 3;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.BACK.ordinal()] = 4;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.CLIP_PREV.ordinal()] = 5;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.OVERLAY_TAB.ordinal()] = 6;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.CLIP_NEXT.ordinal()] = 7;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.OVERLAY_CLOSE.ordinal()] = 8;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.FULL_PLAY_LIST.ordinal()] = 9;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.MORE.ordinal()] = 10;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.LOCK.ordinal()] = 11;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.UNLOCK.ordinal()] = 12;
        // Six gestures numbered 1 to 6: BRIGHTNESS reads 1 and TAP reads 6. Any gesture not listed
        // reads 0 and falls to that switch's default.
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$GestureType = new int[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.GestureType.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$GestureType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.GestureType.BRIGHTNESS.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$GestureType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.GestureType.VOLUME.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$GestureType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.GestureType.DOUBLE_TAB_NEXT.ordinal()] = 3;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$GestureType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.GestureType.DOUBLE_TAB_PREV.ordinal()] = 4;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$GestureType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.GestureType.SEEKING_END.ordinal()] = 5;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$GestureType[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.GestureType.TAP.ordinal()] = 6;
        // Allocated separately from the first ButtonType table rather than sharing it, because the
        // same constant needs a different number in each switch. Sharing one array would make one
        // switch's cases fire for the other's buttons.
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType$ = new int[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType$[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.CLIP_NEXT.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType$[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.OVERLAY_TAB.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$sdk$ui$controller$ControllerEvents$ButtonType$[com.linecorp.linetv.sdk.ui.controller.ControllerEvents.ButtonType.CLIP_PREV.ordinal()] = 3;
        // Holds a single nonzero entry, LIVE at 1. Its switch can therefore only tell LIVE apart
        // from every other status, all of which read 0.
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus$ = new int[LiveStatus.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus$[LiveStatus.LIVE.ordinal()] = 1;
        // Covers four statuses. UPCOMING and LIVE stay at 0 here, whereas UPCOMING is 5 in the
        // first LiveStatus table. MOVE_TO_CLIP happens to be 4 in both tables, but that is only
        // because of where the entries are written.
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus$$ = new int[LiveStatus.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus$$[LiveStatus.LIVE_END.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus$$[LiveStatus.PREPARE_CLIP.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus$$[LiveStatus.NOT_AVAILABLE_LIVE.ordinal()] = 3;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$LiveStatus$$[LiveStatus.MOVE_TO_CLIP.ordinal()] = 4;
        // Only BEFORE_LIVE (1) and AFTER_LIVE (2) get numbers. Any other LivePhase reads 0, so its
        // switch treats it through the default branch.
        $SwitchMap$com$linecorp$linetv$sdk$data$live$LiveInfo$LivePhase = new int[com.linecorp.linetv.sdk.data.live.LiveInfo.LivePhase.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$data$live$LiveInfo$LivePhase[com.linecorp.linetv.sdk.data.live.LiveInfo.LivePhase.BEFORE_LIVE.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$data$live$LiveInfo$LivePhase[com.linecorp.linetv.sdk.data.live.LiveInfo.LivePhase.AFTER_LIVE.ordinal()] = 2;
        // BUFFERING_START reads 1 and BUFFERING_END reads 2. Any other BufferingEvent reads 0.
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$PlaybackStatus$BufferingEvent = new int[com.linecorp.linetv.sdk.core.player.state.PlaybackStatus.BufferingEvent.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$PlaybackStatus$BufferingEvent[com.linecorp.linetv.sdk.core.player.state.PlaybackStatus.BufferingEvent.BUFFERING_START.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$state$PlaybackStatus$BufferingEvent[com.linecorp.linetv.sdk.core.player.state.PlaybackStatus.BufferingEvent.BUFFERING_END.ordinal()] = 2;
        // AD_INIT, AD_PLAYING and AUTO_TIMEOUT read 1 to 3. Any ProgressMode not named here reads
        // 0.
        $SwitchMap$com$linecorp$linetv$sdk$ui$common$LVProgressBarArea$ProgressMode = new int[LVProgressBarArea.ProgressMode.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$ui$common$LVProgressBarArea$ProgressMode[LVProgressBarArea.ProgressMode.AD_INIT.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$ui$common$LVProgressBarArea$ProgressMode[LVProgressBarArea.ProgressMode.AD_PLAYING.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$sdk$ui$common$LVProgressBarArea$ProgressMode[LVProgressBarArea.ProgressMode.AUTO_TIMEOUT.ordinal()] = 3;
        // All three Kind values named in the code get numbers here, including NONE at 3. So NONE
        // has its own case in this switch, unlike in the second Kind table.
        $SwitchMap$com$linecorp$linetv$end$NextContent$Kind = new int[com.linecorp.linetv.end.NextContent.Kind.values().length];
        $SwitchMap$com$linecorp$linetv$end$NextContent$Kind[com.linecorp.linetv.end.NextContent.Kind.HAS_CLIP.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$end$NextContent$Kind[com.linecorp.linetv.end.NextContent.Kind.HAS_PLAYLIST.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$end$NextContent$Kind[com.linecorp.linetv.end.NextContent.Kind.NONE.ordinal()] = 3;
        // Rebuilt rather than reused from the first Kind table even though HAS_CLIP and
        // HAS_PLAYLIST keep the same numbers. The two tables differ in NONE, which is 3 there and
        // 0 here.
        $SwitchMap$com$linecorp$linetv$end$NextContent$Kind$ = new int[com.linecorp.linetv.end.NextContent.Kind.values().length];
        $SwitchMap$com$linecorp$linetv$end$NextContent$Kind$[com.linecorp.linetv.end.NextContent.Kind.HAS_CLIP.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$end$NextContent$Kind$[com.linecorp.linetv.end.NextContent.Kind.HAS_PLAYLIST.ordinal()] = 2;
        // FINISH, RETRY, NONE and REPORT read 1 to 4. ErrorView.Action.NONE is an ordinary entry
        // with the value 3, not the 0 that unlisted constants get.
        $SwitchMap$com$linecorp$linetv$sdk$ui$common$ErrorView$Action = new int[ErrorView.Action.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$ui$common$ErrorView$Action[ErrorView.Action.FINISH.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$ui$common$ErrorView$Action[ErrorView.Action.RETRY.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$sdk$ui$common$ErrorView$Action[ErrorView.Action.NONE.ordinal()] = 3;
        $SwitchMap$com$linecorp$linetv$sdk$ui$common$ErrorView$Action[ErrorView.Action.REPORT.ordinal()] = 4;
        // PREV, NEXT, SHUFFLE_PLAY and NORMAL_PLAY read 1 to 4 in that order. Any PlaylistAction
        // added later would read 0 until an entry is written for it here.
        $SwitchMap$com$linecorp$linetv$end$ui$PlaylistAction = new int[PlaylistAction.values().length];
        $SwitchMap$com$linecorp$linetv$end$ui$PlaylistAction[PlaylistAction.PREV.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$end$ui$PlaylistAction[PlaylistAction.NEXT.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$end$ui$PlaylistAction[PlaylistAction.SHUFFLE_PLAY.ordinal()] = 3;
        $SwitchMap$com$linecorp$linetv$end$ui$PlaylistAction[PlaylistAction.NORMAL_PLAY.ordinal()] = 4;
        // Four ContentException reasons read 1 to 4. For example, LIVE_NOT_EXPOSURE_EXCEPTION
        // reads 3, and any reason not listed reads 0.
        $SwitchMap$com$linecorp$linetv$model$error$ContentException$Reason = new int[com.linecorp.linetv.model.error.ContentException.Reason.values().length];
        $SwitchMap$com$linecorp$linetv$model$error$ContentException$Reason[com.linecorp.linetv.model.error.ContentException.Reason.CLIP_NOT_EXPOSURE_EXCEPTION.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$model$error$ContentException$Reason[com.linecorp.linetv.model.error.ContentException.Reason.CLIP_COUNTRY_LIMIT_EXCEPTION.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$model$error$ContentException$Reason[com.linecorp.linetv.model.error.ContentException.Reason.LIVE_NOT_EXPOSURE_EXCEPTION.ordinal()] = 3;
        $SwitchMap$com$linecorp$linetv$model$error$ContentException$Reason[com.linecorp.linetv.model.error.ContentException.Reason.LINE_TV_COUNTRY_NOT_EXPOSURE_EXCEPTION.ordinal()] = 4;
        // Six ApiErrorCode values read 1 to 6, from E_API_GATEWAY_ERROR to E_FAIL. Codes not
        // listed read 0 and go to that switch's default branch.
        $SwitchMap$com$linecorp$linetv$network$client$result$ApiErrorCode = new int[ApiErrorCode.values().length];
        $SwitchMap$com$linecorp$linetv$network$client$result$ApiErrorCode[ApiErrorCode.E_API_GATEWAY_ERROR.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$network$client$result$ApiErrorCode[ApiErrorCode.E_API_RETURN_ERROR.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$network$client$result$ApiErrorCode[ApiErrorCode.E_API_EMPTY_RESPONSE.ordinal()] = 3;
        $SwitchMap$com$linecorp$linetv$network$client$result$ApiErrorCode[ApiErrorCode.E_API_INVALID_RESPONSE.ordinal()] = 4;
        $SwitchMap$com$linecorp$linetv$network$client$result$ApiErrorCode[ApiErrorCode.E_JSON_PARSE_EXCEPTION.ordinal()] = 5;
        // Class initialization runs this whole block once, on the first access to any of the
        // tables. So every table is fully filled before any switch reads from it.
        $SwitchMap$com$linecorp$linetv$network$client$result$ApiErrorCode[ApiErrorCode.E_FAIL.ordinal()] = 6;
    }
}
