/*
 * Stand-in for the OSMP player engine's verification data (com.telvinex.OSMPPlayer), which no
 * registry serves: the flag and string the project fills in.
 */
package com.telvinex.OSMPPlayer;

public class VOOSMPVerificationInfo {
    private int dataFlag;
    private String verificationString;

    public void setDataFlag(int dataFlag) {
        this.dataFlag = dataFlag;
    }

    public int getDataFlag() {
        return dataFlag;
    }

    public void setVerificationString(String verificationString) {
        this.verificationString = verificationString;
    }

    public String getVerificationString() {
        return verificationString;
    }
}
