/*
 * Feeds an ExpandableListView from two maps: group headers keyed by list position, and child rows
 * keyed by each header's title. Every lookup goes from position to header to title to child list,
 * so a header's title must match a key in the child map for its rows to appear. getChildView picks
 * the row text by the child's runtime type and formats play, network or ad timing data through
 * string resources, with AdDataString building the ad timing line. Positions serve as ids, and
 * both maps are held by reference, not copied.
 */
package com.linecorp.linetv.analytics.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.linecorp.linetv.analytics.AnalyticsConfig;
import com.linecorp.linetv.analytics.R;
import com.linecorp.linetv.analytics.container.AnalyticsPlayInfo;
import com.linecorp.linetv.analytics.container.DeBugInfo;
import com.linecorp.linetv.analytics.container.NetworkInfo;
import com.linecorp.linetv.analytics.container.SpeedAdTrackingInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
    - - - - - - - - - - - - - - - - - - - - - - - -
    |                  Group                      |
    |   = = = = = = = = = = = = = =               |
    |                              | InitialLoad |
    |                              | Time ……     |
    |    ex) DFP                   | Ad1...      |
    |                              | Ad2...      |
    - - - - - - - - - - - - - - - - - - - - - - - -
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Keys are expected to run from 0 to size-1, because getGroupCount returns the map size and
     * positions are looked up directly. A missing position yields a null group.
     */
    public HashMap<Integer, AnalyticsConfig.TitleGroup> _listDataHeader; // header titles
    /**
     * Child rows for each header title; a title with no entry counts as zero children.
     */
    public HashMap<String, List<DeBugInfo>> _listDataChild;

    public ExpandableListAdapter(Context context,
                                 HashMap<Integer, AnalyticsConfig.TitleGroup> listDataHeader,
                                 HashMap<String, List<DeBugInfo>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Needs a header at groupPosition and a child list under its title. The list asks only for
        // the child positions that getChildrenCount allowed.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).title)
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Rows may come back recycled, so each branch below resets the extra line's visibility.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.view_debug_child, null);
        }

        TextView BasicTextView = (TextView) convertView.findViewById(R.id.basic_text);
        TextView ExtraTextView = (TextView) convertView.findViewById(R.id.extra_text);

        Object objChild = getChild( groupPosition, childPosition );

        // The row is chosen by runtime type. A child of any other type leaves the text of the
        // inflated or recycled row untouched.
        if((objChild!=null) && (objChild instanceof AnalyticsPlayInfo)) {
            AnalyticsPlayInfo playInfo = (AnalyticsPlayInfo) getChild(groupPosition, childPosition);
            if(playInfo != null) {
                // A null streaming type is allowed here and shown as PD.
                BasicTextView.setText( _context.getResources().getString(R.string.play_info,
                        playInfo.mPlayerType, playInfo.mContentType,
                        ((playInfo.mStreamingType != null && playInfo.mStreamingType.equals("ABS")) ? "HLS" : "PD"),
                        playInfo.mProxyServerType, playInfo.mCurrentQuality ) );

                ExtraTextView.setVisibility(View.GONE);
                // adaptive streaming and quality is auto mode
                if(playInfo.mStreamingType != null && ( playInfo.mStreamingType.equals("ABS") ) )
                {
                    if(playInfo.mABSQualityChangeString != null) {
                        ExtraTextView.setVisibility(View.VISIBLE);
                        ExtraTextView.setText(playInfo.mABSQualityChangeString);
                    }
                }
            }
        } else if((objChild!=null) && (objChild instanceof NetworkInfo)) {
            NetworkInfo networkInfo = (NetworkInfo) getChild(groupPosition, childPosition);
            if(networkInfo != null) {
                String serverType = networkInfo.mConnectServerType;
                BasicTextView.setText( _context.getResources().getString(R.string.network_info,
                        serverType, networkInfo.mConnectIp, networkInfo.mNetworkType ) );
            }

            ExtraTextView.setVisibility(View.GONE);

        } else if((objChild!=null) && (objChild instanceof SpeedAdTrackingInfo)) {
            SpeedAdTrackingInfo adTrackingInfo = (SpeedAdTrackingInfo) getChild(groupPosition, childPosition);
            ExtraTextView.setVisibility(View.GONE);

            BasicTextView.setVisibility(View.VISIBLE);
            // AdDataString returns null for request types other than DFP and VIDEOLOGY, or when no
            // loading map is set.
            BasicTextView.setText( AdDataString(adTrackingInfo) );
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Guards positions that have no header, which getGroupCount can still report when the
        // header keys have gaps.
        if(this._listDataHeader.get(groupPosition) == null)
            return 0;

        if (this._listDataChild.get(this._listDataHeader.get(groupPosition).title) != null) {
            return this._listDataChild.get(this._listDataHeader.get(groupPosition).title)
                                                                                .size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (this._listDataHeader.get(groupPosition) != null) {
            return this._listDataHeader.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position is used as the id. With hasStableIds false, the list does not rely on ids
        // staying with their items across data changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        AnalyticsConfig.TitleGroup headerTitle = (AnalyticsConfig.TitleGroup) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.view_debug_group, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.groupNaName);

        // A position with no header hides the label instead of showing text.
        if(headerTitle!=null)
            lblListHeader.setText(headerTitle.title);
        else
            lblListHeader.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds one timing line for an ad request. The DFP branch reads three stage times from
     * adServerLodingTime and the VIDEOLOGY branch reads two, each together with playStartTime. The
     * values unbox from Long, so every key a branch reads must be present, or a
     * NullPointerException follows. Returns null for other request types or a null map.
     */
    public String AdDataString(SpeedAdTrackingInfo adTrackingInfo)
    {
        if(adTrackingInfo.adRequesType == SpeedAdTrackingInfo.AdRequesType.DFP)
        {
            String adType = adTrackingInfo.adRequesType.name();
            Map<String, Long> adLoading = adTrackingInfo.adServerLodingTime;

            if(adLoading != null) {
                long playStartTime = adTrackingInfo.playStartTime;
                long dfpInitImaTime = adLoading.get("DFP_initIMA");
                long dfpLoadTime = adLoading.get("DFP_LOAD");
                long dfpAdDataStartTime = adLoading.get("DFP AD DATA START");

                // The resource is fetched unformatted, then passed to String.format with the type
                // name, the stage times and the play start, in that order.
                return String.format( _context.getResources().getString(R.string.ad_dfp_speed_info),
                        adType, dfpInitImaTime, dfpLoadTime, dfpAdDataStartTime, playStartTime);
            }

        }
        else if(adTrackingInfo.adRequesType == SpeedAdTrackingInfo.AdRequesType.VIDEOLOGY)
        {
            String adType = adTrackingInfo.adRequesType.name();
            Map<String, Long> adLoading = adTrackingInfo.adServerLodingTime;

            if(adLoading != null) {
                long playStartTime = adTrackingInfo.playStartTime;
                long videologyInitTime = adLoading.get("V init");
                long videologyAdDataStartTime = adLoading.get("V AD DATA START");


                return String.format( _context.getResources().getString(R.string.ad_v_speed_info),
                        adType, videologyInitTime, videologyAdDataStartTime, playStartTime);
            }
        }

        return null;
    }
}
