/*
 * Keeps a process-wide sticker catalog that is built once when the class initializes. The static
 * block first builds the fan, feel and special groups, choosing Thai or default drawables from the
 * device country code. It then rebuilds the recent-sticker list by resolving stored ids through
 * findSticker, and finally inserts a history group backed by that list at index 0. findSticker
 * finds a sticker by matching the id prefix before the underscore against group types.
 * addRecentSticker keeps the recent list newest first, and the selected-category getter and setter
 * read and move one shared index into the groups.
 */
package com.linecorp.linetv.end.ui.viewdata;

import android.text.TextUtils;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.MobileCountryCode;
import com.linecorp.linetv.localdb.StickerTagList;
import com.linecorp.linetv.end.common.ItemGroup;
import com.linecorp.linetv.end.common.Sticker;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.network.client.facade.VideoFacade;

import java.util.ArrayList;

/**
 * 스티커 데이터를 갖는다.
 */
public class StickerManager {

    /**
     * All sticker groups in display order. After class initialization the history group sits at
     * index 0, followed by the theme groups added by initThemeStickers. getCategories hands out
     * this same list object, so changes made through it are seen by every caller.
     */
    private static ArrayList<ItemGroup> categories = new ArrayList<ItemGroup>();
    /**
     * Recently used stickers, newest first. The history group's stickers field points to this same
     * list, so every change made by addRecentSticker shows up in that group.
     */
    private static ArrayList<Sticker> recentStickers;
    /**
     * Static initializers run in textual order, so this declaration must stay above the static
     * block; placed below it, it would reset the index chosen by the block back to 0.
     */
    private static int selectedIndex = 0;

    static {
        // Theme groups must exist before loadRecentStickers runs, because it resolves stored ids
        // through findSticker, which only searches categories; the history group is not in the
        // list yet at that point.
        initThemeStickers();
        loadRecentStickers();

        ItemGroup history = new ItemGroup("history");
        history.iconResId = R.drawable.linetv_sticon_history;
        history.stickers = recentStickers;
        // Inserted in front of the three theme groups, which moves fan, feel and special to
        // indexes 1 to 3.
        categories.add(0, history);

        // && binds tighter than ||, so this reads as "null, or empty while another group exists".
        // Example: no stored recent stickers and four groups (history, fan, feel, special) gives
        // selectedIndex 1, the fan group; with at least one recent sticker, history at index 0
        // stays selected.
        if (recentStickers == null || recentStickers.size() == 0 && categories.size() > 1) { // 최근 + fan
            selectedIndex = 1;
        }
    }

    public static ArrayList<ItemGroup> getCategories() {
        return categories;
    }

    private static void initThemeStickers() {
        String mcc = null;
        // Any failure while reading the country ISO code, such as a null locale info, is logged
        // and replaced by the US_310 entry's code.
        try {
            mcc = ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso();
        } catch (Throwable e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            mcc = MobileCountryCode.US_310.isoCode;
        }
        // Only an exact match with the Thai ISO code selects the Thai drawables; every other value
        // builds the default set. Both builders produce the same group types and sticker ids and
        // differ only in drawable resources, so a stored id resolves under either set.
        if (MobileCountryCode.TH_520.isoCode.equals(mcc))
            buildThaiStickers();
        else
            // for default
            buildDefaultStickers();
    }

    private static void loadRecentStickers() {
        // A new list is created on every call, so the history group gets a non-null list even when
        // loading the stored ids fails.
        recentStickers = new ArrayList<Sticker>();
        StickerTagList keywords = null;
        try {
            // A failure while fetching the stored tag list is logged and leaves keywords null,
            // which yields an empty recent list.
            keywords = VideoFacade.INSTANCE.getStickerTagList();
        } catch (Throwable e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }

        if (keywords != null && keywords.keywords != null) {
            // Ids are resolved in their stored order. Ids with no matching sticker are skipped,
            // repeated ids stay repeated, and the 32-entry cap used by addRecentSticker is not
            // applied here.
            for (String stickerId : keywords.keywords) {
                Sticker found = findSticker(stickerId);
                if (found != null)
                    recentStickers.add(found);
            }
        }
    }

