package com.welsarex.zen.ad;

/**
 * <b>广告工程资源包</b>
 */
public final class R {
    public static final class xml {
        public static final int bd_file_paths = 2131034113;
        public static final int gdt_file_path = 2131034114;
    }

    public static final class layout {
        public static final int splash_mi_ad = 2130903178;
    }

    public static final class id {
        public static final int splash_ad_container = 2131493205;
    }

    public static final class drawable {
        public static final int default_splash = 2130837830;
        public static final int gdt_ic_back = 2130837840;
        public static final int gdt_ic_browse = 2130837841;
        public static final int gdt_ic_download = 2130837842;
        public static final int gdt_ic_enter_fullscreen = 2130837843;
        public static final int gdt_ic_exit_fullscreen = 2130837844;
        public static final int gdt_ic_pause = 2130837845;
        public static final int gdt_ic_play = 2130837846;
        public static final int gdt_ic_progress_thumb_normal = 2130837847;
        public static final int gdt_ic_replay = 2130837848;
        public static final int gdt_ic_seekbar_background = 2130837849;
        public static final int gdt_ic_seekbar_progress = 2130837850;
        public static final int gdt_ic_volume_off = 2130837851;
        public static final int gdt_ic_volume_on = 2130837852;
    }
}
