/*
 * Holds two tests binding a Leanback PlaybackControlsRow to the live transport row presenter. The
 * first uses play/pause and fast-forward primary actions and checks that the control bar has one
 * child per action. It also checks that clicking the first child hands the listener the play/pause
 * action itself, that a later adapter add grows the bar, and that duration and position set after
 * binding move the progress bar. The second sets duration and position before binding and expects
 * the same progress once bound.
 */
package com.linecorp.linetv.sdk.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ControlButtonPresenterSelector;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.Presenter;

import com.linecorp.linetv.sdk.logging.util.StoreData;
import com.linecorp.linetv.sdk.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV live transport row: the row's primary actions become buttons of its control bar (and
 * follow the adapter), a click reaches the action listener; the progress follows the position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LVLIVETimeMachinePlaybackTransportRowPresenterTest {

    @Test
    public void bindsControlsAndReportsClicks() {
        StoreData.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        // The Leanback theme wrapper supplies the theme attributes that the Leanback actions and
        // the inflated views read.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.leanback.R.style.Theme_Leanback);
        PlaybackControlsRow row = new PlaybackControlsRow("live");
        ArrayObjectAdapter primary = new ArrayObjectAdapter(new ControlButtonPresenterSelector());
        PlaybackControlsRow.PlayPauseAction playPause = new PlaybackControlsRow.PlayPauseAction(context);
        primary.add(playPause);
        primary.add(new PlaybackControlsRow.FastForwardAction(context));
        row.setPrimaryActionsAdapter(primary);
        row.setSecondaryActionsAdapter(new ArrayObjectAdapter(new ControlButtonPresenterSelector()));

        LVLIVETimeMachinePlaybackTransportRowPresenter presenter = new LVLIVETimeMachinePlaybackTransportRowPresenter();
        List<Action> clicked = new ArrayList<>();
        // The method reference collects each clicked Action in click order.
        presenter.setOnActionClickedListener(clicked::add);
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(context));
        presenter.onBindViewHolder(holder, row);

        // The control bar is looked up inside the controls dock of the bound view.
        ViewGroup bar = ((ViewGroup) holder.view.findViewById(R.id.controls_dock)).findViewById(R.id.control_bar);
        assertEquals(2, bar.getChildCount());
        bar.getChildAt(0).performClick();
        assertEquals(1, clicked.size());
        // This is an identity check, not equals: the listener must receive the very action object
        // that was added.
        assertTrue(clicked.get(0) == playPause);

        primary.add(new PlaybackControlsRow.RewindAction(context));
        // There is no rebind between the add and this check, so the bar must follow the adapter's
        // change.
        assertEquals(3, bar.getChildCount());

        LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder vh =
                (LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) presenter.getRowViewHolder(holder);
        row.setDuration(600_000);
        row.setCurrentPosition(300_000);
        // 300000 of 600000 is half, so the expected progress is Integer.MAX_VALUE / 2 =
        // 1073741823, within a tolerance of 2.
        assertEquals(Integer.MAX_VALUE / 2, vh.getProgressBar().getProgress(), 2);
    }

    @Test
    public void progressFollowsPositionKnownBeforeBind() {
        StoreData.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.leanback.R.style.Theme_Leanback);
        PlaybackControlsRow row = new PlaybackControlsRow("live");
        row.setPrimaryActionsAdapter(new ArrayObjectAdapter(new ControlButtonPresenterSelector()));
        row.setSecondaryActionsAdapter(new ArrayObjectAdapter(new ControlButtonPresenterSelector()));
        // Duration and position are set before binding, so the presenter has to read them during
        // onBindViewHolder rather than only from later changes.
        row.setDuration(600_000);
        row.setCurrentPosition(300_000);

        LVLIVETimeMachinePlaybackTransportRowPresenter presenter = new LVLIVETimeMachinePlaybackTransportRowPresenter();
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(context));
        presenter.onBindViewHolder(holder, row);

        LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder vh =
                (LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) presenter.getRowViewHolder(holder);
        // The same half-way value is expected as in the first test, with no position change after
        // binding.
        assertEquals(Integer.MAX_VALUE / 2, vh.getProgressBar().getProgress(), 2);
    }
}
