/*
 * Empty base type that bounds the model type accepted by ModelListener.
 */
package com.linecorp.linetv.model.common;

public class BaseModel {
}
