/*
 * Holds one notice as the notice server describes it: display content, timing flags, banner
 * styling and target conditions, all filled through setters. Status and type arrive as strings and
 * are parsed into enums with fallbacks, so neither is null unless an enum setter stores null.
 * Several getters are aliases that read one field: getOpenTimestamp and getOpen, getCloseTimestamp
 * and getClose, isIntervalEnabled and isRepeat, getImageUrls and getDpi. getImageUrl falls back to
 * the content URL, and getVersionTargets turns the raw target list into typed version conditions.
 * BannerView reads the banner texts, colors and image bytes from here.
 */
package jp.quatenex.common.android.notice.notification.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A notice (notification) from the notice server: what it shows (title, body, page or banner parts),
 * when (open/close, startup only, repeat interval) and to whom (targets).
 */
public class Notice {
    /**
     * Starts as UNKNOWN, so a notice never given a status is not OPENED.
     */
    private NoticeStatus status = NoticeStatus.UNKNOWN;
    private NoticeType type = NoticeType.undefined;
    /**
     * Null until set; getVersionTargets gives null both for this and for a list with no version
     * targets.
     */
    private List<NotificationTarget> targets;
    private long id;
    private long revision;
    private String body;
    private String title;
    private String contentUrl;
    /**
     * Stored as raw longs; getOpenTimestamp and getCloseTimestamp return these same values
     * unchanged.
     */
    private long open;
    private long close;
    private boolean immediately;
    private boolean startupOnly;
    private boolean repeat;
    private int format;
    private int btnType;
    private String linkUrl;
    private String marketAppLink;
    private int interval;
    private String view;
    /**
     * BannerView reads this and the banner colors as RGB: 0 leaves the default in place, and any
     * other value has 0xFF000000 ORed in, so 0x336699 is drawn as opaque 0xFF336699.
     */
    private int bgColor;
    private String bannerTitle;
    private int bannerTitleColor;
    private String bannerDescription;
    private int bannerDescriptionColor;
    private String bannerBtn1Text;
    private int bannerBtn1Color;
    private String bannerBtn1Url;
    private String bannerBtn2Text;
    private int bannerBtn2Color;
    private String bannerBtn2Url;
    private int bannerBtnType;
    /**
     * Image URLs keyed by dpi name; getImageUrls returns this same map, not a copy.
     */
    private java.util.HashMap<String, String> dpi;
    private String countOnType;
    private int weight;
    private boolean manual;
    private String imageUrl;
    /**
     * Raw image bytes; BannerView decodes them with BitmapFactory and shows no image while this is
     * null.
     */
    private byte[] image;

