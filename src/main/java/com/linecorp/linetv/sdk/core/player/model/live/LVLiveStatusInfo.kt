package com.linecorp.linetv.sdk.core.player.model.live

import com.linecorp.linetv.sdk.core.player.type.LiveStatusType

/**
 * 라이브 상태 정보를 전달한다.
 * <table border="1" cellspacing="0" cellpadding="2">
 * <tr>
 * <td bgcolor="#E8E8E8">
 * <b>MEMBERS</b>
 * </td>
 * <td bgcolor="#E8E8E8">
 * <center>
 * <b>DESCRIPTION</b>
 * </center>
 * </td>
 * </tr>
 * <tr>
 * <td>LiveStatusType?(liveStatus)</td><td>라이브 상태</td>
 * </tr>
 * <tr>
 * <td>Long(timeStamp)</td><td>라이브 이벤트가 발생한 시간</td>
 * </tr>
 * <tr>
 * <td>String(playCount)</td><td>라이브 누적 재생 횟수</td>
 * </tr>
 * <tr>
 * <td>String?(concurrent)</td><td>라이브 시청자수</td>
 * </tr>
 * <tr>
 * <td>LVLiveNoticeInfo?(liveNoticeInfo)</td><td>라이브 공지</td>
 * </tr>
 * <tr>
 * <td>boolean(realTimeComment)</td><td>실시간 채팅 여부</td>
 * </tr>
 * </table>
 */
data class LVLiveStatusInfo(
        var liveStatus: LiveStatusType? = null,
        var timeStamp: Long = 0,
        var playCount: String = "0",
        var concurrent: String? = null,
        var liveNoticeInfo: LVLiveNoticeInfo? = null,
        var realTimeComment: Boolean = false
)
