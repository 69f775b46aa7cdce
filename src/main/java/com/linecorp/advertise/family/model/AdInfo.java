/*
 * Mutable holder for one ad's title, body, and icon, image, landing and tracking URLs. It does no
 * checking, so each field stays null until its setter runs and then holds whatever string was last
 * set.
 */
package com.linecorp.advertise.family.model;

public class AdInfo {

    private String title;
    private String body;
    private String iconUrl;
    private String imageUrl;
    private String landingUrl;

    private String trackingUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }
}
