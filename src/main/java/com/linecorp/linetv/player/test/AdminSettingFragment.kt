/*
 * Builds a leanback guided-step admin screen whose actions depend on the AdminSettingType stored
 * in its arguments: a server dropdown, a player sub-list of toggles, or a numeric field for a clip
 * or live number. Server choices and player toggles are written to preferences in
 * onSubGuidedActionClicked and read back when the actions are built, so the descriptions shown
 * follow the stored values. A server change then restarts the app after a delay. Numbers typed
 * into the editable fields are copied into the shared companion fields clipNo and liveNo when that
 * action gains focus.
 */
package com.linecorp.linetv.player.test

import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.R
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.sdk.logging.util.PreferenceUtil
import com.linecorp.linetv.sdk.logging.util.StoreData
import java.util.ArrayList

class AdminSettingFragment : GuidedStepSupportFragment() {

    /**
     * Read from the arguments that newInstance sets, so a fragment the system recreates on restore
     * shows the same screen.
     */
    val adminSettingType: AdminSettingType
        get() = AdminSettingType.values()[requireArguments().getInt(ARG_ADMIN_SETTING_TYPE)]

    /**
     * Ids for the player sub-actions, by position in the string array. 3, 4 and 5 equal
     * ACTION_NO_AD, ACTION_PROXY_ENABLED and ACTION_CLOSE, which is how a click on each entry
     * reaches its branch in onSubGuidedActionClicked.
     */
    private val PLAYER_TYPE = intArrayOf(3, 4, 5)
    /**
     * Bound to the thread that creates the fragment; restartApp posts the delayed restart on it.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            // The recolouring runs only when the superclass produced a view.
            val backgroundView = view.findViewById<View>(R.id.action_fragment_background)
            backgroundView?.setBackgroundColor(resources.getColor(R.color.lv_sdk_caption_detail_background))

            val backgroundScrimView =  view.findViewById<View>(R.id.action_fragment_background)
            backgroundScrimView?.outlineProvider = null
        }

        return view
    }

    override fun onCreateBackgroundView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_guidedstep_background, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        // All text fields are empty and there is no icon, so the screen shows only its actions.
        return GuidanceStylist.Guidance("", "", "", null)
    }

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        when (adminSettingType) {
            AdminSettingType.SERVER -> {
                // Ids 0, 1 and 2 are both the click ids and the integers stored under
                // PREF_KEY_SERVER_PHRASE, so one constant names the choice in both places.
                val setting = ArrayList<GuidedAction>()
                addAction(
                    setting,
                    ACTION_SERVER_DEV.toLong(),
                    getString(R.string.server_dev),
                    "",
                    null
                )
                addAction(
                    setting,
                    ACTION_SERVER_STAGING.toLong(),
                    getString(R.string.server_staging),
                    "",
                    null
                )
                addAction(
                    setting,
                    ACTION_SERVER_REAL.toLong(),
                    getString(R.string.server_real),
                    "",
                    null
                )

                // The staging text passed here is replaced inside addDropDownAction by the name of
                // the stored server.
                addDropDownAction(
                    actions, ACTION_SERVER_TYPE.toLong(),
                    getString(R.string.server_setting),
                    getString(R.string.server_staging),
                    setting
                )
            }
            AdminSettingType.CLIPNO -> {
                // The typed number is not read on submit; onGuidedActionFocused picks it up from
                // the description field.
                addEditableAction(actions, ACTION_CLIP_NO.toLong(), "CLIP NO", "", InputType.TYPE_CLASS_NUMBER)
            }
            AdminSettingType.LIVENO -> {
                addEditableAction(actions, ACTION_LIVE_NO.toLong(), "LIVE NO", "", InputType.TYPE_CLASS_NUMBER)
            }
            AdminSettingType.PLAYER -> {
                val playerSetting = ArrayList<GuidedAction>()
                // addAction returns the action it appended, so updatePlayerAction can fill its
                // initially empty sub-action list in place.
                updatePlayerAction(addAction(actions, ACTION_PLAYER_TYPE.toLong(),
                    getString(R.string.player_setting),
                    "",
                    playerSetting))
            }
        }
    }

    override fun onGuidedActionFocused(action: GuidedAction) {
        action.isFocusable = true
        // When focus lands on an editable action, its description EditText is read. The text is
        // parsed only if it is non-empty and passes isNumber; otherwise the previous clipNo or
        // liveNo stays.
        if(action.id == ACTION_CLIP_NO.toLong()) {
            val position : Int = findActionPositionById(ACTION_CLIP_NO.toLong())
            val actionView = getActionItemView(position)
            val editText: EditText = (actionView as ViewGroup).findViewById<EditText>(R.id.guidedactions_item_description)!!
            if (!TextUtils.isEmpty(editText.text) && isNumber(editText.text.toString())) {
                clipNo = editText.text.toString().toLong()
            }
        } else if(action.id == ACTION_LIVE_NO.toLong()) {
            val position : Int = findActionPositionById(ACTION_LIVE_NO.toLong())
            val actionView = getActionItemView(position)
            val editText: EditText = (actionView as ViewGroup).findViewById<EditText>(R.id.guidedactions_item_description)!!
            if (!TextUtils.isEmpty(editText.text) && isNumber(editText.text.toString())) {
                liveNo = editText.text.toString().toLong()
            }
        }
    }

    override fun onCreateButtonActions(actions: List<GuidedAction>, savedInstanceState: Bundle?) {
        super.onCreateButtonActions(actions, savedInstanceState)
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        super.onGuidedActionClicked(action)

        // Only logs the finish action; every other top-level click is handled entirely by the
        // superclass.
        if(action.id == GuidedAction.ACTION_ID_FINISH) {
            AppLogManager.v(TAG, "onGuidedActionClicked ${action.id}")
        }
    }

    override fun onGuidedActionEditedAndProceed(action: GuidedAction?): Long {
        return super.onGuidedActionEditedAndProceed(action)
    }

    private fun restartApp() {
        // The long toast appears first and the restart runs 2500 ms later on the handler.
        Toast.makeText(context, resources.getString(R.string.Settings_Language_Msg), Toast.LENGTH_LONG).show()
        handler.postDelayed({
            LineTvApplication.restartApp()
        }, 2500)
    }

    override fun onSubGuidedActionClicked(action: GuidedAction): Boolean {
        // In leanback, returning false keeps the sub-action list expanded, while the superclass
        // result collapses it. Each server choice stores its id under the key that
        // addDropDownAction reads, then restarts.
        if (action.id == ACTION_SERVER_DEV.toLong()) {
            PreferenceUtil.setInteger(requireContext(), "PREF_KEY_SERVER_PHRASE", ACTION_SERVER_DEV)
            restartApp()
            return false
        }

        if (action.id == ACTION_SERVER_STAGING.toLong()) {
            PreferenceUtil.setInteger(requireContext(), "PREF_KEY_SERVER_PHRASE", ACTION_SERVER_STAGING)
            restartApp()
            return false
        }

        if (action.id == ACTION_SERVER_REAL.toLong()) {
            PreferenceUtil.setInteger(requireContext(), "PREF_KEY_SERVER_PHRASE", ACTION_SERVER_REAL)
            restartApp()
            return false
        }

        // Stores the toggled checkbox state. The key strings here must stay identical to those
        // read in updatePlayerAction, or the shown state will not follow the stored one.
        if (action.id == ACTION_NO_AD.toLong()) {
            PreferenceUtil.setBoolean(requireContext(), "PREF_KEY_NO_AD", action.isChecked)
            return false
        }

        if (action.id == ACTION_PROXY_ENABLED.toLong()) {
            PreferenceUtil.setBoolean(requireContext(), "PREF_KEY_RPOXY_ENABLED", action.isChecked)
            return false
        }

        // Leaves the guided-step flow entirely, then lets the superclass finish handling the
        // click.
        if (action.id == ACTION_CLOSE.toLong()) {
            finishGuidedStepSupportFragments()
            return super.onSubGuidedActionClicked(action)
        }
        return super.onSubGuidedActionClicked(action)
    }

    private fun addAction(actions: MutableList<GuidedAction>, id: Long, title: String, desc: String, subActions: List<GuidedAction>?): GuidedAction {
        // Builder(null) passes no context, so title and description must already be resolved
        // strings.
        val action = GuidedAction.Builder(null)
            .id(id)
            .title(title)
            .description(desc)
            .subActions(subActions)
            .build()
        actions.add(action)
        return action
    }

    private fun addDropDownAction(actions: MutableList<GuidedAction>, id: Long, title: String, desc: String, selectionActions: List<GuidedAction>?) {
        val action = GuidedAction.Builder(null)
            .id(id)
            .title(title)
            .description(desc)
            .subActions(selectionActions)
            .build()
        actions.add(action)

        // -1 means no phrase has been stored yet. For example, a stored 0 makes the description
        // the server_dev text, and 2 makes it server_real.
        val phrase = PreferenceUtil.getInt(StoreData.application!!.applicationContext, "PREF_KEY_SERVER_PHRASE", -1)
        var description = getString(R.string.server_staging)
        when (phrase) {
            ACTION_SERVER_DEV -> description = getString(R.string.server_dev)
            ACTION_SERVER_STAGING -> description = getString(R.string.server_staging)
            ACTION_SERVER_REAL -> description = getString(R.string.server_real)
            else -> {
                // No phrase stored yet: fall back to this build's server phrase
                when ("REAL") {
                    "DEV" -> {
                        description = getString(R.string.server_dev)
                        PreferenceUtil.setInteger(StoreData.application!!.applicationContext, "PREF_KEY_SERVER_PHRASE", ACTION_SERVER_DEV)
                    }
                    "STAGING" -> {
                        description = getString(R.string.server_staging)
                        PreferenceUtil.setInteger(StoreData.application!!.applicationContext, "PREF_KEY_SERVER_PHRASE", ACTION_SERVER_STAGING)
                    }
                    "REAL" -> {
                        description = getString(R.string.server_real)
                        PreferenceUtil.setInteger(StoreData.application!!.applicationContext, "PREF_KEY_SERVER_PHRASE", ACTION_SERVER_REAL)
                    }
                }
            }
        }
        // Set after build, because the stored phrase is only known once the preference has been
        // read.
        action.description = description
    }

    private fun addCheckedAction(actions: MutableList<GuidedAction>, id: Long, title: String, desc: String, checkSetId: Int): GuidedAction {
        // In leanback, checkSetId -1 makes the action a checkbox and 0 gives it no check mark at
        // all.
        val action = GuidedAction.Builder(null).id(id)
            .title(title)
            .description(desc)
            .checkSetId(checkSetId)
            .build()
        actions.add(action)
        return action
    }

    private fun addEditableAction(actions: MutableList<GuidedAction>, id: Long, title: String, desc: String, inputType: Int) {
        // Title and description are both editable with the same input type; the description field
        // is the one onGuidedActionFocused reads back.
        val action = GuidedAction.Builder(null)
            .id(id)
            .editable(true)
            .descriptionEditable(true)
            .title(title)
            .inputType(inputType)
            .descriptionInputType(inputType)
            .description(desc)
            .build()
        actions.add(action)
    }

    companion object {
        private const val TAG = "AdminSettingFragment"
        /**
         * The two top-level ids, 100 and 200, lie outside the 0 to 7 range used by sub-actions and
         * fields, so findActionPositionById and the click handlers never confuse them.
         */
        private const val ACTION_SERVER_TYPE : Int  = 100
        const val ACTION_SERVER_DEV  : Int  = 0
        const val ACTION_SERVER_STAGING  : Int  = 1
        const val ACTION_SERVER_REAL  : Int  = 2
        private const val ACTION_CLIP_NO  : Int  = 6
        private const val ACTION_LIVE_NO  : Int  = 7
        private const val ACTION_CLOSE  : Int  = 5
        private const val ACTION_NO_AD  : Int  = 3
        private const val ACTION_PROXY_ENABLED  : Int  = 4
        private const val ACTION_PLAYER_TYPE  : Int  = 200
        private const val ARG_ADMIN_SETTING_TYPE : String  = "admin_setting_type"

