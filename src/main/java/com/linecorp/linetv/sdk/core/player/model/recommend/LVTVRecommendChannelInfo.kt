package com.linecorp.linetv.sdk.core.player.model.recommend

/**
 * 추천 콘텐츠 정보.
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
 * <td>String?(contentId)</td><td>추천 콘텐츠 아이디</td>
 * </tr>
 * <tr>
 * <td>String?(contentType)</td><td>추천 콘텐츠 유형</td>
 * </tr>
 * <tr>
 * <td>String?(imageUrl)</td><td>콘텐츠 썸네일 url</td>
 * </tr>
 * <tr>
 * <td>String?(description)</td><td>콘텐츠 소개</td>
 * </tr>
 * <tr>
 * <td>String?(title)</td><td>콘텐츠 제목</td>
 * </tr>
 * <tr>
 * <td>Int(score)</td><td>콘텐츠 정렬 점수</td>
 * </tr>
 * <tr>
 * <td>Int(position)</td><td>콘텐츠 추천 순번</td>
 * </tr>
 * </table>
 */
data class LVTVRecommendChannelInfo(
        var contentId: String?,
        val contentType: String?,
        val imageUrl: String?,
        val description: String?,
        val title: String?,
        val score: Int,
        val position: Int = 0
)
