package com.zenvoza.usdkdemo;

public final class R {
    public static final class color {
        public static final int cgx_common_background = 2130771968;
        public static final int cgx_common_background_dark = 2130771969;
        public static final int cgx_common_black = 2130771970;
        public static final int cgx_common_blue = 2130771971;
        public static final int cgx_common_blue_deep = 2130771972;
        public static final int cgx_common_blue_kugou = 2130771973;
        public static final int cgx_common_blue_light = 2130771974;
        public static final int cgx_common_blue_lighter = 2130771975;
        public static final int cgx_common_btn_pressed = 2130771976;
        public static final int cgx_common_divider = 2130771977;
        public static final int cgx_common_gray_darker = 2130771978;
        public static final int cgx_common_gray_lighter = 2130771979;
        public static final int cgx_common_gray_more_lighter = 2130771980;
        public static final int cgx_common_gray_normal = 2130771981;
        public static final int cgx_common_gray_pressed = 2130771982;
        public static final int cgx_common_green = 2130771983;
        public static final int cgx_common_green_light = 2130771984;
        public static final int cgx_common_hint_color = 2130771985;
        public static final int cgx_common_orange = 2130771986;
        public static final int cgx_common_red = 2130771987;
        public static final int cgx_common_red_light = 2130771988;
        public static final int cgx_common_translucence = 2130771989;
        public static final int cgx_common_translucence_lighter = 2130771990;
        public static final int cgx_common_transparent = 2130771991;
        public static final int cgx_common_white = 2130771992;
        public static final int cgx_dialog_top_line = 2130771993;
        public static final int cgx_titlebar_btn_pressed = 2130771994;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130837504;
        public static final int activity_vertical_margin = 2130837505;
        public static final int cgx_common_item_height = 2130837506;
        public static final int cgx_common_large = 2130837507;
        public static final int cgx_common_larger = 2130837508;
        public static final int cgx_common_little = 2130837509;
        public static final int cgx_common_medium = 2130837510;
        public static final int cgx_common_small = 2130837511;
    }

    public static final class drawable {
        public static final int cgx_btn_blue_normal = 2130903040;
        public static final int cgx_btn_blue_pressed = 2130903041;
        public static final int cgx_close_default = 2130903042;
        public static final int cgx_close_pressed = 2130903043;
        public static final int cgx_common_dialog_title_background = 2130903044;
        public static final int cgx_dialog_bg = 2130903045;
        public static final int cgx_dialog_tiltle_button = 2130903046;
        public static final int cgx_dialog_title_default_bg = 2130903047;
        public static final int cgx_et_input = 2130903048;
        public static final int cgx_float_dialog_sc_button_border_normal = 2130903049;
        public static final int cgx_float_dialog_sc_button_border_pressed = 2130903050;
        public static final int cgx_float_dialog_sc_button_normal = 2130903051;
        public static final int cgx_float_dialog_sc_button_pressed = 2130903052;
        public static final int cgx_float_view = 2130903053;
        public static final int cgx_float_view_50 = 2130903054;
        public static final int cgx_img_close = 2130903055;
        public static final int cgx_img_splash_land_official = 2130903056;
        public static final int cgx_img_splash_port_official = 2130903057;
        public static final int cgx_selector_bottom_right_filleted_corner_retangle = 2130903058;
        public static final int cgx_selector_btn_blue = 2130903059;
        public static final int cgx_selector_close_bg = 2130903060;
        public static final int cgx_selector_dialog_bottom_button = 2130903061;
        public static final int cgx_selector_floatview_button = 2130903062;
        public static final int cgx_selector_floatview_button_border = 2130903063;
        public static final int cgx_selector_titlebar_btn = 2130903064;
        public static final int cgx_titlebar_back = 2130903065;
        public static final int cgx_titlebar_helpicon = 2130903066;
        public static final int ic_launcher_background = 2130903067;
    }

