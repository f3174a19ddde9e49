/*
 * Holds the integer identifiers of the UI toolkit's Android resources, sorted by kind into seven
 * nested classes: colors, dimensions, drawables, view ids, layouts, strings and styles. Each value
 * is a compile-time constant, so Java copies the number into every class that reads it. After
 * changing a value here, every caller must be recompiled, or it keeps the old number. The nested
 * classes share no state and need no call order. A constant is only useful if its number equals
 * the identifier the packaged resource table gives that name. Within each nested class every value
 * shares the same upper sixteen bits, and only the low bits pick the entry.
 */
package com.welvelix.common.ui;

/**
 * The outer class has no fields or methods of its own and only groups the constants by kind. A
 * reference reads like ThinkUiResources.Color.black, and the group name tells which kind of lookup
 * the number belongs to.
 */
public final class ThinkUiResources {
    /**
     * Color identifiers, all starting 0x7f0c. The int is a key for a color lookup, not an ARGB
     * color. Drawing with 0x7f0c0001 directly would not give black.
     */
    public static final class Color {
        /**
         * Declaration order does not follow numeric order, and there are gaps, such as from 0x0009
         * to 0x0015. Only each name-to-number pairing matters. Adding a color means adding a name
         * with the number the resource table assigns, without renumbering the others.
         */
        public static final int black = 0x7f0c0001;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0c0002;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0c0003;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0c0004;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0c0005;
        public static final int common_google_signin_btn_text_light_default = 0x7f0c0006;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0c0007;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0c0008;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0c0009;
        public static final int gray = 0x7f0c0015;
        public static final int orange = 0x7f0c0020;
        public static final int red = 0x7f0c0023;
        public static final int th_content_bg = 0x7f0c0026;
        public static final int th_dialog_button_bg = 0x7f0c0027;
        public static final int th_dialog_button_bg_h = 0x7f0c0028;
        public static final int th_dialog_button_border = 0x7f0c0029;
        public static final int th_dialog_button_text = 0x7f0c002a;
        public static final int th_dialog_content_bg = 0x7f0c002b;
        public static final int th_dialog_content_text = 0x7f0c002c;
        public static final int th_dialog_list_desc_text = 0x7f0c002d;
        public static final int th_dialog_title_bg = 0x7f0c002e;
        public static final int th_dialog_title_text = 0x7f0c002f;
        public static final int th_list_header_divider = 0x7f0c0031;
        public static final int th_list_item_comment_text = 0x7f0c0032;
        public static final int th_list_item_input_prompt_text = 0x7f0c0033;
        public static final int th_list_item_selected_bg = 0x7f0c0034;
        public static final int th_list_item_text = 0x7f0c0035;
        public static final int th_tab_bg = 0x7f0c0036;
        public static final int th_tab_bg_h = 0x7f0c0037;
        public static final int th_tab_bottom_line = 0x7f0c0038;
        public static final int th_tab_text = 0x7f0c0039;
        public static final int th_tab_text_h = 0x7f0c003a;
        public static final int th_tab_top_line = 0x7f0c003b;
        public static final int th_title_bg = 0x7f0c003c;
        public static final int transparent = 0x7f0c0042;
        public static final int white = 0x7f0c0044;

        /**
         * These two sit after white but have higher numbers (0x47 and 0x48). Their place in the
         * class says nothing about their order in the resource table.
         */
        public static final int th_color_highlight_comment_select = 0x7f0c0047;
        public static final int th_color_highlight_title_select = 0x7f0c0048;

        /**
         * th_list_divider (0x30) fills the slot between th_dialog_title_text (0x2f) and
         * th_list_header_divider (0x31), although it is declared later. Lookups depend only on the
         * value.
         */
        public static final int th_list_divider = 0x7f0c0030;

