/*
 * Renders the benefit page inside its hosting activity. It shares that activity's
 * ADFreeBenefitViewModel, labels the confirm button by login state and turns confirm clicks into a
 * view model post plus a click log. It also loads the campaign logo whenever displayLiveData
 * emits.
 */
package com.linecorp.linetv.adfree

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.linecorp.linetv.R
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.common.util.ImageUtil
import com.linecorp.linetv.network.NClicksCode

class ADFreeBenefitFragment : Fragment() {

    /**
     * Null when the fragment is not attached, and lazy caches that null, so every viewModel?. call
     * below would then be skipped.
     */
    private val viewModel: ADFreeBenefitViewModel? by lazy {
        activity?.run {
            ViewModelProviders.of(this).get(ADFreeBenefitViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.layout_ad_free_benefit_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The label is chosen once when the view is created and is not updated if the login state
        // changes later.
        requireView().findViewById<AppCompatButton>(R.id._ad_free_confirm)
            .setText(if (LoginManager.isLoginState()) R.string.Adfree_Pageconfirm else R.string.Adfree_Pagelogin)

        requireView().findViewById<AppCompatButton>(R.id._ad_free_confirm).setOnClickListener {
            viewModel?.confirm()
            NClicksCode.screenBenefitPage.areaBenefitPage.ActionConfirm().send()
        }

        // Only the logo is used here; title and desc are not displayed by this fragment.
        viewModel?.displayLiveData?.observe(this, Observer {
            ImageUtil.displayImage(context, it.logo, requireView().findViewById<AppCompatImageView>(R.id._ad_free_vendor_logo), 0, 0, ImageUtil.ImageType.NORMAL, false)
        })

        // Gives the confirm button initial focus.
        requireView().findViewById<AppCompatButton>(R.id._ad_free_confirm).requestFocus()
    }
}
