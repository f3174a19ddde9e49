/*
 * Constant tables of attribute ids, one array per styleable, each followed by int constants that
 * index into that array, in the layout Android's generated R classes use. Index order does not
 * always follow declaration order: LoadingImageView_circleCrop is 2, so it selects the third id of
 * LoadingImageView.
 */
package com.welvelix.resources;

public final class ResourceIds {
    public static final class Styleable {
        /**
         * The three index constants below (0 to 2) select entries of this array, so reordering the
         * array without changing them would make each one read a different attribute.
         */
        public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {2130771971, 2130771972, 2130771973};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /**
         * Holds five ids: icon_width at 0 and icon_height at 1 come first, and entryUrls at 4 is
         * last.
         */
        public static final int[] MoreAppsWidget = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978};
        public static final int MoreAppsWidget_entryIcons = 3;
        public static final int MoreAppsWidget_entryUrls = 4;
        public static final int MoreAppsWidget_icon_height = 1;
        public static final int MoreAppsWidget_icon_minMargin = 2;
        public static final int MoreAppsWidget_icon_width = 0;
        public static final int[] SignInButton = {2130771979, 2130771980, 2130771981};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        /**
         * Has a single entry, so its only index, Theme_listPreferredItemHeight, is 0.
         */
        public static final int[] Theme = {2130771982};
        public static final int Theme_listPreferredItemHeight = 0;
    }
}