        /**
         * The same two names also exist in Drawable2 with other numbers: 0x7f0c0046 here and
         * 0x7f02003f there. They are separate resources, so a reference must go through the nested
         * class that matches the lookup.
         */
        public static final int common_google_signin_btn_text_light = 0x7f0c0046;
        public static final int common_google_signin_btn_text_dark = 0x7f0c0045;
    }

    /**
     * Dimension identifiers, all starting 0x7f09. The int names a size and is not a pixel count:
     * 0x7f090028 is a key, and the real size comes from resolving it against the device's display
     * metrics.
     */
    public static final class Dimen {
        /**
         * The thirty-four names cover each of 0x00 to 0x13 and 0x28 to 0x35 exactly once, with no
         * repeats. For example, this entry is 0x28 and tab_top_line_height is 0x29, though they
         * sit at opposite ends of the tab_ names. The next free numbers fall outside those two
         * runs.
         */
        public static final int tab_bottom_line_height = 0x7f090028;
        public static final int tab_indicator_icon_size = 0x7f090000;
        public static final int tab_indicator_label_text_size = 0x7f090003;
        public static final int tab_indicator_padding_top = 0x7f090001;
        public static final int tab_indicator_width = 0x7f090002;
        public static final int tab_top_line_height = 0x7f090029;
        public static final int th_button_min_height = 0x7f090004;
        public static final int th_button_text_size = 0x7f090005;
        public static final int th_content_horizontal_padding = 0x7f090006;
        public static final int th_dialog_bg_corner = 0x7f09002a;
        public static final int th_dialog_button_padding_horizon = 0x7f09002b;
        public static final int th_dialog_button_padding_vertical = 0x7f09002c;
        public static final int th_dialog_button_text_size = 0x7f09002d;
        public static final int th_dialog_content_padding_horizon = 0x7f09002e;
        public static final int th_dialog_content_padding_vertical = 0x7f09002f;
        public static final int th_dialog_content_text_size = 0x7f090030;
        public static final int th_dialog_list_desc_text_size = 0x7f090031;
        public static final int th_dialog_title_bar_padding = 0x7f090009;
        public static final int th_dialog_title_text_size = 0x7f090032;
        public static final int th_list_item_comment_icon_size = 0x7f09000a;
        public static final int th_list_item_comment_text_size = 0x7f09000b;
        public static final int th_list_item_divider_height = 0x7f09000c;
        public static final int th_list_item_divider_thin_height = 0x7f090033;
        public static final int th_list_item_margin_horizon = 0x7f09000d;
        public static final int th_list_item_margin_vertical = 0x7f09000e;
        public static final int th_list_item_prefix_icon_size = 0x7f090034;
        public static final int th_list_item_text_size = 0x7f09000f;
        public static final int th_list_section_divider_height = 0x7f090010;
        public static final int th_list_section_margin_horizon = 0x7f090035;
        public static final int th_list_section_margin_vertical = 0x7f090011;
        public static final int th_list_section_text_size = 0x7f090012;
        public static final int title_bar_height = 0x7f090007;
        public static final int title_bar_paddingTop = 0x7f090013;
        public static final int title_bar_title_text_size = 0x7f090008;
    }

    /**
     * Drawable identifiers, all starting 0x7f02. Each button color comes as three consecutive
     * entries: plain, _h, then _selector. For example, btn_blue is 0x08, btn_blue_h 0x09 and
     * btn_blue_selector 0x0a. Green, light gray, orange, red and yellow follow the same three-step
     * pattern.
     */
    public static final class Drawable2 {
        public static final int btn_blue = 0x7f020008;
        public static final int btn_blue_h = 0x7f020009;
        public static final int btn_blue_selector = 0x7f02000a;
        public static final int btn_green = 0x7f02000f;
        public static final int btn_green_h = 0x7f020010;
        public static final int btn_green_selector = 0x7f020011;
        public static final int btn_light_gray = 0x7f020019;
        public static final int btn_light_gray_h = 0x7f02001a;
        public static final int btn_light_gray_selector = 0x7f02001b;
        public static final int btn_orange = 0x7f02001d;
        public static final int btn_orange_h = 0x7f02001e;
        public static final int btn_orange_selector = 0x7f02001f;
        public static final int btn_red = 0x7f020020;
        public static final int btn_red_h = 0x7f020021;
        public static final int btn_red_selector = 0x7f020022;
        public static final int btn_yellow = 0x7f020023;
        public static final int btn_yellow_h = 0x7f020024;
        public static final int btn_yellow_selector = 0x7f020025;
        public static final int common_full_open_on_phone = 0x7f02002f;