    public static final class id {
        public static final int cgx_btn_pay = 2130968576;
        public static final int cgx_common_dialog_bottom_bar = 2130968577;
        public static final int cgx_common_dialog_btn_cancel = 2130968578;
        public static final int cgx_common_dialog_btn_divider = 2130968579;
        public static final int cgx_common_dialog_btn_ok = 2130968580;
        public static final int cgx_common_dialog_close_img = 2130968581;
        public static final int cgx_common_dialog_content = 2130968582;
        public static final int cgx_common_dialog_title_text = 2130968583;
        public static final int cgx_common_diaog_title_bar = 2130968584;
        public static final int cgx_common_layout = 2130968585;
        public static final int cgx_common_list = 2130968586;
        public static final int cgx_common_title_bar = 2130968587;
        public static final int cgx_custom_tipslayout = 2130968588;
        public static final int cgx_dialog_btn_diver = 2130968589;
        public static final int cgx_et_password = 2130968590;
        public static final int cgx_et_username = 2130968591;
        public static final int cgx_float_view_button3 = 2130968592;
        public static final int cgx_float_view_menu = 2130968593;
        public static final int cgx_float_view_text = 2130968594;
        public static final int cgx_float_view_title = 2130968595;
        public static final int cgx_layer_back_image = 2130968596;
        public static final int cgx_layer_right_image = 2130968597;
        public static final int cgx_layer_title_text = 2130968598;
        public static final int cgx_layout_common = 2130968599;
        public static final int cgx_layout_sc_down = 2130968600;
        public static final int cgx_layout_sc_up = 2130968601;
        public static final int cgx_tv_dialog_message = 2130968602;
        public static final int cgx_tv_goto_login = 2130968603;
        public static final int cgx_tv_goto_register = 2130968604;
        public static final int cgx_tv_money = 2130968605;
        public static final int cgx_tv_pay_intro = 2130968606;
        public static final int cgx_tv_pay_money = 2130968607;
        public static final int cgx_tv_use_test_account = 2130968608;
        public static final int demo_btn_enter_game = 2130968609;
        public static final int demo_btn_exit = 2130968610;
        public static final int demo_btn_fixed_pay = 2130968611;
        public static final int demo_btn_h5 = 2130968612;
        public static final int demo_btn_login = 2130968613;
        public static final int demo_btn_logout = 2130968614;
        public static final int demo_btn_native = 2130968615;
    }

    public static final class layout {
        public static final int cgx_activity_debug_pay = 2131034112;
        public static final int cgx_common_dialog = 2131034113;
        public static final int cgx_common_dialog_bottom_bar = 2131034114;
        public static final int cgx_common_dialog_text = 2131034115;
        public static final int cgx_common_listview = 2131034116;
        public static final int cgx_common_title_bar = 2131034117;
        public static final int cgx_demo_activity_main = 2131034118;
        public static final int cgx_demo_activity_native = 2131034119;
        public static final int cgx_dialog_debug_login = 2131034120;
        public static final int cgx_dialog_debug_pay = 2131034121;
        public static final int cgx_dialog_debug_register = 2131034122;
        public static final int cgx_layout_float_view = 2131034123;
        public static final int cgx_view_sc_controle = 2131034124;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131099648;
    }

    public static final class raw {
        public static final int cgx_sdk_version = 2131165184;
    }

    public static final class string {
        public static final int cgx_comfirm_dialog_title = 2131230720;
        public static final int cgx_demo_app_name = 2131230721;
        public static final int cgx_demo_h5_tips = 2131230722;
        public static final int cgx_demo_main_tips = 2131230723;
        public static final int cgx_demo_native_tips = 2131230724;
        public static final int cgx_dialog_cancel = 2131230725;
        public static final int cgx_dialog_ensure = 2131230726;
        public static final int cgx_goto_login = 2131230727;
        public static final int cgx_goto_register = 2131230728;
        public static final int cgx_input_password = 2131230729;
        public static final int cgx_input_username = 2131230730;
        public static final int cgx_password = 2131230731;
        public static final int cgx_pay_title = 2131230732;
        public static final int cgx_use_test_account = 2131230733;
        public static final int cgx_username = 2131230734;
        public static final int cgx_warm_hint_1 = 2131230735;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int CgxSDK = 2131296258;
        public static final int CgxSDK_Divider = 2131296259;
        public static final int CgxSDK_Divider_Horizontal = 2131296260;
        public static final int CgxSDK_Divider_Vertical = 2131296261;
        public static final int CgxSdkDialog = 2131296262;
    }
}
