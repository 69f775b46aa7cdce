/*
 * Hosts one admin settings screen in a full-window frame: onCreate builds a FrameLayout with a
 * fixed id and sets it as the content view. It then reads an integer screen type from the
 * launching intent and hands it to setSettingFragment, which puts the matching
 * AdminSettingFragment into that frame.
 */
package com.linecorp.linetv.player.test

import android.os.Bundle
import android.widget.FrameLayout
import com.linecorp.linetv.R
import com.linecorp.linetv.common.activity.BaseActivity

class AdminSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frameLayout = FrameLayout(this)
        // The fragment transactions below target this id, so the container must have it before any
        // replace call.
        frameLayout.id = R.id.admin_setting_type
        setContentView(frameLayout)

        // The extra holds an AdminSettingType ordinal; when it is absent, the SERVER screen is
        // shown.
        setSettingFragment(intent.getIntExtra(ADMIN_VIEW_TYPE_EXTRA, AdminSettingFragment.AdminSettingType.SERVER.ordinal))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Compares the integer with each enum ordinal. A number that matches none, such as 9, takes no
     * branch and leaves the frame empty.
     */
    private fun setSettingFragment(adminType: Int) {
        when(adminType) {
            AdminSettingFragment.AdminSettingType.SERVER.ordinal -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.admin_setting_type, AdminSettingFragment.newInstance(AdminSettingFragment.AdminSettingType.SERVER))
                    .commit()
                // Runs the commit at once, so the fragment is attached before onCreate returns
                // rather than on a later pass of the main loop.
                supportFragmentManager.executePendingTransactions()
            }
            AdminSettingFragment.AdminSettingType.PLAYER.ordinal -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.admin_setting_type, AdminSettingFragment.newInstance(AdminSettingFragment.AdminSettingType.PLAYER))
                    .commit()
                supportFragmentManager.executePendingTransactions()
            }
            AdminSettingFragment.AdminSettingType.CLIPNO.ordinal -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.admin_setting_type, AdminSettingFragment.newInstance(AdminSettingFragment.AdminSettingType.CLIPNO))
                    .commit()
                supportFragmentManager.executePendingTransactions()
            }
            AdminSettingFragment.AdminSettingType.LIVENO.ordinal -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.admin_setting_type, AdminSettingFragment.newInstance(AdminSettingFragment.AdminSettingType.LIVENO))
                    .commit()
                supportFragmentManager.executePendingTransactions()
            }
        }
    }

    companion object {
        private const val TAG = "AdminSettingActivity"
        const val ADMIN_VIEW_TYPE_EXTRA = "admin_type"
    }
}