    public static void addRecentSticker(String stickerId) {
        // Unknown, empty or malformed ids resolve to null and leave the list untouched.
        Sticker sticker = findSticker(stickerId);
        if (sticker != null) {
            // findSticker returns the catalog's own Sticker objects, so an earlier use of the same
            // id is found here and removed, which moves it to the front instead of adding a second
            // entry.
            if (recentStickers.contains(sticker))
                recentStickers.remove(sticker);
            recentStickers.add(0, sticker);

            // Trims the list to 32 entries by removing at index 32, the oldest end. Example: with
            // 32 entries, adding a new id gives 33, and one removal at index 32 brings the size
            // back to 32.
            while (recentStickers.size() > 32)
                recentStickers.remove(32);
        }
    }

    /**
     * sticker id로 해당 sticker 찾는 method
     * 
     * @param stickerId sticker id
     * @return the sticker, or null if not found
     */
    public static Sticker findSticker(String stickerId) {
        // Null and empty ids return null without writing the not-found log.
        if (TextUtils.isEmpty(stickerId)) {
            return null;
        }
        String type = null;
        try {
            // The group type is the text before the first underscore, so feel_30 gives feel. For
            // an id without an underscore, indexOf returns -1, substring throws
            // StringIndexOutOfBoundsException, and type stays null.
            type = stickerId.substring(0, stickerId.indexOf('_'));
        } catch (StringIndexOutOfBoundsException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }

        // A null type, or an empty one from an id such as _5, returns here without the not-found
        // log below.
        if (TextUtils.isEmpty(type)) {
            return null;
        } else {
            // Every group whose type matches is searched, including history when the prefix is
            // history. A matching group that lacks the id does not stop the loop.
            for (ItemGroup group : categories) {
                if (group.type.equals(type)) {
                    for (Sticker s : group.stickers) {
                        if (s.id.equals(stickerId)) {
                            return s;
                        }
                    }
                }
            }
        }
        // Reached when no group has the prefix as its type, or when the matching groups hold no
        // sticker with this exact id, as with fan_99, since the fan group only has fan_1 to
        // fan_24.
        LineLog.error("END_StickerData", "Sticker error cannot found", (Throwable) null);
        return null;
    }

    public static ItemGroup getSelectedCategory() {
        // The static block sets selectedIndex to 0 or 1, and setSelectedCategory only changes it
        // to an index found in categories.
        return categories.get(selectedIndex);
    }

    public static void setSelectedCategory(ItemGroup category) {
        // Matching uses ItemGroup.equals, and indexOf returns the first equal group, so duplicates
        // resolve to the earliest one. A group that is not in the list leaves selectedIndex
        // unchanged.
        for (ItemGroup c : categories) {
            if (c.equals(category)) {
                selectedIndex = categories.indexOf(c);
                break;
            }
        }
    }

