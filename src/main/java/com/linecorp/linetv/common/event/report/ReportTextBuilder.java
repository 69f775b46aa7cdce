/*
 * Builds a one-line device description for reports from a DeviceInfo read from the application
 * context. Each field becomes a "Label : value" piece.
 */
package com.linecorp.linetv.common.event.report;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.dns.DeviceInfo;

public class ReportTextBuilder  {

	protected static String buildReportText() {
		// A new DeviceInfo is created on every call, so the text reflects the values read at that
		// moment.
		DeviceInfo info = new DeviceInfo(LineTvApplication.getAppContext());
		String reportText = "";
		String filesPath = "FilePath : " + info.filesPath;
		String board = "Board : " + info.board;
		String brand = "Brand : " + info.brand;
		String display = "Display : " +info.display;
		String fingerPrint = "Finger Print : " + info.fingerprint;
		String host = "Host : " + info.host; 
		String id = "ID : " + info.buildId;
		String product = "Product : " + info.product;
		String tags = "Tags : " + info.tags; 
		String time = "Time : " + info.time; 
		String type = "Type : " + info.type;
		String user = "User : " + info.user; 
		// The pieces are joined with no separator, so each label directly follows the previous
		// value, as in "Board : xBrand : y".
		reportText = filesPath + board + brand + display + fingerPrint + host + id + product + tags + time + type + user;
		
		return reportText;
	}

}
