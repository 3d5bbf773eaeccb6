/*
 * Groups int constants into nested classes named drawable, id, layout and style, with no
 * behaviour. Most are compile-time constants set inline. A few are blank finals set in static
 * blocks, which changes how other code can use them.
 */
package com.solvivan.rocketclean;

public final class R2 {

    /**
     * Two fields here, cancel and cancel_white, are assigned in the static block at the end
     * instead of inline.
     */
    public static final class drawable {
        /**
         * Blank final: with no inline initializer it is not a constant variable, so javac does not
         * inline it into callers, and it can't serve as a switch case label or annotation value.
         */
        public static final int cancel;
        public static final int cancel_white;
        public static final int notification_action_background = 2131231332;
        public static final int notification_bg = 2131231333;
        public static final int notification_bg_low = 2131231334;
        public static final int notification_bg_low_normal = 2131231335;
        public static final int notification_bg_low_pressed = 2131231336;
        public static final int notification_bg_normal = 2131231337;
        public static final int notification_bg_normal_pressed = 2131231338;
        public static final int notification_icon_background = 2131231349;
        public static final int notification_template_icon_bg = 2131231362;
        public static final int notification_template_icon_low_bg = 2131231363;
        public static final int notification_tile_bg = 2131231364;
        public static final int notify_panel_notification_icon_bg = 2131231427;

        static {
            // Java requires each blank final to be assigned exactly once in this block; dropping
            // or repeating an assignment is a compile error. The values are set when drawable is
            // first initialized.
            cancel = 2131230921;
            cancel_white = 2131230922;
        }
    }

    /**
     * id mixes inline constants with six blank finals: cancel, the four cancel_ position fields
     * and webview.
     */
    public static final class id {
        public static final int action0 = 2131361803;
        public static final int action_container = 2131361811;
        public static final int action_divider = 2131361813;
        public static final int action_image = 2131361817;
        public static final int action_text = 2131361824;
        public static final int actions = 2131361825;
        public static final int async = 2131361981;
        public static final int blocking = 2131362040;
        public static final int bottom = 2131362052;
        public static final int buttonPanel = 2131362077;
        /**
         * Blank final like the ones in drawable, set in the static block below.
         */
        public static final int cancel;
        public static final int cancel_action = 2131362109;
        public static final int cancel_bottom_left;
        public static final int cancel_bottom_right;
        public static final int cancel_left;
        public static final int cancel_right;
        public static final int chronometer = 2131362161;
        public static final int end = 2131362429;
        public static final int end_padder = 2131362430;
        public static final int forever = 2131362533;
        public static final int icon = 2131362678;
        public static final int icon_group = 2131362680;
        public static final int img = 2131362744;
        public static final int info = 2131362749;
        public static final int italic = 2131362778;
        public static final int left = 2131362839;
        public static final int line1 = 2131362849;
        public static final int line3 = 2131362850;
        public static final int media_actions = 2131362904;
        public static final int none = 2131362953;
        public static final int normal = 2131362954;
        public static final int notification_background = 2131362963;
        public static final int notification_main_column = 2131362986;
        public static final int notification_main_column_container = 2131362987;
        public static final int privacy_icon = 2131363112;
        public static final int right = 2131363296;
        public static final int right_icon = 2131363302;
        public static final int right_side = 2131363304;
        public static final int start = 2131363611;
        public static final int status_bar_latest_event_content = 2131363613;
        public static final int text = 2131363662;
        public static final int text2 = 2131363663;
        public static final int time = 2131363755;
        public static final int title = 2131363762;
        public static final int top = 2131363800;
        /**
         * Also assigned in the static block, so the first read of webview initializes id.
         */
        public static final int webview;

        static {
            // The order of these assignments doesn't matter, since none of them reads another
            // field.
            cancel = 2131362108;
            cancel_bottom_left = 2131362110;
            cancel_bottom_right = 2131362111;
            cancel_left = 2131362113;
            cancel_right = 2131362114;
            webview = 2131363898;
        }
    }

    /**
     * Only criteo_htmlinterstial is a blank final here; the rest are inline constants.
     */
    public static final class layout {
        public static final int criteo_htmlinterstial;
        public static final int criteo_interstial = 2131493036;
        public static final int notification_action = 2131493291;
        public static final int notification_action_tombstone = 2131493292;
        public static final int notification_media_action = 2131493301;
        public static final int notification_media_cancel_action = 2131493302;
        public static final int notification_template_big_media = 2131493305;
        public static final int notification_template_big_media_custom = 2131493306;
        public static final int notification_template_big_media_narrow = 2131493307;
        public static final int notification_template_big_media_narrow_custom = 2131493308;
        public static final int notification_template_custom_big = 2131493309;
        public static final int notification_template_icon_group = 2131493310;
        public static final int notification_template_lines_media = 2131493311;
        public static final int notification_template_media = 2131493312;
        public static final int notification_template_media_custom = 2131493313;
        public static final int notification_template_part_chronometer = 2131493314;
        public static final int notification_template_part_time = 2131493315;

        static {
            // Sole assignment of criteo_htmlinterstial, run once when layout is initialized.
            criteo_htmlinterstial = 2131493035;
        }
    }

    public static final class style {
        /**
         * The one blank final in style, assigned in the static block below.
         */
        public static final int AppTheme;
        public static final int TextAppearance_Compat_Notification = 2131886419;
        public static final int TextAppearance_Compat_Notification_Info = 2131886420;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886421;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886422;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886423;
        public static final int TextAppearance_Compat_Notification_Media = 2131886424;
        public static final int TextAppearance_Compat_Notification_Time = 2131886425;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886426;
        public static final int TextAppearance_Compat_Notification_Title = 2131886427;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886428;
        public static final int Theme_IAPTheme = 2131886466;
        public static final int Transparent = 2131886483;
        public static final int Widget_Compat_NotificationActionContainer = 2131886556;
        public static final int Widget_Compat_NotificationActionText = 2131886557;

        static {
            // Because AppTheme is set here rather than inline, it is not a constant expression, so
            // a switch over these values can't use it as a case label.
            AppTheme = 2131886094;
        }
    }
}
