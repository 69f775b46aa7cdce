package com.linecorp.linetv.model;

/**
 * 모델들의 베이스 클래스
 *
 */
public class BaseModel {
}