        /**
         * The sign-in icons come in a dark set (0x30 to 0x34) and a light set (0x35 to 0x39) of
         * five consecutive entries each. The text variants below continue the run to 0x43, so each
         * theme-and-state name has exactly one entry.
         */
        public static final int common_google_signin_btn_icon_dark = 0x7f020030;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f020031;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020032;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020033;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f020034;

        public static final int common_google_signin_btn_icon_light = 0x7f020035;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f020036;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020037;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020038;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f020039;

        public static final int common_google_signin_btn_text_dark = 0x7f02003a;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f02003b;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f02003c;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f02003d;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f02003e;

        public static final int common_google_signin_btn_text_light = 0x7f02003f;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f020040;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020041;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020042;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f020043;

        public static final int page_gap = 0x7f02012e;
        /**
         * The text-field drawables skip 0xe2, 0xe4 and 0xe7. Those numbers have no name in this
         * class, so code that needs them would have to add a constant carrying the matching
         * identifier.
         */
        public static final int textfield_activated_holo_light = 0x7f0200e1;
        public static final int textfield_default_holo_light = 0x7f0200e3;
        public static final int textfield_disabled_focused_holo_light = 0x7f0200e5;
        public static final int textfield_disabled_holo_light = 0x7f0200e6;
        public static final int textfield_focused_holo_light = 0x7f0200e8;
        public static final int textfield_multiline_activated_holo_light = 0x7f0200e9;
        public static final int textfield_multiline_default_holo_light = 0x7f0200ea;
        public static final int textfield_multiline_disabled_focused_holo_light = 0x7f0200eb;
        public static final int textfield_multiline_disabled_holo_light = 0x7f0200ec;
        public static final int textfield_multiline_focused_holo_light = 0x7f0200ed;
        /**
         * The th_ drawables run without gaps from 0xf0 to 0x113, in declaration order. The one
         * exception is th_list_item_selected_bg, which is 0x135 and lies outside the run.
         */
        public static final int th_button_switch_off = 0x7f0200f0;
        public static final int th_button_switch_on = 0x7f0200f1;
        /**
         * th_dialog_button_bg, th_dialog_button_bg_h, th_dialog_title_bg and
         * th_list_item_selected_bg also exist in Color under other numbers, for example 0x7f0c0027
         * against 0x7f0200f2 for th_dialog_button_bg. An image lookup needs the value from this
         * class.
         */
        public static final int th_dialog_button_bg = 0x7f0200f2;
        public static final int th_dialog_button_bg_h = 0x7f0200f3;
        public static final int th_dialog_button_bg_selector = 0x7f0200f4;
        /**
         * The left and right dialog button sets repeat the bg, _h and selector pattern, using 0xf5
         * to 0xf7 and 0xf8 to 0xfa.
         */
        public static final int th_dialog_button_left_bg = 0x7f0200f5;
        public static final int th_dialog_button_left_bg_h = 0x7f0200f6;
        public static final int th_dialog_button_left_selector = 0x7f0200f7;
        public static final int th_dialog_button_right_bg = 0x7f0200f8;
        public static final int th_dialog_button_right_bg_h = 0x7f0200f9;
        public static final int th_dialog_button_right_selector = 0x7f0200fa;
        public static final int th_dialog_title_bg = 0x7f0200fb;
        public static final int th_edit_text_holo_light = 0x7f0200fc;
        public static final int th_green_checkbox_selector = 0x7f0200fd;
        public static final int th_ic_checkbox_checked = 0x7f0200fe;
        public static final int th_ic_checkbox_unchecked = 0x7f0200ff;
        public static final int th_ic_help_tip_icon_small = 0x7f020100;
        public static final int th_ic_list_item_button_more = 0x7f020101;
        public static final int th_ic_list_item_button_select = 0x7f020102;
        public static final int th_ic_remove = 0x7f020103;
        public static final int th_list_bg = 0x7f020104;
        public static final int th_list_item_select = 0x7f020105;
        public static final int th_list_item_selected_bg = 0x7f020135;
        public static final int th_new_tag_bg = 0x7f020106;
        public static final int th_pin_whats_new = 0x7f020107;
        /**
         * The tip background pieces take twelve consecutive numbers from 0x108 to 0x113. The
         * bottom-facing pieces come before the up-facing ones.
         */
        public static final int th_tip_bg_bottom_arrow_left = 0x7f020108;
        public static final int th_tip_bg_bottom_arrow_right = 0x7f020109;
        public static final int th_tip_bg_bottom_body = 0x7f02010a;
        public static final int th_tip_bg_bottom_left = 0x7f02010b;
        public static final int th_tip_bg_bottom_line = 0x7f02010c;
        public static final int th_tip_bg_bottom_right = 0x7f02010d;
        public static final int th_tip_bg_line = 0x7f02010e;
        public static final int th_tip_bg_up_arrow_left = 0x7f02010f;
        public static final int th_tip_bg_up_arrow_right = 0x7f020110;
        public static final int th_tip_bg_up_body = 0x7f020111;
        public static final int th_tip_bg_up_left = 0x7f020112;
        public static final int th_tip_bg_up_right = 0x7f020113;
    }

