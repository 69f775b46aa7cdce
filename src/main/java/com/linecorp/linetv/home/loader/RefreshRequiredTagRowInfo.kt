package com.linecorp.linetv.home.loader

import com.linecorp.linetv.model.linetv.home.HomeLayoutItemModel

/**
 *
 * Tag 가 포함된 Row 의 갱신요청을 전달하기 위한 클래스
 *
 */
class RefreshRequiredTagRowInfo(val tagId: String, rowId: Long, layoutModel: HomeLayoutItemModel) :
    RefreshRequiredRowInfo(rowId, layoutModel)
