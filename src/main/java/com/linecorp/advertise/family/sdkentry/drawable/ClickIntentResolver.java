/*
 * Turns a click on one part of an ad into an Android view intent and starts it. handleClick picks
 * an AdLink for the part through selectTarget, then openWithFallback starts a view intent for the
 * link's click URL. When no activity can handle that intent and the URL's scheme is neither http
 * nor https, the link's fallback URL is tried instead. The result is true only once some activity
 * was started.
 */
package com.linecorp.advertise.family.sdkentry.drawable;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.advertise.family.core.Marker;
import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.ad.model.AdLink;
import com.linecorp.advertise.family.view.part.AdPart;

/**
 * Resolves click-through intents for a given ad component and launches them,
 * trying the fallback URL when a non-web click URL can't be opened.
 */
public class ClickIntentResolver {
    Marker config;

    public ClickIntentResolver(Marker config) {
        this.config = config;
    }

    /**
     * Returns false when the part yields no link or the link has no click URL, otherwise whether
     * the click or fallback launch started an activity.
     */
    public boolean handleClick(Context context, AdPart part, AdContent adContent) {
        AdLink link = selectTarget(part, adContent);
        return openWithFallback(context, link, part);
    }

    private boolean openWithFallback(Context context, AdLink link, AdPart part) {
        if (link == null || link.getClickUrl() == null) {
            return false;
        }
        boolean ok = startIntent(context, createViewIntent(link.getClickUrl()));

        String scheme = link.getClickUrl().split(":")[0];
        // Web URLs never get the fallback, so a failed http or https launch returns false
        // directly.
        if (!ok && !scheme.equals("http") && !scheme.equals("https")) {
            try {
                // Any exception the fallback launch throws beyond a missing activity is swallowed
                // here, leaving ok false.
                ok = startIntent(context, createViewIntent(link.getFallbackUrl()));
            } catch (Exception ignored) {
            }
        }
        return ok;
    }

    /**
     * Only ActivityNotFoundException is caught; a null intent, which an empty URL produces, counts
     * as a failed launch.
     */
    private boolean startIntent(Context context, Intent intent) {
        if (intent != null) {
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ignored) {
            }
        }
        return false;
    }

    /**
     * Returns null for a null or empty URL. FLAG_ACTIVITY_NEW_TASK lets the intent start from a
     * context that is not an Activity.
     */
    public Intent createViewIntent(String clickUrl) {
        if (TextUtils.isEmpty(clickUrl)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Each AdPart reads the link of one fixed element of the ad content; a part with no case here
     * leaves the link null, which handleClick turns into false.
     */
    public AdLink selectTarget(AdPart part, AdContent adContent) {
        AdLink link = null;
        switch (part) {
            case TITLE:
                link = adContent.getThumbnail().getLink();
                break;
            case DESCRIPTION:
                link = adContent.getLandingImage().getLink();
                break;
            case IMAGE:
                link = adContent.getIcon().getLink();
                break;
            case VIDEO:
                // For VIDEO a VAST click-through URL wins and is wrapped in a new AdLink with only
                // its click URL set.
                if (adContent.getLogo().getVastAd().getClickThroughUrl() != null) {
                    link = new AdLink();
                    link.setClickUrl(adContent.getLogo().getVastAd().getClickThroughUrl());
                } else {
                    link = adContent.getLogo().getLink();
                }
                break;
            case THUMBNAIL:
                link = adContent.getMainImage().getLink();
                break;
            case ICON:
                link = adContent.getVideoFile().getLink();
                break;
            case ADVERTISER:
                link = adContent.getCoverImage().getLink();
                break;
            case BUTTON:
                link = adContent.getEndCard().getLink();
                break;
        }
        if (link != null && link.getClickUrl() == null) {
            link = adContent.getPlayerType();
        }
        return link;
    }
}
