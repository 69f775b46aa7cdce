/*
 * Lays out a row of controls for a leanback Presenter. onBindViewHolder takes a BoundData and
 * registers the holder as an observer of its adapter, then bindControls creates one child view per
 * adapter item inside the bar. Any change the adapter reports rebuilds the whole row, and
 * onUnbindViewHolder detaches the observer and unbinds every child. Focus and click on a child go
 * to the presenter-level listeners, which are read at event time, so they can be set before or
 * after binding.
 */
package com.linecorp.linetv.sdk.ui.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.linecorp.linetv.sdk.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of playback controls: one view per item of the bound adapter, made by the bound presenter
 * (or the adapter's own), laid out in the layout's control_bar. Focus on a control is reported as
 * its selection, a click as its click, both with the bound data.
 */
public class LVControlBarPresenter extends Presenter {

    public interface OnControlSelectedListener {
        void onControlSelected(Presenter.ViewHolder itemViewHolder, Object item, BoundData data);
    }

    public interface OnControlClickedListener {
        void onControlClicked(Presenter.ViewHolder itemViewHolder, Object item, BoundData data);
    }

    /** What one bar shows: the controls and the presenter that draws them. */
    public static class BoundData {
        public ObjectAdapter adapter;
        public Presenter presenter;
    }

    public class ViewHolder extends Presenter.ViewHolder {
        final ViewGroup mControlBar;
        BoundData mData;
        final List<Presenter.ViewHolder> mItemViewHolders = new ArrayList<>();
        final List<Presenter> mItemPresenters = new ArrayList<>();
        /**
         * Any change reported by the adapter rebuilds every control from scratch rather than
         * updating only the changed items.
         */
        final ObjectAdapter.DataObserver mDataObserver = new ObjectAdapter.DataObserver() {
            @Override
            public void onChanged() {
                bindControls();
            }
        };

        public ViewHolder(View rootView) {
            super(rootView);
            View bar = rootView.findViewById(R.id.control_bar);
            // Falls back to the root view itself as the bar when the layout has no control_bar
            // ViewGroup.
            mControlBar = bar instanceof ViewGroup ? (ViewGroup) bar : (ViewGroup) rootView;
        }

        /**
         * Holders and presenters are paired by index, so each child is unbound by the presenter
         * that created it.
         */
        void unbindControls() {
            for (int i = 0; i < mItemViewHolders.size(); i++) {
                mItemPresenters.get(i).onUnbindViewHolder(mItemViewHolders.get(i));
            }
            mItemViewHolders.clear();
            mItemPresenters.clear();
            mControlBar.removeAllViews();
        }

        void bindControls() {
            // Clearing first keeps the bar from holding stale views when the item count shrinks; a
            // null data or adapter leaves it empty.
            unbindControls();
            final BoundData data = mData;
            if (data == null || data.adapter == null) {
                return;
            }
            int count = data.adapter.size();
            for (int i = 0; i < count; i++) {
                final Object item = data.adapter.get(i);
                // The BoundData's presenter, when set, draws every item; otherwise each item gets
                // the presenter the adapter picks for it.
                Presenter presenter = data.presenter != null ? data.presenter : data.adapter.getPresenter(item);
                final Presenter.ViewHolder itemVh = presenter.onCreateViewHolder(mControlBar);
                presenter.onBindViewHolder(itemVh, item);
                // data is captured at each bind, so the callbacks report the BoundData that built
                // this control.
                itemVh.view.setOnClickListener(v -> {
                    if (mOnControlClickedListener != null) {
                        mOnControlClickedListener.onControlClicked(itemVh, item, data);
                    }
                });
                itemVh.view.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus && mOnControlSelectedListener != null) {
                        mOnControlSelectedListener.onControlSelected(itemVh, item, data);
                    }
                });
                mControlBar.addView(itemVh.view);
                mItemViewHolders.add(itemVh);
                mItemPresenters.add(presenter);
            }
            // The bar now has exactly count children. With 5 controls the middle choice is index
            // 2, the center; with 4 it is also index 2, just right of center.
            if (count > 0) {
                mControlBar.getChildAt(mDefaultFocusToMiddle ? count / 2 : 0).setFocusedByDefault(true);
            }
        }
    }

    private final int mLayoutResourceId;
    private boolean mDefaultFocusToMiddle = true;
    OnControlSelectedListener mOnControlSelectedListener;
    OnControlClickedListener mOnControlClickedListener;

    public LVControlBarPresenter(int layoutResourceId) {
        mLayoutResourceId = layoutResourceId;
    }

    /** Which control takes the focus first: the middle one, or else the first. */
    public void setDefaultFocusToMiddle(boolean defaultFocusToMiddle) {
        mDefaultFocusToMiddle = defaultFocusToMiddle;
    }

    public void setOnControlSelectedListener(OnControlSelectedListener listener) {
        mOnControlSelectedListener = listener;
    }

    public void setOnControlClickedListener(OnControlClickedListener listener) {
        mOnControlClickedListener = listener;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(mLayoutResourceId, parent, false);
        return new ViewHolder(v);
    }

    /** item is the BoundData; the bar follows later changes of its adapter. */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // The previous adapter is unregistered first, so a holder never listens to two adapters at
        // once.
        ViewHolder vh = (ViewHolder) holder;
        if (vh.mData != null && vh.mData.adapter != null) {
            vh.mData.adapter.unregisterObserver(vh.mDataObserver);
        }
        vh.mData = (BoundData) item;
        if (vh.mData != null && vh.mData.adapter != null) {
            vh.mData.adapter.registerObserver(vh.mDataObserver);
        }
        vh.bindControls();
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
        ViewHolder vh = (ViewHolder) holder;
        // Without this, later adapter changes would rebuild controls into a holder that has
        // already been unbound.
        if (vh.mData != null && vh.mData.adapter != null) {
            vh.mData.adapter.unregisterObserver(vh.mDataObserver);
        }
        vh.unbindControls();
        vh.mData = null;
    }
}