    private static void buildDefaultStickers() {

        // FAN
        ArrayList<Sticker> fanList = new ArrayList<Sticker>();
        // Each Sticker gets an id, a drawable and a matching _key drawable. Each id starts with
        // its group type, which findSticker relies on, and the numbers run on across groups: fan 1
        // to 24, feel 25 to 48, special 49 to 56, so no number repeats.
        fanList.add(new Sticker("fan_1", R.drawable.fan_1, R.drawable.fan_1_key));
        fanList.add(new Sticker("fan_2", R.drawable.fan_2, R.drawable.fan_2_key));
        fanList.add(new Sticker("fan_3", R.drawable.fan_3, R.drawable.fan_3_key));
        fanList.add(new Sticker("fan_4", R.drawable.fan_4, R.drawable.fan_4_key));
        fanList.add(new Sticker("fan_5", R.drawable.fan_5, R.drawable.fan_5_key));
        fanList.add(new Sticker("fan_6", R.drawable.fan_6, R.drawable.fan_6_key));
        fanList.add(new Sticker("fan_7", R.drawable.fan_7, R.drawable.fan_7_key));
        fanList.add(new Sticker("fan_8", R.drawable.fan_8, R.drawable.fan_8_key));
        fanList.add(new Sticker("fan_9", R.drawable.fan_9, R.drawable.fan_9_key));
        fanList.add(new Sticker("fan_10", R.drawable.fan_10, R.drawable.fan_10_key));

        fanList.add(new Sticker("fan_11", R.drawable.fan_11, R.drawable.fan_11_key));
        fanList.add(new Sticker("fan_12", R.drawable.fan_12, R.drawable.fan_12_key));
        fanList.add(new Sticker("fan_13", R.drawable.fan_13, R.drawable.fan_13_key));
        fanList.add(new Sticker("fan_14", R.drawable.fan_14, R.drawable.fan_14_key));
        fanList.add(new Sticker("fan_15", R.drawable.fan_15, R.drawable.fan_15_key));
        fanList.add(new Sticker("fan_16", R.drawable.fan_16, R.drawable.fan_16_key));
        fanList.add(new Sticker("fan_17", R.drawable.fan_17, R.drawable.fan_17_key));
        fanList.add(new Sticker("fan_18", R.drawable.fan_18, R.drawable.fan_18_key));
        fanList.add(new Sticker("fan_19", R.drawable.fan_19, R.drawable.fan_19_key));
        fanList.add(new Sticker("fan_20", R.drawable.fan_20, R.drawable.fan_20_key));

        fanList.add(new Sticker("fan_21", R.drawable.fan_21, R.drawable.fan_21_key));
        fanList.add(new Sticker("fan_22", R.drawable.fan_22, R.drawable.fan_22_key));
        fanList.add(new Sticker("fan_23", R.drawable.fan_23, R.drawable.fan_23_key));
        fanList.add(new Sticker("fan_24", R.drawable.fan_24, R.drawable.fan_24_key));

        // 스티커키보드에 필요한 정보 만들어서 categories에 넣는다.
        ItemGroup fans = new ItemGroup("fan");
        fans.iconResId = R.drawable.linetv_sticon_fan;
        fans.stickers = fanList;
        // Groups are appended in the order fan, feel, special, and the static block later puts
        // history in front of them.
        categories.add(fans);

        // FEEL
        ArrayList<Sticker> feelList = new ArrayList<Sticker>();
        feelList.add(new Sticker("feel_25", R.drawable.feel_25, R.drawable.feel_25_key));
        feelList.add(new Sticker("feel_26", R.drawable.feel_26, R.drawable.feel_26_key));
        feelList.add(new Sticker("feel_27", R.drawable.feel_27, R.drawable.feel_27_key));
        feelList.add(new Sticker("feel_28", R.drawable.feel_28, R.drawable.feel_28_key));
        feelList.add(new Sticker("feel_29", R.drawable.feel_29, R.drawable.feel_29_key));
        feelList.add(new Sticker("feel_30", R.drawable.feel_30, R.drawable.feel_30_key));
        feelList.add(new Sticker("feel_31", R.drawable.feel_31, R.drawable.feel_31_key));
        feelList.add(new Sticker("feel_32", R.drawable.feel_32, R.drawable.feel_32_key));
        feelList.add(new Sticker("feel_33", R.drawable.feel_33, R.drawable.feel_33_key));
        feelList.add(new Sticker("feel_34", R.drawable.feel_34, R.drawable.feel_34_key));

        feelList.add(new Sticker("feel_35", R.drawable.feel_35, R.drawable.feel_35_key));
        feelList.add(new Sticker("feel_36", R.drawable.feel_36, R.drawable.feel_36_key));
        feelList.add(new Sticker("feel_37", R.drawable.feel_37, R.drawable.feel_37_key));
        feelList.add(new Sticker("feel_38", R.drawable.feel_38, R.drawable.feel_38_key));
        feelList.add(new Sticker("feel_39", R.drawable.feel_39, R.drawable.feel_39_key));
        feelList.add(new Sticker("feel_40", R.drawable.feel_40, R.drawable.feel_40_key));
        feelList.add(new Sticker("feel_41", R.drawable.feel_41, R.drawable.feel_41_key));
        feelList.add(new Sticker("feel_42", R.drawable.feel_42, R.drawable.feel_42_key));
        feelList.add(new Sticker("feel_43", R.drawable.feel_43, R.drawable.feel_43_key));
        feelList.add(new Sticker("feel_44", R.drawable.feel_44, R.drawable.feel_44_key));

        feelList.add(new Sticker("feel_45", R.drawable.feel_45, R.drawable.feel_45_key));
        feelList.add(new Sticker("feel_46", R.drawable.feel_46, R.drawable.feel_46_key));
        feelList.add(new Sticker("feel_47", R.drawable.feel_47, R.drawable.feel_47_key));
        feelList.add(new Sticker("feel_48", R.drawable.feel_48, R.drawable.feel_48_key));

        // The type string given to a group must equal the prefix of its sticker ids, for example
        // feel for feel_25, or findSticker will never reach those stickers.
        ItemGroup feels = new ItemGroup("feel");
        feels.iconResId = R.drawable.linetv_sticon_feel;
        feels.stickers = feelList;
        categories.add(feels);

        // SPECIAL
        ArrayList<Sticker> specialList = new ArrayList<Sticker>();
        // The special group holds eight stickers, numbered 49 to 56.
        specialList.add(new Sticker("special_49", R.drawable.special_49, R.drawable.special_49_key));
        specialList.add(new Sticker("special_50", R.drawable.special_50, R.drawable.special_50_key));
        specialList.add(new Sticker("special_51", R.drawable.special_51, R.drawable.special_51_key));
        specialList.add(new Sticker("special_52", R.drawable.special_52, R.drawable.special_52_key));
        specialList.add(new Sticker("special_53", R.drawable.special_53, R.drawable.special_53_key));
        specialList.add(new Sticker("special_54", R.drawable.special_54, R.drawable.special_54_key));

        specialList.add(new Sticker("special_55", R.drawable.special_55, R.drawable.special_55_key));
        specialList.add(new Sticker("special_56", R.drawable.special_56, R.drawable.special_56_key));

        // The type special matches the prefix of special_49 to special_56.
        ItemGroup specials = new ItemGroup("special");
        specials.iconResId = R.drawable.linetv_sticon_special;
        specials.stickers = specialList;
        // Three groups are added, so categories.size() is 3 here and 4 once the static block
        // inserts history, which lets the size() > 1 check pass.
        categories.add(specials);
    }

