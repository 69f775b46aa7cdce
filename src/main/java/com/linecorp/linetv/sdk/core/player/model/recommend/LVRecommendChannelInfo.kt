package com.linecorp.linetv.sdk.core.player.model.recommend

/**
 * LVRecommendChannelListInfo 내 리스트관련 정보 클래스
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
 * <td>String?(channelId)</td><td>채널 아이디</td>
 * </tr>
 * <tr>
 * <td>String?(channelName)</td><td>채널 이름</td>
 * </tr>
 * <tr>
 * <td>String?(channelRepresentImageUrl)</td><td>채널썸네일 url</td>
 * </tr>
 * <tr>
 * <td>Int(clipNo)</td><td>해당 채널의 클립 개수</td>
 * </tr>
 * <tr>
 * <td>Int(likeItCount)</td><td>좋아요 개수</td>
 * </tr>
 * </table>
 */
open class LVRecommendChannelInfo(
        open var channelId: String? = null,
        open var channelName: String? = null,
        open var channelRepresentImageUrl: String? = null,
        open var clipNo: Int = 0,
        open var likeItCount: Int = 0
) {

    /**
     * This is an open class, not a data class, so the default toString would give only the class
     * name and hash. The open properties are read through their getters, so subclass overrides
     * show their own values here.
     */
    override fun toString(): String {
        return "LVRecommendChannelInfo(" +
                "channelId=$channelId" +
                ", channelName=$channelName" +
                ", channelRepresentImageUrl=$channelRepresentImageUrl" +
                ", clipNo=$clipNo" +
                ", likeItCount=$likeItCount" +
                ")"
    }
}
