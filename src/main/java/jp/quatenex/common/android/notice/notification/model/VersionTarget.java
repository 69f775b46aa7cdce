/*
 * Holds one typed version condition, built by Notice.getVersionTargets from a target's type,
 * condition and value, or through the empty constructor and setters.
 */
package jp.quatenex.common.android.notice.notification.model;

/**
 * A version condition of a notice: type (app or platform), operator ("le", "eq", "ge") and version.
 */
public class VersionTarget {
    private VersionType type;
    private String operator;
    private String version;

    public VersionTarget() {
    }

    public VersionTarget(VersionType type, String operator, String version) {
        this.type = type;
        this.operator = operator;
        this.version = version;
    }

    public VersionType getType() { return type; }
    public void setType(VersionType type) { this.type = type; }
    public String getOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }

    @Override
    public String toString() {
        // Prints type, operator and version in that order, e.g. "appVer le 2.3.0", the same text
        // NotificationTarget.toString gives for the target it came from.
        return type + " " + operator + " " + version;
    }
}
