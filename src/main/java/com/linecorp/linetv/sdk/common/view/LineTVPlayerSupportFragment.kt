/*
 * Open subclass of the leanback video fragment with no added behavior.
 */
package com.linecorp.linetv.sdk.common.view

import androidx.leanback.app.VideoSupportFragment

open class LineTVPlayerSupportFragment : VideoSupportFragment()
