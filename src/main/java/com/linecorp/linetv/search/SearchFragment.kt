/*
 * Runs a leanback search screen that shows a keyword list beside a grid of channel results. Typed
 * text is debounced on mHandler. loadQuery then clears both adapters and does one of two things:
 * for an empty query it reloads search history, otherwise it zips an autocomplete request with
 * page one of the channel search and fills both adapters on the main thread. Further pages are
 * fetched when the grid presenter reports its last line visible, while hasMore and
 * mCurrentResultPage track paging. Running requests are kept in mDisposableList under two keys, so
 * a new search can cancel old ones and onDestroy can dispose them.
 */
package com.linecorp.linetv.search

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter

import com.linecorp.linetv.R
import com.linecorp.linetv.channel.ChannelHomeActivity
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.model.ModelListener
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.model.common.JsonModelList
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.model.linetv.SearchContentModel
import com.linecorp.linetv.model.linetv.SearchPagingContentListModel
import com.linecorp.linetv.model.linetv.etc.SearchHistoryModel
import com.linecorp.linetv.network.GASender
import com.linecorp.linetv.network.NClicksCode
import com.linecorp.linetv.network.client.dispatcher.LVSearchApiRequestDispatcher
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import com.linecorp.linetv.search.autocomplete.SearchAutoCompleteItemView
import com.linecorp.linetv.search.autocomplete.SearchAutoCompletePresenter
import com.linecorp.linetv.search.autocomplete.SearchAutoCompleteVerticalGridPresenter
import com.linecorp.linetv.search.result.SearchChannelResultPresenter
import com.linecorp.linetv.search.result.SearchChannelResultVerticalGridPresenter
import androidx.leanback.widget.SpeechOrbView

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.HashMap

class SearchFragment : SearchSupportFragment(), SearchSupportFragment.SearchResultProvider {

    /**
     * When true, a cancelled voice recognition returns focus to the speech orb if no results are
     * shown; see onActivityResult.
     */
    private val FINISH_ON_RECOGNIZER_CANCELED = true

    /**
     * Request code matched in onActivityResult to pick out the speech recognizer's result.
     */
    private val REQUEST_SPEECH = 0x00000010

    private var mSearchResultsAdapter: ArrayObjectAdapter? = null

    private var mAutoCompleteKeywordAdapter: ArrayObjectAdapter? = null

    /**
     * Query whose results are currently loaded; compared with newQuery so the debounced runnable
     * skips a search for unchanged text.
     */
    private var mQuery: String? = null

    /**
     * Latest text from onQueryTextChange, waiting for the debounce delay before being loaded.
     */
    private var newQuery: String? = null

    /**
     * Set after a first-page response to whether the channel list held any item; hasResults also
     * needs the adapter to be non-empty.
     */
    private var mResultsFound = false

    /**
     * Maximum number of channel results to page through; requestSearchResultMore divides it by the
     * page size to get the last page allowed.
     */
    private val SEARCH_RESULT_COUNT_MAX = ConnInfoManager.getLineTvSearchChannelMaxSizeTV()

    private val SEARCH_RESULT_COUNT_PER_PAGE = ConnInfoManager.getLineTvSearchChannelPageSizeTV()

    internal var verticalGridPresenter: SearchChannelResultVerticalGridPresenter

    internal var verticalGridAutoCompletePresenter: SearchAutoCompleteVerticalGridPresenter

    private val SEARCH_QUERY_WAITING_TIME = 300L

    /**
     * Tracks running Rx requests under REQUEST_SEARCH_RESULT and REQUEST_CHANNEL_RESULT, so one of
     * each is kept and a newer request can dispose the older.
     */
    private var mDisposableList: HashMap<String, Disposable>? = HashMap()

    private val REQUEST_CHANNEL_RESULT = "REQUEST_CHANNEL_RESULT"
    private val REQUEST_SEARCH_RESULT = "REQUEST_SEARCH_RESULT"

    companion object {
        internal val TAG = SearchFragment::class.java.simpleName

        const val SEARCH_AUTO_COMPLETE_KEYWORD_COLUMN_NUM = 1

        const val SEARCH_RESULT_COLUMN_NUM = 3

        val LINETV_TV_PERMISSION_REQUEST_RECORD_AUDIO = 1000

    }

