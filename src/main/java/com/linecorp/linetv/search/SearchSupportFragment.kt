/*
 * Hosts a search bar above two vertical grids, one for results and one for auto-complete, and
 * passes query text between the bar and a SearchResultProvider. Text typed before a provider
 * exists is kept in mPendingQuery. Once the provider is attached, its adapters are fetched,
 * observed and put into the grids, and the kept query is replayed. Adapter change notices are
 * coalesced through mHandler into runnables that swap grid adapters and move focus, gated by the
 * RESULTS_CHANGED and QUERY_COMPLETE bits in mStatus. A key dispatcher on the frame moves D-pad
 * focus between the bar and the grids, and the speech recognizer is created on resume, destroyed
 * on pause, and deferred while paused.
 */
package com.linecorp.linetv.search

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.CompletionInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.SpeechRecognitionCallback
import com.linecorp.linetv.R
import com.linecorp.linetv.common.logging.AppLogManager
import androidx.leanback.widget.SearchOrbView

open class SearchSupportFragment : Fragment() , BrowseSupportFragment.MainFragmentAdapterProvider {

    private val TAG = SearchSupportFragment::class.java.simpleName

    /**
     * Extra key put into the recognizer intent by getRecognizerIntent, carrying whether a badge
     * drawable has been set.
     */
    private val EXTRA_LEANBACK_BADGE_PRESENT = "LEANBACK_BADGE_PRESENT"
    /**
     * Argument keys are prefixed with the class's canonical name, so they sit apart from other
     * entries in a shared arguments Bundle.
     */
    private val ARG_PREFIX = SearchSupportFragment::class.java.canonicalName
    private val ARG_QUERY = "$ARG_PREFIX.query"
    private val ARG_TITLE = "$ARG_PREFIX.title"
    /**
     * onRequestPermissionsResult matches this code before starting recognition.
     */
    internal val AUDIO_PERMISSION_REQUEST_CODE = 0

    /**
     * Because this is a constant false, every branch guarded by DEBUG is skipped and its logging
     * never runs.
     */
    internal val DEBUG = false

    /**
     * Delay between attaching a provider and starting auto-requested voice recognition.
     */
    internal val SPEECH_RECOGNITION_DELAY_MS = 300L

    /**
     * Bit flag in mStatus, set whenever the results adapter reports a change and cleared once the
     * results grid actually takes focus.
     */
    internal val RESULTS_CHANGED = 0x1

    /**
     * Bit flag in mStatus, set by queryComplete and cleared by retrieveResults when the provider
     * accepts a text change; focus moves to results only while it is set.
     */
    internal val QUERY_COMPLETE = 0x2

    /**
     * Found in onCreateView and null before it; many methods dereference it with !!, so they must
     * not run before the view exists.
     */
    internal var mSearchBar : SearchBar? = null

    /**
     * When non-null, onResume does not create a platform SpeechRecognizer, and setting a non-null
     * callback releases any existing one.
     */
    private var mSpeechRecognitionCallback :SpeechRecognitionCallback? = null

    /**
     * Created in onResume only when no callback is set, and destroyed and nulled in
     * releaseRecognizer on pause.
     */
    private var  mSpeechRecognizer: SpeechRecognizer? = null

    /**
     * Holds only the latest query typed while no provider was set; executePendingQuery replays it
     * once a results adapter exists.
     */
    internal var mPendingQuery: String? = null

    /**
     * Supplied by the provider; mResultAdapterObserver is registered on it while it is held, and
     * releaseAdapter unregisters it.
     */
    private var mResultAdapter: ObjectAdapter? = null

    private var mAutoCompleteAdapter: ObjectAdapter? = null

    /**
     * Combination of the RESULTS_CHANGED and QUERY_COMPLETE bits, updated with or/and masks.
     */
    internal var mStatus : Int = 0

    internal var mProvider: SearchResultProvider? = null

    /**
     * Cached so onCreateView can push the title into the bar after the view is created.
     */
    private var mTitle: String? = null

    private var mBadgeDrawable :Drawable? = null

    /**
     * Created or recovered from the child fragment manager in onCreateView; null until then.
     */
    internal var mVerticalGridResultsFragment: VerticalGridSupportFragment? = null

    internal var mVerticalGridAutoCompleteFragment: VerticalGridSupportFragment? = null

    private var mOnItemViewClickedListener :OnItemViewClickedListener? = null

    /**
     * Receives selection events forwarded from the results grid's own listener.
     */
    internal var mOnItemViewSelectedListener :OnItemViewSelectedListener? = null

    /**
     * A query set while the bar did not exist yet; applyExternalQuery consumes it and clears it.
     */
    private var mExternalQuery :ExternalQuery? = null

    /**
     * When set, attaching a provider posts a delayed recognition start; setSearchQuery cancels
     * that, and the runnable clears the flag so it fires once.
     */
    internal var mAutoStartRecognition = false

    /**
     * Set by startRecognition while paused and consumed by onResume.
     */
    private var mPendingStartRecognitionWhenPaused = false

    /**
     * True between onPause and the next onResume.
     */
    private var mIsPaused = false

    /**
     * Bottom edge of the search bar, computed in a posted runnable after measurement; used as the
     * offset when centering the guide and the progress bar.
     */
    internal var contentAreaY = 0f

    /**
     * Height of the visible window frame, refreshed on every global layout pass, for example when
     * a soft keyboard shrinks the window.
     */
    internal var visibleHeight = 0
        set(value) {
            field = value

            // keep the user guide vertically centered in the visible area
            val rootView: View? = view
            if (rootView != null) {

                val _search_user_guide = rootView.findViewById<TextView>(R.id._search_user_guide);

                if (_search_user_guide != null && _search_user_guide.visibility == View.VISIBLE) {
                    // Top padding is half the visible height minus the bar's bottom edge; with
                    // visibleHeight 1080 and contentAreaY 200 it is 340. The Float is truncated to
                    // Int and can go negative if the bar sits below the middle.
                    _search_user_guide.setPadding(_search_user_guide.paddingLeft, (visibleHeight / 2 - contentAreaY).toInt(), _search_user_guide.paddingRight, _search_user_guide.paddingBottom);
                }
            }
        }

