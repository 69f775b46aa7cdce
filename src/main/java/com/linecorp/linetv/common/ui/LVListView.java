/*
 * Wraps the library's pull-to-refresh list with its over-scroll effect and indicator turned off in
 * every constructor, exposes the inner ListView, and maps one boolean onto starting or ending the
 * refresh state.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.linecorp.linetv.common.log.LineLog;

public class LVListView extends PullToRefreshListView
{
    public LVListView(final Context context)
    {
        super(context);
        initPullToRefresh();
    }

    public LVListView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initPullToRefresh();
    }

    public LVListView(final Context context, final Mode mode)
    {
        super(context, mode);
        initPullToRefresh();
    }

    private void initPullToRefresh()
    {
        setPullToRefreshOverScrollEnabled(false);
        setShowIndicator(false);

    }
    public ListView getListView()
    {
        return getRefreshableView();
    }

    /**
     * true enters the refreshing state through setRefreshing(true); false leaves it through
     * onRefreshComplete.
     */
    public void setRefresh(final boolean isRefresh)
    {
        LineLog.debug("COMMONUI_LVListView", "setRefresh(" + isRefresh + ")");
        if ( isRefresh )
        {
            super.setRefreshing(true);
        }
        else
        {
            super.onRefreshComplete();
        }
    }

}
