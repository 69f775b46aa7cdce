/*
 * Drives a search screen with two modes chosen by intent extras: free-text keyword search and tag
 * search. Typing feeds an auto-complete request. While the box is empty, a before-search fragment
 * shows data from a zipped ad, keyword-rank and recent-keyword fetch. Submitting a keyword zips
 * four searches (live, station, channel and clip) into one SearchResultModel held in searchResult,
 * which the tab pager adapter or the no-result list then renders; tag mode fills the same model
 * from a single tag response. Paging calls from the result fragments reuse the keyword or tag id
 * stored in searchResult. Rx jobs sit in a keyed map so each kind runs once at a time, and each is
 * disposed in onDestroy, after which the main subscribers see the null map and stop.
 */
package com.linecorp.linetv.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.core.ResultCode;
import com.linecorp.advertise.family.support.AdLoader;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.BaseActivity;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.BottomNotification;
import com.linecorp.linetv.common.ui.ErrorNotifyView;
import com.linecorp.linetv.common.ui.LineTvViewPagerWithTab;
import com.linecorp.linetv.common.ui.PageTabView;
import com.linecorp.linetv.common.util.ActivityLaunchUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.common.util.ViewUtil;
import com.linecorp.linetv.end.common.EntryPoint;
import com.linecorp.linetv.end.common.LVProgressBar;
import com.linecorp.linetv.main.ClipClickListener;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipResult;
import com.linecorp.linetv.clipmodel.LADmListItemModel;
import com.linecorp.linetv.clipmodel.LADmListModel;
import com.linecorp.linetv.clipmodel.LADmPlatformModel;
import com.linecorp.linetv.clipmodel.TagSearchResult;
import com.linecorp.linetv.initinfo.InitInfo;
import com.linecorp.linetv.badge.SearchResult;
import com.linecorp.linetv.badge.KeywordRank;
import com.linecorp.linetv.badge.KeywordRankList;
import com.linecorp.linetv.main.response.LiveListResponse;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.localdb.SearchKeywordList;
import com.linecorp.linetv.channel.StationHomeList;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.network.client.api2.ApiResponse;
import com.linecorp.linetv.network.client.api2.ModelCallback2;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.network.client.facade.SearchFacade;
import com.linecorp.linetv.search.before.BeforeSearchFragment;
import com.linecorp.linetv.search.viewmodel.SearchChannelLiveData;
import com.linecorp.linetv.search.viewmodel.SearchPeopleLiveData;
import com.linecorp.linetv.search.viewmodel.SearchPlaylistLiveData;
import com.linecorp.linetv.search.viewmodel.SearchResultLiveData;
import com.linecorp.linetv.search.viewmodel.SearchTagLiveData;
import com.linecorp.linetv.search.viewmodel.SearchVideoLiveData;
import com.linecorp.linetv.ad.SectionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the callback target for the before-search fragment (keyword picks, focus requests) and
 * for the result fragments (paging, tab-title clicks and tag clicks).
 */