    /**
     * Removing and then posting the callback coalesces several onChanged calls made in one
     * message-loop pass into a single run.
     */
    internal val mResultAdapterObserver : ObjectAdapter.DataObserver = object : ObjectAdapter.DataObserver() {
        override fun onChanged() {
            mHandler.removeCallbacks(mResultsChangedCallback);
            mHandler.post(mResultsChangedCallback);
        }
    }

    /**
     * Same coalescing as the results observer, but for the auto-complete adapter.
     */
    internal val mAutoKeywordAdapterObserver : ObjectAdapter.DataObserver = object : ObjectAdapter.DataObserver() {
        override fun onChanged() {
            mHandler.removeCallbacks(mAutoKeywordChangedCallback);
            mHandler.post(mAutoKeywordChangedCallback);
        }
    }

    enum class SearchType {
        DEFAULT, AUTO_COMPLETE, HISTORY
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * every posted runnable runs on that thread.
     */
    internal val mHandler = Handler()

    internal val mResultsChangedCallback = object : Runnable {

        override fun run() {
            if (DEBUG) AppLogManager.v(TAG, "results changed, new size " + mResultAdapter!!.size());
            if (mVerticalGridResultsFragment != null) {
                // The grid adapter is replaced only when it differs from the current one. The
                // first attach is skipped while the adapter is empty, so no empty grid is shown.
                // Once the grid has any adapter, a swap happens even to an empty one, and
                // selection resets to the first item.
                if (mVerticalGridResultsFragment!!.adapter != mResultAdapter) {
                    if (mVerticalGridResultsFragment!!.adapter != null || mResultAdapter!!.size() != 0) {
                        mVerticalGridResultsFragment!!.setAdapter(mResultAdapter);
                        mVerticalGridResultsFragment!!.setSelectedPosition(0);
                    }
                }
            }
            // The results bit is recorded first; focus is moved only if the query is already
            // complete, so typing in the bar is not interrupted.
            mStatus = mStatus.or(RESULTS_CHANGED)
            if ( (mStatus.and(QUERY_COMPLETE)) != 0 ) {
                updateFocus();
            }
            // Recomputed on every change, because whether the bar can move down depends on the
            // results being non-empty.
            updateSearchBarNextFocusId()
        }
    }

    internal val mAutoKeywordChangedCallback = object : Runnable {

        override fun run() {
            // Mirrors the results callback but touches neither mStatus nor focus.
            if (mVerticalGridAutoCompleteFragment != null) {
                if (mVerticalGridAutoCompleteFragment!!.adapter != mAutoCompleteAdapter) {
                    if (mVerticalGridAutoCompleteFragment!!.adapter != null || mAutoCompleteAdapter!!.size() != 0) {
                        mVerticalGridAutoCompleteFragment!!.setAdapter(mAutoCompleteAdapter);
                        mVerticalGridAutoCompleteFragment!!.setSelectedPosition(0);
                    }
                }
            }
        }
    }

    private val mSetSearchResultProvider = object : Runnable {

        override fun run() {
            // Nothing can attach before the grid exists; onCreateView posts this runnable again
            // when a provider is already set.
            if ( mVerticalGridResultsFragment == null ) {
                return
            }

            val adapter = mProvider!!.getResultsAdapter();

            if (DEBUG) AppLogManager.v(TAG, "Got results adapter " + adapter);
            var firstTimeAdapterSet = false;
            // Work is done only when the provider hands out a different results adapter;
            // firstTimeAdapterSet is true when none was held before.
            if (adapter !=  mResultAdapter) {
                firstTimeAdapterSet = mResultAdapter == null;
                // releaseAdapter unregisters and nulls both adapters, which is why the
                // auto-complete adapter is fetched again here even if it is unchanged.
                releaseAdapter();
                mResultAdapter = adapter;
                mAutoCompleteAdapter = mProvider!!.getAutoCompleteAdapter();
                if (mResultAdapter != null) {
                    mResultAdapter!!.registerObserver(mResultAdapterObserver);
                }
                if (mAutoCompleteAdapter != null) {
                    mAutoCompleteAdapter!!.registerObserver(mAutoKeywordAdapterObserver);
                }
                if (DEBUG) {
                    AppLogManager.v(TAG, "mResultAdapter " + mResultAdapter + " size " + (if (mResultAdapter == null) 0 else  mResultAdapter!!.size()));
                }
                // On first attach, an empty or null adapter is not put into the grid. On later
                // swaps it is set unconditionally, so a null adapter clears the grid.
                if (firstTimeAdapterSet) {
                    if (mResultAdapter != null && mResultAdapter!!.size() != 0 ) {
                        mVerticalGridResultsFragment!!.adapter = mResultAdapter;
                    }
                } else {
                    mVerticalGridResultsFragment!!.adapter = mResultAdapter;
                }
                if (firstTimeAdapterSet) {
                    if (mAutoCompleteAdapter != null && mAutoCompleteAdapter!!.size() != 0) {
                        // This grid is created in the same onCreateView pass as the results grid,
                        // so it is non-null whenever the early return above was passed.
                        mVerticalGridAutoCompleteFragment!!.adapter = mAutoCompleteAdapter;
                    }
                } else {
                    mVerticalGridAutoCompleteFragment!!.adapter = mAutoCompleteAdapter;
                }
                // A query typed before the provider arrived is replayed now that a results adapter
                // is held.
                executePendingQuery();
            }
            updateSearchBarNextFocusId();
            if (DEBUG) {
                AppLogManager.v(TAG, "mAutoStartRecognition " + mAutoStartRecognition + " mResultAdapter " + mResultAdapter + " adapter " + mVerticalGridResultsFragment!!.adapter);
            }
            // The pending start is removed before posting, so repeated attaches leave only one
            // delayed start.
            if (mAutoStartRecognition) {
                mHandler.removeCallbacks(mStartRecognitionRunnable);
                mHandler.postDelayed(mStartRecognitionRunnable, SPEECH_RECOGNITION_DELAY_MS);
            }
        }
    }

