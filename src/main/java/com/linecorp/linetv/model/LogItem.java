/*
 * Memberless abstract BaseModel subtype that bounds LogItemList's elements.
 */
package com.linecorp.linetv.model;

public abstract class LogItem extends BaseModel {

}
