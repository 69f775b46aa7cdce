/*
 * Plain holder for an error report: a numeric code and a message.
 */
package com.linecorp.linetv.common.event.report;

public class ErrorReportInfo extends ReportInfoBase{
	public int errorCode = -99999;
	public String message;
}