    public NoticeStatus getStatus() { return status; }
    /**
     * Case is ignored, so "opened" gives OPENED, and null or an unknown name gives UNKNOWN; the
     * overload below stores its argument as is, null included.
     */
    public void setStatus(String status) { this.status = NoticeStatus.parse(status); }
    public void setStatus(NoticeStatus status) { this.status = status; }
    public NoticeType getType() { return type; }
    /**
     * Case is ignored, so "BANNER2" gives banner2, and null or an unknown name gives undefined.
     */
    public void setType(String type) { this.type = NoticeType.parse(type); }
    public void setType(NoticeType type) { this.type = type; }
    public List<NotificationTarget> getTargets() { return targets; }
    public void setTargets(List<NotificationTarget> targets) { this.targets = targets; }
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getRevision() { return revision; }
    public void setRevision(long revision) { this.revision = revision; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContentUrl() { return contentUrl; }
    public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }
    public long getOpen() { return open; }
    public void setOpen(long open) { this.open = open; }
    public long getClose() { return close; }
    /**
     * Aliases of getOpen and getClose that read the same fields.
     */
    public long getOpenTimestamp() { return open; }
    public long getCloseTimestamp() { return close; }
    public void setClose(long close) { this.close = close; }
    public boolean isImmediately() { return immediately; }
    public void setImmediately(boolean immediately) { this.immediately = immediately; }
    public boolean isStartupOnly() { return startupOnly; }
    public void setStartupOnly(boolean startupOnly) { this.startupOnly = startupOnly; }
    public boolean isRepeat() { return repeat; }
    /** A repeating notice is shown again once its interval (hours) has passed. */
    public boolean isIntervalEnabled() { return repeat; }
    public void setRepeat(boolean repeat) { this.repeat = repeat; }
    public int getFormat() { return format; }
    public void setFormat(int format) { this.format = format; }
    public int getBtnType() { return btnType; }
    public void setBtnType(int btnType) { this.btnType = btnType; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public String getMarketAppLink() { return marketAppLink; }
    public void setMarketAppLink(String marketAppLink) { this.marketAppLink = marketAppLink; }
    public int getInterval() { return interval; }
    public void setInterval(int interval) { this.interval = interval; }
    public String getView() { return view; }
    public void setView(String view) { this.view = view; }
    public int getBgColor() { return bgColor; }
    public void setBgColor(int bgColor) { this.bgColor = bgColor; }
    public String getBannerTitle() { return bannerTitle; }
    public void setBannerTitle(String bannerTitle) { this.bannerTitle = bannerTitle; }
    public int getBannerTitleColor() { return bannerTitleColor; }
    public void setBannerTitleColor(int bannerTitleColor) { this.bannerTitleColor = bannerTitleColor; }
    public String getBannerDescription() { return bannerDescription; }
    public void setBannerDescription(String bannerDescription) { this.bannerDescription = bannerDescription; }
    public int getBannerDescriptionColor() { return bannerDescriptionColor; }
    public void setBannerDescriptionColor(int bannerDescriptionColor) { this.bannerDescriptionColor = bannerDescriptionColor; }
    public String getBannerBtn1Text() { return bannerBtn1Text; }
    public void setBannerBtn1Text(String bannerBtn1Text) { this.bannerBtn1Text = bannerBtn1Text; }
    public int getBannerBtn1Color() { return bannerBtn1Color; }
    public void setBannerBtn1Color(int bannerBtn1Color) { this.bannerBtn1Color = bannerBtn1Color; }
    public String getBannerBtn1Url() { return bannerBtn1Url; }
    public void setBannerBtn1Url(String bannerBtn1Url) { this.bannerBtn1Url = bannerBtn1Url; }
    public String getBannerBtn2Text() { return bannerBtn2Text; }
    public void setBannerBtn2Text(String bannerBtn2Text) { this.bannerBtn2Text = bannerBtn2Text; }
    public int getBannerBtn2Color() { return bannerBtn2Color; }
    public void setBannerBtn2Color(int bannerBtn2Color) { this.bannerBtn2Color = bannerBtn2Color; }
    public String getBannerBtn2Url() { return bannerBtn2Url; }
    public void setBannerBtn2Url(String bannerBtn2Url) { this.bannerBtn2Url = bannerBtn2Url; }
    public int getBannerBtnType() { return bannerBtnType; }
    public void setBannerBtnType(int bannerBtnType) { this.bannerBtnType = bannerBtnType; }
    public java.util.HashMap<String, String> getDpi() { return dpi; }
    public void setDpi(java.util.HashMap<String, String> dpi) { this.dpi = dpi; }
    public String getCountOnType() { return countOnType; }
    public void setCountOnType(String countOnType) { this.countOnType = countOnType; }
    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }
    /** Fetched by the app's own request (not by polling or at startup): startup-only is not checked. */
    public boolean isManual() { return manual; }
    public void setManual(boolean manual) { this.manual = manual; }
    /** Banner image URLs by screen dpi. */
    public java.util.HashMap<String, String> getImageUrls() { return dpi; }
    /** The banner image chosen for this device (the content URL when no dpi variant was chosen). */
    public String getImageUrl() { return imageUrl != null ? imageUrl : contentUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public byte[] getImage() { return image; }
    public void setImage(byte[] image) { this.image = image; }

    /** The targets that are version conditions (appVer / osVer), as VersionTargets; null when none. */
    public List<VersionTarget> getVersionTargets() {
        if (targets == null) {
            return null;
        }
        // A fresh list on each call, so changing it leaves targets untouched.
        List<VersionTarget> versions = new ArrayList<VersionTarget>();
        for (NotificationTarget target : targets) {
            // VersionType.parse ignores case and returns null for other type names, which are
            // skipped; {appVer, 2.3.0, le} becomes VersionTarget(appVer, "le", "2.3.0"), the
            // condition as operator and the value as version.
            VersionType versionType = VersionType.parse(target.getType());
            if (versionType != null) {
                versions.add(new VersionTarget(versionType, target.getCondition(), target.getValue()));
            }
        }
        // An empty result turns into null, the same answer as for null targets, so callers check
        // null alone.
        return versions.isEmpty() ? null : versions;
    }

    @Override
    public String toString() {
        // Shows only identity, kind, status, revision and title; body, targets and banner fields
        // are left out.
        return "Notice[id=" + id + ", type=" + type + ", status=" + status + ", revision=" + revision + ", title=" + title + "]";
    }
}