public class SearchActivity extends BaseActivity implements
		BeforeSearchFragment.Callback,
		SearchResultFragment.SearchResultCallback
{
	/**
	 * Keys into the requests map. Each key names one kind of job, so a second request of that kind
	 * is refused while the first is still running. Tag loads use the literal "tag_search" instead
	 * of a constant.
	 */
	private static String SEARCH_RESULT_KEY = "search_result";
	private static String CLIP_KEY = "clip";
	private static String CHANNEL_KEY = "channel";
	private static String SEARCH_BEFORE_KEY = "REQUEST_SEARCH_BEFORE";

	private EditText inputBox;
	private TextWatcher inputWatcher;
	private View cancelButton;
	private View hiddenFocus;
	private View backButton;
	private LVProgressBar progressBar;
	private TextView tagKeywordView;

	// Auto complete
	private boolean autoCompleteEnabled;
	private ListView autoCompleteList;
	private AutoCompleteAdapter autoCompleteAdapter;

	private ErrorNotifyView errorNotifier;
	private LineTvViewPagerWithTab tabPager;
	private RecyclerView noResultList;
	private SearchResultPagerAdapter tabAdapter;
	private SearchResultAdapter searchAdapter;
	/**
	 * Set by the two-argument tab callback when the already-selected tab is selected again. The
	 * next one-argument callback then clears it instead of loading an extra page, so that
	 * following call is consumed once.
	 */
	private boolean tabSelectSuppressed = false;

	private SearchResultModel searchResult;
	/**
	 * Disposables of running Rx requests, keyed by SEARCH_RESULT_KEY, CLIP_KEY, CHANNEL_KEY,
	 * SEARCH_BEFORE_KEY or "tag_search". It is set to null in onDestroy, and the main result
	 * subscribers check for null first and return, which is how late responses are dropped.
	 */
	private HashMap<String, io.reactivex.disposables.Disposable> requests = new HashMap<>();
	/**
	 * Holds the handle returned by SearchFacade.requestAutoComplete under "autoComplete". Here the
	 * handle is only passed back to cancelSearchCall or compared by identity.
	 */
	private HashMap<String, Object> autoCompleteRequests = new HashMap<>();
	private BottomNotification messageNotifier = null;
	private boolean pendingFirstLoad = true;
	/**
	 * Set just before the code itself writes text into inputBox. The watcher's next auto-complete
	 * call consumes it: the adapter gets the keyword, but no suggestion request is sent, since a
	 * search follows immediately.
	 */
	private boolean autoCompleteTextPending = false;
	private boolean isTagSearch = false;
	private int tagId = 0;
	private String tagName = null;

	private AdContent searchBeforeBanner = null;
	private ArrayList<KeywordRank> searchBeforeChannels = new ArrayList<>();
	private ArrayList<String> searchBeforeKeywords = new ArrayList<>();
	/**
	 * Tri-state, where null means not yet decided. toggleBeforeFragment computes it from
	 * searchBeforeKeywords only while it is null. The success path of requestSearchBefore and
	 * setSuggestionsEmpty overwrite it.
	 */
	private Boolean suggestionsEmpty = null;

	/**
	 * Fixed at construction. buildLadBanner matches it, ignoring case, against each banner
	 * platform type.
	 */
	private final String deviceType = ScreenUtils.getTablet() ? "TABLET" : "PHONE";

	//region Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final String keyword = getIntent().getStringExtra("com.linecorp.linetv.KEYWORD");
		setContentView(R.layout.activity_search);

		isTagSearch = getIntent().getBooleanExtra("com.linecorp.linetv.IS_TAG_SEARCH", false);
		tagId = getIntent().getIntExtra("com.linecorp.linetv.TAG_ID", 0);
		tagName = getIntent().getStringExtra("com.linecorp.linetv.TAG_NAME");

		// Picks the first screen state. A keyword without tag mode opens results. Tag mode without
		// a keyword opens tag results. Every other mix (neither, or both) falls back to input; for
		// example, KEYWORD "news" with IS_TAG_SEARCH true gives SEARCH_INPUT.
		if (!TextUtils.isEmpty(keyword) && !isTagSearch) {
			screenState = ScreenState.SEARCH_RESULT;
		} else if (TextUtils.isEmpty(keyword) && isTagSearch) {
			screenState = ScreenState.TAG_RESULT;
		} else {
			screenState = ScreenState.SEARCH_INPUT;
		}

		// Bind views
		this.inputBox = (EditText) findViewById(R.id.SearchActivity_inputbox);
		this.hiddenFocus = findViewById(R.id.SearchActivity_hidden_focus);
		this.cancelButton = findViewById(R.id.SearchActivity_btn_cancel);
		this.backButton = findViewById(R.id.SearchActivity_btn_back);
		// Back sends the click event for whichever screen is active, tag or input, then finishes.
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isTagSearch) {
					NetworkManager.events.tagScreen().header().new BackClick().send();
				}
				else {
					NetworkManager.events.inputScreen().header().new BackClick().send();
				}

				finish();
			}
		});
		this.tagKeywordView = (TextView) findViewById(R.id.SearchActivity_tag_keyword);
		this.errorNotifier = new ErrorNotifyView((ViewStub) findViewById(R.id.SearchActivity_ErrorNotify_stub));
		this.noResultList = (RecyclerView) findViewById(R.id.SearchActivity_no_result_recyclerview);

		// Adapter for the no-result list. Tablets lay clips out in two columns and phones in one.
		// Clip taps go to errorListener.
		this.searchAdapter = new SearchResultAdapter(
				new SearchResultAdapter2.Builder()
						.setContext(this)
						.setClipListener(errorListener)
						.setGridColumns(ScreenUtils.getTablet() ? 2 : 1)
						.build());
		this.noResultList.setAdapter(this.searchAdapter);
		this.noResultList.setLayoutManager(new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false));
		this.noResultList.addItemDecoration(new SearchItemDecoration(this.searchAdapter));

		this.tabPager = (LineTvViewPagerWithTab) findViewById(R.id.SearchActivity_tab_pager);
		// Keeps up to five pages on each side of the current one attached, so switching between
		// tabs keeps each tab's fragment and what it has loaded.
		this.tabPager.setOffscreenPageLimit(5);
		this.tabPager.setTabChainStyle(0);
		this.tabPager.setTabHorizontalPadding(0);
		this.tabAdapter = new SearchResultPagerAdapter(getSupportFragmentManager(), isTagSearch);
		this.tabPager.setAdapter(this.tabAdapter);
		this.tabPager.setParentOnMenuTabClickListener(new PageTabView.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int newPosition, boolean alreadySelected) {
				if(tabAdapter == null){
					return;
				}
				// Reselecting the current tab reloads it through loadPage and arms
				// tabSelectSuppressed. A fresh selection does nothing in this overload.
				SearchResultFragment fragment = tabAdapter.getOrCreateFragment(newPosition);
				if(fragment == null){
					return;
				}

				if(alreadySelected){
					fragment.loadPage(newPosition);
					tabSelectSuppressed = alreadySelected;
				}
			}

			@Override
			public void onTabSelected(int position)
			{
				// Loads the extra page for a newly shown tab unless the reselect flag is armed. In
				// that case this one call is skipped and the flag is reset.
				if (!tabSelectSuppressed) {
					SearchResultFragment fragment = tabAdapter.getOrCreateFragment(position);
					if (fragment != null) {
						fragment.loadExtraPage(position);
					}
				} else {
					tabSelectSuppressed = false;
				}
			}
		});

		this.tabPager.setParentOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int position) {}
		});

		InitInfo initInfo = ClientLifecycle.INSTANCE.getInitInfo();
		// A missing InitInfo disables auto-complete. autoCompleteList and its adapter then stay
		// null, so each use of them checks autoCompleteEnabled, either directly or in its caller.
		this.autoCompleteEnabled = initInfo == null ? false : initInfo.searchAutoComplete;
		if(this.autoCompleteEnabled)
		{
			this.autoCompleteList = (ListView) findViewById(R.id.SearchActivity_autocomplete_listview);
			this.autoCompleteAdapter = new AutoCompleteAdapter(this);
			this.autoCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					String text = autoCompleteAdapter.getItemText(position);
					// Marks the following setText as programmatic, so the watcher doesn't start a
					// new suggestion request for the picked text.
					autoCompleteTextPending = true;
					inputBox.setText(text);
					NetworkManager.events.inputScreen().inputArea().new AutoCompleteClick().send();
					performSearch(text, SearchSource.AUTO_COMPLETE);

				}
			});
			this.autoCompleteList.setAdapter(this.autoCompleteAdapter);
		}

		// Init variables
		this.searchResult = new SearchResultModel();
		this.progressBar = (LVProgressBar) findViewById(R.id.SearchActivity_progress);

		// Trying do init with given keyword
		if (!TextUtils.isEmpty(keyword))
		{
			// Posted, so it runs after onCreate returns. By then the text watcher below is
			// attached, and setText goes through it with autoCompleteTextPending set. The null
			// check covers a post that runs after onDestroy has cleared inputBox.
			inputBox.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(inputBox == null){
						return;
					}
					autoCompleteTextPending = true;
					inputBox.setText(keyword);
					refreshInputButtons();
					performSearch(keyword, SearchSource.DEFAULT);
				}
			});
		}
		else
		{
			inputBox.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(inputBox == null){
						return;
					}
					inputBox.requestFocus();
					refreshInputButtons();
				}
			});

		}

		// Bind handlers
		inputWatcher = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			// On every edit, it first updates the cancel button, the before fragment and the list
			// visibility. With auto-complete on, an empty box then cancels the pending suggestion
			// request and shows the before fragment, and non-empty text requests suggestions for
			// it. With auto-complete off, only the buttons refresh.
			@Override
			public void afterTextChanged(Editable s)
			{
				refreshInputButtons();

				if(autoCompleteEnabled)
				{
					Editable text = inputBox.getText();

					if(TextUtils.isEmpty(text))
					{
						requestAutoComplete(null);
						toggleBeforeFragment(View.VISIBLE);
					}
					else
					{
						requestAutoComplete(text.toString());
					}
				}

			}
		};
		// Attached after the posted runnables are queued but before they run, so the initial
		// setText of a passed keyword still passes through this watcher.
		inputBox.addTextChangedListener(inputWatcher);

		inputBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the IME search action with non-empty text starts a search and consumes the
				// event. Any other action, or an empty box, returns false so the default handling
				// still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					if (v.getText() != null && v.getText().length() > 0)
					{
						NetworkManager.events.inputScreen().inputArea().new SearchClick().send();
						performSearch(v.getText().toString(), SearchSource.DEFAULT);
						return true;
					}
				}
				return false;
			}
		});
		inputBox.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Gaining focus always moves back to the input state and logs it. It also
				// re-requests suggestions for text already in the box, so the list matches the
				// current text again.
				if (hasFocus)
				{
					screenState = ScreenState.SEARCH_INPUT;
					logScreenState(screenState);
					refreshInputButtons();

					Editable text = inputBox.getText();
					if(!TextUtils.isEmpty(text) && autoCompleteEnabled)
					{
						requestAutoComplete(text.toString());
					}
				}
			}
		});

		inputBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkManager.events.inputScreen().inputArea().new InputClick().send();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing the text runs the watcher. That hides the cancel button and, with
				// auto-complete on, cancels any pending suggestion request and shows the before
				// fragment.
				inputBox.setText("");
				inputBox.requestFocus();

				NetworkManager.events.inputScreen().inputArea().new ClearClick().send();
			}
		});

		final View contentView = findViewById(R.id.content_view);
		this.messageNotifier = new BottomNotification((ViewStub) contentView.findViewById(R.id.SearchActivity_message_notification));

		// Results of this fetch land in the before-fragment container through
		// toggleBeforeFragment.
		findViewById(R.id.SearchActivity_before_fragment).post(() -> requestSearchBeforeLater());

		// With tagId 0, neither setTagMode nor the load runs, even when IS_TAG_SEARCH was set.
		if (isTagSearch && tagId != 0) {
			setTagMode(isTagSearch);
			loadTagResults(tagId, 1);
		}

		ViewUtil.expandTouchArea(this.backButton, this.cancelButton);

		// The status bar colour is set only on API 23 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			setStatusBarColor(Color.parseColor("#f3f3f3"));
		}
    }

	// Runs once the before-search container has been laid out.
	private void requestSearchBeforeLater() {
		requestSearchBefore();
	}

	/**
	 * Armed by onPause, so the next onResume logs the current screen again. It starts false, so
	 * the first resume after onCreate logs nothing here.
	 */
	private boolean pendingStateRefresh = false;
	@Override
	protected void onResume()
	{
		super.onResume();


		if (this.pendingStateRefresh)
		{
			logScreenState(screenState);
			this.pendingStateRefresh = false;
		}

		// Reports the current state before registering, so a change that happened while paused is
		// handled even though the listener was detached. onPause removes the listener again.
		this.networkListener.onNetworkStateChanged(NetworkUtil.getState());
		NetworkUtil.addListener(this.networkListener);
	}

	@Override
	protected void onPause()
	{
		NetworkUtil.removeListener(this.networkListener);
		this.pendingStateRefresh = true;
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Listeners are detached before the fields are nulled, since the watcher and the focus
		// listener read inputBox.
		this.inputBox.removeTextChangedListener(inputWatcher);
		this.inputBox.setOnEditorActionListener(null);
		this.inputBox.setOnFocusChangeListener(null);
		this.cancelButton.setOnClickListener(null);
		this.tabAdapter.destroy();
		this.tabPager.setVisibility(View.GONE);

		// Each stored job has dispose() called on it before the map is dropped.
		for (io.reactivex.disposables.Disposable r : this.requests.values())
		{
			if (r != null)
			{
				r.dispose();
			}
		}

		this.requests.clear();
		// The subscribers' guards test for this null, not for an empty map.
		this.requests = null;

		this.autoCompleteRequests.clear();
		// The callback in loadAutoCompleteList checks this map for null and returns.
		this.autoCompleteRequests = null;

		// The list and adapter exist only when auto-complete was enabled in onCreate.
		if (this.autoCompleteEnabled)
		{
			this.autoCompleteList.setOnItemClickListener(null);
			this.autoCompleteList.setAdapter(null);
			this.autoCompleteList = null;
			this.autoCompleteAdapter = null;
		}

		this.inputWatcher = null;
		this.inputBox = null;
		this.cancelButton = null;
		this.errorNotifier = null;
		this.hiddenFocus = null;
		this.progressBar = null;
		this.tagKeywordView = null;
		this.searchResult = null;

		super.onDestroy();
	}
	//endregion

    //region Callbacks
	@Override
	public SearchResultModel getSearchResult()
	{
		return this.searchResult;
	}

	@Override
	public void loadMoreChannels(SearchResultModel searchResultModel)
	{
		// Tag mode pages through loadTagTab, which shares the single "tag_search" key with
		// loadTagResults and clears searchResult.loading when done. Keyword mode uses its own
		// channel key and channelLoading flag; for example, channelListPage 2 requests page 3.
		if(isTagSearch){
			searchResult.loading = true;
			int nextPage = (searchResult.channelListPage + 1);
			int currentTagId = searchResult.tagId;
			loadTagTab("CHANNEL", nextPage);
		}
		else {
			searchResult.channelLoading = true;
			requestChannelPage(this.searchResult.channelListPage + 1);
		}
	}

	@Override
	public void loadMorePlaylists(SearchResultModel searchResultModel)
	{
		// Playlists are paged only through the tag endpoint, whatever the mode. For example,
		// playlistPageIndex 1 asks loadTagTab for page 2.
		searchResult.loading = true;
		int nextPage = (searchResult.playlistPageIndex + 1);
		int currentTagId = searchResult.tagId;
		loadTagTab("PLAYLIST", nextPage);

	}

	@Override
	public void loadMoreVideos(SearchResultModel searchResultModel)
	{
		// Same split as loadMoreChannels, using the clip page, CLIP_KEY and clipLoading in keyword
		// mode.
		if(isTagSearch) {
			searchResult.loading = true;
			int nextPage = (searchResult.clipResultPage + 1);
			int currentTagId = searchResult.tagId;
			loadTagTab("CLIP", nextPage);

		}
		else {
			searchResult.clipLoading = true;
			requestClipPage(this.searchResult.clipResultPage + 1);
		}
	}

	@Override
	public void onTitleClick(int res_id)
	{
		// Tab positions differ by mode. Channel is tab 1 in both modes. Video is tab 3 in tag
		// mode, after playlist at 2, and tab 2 in keyword mode. The playlist branch always logs
		// the tag-screen event.
		if (res_id == R.string.Search_Channel)
		{
			if(isTagSearch) {
				NetworkManager.events.tagScreen().tabs().new ChannelTabClick().send();
			} else {
				NetworkManager.events.resultScreen().tabs().new ChannelTabClick().send();
			}
			this.tabPager.selectItem(1, true);
		}
		else if (res_id == R.string.Search_Video)
		{
			if(isTagSearch) {
				NetworkManager.events.tagScreen().tabs().new VideoTabClick().send();
				this.tabPager.selectItem(3, true);
			} else {
				NetworkManager.events.resultScreen().tabs().new VideoTabClick().send();
				this.tabPager.selectItem(2, true);
			}

		}
		else if(res_id == R.string.Search_Playlist) {
			NetworkManager.events.tagScreen().tabs().new PlaylistTabClick().send();
			this.tabPager.selectItem(2, true);
		}
	}

	@Override
	public void onTagClick(int tabIndex)
	{
		// Only positive values load. The value is passed on as the tag id, and every tab reloads
		// from page 1.
		if(tabIndex > 0){
			NetworkManager.events.tagScreen().tabs().new TagClick().send();
			loadTagResults(tabIndex, 1);
		}
	}
	//endregion

	@Override
	public void onKeywordSelected(String keyword, SearchSource source)
	{
		// Same order as an auto-complete pick: set the flag, fill the box, then search. The
		// caller's source is passed on so the result log records where the search came from.
		autoCompleteTextPending = true;
		inputBox.setText(keyword);
		performSearch(keyword, source);
	}

	@Override
	public void onInputFocusRequested() {
		if (inputBox == null) {
			return;
		}

		// Posted, so the focus request and the soft keyboard happen after the current message
		// finishes. focusInputBox checks inputBox again, since onDestroy may run first.
		inputBox.post(() -> focusInputBox());
	}

	private void focusInputBox() {
		if (inputBox == null) {
			return;
		}

		inputBox.requestFocus();
		showKeyboard();
	}

