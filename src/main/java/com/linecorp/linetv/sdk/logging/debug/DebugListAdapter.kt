/*
 * Supplies rows to an Android expandable list that shows debug information. Groups come from a map
 * keyed by position, and each group's title is the key into a second map that holds that group's
 * DeBugInfo children. Child rows are filled according to the runtime type of the child: a play,
 * network or speed-tracking entry each formats its own string resource into the main text view.
 * The adapter reads both public maps on every call, so the header keys should run from 0 to size
 * minus one; a missing key makes that group empty and hides its label.
 */
package com.linecorp.linetv.sdk.logging.debug

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.linecorp.linetv.sdk.logging.R
import com.linecorp.linetv.sdk.logging.debug.data.DeBugInfo
import com.linecorp.linetv.sdk.logging.debug.data.DebugNetworkInfo
import com.linecorp.linetv.sdk.logging.debug.data.DebugPlayInfo
import com.linecorp.linetv.sdk.logging.debug.data.DebugSpeedTrackingInfo
import com.linecorp.linetv.sdk.logging.debug.data.TitleGroup

class DebugListAdapter(
    private val _context: Context?,
    // header titles
    var _listDataHeader: HashMap<Int, TitleGroup>,
    // child data keyed by header title
    var _listDataChild: HashMap<String, List<DeBugInfo>>,
) : BaseExpandableListAdapter() {

    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        // Both `!!` and the list index throw when the header, its title's list or the row is
        // missing, so callers must stay within getChildrenCount.
        return _listDataChild[_listDataHeader[groupPosition]?.title]!![childPosititon]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView;
        if (convertView == null) {
            val infalInflater =
                _context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.lv_sdk_debug_child, null)
        }
        val txtListChild = convertView!!.findViewById<View>(R.id.basic_text) as TextView?
        val extraTxt = convertView!!.findViewById<View>(R.id.extra_text) as TextView?
        var data: String? = null
        // The type checks run in order: play, then network, then speed. A child of any other
        // DeBugInfo subclass leaves a recycled row showing its previous text and visibility.
        if (getChild(groupPosition, childPosition) is DebugPlayInfo) {
            val playData = getChild(groupPosition, childPosition) as DebugPlayInfo?
            data = _context?.resources?.getString(
                R.string.play_info,
                playData?.playerType,
                playData?.contentType,
                if (playData?.streamingType.equals("ABS")) "HLS" else "PD",
                playData?.currentQuality
            )
            if (txtListChild != null) {
                txtListChild.text = data
            }

            // The extra line is hidden first so that a recycled row does not keep an old
            // quality-change line. Only an ABS entry with a non-null change string shows it again.
            extraTxt?.visibility = View.GONE
            if (playData?.streamingType != null && playData?.streamingType.equals("ABS")) {
                if (playData?.absQualityChangeString != null) {
                    extraTxt?.visibility = View.VISIBLE
                    extraTxt?.text = playData?.absQualityChangeString ?: ""
                }

            }
        } else if (getChild(groupPosition, childPosition) is DebugNetworkInfo) {
            val networkData = getChild(groupPosition, childPosition) as DebugNetworkInfo?
            data = _context?.resources?.getString(
                R.string.network_info,
                networkData?.connectServerType,
                networkData?.connectIp,
                networkData?.networkType
            )
            txtListChild?.text = data
            extraTxt?.visibility = View.GONE
        } else if (getChild(groupPosition, childPosition) is DebugSpeedTrackingInfo) {
            val data = getChild(groupPosition, childPosition) as DebugSpeedTrackingInfo

            extraTxt?.visibility = View.GONE
            if (txtListChild != null) {
                  txtListChild?.visibility = View.VISIBLE

                  val message = dataString(data)
                  txtListChild.text = message ?: ""
            }

        }

        return convertView!!
    }

    /**
     * Fills the speed_info format with, in order, the ad flag, the initial loading time, the play
     * buffering time, the seek buffering time and the buffering count. The `!!` throws when the
     * context is null.
     */
    fun dataString(debugSpeedTrackingInfo: DebugSpeedTrackingInfo) : String {
        val message: String = String.format(
            _context?.resources?.getString(R.string.speed_info)!!,
            debugSpeedTrackingInfo.adExsit,
            debugSpeedTrackingInfo.initalLoadingTime,
            debugSpeedTrackingInfo.playBufferingTime,
            debugSpeedTrackingInfo.seekingBufferingTime,
            debugSpeedTrackingInfo.playBufferingCount
        )
        return  message
    }

    /**
     * Returns 0 when the position has no header or the title has no list, so the list never asks
     * getChild for rows in such a group.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return if (_listDataHeader[groupPosition] == null) {
            0
        } else if (_listDataChild[_listDataHeader[groupPosition]?.title] == null) {
            0
        } else {
            _listDataChild[_listDataHeader[groupPosition]?.title]!!.size
        }
    }

    override fun getGroup(groupPosition: Int): Any? {
        return _listDataHeader[groupPosition] ?: null
    }

    override fun getGroupCount(): Int {
        return _listDataHeader.size
    }

    /**
     * Ids are plain positions and change whenever the maps change, which is why hasStableIds
     * returns false.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView
        if (convertView == null) {
            val infalInflater =
                _context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            convertView = infalInflater!!.inflate(R.layout.lv_sdk_debug_group, null)
        }
        // getGroup returns null for a position key that is absent, so the label is hidden instead
        // of filled.
        val headerData = getGroup(groupPosition) as TitleGroup?
        val lblListHeader =
            convertView!!.findViewById<View>(R.id.groupNaName) as TextView

        if (headerData != null) {
            lblListHeader.text = headerData.title ?: ""
        } else {
            lblListHeader.visibility = View.GONE
        }

        return convertView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
