package com.naver.vid.data;

import com.naver.vid.vo.BaseResponse;

/**
 * A VID API result as handed to a NaverVIdHandler.
 */
public class NaverVIdApiResponse extends BaseResponse {
}