    /**
     * View identifiers, all starting 0x7f0e. A lookup such as findViewById returns null when no
     * view in the searched tree has the id. So a layout that loses one of these ids shows up as a
     * null at the lookup, not here.
     */
    public static final class Id {
        /**
         * The dialog parts form one run: tv_message 0x130, divider_h 0x131, ll_buttons 0x132,
         * btn_negative 0x133, divider_v 0x134, btn_positive 0x135. rb_select 0x136, tv_desc 0x137
         * and cb_select 0x138 continue it.
         */
        public static final int btn_negative = 0x7f0e0133;
        public static final int btn_positive = 0x7f0e0135;
        public static final int cb_select = 0x7f0e0138;
        public static final int divider_h = 0x7f0e0131;
        public static final int divider_v = 0x7f0e0134;
        public static final int iv_item_icon = 0x7f0e0156;
        public static final int iv_operation = 0x7f0e0157;
        public static final int ll_buttons = 0x7f0e0132;
        public static final int ll_content = 0x7f0e011e;
        public static final int lv_list = 0x7f0e00c0;

        public static final int operation_divider = 0x7f0e0154;
        public static final int operation_panel = 0x7f0e0155;
        public static final int prompt_text_panel = 0x7f0e0152;
        /**
         * th_tv_list_item_prompt (0x14f) through th_iv_list_item_icon (0x162) and the toggle ids
         * up to 0x166 fill the middle of the range. Declaration order does not follow their
         * numbers.
         */
        public static final int rb_select = 0x7f0e0136;
        public static final int th_btn_remove = 0x7f0e0151;
        public static final int th_et_list_item_text = 0x7f0e0150;
        public static final int th_iv_checked = 0x7f0e0163;
        public static final int th_iv_icon = 0x7f0e0160;
        public static final int th_iv_item_prefix_icon = 0x7f0e015f;
        public static final int th_iv_list_item_icon = 0x7f0e0162;
        public static final int th_ll_toggle = 0x7f0e0164;
        public static final int th_tv_list_item_comment = 0x7f0e0158;
        public static final int th_tv_list_item_prompt = 0x7f0e014f;
        public static final int th_tv_list_item_text = 0x7f0e0153;
        public static final int th_tv_list_item_text_key = 0x7f0e015c;
        public static final int th_tv_list_item_text_value = 0x7f0e015d;
        public static final int th_tv_new_tag = 0x7f0e0161;
        public static final int th_tv_toggle_left = 0x7f0e0165;
        public static final int th_tv_toggle_right = 0x7f0e0166;
        public static final int tv_desc = 0x7f0e0137;
        public static final int tv_message = 0x7f0e0130;
        public static final int tv_name = 0x7f0e00a9;
        public static final int tv_title = 0x7f0e00dc;

