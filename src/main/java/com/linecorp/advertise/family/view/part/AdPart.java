/*
 * Names the ad part a click came from, such as VIDEO or THUMBNAIL.
 */
package com.linecorp.advertise.family.view.part;

public enum AdPart {
    ENTIRE,
    TITLE,
    DESCRIPTION,
    IMAGE,
    VIDEO,
    THUMBNAIL,
    ICON,
    ADVERTISER,
    BUTTON
}
