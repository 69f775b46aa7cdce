package com.linecorp.linetv.sdk.ui.common.widget;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;

import com.linecorp.linetv.sdk.ui.common.LVPlayEndViewSelector;

import java.util.List;

/**
 * Row with no header item that carries one item plus an adapter of end-screen actions, drawn by
 * LVPlayEndViewSelector unless the adapter has its own selector.
 */
public class LVPlayEndView extends Row {
    private boolean mImageScaleUpAllowed = true;
    private PresenterSelector mDefaultActionPresenter = new LVPlayEndViewSelector();
    private Object mItem;
    private ObjectAdapter mActionsAdapter;

    /**
     * Constructor for a LVPlayEndView.
     *
     */
    public LVPlayEndView(Object item) {
        super(null);
        mActionsAdapter = new ArrayObjectAdapter(mDefaultActionPresenter);
        mItem = item;

    }

    /**
     * Works only while the actions adapter is an ArrayObjectAdapter. After setActionsAdapter
     * installs another adapter type, the deprecated add and remove methods throw
     * ClassCastException.
     */
    private ArrayObjectAdapter getArrayObjectAdapter() {
        return (ArrayObjectAdapter) mActionsAdapter;
    }

    /**
     * Adds an {@link Action} to the end of the current list of actions.
     * @deprecated Use {@link #getActionsAdapter()} and set a different
     *             {@link ObjectAdapter} if custom actions are needed.
     */
    @Deprecated
    public final void addAction(Action action) {
        getArrayObjectAdapter().add(action);
    }

    /**
     * Finds first Action respond to given KeyEvent keyCode.
     * @see Action#respondsToKeyCode(int)
     */
    public Action getActionForKeyCode(int keyCode) {
        // Every item is cast to Action, so the adapter may hold only Action instances. The first
        // match in adapter order wins, and null is returned when nothing matches or there is no
        // adapter.
        ObjectAdapter adapter = getActionsAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.size(); i++) {
                Action action = (Action) adapter.get(i);
                if (action.respondsToKeyCode(keyCode)) {
                    return action;
                }
            }
        }
        return null;
    }

    /**
     * Returns an unmodifiable list of {@link Action}s.
     * @deprecated Use {@link #getActionsAdapter()} and set a different
     *             {@link ObjectAdapter} if custom actions are needed.
     */
    @Deprecated
    public final List<Action> getActions() {
        return getArrayObjectAdapter().unmodifiableList();
    }

    /**
     * Gets the {@link ObjectAdapter} for custom action view. By default
     * it is an {@link ArrayObjectAdapter} that contains
     * {@link Action} instances.
     */
    public final ObjectAdapter getActionsAdapter() {
        return mActionsAdapter;
    }

    public final Object getItem() {
        return mItem;
    }

    /**
     * Returns if image is allowed to scale-up. Default value is true.
     * @return If image is allowed to scale-up.
     */
    public boolean isImageScaleUpAllowed() {
        return mImageScaleUpAllowed;
    }

    /**
     * Removes an {@link Action} from the current list of actions.
     * @deprecated Use {@link #getActionsAdapter()} and set a different
     *             {@link ObjectAdapter} if custom actions are needed.
     */
    @Deprecated
    public final boolean removeAction(Action action) {
        return getArrayObjectAdapter().remove(action);
    }

    /**
     * Sets an {@link ObjectAdapter} for custom action view.
     */
    public final void setActionsAdapter(ObjectAdapter adapter) {
        // Passing the current adapter again is a no-op. A selector already on the new adapter is
        // kept, and the default is filled in only when it has none. No Listener is notified here.
        if (adapter != mActionsAdapter) {
            mActionsAdapter = adapter;
            if (adapter.getPresenterSelector() == null) {
                mActionsAdapter.setPresenterSelector(mDefaultActionPresenter);
            }
        }
    }

    /**
     * Adds an {@link Action} at the given position in the current list of
     * actions.
     * @deprecated Use {@link #getActionsAdapter()} and set a different
     *             {@link ObjectAdapter} if custom actions are needed.
     */
    @Deprecated
    public final void addAction(int position, Action action) {
        getArrayObjectAdapter().add(position, action);
    }

    /**
     * Base class for observing changes to a {@link LVPlayEndView}.
     */
    public static class Listener {
        /**
         * Called when the item of the {@link Row} changes
         */
        public void onItemChanged(LVPlayEndView row) {
        }

        public void onImageDrawableChanged(LVPlayEndView row) {
        }

        public void onActionsAdapterChanged(LVPlayEndView row) {
        }
    }
}