    /**
     * Asks for the next page only while the last response reported hasMore;
     * requestSearchResultMore also drops the call if a page request is still running or the page
     * cap is passed.
     */
    private val onChannelResultLastLineVisibleListener =
            object : SearchChannelResultVerticalGridPresenter.OnLastLineVisibleListener {
                override fun onLastLineVisible() {
                    if (hasMore) {
                        requestSearchResultMore(mCurrentResultPage + 1)
                    }
                }
            }

    /**
     * Keeps the focused grid position so item clicks can report which slot was chosen.
     */
    private val onChannelResultItemSelectedListener =
            object : SearchChannelResultVerticalGridPresenter.OnItemSelectedListener {
                override fun onItemSelected(item: Any?, selectedPosition: Int) {
                    mCurrentResultSelectedPosition = selectedPosition
                }
            }

    init {
        verticalGridPresenter = SearchChannelResultVerticalGridPresenter(onChannelResultLastLineVisibleListener, onChannelResultItemSelectedListener, 0, false)
        verticalGridAutoCompletePresenter = SearchAutoCompleteVerticalGridPresenter(0, false)
        // Shows both dims, then hides the top one on the first keyword and the bottom one on the
        // last. With 5 keywords, position 0 hides the top dim and position 4 hides the bottom;
        // with one keyword both are hidden. A null adapter counts as size 0, so no position
        // matches the last-item check.
        verticalGridAutoCompletePresenter.setOnItemSelectedListener(object : SearchAutoCompleteVerticalGridPresenter.OnItemSelectedListener {
            override fun onItemSelected(selectedPosition: Int) {
                if (DEBUG) AppLogManager.d(TAG, "selected position = $selectedPosition, itemSize = " +
                        "${mAutoCompleteKeywordAdapter?.size()}")
                setTopDimVisibility(View.VISIBLE)
                setBottomDimVisibility(View.VISIBLE)

                if (selectedPosition == 0) {
                    setTopDimVisibility(View.GONE)
                }

                if (selectedPosition == (mAutoCompleteKeywordAdapter?.size() ?: 0) - 1) {
                    setBottomDimVisibility(View.GONE)
                }
            }
        })
    }

    /**
     * Page number of the last channel page added; reset to 1 by requestSearchResult and raised
     * only when a later page is added.
     */
    private var mCurrentResultPage = 1

    /**
     * Whether the server reported more channel pages; a failed page response yields an empty
     * model, which sets this false and stops further paging.
     */
    private var hasMore = false

    private var mCurrentResultSelectedPosition = 0

    private var subKeywordTitle: TextView? = null

    /**
     * Records how the current search started; a non-default value makes the result callback move
     * focus into the result grids, and it is reset to DEFAULT after each successful response.
     */
    private var searchType = SearchType.DEFAULT

