/*
 * Defines a fixed set of TV card entries, each pairing an icon drawable and a title string
 * resource with an optional description string resource, exposed through getters.
 */
package lighting.lumio.tv.card;

import lighting.lumio.R;

public enum InfoItem {

    TURN_ON_OFF(R.drawable.ic_power_settings_new_white_tv, R.string.room_power_on_off, null),
    /**
     * Only this entry supplies a description; every other constant passes null.
     */
    SCREEN_COLOR_SERVICE(R.drawable.ic_scan_white_tv, R.string.screenColorService_name, R.string.screenColorService_desc),
    DELETE(R.drawable.ic_delete_black_tv, R.string.universal_delete, null),
    RISE_BRIGHTNESS(R.drawable.ic_high_brightness_tv, R.string.room_brightness_up, null),
    LOWER_BRIGHTNESS(R.drawable.ic_low_brightness_tv, R.string.room_brightness_down, null),
    SETTINGS(R.drawable.ic_settings_white_tv, R.string.navigation_settings, null),
    ABOUT(R.drawable.ic_info_white_tv, R.string.navigation_about, null),
    HELP(R.drawable.ic_help_white_tv, R.string.navigation_helpAndFeedback, null),
    RATE(R.drawable.ic_grade_white_tv, R.string.rating_rate_lumio, null),
    SUPPORT(R.drawable.ic_card_giftcard_white_tv, R.string.navigation_support_lumio, null);

    private final int iconRes;
    private final int titleRes;
    /**
     * Boxed so that a missing description is null rather than a sentinel int.
     */
    private final Integer descRes;

    InfoItem(int iconRes, int titleRes, Integer descRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.descRes = descRes;
    }

    public final int getImageRes() {
        return iconRes;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    /**
     * May return null, so callers must check before unboxing to int, which would throw
     * NullPointerException.
     */
    public final Integer getDescriptionRes() {
        return descRes;
    }
}