        /**
         * These names read like options, but each is a plain id of the same 0x7f0e kind, using the
         * lowest entries 0x0000 to 0x0008. auto (0x0006) declared before icon_only (0x0003) shows
         * that order here is not numeric.
         */
        public static final int adjust_height = 0x7f0e0000;
        public static final int adjust_width = 0x7f0e0001;
        public static final int auto = 0x7f0e0006;
        public static final int dark = 0x7f0e0007;
        public static final int icon_only = 0x7f0e0003;
        public static final int light = 0x7f0e0008;
        public static final int none = 0x7f0e0002;
        public static final int standard = 0x7f0e0004;
        public static final int wide = 0x7f0e0005;
        /**
         * The tip and help-tip ids together take every number from 0x13a to 0x147 once. Examples
         * are tip_content 0x13a, tip_body 0x13b, th_tip_bg 0x13d, tip_arrow_left 0x141,
         * helptip_layer 0x146 and tip_arrow_right 0x147, all declared out of order.
         */
        public static final int helptip_layer = 0x7f0e0146;
        public static final int item_prefix_section = 0x7f0e015e;
        public static final int th_iv_list_item_what_is_new_index = 0x7f0e0148;
        public static final int th_iv_list_item_comment_icon = 0x7f0e015b;
        public static final int th_btn_list = 0x7f0e0159;
        public static final int th_ll_list_item_comment = 0x7f0e015a;
        public static final int th_tab_top_line = 0x7f0e014b;
        public static final int th_ll_ad = 0x7f0e014a;
        public static final int th_tv_list_item_what_is_new_content = 0x7f0e0149;
        public static final int th_tip_bg = 0x7f0e013d;
        public static final int th_iv_tab_icon = 0x7f0e014c;
        /**
         * The title-bar ids use 0x167 (left button), 0x168 (th_tv_title) and 0x169 (right button),
         * the highest numbers in this class. th_tv_title is distinct from tv_title at 0x0dc.
         */
        public static final int th_btn_title_right_button = 0x7f0e0169;
        public static final int th_lv_what_is_new = 0x7f0e0139;
        public static final int th_btn_title_left_button = 0x7f0e0167;
        public static final int th_tip_bg_left = 0x7f0e013e;
        public static final int th_tip_bg_right = 0x7f0e0142;
        public static final int tip_body = 0x7f0e013b;
        public static final int tip_arrow_right = 0x7f0e0147;
        public static final int tip_arrow_left = 0x7f0e0141;
        public static final int tip_right = 0x7f0e0145;
        public static final int tip_arrow_right_right = 0x7f0e0143;
        public static final int tip_content = 0x7f0e013a;
        public static final int th_tv_title = 0x7f0e0168;
        public static final int tip_left = 0x7f0e013f;
        public static final int tip_text_content = 0x7f0e013c;
        public static final int tip_right_line = 0x7f0e0144;
        public static final int th_tv_tab_title = 0x7f0e014d;
        public static final int tip_left_line = 0x7f0e0140;
        public static final int th_v_line = 0x7f0e014e;
    }