//---------- private area ----------

	//region private
    private void toggleBeforeFragment(int visibility) {
		// Tag mode never shows the before fragment, so both directions do nothing there.
		if (isTagSearch)
		{
			return;
		}

		if (visibility == View.VISIBLE)
		{
			// Adds a fragment only when none with this tag exists, so repeated VISIBLE calls don't
			// stack instances. A fragment already shown keeps the banner, channels and keywords it
			// was created with.
			if (getSupportFragmentManager().findFragmentByTag(BeforeSearchFragment.class.getSimpleName()) 
					== null)
			{
				if (suggestionsEmpty == null) {
					suggestionsEmpty = searchBeforeKeywords.isEmpty();
				}
				androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.SearchActivity_before_fragment, 
						BeforeSearchFragment.newInstance(
								searchBeforeBanner,
								searchBeforeChannels,
								searchBeforeKeywords, 
								suggestionsEmpty), 
						BeforeSearchFragment.class.getSimpleName());
				transaction.commit();
			}
		}
		else
		{
			// Once a fragment with the before-search tag exists, removes whichever fragment is in
			// the container, found by id.
			if (getSupportFragmentManager().findFragmentByTag(BeforeSearchFragment.class.getSimpleName())
					!= null)
			{
				androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.SearchActivity_before_fragment));
				transaction.commit();
			}
		}
	}

	private void refreshInputButtons()
	{
		CharSequence text = inputBox.getText();
		// Non-empty text shows the cancel button and the suggestion list, and hides the before
		// fragment. Empty text hides both, and leaves the before fragment as it was.
		if (text != null && text.length() > 0)
		{
			cancelButton.setVisibility(View.VISIBLE);
			toggleBeforeFragment(View.GONE);
		}
		else
		{
			cancelButton.setVisibility(View.GONE);
		}

		if(autoCompleteEnabled)
		{
			if(text != null && text.length() > 0)
			{
				autoCompleteList.setVisibility(View.VISIBLE);
			}
			else
			{
				autoCompleteList.setVisibility(View.GONE);
			}
		}
	}

	private void showProgress(boolean addIfNotFound)
	{
		// True shows the progress bar and false hides it.
		if(addIfNotFound)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Takes the window token from inputBox, so it needs inputBox to be non-null.
		imm.hideSoftInputFromWindow(inputBox.getApplicationWindowToken(), 0);
	}
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(inputBox, 0);
    }

	private void setTagMode(boolean tagMode)
	{
		if (tagMode)
		{
			// The tag label replaces the input box. An empty TAG_NAME leaves the label's current
			// text, which loadTagResults later replaces with the tag name from the response.
			this.inputBox.setVisibility(View.GONE);
			this.tagKeywordView.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(tagName)){
				this.tagKeywordView.setText(tagName);
			}
			hideKeyboard();
		}
		else {
			this.inputBox.setVisibility(View.VISIBLE);
			this.tagKeywordView.setVisibility(View.GONE);
		}

	}

	//endregion

	//region Search data Fetcher
	private void requestSearchBefore()
	{

		LineLog.debug("End_SearchActivity", "requestSearchBefore()");
        // requests is null only after onDestroy, so a posted call arriving then does nothing.
        if (requests == null) {
            // Activity is about to finish.
            return;
        }
		// check if request is in progress
		io.reactivex.disposables.Disposable requestedJob = requests.get(SEARCH_BEFORE_KEY);

		// A job counts as running while its disposable is stored and not disposed. Callbacks
		// remove their own entry, so only an active job blocks this fetch.
		if (requestedJob != null && !requestedJob.isDisposed())
		{
			LineLog.debug("End_SearchActivity", "request cancelled. - request already in progress.");
			return;
		}

		// zip waits for one value from each source and hands them over in order: the ad pair, the
		// keyword ranks, then the recent keywords. Each failure path inside the ad source emits a
		// (false, null) pair rather than an error.
		io.reactivex.disposables.Disposable requestBefore = io.reactivex.Observable.zip(requestSearchLad(),
				SearchFacade.INSTANCE.getKeywordRanks(),
				SearchFacade.INSTANCE.getRecentKeywords(),
				new io.reactivex.functions.Function3<Pair<Boolean, AdContent>, ApiResponse<KeywordRankList>, SearchKeywordList,
						kotlin.Triple<AdContent, ArrayList<KeywordRank>, ArrayList<String>>>()
				{
					@Override
					public kotlin.Triple<AdContent, ArrayList<KeywordRank>, ArrayList<String>> apply(Pair<Boolean, AdContent> ad, ApiResponse<KeywordRankList> keywordRanks, SearchKeywordList keywords) throws Exception
					{
						// Copies the ranks into a fresh list and falls back to empty lists, so the
						// fragment receives non-null channel and keyword lists. For example, a
						// response with no body yields an empty channel list.
						ArrayList<KeywordRank> channels = new ArrayList<>();
						if (keywordRanks != null && keywordRanks.body != null
								&& keywordRanks.body.body != null && keywordRanks.body.body.keywordRanks != null)
						{
							for (int i = 0; i < keywordRanks.body.body.keywordRanks.size(); ++i)
							{
								channels.add(keywordRanks.body.body.keywordRanks.get(i));
							}
						}

						ArrayList<String> keywordList = new ArrayList<>();
						if (keywords != null && keywords.keywords != null)
						{
							keywordList = keywords.keywords;
						}

						return new kotlin.Triple<>(ad.second, channels, keywordList);
					}
				})
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.functions.Consumer<kotlin.Triple<AdContent, ArrayList<KeywordRank>, ArrayList<String>>>()
				{
					@Override
					public void accept(kotlin.Triple<AdContent, ArrayList<KeywordRank>, ArrayList<String>> result) throws Exception
					{
						if (requests == null) {
							return;
						}
						try {
							requests.remove(SEARCH_BEFORE_KEY);
							searchBeforeBanner = result.getFirst();
							searchBeforeChannels = result.getSecond();
							searchBeforeKeywords = result.getThird();

							// The fragment is shown only if the screen is still in the input state
							// when the data arrives; otherwise it is removed. suggestionsEmpty is
							// refreshed from the new keywords only in the shown case.
							if (screenState == ScreenState.SEARCH_INPUT)
							{
								suggestionsEmpty = searchBeforeKeywords.isEmpty();
								toggleBeforeFragment(View.VISIBLE);
							} else {
								toggleBeforeFragment(View.GONE);
							}
						} catch (Exception e) {
							LineLog.releaseError("End_SearchActivity", "requestSearchBefore() onSuccess", e);
						}
					}
				},
				new io.reactivex.functions.Consumer<Throwable>()
				{
					@Override
					public void accept(Throwable throwable) throws Exception
					{
						if (requests == null) {
							return;
						}

						try {
							requests.remove(SEARCH_BEFORE_KEY);

							// A failed fetch removes the fragment instead of showing it empty.
							toggleBeforeFragment(View.GONE);
						} catch (Exception e) {
							LineLog.releaseError("End_SearchActivity", "requestSearchBefore() onError", e);
						}
					}
				});
		requests.put(SEARCH_BEFORE_KEY, requestBefore);
	}

	private io.reactivex.Observable<Pair<Boolean, AdContent>> requestSearchLad()
	{
		LineLog.debug("End_SearchActivity", "requestSearchLADm()");
		// Fetches the banner slot list, then switches to the main thread before buildLadBanner,
		// which reads isFinishing and sets up the ad loader there.
		return SearchFacade.INSTANCE.getLadmList()
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.flatMap(response -> buildLadBanner(response));
	}

	private io.reactivex.ObservableSource<Pair<Boolean, AdContent>> buildLadBanner(ApiResponse<LADmListModel> response) throws Exception
	{
		LineLog.debug("End_SearchActivity", "requestSearchLADmModel() - accept(" + response + ")");
		// A failed, errored or missing slot list leads to an empty key, which loadLadBanner turns
		// into an immediate (false, null) pair.
		if (!isFinishing() && response != null && response.header != null && response.body != null
				&& !response.header.isFailure() && !response.body.hasError() && response.body.body.getLadmAds() != null)
		{
			JsonModelList<LADmPlatformModel> platformList = new JsonModelList<>();
			// The first item whose type is SEARCHINPUT_BANNER, compared ignoring case, supplies
			// the platform list. Later items of that type are ignored.
			for (LADmListItemModel item : response.body.body.getLadmAds())
			{
				if ("SEARCHINPUT_BANNER".equalsIgnoreCase(item.type))
				{
					platformList = item.platforms;
					break;
				}
			}

			if (platformList.isEmpty())
			{
				return loadLadBanner("");
			}

			// Picks the first platform whose type matches this device. For example, on a tablet
			// with platforms PHONE then TABLET, the TABLET entry's adUnitId is used; with only
			// PHONE, the key is empty.
			for (LADmPlatformModel platform : platformList)
			{
				if (deviceType.equalsIgnoreCase(platform.type))
				{
					return loadLadBanner(platform.adUnitId);
				}
			}
			return loadLadBanner("");

		}
		else
		{
			return loadLadBanner("");
		}
	}

	private io.reactivex.Observable<Pair<Boolean, AdContent>> loadLadBanner(String resourceKey){
		// The ad is fetched only when zip subscribes, once per subscription.
		return io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<Pair<Boolean, AdContent>>) e -> fetchLadAds(resourceKey, e));
	}

    /**
     * Where a search came from. performSearch stores it while the search runs and passes it to the
     * result log.
     */
    public enum SearchSource {
        DEFAULT,
        AUTO_COMPLETE,
        HISTORY,
        RANKING,
    }

    private void fetchLadAds(String resourceKey, io.reactivex.ObservableEmitter<Pair<Boolean, AdContent>> e) throws Exception {
        try {
            // An empty key skips the ad loader and emits the no-ad pair at once.
            if (TextUtils.isEmpty(resourceKey))
            {
                e.onNext(new Pair<>(false, (AdContent) null));
                return;
            }

            AdLoader adLoader = new AdLoader(resourceKey);
            adLoader.setListener(new AdLoader.AdLoadListener()
            {
                @Override
                public void onAdLoaded(ResultCode resultCode, List<AdContent> list)
                {
                    LineLog.debug("End_SearchActivity", "requestSearchLADm() - loadResult(" +
                            resultCode + ", " + list);
                    // Every non-success code reports AdFailure with the code's name and emits the
                    // no-ad pair, so zip still gets its first value.
                    if (resultCode != ResultCode.SUCCESS)
                    {
                        LineLog.releaseMessage("End_SearchActivity",
                                "requestSearchLADm() - result message = " + resultCode.getDescription());
                        NetworkManager.events.inputScreen().banner().new AdFailure(resultCode.name()).send();

                        e.onNext(new Pair<>(false, (AdContent) null));
                        return;
                    }

                    // Only the first returned content is used. An empty or null list is logged and
                    // reported as AdEmpty.
                    if (list != null && !list.isEmpty())
                    {
                        e.onNext(new Pair<>(true, list.get(0)));
                    }
                    else
                    {
                        LineLog.releaseMessage("End_SearchActivity",
                                "requestSearchLADm() - contents is empty");

                        NetworkManager.events.inputScreen().banner().new AdEmpty().send();

                        e.onNext(new Pair<>(false, (AdContent) null));
                    }
                }
            });

            NetworkManager.events.inputScreen().banner().new AdRequest().send();

            // Requests one ad. The AdRequest event is sent before load, so it comes before the
            // listener's failure or empty events.
            adLoader.load(1);
        } catch (Exception ee) {
            // Exceptions during setup or loading also emit the no-ad pair instead of an error.
            LineLog.releaseThrowable("End_SearchActivity", ee);
            e.onNext(new Pair<>(false, (AdContent) null));
        }
    }

	private void performSearch(String string_keyword, SearchSource source)
	{
		if (string_keyword == null)
		{
			return;
		}

		// Trims the keyword and turns newlines into spaces. A keyword that is blank after this
		// stops here with no UI change; for example, "  drama\nkorea " becomes "drama korea".
		final String keyword = string_keyword.trim().replace('\n', ' ');
		if (TextUtils.isEmpty(keyword))
		{
			return;
		}

		// The keyboard, progress bar, before fragment and suggestion list all change before the
		// in-progress check below. A second submit during a running search therefore still gets
		// this UI state, while its request is skipped.
		hideKeyboard();
		showProgress(true);
        toggleBeforeFragment(View.GONE);

        if(autoCompleteEnabled)
		{
			this.autoCompleteList.setVisibility(View.GONE);
		}
		// check if request is in progress
		io.reactivex.disposables.Disposable requestedJob = requests.get(SEARCH_RESULT_KEY);

		if (requestedJob != null && !requestedJob.isDisposed())
		{
			LineLog.debug("End_SearchActivity", "request cancelled. - request already in progress.");
			return;
		}

		// Held while this request runs. The result handler resets it to DEFAULT, so a retry
		// started later from the error view or the network listener reads DEFAULT.
		searchSource = source;

		// All four searches use page 1, and zip emits once every one has answered, so the slowest
		// call sets the delay.
		io.reactivex.disposables.Disposable requestResults = io.reactivex.Observable.zip(searchLive(keyword, 1),
				searchStation(keyword),
				searchChannel(keyword, 1),
				searchClip(keyword, 1),
				new io.reactivex.functions.Function4<ApiResponse<LiveListResponse>, ApiResponse<StationHomeList>, ApiResponse<ChannelListResponse>, ApiResponse<ClipResult>, SearchResultModel>()
				{
					@Override
					public SearchResultModel apply(ApiResponse<LiveListResponse> channelInfo,
															  ApiResponse<StationHomeList> playlistInfo,
															  ApiResponse<ChannelListResponse> channelSearchResult,
															  ApiResponse<ClipResult> clipSearchResult) throws Exception
					{
						SearchResultModel model = buildResultModel(channelInfo, playlistInfo, channelSearchResult, clipSearchResult);

						// channelTitle carries the searched keyword, used later for clip and
						// channel paging, retries and the no-result retry.
						model.channelTitle = keyword;

						return model;
					}
				})
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.functions.Consumer<SearchResultModel>()
				{
					@Override
					public void accept(SearchResultModel model) throws Exception
					{
						if (requests == null) {
							return;
						}

						requests.remove(SEARCH_RESULT_KEY);

						// When hasAllResults() is true, the error state is shown and the new model
						// is dropped. searchResult keeps the previous model, and that previous
						// model is what is passed to sendSearchResultLog below.
						if(model.hasAllResults()){
							showErrorState(model.countryExcluded, model.channelTitle);
						}else {
							searchResult = model;
							showSearchResult();
						}

						// Hiding the progress bar and sending the result log happen on both the
						// result path and the error path.
						showProgress(false);
						SearchResultModel searchResultModel = searchResult;
						SearchFacade.INSTANCE.sendSearchResultLog(searchResultModel, source);

						searchSource = SearchSource.DEFAULT;

						// Refreshes the cached recent keywords after each search, so a newly
						// created before fragment gets the updated list. A null list clears the
						// cache in place.
						SearchFacade.INSTANCE.getRecentKeywords().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<SearchKeywordList>()
						{
							@Override
							public void accept(SearchKeywordList searchKeywordList) throws Exception
							{
								if(searchKeywordList != null && searchKeywordList.keywords != null) {
									searchBeforeKeywords = searchKeywordList.keywords;
								} else {
									searchBeforeKeywords.clear();
								}
							}
						});
					}
				});

		requests.put(SEARCH_RESULT_KEY, requestResults);
		// Sent only after the request is registered, with the keyword as given, before trimming.
		SearchFacade.INSTANCE.sendSearchQueryLog(string_keyword);
	}

	private SearchResultModel buildResultModel(ApiResponse<LiveListResponse> channelInfo,
			ApiResponse<StationHomeList> playlistInfo,
			ApiResponse<ChannelListResponse> channelSearchResult,
			ApiResponse<ClipResult> clipSearchResult)
	{
		// Each of the four responses is checked on its own. On success, its live-data holder, data
		// and total go into the model and its failed flag is cleared. Otherwise only its failed
		// flag is set.
		SearchResultModel resultModel = new SearchResultModel();

		// receive channelInfo
		if(channelInfo.header.isSuccess() && !channelInfo.body.hasError()){
			resultModel.setLiveData(new SearchChannelLiveData());
			resultModel.setLiveList(channelInfo.body.body, 1);
			resultModel.setVideoCount(channelInfo.body.body.total);
			resultModel.liveFailed = false;
		}
		else {
			resultModel.liveFailed = true;
		}

		// receive playlist search result
		if(playlistInfo.header.isSuccess() && !playlistInfo.body.hasError()){
			resultModel.setLiveData(new SearchPlaylistLiveData());
			resultModel.setStationList(playlistInfo.body.body);
			resultModel.setPlaylistCount(playlistInfo.body.body.total);
			resultModel.stationFailed = false;
		}
		else {
			resultModel.stationFailed = true;
		}

		if(channelSearchResult.header.isSuccess() && !channelSearchResult.body.hasError()){
			resultModel.setLiveData(new SearchResultLiveData());
			resultModel.setChannelList(channelSearchResult.body.body, 1);
			resultModel.setChannelCount(channelSearchResult.body.body.total);
			resultModel.channelFailed = false;
		}
		else {
			resultModel.channelFailed = true;
		}

		if(clipSearchResult.header.isSuccess() && !clipSearchResult.body.hasError()){
			resultModel.setLiveData(new SearchVideoLiveData());
			resultModel.setClipResult(clipSearchResult.body.body, 1);
			resultModel.setTotalCount(clipSearchResult.body.body.total);
			resultModel.clipFailed = false;
		}
		else {
			resultModel.clipFailed = true;
		}

		// countryExcluded is read from the clip response header alone, and only when hasAllResults
		// holds. showErrorState uses it to choose the IP message.
		if(resultModel.hasAllResults()){
			resultModel.countryExcluded = clipSearchResult.body != null
					&& clipSearchResult.body.header != null
					&& clipSearchResult.body.header.code != null
					&& clipSearchResult.body.header.code.equals(ApiResult.ResultCode.LINE_TV_COUNTRY_NOT_EXPOSURE_EXCEPTION);
		}

		return resultModel;
	}


	private void loadTagResults(final int tagId, int page) {
		// Same UI preparation as performSearch: hide the keyboard, show progress, and hide the
		// before fragment and suggestion list.
		hideKeyboard();
		showProgress(true);
		toggleBeforeFragment(View.GONE);

		if (autoCompleteEnabled) {
			this.autoCompleteList.setVisibility(View.GONE);
		}

		final SearchResultModel tagModel = new SearchResultModel();
		io.reactivex.Observable tagResult = searchTag(tagId, page);

		// check if request is in progress
		io.reactivex.disposables.Disposable requestedJob = requests.get("tag_search");
		// Shares the "tag_search" key with loadTagTab, so a running tab page load blocks a new tag
		// load, and the reverse.
		if(requestedJob != null && !requestedJob.isDisposed())
		{
			LineLog.debug("End_SearchActivity", "request cancelled. - request already in progress.");
			return;
		}

		io.reactivex.disposables.Disposable requestResults = tagResult.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.functions.Consumer<ApiResponse<TagSearchResult>>()
				{
					@Override
					public void accept(ApiResponse<TagSearchResult> tagResponse) throws Exception
					{
						if (requests == null) {
							return;
						}

						requests.remove("tag_search");

						if(isFinishing()){
							return;
						}

						// Fills all three tabs at the given page, plus the related tags, from one
						// response. tagId is stored so later loadTagTab calls page the same tag.
						if(tagResponse.header.isSuccess() && !(tagResponse.body.hasError())){
							SearchResultLiveData channelData = new SearchResultLiveData();
							tagModel.setLiveData(channelData);
							tagModel.setChannelList(tagResponse.body.body.channelResult, page);
							tagModel.setChannelCount(tagResponse.body.body.channelResult.totalCount);

							SearchPeopleLiveData playlistData = new SearchPeopleLiveData();
							tagModel.setLiveData(playlistData);
							tagModel.setPlaylistPage(tagResponse.body.body.playlistResult, page);
							tagModel.setCurrentPage(tagResponse.body.body.playlistResult.totalCount);

							SearchVideoLiveData videoData = new SearchVideoLiveData();
							tagModel.setLiveData(videoData);
							tagModel.setClipResult(tagResponse.body.body.clipResult, page);
							tagModel.setTotalCount(tagResponse.body.body.clipResult.totalCount);

							SearchTagLiveData tagData = new SearchTagLiveData();
							tagData.setData(tagResponse.body.body.relatedTags, tagResponse.body.body.tagName);
							tagModel.setTagLiveData(tagData);
							tagModel.setTags(tagResponse.body.body.relatedTags);

							tagModel.tagFailed = false;
							tagModel.tagId = tagId;
							tagModel.channelTitle = tagResponse.body.body.tagName;
							// The label shows the tag name from the response, replacing the
							// TAG_NAME extra.
							tagKeywordView.setText(tagModel.channelTitle);
							searchResult = tagModel;
							showSearchResult();
						}
						else {
							// On failure the empty model still replaces searchResult, but the
							// result view isn't refreshed. Progress is hidden either way.
							tagModel.tagFailed = true;
							searchResult = tagModel;
						}

						showProgress(false);
					}
				});

		requests.put("tag_search", requestResults);
	}


	private void loadTagTab(final String tab, final int page) {
		// Pages one tab of the current tag. The tab name picks the endpoint and decides which part
		// of the response is merged into searchResult.
		io.reactivex.Observable tagResult = searchTagByType(searchResult.tagId, tab, page);

		// check if request is in progress
		io.reactivex.disposables.Disposable requestedJob = requests.get("tag_search");
		if(requestedJob != null && !requestedJob.isDisposed())
		{
			LineLog.debug("End_SearchActivity", "request cancelled. - request already in progress.");
			return;
		}

		io.reactivex.disposables.Disposable requestResults = tagResult.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.functions.Consumer<ApiResponse<TagSearchResult>>()
				{
					@Override
					public void accept(ApiResponse<TagSearchResult> tagResponse) throws Exception
					{
						if (requests == null) {
							return;
						}

						requests.remove("tag_search");

						if(isFinishing()){
							return;
						}

						try {
							if (tagResponse.header.isSuccess() &&
									!(tagResponse.body.hasError())) {
								// Only the requested part is merged. A tab name outside these
								// three leaves the model's lists unchanged but still marks
								// success.
								switch (tab) {
									case "CHANNEL":

										searchResult.setChannelList(tagResponse.body.body.channelResult, page);
										break;
									case "PLAYLIST":
										searchResult.setPlaylistPage(tagResponse.body.body.playlistResult, page);
										break;
									case "CLIP":
										searchResult.setClipResult(tagResponse.body.body.clipResult, page);
										break;
								}
								searchResult.tagFailed = false;
							} else {
								searchResult.tagFailed = true;
							}

							if(!isFinishing()) {
								// Passes true, like the clip and channel page loaders;
								// showSearchResult passes false.
								tabAdapter.updateResult(searchResult, true);
							}
							// Cleared after the adapter update. The loadMoreChannels, loadMorePlaylists
							// and loadMoreVideos handlers set it before paging.
							searchResult.loading = false;
						} catch (Exception e)
						{
							LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
						}
					}
				});

		requests.put("tag_search", requestResults);
	}

	/**
	 * The mapping follows the combine function's parameter order: live, then station, then
	 * channel, then clip.
	 */
	private io.reactivex.Observable searchLive(final String keyword, final int page)
	{
		return SearchFacade.INSTANCE.searchLive(keyword, page);
	}

	private io.reactivex.Observable searchStation(String keyword){
		return SearchFacade.INSTANCE.searchStation(keyword);
	}

	private io.reactivex.Observable searchChannel(final String keyword, final int page)
	{
		return SearchFacade.INSTANCE.searchChannel(keyword, page);
	}

	private io.reactivex.Observable searchClip(final String keyword, final int page){
		return SearchFacade.INSTANCE.searchClip(keyword, page);
	}

	private io.reactivex.Observable searchTag(int tagId, int page){
		return SearchFacade.INSTANCE.searchTag(tagId, page);
	}

	private io.reactivex.Observable searchTagByType(int tagId, String tab, int page){
		return SearchFacade.INSTANCE.searchTagByType(tagId, tab, page);
	}
	private void showSearchResult(){
		if (isFinishing()) {
			return;
		}

		this.tabAdapter.updateResult(searchResult, false);
		// An empty keyword result switches to the no-result list. In tag mode, an empty result
		// still shows the tab pager.
		if (searchResult.isEmpty() && !isTagSearch) {
			screenState = ScreenState.RESULT_NONE;
			showSearchHome();
		} else {
			if(!isTagSearch) {
				screenState = ScreenState.SEARCH_RESULT;
			} else {
				screenState = ScreenState.TAG_RESULT;
			}
			toggleBeforeFragment(View.GONE);
			if (this.autoCompleteEnabled) {
				this.autoCompleteList.setVisibility(View.GONE);
			}
			this.noResultList.setVisibility(View.GONE);
			this.errorNotifier.hide();
			this.tabPager.setVisibility(View.VISIBLE);
			// Moving focus to the hidden view takes it off inputBox. The next tap on the box then
			// fires the focus listener and returns to the input state.
			this.hiddenFocus.requestFocus();
		}

		logScreenState(screenState);

	}

	private void showErrorState(boolean needToRefreshIP, final String keyword) {
		// The retry reads searchSource when it fires, not when the error was shown.
		final ErrorNotifyView.RetryListener retryListener = new ErrorNotifyView.RetryListener() {
			@Override
			public void onRetry() {
				if (errorNotifier != null) {
					errorNotifier.hide();
				}

				performSearch(keyword, searchSource);
			}
		};

		// Chooses the message: no network first, then the country-excluded case, then a generic
		// data error. All three retry the same keyword.
		if (NetworkUtil.getState() != NetworkUtil.NetworkState.Available) {
			errorNotifier.showState(ErrorNotifyView.ViewState.ERROR_MODE, R.string.Common_NoNetwork, retryListener);
		} else if (needToRefreshIP) {
			errorNotifier.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_REFRESH_MODE, R.string.IP_NotAvailable, retryListener);
		} else {
			errorNotifier.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_RETRY_AND_REFRESH, R.string.Common_DataError, retryListener);
		}

		toggleBeforeFragment(View.GONE);

		if (this.tabPager != null) {
			this.tabPager.setVisibility(View.GONE);
		}

		if (this.noResultList != null) {
            noResultList.setVisibility(View.GONE);
		}

		if (this.autoCompleteEnabled) {
			this.autoCompleteList.setVisibility(View.GONE);
		}

		// Takes focus off inputBox, as showSearchResult does, so tapping the box later re-enters
		// the input state.
		hiddenFocus.requestFocus();
	}

	private void requestAutoComplete(String keyword)
	{
		LineLog.debug("End_SearchActivity", "requestAutoCompleteText - " + keyword);
		// A pending flag means the text came from code. The adapter only records the keyword and
		// the flag is consumed, with no cancel and no request.
		if(this.autoCompleteTextPending)
		{
			this.autoCompleteAdapter.setKeyword(keyword);
			this.autoCompleteAdapter.notifyDataSetChanged();

			this.autoCompleteTextPending = false;
			return;
		}

		// The previous suggestion job is always taken out and handed to cancelSearchCall, even
		// when the new keyword is empty. Clearing the box therefore still ends the earlier
		// request.
		Object requestedJob = this.autoCompleteRequests.remove("autoComplete");
		if(requestedJob != null)
		{
			SearchFacade.INSTANCE.cancelSearchCall(requestedJob);
		}

		if(TextUtils.isEmpty(keyword))
		{
			return;
		}

		loadAutoCompleteList(requestedJob, keyword);
	}

	private void loadAutoCompleteList(final Object requestedJob, final String keyword)
	{
		// A one-slot array lets the callback compare against the handle from requestAutoComplete,
		// which is known only after that call returns.
		final Object[] job = new Object[1];
		job[0] = SearchFacade.INSTANCE.requestAutoComplete(keyword, new ModelCallback2<SearchResult>()
		{
			@Override
			public void onResponse(com.linecorp.linetv.network.client.api2.ResultCode res, SearchResult searchResult)
			{
				LineLog.debug("End_SearchActivity", "requestAutoCompleteText - onLoadModel res:" +
						res + " model:" + searchResult);
                // Null means onDestroy ran. The finishing and null checks below stop work on a
                // list or adapter that has been torn down.
                if (autoCompleteRequests == null) {
                    return;
                }
				if(isFinishing() || autoCompleteList ==  null || autoCompleteAdapter == null)
                {
                    return;
                }
				// Removes the map entry only if it still holds this request's handle, so a newer
				// request's handle survives an older response.
				if (autoCompleteRequests.get("autoComplete") == job[0])
				{
					autoCompleteRequests.remove("autoComplete");
				}
				// The suggestions are applied whenever the response succeeds, together with the
				// keyword this request was made for.
				if (res.isSuccess() && searchResult != null)
				{
					autoCompleteAdapter.setModel(searchResult, keyword);
				}
			}
		});
		autoCompleteRequests.put("autoComplete", job[0]);
	}

	private void requestClipPage(final int page)
	{
		// Pages clips for the keyword kept in searchResult.channelTitle. If a clip page is already
		// loading, this call is dropped, and clipLoading stays set until the running request's
		// callback clears it.
		io.reactivex.Observable tagResult = searchClip(this.searchResult.channelTitle, page);

		io.reactivex.disposables.Disposable requestedJob = requests.get(CLIP_KEY);
		if(requestedJob != null && !requestedJob.isDisposed())
		{
			LineLog.debug("End_SearchActivity", "request cancelled. - request already in progress.");
			return;
		}

		io.reactivex.disposables.Disposable requestResults = tagResult.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.functions.Consumer<ApiResponse<ClipResult>>()
				{
					@Override
					public void accept(ApiResponse<ClipResult> response) throws Exception
					{
						if (requests == null) {
							return;
						}

						requests.remove(CLIP_KEY);

						if(isFinishing()){
							return;
						}
						try {
							if (response.header.isSuccess() && !(response.body.hasError())) {
								searchResult.setClipResult(response.body.body, page);
								searchResult.clipFailed = false;
							} else {
								searchResult.clipFailed = true;
							}

							if(!isFinishing()) {
								tabAdapter.updateResult(searchResult, true);
							}
							// Cleared after the adapter update, on success and on failure alike,
							// so the next load-more call can ask again.
							searchResult.clipLoading = false;
						} catch (Exception e)
						{
							LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
						}
					}
				});

		requests.put(CLIP_KEY, requestResults);
	}

	private void requestChannelPage(final int page)
	{
		// Same flow as requestClipPage, using the channel endpoint, CHANNEL_KEY and
		// channelLoading.
		io.reactivex.Observable tagResult = searchChannel(this.searchResult.channelTitle, page);

		io.reactivex.disposables.Disposable requestedJob = requests.get(CHANNEL_KEY);
		if(requestedJob != null && !requestedJob.isDisposed())
		{
			LineLog.debug("End_SearchActivity", "request cancelled. - request already in progress.");
			return;
		}

		io.reactivex.disposables.Disposable requestResults = tagResult.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.functions.Consumer<ApiResponse<ChannelListResponse>>()
				{
					@Override
					public void accept(ApiResponse<ChannelListResponse> response) throws Exception
					{
						if (requests == null) {
							return;
						}

						requests.remove(CHANNEL_KEY);

						if(isFinishing()){
							return;
						}
						try {
							if (response.header.isSuccess() &&
									!(response.body.hasError())) {
								searchResult.setChannelList(response.body.body, page);
								searchResult.channelFailed = false;

							} else {
								searchResult.channelFailed = true;
							}
							if(!isFinishing()) {
								tabAdapter.updateResult(searchResult, true);
							}
							searchResult.channelLoading = false;
						} catch (Exception e)
						{
							LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
						}
					}
				});

		requests.put(CHANNEL_KEY, requestResults);
	}

	private void showSearchHome()
	{
		// Keyword mode only. Shows every result type in the single no-result list, and hides the
		// pager, the error view and the before fragment.
		if(!isTagSearch) {
			new ErrorNotifyView.RetryListener()
			{

				@Override
				public void onRetry()
				{
					performSearch(searchResult.channelTitle, searchSource);
				}
			};

			this.noResultList.setVisibility(View.VISIBLE);

			this.searchAdapter.setSearchResult(this.searchResult, SearchResultType.ALL, false);

			this.errorNotifier.hide();
			toggleBeforeFragment(View.GONE);
			this.tabPager.setVisibility(View.GONE);
			this.hiddenFocus.requestFocus();
		}
	}

	//endregion

    //region Log
    private void logScreenState(ScreenState displayingState) {
		if (displayingState == null) {
			return;
		}

		// Maps each state to a page-view name. SEARCH_INPUT and RESULT_NONE also send an analytics
		// screen event, and RESULT_NONE reuses the result page name for its mode.
		switch (displayingState) {
			case SEARCH_INPUT:
				AceClientManager.INSTANCE.sendScreenPageView("search_input");
				AnalyticsTracker.INSTANCE.sendEvent(new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.SEARCH_INPUT));
				break;
			case SEARCH_RESULT:
				AceClientManager.INSTANCE.sendScreenPageView("search_result");
				break;
			case TAG_RESULT:
				AceClientManager.INSTANCE.sendScreenPageView("tag_result");
				break;
			case RESULT_NONE:
				if (isTagSearch) {
					AceClientManager.INSTANCE.sendScreenPageView("tag_result");
				}
				else {
					AceClientManager.INSTANCE.sendScreenPageView("search_result");
				}

				AnalyticsTracker.INSTANCE.sendEvent(new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.SEARCH_RESULT_NONE));
				break;
		}
	}
    //endregion //Log

	// NetworkListener
	private NetworkUtil.NetworkStateListener networkListener = new NetworkUtil.NetworkStateListener()
	{
		// Last state seen, null before the first call, so the direct call from onResume counts as
		// a change.
		NetworkUtil.NetworkState previousState;
		@Override
		public void onNetworkStateChanged(final NetworkUtil.NetworkState state)
		{
			if(messageNotifier != null){
				// The no-network banner shows only when every connection check fails, captive
				// network included. keepVisible makes the show and the hide each run once per
				// transition rather than on every callback.
				if(!NetworkUtil.isMobileConnected() && !NetworkUtil.isConnected() && !NetworkUtil.isWifiConnected() && !(NetworkUtil.captiveNetwork)){
					if(!messageNotifier.isKeepVisible()) {
						messageNotifier.showNoNetwork();
						messageNotifier.setKeepVisible(true);
					}
				}
				else {
					if(messageNotifier.isKeepVisible()) {
						messageNotifier.hideIfShown();
						messageNotifier.setKeepVisible(false);
					}
				}
			}

			if (state == NetworkUtil.NetworkState.Available)
			{
				// Re-runs the last keyword only on a change to Available while the error view is
				// visible and a keyword is known. For example, after a no-network error,
				// reconnecting turns a non-Available state into Available, so the search restarts
				// once.
				if (previousState != state && searchResult != null &&
						!TextUtils.isEmpty(searchResult.channelTitle) &&
						errorNotifier != null && errorNotifier.getVisibility() ==
						View.VISIBLE) {
					if (errorNotifier != null) {
						errorNotifier.hide();
					}
					performSearch(searchResult.channelTitle, searchSource);
				}
			}
			previousState = state;
		}
	};

    /**
     * Read by logScreenState. Set in onCreate, on input focus and in showSearchResult.
     */
    private enum ScreenState {
        SEARCH_INPUT,
        SEARCH_RESULT,
        TAG_RESULT,
        RESULT_NONE,
	}

	/**
	 * Clip taps in the no-result list open the clip's end screen with the search entry point.
	 */
	ClipClickListener errorListener = new ClipClickListener() {
		@Override
		public void onMainClipClick(SectionType section, ClipInfo clipInfo, int position) {
			ActivityLaunchUtil.launchEndTopActivity(SearchActivity.this, clipInfo, EntryPoint.SEARCH_ACTIVITY, 5000);
		}
	};

    /**
     * Set at construction, before onCreate picks the real starting state.
     */
    private ScreenState screenState = ScreenState.SEARCH_INPUT;
	private SearchSource searchSource = SearchSource.DEFAULT;

	/**
	 * Lets callers override the empty-suggestions flag. Passing null makes toggleBeforeFragment
	 * compute it again the next time it adds the fragment.
	 */
	public void setSuggestionsEmpty(Boolean be) {
		this.suggestionsEmpty = be;
	}
}