        /**
         * Companion fields are shared by every instance and outlive the fragment, so a value typed
         * here stays readable elsewhere in the process.
         */
        var clipNo : Long = 0
        var liveNo : Long = 0
        fun newInstance(type: AdminSettingType): Fragment {
            val guidedStepFragment = AdminSettingFragment()
            // Only the ordinal is stored; adminSettingType maps it back with values().
            guidedStepFragment.arguments = Bundle().apply { putInt(ARG_ADMIN_SETTING_TYPE, type.ordinal) }
            return guidedStepFragment
        }
    }

    /**
     * Ordinals travel through the intent extra and the fragment arguments, so reordering these
     * entries changes which screen each stored number opens.
     */
    enum class AdminSettingType {
        SERVER, PLAYER, CLIPNO, LIVENO
    }

    override fun onProvideTheme(): Int {
        return R.style.Theme_Dialog_LeanbackDialog
    }

    /********************************************************
     * Player Setting
     *******************************************************/

    private fun updatePlayerAction(proxyAction: GuidedAction) {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicates.
        val subActions = proxyAction.subActions
        subActions.clear()

        // The array may have at most three entries, or indexing PLAYER_TYPE fails. With three, the
        // ids are 3, 4 and 5, the first two are checkboxes and the last is a plain entry.
        val typeArray = resources.getStringArray(R.array.player_setting_list)
        for (type in typeArray.indices) {
            if (typeArray.size - 1 == type) {
                addCheckedAction(subActions, PLAYER_TYPE[type].toLong(), typeArray[type], "", 0)
            } else {
                addCheckedAction(subActions, PLAYER_TYPE[type].toLong(), typeArray[type], "", -1)
            }
        }

        // Set checked state for player setting
        for (i in subActions.indices) {
            // Entries are matched by title, so the array text must equal the no_ad and
            // proxy_enabled strings for their checks to be restored. Defaults are false for no-ad
            // and true for proxy.
            if (subActions[i].title == getString(R.string.no_ad)) {
                subActions[i].isChecked = PreferenceUtil.getBoolean(requireContext(), "PREF_KEY_NO_AD", false)
            } else if (subActions[i].title == getString(R.string.proxy_enabled)) {
                subActions[i].isChecked = PreferenceUtil.getBoolean(requireContext(), "PREF_KEY_RPOXY_ENABLED", true)
            }
        }

        // Update dropdown for player setting
        val builder = StringBuilder()
        // Lists the active options, comma-joined: both on gives the no_ad text, a comma and then
        // the proxy_enabled text; neither gives an empty description.
        if (PreferenceUtil.getBoolean(requireContext(), "PREF_KEY_NO_AD", false)) {
            builder.append(getString(R.string.no_ad))
        }
        if (PreferenceUtil.getBoolean(requireContext(), "PREF_KEY_RPOXY_ENABLED", true)) {
            if (builder.isNotEmpty())
                builder.append(",")
            builder.append(getString(R.string.proxy_enabled))
        }

        proxyAction.description = builder.toString()
    }

    private fun isNumber(str: String): Boolean {
        // Optional minus sign, digits, then an optional fractional part: "-12" and "3.5" match,
        // while "1e3" and "" do not.
        val regex = "^-?[0-9]+(\\.[0-9]+)?$"
        return str.matches(regex.toRegex())
    }
}
