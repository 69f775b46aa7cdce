package com.linecorp.linetv.common.event.report;

public class ExtraReportInfo extends ReportInfoBase{

	public String title;
	public String url;
	public String stackTrace;
	public String detail;
	/**
	 * Starts false for every new instance.
	 */
	public boolean sent = false;

}
