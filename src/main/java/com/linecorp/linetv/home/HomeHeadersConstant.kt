/*
 * Lists the sidebar headers in display order, each with normal and focused icon view ids and a
 * label string. Each header's ordinal serves as its row id.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.R

class HomeHeadersConstant {
    enum class Headers(val iconViewId: Int, val focusedIconViewId: Int, val label: Int) {
        SEARCH(R.id._header_icon_search, R.id._header_icon_search_focused, R.string.Menu_Search),
        HOME(R.id._header_icon_home, R.id._header_icon_home_focused, R.string.Menu_Home),
        SETTINGS(R.id._header_icon_setting, R.id._header_icon_setting_focused, R.string.Menu_Settings)
    }
}