    private static void buildThaiStickers() {

        // FAN
        ArrayList<Sticker> fanList = new ArrayList<Sticker>();
        // Same ids as the default set, paired with th_ drawables, so stored recent ids and
        // findSticker behave the same in both regions.
        fanList.add(new Sticker("fan_1", R.drawable.th_fan_1, R.drawable.th_fan_1_key));
        fanList.add(new Sticker("fan_2", R.drawable.th_fan_2, R.drawable.th_fan_2_key));
        fanList.add(new Sticker("fan_3", R.drawable.th_fan_3, R.drawable.th_fan_3_key));
        fanList.add(new Sticker("fan_4", R.drawable.th_fan_4, R.drawable.th_fan_4_key));
        fanList.add(new Sticker("fan_5", R.drawable.th_fan_5, R.drawable.th_fan_5_key));
        fanList.add(new Sticker("fan_6", R.drawable.th_fan_6, R.drawable.th_fan_6_key));
        fanList.add(new Sticker("fan_7", R.drawable.th_fan_7, R.drawable.th_fan_7_key));
        fanList.add(new Sticker("fan_8", R.drawable.th_fan_8, R.drawable.th_fan_8_key));
        fanList.add(new Sticker("fan_9", R.drawable.th_fan_9, R.drawable.th_fan_9_key));
        fanList.add(new Sticker("fan_10", R.drawable.th_fan_10, R.drawable.th_fan_10_key));

        fanList.add(new Sticker("fan_11", R.drawable.th_fan_11, R.drawable.th_fan_11_key));
        fanList.add(new Sticker("fan_12", R.drawable.th_fan_12, R.drawable.th_fan_12_key));
        fanList.add(new Sticker("fan_13", R.drawable.th_fan_13, R.drawable.th_fan_13_key));
        fanList.add(new Sticker("fan_14", R.drawable.th_fan_14, R.drawable.th_fan_14_key));
        fanList.add(new Sticker("fan_15", R.drawable.th_fan_15, R.drawable.th_fan_15_key));
        fanList.add(new Sticker("fan_16", R.drawable.th_fan_16, R.drawable.th_fan_16_key));
        fanList.add(new Sticker("fan_17", R.drawable.th_fan_17, R.drawable.th_fan_17_key));
        fanList.add(new Sticker("fan_18", R.drawable.th_fan_18, R.drawable.th_fan_18_key));
        fanList.add(new Sticker("fan_19", R.drawable.th_fan_19, R.drawable.th_fan_19_key));
        fanList.add(new Sticker("fan_20", R.drawable.th_fan_20, R.drawable.th_fan_20_key));

        fanList.add(new Sticker("fan_21", R.drawable.th_fan_21, R.drawable.th_fan_21_key));
        fanList.add(new Sticker("fan_22", R.drawable.th_fan_22, R.drawable.th_fan_22_key));
        fanList.add(new Sticker("fan_23", R.drawable.th_fan_23, R.drawable.th_fan_23_key));
        fanList.add(new Sticker("fan_24", R.drawable.th_fan_24, R.drawable.th_fan_24_key));

        // 스티커키보드에 필요한 정보 만들어서 categories에 넣는다.
        ItemGroup fans = new ItemGroup("fan");
        fans.iconResId = R.drawable.linetv_sticon_fan;
        fans.stickers = fanList;
        // Same group type and position as in buildDefaultStickers, so fan lands at index 1 after
        // history is inserted.
        categories.add(fans);

        // FEEL
        ArrayList<Sticker> feelList = new ArrayList<Sticker>();
        feelList.add(new Sticker("feel_25", R.drawable.th_feel_25, R.drawable.th_feel_25_key));
        feelList.add(new Sticker("feel_26", R.drawable.th_feel_26, R.drawable.th_feel_26_key));
        feelList.add(new Sticker("feel_27", R.drawable.th_feel_27, R.drawable.th_feel_27_key));
        feelList.add(new Sticker("feel_28", R.drawable.th_feel_28, R.drawable.th_feel_28_key));
        feelList.add(new Sticker("feel_29", R.drawable.th_feel_29, R.drawable.th_feel_29_key));
        feelList.add(new Sticker("feel_30", R.drawable.th_feel_30, R.drawable.th_feel_30_key));
        feelList.add(new Sticker("feel_31", R.drawable.th_feel_31, R.drawable.th_feel_31_key));
        feelList.add(new Sticker("feel_32", R.drawable.th_feel_32, R.drawable.th_feel_32_key));
        feelList.add(new Sticker("feel_33", R.drawable.th_feel_33, R.drawable.th_feel_33_key));
        feelList.add(new Sticker("feel_34", R.drawable.th_feel_34, R.drawable.th_feel_34_key));

        feelList.add(new Sticker("feel_35", R.drawable.th_feel_35, R.drawable.th_feel_35_key));
        feelList.add(new Sticker("feel_36", R.drawable.th_feel_36, R.drawable.th_feel_36_key));
        feelList.add(new Sticker("feel_37", R.drawable.th_feel_37, R.drawable.th_feel_37_key));
        feelList.add(new Sticker("feel_38", R.drawable.th_feel_38, R.drawable.th_feel_38_key));
        feelList.add(new Sticker("feel_39", R.drawable.th_feel_39, R.drawable.th_feel_39_key));
        feelList.add(new Sticker("feel_40", R.drawable.th_feel_40, R.drawable.th_feel_40_key));
        feelList.add(new Sticker("feel_41", R.drawable.th_feel_41, R.drawable.th_feel_41_key));
        feelList.add(new Sticker("feel_42", R.drawable.th_feel_42, R.drawable.th_feel_42_key));
        feelList.add(new Sticker("feel_43", R.drawable.th_feel_43, R.drawable.th_feel_43_key));
        feelList.add(new Sticker("feel_44", R.drawable.th_feel_44, R.drawable.th_feel_44_key));

        feelList.add(new Sticker("feel_45", R.drawable.th_feel_45, R.drawable.th_feel_45_key));
        feelList.add(new Sticker("feel_46", R.drawable.th_feel_46, R.drawable.th_feel_46_key));
        feelList.add(new Sticker("feel_47", R.drawable.th_feel_47, R.drawable.th_feel_47_key));
        feelList.add(new Sticker("feel_48", R.drawable.th_feel_48, R.drawable.th_feel_48_key));

        // The type feel must stay equal to the feel_ prefix of the ids above.
        ItemGroup feels = new ItemGroup("feel");
        feels.iconResId = R.drawable.linetv_sticon_feel;
        feels.stickers = feelList;
        categories.add(feels);

        // SPECIAL
        ArrayList<Sticker> specialList = new ArrayList<Sticker>();
        specialList.add(new Sticker("special_49", R.drawable.th_special_49, R.drawable.th_special_49_key));
        specialList.add(new Sticker("special_50", R.drawable.th_special_50, R.drawable.th_special_50_key));
        specialList.add(new Sticker("special_51", R.drawable.th_special_51, R.drawable.th_special_51_key));
        specialList.add(new Sticker("special_52", R.drawable.th_special_52, R.drawable.th_special_52_key));
        specialList.add(new Sticker("special_53", R.drawable.th_special_53, R.drawable.th_special_53_key));
        specialList.add(new Sticker("special_54", R.drawable.th_special_54, R.drawable.th_special_54_key));

        specialList.add(new Sticker("special_55", R.drawable.th_special_55, R.drawable.th_special_55_key));
        specialList.add(new Sticker("special_56", R.drawable.th_special_56, R.drawable.th_special_56_key));

        // The type special must stay equal to the special_ prefix of the ids above.
        ItemGroup specials = new ItemGroup("special");
        specials.iconResId = R.drawable.linetv_sticon_special;
        specials.stickers = specialList;
        // Same three groups in the same order as the default set, so the history-first layout and
        // the index-1 default hold for both regions.
        categories.add(specials);
    }
}
