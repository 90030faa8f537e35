package com.test.activity;

public final class R {
    public static final class array {
        public static final int ads = 2131034112;
    }

    public static final class drawable {
        public static final int ic_action_search = 2130837600;
        public static final int ic_launcher = 2130837601;
        public static final int plane = 2130837618;
        public static final int popup_btn_state = 2130837619;
        public static final int popup_button = 2130837620;
        public static final int popup_buttonclick = 2130837621;
        public static final int rate_popup_bg = 2130837622;
        public static final int star_clickstate = 2130837632;
        public static final int stardifault = 2130837633;
        public static final int stub = 2130837634;
        public static final int stub1 = 2130837635;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int item = 2130903050;
        public static final int main = 2130903051;
        public static final int moreapp_item_layout = 2130903052;
        public static final int moreapp_layout = 2130903053;
        public static final int myfragment_layout = 2130903054;
        public static final int rate_popup = 2130903055;
        public static final int test_main = 2130903063;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int hello_world = 2131099649;
        public static final int menu_settings = 2131099650;
        public static final int title_activity_main = 2131099651;
    }

    public static final class style {
        public static final int AppTheme = 2131165184;
    }

    public static final class id {
        public static final int button1 = 2131361892;
        public static final int cache = 2131361895;
        public static final int iconad = 2131361890;
        public static final int image = 2131361835;
        public static final int imageView1 = 2131361886;
        public static final int interstitialbtn = 2131361891;
        public static final int moreapp_appname = 2131361837;
        public static final int moreapp_category = 2131361839;
        public static final int moreapp_decription = 2131361838;
        public static final int moreapp_icon = 2131361836;
        public static final int moreappbtn = 2131361893;
        public static final int pager = 2131361792;
        public static final int pager_tab_strip = 2131361794;
        public static final int popup_message = 2131361841;
        public static final int quickContactBadge1 = 2131361888;
        public static final int rate1 = 2131361843;
        public static final int rate2 = 2131361844;
        public static final int rate3 = 2131361845;
        public static final int rate4 = 2131361846;
        public static final int rate5 = 2131361847;
        public static final int rate_starts_layout = 2131361842;
        public static final int ratingBar1 = 2131361889;
        public static final int seekBar1 = 2131361887;
        public static final int spinner1 = 2131361894;
        public static final int submit_response = 2131361848;
        public static final int tabs = 2131361793;
        public static final int tv = 2131361840;
    }
}