    /**
     * Layout identifiers, all starting 0x7f03. The twenty names cover every number from 0x4f to
     * 0x62 exactly once. th_table_header_divider (0x58) and the three help-tip layouts (0x52 to
     * 0x54) are declared last but fill gaps inside that run.
     */
    public static final class Layout {
        public static final int th_alert_dialog = 0x7f03004f;
        public static final int th_alert_dialog_list_item = 0x7f030050;
        public static final int th_dialog_what_is_new = 0x7f030051;
        public static final int th_list_item_what_is_new = 0x7f030055;
        public static final int th_main = 0x7f030056;
        public static final int th_tab_indicator = 0x7f030057;
        /**
         * The th_thinklist_item_ layouts take 0x59 to 0x61 consecutively, one per list-row
         * variant, in declaration order.
         */
        public static final int th_thinklist_item_input_prompt_text = 0x7f030059;
        public static final int th_thinklist_item_input_text = 0x7f03005a;
        public static final int th_thinklist_item_view_prompt_text = 0x7f03005b;
        public static final int th_thinklist_item_view_text = 0x7f03005c;
        public static final int th_thinklist_item_view_text_button = 0x7f03005d;
        public static final int th_thinklist_item_view_text_key_value = 0x7f03005e;
        public static final int th_thinklist_item_view_text_operation = 0x7f03005f;
        public static final int th_thinklist_item_view_text_selection = 0x7f030060;
        public static final int th_thinklist_item_view_text_toggle = 0x7f030061;
        public static final int th_title = 0x7f030062;
        public static final int th_table_header_divider = 0x7f030058;
        public static final int th_help_tip_up = 0x7f030054;
        public static final int th_help_tip_layer = 0x7f030053;
        public static final int th_help_tip_bottom = 0x7f030052;
    }

    /**
     * String identifiers, all starting 0x7f07. The first block runs without gaps from accept at
     * 0x00 to store_picture_title at 0x1a.
     */
    public static final class Strings {

        public static final int accept = 0x7f070000;
        public static final int common_google_play_services_enable_button = 0x7f070001;
        public static final int common_google_play_services_enable_text = 0x7f070002;
        public static final int common_google_play_services_enable_title = 0x7f070003;
        public static final int common_google_play_services_install_button = 0x7f070004;
        public static final int common_google_play_services_install_text = 0x7f070005;
        public static final int common_google_play_services_install_title = 0x7f070006;
        public static final int common_google_play_services_notification_ticker = 0x7f070007;
        public static final int common_google_play_services_unknown_issue = 0x7f070008;
        public static final int common_google_play_services_unsupported_text = 0x7f070009;
        public static final int common_google_play_services_update_button = 0x7f07000a;
        public static final int common_google_play_services_update_text = 0x7f07000b;
        public static final int common_google_play_services_update_title = 0x7f07000c;
        public static final int common_google_play_services_updating_text = 0x7f07000d;
        public static final int common_google_play_services_wear_update_text = 0x7f07000e;
        public static final int common_open_on_phone = 0x7f07000f;
        public static final int common_signin_button_text = 0x7f070010;
        public static final int common_signin_button_text_long = 0x7f070011;
        public static final int create_calendar_message = 0x7f070012;
        public static final int create_calendar_title = 0x7f070013;
        public static final int debug_menu_ad_information = 0x7f070014;
        public static final int debug_menu_creative_preview = 0x7f070015;
        public static final int debug_menu_title = 0x7f070016;
        public static final int debug_menu_troubleshooting = 0x7f070017;
        public static final int decline = 0x7f070018;
        public static final int store_picture_message = 0x7f070019;
        public static final int store_picture_title = 0x7f07001a;

