/*
 * Enumerates load outcomes, each holding a numeric code: 0 for SUCCESS, and 1001 to 1004 or 2001
 * to 2004 for failures. getDescription maps each constant to a fixed English message through a
 * switch.
 */
package com.linecorp.advertise.family.core;

public enum ResultCode {
    SUCCESS (0),
    FAIL_1001 (1001),
    FAIL_1002 (1002),
    FAIL_1003 (1003),
    FAIL_1004 (1004),
    FAIL_2001 (2001),
    FAIL_2002 (2002),
    FAIL_2003 (2003),
    FAIL_2004 (2004);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    /**
     * Every constant has a case, so the empty-string default is never returned.
     */
    public String getDescription() {
        String desc = "";
        switch (this) {
            case SUCCESS:
                desc = "success";
                break;
            case FAIL_1001:
                desc = "Server response time out.";
                break;
            case FAIL_1002:
                desc = "Server response error";
                break;
            case FAIL_1003:
                desc = "Server response parsing error";
                break;
            case FAIL_1004:
                desc = "Server returns no ads.";
                break;
            case FAIL_2001:
                desc = "Not initialized.";
                break;
            case FAIL_2002:
                desc = "Network is not available.";
                break;
            case FAIL_2003:
                desc = "Parameter error.";
                break;
            case FAIL_2004:
                desc = "No more ads available.";
                break;
        }
        return desc;
    }
}
