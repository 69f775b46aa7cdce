package com.linecorp.linetv.home.loader

import com.linecorp.linetv.model.linetv.home.HomeLayoutItemModel

/**
 * Home Loader 에 갱신이 필요한 로우 정보를 전달하기 위한 데이터 클래스
 */
open class RefreshRequiredRowInfo(
    val rowId: Long,
    val layoutModel: HomeLayoutItemModel
)
