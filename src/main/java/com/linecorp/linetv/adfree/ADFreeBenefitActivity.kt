/*
 * Shows the benefit page for an ad-free campaign. show() packs the campaign's logo, title and
 * description, plus a check-time flag, into the intent, and onCreate hands the first three to the
 * activity-scoped ADFreeBenefitViewModel, which the hosted fragment reads as well. A confirm that
 * the fragment posts to that shared view model is forwarded to ADFreeManager.instance. Manager
 * events either close the page or show a toast, and a manager error adds one error fragment. Back
 * presses and activity results are also routed to the manager instead of being handled here.
 */
package com.linecorp.linetv.adfree

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.linecorp.linetv.R
import com.linecorp.linetv.common.activity.BaseActivity
import com.linecorp.linetv.common.util.DimenCalculator
import com.linecorp.linetv.model.linetv.adfree.ADFreeCampaignModel
import com.linecorp.linetv.network.NClicksCode
import com.linecorp.linetv.player.fragment.LVPlayerErrorFragment

class ADFreeBenefitActivity : BaseActivity() {

    companion object {
        private const val EXTRA_CHECK_TIME = "EXTRA_CHECK_TIME"
        private const val EXTRA_CAMPAIGN_LOGO = "EXTRA_CAMPAIGN_LOGO"
        private const val EXTRA_CAMPAIGN_TITLE = "EXTRA_CAMPAIGN_TITLE"
        private const val EXTRA_CAMPAIGN_DESC = "EXTRA_CAMPAIGN_DESC"

        /**
         * Does nothing when fragment is null; the intent's context is the fragment's activity.
         */
        fun show(fragment: Fragment?, campaign: ADFreeCampaignModel, checkTime: Boolean) {
            fragment?.run {
                val intent = Intent(fragment.activity, ADFreeBenefitActivity::class.java)
                intent.putExtra(EXTRA_CAMPAIGN_LOGO, campaign.logoImageUrl)
                intent.putExtra(EXTRA_CAMPAIGN_TITLE, campaign.title)
                intent.putExtra(EXTRA_CAMPAIGN_DESC, campaign.desc)
                intent.putExtra(EXTRA_CHECK_TIME, checkTime)
                fragment.startActivity(intent)
            }
        }
    }

    /**
     * Scoping to this activity gives the fragment, which asks ViewModelProviders with its
     * activity, the same instance, and the instance outlives a configuration change.
     */
    private val viewModel: ADFreeBenefitViewModel by lazy {
        ViewModelProviders.of(this).get(ADFreeBenefitViewModel::class.java)
    }

    /**
     * Non-null once an error fragment has been added; the error observer then ignores later errors
     * for the life of this activity instance.
     */
    private var errorView: LVPlayerErrorFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_free_benefit)
        // Runs on every onCreate, including after recreation, so the display data is posted again
        // from the same intent extras.
        viewModel.updateADFreeItem(
            intent.getStringExtra(EXTRA_CAMPAIGN_LOGO),
            intent.getStringExtra(EXTRA_CAMPAIGN_TITLE),
            intent.getStringExtra(EXTRA_CAMPAIGN_DESC)
        )
        // A value already held by the surviving view model was handled by the previous instance.
        var skipStoredConfirm = viewModel.confirmLiveData.value != null
        // LiveData delivers its current value to a new observer when it becomes active, so without
        // the flag a recreated activity would call confirm again for an old click.
        viewModel.confirmLiveData.observe(this, Observer {
            if (skipStoredConfirm) {
                skipStoredConfirm = false
                return@Observer
            }
            ADFreeManager.instance.confirm(this)
        })

        // Only a non-null result of getContentIfNotHandled is acted on, and event values other
        // than the two below are ignored.
        ADFreeManager.instance.eventLiveData.observe(this, Observer { event ->
            event.getContentIfNotHandled()?.run {
                when (this) {
                    ADFreeManager.ADFreeEvent.DISMISS_BENEFIT_PAGE -> this@ADFreeBenefitActivity.finish()
                    ADFreeManager.ADFreeEvent.SHOW_REGISTER_SUCCESS_TOAST -> Toast.makeText(
                        this@ADFreeBenefitActivity,
                        R.string.Adfree_Completion,
                        Toast.LENGTH_SHORT
                    ).apply {
                        // Places the toast at the top end, offset 32dp horizontally and 25.5dp
                        // vertically, converted to pixels.
                        setGravity(
                            Gravity.TOP or Gravity.END,
                            DimenCalculator.dpToPixel(32f),
                            DimenCalculator.dpToPixel(25.5f)
                        )
                        show()
                    }
                    else -> Unit
                }
            }
        })

        // This check returns before getContentIfNotHandled is called, so while an error view is
        // shown, later error events are left unconsumed.
        ADFreeManager.instance.errorLiveData.observe(this, Observer { event ->
            if (errorView != null) return@Observer

            event.getContentIfNotHandled()?.run {
                // Errors outside these three cases return without showing anything.
                val description = when (this) {
                    ADFreeManager.ADFreeError.DUPLICATION_OF_DEVICE -> getString(R.string.Adfree_Noticedec1)
                    ADFreeManager.ADFreeError.EXPIRED_DATE -> getString(R.string.Adfree_Noticedec2)
                    ADFreeManager.ADFreeError.MAXIMUM_PERIOD -> getString(R.string.Adfree_Noticedec3)
                    else -> return@Observer
                }

                val error = LVPlayerErrorFragment(LVPlayerErrorFragment.ErrorMessageType.NOT_AVAILABLE, null)
                // commitNow attaches the fragment synchronously, so error.getString and the
                // setters below run on an attached fragment.
                supportFragmentManager?.beginTransaction()?.run {
                    add(R.id._ad_error_dialog, error)
                    commitNow()
                }
                error.setMessage(error.getString(R.string.Adfree_Notice), description)
                error.setButtonText(error.getString(R.string.Adfree_Noticeclose))
                error.setErrorMessageTabAction(LVPlayerErrorFragment.ErrorMessageTabAction.CUSTOM)
                error.setBackground(android.R.color.black)
                error.setButtonClickListener(object : LVPlayerErrorFragment.OnErrorMessageViewClickListener {
                    override fun onClickView(action: LVPlayerErrorFragment.ErrorMessageTabAction) {
                        NClicksCode.screenNotice.areaNotice.ActionClose().send()
                        // Close goes through the manager rather than finish(); the page closes
                        // when the manager's DISMISS_BENEFIT_PAGE event reaches this activity.
                        ADFreeManager.instance.dismissBenefitPage()
                    }
                })
                errorView = error
            }
        })
    }

    /**
     * super is not called, so Back never finishes the activity directly; rejectBenefit runs only
     * when the extra is true, and it defaults to false.
     */
    override fun onBackPressed() {
        if (intent.getBooleanExtra(EXTRA_CHECK_TIME, false)) {
            ADFreeManager.instance.rejectBenefit(this)
        }
        ADFreeManager.instance.dismissBenefitPage()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request and result codes are passed on; the returned data is dropped.
        ADFreeManager.instance.setResult(requestCode, resultCode)
    }
}
