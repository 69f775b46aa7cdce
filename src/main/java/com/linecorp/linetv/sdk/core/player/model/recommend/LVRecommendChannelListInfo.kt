package com.linecorp.linetv.sdk.core.player.model.recommend

/**
 * 추천 채널 목록 정보와 morYN(true면 더 보여줘야할 데이터가 있음)을 전달한다.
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
 * <td>List<LVRecommendChannelInfo>?(channelList)</td><td>추천된 채널 목록</td>
 * </tr>
 * <tr>
 * <td>Boolean(morYN)</td><td>true면 더 보여줘야할 데이터가 있음</td>
 * </tr>
 * </table>
 */
data class LVRecommendChannelListInfo(
        var channelList: List<LVRecommendChannelInfo>?,
        var morYN: Boolean
)
