package com.dallevex.live.service;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130969097;
        public static final int fontProviderAuthority = 2130969099;
        public static final int fontProviderCerts = 2130969100;
        public static final int fontProviderFetchStrategy = 2130969101;
        public static final int fontProviderFetchTimeout = 2130969102;
        public static final int fontProviderPackage = 2130969103;
        public static final int fontProviderQuery = 2130969104;
        public static final int fontStyle = 2130969106;
        public static final int fontWeight = 2130969108;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100352;
        public static final int notification_icon_bg_color = 2131100353;
        public static final int ripple_material_light = 2131100497;
        public static final int secondary_text_default_material_light = 2131100500;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165279;
        public static final int compat_button_inset_vertical_material = 2131165280;
        public static final int compat_button_padding_horizontal_material = 2131165281;
        public static final int compat_button_padding_vertical_material = 2131165282;
        public static final int compat_control_corner_material = 2131165283;
        public static final int notification_action_icon_size = 2131166534;
        public static final int notification_action_text_size = 2131166535;
        public static final int notification_big_circle_margin = 2131166536;
        public static final int notification_content_margin_start = 2131166537;
        public static final int notification_large_icon_height = 2131166538;
        public static final int notification_large_icon_width = 2131166539;
        public static final int notification_main_column_padding_top = 2131166540;
        public static final int notification_media_narrow_margin = 2131166541;
        public static final int notification_right_icon_size = 2131166542;
        public static final int notification_right_side_padding_top = 2131166543;
        public static final int notification_small_icon_background_padding = 2131166544;
        public static final int notification_small_icon_size_as_large = 2131166545;
        public static final int notification_subtext_size = 2131166546;
        public static final int notification_top_pad = 2131166547;
        public static final int notification_top_pad_large_text = 2131166548;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231508;
        public static final int notification_bg = 2131231509;
        public static final int notification_bg_low = 2131231510;
        public static final int notification_bg_low_normal = 2131231511;
        public static final int notification_bg_low_pressed = 2131231512;
        public static final int notification_bg_normal = 2131231513;
        public static final int notification_bg_normal_pressed = 2131231514;
        public static final int notification_icon_background = 2131231515;
        public static final int notification_template_icon_bg = 2131231516;
        public static final int notification_template_icon_low_bg = 2131231517;
        public static final int notification_tile_bg = 2131231518;
        public static final int notify_panel_notification_icon_bg = 2131231519;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131361863;
        public static final int action_divider = 2131361865;
        public static final int action_image = 2131361866;
        public static final int action_text = 2131361872;
        public static final int actions = 2131361873;
        public static final int async = 2131361910;
        public static final int blocking = 2131361971;
        public static final int chronometer = 2131362067;
        public static final int forever = 2131362403;
        public static final int icon = 2131362448;
        public static final int icon_group = 2131362452;
        public static final int info = 2131362489;
        public static final int italic = 2131362495;
        public static final int line1 = 2131362635;
        public static final int line3 = 2131362636;
        public static final int normal = 2131362922;
        public static final int notification_background = 2131362925;
        public static final int notification_main_column = 2131362927;
        public static final int notification_main_column_container = 2131362928;
        public static final int right_icon = 2131363201;
        public static final int right_side = 2131363202;
        public static final int text = 2131363489;
        public static final int text2 = 2131363491;
        public static final int time = 2131363521;
        public static final int title = 2131363523;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427385;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558794;
        public static final int notification_action_tombstone = 2131558795;
        public static final int notification_template_custom_big = 2131558802;
        public static final int notification_template_icon_group = 2131558803;
        public static final int notification_template_part_chronometer = 2131558807;
        public static final int notification_template_part_time = 2131558808;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820578;
        public static final int status_bar_notification_info_overflow = 2131821478;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886590;
        public static final int TextAppearance_Compat_Notification_Info = 2131886591;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886593;
        public static final int TextAppearance_Compat_Notification_Time = 2131886596;
        public static final int TextAppearance_Compat_Notification_Title = 2131886598;
        public static final int Widget_Compat_NotificationActionContainer = 2131886950;
        public static final int Widget_Compat_NotificationActionText = 2131886951;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamily = {2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969097, 2130969106, 2130969107, 2130969108, 2130970090};

        private styleable() {
        }
    }
}