        /**
         * The th_ strings take every number from 0x23e (th_btn_cancel) to 0x256
         * (th_toast_press_again_to_exit), declared out of order. th_dialog_ok (0x29d) and
         * toast_press_again_to_exit (0x279) fall outside that run.
         */
        public static final int th_dialog_ok = 0x7f07029d;
        /**
         * There are two press-again-to-exit strings with different numbers, 0x256 and 0x279. They
         * are separate resources whose text can differ, so swapping one name for the other can
         * change what the user reads.
         */
        public static final int th_toast_press_again_to_exit = 0x7f070256;
        public static final int toast_press_again_to_exit = 0x7f070279;
        public static final int th_dialog_what_is_new_title = 0x7f070253;
        public static final int th_btn_ok = 0x7f070245;
        public static final int th_btn_cancel = 0x7f07023e;
        public static final int th_btn_never_show = 0x7f070242;
        public static final int th_btn_not_now = 0x7f070244;
        public static final int th_btn_yes = 0x7f07024a;
        public static final int th_btn_no = 0x7f070243;
        public static final int th_btn_delete = 0x7f07023f;
        public static final int th_btn_edit = 0x7f070241;
        public static final int th_btn_done = 0x7f070240;
        public static final int th_btn_save = 0x7f070246;
        public static final int th_btn_select_all = 0x7f070247;
        public static final int th_btn_unselect_all = 0x7f070249;
        public static final int th_btn_set = 0x7f070248;
        /**
         * The relative-date strings run from th_datetime_day_before_yesterday (0x24b) to
         * th_datetime_yesterday (0x24e). Code picking one by how far back a time lies must choose
         * by name, because the numbers do not follow the time order.
         */
        public static final int th_datetime_now = 0x7f07024c;
        public static final int th_datetime_today = 0x7f07024d;
        public static final int th_datetime_yesterday = 0x7f07024e;
        public static final int th_datetime_day_before_yesterday = 0x7f07024b;
        public static final int th_dialog_title_note = 0x7f070252;

        public static final int th_dialog_content_no_android_market = 0x7f07024f;
        public static final int th_dialog_content_open_amazon_market_failed = 0x7f070250;
        public static final int th_dialog_content_open_android_market_failed = 0x7f070251;

        /**
         * toggle_on is 0x255 and toggle_off is 0x254, although on is declared first. Code choosing
         * a label from a boolean state should name each constant, not add an offset to the other.
         */
        public static final int th_thinklist_item_toggle_on = 0x7f070255;
        public static final int th_thinklist_item_toggle_off = 0x7f070254;
    }

    /**
     * Style identifiers, all starting 0x7F0A. Hex digit case does not change a Java literal, so
     * 0x7F0A001c equals 0x7f0a001c.
     */
    public static final class Style {
        /**
         * The three dialog styles are not adjacent. ThDialogBase is 0x03, while ThDialog and
         * ThDialogMinWidth are 0x12 and 0x13.
         */
        public static final int ThDialogBase = 0x7F0A0003;
        public static final int ThDialog = 0x7F0A0012;
        public static final int ThDialogMinWidth = 0x7F0A0013;

        /**
         * The two text styles are 0x21 and 0x22, just before th_yellow_button at 0x23, while the
         * title-button text style is 0x0d.
         */
        public static final int th_section_title_text = 0x7F0A0021;
        public static final int th_title_text = 0x7F0A0022;

        public static final int Theme_IAPTheme = 0x7F0A0015;

        public static final int th_yellow_button = 0x7F0A0023;

        /**
         * The button and edit-text styles fill 0x1b to 0x20 in numeric order: blue 0x1b, th_button
         * 0x1c, th_common_edit_text 0x1d, green 0x1e, orange 0x1f, red 0x20. th_yellow_button at
         * 0x23 sits apart from this run.
         */
        public static final int th_button = 0x7F0A001c;
        public static final int th_orange_button = 0x7F0A001f;
        public static final int th_blue_button = 0x7F0A001b;
        public static final int th_red_button = 0x7F0A0020;
        public static final int th_green_button = 0x7F0A001e;
        public static final int th_title_button_text = 0x7F0A000d;
        public static final int th_common_edit_text = 0x7F0A001d;
    }

}
