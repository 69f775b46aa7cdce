package com.linecorp.advertise.family.view.image;

/**
 * Both failure states show the same fail view.
 */
public enum ImageAdState {
    // 이미지 데이터 로딩 중
    DATA_LOADING,
    // 이미지 데이터 로딩 실패
    DATA_LOADING_FAIL,
    // 이미지 로딩 실패
    IMAGE_LOADING_FAIL,
    // 모든 작업 완료
    COMPLETE,
    ;
}
