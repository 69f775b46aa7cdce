/*
 * Lets the user pick friends, groups and favorites from a loaded list and share a clip or station
 * to them, at most 99 selections at a time. onCreate reads the shared item from the intent, wires
 * the views, creates one FriendListData that a FriendListLoader fills, and starts the load.
 * FriendListAdapter lays that data out as header rows, item rows and an optional trailing loading
 * row. SearchFriendAdapter copies the matching items into its own FriendListData and swaps in
 * while a keyword is typed. Selection state lives on the FriendItem objects, so both adapters show
 * the same checks, and the share button sends the selected ids from a background thread.
 */
package com.linecorp.linetv.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.linecorp.linetv.R;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.common.activity.BaseActivity;
import com.linecorp.linetv.common.ui.ErrorNotifyView;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.end.common.LVProgressBar;
import com.linecorp.linetv.end.common.ListItemStyle.ItemLocation;
import com.linecorp.linetv.end.ui.BottomNotificationView;
import com.linecorp.linetv.end.ui.MoreView;
import com.linecorp.linetv.model.linetv.ClipModel;
import com.linecorp.linetv.station.storage.StationInfoData;

import java.util.ArrayList;
import java.util.Locale;

import jp.line.android.sdk.f.g;

/**
 * Screen for choosing share recipients; it finishes with RESULT_OK once a share succeeds.
 */
public class ShareChooseFriendActiviy extends BaseActivity {
    public static final String LOG_TAG = "[End_" + ShareChooseFriendActiviy.class.getSimpleName() + "]";

    /**
     * Item to share when no station data is given; when stationInfo is non-null, the station share
     * is used instead.
     */
    private ClipModel clip;
    private StationInfoData stationInfo;
    private View closeButton;

    private ListView listView;

    /**
     * Full loaded list and its selection state; shared by the loader, the full-list adapter and
     * the search filter, which reads its groups and friends as the source.
     */
    private FriendListData friendSelection;

    private LVProgressBar progressBar;
    private TextView shareButton;
    private ErrorNotifyView emptyView;
    private FriendListAdapter listAdapter;

    private EditText searchText;
    private View searchHintHolder;
    private View searchKeywordHolder;
    private View searchClearButton;
    private View searchCancelButton;
    private View noResultView;

    /**
     * Created lazily by startSearch on the first search; the text watcher does nothing while it is
     * null.
     */
    private SearchFriendAdapter searchAdapter;
    /**
     * Fills friendSelection and reports through its OnLoadListener; released in onDestroy.
     */
    private FriendListLoader friendFetcher;

    /**
     * Bottom message bar used for the selection-limit and network-error notices.
     */
    private BottomNotificationView toastView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either extra may be absent; shareToFriends checks stationInfo first and otherwise shares
        // clip.
        if (getIntent() != null) {
            clip = getIntent().getParcelableExtra("com.linecorp.linetv.extra_clipmodel");
            stationInfo = getIntent().getParcelableExtra("EXTRA_STATION_SHARE_DATA");
        }

        setContentView(R.layout.activity_share_select_friend);

        closeButton = findViewById(R.id.ShareChooseFriendActivity_close);

        listView = (ListView)findViewById(R.id.ShareChooseFriendActivity_list);
        progressBar = (LVProgressBar)findViewById(R.id.ShareChooseFriendActivity_progress);
        shareButton = (TextView)findViewById(R.id.ShareChooseFriendActivity_share_btn);
        // Empty state is inflated from a ViewStub, so its view exists only once ErrorNotifyView
        // shows it.
        emptyView = new ErrorNotifyView((ViewStub)findViewById(R.id.ShareChooseFriendActivity_empty_stub));

        searchText = (EditText)findViewById(R.id.ShareChooseFriendActivity_search_text);
        searchKeywordHolder = findViewById(R.id.ShareChooseFriendActivity_search_keyword_holder);
        searchClearButton = findViewById(R.id.ShareChooseFriendActivity_search_clear);
        searchCancelButton = findViewById(R.id.ShareChooseFriendActivity_search_cancel);
        searchHintHolder = findViewById(R.id.ShareChooseFriendActivity_search_hint_holder);
        noResultView = findViewById(R.id.ShareChooseFriendActivity_search_no_result);
        toastView = new BottomNotificationView((ViewStub)findViewById(R.id.ShareChooseFriendActivity_toast_view));

        closeButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ShareChooseFriendActiviy.this.finish ();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Without a network only the error toast appears and the selection is kept, so
                 // the user can retry.
                 if (NetworkUtil.isNetworkAvailable()) {
                     shareToFriends();
                 }else{
                     showToast();
                 }
             }
        });

        searchHintHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startSearch();
            }
        });
        // friendSelection is only created further down, so at this point it is still null and the
        // search hint always starts disabled; updateEmptyState enables it after a load returns
        // friends.
        if (friendSelection == null || friendSelection.getTotalCount() == 0) {
            searchHintHolder.setEnabled(false);
        }

        searchCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                stopSearch();
            }
        });
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                searchText.setText(null);
            }
        });
        // Switches the list between the full adapter and the filtered adapter as the keyword
        // changes, re-filtering on every edit.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
                // All three must exist; searchAdapter is only set after startSearch, and the views
                // are nulled in onDestroy.
                if (searchAdapter != null && listView != null && listAdapter != null) {
                    // An empty keyword, for example after the clear button sets null text, returns
                    // to the full list and hides the no-result view.
                    if (TextUtils.isEmpty(text)) {
                        // show full member list
                        if (listView.getAdapter() != listAdapter) {
                            listView.setAdapter(listAdapter);
                        }
                        searchClearButton.setVisibility(View.GONE);
                        noResultView.setVisibility(View.GONE);
                    } else {
                        // show result
                        if (listView.getAdapter() != searchAdapter) {
                            listView.setAdapter(searchAdapter);
                        }
                        searchAdapter.filter(text.toString());
                        searchClearButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
            }

            @Override
            public void afterTextChanged(final Editable arg0) {
            }
        });
        // The search action is always consumed so the editor does not act further; the keyboard is
        // hidden only when a keyword has been typed.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                boolean ret = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(v.getText())) {
                        hideKeyboard();
                    }
                    ret = true;
                }
                return ret;
            }
        });


        // Loader and adapter must be built around this same instance, because the adapter reads
        // the lists the loader fills.
        friendSelection = new FriendListData();
        friendFetcher = new FriendListLoader(friendSelection);
        friendFetcher.setOnLoadListener(new FriendListLoader.OnLoadListener() {
            @Override
            public void onLoad(final boolean success, final FriendListData selection) {
                // Late callbacks after finish or onDestroy, when listAdapter is null, are ignored.
                if (!isFinishing() && listAdapter != null) {
                    // Success with zero items shows the no-friends state; a failure only hides the
                    // empty view and enables search if data already exists.
                    if (success) {
                        if (selection.getTotalCount() == 0) {
                            updateEmptyState(true);
                        } else {
                            listAdapter.notifyDataSetChanged();
                            updateEmptyState(false);
                        }
                    } else {
                        updateEmptyState(false);
                    }
                    // Progress is hidden in every branch once a load result arrives.
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        listAdapter = new FriendListAdapter(friendSelection);
        listView.setAdapter(listAdapter);
        // Toggles selection of the tapped item in either the full or the search list and keeps the
        // visible rows and share button in step.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                FriendListAdapter adapter = (FriendListAdapter) parent.getAdapter();

                if (adapter != null) {
                    // Header and loading rows carry no item, so taps on them are ignored before
                    // getItem is called.
                    int type = adapter.getItemViewType(position);
                    if (type == FriendListAdapter.VIEW_TYPE_HEADER || type == FriendListAdapter.VIEW_TYPE_MORE) {
                        return;
                    }

                    FriendItem item;
                    // Parent's adapter tells which list was tapped, since the same ListView shows
                    // either adapter.
                    if (adapter == listAdapter) {
                        item = (FriendItem)listAdapter.getItem(position);
                    } else {
                        item = (FriendItem)searchAdapter.getItem(position);
                    }

                    if (item != null) {
                        // Deselecting is always allowed; a new selection is allowed only while
                        // fewer than 99 are selected, so the 100th tap shows the limit message.
                        boolean checkable = item.selected ? true : friendSelection.getSelectedCount() < 99;
                        if (checkable) {
                            // 선택
                            boolean selected = friendSelection.toggleSelection(item);

                            // Checkbox and background of the tapped row are updated directly
                            // instead of refreshing the whole list.
                            FriendViewHolder holder = (FriendViewHolder) view.getTag();
                            holder.checkBox.setSelected(selected);
                            if(selected){
                                view.setBackgroundColor(getResources().getColor(R.color.shareDialog_common_pressed_color));
                            }else{
                                view.setBackgroundResource(0);
                            }

                            // 전체 갯수 갱신
                            updateShareButton();

                            // 즐찾여부 갱신
                            if (adapter == listAdapter && item != null && friendSelection.isFavorite(item)) {
                                // A favorite also appears in the friends section, so its second
                                // row may need redrawing to show the new check.
                                int otherPosition;
                                // Rows 1 to favoriteCount are the favorites section, so for
                                // favoriteCount 3, a tap at row 2 looks up the same item in
                                // friends, and a tap at row 9 looks up its row among favorites.
                                if (position <= friendSelection.getFavoriteCount()) {
                                    otherPosition = listAdapter.positionOfFriend(item);
                                } else {
                                    otherPosition = listAdapter.positionOfFavorite(item);
                                }

                                // List is refreshed only when the twin row is on screen; an
                                // off-screen row picks up the state from item.selected when it is
                                // bound later.
                                if (otherPosition != -1 && otherPosition >= parent.getFirstVisiblePosition() && otherPosition <= parent.getLastVisiblePosition()) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // 초과
                            showSelectionLimitExceededMessage();
                        }
                    }
                }
            }

            // Shown when a tap would push the selection past 99.
            private void showSelectionLimitExceededMessage() {
                if (toastView != null) {
                    toastView.setMessage(R.drawable.linetv_utility_icon_alert_red, R.string.Choice_exceed);
                    toastView.show();
                }
            }
        });

        // Sets the button to its disabled zero-selection state before anything loads.
        updateShareButton();

        // Must run after friendFetcher and progressBar are set, since loadFriends uses both.
        loadFriends();
    }
    /**
     * Requests the soft keyboard for the search field; startSearch posts this after focusing the
     * field.
     */
    private void showKeyboard() {
        if (searchText != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchText, 0);
        }
    }
    /**
     * Hides the soft keyboard using the search field's window token; does nothing if the field was
     * already released.
     */
    private void hideKeyboard() {
        if (searchText != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }
    /**
     * Views and data are nulled here so that late loader, share and click callbacks, which check
     * these fields for null, skip their work.
     */
    @Override
    protected void onDestroy() {
        clip = null;
        stationInfo = null;

        closeButton = null;

        listView = null;

        friendSelection = null;

        progressBar = null;
        shareButton = null;
        emptyView = null;
        listAdapter = null;

        searchText = null;
        searchHintHolder = null;
        searchKeywordHolder = null;
        searchClearButton = null;
        searchCancelButton = null;
        noResultView = null;

        searchAdapter = null;

        // Loader and toast view hold resources and are released explicitly before the references
        // are dropped.
        if (friendFetcher != null) {
            friendFetcher.release();
            friendFetcher = null;
        }

        if(toastView != null) {
            toastView.release();
            toastView = null;
        }
        super.onDestroy();
    }
    /**
     * Shows the selection count in the label, for example the label plus "(3)" for three
     * selections, and disables the button at zero.
     */
    private void updateShareButton() {
        if (friendSelection.getSelectedCount() > 0) {
            shareButton.setText(getString(R.string.Shared_Friends) + "(" + friendSelection.getSelectedCount() + ")");
            shareButton.setEnabled(true);
        } else {
            shareButton.setText(getString(R.string.Shared_Friends));
            shareButton.setEnabled(false);
        }
    }


    /**
     * Sends the selected ids for the station, or else for the clip, and finishes on success or
     * after the error dialog is closed.
     */
    private void shareToFriends() {
        progressBar.setVisibility(View.VISIBLE);

        // Collecting ids and starting the share happen off the UI thread; result handling is
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Activity may have finished before the thread runs, in which case nothing is
                // sent.
                if (!isFinishing() && progressBar != null) {
                    ArrayList<String> ids = friendSelection.getSelectedIds();
                    // Nothing selected means nothing to send, so only the progress is hidden.
                    if (ids == null || ids.size() == 0) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        String[] idArray = new String[ids.size()];
                        ids.toArray(idArray);

                        // Station data takes priority over the clip when both were passed in the
                        // intent.
                        if (stationInfo != null) {
                            // Station 공유
                            TimelineShareClient.share(idArray, stationInfo, new TimelineShareClient.ShareResultListener() {
                                @Override
                                public void onShareResult(final boolean success, final g error) {
                                    // Checked twice, here and inside the posted runnable, because
                                    // the activity can finish between posting and running.
                                    if (!isFinishing() && progressBar != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFinishing() && progressBar != null) {
                                                    progressBar.setVisibility(View.GONE);

                                                    // On success the caller sees RESULT_OK and the
                                                    // screen closes.
                                                    if (success) {
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    } else {
                                                        // Both the OK button and cancelling the dialog
                                                        // finish the screen, so after a failed share the
                                                        // user leaves without retrying here.
                                                        new AlertDialog.Builder(ShareChooseFriendActiviy.this)
                                                                .setTitle(R.string.Error)
                                                                .setMessage(R.string.Common_UnknowError)
                                                                .setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        finish();
                                                                    }
                                                                })
                                                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                                    @Override
                                                                    public void onCancel(DialogInterface dialog) {
                                                                        finish();
                                                                    }
                                                                })
                                                                .create()
                                                                .show();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // Same result handling as the station branch, with the clip model as
                            // the shared content.
                            TimelineShareClient.share(idArray, clip, new TimelineShareClient.ShareResultListener() {
                                @Override
                                public void onShareResult(final boolean success, final g error) {
                                    if (!isFinishing() && progressBar != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFinishing() && progressBar != null) {
                                                    progressBar.setVisibility(View.GONE);

                                                    if (success) {
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    } else {
                                                        new AlertDialog.Builder(ShareChooseFriendActiviy.this)
                                                                .setTitle(R.string.Error)
                                                                .setMessage(R.string.Common_UnknowError)
                                                                .setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        finish();
                                                                    }
                                                                })
                                                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                                    @Override
                                                                    public void onCancel(DialogInterface dialog) {
                                                                        finish();
                                                                    }
                                                                })
                                                                .create()
                                                                .show();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Skips a second request while one is running, so repeated retries do not start parallel
     * loads.
     */
    private void loadFriends() {
        if (!friendFetcher.isLoading()) {
            progressBar.setVisibility(View.VISIBLE);
            friendFetcher.load();
        }
    }

    /**
     * Shows the no-friends message when noFriends is true; otherwise hides it and enables search
     * only if any items are loaded.
     */
    private void updateEmptyState(final boolean noFriends) {
        if (noFriends) {
            // Retrying from the empty view simply calls loadFriends again.
            emptyView.showState(ErrorNotifyView.ViewState.COMMENT_WITHOUT_REFRESH, R.string.Shared_NoFriend, new ErrorNotifyView.RetryListener() {
                @Override
                public void onRetry() {
                    loadFriends();
                }
            });
            searchHintHolder.setEnabled(false);
        } else {
            emptyView.hide();
            if (friendSelection != null && friendSelection.getTotalCount() > 0) {
                searchHintHolder.setEnabled(true);
            } else {
                searchHintHolder.setEnabled(false);
            }
        }
    }
    /**
     * Opens the keyword bar only when there is something to search; the hint holder is also
     * disabled in that case.
     */
    private void startSearch() {
        if (friendSelection != null && friendSelection.getTotalCount() != 0) {
            if (searchAdapter == null) {
                searchAdapter = new SearchFriendAdapter();
            }
            // Clearing leftover text fires the text watcher, which puts the full list back before
            // a new search begins.
            if (!TextUtils.isEmpty(searchText.getText())) {
                searchText.setText(null);
            }

            searchHintHolder.setVisibility(View.GONE);
            searchKeywordHolder.setVisibility(View.VISIBLE);
            searchText.requestFocus();

            // Keyboard request is posted so it runs after the focus change above has been handled.
            searchText.post(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            });
        }
    }

    /**
     * Closes the keyword bar and always restores the full list, but leaves the typed keyword in
     * the field.
     */
    private void stopSearch() {
        searchKeywordHolder.setVisibility(View.GONE);
        searchHintHolder.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);

        hideKeyboard();

        if (listView.getAdapter() != listAdapter) {
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * Search mode is taken from the keyword bar's visibility rather than a separate flag.
     */
    private boolean isSearching() {
        return searchKeywordHolder.getVisibility() == View.VISIBLE;
    }

    /**
     * Back first leaves search mode and only closes the screen when no search is open.
     */
    @Override
    public void onBackPressed() {
        if (isSearching()) {
            stopSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Network-error notice used when the share button is pressed offline.
     */
    private void showToast() {
        if(toastView != null){
            toastView.setNetworkErrorMessage();
            toastView.show();
        }
    }

    /**
     * Reports a screen view each time the screen comes to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        AceClientManager.INSTANCE.sendScreenPageView("share_line_message");
    }

    /**
     * Flattens favorites, groups and friends into one list, each non-empty section starting with a
     * header row, plus a loading row when hasMore is set.
     */
    private class FriendListAdapter extends BaseAdapter {
        static final int VIEW_TYPE_FRIEND = 0;
        static final int VIEW_TYPE_MORE = 1;
        static final int VIEW_TYPE_HEADER = 2;

        /**
         * Data this adapter lays out; the subclass replaces it with its own filtered copy.
         */
        protected FriendListData selectionData;

        public FriendListAdapter(FriendListData selectionData) {
            this.selectionData = selectionData;
        }

        /**
         * One extra row is added for the trailing loading view while more data is expected.
         */
        @Override
        public int getCount() {
            return selectionData.hasMore ? selectionData.getRowCount() + 1 : selectionData.getRowCount();
        }

        @Override
        public Object getItem(int position) {
            return getFriendAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Dispatches on the row type; the three types match getViewTypeCount, so recycled views
         * are reused only for rows of the same type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rv = null;
            int type = getItemViewType(position);
            switch (type) {
                case VIEW_TYPE_FRIEND:
                    rv = getFriendView(convertView, position, parent);
                    break;
                case VIEW_TYPE_MORE:
                    // Loading row is built once and reused as is; it already shows its loading
                    // state.
                    if (convertView == null) {
                        MoreView view = new MoreView(ShareChooseFriendActiviy.this, false);
                        view.setItemLocation(ItemLocation.NO_BG);
                        view.setHeight(getResources().getDimensionPixelSize(R.dimen.ShareFriendMoreView_height));
                        view.showLoading();
                        rv = view;
                    } else {
                        rv = convertView;
                    }
                    break;
                case VIEW_TYPE_HEADER:
                    rv = getHeaderView(convertView, position, parent);
                    break;
            }
            return rv;
        }

        /**
         * Binds name, icon, check state and selected background from the item, resetting the
         * background so a recycled selected row does not stay highlighted.
         */
        private View getFriendView(View convertView, int position, ViewGroup parent) {
            View rv;
            if (convertView == null) {
                View view = LayoutInflater.from(ShareChooseFriendActiviy.this).inflate(R.layout.view_sharechoosefriendactivity_listitem, parent, false);
                view.setTag(new FriendViewHolder(view));

                rv = view;
            } else {
                rv = convertView;
            }

            // View holder is set on inflation, so every recycled friend row carries one.
            FriendViewHolder holder = (FriendViewHolder) rv.getTag();
            FriendItem item = getFriendAt(position);
            if (item != null) {
                holder.checkBox.setSelected(item.selected);
                holder.nameView.setText(item.name);
                ImageUtil.loadImage(ShareChooseFriendActiviy.this, item.getProfileImageUrl(), holder.iconView, R.drawable.linetv_snsshare_noimg_drawable, R.drawable.linetv_snsshare_noimg_drawable, ImageUtil.ImageType.NORMAL, false);
                if(item.selected){
                    rv.setBackgroundColor(getResources().getColor(R.color.shareDialog_common_pressed_color));
                }else{
                    rv.setBackgroundResource(0);
                }
            }

            return rv;
        }

        /**
         * Labels a header with its section name and size by walking the sections the same way
         * getItemViewType does.
         */
        private View getHeaderView(View convertView, int position, ViewGroup parent) {
            View rv;
            if (convertView == null) {
                rv = LayoutInflater.from(ShareChooseFriendActiviy.this).inflate(R.layout.view_sharechoosefriendactivity_headeritem, parent, false);
            } else {
                rv = convertView;
            }

            TextView nameView = (TextView) rv.findViewById(R.id.shareChooseFriendActivity_headeritem_name);
            int favoriteCount = selectionData.getFavoriteCount();
            int groupCount = selectionData.getGroupCount();
            int friendCount = selectionData.getFriendCount();
            // Header of a non-empty favorites section is row 0; for favoriteCount 2 the next
            // section's header is at row 3.
            if (favoriteCount > 0) {
                if (position < favoriteCount) {
                    nameView.setText(getString(R.string.Favorites) + " (" + favoriteCount + ")");
                    return rv;
                }
                // Skips the favorites section and its header, so 3 minus (2 + 1) gives 0, the
                // groups header.
                position -= (favoriteCount + 1);
            }

            if (groupCount > 0) {
                if (position < groupCount) {
                    nameView.setText(getString(R.string.Groups) + " (" + groupCount + ")");
                    return rv;
                }
                position -= (groupCount + 1);
            }

            if (friendCount > 0) {
                if (position < friendCount) {
                    nameView.setText(getString(R.string.Friends) + " (" + friendCount + ")");
                    return rv;
                }
            }

            // Reached only when the position is not a header row of any section.
            throw new IllegalArgumentException("Impossible header count");
        }

        /**
         * Each non-empty section takes count plus one rows, header first; with 2 favorites, no
         * groups and 3 friends, row 0 is a header, rows 1 and 2 are favorites, row 3 is a header
         * and rows 4 to 6 are friends.
         */
        @Override
        public int getItemViewType(int position) {
            int pos = position;

            // Row 5 in that example passes favorites since 5 is above 2, becomes 5 minus 3 = 2,
            // and lands on a friend row.
            if (selectionData.getFavoriteCount() > 0) {
                if (pos <= selectionData.getFavoriteCount()) {
                    return pos == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_FRIEND;
                }
                pos -= (selectionData.getFavoriteCount() + 1);
            }

            if (selectionData.getGroupCount() > 0) {
                if (pos <= selectionData.getGroupCount()) {
                    return pos == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_FRIEND;
                }
                pos -= (selectionData.getGroupCount() + 1);
            }

            if (selectionData.getFriendCount() > 0) {
                if (pos <= selectionData.getFriendCount()) {
                    return pos == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_FRIEND;
                }
            }

            // Only the last row, and only while hasMore is set, can be the loading row; any other
            // position past the sections throws.
            if (position == getCount() - 1 && selectionData.hasMore) {
                return VIEW_TYPE_MORE;
            }

            throw new IllegalArgumentException("Impossible type");
        }

        /**
         * Must cover the friend, more and header types declared above.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Maps a list row to its item using the same offsets as getItemViewType; in the example
         * above, row 4 becomes 4 minus 3 = 1 and returns friends.get(0). Callers pass only item
         * rows.
         */
        private FriendItem getFriendAt(int position) {
            int pos = position;
            if (selectionData.getFavoriteCount() > 0) {
                // Subtracting one skips the section header, so row 1 maps to index 0.
                if (pos - 1 < selectionData.getFavoriteCount()) {
                    return selectionData.favorites.get(pos - 1);
                }
                pos -= (selectionData.getFavoriteCount() + 1);
            }
            if (selectionData.getGroupCount() > 0) {
                if (pos - 1 < selectionData.getGroupCount()) {
                    return selectionData.groups.get(pos - 1);
                }
                pos -= (selectionData.getGroupCount() + 1);
            }
            if (selectionData.getFriendCount() > 0) {
                if (pos - 1 < selectionData.getFriendCount()) {
                    return selectionData.friends.get(pos - 1);
                }
            }
            return null;
        }

        /**
         * Row of an item within the friends section, after the favorites and groups blocks and the
         * friends header, or -1 when absent.
         */
        public int positionOfFriend(FriendItem item) {
            int pos = 0;
            if (selectionData.getFavoriteCount() > 0) {
                pos += (selectionData.getFavoriteCount() + 1);
            }
            if (selectionData.getGroupCount() > 0) {
                pos += (selectionData.getGroupCount() + 1);
            }
            if (selectionData.getFriendCount() > 0) {
                if (selectionData.friends.contains(item)) {
                    return pos + selectionData.friends.indexOf(item) + 1;
                }
            }
            return -1;
        }

        /**
         * Row of an item within the favorites section, which starts right after header row 0, or
         * -1 when absent.
         */
        public int positionOfFavorite(FriendItem item) {
            if (selectionData.getFavoriteCount() > 0) {
                if (selectionData.favorites.contains(item)) {
                    return selectionData.favorites.indexOf(item) + 1;
                }
            }
            return -1;
        }
    }

    /**
     * Search variant that lists only groups and friends whose names contain the keyword, and
     * highlights each match in the names.
     */
    private class SearchFriendAdapter extends FriendListAdapter {
        private String filterText;
        private int highlightColor;

        /**
         * Starts with its own empty FriendListData so filtering never changes the full list's
         * lists.
         */
        public SearchFriendAdapter() {
            super(new FriendListData());

            highlightColor = getResources().getColor(R.color.SearchActivity_keyword_highlight_color);
        }

        /**
         * Rebuilds the filtered lists from friendSelection and toggles the no-result view;
         * matching ignores case using English lowercasing.
         */
        public void filter(final String keyword) {
            // Same keyword in another case skips refiltering, but the no-result view below is
            // still refreshed.
            if (filterText == null || !filterText.equalsIgnoreCase(keyword)) {
                filterText = keyword.toLowerCase(Locale.ENGLISH);

                // Filtered lists hold the same FriendItem objects as the full list, so a selection
                // made in search shows up in the full list too.
                if (friendSelection.getGroupCount() > 0) { // Groups
                    selectionData.groups = new ArrayList<FriendItem>();
                    for (FriendItem group : friendSelection.groups) {
                        if (!TextUtils.isEmpty(group.name) && group.name.toLowerCase(Locale.ENGLISH).contains(filterText)) {
                            selectionData.groups.add(group);
                        }
                    }
                }
                if (friendSelection.getFriendCount() > 0) { // Friends
                    selectionData.friends = new ArrayList<FriendItem>();
                    for (FriendItem friend : friendSelection.friends) {
                        if (!TextUtils.isEmpty(friend.name) && friend.name.toLowerCase(Locale.ENGLISH).contains(filterText)) {
                            selectionData.friends.add(friend);
                        }
                    }
                }
                // Refresh follows both rebuilds so the list reads the new sections together.
                notifyDataSetChanged();
            }

            // Shows the no-result view when neither section matched anything.
            if (selectionData.getTotalCount() == 0) {
                noResultView.setVisibility(View.VISIBLE);
            } else {
                noResultView.setVisibility(View.GONE);
            }
        }

        /**
         * Binds the row as usual, then re-renders friend names with every keyword match colored.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            View rv;
            // An empty keyword is kept out of the loop below, where a zero-length match would
            // never move startIndex forward.
            if (type == VIEW_TYPE_FRIEND && !TextUtils.isEmpty(filterText)) {
                rv = super.getView(position, convertView, parent);

                FriendViewHolder holder = (FriendViewHolder) rv.getTag();
                String nameText = holder.nameView.getText().toString();

                Spannable spannable = new SpannableString(nameText);
                int startIndex = 0;
                String lowerName = nameText.toLowerCase(Locale.ENGLISH);
                // Scans for non-overlapping matches; for name "Anna" and keyword "an", a span
                // covers 0 to 2, the search resumes at 2, finds none and stops.
                while (startIndex != -1 && startIndex < nameText.length()) {
                    int keywordIndex = lowerName.indexOf(filterText, startIndex);
                    if (keywordIndex >= 0) {
                        startIndex = keywordIndex + filterText.length();
                        spannable.setSpan(new ForegroundColorSpan(highlightColor), keywordIndex, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // No further match sets startIndex to -1, which ends the loop.
                        startIndex = keywordIndex;
                    }
                }
                holder.nameView.setText(spannable);
            } else {
                rv = super.getView(position, convertView, parent);
            }
            return rv;
        }
    }

    /**
     * Caches the row's checkbox, icon and name views in the row tag so binding and tap handling
     * skip repeated lookups.
     */
    private class FriendViewHolder {
        public View checkBox;
        public NetworkImageView iconView;
        public TextView nameView;

        public FriendViewHolder(View convertView) {
            checkBox = convertView.findViewById(R.id.shareChooseFriendActivity_listitem_check);
            iconView = (NetworkImageView)convertView.findViewById(R.id.shareChooseFriendActivity_listitem_icon);
            nameView = (TextView)convertView.findViewById(R.id.shareChooseFriendActivity_listitem_name);
        }
    }
}
