package com.linecorp.linetv.sdk.core.player.model.live

/**
 * 라이브 thumbnail url 정보를 나타낸다.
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
 * <td>String?(urlTemplate)</td><td>url template 정보</td>
 * </tr>
 * <tr>
 * <td>Array<Int>?(types)</td><td>지원하는 thumbnail 타입 정보</td>
 * </tr>
 * </table>
 */
data class LVOliveThumbnailInfo(
        val urlTemplate: String?,
        val types: Array<Int>?
)
