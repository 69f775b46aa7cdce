/*
 * Holds one row of ad-playback log values as strings, filled by the constructor or the setters and
 * read field by field by LogWriter. LogWriter writes them to a CSV file in the order date,
 * location address, ad type, content type, network type, play start time, ad initial time.
 */
package com.linecorp.linetv.analytics.logging;

public class LogFileData {

    private String date;
    private String locationAddress;
    private String adType;
    private String playStartTime;
    private String adInitialTime;
    private String contentType;
    private String networkType;

    /**
     * Leaves every field null; each null reaches the CSV as an empty field, except the location,
     * which LogWriter writes as CANNOT FIND LOCATION.
     */
    public LogFileData() {
    }

    /**
     * Sets five of the seven fields; contentType and networkType stay null until their setters are
     * called, and LogWriter then writes them as empty CSV fields.
     */
    public LogFileData(String date, String locationAddress, String adType, String playStartTime, String adInitialTime) {
        this.date = date;
        this.locationAddress = locationAddress;
        this.adType = adType;
        this.playStartTime = playStartTime;
        this.adInitialTime = adInitialTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getPlayStartTime() {
        return playStartTime;
    }

    public void setPlayStartTime(String playStartTime) {
        this.playStartTime = playStartTime;
    }

    public String getAdInitialTime() {
        return adInitialTime;
    }

    public void setAdInitialTime(String adInitialTime) {
        this.adInitialTime = adInitialTime;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
    
}
