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
	/** True when the failing request came from a screen opened by a scheme link. */
	public boolean isScheme;

}
