package com.evdelix.downloader;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int bg_border_r6 = 0x7f040002;
        public static final int button_blue_r6 = 0x7f040012;

        private drawable() {}
    }

    public static final class layout {
        public static final int dialog_layout = 0x7f06000d;
        public static final int tips_dialog_web = 0x7f060011;
        public static final int tips_toast = 0x7f060012;
        public static final int updata_tips_dialog = 0x7f060013;

        private layout() {}
    }

    public static final class id {
        public static final int button = 0x7f05000a;
        public static final int cancel = 0x7f05000b;
        public static final int extra = 0x7f05002a;
        public static final int file_name = 0x7f05002b;
        public static final int file_url = 0x7f05002c;
        public static final int install = 0x7f05002e;
        public static final int page = 0x7f050032;

        private id() {}
    }

    public static final class style {
        public static final int inputDialog = 0x7f090006;

        private style() {}
    }

    public static final class xml {
        public static final int file_paths = 0x7f0a0000;

        private xml() {}
    }
}
