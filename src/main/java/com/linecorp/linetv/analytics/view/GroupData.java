/*
 * Plain holder of a group name and position, with no behavior.
 */
package com.linecorp.linetv.analytics.view;

public class GroupData {
    public String GroupName;
    public int mGroupPosition;
}