    // runs the latest typed query once typing has paused for SEARCH_QUERY_WAITING_TIME
    private val searchQueryRunnable = Runnable {
        AppLogManager.d(TAG, "searchQueryRunnable mQuery = $mQuery, newQuery = $newQuery")
        if (newQuery != mQuery) {
            mQuery = newQuery
            loadQuery(mQuery)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogManager.d(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        mSearchResultsAdapter = ArrayObjectAdapter(SearchChannelResultPresenter(context!!))
        // Picking a keyword puts its text into the search bar. The search is then tagged
        // AUTO_COMPLETE when the list heading reads the related-keyword label, or HISTORY
        // otherwise. requestSearchResult's callback reads the tag later for the stats log and
        // focus handling.
        mAutoCompleteKeywordAdapter = ArrayObjectAdapter(SearchAutoCompletePresenter(View.OnClickListener { view ->
            if (view is SearchAutoCompleteItemView) {
                val selectedQuery = view.title?.text.toString()
                setSearchQuery(selectedQuery, false)
                val subtitle = subKeywordTitle?.text?.toString()
                if (subtitle == context!!.resources.getString(R.string.RelatedKeyword)) {
                    searchType = SearchType.AUTO_COMPLETE
                } else {
                    searchType = SearchType.HISTORY
                }
            }
        }))
        setSearchResultProvider(this)
        setOnItemViewClickedListener(onItemViewClickedListener())

        if (DEBUG) {
            AppLogManager.d(TAG, "User is initiating a search. Do we have RECORD_AUDIO permission? "
                    + hasPermission(Manifest.permission.RECORD_AUDIO))
        }

        mainFragmentAdapter.fragmentHost.showTitleView(false)
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppLogManager.d(TAG, "onCreateView()")
        val layout = FrameLayout(activity!!)

        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Shifts the search content right by the header width minus the row start margin, so it
        // lines up with the browse rows.
        val marginLeft = context!!.resources.getDimensionPixelSize(R.dimen.browse_headers_width) - context!!.resources.getDimensionPixelSize(R.dimen.browse_rows_margin_start)
        layoutParams.leftMargin = marginLeft

        val topView = super.onCreateView(inflater, container, savedInstanceState)

        mVerticalGridResultsFragment?.setGridPresenter(verticalGridPresenter)
        mVerticalGridResultsFragment?.setAdapter(mSearchResultsAdapter)

        mVerticalGridAutoCompleteFragment?.setGridPresenter(verticalGridAutoCompletePresenter)
        mVerticalGridAutoCompleteFragment?.setAdapter(mAutoCompleteKeywordAdapter)

        // Looked up in the view built by super.onCreateView, so this has to come after that call.
        subKeywordTitle = topView?.findViewById(R.id._search_sub_keyword_list_title)

        // Fills the keyword list with search history before any query is typed.
        loadSearchHistory()
        layout.addView(topView, layoutParams)

        mainFragmentAdapter.fragmentHost.notifyDataReady(mainFragmentAdapter)

        return layout
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_SPEECH) {
            when (resultCode) {
                // A recognized phrase goes into the search bar; any other result code counts as
                // cancellation.
                Activity.RESULT_OK -> setSearchQuery(data, true)
                else -> {
                    if (FINISH_ON_RECOGNIZER_CANCELED) {
                        if (!hasResults()) {
                            if (DEBUG) AppLogManager.d(TAG, "Voice search canceled")
                            view?.findViewById<SpeechOrbView>(R.id.lb_search_bar_speech_orb)?.requestFocus()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        if (DEBUG) AppLogManager.d(TAG, "onDestroy()")
        super.onDestroy()

        // Disposes every tracked request so no callback touches the fragment after destruction,
        // and removes a pending debounced search for the same reason.
        mDisposableList?.let {
            for (key in it.keys) {
                it[key]?.dispose()
            }
            it.clear()
        }
        mHandler?.removeCallbacks(searchQueryRunnable)
    }

    override fun onResume() {
        super.onResume()
        GASender.sendPageView(GASender.Screen(GASender.ScreenType.SEARCH))
    }

    override fun getResultsAdapter(): ObjectAdapter {
        // Throws if called before onCreate has created the adapter.
        return mSearchResultsAdapter ?: throw NullPointerException("getResultsAdapter() return null object")
    }

    override fun getAutoCompleteAdapter(): ObjectAdapter = mAutoCompleteKeywordAdapter ?: throw NullPointerException("getAutoCompleteAdapter() return null object")

    override fun onQueryTextChange(newQuery: String): Boolean {
        AppLogManager.d(TAG, "mQuery = $mQuery, newQuery = $newQuery")

        this.newQuery = newQuery

        // Debounce: each keystroke drops the pending run and reposts it, so only text left
        // unchanged for SEARCH_QUERY_WAITING_TIME (300 ms) gets searched. Typing three letters 100
        // ms apart starts one search, 300 ms after the last.
        mHandler?.removeCallbacks(searchQueryRunnable)
        mHandler?.postDelayed(searchQueryRunnable, SEARCH_QUERY_WAITING_TIME)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Searches at once without waiting for the debounce; since loadQuery sets mQuery, a
        // pending debounced run for the same text sees no change and does nothing.
        loadQuery(query)
        return true
    }

    fun hasResults(): Boolean {
        val size = mSearchResultsAdapter?.size() ?: 0
        // Needs both a non-empty adapter and the flag from the last first-page response.
        return size > 0 && mResultsFound
    }

    private fun hasPermission(permission: String): Boolean {
        val activity = activity
        if (activity != null) {
            val packageManager = activity.packageManager
            if (packageManager != null) {
                if (packageManager.checkPermission(permission, activity.packageName) == PackageManager.PERMISSION_GRANTED) {
                    return true
                }
            }
        }
        return false
    }

    private fun loadQuery(query: String?) {
        mQuery = query

        // Both lists are emptied before either branch, so old keywords and results never mix with
        // the new ones.
        mAutoCompleteKeywordAdapter?.clear()
        mSearchResultsAdapter?.clear()

        // The literal "nil" is handled like an empty query.
        if (!TextUtils.isEmpty(query) && query != "nil") {
            showUserGuide(View.GONE, "")
            showProgressBar()
            requestSearchResult()

        } else {
            //query is empty: cancel all pending requests and show the search history
            mHandler?.removeCallbacks(searchQueryRunnable)
            // Disposes each tracked request so a late response cannot refill the lists with
            // results for the old text.
            mDisposableList?.let {
                for (key in it.keys) {
                    it[key]?.dispose()
                }
            }
            showUserGuide(View.GONE, "")
            loadSearchHistory()
        }
    }

    fun focusOnSearch() {
        val searchBar = view?.findViewById<SearchBar>(R.id._search_bar)
        searchBar?.requestFocus()
    }

    private fun loadSearchHistory() {
        hideProgressBar()
        // On success, replaces the keyword list with the history and titles it with the history
        // label, hiding the title when history is empty; a failed request leaves the list and
        // title as they were.
        LVSearchApiRequestDispatcher.INSTANCE.requestSearchHistoryModel(object: ModelListener<SearchHistoryModel> {
            override fun onLoadModel(result: LVModelResult?, model: SearchHistoryModel?) {
                if (result?.isSucceeded == true) {
                    mAutoCompleteKeywordAdapter?.clear()
                    model?.searchKeywordList?.let {
                        for (keyword in it) {
                            mAutoCompleteKeywordAdapter?.add(keyword)
                        }
                    }
                    if ((mAutoCompleteKeywordAdapter?.size() ?: 0) > 0) {
                        subKeywordTitle?.visibility = View.VISIBLE
                        subKeywordTitle?.setText(R.string.SearchHistory)
                    } else {
                        subKeywordTitle?.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * request Auto Complete keyword & Search Result
     * zip two reactive object
     */
    private fun requestSearchResult() {

        // Any earlier combined request is disposed first, so only the newest query's response can
        // fill the adapters.
        var disposable = mDisposableList?.get(REQUEST_SEARCH_RESULT)
        if (disposable != null && disposable.isDisposed.not()) {
            AppLogManager.e(TAG, "request already in progress. cancel old request and try new one")
            disposable.dispose()
            mDisposableList?.remove(REQUEST_SEARCH_RESULT)
        }
        // A running page request belongs to the old query, so it is dropped as well.
        mDisposableList?.get(REQUEST_CHANNEL_RESULT)?.dispose()
        mDisposableList?.remove(REQUEST_CHANNEL_RESULT)

        val zipper = LVSearchApiRequestDispatcher.INSTANCE.requestSearchAutoCompleteModel(mQuery)
        val requester = requestSearchResult(1)
        // Paging restarts from page 1, and hasMore stays false until the new response arrives, so
        // the grid cannot ask for more pages meanwhile.
        mCurrentResultPage = 1
        hasMore = false

        // zip waits for both the autocomplete and the first channel page; SearchResultCombiner
        // turns a failed source into an empty model, so only an error signal from either Single
        // reaches the error consumer.
        disposable = Single.zip(zipper, requester, SearchResultCombiner())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { result ->
                            hideProgressBar()
                            mDisposableList?.remove(REQUEST_SEARCH_RESULT)
                            val autoComplete = result?.first
                            val channel = result?.second
                            AppLogManager.d(TAG, "autoComplete = $autoComplete, channel = $channel")

                            //send stats log
                            LVSearchApiRequestDispatcher.INSTANCE.sendStatsSearchResultLog(mQuery, channel, searchType)

                            // Both empty means no results: the lists stay empty from loadQuery and
                            // the no-results guide is shown.
                            if ((autoComplete?.items.isNullOrEmpty() && channel?.contentList.isNullOrEmpty())) {
                                //if autocomplete and result empty than display no search result
                                showUserGuide(View.VISIBLE, resources.getString(R.string.Search_NoResults))
                                searchType = SearchType.DEFAULT
                                return@Consumer
                            } else {
                                autoComplete?.items?.map {
                                    mAutoCompleteKeywordAdapter?.add(it)
                                }
                            }
                            mVerticalGridAutoCompleteFragment?.setAdapter(mAutoCompleteKeywordAdapter)


                            //in case of search result is less than column count, add dummy data
                            if ((channel?.contentList?.size ?: 0) > 0 && (channel?.contentList?.size ?: 0) < verticalGridPresenter.numberOfColumns) {
                                addDummyChannelData(channel?.contentList, verticalGridPresenter.numberOfColumns)
                            }
                            // Only CHANNEL items go to the results grid, while mResultsFound below
                            // is based on the whole list including placeholders.
                            channel?.contentList?.filter { it.contentType == SearchContentModel.ContentType.CHANNEL }
                                    ?.map {
                                        mSearchResultsAdapter?.add(it)
                                    }
                            subKeywordTitle?.visibility = View.VISIBLE
                            subKeywordTitle?.setText(R.string.RelatedKeyword)

                            hasMore = channel?.hasMore ?: false
                            mResultsFound = !channel?.contentList.isNullOrEmpty()

                            showUserGuide(View.GONE, "")

                            // Focus moves only when the search came from a picked keyword. The
                            // order is the results grid if there are channels, then the keyword
                            // grid, then the search bar. The elvis chain falls back only when a
                            // view holder or grid view is null, since requestFocus returns a
                            // non-null Boolean.
                            if (searchType != SearchType.DEFAULT) {
                                if ((channel?.contentList?.size ?: 0) > 0) {
                                    verticalGridPresenter.viewHolder?.gridView?.requestFocus()
                                            ?: verticalGridAutoCompletePresenter.viewHolder?.gridView?.requestFocus()
                                            ?: focusOnSearch()
                                } else {
                                    verticalGridAutoCompletePresenter.viewHolder?.gridView?.requestFocus()
                                            ?: focusOnSearch()
                                }
                            }

                            // Reset so later typed searches leave focus in place.
                            searchType = SearchType.DEFAULT
                        },
                        Consumer { throwable ->
                            AppLogManager.e(TAG, "requestSearchResult - ${throwable.message}")
                            hideProgressBar()

                            showUserGuide(View.VISIBLE, "Error Occured\nPlease try later")
                        }
                )

        mDisposableList?.put(REQUEST_SEARCH_RESULT, disposable)

    }

    private fun requestSearchResultMore(reqIndex: Int) {
        // Page cap by integer division: a maximum of 100 with 30 per page allows pages 1 to 3, so
        // a request for page 4 is dropped.
        if (reqIndex > SEARCH_RESULT_COUNT_MAX / SEARCH_RESULT_COUNT_PER_PAGE) {
            AppLogManager.e(TAG, "current reqIndex = $reqIndex - search result max page is ${SEARCH_RESULT_COUNT_MAX / SEARCH_RESULT_COUNT_PER_PAGE}")
            return
        }
        val requester = requestSearchResult(reqIndex)
        val disposable = mDisposableList?.get(REQUEST_CHANNEL_RESULT)
        // While a page request is running, further last-line events are ignored instead of
        // starting parallel loads.
        if (disposable != null && disposable.isDisposed.not()) {
            AppLogManager.e(TAG, "request cancelled. - request already in progress.")
            return
        }
        val newDisposable = requester
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<LVAPIResponse<SearchPagingContentListModel>> {
                            // A null map or a missing or finishing activity means the screen is
                            // gone, so the response is dropped.
                            if (mDisposableList == null) {
                                return@Consumer
                            }
                            mDisposableList?.remove(REQUEST_CHANNEL_RESULT)
                            //check fragment is detached or not
                            val activity = activity
                            if (activity == null || activity.isFinishing) {
                                return@Consumer
                            }

                            try {
                                val responseModel = it.model
                                // A failed or error response becomes an empty page model, which
                                // adds nothing and sets hasMore to false.
                                val result = if (it.result.isSucceeded && responseModel != null && responseModel.isError.not()) {
                                    responseModel.body
                                } else {
                                    SearchPagingContentListModel()
                                }
                                activity.let { fragmentActivity ->
                                    if (fragmentActivity.isFinishing) {
                                        return@Consumer
                                    }


                                    // When the grid holds no more than one row of items,
                                    // placeholders may be present. The first item without a
                                    // contentId and everything after it are removed before the new
                                    // page is appended. Example: [A, placeholder, placeholder]
                                    // loses its last two items, then the page's items follow A.
                                    mSearchResultsAdapter?.let { adapter ->
                                        if (adapter.size() <= SEARCH_RESULT_COLUMN_NUM) {
                                            AppLogManager.d(TAG, "mSearchResultsAdapter.size = ${adapter.size()}")
                                            for (i in 0 until adapter.size()) {
                                                AppLogManager.d(TAG, "mSearchResultsAdapter[$i] = ${adapter.get(i) as? SearchContentModel}")
                                                if ((adapter.get(i) as? SearchContentModel)?.contentId == null) {
                                                    AppLogManager.d(TAG, "found dummy data! let's remove it")
                                                    adapter.removeItems(i, adapter.size() - i)
                                                    AppLogManager.d(TAG, "mSearchResultsAdapter.items = ${adapter.unmodifiableList<Any>()}")
                                                    break
                                                }
                                            }
                                        }
                                        result?.contentList?.map { contentModel ->
                                            adapter.add(contentModel)
                                        }

                                    }

                                    hasMore = result?.hasMore ?: false
                                    // Recorded only after the page is added, so the next last-line
                                    // event asks for the page after this one.
                                    mCurrentResultPage = reqIndex
                                }
                            } catch (exception: Exception) {
                                AppLogManager.e(AppLogManager.ErrorType.LAYOUT, exception)

                            }


                        },
                        Consumer { throwable: Throwable ->
                            AppLogManager.e(TAG, "requestSearchResultMore - ${throwable.message}")
                        })

        mDisposableList?.put(REQUEST_CHANNEL_RESULT, newDisposable)

    }

    private fun requestSearchResult(reqIndex: Int): Single<LVAPIResponse<SearchPagingContentListModel>> {
        // Builds the channel request for the current mQuery; requestSearchResult zips it and
        // requestSearchResultMore subscribes to it directly.
        return LVSearchApiRequestDispatcher.INSTANCE.requestSearchChannelModel(mQuery, reqIndex)
    }

    private inner class onItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(itemViewHolder: Presenter.ViewHolder, item: Any, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {

            // The current query is added to history on every item click, before the item type is
            // checked.
            LVSearchApiRequestDispatcher.INSTANCE.addSearchHistory(mQuery)

            val selectedChannel = item as? SearchContentModel
            if (selectedChannel != null) {
                AppLogManager.d(TAG, "onItemClicked - selectedPosition = $mCurrentResultSelectedPosition")
                // The stored position is zero-based; the analytics event below receives it plus
                // one.
                NClicksCode.screenSearch.areaChannel.ActionClick(mCurrentResultSelectedPosition).send()
                GASender.sendEvent(GASender.Event(GASender.EventType.SEARCH_CHANNEL, (mCurrentResultSelectedPosition + 1).toString()), GASender.Screen(GASender.ScreenType.SEARCH))
                val intent = Intent(activity, ChannelHomeActivity::class.java)
                intent.putExtra("EXTRA_CONTENTTYPE", selectedChannel.contentType!!.name)
                intent.putExtra("EXTRA_CONTENTID", selectedChannel.contentId)
                startActivity(intent)

            } else {
                if (context != null && DEBUG) {
                    Toast.makeText(context, "selected item is null", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Appends CHANNEL placeholders with a null contentId until the list reaches target; the
     * do-while adds one before its first check, and the caller only invokes it when the list is
     * short. With a null list nothing is added and the loop stops after one pass, because the size
     * falls back to target.
     */
    private fun addDummyChannelData(list: JsonModelList<SearchContentModel>?, target: Int) {
        do {
            val model = SearchContentModel()
            model.contentId = null
            model.contentType = SearchContentModel.ContentType.CHANNEL
            model.title = ""
            model.imageUrl = ""
            list?.add(model)
        } while ((list?.size ?: target) < target)
    }
}
