package com.evdelix.dl_union_assembly;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int bg_border_r6 = 0x7f040002;
        public static final int button_blue_r6 = 0x7f040012;
        public static final int evdelix_agreement_agree = 0x7f040013;
        public static final int evdelix_agreement_all_cornor_bg = 0x7f040014;
        public static final int evdelix_agreement_bg = 0x7f040015;
        public static final int evdelix_agreement_refuse = 0x7f040016;
        public static final int darkhorse_agreement_back = 0x7f04002b;
        public static final int darkhorse_agreement_icon = 0x7f04002c;
        public static final int darkhorse_agreement_top_bg = 0x7f04002d;

        private drawable() {}
    }

    public static final class layout {
        public static final int dialog_layout = 0x7f06000d;
        public static final int dl_activity_agree_web = 0x7f06000e;
        public static final int dl_activity_user_agreement = 0x7f06000f;
        public static final int dl_sure_user_agreement = 0x7f060010;
        public static final int tips_dialog_web = 0x7f060011;
        public static final int tips_toast = 0x7f060012;
        public static final int updata_tips_dialog = 0x7f060013;

        private layout() {}
    }

    public static final class id {
        public static final int agree_webview = 0x7f050000;
        public static final int button = 0x7f05000a;
        public static final int cancel = 0x7f05000b;
        public static final int darkhorse_tv_agree = 0x7f050014;
        public static final int darkhorse_tv_content = 0x7f050015;
        public static final int darkhorse_tv_refuse = 0x7f050016;
        public static final int darkhorse_tv_tips = 0x7f050017;
        public static final int darkhorse_tv_title = 0x7f050018;
        public static final int dl_agent_agree_refuse = 0x7f050019;
        public static final int dl_agent_agree_sure_content = 0x7f05001a;
        public static final int dl_agent_agree_tv_back = 0x7f05001b;
        public static final int dl_agent_image_back = 0x7f05001c;
        public static final int extra = 0x7f05002a;
        public static final int file_name = 0x7f05002b;
        public static final int file_url = 0x7f05002c;
        public static final int install = 0x7f05002e;
        public static final int page = 0x7f050032;
        public static final int root = 0x7f05003b;

        private id() {}
    }

    public static final class xml {
        public static final int file_paths = 0x7f0a0000;

        private xml() {}
    }

    public static final class style {
        public static final int dl_agent_sure_dialog = 0x7f090005;
        public static final int inputDialog = 0x7f090006;

        private style() {}
    }

    public static final class color {
        public static final int dl_agent_common_theme = 0x7f020016;

        private color() {}
    }
}
