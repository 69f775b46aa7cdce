/*
 * Callbacks for picking a station's playlist or one of its clips, each with the list position and
 * the station index, type, id and channel name.
 */
package com.linecorp.linetv.main;

import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.Playlist;

public interface StationActionListener {

	void onStationSelected(int position, int stationIndex, int stationType, String stationId, String channelName, Playlist playlist);

	void onStationClipSelected(int position, int stationIndex, int stationType, String stationId,String channelName, ClipInfo clip);

}