    internal val mStartRecognitionRunnable = object : Runnable {

        override fun run() {
            AppLogManager.v(TAG, "mStartRecognitionRunnable.run()")
            // The flag is cleared before starting, so a later provider attach does not start
            // recognition again.
            mAutoStartRecognition = false
            mSearchBar!!.startRecognition()
        }
    }

    /**
     * Returns true when it consumes the key and false for back keys while the native keyboard
     * shows. Otherwise it returns null, so the frame can tell the three outcomes apart.
     */
    internal val mKeyEventDispatcher = object : SearchFrameLinearLayout.KeyEventDispatcher {

        override fun dispatchKeyEvent(event: KeyEvent): Boolean? {
            // With both adapters absent or empty, any key pulls focus back to the bar and is
            // consumed; if the bar already has focus, the key is left alone (null).
            if ((if (mResultAdapter == null) 0 else  mResultAdapter!!.size()) <= 0 &&
                (if (mAutoCompleteAdapter == null) 0 else  mAutoCompleteAdapter!!.size()) <= 0) {
                if (if (mSearchBar == null) false else  mSearchBar!!.hasFocus()) {
                    return null;
                }
                if (mSearchBar != null) {
                    mSearchBar!!.requestFocus();
                }
                return true;
            }

            // Left on a grid's first column, or right on the auto-complete grid, jumps between the
            // two grids.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (isFocusOnBottomSideEdge(event)) {
                    switchBottomFocus()
                    return true
                }
            }
            // Back or B while the native keyboard shows returns false rather than null.
            if ((event.keyCode == KeyEvent.KEYCODE_B || event.keyCode == KeyEvent.KEYCODE_BACK) &&
                isNativeKeyboardShowing()) {
                return false
            }
            // Up from the top row of the results grid or the first auto-complete item returns
            // focus to the bar.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if(isFocusOnBottomTop()) {
                    if (mSearchBar != null) {
                        mSearchBar!!.requestFocus()
                    }
                    return true
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && if (mSearchBar == null) false else  mSearchBar!!.hasFocus()) {
                if ((if (mResultAdapter == null) 0 else  mResultAdapter!!.size()) > 0) {
                    val gridView = (mVerticalGridResultsFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView
                    gridView?.let { gridView ->
                        gridView.requestFocus();
                        gridView.isSelected = false;
                        gridView.setSelectedPosition(0);
                    }
                } else if ((if (mAutoCompleteAdapter == null) 0 else  mAutoCompleteAdapter!!.size()) > 0) {
                    val gridView = (mVerticalGridAutoCompleteFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView
                    gridView?.let { gridView ->
                        gridView.requestFocus();
                        gridView.isSelected = false;
                        gridView.setSelectedPosition(0);
                    }
                }
                return true
            }
            return null
        }
    }

