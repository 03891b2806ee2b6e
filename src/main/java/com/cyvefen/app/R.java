package com.cyvefen.app;

public final class R {
    private R() {}

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080003;
        public static int ic_launcher_monochrome = 0x7f080001;
        public static int ic_launcher_monochrome_round = 0x7f080002;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background              = 0x7f040015;
        public static int ic_launcher_foreground              = 0x7f040016;
        public static int ic_launcher_monochrome_background   = 0x7f040017;
        public static int ic_launcher_monochrome_foreground   = 0x7f040018;
        public static int ic_tile_monitor                     = 0x7f04001C;
        public static int bg_widget_card                      = 0x7f040006;
        public static int bg_widget_card_monochrome           = 0x7f040007;
        public static int bg_widget_stat_box                  = 0x7f040008;
        public static int bg_widget_stat_box_monochrome       = 0x7f040009;
        public static int bg_notification_card                = 0x7f040004;
        public static int bg_notification_item                = 0x7f040005;
        public static int ic_chip                             = 0x7f040014;
        public static int ic_notif_open                       = 0x7f04001A;
        public static int ic_notif_refresh                    = 0x7f04001B;
        public static int bg_dynamic_island                   = 0x7f040000;
        public static int bg_dynamic_island_expanded          = 0x7f040001;
        public static int bg_island_split_ear                 = 0x7f040003;
        public static int ic_notif_floating                   = 0x7f040019;
        public static int bg_floating_monochrome              = 0x7f040002;
        public static int bg_widgy_card_light                 = 0x7f04000B;
        public static int bg_widgy_card_dark                  = 0x7f04000A;
        public static int bg_widgy_tile_light                 = 0x7f04000D;
        public static int bg_widgy_tile_dark                  = 0x7f04000C;
    }

    public static final class layout {
        private layout() {}
        public static int widget_small            = 0x7f070015;
        public static int widget_small_monochrome = 0x7f070016;
        public static int widget_medium           = 0x7f070014;
        public static int widget_widgy            = 0x7f070017;
        public static int layout_notification_big  = 0x7f070003;
        public static int layout_notification_small = 0x7f070004;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules                = 0x7f0C0000;
        public static int data_extraction_rules       = 0x7f0C0001;
        public static int small_widget_info           = 0x7f0C0003;
        public static int medium_widget_info          = 0x7f0C0002;
        public static int widgy_widget_info           = 0x7f0C0004;
    }

    public static final class id {
        private id() {}
        public static int widget_root         = 0x7f050080;
        public static int widget_cpu_text     = 0x7f05007D;
        public static int widget_battery_text = 0x7f05007C;
        public static int widget_temp_text    = 0x7f050081;
        public static int widget_medium_img   = 0x7f05007E;
        public static int widget_net_text     = 0x7f05007F;

        // Widgy Widget IDs
        public static int widgy_root          = 0x7f050086;
        public static int widgy_title         = 0x7f050088;
        public static int widgy_percent       = 0x7f050085;
        public static int widgy_cpu_text      = 0x7f050082;
        public static int widgy_temp_text     = 0x7f050087;
        public static int widgy_dots_1        = 0x7f050083;
        public static int widgy_dots_2        = 0x7f050084;

        // Notification Big IDs
        public static int notif_big_root        = 0x7f05004E;
        public static int notif_big_net_title   = 0x7f05004A;
        public static int notif_big_net_down    = 0x7f050049;
        public static int notif_big_net_up      = 0x7f05004B;
        public static int notif_big_cpu_val     = 0x7f050047;
        public static int notif_big_cpu_sub     = 0x7f050046;
        public static int notif_big_ram_val     = 0x7f05004D;
        public static int notif_big_ram_sub     = 0x7f05004C;
        public static int notif_big_battery_val = 0x7f050041;
        public static int notif_big_battery_sub = 0x7f050040;
        public static int notif_big_temp_val    = 0x7f050051;
        public static int notif_big_temp_sub    = 0x7f050050;

        // Notification Big columns and FPS
        public static int notif_big_col_cpu     = 0x7f050043;
        public static int notif_big_col_battery = 0x7f050042;
        public static int notif_big_col_temp    = 0x7f050045;
        public static int notif_big_col_net     = 0x7f050044;
        public static int notif_big_row_ram_fps  = 0x7f05004F;
        public static int notif_big_fps_val     = 0x7f050048;

        // Notification Small DI Pill IDs
        public static int notif_small_root        = 0x7f050056;
        public static int notif_small_col_cpu     = 0x7f050053;
        public static int notif_small_col_battery = 0x7f050052;
        public static int notif_small_col_temp    = 0x7f050055;
        public static int notif_small_col_speed   = 0x7f050054;
        public static int tv_label_cpu            = 0x7f050071;
        public static int tv_label_battery        = 0x7f050070;
        public static int tv_label_temp           = 0x7f050073;
        public static int tv_label_speed          = 0x7f050072;
        public static int tv_val_cpu              = 0x7f050075;
        public static int tv_val_battery          = 0x7f050074;
        public static int tv_val_temp             = 0x7f050077;
        public static int tv_val_speed            = 0x7f050076;
    }

    public static final class style {
        private style() {}
        public static int Theme_CyveFen = 0x7f0A000F;
    }

    public static final class string {
        private string() {}
        public static int app_name                 = 0x7f090001;
        public static int small_widget_name        = 0x7f090054;
        public static int medium_widget_name       = 0x7f09004B;
        public static int widgy_widget_name        = 0x7f090062;
        public static int unavailable              = 0x7f09005F;
        public static int not_supported            = 0x7f09004E;
        public static int usage_access_required    = 0x7f090061;
        public static int overlay_permission_desc  = 0x7f09004F;
        public static int fps_restricted           = 0x7f09000E;
        public static int tile_name                = 0x7f09005C;
        public static int grant_permission         = 0x7f09000F;
        public static int power_unavailable        = 0x7f090050;
        public static int usage_access_desc        = 0x7f090060;
    }

    public static final class color {
        private color() {}
        public static int surface_dark            = 0x7f02000F;
        public static int surface_variant_dark    = 0x7f020010;
        public static int background_dark         = 0x7f020006;
        public static int accent_cyan             = 0x7f020001;
        public static int accent_green            = 0x7f020002;
        public static int accent_amber            = 0x7f020000;
        public static int accent_purple           = 0x7f020003;
        public static int white                   = 0x7f020013;
        public static int black                   = 0x7f020007;
    }
}
