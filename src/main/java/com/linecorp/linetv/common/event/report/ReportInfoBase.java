/*
 * Empty common supertype shared by the report info classes.
 */
package com.linecorp.linetv.common.event.report;

public class ReportInfoBase {

}
