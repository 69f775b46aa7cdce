package com.linecorp.linetv.main.gridview

import android.content.Context

/**
 * Banner display ads on the home list: the given number of banners side by side (one on a
 * phone, two on a tablet).
 */
class LADmBannerView(context: Context, bannerCount: Int) : LADmRowView(context, bannerCount)