    /**
     * The permission result comes back through onRequestPermissionsResult, which starts
     * recognition on grant.
     */
    private val mPermissionListener = object : androidx.leanback.widget.SearchBar.SearchBarPermissionListener {

        override fun requestAudioPermission() {
            AppLogManager.v(TAG, "mPermissionListener.requestAudioPermission()")
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), AUDIO_PERMISSION_REQUEST_CODE)
        }
    }

    /**
     * Adapter handed to BrowseSupportFragment; it disables scaling and ignores expand requests.
     */
    private val mMainFragmentAdapter = object : BrowseSupportFragment.MainFragmentAdapter<Fragment>(this@SearchSupportFragment) {
        override fun isScalingEnabled(): Boolean {
            return false
        }

        override fun setExpand(expand: Boolean) {
            // SearchFragment not expandable
        }
    }

    /**
     * getResultsAdapter is called on every posted attach. A true return from onQueryTextChange
     * clears QUERY_COMPLETE, and the return value of onQueryTextSubmit is not used here.
     */
    interface SearchResultProvider {

        fun getAutoCompleteAdapter() : ObjectAdapter?
        fun getResultsAdapter() : ObjectAdapter?

        fun onQueryTextChange(newQuery: String) : Boolean
        fun onQueryTextSubmit(query: String) : Boolean
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        AppLogManager.v(TAG, "mStartRecognitionRunnable.onRequestPermissionsResult()")
        // Recognition starts only when the first requested permission is RECORD_AUDIO and it was
        // granted; startRecognition still defers while paused.
        if (requestCode == AUDIO_PERMISSION_REQUEST_CODE
                && permissions.isNotEmpty() && permissions[0] == Manifest.permission.RECORD_AUDIO && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecognition()
        }
    }

    fun createArgs(args: Bundle?, query: String): Bundle? {
        AppLogManager.v(TAG, "createArgs(" + args + ", query = " + query + ")");
        return createArgs(args, query, null);
    }

    /**
     * The given Bundle is reused when non-null, otherwise a new one is made; the title is stored
     * even when null.
     */
    fun createArgs(args: Bundle?, query: String, title: String?): Bundle? {
        AppLogManager.v(TAG, "createArgs(" + args + ", query = " + query + ", title = " + title + ")");
        var newArgs = args
        if (newArgs == null) {
            newArgs = Bundle()
        }
        newArgs.putString(ARG_QUERY, query)
        newArgs.putString(ARG_TITLE, title)
        return newArgs
    }

    /**
     * The query stored here is put into the bar by readArguments during onCreateView, without
     * submitting it.
     */
    fun newInstance(query: String): SearchSupportFragment {
        val searchSupportFragment = SearchSupportFragment()
        searchSupportFragment.arguments = createArgs(null, query)

        return searchSupportFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        AppLogManager.d(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
    }

    /**
     * Order matters: the bar must be found before queued title, badge and queries are applied, and
     * the grids must exist before a provider attach is posted.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppLogManager.d(TAG, "onCreateView()")
        val root =inflater.inflate(R.layout.layout_search_fragment, container, false)

        root.findViewById<SearchFrameLinearLayout>(R.id._search_frame).initialize(mKeyEventDispatcher);
        // getWindowVisibleDisplayFrame gives the part of the window left visible, so visibleHeight
        // follows keyboard-induced resizes on each layout pass.
        root.findViewById<SearchFrameLinearLayout>(R.id._search_frame).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val _search_frame = root.findViewById<SearchFrameLinearLayout>(R.id._search_frame);
                    val height = _search_frame.height

                    val r = Rect()
                    root.findViewById<SearchFrameLinearLayout>(R.id._search_frame).getWindowVisibleDisplayFrame(r)
                    visibleHeight = r.bottom - r.top
                }
        })

        mSearchBar = root.findViewById<SearchFrameLinearLayout>(R.id._search_frame).findViewById(R.id._search_bar);

        mSearchBar?.let { searchBar ->
        searchBar.setSearchBarListener(object : SearchBar.SearchBarListener {

            // With a provider the text goes straight to retrieveResults; without one it overwrites
            // mPendingQuery, so only the last text is kept.
            override fun onSearchQueryChange(query: String) {
                if (DEBUG) AppLogManager.d(TAG, String.format("onSearchQueryChange %s %s", query, if (mProvider == null) "(null)" else mProvider));
                mProvider?.let {
                        provider -> retrieveResults(query)
                }?:run  {
                        this@SearchSupportFragment.mPendingQuery = query
                }
            }

            override fun onSearchQuerySubmit(query: String) {
                if (DEBUG) AppLogManager.d(TAG, String.format("onSearchQuerySubmit %s", query));
                submitQuery(query);
            }

            // Dismissing the keyboard counts as finishing the query, which can move focus to
            // results.
            override fun onKeyboardDismiss(query: String) {
                if (DEBUG) AppLogManager.d(TAG, String.format("onKeyboardDismiss %s", query));
                queryComplete();
            }

            override fun onVoiceSearchStart() {
                val msg = this@SearchSupportFragment.resources.getString(R.string.ActivateVoiceSearch)
                showUserGuide(View.VISIBLE, msg)
            }

            override fun onVoiceSearchProcessing() {
                val msg = this@SearchSupportFragment.resources.getString(R.string.VoiceSearching)
                showUserGuide(View.VISIBLE, msg)
            }

            // After voice input, the no-results guide shows only when both adapters are absent or
            // empty; otherwise the guide is hidden.
            override fun onVoiceSearchFinish() {
                if ((this@SearchSupportFragment.mResultAdapter?.size() ?: 0) == 0 &&
                    (this@SearchSupportFragment.mAutoCompleteAdapter?.size() ?: 0) == 0) {
                    val msg = this@SearchSupportFragment.resources.getString(R.string.Search_NoResults)
                    showUserGuide(View.VISIBLE, msg)
                } else {
                    showUserGuide(View.GONE, "")
                }
            }
        })
        }

        // Passes the current callback, possibly null, so the bar matches what
        // setSpeechRecognitionCallback stored earlier.
        mSearchBar!!.setSpeechRecognitionCallback(mSpeechRecognitionCallback);
        mSearchBar!!.setPermissionListener(mPermissionListener);
        // Posted so the bar has been measured before its bottom edge is read.
        mSearchBar!!.post(object : Runnable {
            override fun run() {
                this@SearchSupportFragment.contentAreaY = mSearchBar!!.y + mSearchBar!!.measuredHeight
            }
        })

        // The external query is applied first; readArguments runs after and sets the bar text from
        // the arguments, without submitting.
        applyExternalQuery()

        readArguments(arguments)

        if (mBadgeDrawable != null) {
            setBadgeDrawable(mBadgeDrawable!!);
        }
        if (mTitle != null) {
            setTitle(mTitle);
        }

        // After recreation the child fragment manager already holds the grid, so it is recovered
        // instead of being added a second time.
        if (childFragmentManager.findFragmentById(R.id._search_results_frame) == null) {
            mVerticalGridResultsFragment = VerticalGridSupportFragment();
            mVerticalGridResultsFragment!!.showTitle(false);
            childFragmentManager.beginTransaction().replace(R.id._search_results_frame, mVerticalGridResultsFragment!!).commit();
        } else {
            // The commit above is asynchronous, so grid views may not exist yet; later code
            // reaches them through nullable view holders.
            mVerticalGridResultsFragment = childFragmentManager.findFragmentById(R.id._search_results_frame) as VerticalGridSupportFragment?
        }

        if (childFragmentManager.findFragmentById(R.id._search_auto_complete_frame) == null) {
            mVerticalGridAutoCompleteFragment = VerticalGridSupportFragment();
            mVerticalGridAutoCompleteFragment!!.showTitle(false)
            childFragmentManager.beginTransaction().replace(R.id._search_auto_complete_frame, mVerticalGridAutoCompleteFragment!!).commit();
        } else {
            mVerticalGridAutoCompleteFragment = childFragmentManager.findFragmentById(R.id._search_auto_complete_frame) as VerticalGridSupportFragment?
        }

        mVerticalGridResultsFragment!!.setOnItemViewSelectedListener(object : OnItemViewSelectedListener {
            override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
                if (DEBUG) {
                    val gridPresenter = mVerticalGridResultsFragment!!.gridPresenter
                    val searchVerticalGridPresenter = if (gridPresenter is SearchVerticalGridPresenter) gridPresenter else null
                    val selectedPosition = searchVerticalGridPresenter?.viewHolder?.gridView?.selectedPosition
                    AppLogManager.v(TAG, String.format("onItemSelected %d", selectedPosition))
                }
                if ( mOnItemViewSelectedListener != null) {
                    mOnItemViewSelectedListener?.onItemSelected(itemViewHolder, item, rowViewHolder, row);
                }
            }
        })

        // Applies a listener set before the view existed; later changes go through
        // setOnItemViewClickedListener.
        mVerticalGridResultsFragment!!.setOnItemViewClickedListener(mOnItemViewClickedListener);

        // A provider set before the view existed is attached now, through the posted runnable.
        if (mProvider != null) {
            onSetSearchResultProvider();
        }

        return root
    }

    private fun resultsAvailable() {
        if ( (mStatus.and(QUERY_COMPLETE)) != 0) {
            focusOnResults()
        }
        updateSearchBarNextFocusId()
    }

    override fun onStart() {
        AppLogManager.d(TAG, "onStart()");
        super.onStart()
    }

    override fun onResume() {
        AppLogManager.d(TAG, "onResume()");
        super.onResume()
        mIsPaused = false;
        // A platform recognizer is created only when no callback is set and none exists yet, and
        // is handed to the bar.
        if (mSpeechRecognitionCallback == null && mSpeechRecognizer == null) {
            mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            mSearchBar!!.setSpeechRecognizer(mSpeechRecognizer);
        }
        // A start requested while paused runs now; otherwise recognition is explicitly stopped on
        // resume.
        if (mPendingStartRecognitionWhenPaused) {
            mPendingStartRecognitionWhenPaused = false;
            mSearchBar!!.startRecognition();
        } else {
            mSearchBar!!.stopRecognition();
        }
    }

    override fun onPause() {
        AppLogManager.d(TAG, "onPause()");
        // The recognizer is destroyed before the paused flag is set, and onResume recreates it.
        releaseRecognizer()
        mIsPaused = true
        super.onPause()
    }

    override fun onDestroy() {
        AppLogManager.v(TAG, "onDestroy()");
        // Unregisters both adapter observers so the provider's adapters no longer call back into
        // this fragment.
        releaseAdapter()
        super.onDestroy()
    }

    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> {
        return mMainFragmentAdapter;
    }

    fun getVerticalGridResultsFragment(): VerticalGridSupportFragment? {
        return mVerticalGridResultsFragment;
    }

    fun getVerticalGridAutoCompleteFragment(): VerticalGridSupportFragment? {
        return mVerticalGridAutoCompleteFragment;
    }

    private fun releaseRecognizer() {
        AppLogManager.v(TAG, "releaseRecognizer()")
        if (null != mSpeechRecognizer) {
            // The bar is detached from the recognizer before it is destroyed.
            mSearchBar!!.setSpeechRecognizer(null)
            mSpeechRecognizer!!.destroy()
            mSpeechRecognizer = null
        }
    }

    fun startRecognition() {
        AppLogManager.v(TAG, "startRecognition()");
        if (mIsPaused) {
            mPendingStartRecognitionWhenPaused = true;
        } else {
            mSearchBar!!.startRecognition();
        }
    }

    /**
     * This stores the provider and attaches its adapters through onSetSearchResultProvider,
     * which onCreateView also posts when a provider is already present.
     */
    fun setSearchResultProvider(searchResultProvider: SearchResultProvider) {
        AppLogManager.v(TAG, "setSearchResultProvider");
        // Setting the same provider again does nothing, so no second attach is posted.
        if (mProvider != searchResultProvider) {
            mProvider = searchResultProvider
            onSetSearchResultProvider()
        }
    }

    fun setOnItemViewSelectedListener(listener: OnItemViewSelectedListener) {
        AppLogManager.v(TAG, "setOnItemViewSelectedListener");
        mOnItemViewSelectedListener = listener;
    }

    fun setOnItemViewClickedListener(listener: OnItemViewClickedListener) {
        AppLogManager.v(TAG, "setOnItemViewClickedListener()");
        // Stored for onCreateView, and also applied to the grid at once if it already exists.
        if (listener != mOnItemViewClickedListener) {
            mOnItemViewClickedListener = listener;
            if (mVerticalGridResultsFragment != null) {
                mVerticalGridResultsFragment?.setOnItemViewClickedListener(listener);
            }
        }
    }

    fun setTitle(title: String?) {
        AppLogManager.v(TAG, "setTitle(" + title + ")");
        // Cached so onCreateView can apply it if the bar does not exist yet.
        mTitle = title;
        if (mSearchBar != null) {
            mSearchBar!!.setTitle(title)
        }
    }

    fun getTitle(): String? {
        AppLogManager.v(TAG, "getTitle()");
        // Reads back from the bar, not from mTitle, so it returns null before the view exists.
        if (mSearchBar != null) {
            return mSearchBar!!.getTitle();
        }
        return null;
    }

    fun setBadgeDrawable(drawable: Drawable) {
        AppLogManager.v(TAG, "setBadgeDrawable()");
        mBadgeDrawable = drawable;
        if (mSearchBar != null) {
            mSearchBar!!.setBadgeDrawable(drawable)
        }
    }

    /**
     * Like getTitle, returns null before the view exists even if a badge was set.
     */
    fun getBadgeDrawable(): Drawable? {
        AppLogManager.v(TAG, "getBadgeDrawable()");
        if (mSearchBar != null) {
            return mSearchBar!!.getBadgeDrawable();
        }
        return null;
    }

    /**
     * These forwards are not cached, so calls made before onCreateView have no effect.
     */
    fun setSearchAffordanceColors(colors: SearchOrbView.Colors) {
        if (mSearchBar != null) {
            mSearchBar!!.setSearchAffordanceColors(colors)
        }
    }

    fun setSearchAffordanceColorsInListening(colors: SearchOrbView.Colors) {
        if (mSearchBar != null) {
            mSearchBar!!.setSearchAffordanceColorsInListening(colors)
        }
    }

    fun displayCompletions(completions: List<String>) {
        if (mSearchBar != null) {
            mSearchBar!!.displayCompletions(completions)
        }
    }

    fun displayCompletions(completions: Array<CompletionInfo>) {
        if (mSearchBar != null) {
            mSearchBar!!.displayCompletions(completions)
        }
    }

    @Deprecated(message = "Launching voice recognition activity is no longer supported. App should declare\n" +
            "                  android.permission.RECORD_AUDIO in AndroidManifest file.")
    /**
     * A non-null callback releases the platform recognizer; with a null callback, onResume creates
     * one again.
     */
    fun setSpeechRecognitionCallback(callback: SpeechRecognitionCallback?) {
        AppLogManager.v(TAG, "setSpeechRecognitionCallback()");
        mSpeechRecognitionCallback = callback;
        if (mSearchBar != null) {
            mSearchBar!!.setSpeechRecognitionCallback(mSpeechRecognitionCallback)
        }

        callback?.run {
            releaseRecognizer();
        }
    }

    fun setSearchQuery(query: String?, submit: Boolean) {
        if (DEBUG) AppLogManager.v(TAG, "setSearchQuery " + query + " submit " + submit);
        // A null query is ignored entirely and does not cancel a pending auto-start.
        if (query == null) {
            return;
        }

        // Stored, then applied at once if the bar exists; otherwise onCreateView applies it.
        // Setting a query also cancels any pending auto-started recognition.
        mExternalQuery = ExternalQuery(query, submit)
            applyExternalQuery();
        if (mAutoStartRecognition) {
            mAutoStartRecognition = false;
            mHandler.removeCallbacks(mStartRecognitionRunnable);
        }
    }

    fun setSearchQuery(intent: Intent?, submit: Boolean) {
        AppLogManager.v(TAG, "setSearchQuery(" + intent + ", " + submit + ")");
        // Only the first recognition result is used; a missing or empty list does nothing.
        var list: ArrayList<String>? = intent?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
        if (list != null && list.size > 0) {
            setSearchQuery(list.get(0), submit)
        }
    }

    /**
     * Builds a free-form speech intent with partial results, the bar's hint as prompt when
     * present, and the badge flag.
     */
    fun getRecognizerIntent(): Intent {
        AppLogManager.v(TAG, "getRecognizerIntent()");
        val recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)

        if (mSearchBar != null) {
            mSearchBar?.run {
                if (mSearchBar!!.hint != null) {
                    recognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, mSearchBar?.hint)
                }
            }
        }
        recognizerIntent.putExtra(EXTRA_LEANBACK_BADGE_PRESENT, mBadgeDrawable != null)
        return recognizerIntent
    }

    /**
     * Needs a non-null provider. Clearing QUERY_COMPLETE uses the inverted mask: mStatus 3 becomes
     * 1, so focus stays in the bar until the query completes again.
     */
    internal fun retrieveResults(searchQuery: String) {
        if (DEBUG) AppLogManager.v(TAG, "retrieveResults " + searchQuery);

        if (mProvider!!.onQueryTextChange(searchQuery)) {
            mStatus = mStatus.and(QUERY_COMPLETE.inv())
        }
    }

    /**
     * Completion is marked before the provider sees the submit, so result changes arriving
     * afterwards can move focus.
     */
    internal fun submitQuery(query: String) {
        AppLogManager.v(TAG, "submitQuery(" + query + ")");
        queryComplete()

        mProvider?.run {
            mProvider!!.onQueryTextSubmit(query)
        }
    }

    /**
     * Focus moves to results only when the keyboard is hidden and the bar is not focused;
     * otherwise the bit is just recorded.
     */
    internal fun queryComplete() {
        if (DEBUG) AppLogManager.v(TAG, "queryComplete");
        mStatus = mStatus.or(QUERY_COMPLETE)

        if (!mSearchBar!!.isNativeKeyboardShowing && !mSearchBar!!.hasFocus()) {
            focusOnResults();
        }
    }

    /**
     * Points the bar's down-focus at the results grid view when there are results, and falls back
     * to 0 otherwise.
     */
    internal fun updateSearchBarNextFocusId() {
        if (DEBUG) AppLogManager.v(TAG, "updateSearchBarNextFocusId()");
        if (mSearchBar == null || mResultAdapter == null) {
            return
        }
        var viewId = 0
        if (mResultAdapter!!.size() != 0 && mVerticalGridResultsFragment != null) {
            if ((mVerticalGridResultsFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView != null) {
                val gridView = (mVerticalGridResultsFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView
                gridView?.let {gridView ->
                    viewId = gridView.id
                }
            }
        }
        if (DEBUG) AppLogManager.v(TAG, "updateSearchBarNextFocusId() - viewId = " + viewId)
        mSearchBar?.nextFocusDownId = viewId
    }

    /**
     * Goes to the bar unless the results grid is showing the current non-empty adapter.
     */
    internal fun updateFocus() {
        AppLogManager.v(TAG, "updateFocus()");
        if (mResultAdapter == null || mResultAdapter!!.size() <= 0
                || mVerticalGridResultsFragment == null
                || mVerticalGridResultsFragment!!.adapter != mResultAdapter) {
            AppLogManager.v(TAG, "updateFocus() - mSearchBar.requestFocus()");
            mSearchBar?.requestFocus();
        } else  {
            focusOnResults();
        }
    }

    /**
     * RESULTS_CHANGED is cleared only when requestFocus succeeds, so a failed attempt leaves the
     * change pending.
     */
    private fun focusOnResults() {
        AppLogManager.v(TAG, "focusOnResults()");
        if ( mVerticalGridResultsFragment == null
                || (mVerticalGridResultsFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView == null
                || mResultAdapter!!.size() == 0) {
            return;
        }
        if ( (mVerticalGridResultsFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder!!.gridView!!.requestFocus() ){
            mStatus = mStatus.and( RESULTS_CHANGED.inv())
        }
    }

    private fun onSetSearchResultProvider() {
        AppLogManager.v(TAG, "onSetSearchResultProvider()");
        // Remove-then-post keeps a single pending attach, however many times this is called.
        mHandler.removeCallbacks(mSetSearchResultProvider)
        mHandler.post(mSetSearchResultProvider)
    }

    internal fun releaseAdapter() {
        AppLogManager.v(TAG, "releaseAdapter()");
        if (mResultAdapter != null) {
            mResultAdapter?.run {
                mResultAdapter!!.unregisterObserver(mResultAdapterObserver);
                this@SearchSupportFragment.mResultAdapter = null
            }
        }
        if (mAutoCompleteAdapter != null) {
            mAutoCompleteAdapter?.run {
                mAutoCompleteAdapter!!.unregisterObserver(mAutoKeywordAdapterObserver);
                this@SearchSupportFragment.mAutoCompleteAdapter = null
            }
        }
    }

    /**
     * The pending query is cleared before being run, so it is replayed once.
     */
    internal fun executePendingQuery() {
        AppLogManager.v(TAG, "executePendingQuery()");
        if ( mPendingQuery != null && mResultAdapter != null) {
            var query = mPendingQuery;
            mPendingQuery = null;
            retrieveResults(query!!);
        }
    }

    private fun applyExternalQuery() {
        AppLogManager.v(TAG, "applyExternalQuery()");
        // Applies only when the bar exists; otherwise the query stays queued for onCreateView. It
        // is cleared after use.
        if (mExternalQuery != null && if (mSearchBar == null) false else  true) {
            mSearchBar?.setSearchQuery(mExternalQuery!!.mQuery);
            if (mExternalQuery!!.mSubmit) {
                submitQuery(mExternalQuery!!.mQuery);
            }
            mExternalQuery = null;
        }
    }

    private fun readArguments(args: Bundle?) {
        AppLogManager.v(TAG, "readArguments()");
        val args = args ?: return;

        if (args.containsKey(ARG_QUERY)) {
            // Uses the private overload, so an argument query fills the bar but is never
            // submitted.
            setSearchQuery(args.getString(ARG_QUERY))
        }

        if (args.containsKey(ARG_TITLE)) {
            setTitle(args.getString(ARG_TITLE))
        }
    }

    private fun setSearchQuery(query: String?) {
        AppLogManager.v(TAG, "setSearchQuery(" + query + ")");
        mSearchBar?.setSearchQuery(query);
    }

    fun isNativeKeyboardShowing() :Boolean{
        return if (mSearchBar != null) mSearchBar!!.isNativeKeyboardShowing else false
    }

    /**
     * Pairs a query with whether it should be submitted when applied.
     */
    class ExternalQuery (var mQuery: String, var mSubmit: Boolean) {
        private val TAG = ExternalQuery::class.java.simpleName

        init {
            AppLogManager.v(TAG, "ExternalQuery constructor (query = " + mQuery + ", submit = " + mSubmit + ")")
        }
    }

    /**
     * VISIBLE hides the content and shows the guide with the message, centred like the
     * visibleHeight setter; any other value shows the content again and hides the guide, ignoring
     * the message.
     */
    internal fun showUserGuide(visibility: Int, message: String) {
        AppLogManager.d(TAG, "showUserGuide(visibility = " + visibility + ", message = " + message);

        if(visibility != View.VISIBLE) {
            view?.let { rootView ->
                val _search_content = rootView.findViewById<LinearLayout>(R.id._search_content);
                if (_search_content != null && _search_content.visibility != View.VISIBLE) {
                    _search_content.visibility = View.VISIBLE
                }
            }
            view?.let {rootView ->
                val _search_user_guide = rootView.findViewById<TextView>(R.id._search_user_guide);

                if (_search_user_guide != null) {
                    _search_user_guide.visibility = View.GONE
                }
            }
        } else {
            view?.let { rootView ->
                val linearLayout = rootView.findViewById<LinearLayout>(R.id._search_content);
                if (linearLayout != null) {
                    linearLayout.visibility = View.GONE
                }
            }
            view?.let { rootView ->
                val _search_user_guide = rootView.findViewById<TextView>(R.id._search_user_guide);

                if (_search_user_guide != null) {
                    // visibility
                    if (_search_user_guide.visibility != View.VISIBLE) {
                        _search_user_guide.visibility = View.VISIBLE
                    }
                    _search_user_guide.text = message;
                    _search_user_guide.setPadding(_search_user_guide.paddingLeft, (visibleHeight / 2 - contentAreaY).toInt(), _search_user_guide.paddingRight, _search_user_guide.paddingBottom);
                }
            }
        }
    }

    internal fun showProgressBar() {
        view?.let {rootView ->
            val _search_support_progressBar_wrapper  = rootView.findViewById<FrameLayout>(R.id._search_support_progressBar_wrapper)
            if (_search_support_progressBar_wrapper != null) {
                _search_support_progressBar_wrapper.visibility = View.VISIBLE
                // Uses the same centring offset as the guide, so the progress indicator lines up
                // with it.
                _search_support_progressBar_wrapper.setPadding(_search_support_progressBar_wrapper.paddingLeft, (visibleHeight / 2 - contentAreaY).toInt(), _search_support_progressBar_wrapper.paddingRight, _search_support_progressBar_wrapper.paddingBottom);
            }
        }
    }

    internal fun hideProgressBar() {
        view?.let { rootView ->
            val _search_support_progressBar_wrapper  = rootView.findViewById<FrameLayout>(R.id._search_support_progressBar_wrapper)
            if (_search_support_progressBar_wrapper != null) {
                _search_support_progressBar_wrapper.visibility = View.GONE
                _search_support_progressBar_wrapper.setPadding(_search_support_progressBar_wrapper.paddingLeft, (visibleHeight / 2 - contentAreaY).toInt(), _search_support_progressBar_wrapper.paddingRight, _search_support_progressBar_wrapper.paddingBottom);
            }
        }
    }

    internal fun setTopDimVisibility(visibility: Int) {
        view?.let {rootView ->
            val _search_dim_top = rootView.findViewById<View>(R.id._search_dim_top)
            if ( _search_dim_top != null) {
                _search_dim_top.visibility = visibility
            }
        }
    }

    internal fun setBottomDimVisibility(visibility: Int) {
        view?.let {rootView ->
            val _search_dim_bottom = rootView.findViewById<View>(R.id._search_dim_bottom)
            if ( _search_dim_bottom != null) {
                _search_dim_bottom.visibility = visibility
            }
        }
    }

    /**
     * Row is selectedPosition / columns: with 4 columns, position 6 is row 1 and 3 is row 0. No
     * selection (-1) divides to 0, so it counts as top. In auto-complete only position 0 counts.
     * Missing parts also count as top.
     */
    private fun isFocusOnBottomTop(): Boolean {
        if (mSearchBar == null ||
            mVerticalGridResultsFragment == null ||
            mVerticalGridAutoCompleteFragment == null) {
            return true
        }

        if (!mSearchBar!!.hasFocus()) {
            val resultsGridView = (mVerticalGridResultsFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView
            val hasFocus = resultsGridView?.hasFocus() ?: false
            if (hasFocus) {
                val numOfSelectedRowInResults = ((mVerticalGridResultsFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView?.selectedPosition ?: -1) / mVerticalGridResultsFragment!!.gridPresenter.numberOfColumns
                if (numOfSelectedRowInResults == 0) {
                    return true
                }
            }
            val autoCompleteGridView = (mVerticalGridAutoCompleteFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView
            val autoCompleteHasFocus = autoCompleteGridView?.hasFocus() ?: false
            if (autoCompleteHasFocus) {
                val selectedPosition = (mVerticalGridAutoCompleteFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView?.selectedPosition ?: -1
                if (selectedPosition == 0) {
                    return true
                }
            }
        } else {
            return false
        }

        return false
    }

    /**
     * With 4 columns, position 8 gives 8 % 4 == 0, a left edge; -1 % 4 is -1, so no selection is
     * not an edge. Any right press on the focused auto-complete grid counts as an edge.
     */
    private fun isFocusOnBottomSideEdge(event: KeyEvent) : Boolean {
        if (mSearchBar == null ||
            mVerticalGridResultsFragment == null ||
            mVerticalGridAutoCompleteFragment == null) {
            return true
        }

        if (mSearchBar!!.hasFocus()) {
            return false
        }
        val resultsGridView = (mVerticalGridResultsFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView
        val hasFocus = resultsGridView?.hasFocus() ?: false
        if (hasFocus) {
            val selectedPosition = (mVerticalGridResultsFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView?.selectedPosition ?: -1
            if (selectedPosition % mVerticalGridResultsFragment!!.gridPresenter.numberOfColumns == 0 && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return true
            }
        }
        val autoCompleteGridView = (mVerticalGridAutoCompleteFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView
        val autoCompleteHasFocus = autoCompleteGridView?.hasFocus() ?: false
        if (autoCompleteHasFocus && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true
        }
        return false
    }

    /**
     * Focus moves from results to the first auto-complete entry, or from auto-complete to the
     * first result; if the target is empty or neither grid has focus, focus goes to the bar.
     */
    private fun switchBottomFocus() {
        val resultsGridView = (mVerticalGridResultsFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView
        val hasFocus = resultsGridView?.hasFocus() ?: false
        if (hasFocus) {

            if ((if (mAutoCompleteAdapter == null) 0 else  mAutoCompleteAdapter!!.size()) > 0) {
                val autoCompleteGridView = (mVerticalGridAutoCompleteFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView
                autoCompleteGridView?.let { gridView ->
                    gridView.requestFocus();
                    gridView.setSelectedPosition(0);
                    AppLogManager.d(TAG, "switchBottomFocus() - mVerticalGridAutoCompleteFragment.setSelectedPosition(0)");
                }
            } else {
                mSearchBar?.requestFocus()
            }
        } else {
            val autoCompleteGridView = (mVerticalGridAutoCompleteFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView
            val hasFocus = autoCompleteGridView?.hasFocus() ?: false
            if (hasFocus) {

                if ((if (mResultAdapter == null) 0 else  mResultAdapter!!.size()) > 0) {
                    val resultsGridView = (mVerticalGridResultsFragment!!.gridPresenter as SearchVerticalGridPresenter).viewHolder?.gridView
                    resultsGridView?.let { gridView ->
                        gridView.requestFocus();
                        gridView.setSelectedPosition(0);
                        AppLogManager.d(TAG, "switchBottomFocus() - mVerticalGridResultsFragment.setSelectedPosition(0)");
                    }
                } else {
                    mSearchBar?.requestFocus()
                }
            } else {
                mSearchBar?.requestFocus()
            }
        }
    }

}
