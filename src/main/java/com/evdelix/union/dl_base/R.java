package com.evdelix.union.dl_base;

public final class R {
    private R() {}

    public static final class layout {
        public static final int dialog_layout = 2131099661;
        public static final int tips_dialog_web = 2131099665;
        public static final int tips_toast = 2131099666;
        public static final int updata_tips_dialog = 2131099667;

        private layout() {}
    }

    public static final class drawable {
        public static final int bg_border_r6 = 2130968578;
        public static final int button_blue_r6 = 2130968594;

        private drawable() {}
    }

    public static final class id {
        public static final int button = 2131034122;
        public static final int cancel = 2131034123;
        public static final int extra = 2131034154;
        public static final int file_name = 2131034155;
        public static final int file_url = 2131034156;
        public static final int install = 2131034158;
        public static final int page = 2131034162;

        private id() {}
    }

    public static final class style {
        public static final int inputDialog = 2131296262;

        private style() {}
    }

    public static final class xml {
        public static final int file_paths = 2131361792;

        private xml() {}
    }
}
