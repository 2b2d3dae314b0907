package com.welralor.woniu;

public final class R {
    public static final class anim {
        public static final int activity_slide_up_in=0x7f040000;
        public static final int bottomitem_in=0x7f040001;
        public static final int item_appear=0x7f040002;
        public static final int layout_appear_meanwhile=0x7f040003;
        public static final int popview_show=0x7f040004;
        public static final int progress_cycle=0x7f040005;
        public static final int topitem_in=0x7f040006;
        public static final int umeng_socialize_fade_in=0x7f040007;
        public static final int umeng_socialize_fade_out=0x7f040008;
        public static final int umeng_socialize_shareboard_animation_in=0x7f040009;
        public static final int umeng_socialize_shareboard_animation_out=0x7f04000a;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f04000b;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f04000c;
    }
    public static final class array {
        public static final int selector=0x7f0a0000;
    }
    public static final class attr {
        public static final int fadeOutDelay=0x7f010003;
        public static final int fadeOutDuration=0x7f010004;
        public static final int lineColor=0x7f010006;
        public static final int lineColorSelected=0x7f010007;
        public static final int lineHeight=0x7f010008;
        public static final int lineHeightSelected=0x7f010009;
        public static final int outsideOffset=0x7f01000e;
        public static final int roundHeight=0x7f010001;
        public static final int roundWidth=0x7f010000;
        public static final int textColorSelected=0x7f010005;
        public static final int tint=0x7f010002;
        public static final int dividerColor=0x7f01000a;
        public static final int dividerMarginTop=0x7f01000b;
        public static final int dividerMarginBottom=0x7f01000c;
        public static final int dividerDrawable=0x7f01000d;
    }
    public static final class color {
        public static final int activity_bgcolor=0x7f09001d;
        public static final int alpha_titlebar_color=0x7f09001f;
        public static final int bar_divider=0x7f090027;
        public static final int com_sina_weibo_sdk_blue=0x7f090000;
        public static final int com_sina_weibo_sdk_loginview_text_color=0x7f090001;
        public static final int daka=0x7f090024;
        public static final int divider_color=0x7f090025;
        public static final int gray_text_color=0x7f09000c;
        public static final int gridimg_bgcolor=0x7f090026;
        public static final int half_alpha_white=0x7f090007;
        public static final int half_titlebar_color=0x7f090021;
        public static final int hight_light=0x7f090023;
        public static final int hintcolor=0x7f09002a;
        public static final int lianjie_color=0x7f09002b;
        public static final int login_button_color=0x7f090016;
        public static final int login_edittext_bgcolor=0x7f090015;
        public static final int login_text_color=0x7f090013;
        public static final int login_text_hintcolor=0x7f090014;
        public static final int new_login_button_color=0x7f090017;
        public static final int new_regist_button=0x7f090018;
        public static final int pl_2pl=0x7f09001b;
        public static final int pl_2pl_vdivider=0x7f09001c;
        public static final int pl_title_color=0x7f090012;
        public static final int press_titlebar_color=0x7f090020;
        public static final int regist_button=0x7f090019;
        public static final int release_button=0x7f090009;
        public static final int ring_color=0x7f090029;
        public static final int swipe_progress_color1=0x7f090003;
        public static final int swipe_progress_color2=0x7f090004;
        public static final int swipe_progress_color3=0x7f090005;
        public static final int swipe_progress_color4=0x7f090006;
        public static final int switch_off_txtcolor=0x7f09000a;
        public static final int switch_on_txtcolor=0x7f09000b;
        public static final int tab_bg_color=0x7f090010;
        public static final int tb_munion_item_force=0x7f09002c;
        public static final int tiezi_time_color=0x7f09000e;
        public static final int tiezi_title_color=0x7f09000d;
        public static final int titlebar_color=0x7f09001e;
        public static final int titlebar_text_color=0x7f090022;
        public static final int toast_bg=0x7f090008;
        public static final int umeng_socialize_color_group=0x7f09002e;
        public static final int umeng_socialize_comments_bg=0x7f09002d;
        public static final int umeng_socialize_divider=0x7f090031;
        public static final int umeng_socialize_edit_bg=0x7f090038;
        public static final int umeng_socialize_grid_divider_line=0x7f090039;
        public static final int umeng_socialize_list_item_bgcolor=0x7f090030;
        public static final int umeng_socialize_list_item_textcolor=0x7f09002f;
        public static final int umeng_socialize_text_friends_list=0x7f090034;
        public static final int umeng_socialize_text_share_content=0x7f090035;
        public static final int umeng_socialize_text_time=0x7f090032;
        public static final int umeng_socialize_text_title=0x7f090033;
        public static final int umeng_socialize_text_ucenter=0x7f090037;
        public static final int umeng_socialize_ucenter_bg=0x7f090036;
        public static final int wait_button=0x7f09001a;
        public static final int where_go=0x7f090028;
        public static final int white=0x7f090002;
        public static final int xiangce_time_color=0x7f090011;
        public static final int zan_color=0x7f09000f;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int alphabet_size=0x7f060009;
        public static final int com_sina_weibo_sdk_loginview_compound_drawable_padding=0x7f060008;
        public static final int com_sina_weibo_sdk_loginview_padding=0x7f060003;
        public static final int com_sina_weibo_sdk_loginview_padding_bottom=0x7f060007;
        public static final int com_sina_weibo_sdk_loginview_padding_left=0x7f060004;
        public static final int com_sina_weibo_sdk_loginview_padding_right=0x7f060005;
        public static final int com_sina_weibo_sdk_loginview_padding_top=0x7f060006;
        public static final int com_sina_weibo_sdk_loginview_text_size=0x7f060002;
        public static final int umeng_socialize_pad_window_height=0x7f06000a;
        public static final int umeng_socialize_pad_window_width=0x7f06000b;
    }
    public static final class drawable {
        public static final int about_app_logo=0x7f020000;
        public static final int add_tiezi_img_press_status_change=0x7f020001;
        public static final int app_icon=0x7f020002;
        public static final int app_showtime=0x7f020003;
        public static final int back_button_press=0x7f020004;
        public static final int bg_comment=0x7f020005;
        public static final int bg_login=0x7f020006;
        public static final int btn_bg_gotograss=0x7f020007;
        public static final int com_sina_weibo_sdk_button_blue=0x7f020008;
        public static final int com_sina_weibo_sdk_button_grey=0x7f020009;
        public static final int com_sina_weibo_sdk_login_button_with_account_text=0x7f02000a;
        public static final int com_sina_weibo_sdk_login_button_with_frame_logo=0x7f02000b;
        public static final int com_sina_weibo_sdk_login_button_with_original_logo=0x7f02000c;
        public static final int common_defalt_bg=0x7f02000d;
        public static final int copyright=0x7f02000e;
        public static final int corner_green_view=0x7f02000f;
        public static final int corner_red_view=0x7f020010;
        public static final int corner_white_button=0x7f020011;
        public static final int daka=0x7f020012;
        public static final int empty_photo=0x7f020013;
        public static final int gengxin_tixing=0x7f020014;
        public static final int gou_normal=0x7f020015;
        public static final int gou_selected=0x7f020016;
        public static final int green_border=0x7f020017;
        public static final int gridimg_press=0x7f020018;
        public static final int head_bg=0x7f020019;
        public static final int homepage_no=0x7f02001a;
        public static final int hot=0x7f02001b;
        public static final int ic_com_sina_weibo_sdk_button_blue_focused=0x7f02001c;
        public static final int ic_com_sina_weibo_sdk_button_blue_normal=0x7f02001d;
        public static final int ic_com_sina_weibo_sdk_button_blue_pressed=0x7f02001e;
        public static final int ic_com_sina_weibo_sdk_button_grey_focused=0x7f02001f;
        public static final int ic_com_sina_weibo_sdk_button_grey_normal=0x7f020020;
        public static final int ic_com_sina_weibo_sdk_button_grey_pressed=0x7f020021;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_focused=0x7f020022;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_normal=0x7f020023;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_pressed=0x7f020024;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_focused=0x7f020025;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_normal=0x7f020026;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_pressed=0x7f020027;
        public static final int ic_com_sina_weibo_sdk_login_with_text=0x7f020028;
        public static final int ic_com_sina_weibo_sdk_logo=0x7f020029;
        public static final int ic_launcher=0x7f02002a;
        public static final int ic_pulltorefresh_arrow=0x7f02002b;
        public static final int icon_accept_off=0x7f02002c;
        public static final int icon_accept_on=0x7f02002d;
        public static final int icon_add=0x7f02002e;
        public static final int icon_add_img_b=0x7f02002f;
        public static final int icon_add_img_off=0x7f020030;
        public static final int icon_add_img_on=0x7f020031;
        public static final int icon_app=0x7f020032;
        public static final int icon_back=0x7f020033;
        public static final int icon_back_press=0x7f020034;
        public static final int icon_baobao_indedx_on=0x7f020035;
        public static final int icon_baobao_index_off=0x7f020036;
        public static final int icon_baobao_index_on=0x7f020037;
        public static final int icon_baobao_off=0x7f020038;
        public static final int icon_baobao_on=0x7f020039;
        public static final int icon_clock_in=0x7f02003a;
        public static final int icon_collectiontograss_basket_off=0x7f02003b;
        public static final int icon_collectiontograss_basket_on=0x7f02003c;
        public static final int icon_comment=0x7f02003d;
        public static final int icon_comment_num=0x7f02003e;
        public static final int icon_default_img=0x7f02003f;
        public static final int icon_default_user_avatar=0x7f020040;
        public static final int icon_del_img=0x7f020041;
        public static final int icon_direct_messages=0x7f020042;
        public static final int icon_douban=0x7f020043;
        public static final int icon_enter=0x7f020044;
        public static final int icon_everyday_tu=0x7f020045;
        public static final int icon_failure=0x7f020046;
        public static final int icon_favorites=0x7f020047;
        public static final int icon_follow=0x7f020048;
        public static final int icon_follow_on=0x7f020049;
        public static final int icon_grass_basket=0x7f02004a;
        public static final int icon_index_clock_in=0x7f02004b;
        public static final int icon_index_comment=0x7f02004c;
        public static final int icon_loading=0x7f02004d;
        public static final int icon_man_off=0x7f02004e;
        public static final int icon_man_on=0x7f02004f;
        public static final int icon_massage=0x7f020050;
        public static final int icon_massage70=0x7f020051;
        public static final int icon_message_pressstate_change=0x7f020052;
        public static final int icon_more=0x7f020053;
        public static final int icon_my_collection=0x7f020054;
        public static final int icon_no_basket=0x7f020055;
        public static final int icon_no_clockin=0x7f020056;
        public static final int icon_no_img=0x7f020057;
        public static final int icon_no_post=0x7f020058;
        public static final int icon_no_reply=0x7f020059;
        public static final int icon_phonenum_off=0x7f02005a;
        public static final int icon_phonenum_on=0x7f02005b;
        public static final int icon_pregnant_woman=0x7f02005c;
        public static final int icon_qq=0x7f02005d;
        public static final int icon_red_dot=0x7f02005e;
        public static final int icon_search=0x7f02005f;
        public static final int icon_search_70=0x7f020060;
        public static final int icon_selected=0x7f020061;
        public static final int icon_setting=0x7f020062;
        public static final int icon_setting_headpic=0x7f020063;
        public static final int icon_share=0x7f020064;
        public static final int icon_show_password_off=0x7f020065;
        public static final int icon_show_password_on=0x7f020066;
        public static final int icon_sinna=0x7f020067;
        public static final int icon_success=0x7f020068;
        public static final int icon_switch_off=0x7f020069;
        public static final int icon_switch_on=0x7f02006a;
        public static final int icon_tab_grass_off=0x7f02006b;
        public static final int icon_tab_grass_on=0x7f02006c;
        public static final int icon_tab_home_off=0x7f02006d;
        public static final int icon_tab_home_on=0x7f02006e;
        public static final int icon_tab_learn_off=0x7f02006f;
        public static final int icon_tab_learn_on=0x7f020070;
        public static final int icon_tab_me_off=0x7f020071;
        public static final int icon_tab_me_on=0x7f020072;
        public static final int icon_take_medicine=0x7f020073;
        public static final int icon_toreport=0x7f020074;
        public static final int icon_tree_hole=0x7f020075;
        public static final int icon_weixin=0x7f020076;
        public static final int icon_woman_off=0x7f020077;
        public static final int icon_woman_on=0x7f020078;
        public static final int icon_write_comment=0x7f020079;
        public static final int img_color_selector=0x7f02007a;
        public static final int item_press_status_change=0x7f02007b;
        public static final int left_message=0x7f02007c;
        public static final int load_deafult=0x7f02007d;
        public static final int loading=0x7f02007e;
        public static final int loading1=0x7f02007f;
        public static final int loading10=0x7f020080;
        public static final int loading11=0x7f020081;
        public static final int loading2=0x7f020082;
        public static final int loading3=0x7f020083;
        public static final int loading4=0x7f020084;
        public static final int loading5=0x7f020085;
        public static final int loading6=0x7f020086;
        public static final int loading7=0x7f020087;
        public static final int loading8=0x7f020088;
        public static final int loading9=0x7f020089;
        public static final int login_button=0x7f02008a;
        public static final int login_number_edittext=0x7f02008b;
        public static final int mycase_cell_vedio=0x7f02008c;
        public static final int new_reply=0x7f02008d;
        public static final int noreply=0x7f02008e;
        public static final int nosixin=0x7f02008f;
        public static final int right_message=0x7f020090;
        public static final int round_green_view=0x7f020091;
        public static final int round_red=0x7f020092;
        public static final int round_view=0x7f020093;
        public static final int round_yellow=0x7f020094;
        public static final int share_icon_copy=0x7f020095;
        public static final int share_icon_mail=0x7f020096;
        public static final int share_icon_qq=0x7f020097;
        public static final int share_icon_qzone=0x7f020098;
        public static final int share_icon_sms=0x7f020099;
        public static final int share_icon_wechat=0x7f02009a;
        public static final int share_icon_wechat_moment=0x7f02009b;
        public static final int share_icon_weibo=0x7f02009c;
        public static final int shareicon_copy=0x7f02009d;
        public static final int show_border=0x7f02009e;
        public static final int sofa=0x7f02009f;
        public static final int tb_munion_icon=0x7f0200a0;
        public static final int tb_munion_item_selector=0x7f0200a1;
        public static final int toast_bg=0x7f0200a2;
        public static final int topbar_press_change=0x7f0200a3;
        public static final int umeng_common_gradient_green=0x7f0200a4;
        public static final int umeng_common_gradient_orange=0x7f0200a5;
        public static final int umeng_common_gradient_red=0x7f0200a6;
        public static final int umeng_socialize_action_back=0x7f0200a7;
        public static final int umeng_socialize_action_back_normal=0x7f0200a8;
        public static final int umeng_socialize_action_back_selected=0x7f0200a9;
        public static final int umeng_socialize_at_button=0x7f0200aa;
        public static final int umeng_socialize_at_normal=0x7f0200ab;
        public static final int umeng_socialize_at_selected=0x7f0200ac;
        public static final int umeng_socialize_bind_bg=0x7f0200ad;
        public static final int umeng_socialize_button_blue=0x7f0200ae;
        public static final int umeng_socialize_button_grey=0x7f0200af;
        public static final int umeng_socialize_button_grey_blue=0x7f0200b0;
        public static final int umeng_socialize_button_login=0x7f0200b1;
        public static final int umeng_socialize_button_login_normal=0x7f0200b2;
        public static final int umeng_socialize_button_login_pressed=0x7f0200b3;
        public static final int umeng_socialize_button_red=0x7f0200b4;
        public static final int umeng_socialize_button_red_blue=0x7f0200b5;
        public static final int umeng_socialize_button_white=0x7f0200b6;
        public static final int umeng_socialize_button_white_blue=0x7f0200b7;
        public static final int umeng_socialize_default_avatar=0x7f0200b8;
        public static final int umeng_socialize_douban_off=0x7f0200b9;
        public static final int umeng_socialize_douban_on=0x7f0200ba;
        public static final int umeng_socialize_facebook=0x7f0200bb;
        public static final int umeng_socialize_fetch_image=0x7f0200bc;
        public static final int umeng_socialize_follow_check=0x7f0200bd;
        public static final int umeng_socialize_follow_off=0x7f0200be;
        public static final int umeng_socialize_follow_on=0x7f0200bf;
        public static final int umeng_socialize_gmail_off=0x7f0200c0;
        public static final int umeng_socialize_gmail_on=0x7f0200c1;
        public static final int umeng_socialize_google=0x7f0200c2;
        public static final int umeng_socialize_light_bar_bg=0x7f0200c3;
        public static final int umeng_socialize_light_bar_bg_pad=0x7f0200c4;
        public static final int umeng_socialize_location_ic=0x7f0200c5;
        public static final int umeng_socialize_location_off=0x7f0200c6;
        public static final int umeng_socialize_location_on=0x7f0200c7;
        public static final int umeng_socialize_nav_bar_bg=0x7f0200c8;
        public static final int umeng_socialize_nav_bar_bg_pad=0x7f0200c9;
        public static final int umeng_socialize_oauth_check=0x7f0200ca;
        public static final int umeng_socialize_oauth_check_off=0x7f0200cb;
        public static final int umeng_socialize_oauth_check_on=0x7f0200cc;
        public static final int umeng_socialize_qq_off=0x7f0200cd;
        public static final int umeng_socialize_qq_on=0x7f0200ce;
        public static final int umeng_socialize_qzone_off=0x7f0200cf;
        public static final int umeng_socialize_qzone_on=0x7f0200d0;
        public static final int umeng_socialize_refersh=0x7f0200d1;
        public static final int umeng_socialize_renren_off=0x7f0200d2;
        public static final int umeng_socialize_renren_on=0x7f0200d3;
        public static final int umeng_socialize_search_icon=0x7f0200d4;
        public static final int umeng_socialize_shape_solid_black=0x7f0200d5;
        public static final int umeng_socialize_shape_solid_grey=0x7f0200d6;
        public static final int umeng_socialize_share_music=0x7f0200d7;
        public static final int umeng_socialize_share_pic=0x7f0200d8;
        public static final int umeng_socialize_share_to_button=0x7f0200d9;
        public static final int umeng_socialize_share_transparent_corner=0x7f0200da;
        public static final int umeng_socialize_share_video=0x7f0200db;
        public static final int umeng_socialize_shareboard_item_background=0x7f0200dc;
        public static final int umeng_socialize_sidebar_normal=0x7f0200dd;
        public static final int umeng_socialize_sidebar_selected=0x7f0200de;
        public static final int umeng_socialize_sidebar_selector=0x7f0200df;
        public static final int umeng_socialize_sina_off=0x7f0200e0;
        public static final int umeng_socialize_sina_on=0x7f0200e1;
        public static final int umeng_socialize_sms_off=0x7f0200e2;
        public static final int umeng_socialize_sms_on=0x7f0200e3;
        public static final int umeng_socialize_title_back_bt=0x7f0200e4;
        public static final int umeng_socialize_title_back_bt_normal=0x7f0200e5;
        public static final int umeng_socialize_title_back_bt_selected=0x7f0200e6;
        public static final int umeng_socialize_title_right_bt=0x7f0200e7;
        public static final int umeng_socialize_title_right_bt_normal=0x7f0200e8;
        public static final int umeng_socialize_title_right_bt_selected=0x7f0200e9;
        public static final int umeng_socialize_title_tab_button_left=0x7f0200ea;
        public static final int umeng_socialize_title_tab_button_right=0x7f0200eb;
        public static final int umeng_socialize_title_tab_left_normal=0x7f0200ec;
        public static final int umeng_socialize_title_tab_left_pressed=0x7f0200ed;
        public static final int umeng_socialize_title_tab_right_normal=0x7f0200ee;
        public static final int umeng_socialize_title_tab_right_pressed=0x7f0200ef;
        public static final int umeng_socialize_twitter=0x7f0200f0;
        public static final int umeng_socialize_tx_off=0x7f0200f1;
        public static final int umeng_socialize_tx_on=0x7f0200f2;
        public static final int umeng_socialize_wechat=0x7f0200f3;
        public static final int umeng_socialize_wechat_gray=0x7f0200f4;
        public static final int umeng_socialize_window_shadow_pad=0x7f0200f5;
        public static final int umeng_socialize_wxcircle=0x7f0200f6;
        public static final int umeng_socialize_wxcircle_gray=0x7f0200f7;
        public static final int umeng_socialize_x_button=0x7f0200f8;
        public static final int umeng_update_btn_check_off_focused_holo_light=0x7f0200f9;
        public static final int umeng_update_btn_check_off_holo_light=0x7f0200fa;
        public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f0200fb;
        public static final int umeng_update_btn_check_on_focused_holo_light=0x7f0200fc;
        public static final int umeng_update_btn_check_on_holo_light=0x7f0200fd;
        public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f0200fe;
        public static final int umeng_update_button_cancel_bg_focused=0x7f0200ff;
        public static final int umeng_update_button_cancel_bg_normal=0x7f020100;
        public static final int umeng_update_button_cancel_bg_selector=0x7f020101;
        public static final int umeng_update_button_cancel_bg_tap=0x7f020102;
        public static final int umeng_update_button_check_selector=0x7f020103;
        public static final int umeng_update_button_close_bg_selector=0x7f020104;
        public static final int umeng_update_button_ok_bg_focused=0x7f020105;
        public static final int umeng_update_button_ok_bg_normal=0x7f020106;
        public static final int umeng_update_button_ok_bg_selector=0x7f020107;
        public static final int umeng_update_button_ok_bg_tap=0x7f020108;
        public static final int umeng_update_close_bg_normal=0x7f020109;
        public static final int umeng_update_close_bg_tap=0x7f02010a;
        public static final int umeng_update_dialog_bg=0x7f02010b;
        public static final int umeng_update_title_bg=0x7f02010c;
        public static final int umeng_update_wifi_disable=0x7f02010d;
        public static final int unuseless=0x7f02010e;
        public static final int useless=0x7f02010f;
        public static final int wait_button=0x7f020110;
        public static final int white_press_statechange=0x7f020111;
        public static final int white_stroke=0x7f020112;
        public static final int whitetext_bag_gradient=0x7f020113;
        public static final int woniulogo=0x7f020114;
        public static final int yinying_divider_down=0x7f020115;
        public static final int yinying_divider_up=0x7f020116;
        public static final int zhi_green_border=0x7f020117;
    }
    public static final class id {
        public static final int about_app=0x7f0b0145;
        public static final int about_app_bar=0x7f0b0000;
        public static final int accept=0x7f0b01a0;
        public static final int accept_img=0x7f0b01a1;
        public static final int accept_txt=0x7f0b01a2;
        public static final int activity_selectphoto_topbar=0x7f0b0003;
        public static final int ad_image=0x7f0b015e;
        public static final int add_2kuang_lv=0x7f0b012b;
        public static final int add_tiezi_img=0x7f0b0109;
        public static final int address=0x7f0b0092;
        public static final int address_text=0x7f0b0093;
        public static final int again_password=0x7f0b011a;
        public static final int all_can=0x7f0b00e2;
        public static final int all_can_img=0x7f0b00e3;
        public static final int all_can_switch=0x7f0b00e4;
        public static final int app_info=0x7f0b0001;
        public static final int app_start_bg=0x7f0b000f;
        public static final int app_version=0x7f0b0002;
        public static final int back_up=0x7f0b019a;
        public static final int back_up_img=0x7f0b019b;
        public static final int back_up_txt=0x7f0b019c;
        public static final int base_info_alert=0x7f0b0016;
        public static final int base_info_top_actionbarview=0x7f0b0010;
        public static final int bind_phone_img=0x7f0b0134;
        public static final int bind_phone_text=0x7f0b0135;
        public static final int body=0x7f0b0004;
        public static final int bottom_bar_divider=0x7f0b0165;
        public static final int bottom_left=0x7f0b0018;
        public static final int bottom_right=0x7f0b001a;
        public static final int cache_size=0x7f0b013d;
        public static final int cao_dui=0x7f0b00c1;
        public static final int cao_dui_info=0x7f0b0034;
        public static final int cao_dui_info_sv=0x7f0b002f;
        public static final int cao_dui_jianjie_divider=0x7f0b0033;
        public static final int cao_dui_name=0x7f0b0032;
        public static final int cao_dui_pic=0x7f0b0031;
        public static final int cao_dui_title=0x7f0b0030;
        public static final int caodui_img=0x7f0b0025;
        public static final int caodui_info_area=0x7f0b001f;
        public static final int caodui_info_bar=0x7f0b001c;
        public static final int caodui_info_enter=0x7f0b0029;
        public static final int caodui_item_ll=0x7f0b0024;
        public static final int caodui_jianjie_bar=0x7f0b002c;
        public static final int caodui_jieshi=0x7f0b0155;
        public static final int caodui_list=0x7f0b020d;
        public static final int caodui_list_refreshview=0x7f0b020c;
        public static final int caodui_name=0x7f0b0027;
        public static final int caodui_refreshview=0x7f0b001d;
        public static final int caodui_sv=0x7f0b001e;
        public static final int care_count=0x7f0b0180;
        public static final int care_count_icon=0x7f0b017f;
        public static final int check_app_version=0x7f0b0142;
        public static final int check_code=0x7f0b00f7;
        public static final int check_code_ll=0x7f0b00f6;
        public static final int check_version_txt=0x7f0b0143;
        public static final int choose=0x7f0b00ea;
        public static final int choose_city=0x7f0b006b;
        public static final int choose_report_rg1=0x7f0b010f;
        public static final int choose_report_rg2=0x7f0b0113;
        public static final int city_edt=0x7f0b006d;
        public static final int city_list=0x7f0b006f;
        public static final int clear_cache=0x7f0b013c;
        public static final int click_todaka=0x7f0b0190;
        public static final int click_todaka_divider=0x7f0b018f;
        public static final int collect_share_ll=0x7f0b016d;
        public static final int collect_tiezi_txt=0x7f0b016f;
        public static final int collect_web_txt=0x7f0b01fb;
        public static final int comment_number=0x7f0b0080;
        public static final int comment_record=0x7f0b007f;
        public static final int container=0x7f0b00be;
        public static final int count=0x7f0b0037;
        public static final int creator_name=0x7f0b0036;
        public static final int creator_pic=0x7f0b0035;
        public static final int daka=0x7f0b005a;
        public static final int daka_hint=0x7f0b0191;
        public static final int daka_number=0x7f0b007c;
        public static final int daka_record=0x7f0b007b;
        public static final int date_time_show=0x7f0b0100;
        public static final int day_time=0x7f0b0059;
        public static final int del_kuang=0x7f0b00b2;
        public static final int dialogue_lv=0x7f0b0152;
        public static final int dialogue_refreshlayout=0x7f0b0150;
        public static final int dialogue_topbar=0x7f0b014f;
        public static final int direct_message_switch=0x7f0b00e1;
        public static final int douban_login=0x7f0b000e;
        public static final int exit_app=0x7f0b0146;
        public static final int false_alert=0x7f0b011b;
        public static final int feedback=0x7f0b013e;
        public static final int forget_password=0x7f0b0009;
        public static final int forget_password_bar=0x7f0b0039;
        public static final int forget_password_phonenumber=0x7f0b003a;
        public static final int fp_check_code=0x7f0b003c;
        public static final int fp_check_code_ll=0x7f0b003b;
        public static final int fp_get_check_code_button=0x7f0b003d;
        public static final int fp_next_step=0x7f0b003e;
        public static final int fp_notice=0x7f0b003f;
        public static final int fuyao_record=0x7f0b0083;
        public static final int get_check_code_button=0x7f0b00f8;
        public static final int go_into=0x7f0b0017;
        public static final int greet=0x7f0b005b;
        public static final int gridview=0x7f0b0041;
        public static final int head_img=0x7f0b008a;
        public static final int header=0x7f0b01c7;
        public static final int home_lv=0x7f0b0045;
        public static final int home_page_head=0x7f0b0058;
        public static final int home_pager=0x7f0b0043;
        public static final int home_refreshview=0x7f0b0044;
        public static final int home_selector=0x7f0b0042;
        public static final int home_tiezi_content=0x7f0b004c;
        public static final int home_tiezi_from=0x7f0b004e;
        public static final int home_tiezi_gridpic=0x7f0b004d;
        public static final int home_tiezi_hdivider=0x7f0b0050;
        public static final int home_tiezi_item_ll=0x7f0b004a;
        public static final int home_tiezi_oprate=0x7f0b0051;
        public static final int home_tiezi_oprate_vdivider=0x7f0b0053;
        public static final int home_tiezi_pl=0x7f0b0054;
        public static final int home_tiezi_pl_ll=0x7f0b0052;
        public static final int home_tiezi_praise=0x7f0b0057;
        public static final int home_tiezi_praise_icon=0x7f0b0056;
        public static final int home_tiezi_praise_ll=0x7f0b0055;
        public static final int home_tiezi_time=0x7f0b004f;
        public static final int home_tiezi_title=0x7f0b004b;
        public static final int image=0x7f0b005c;
        public static final int image_pager=0x7f0b005e;
        public static final int imageView=0x7f0b0070;
        public static final int img_container=0x7f0b00d5;
        public static final int indicator=0x7f0b005f;
        public static final int info=0x7f0b0071;
        public static final int info_area=0x7f0b0061;
        public static final int info_enter=0x7f0b0064;
        public static final int info_introduction=0x7f0b0065;
        public static final int info_name=0x7f0b0063;
        public static final int info_pic=0x7f0b0062;
        public static final int input_bar=0x7f0b0066;
        public static final int input_info=0x7f0b0067;
        public static final int introduce=0x7f0b0095;
        public static final int introduce_content=0x7f0b0097;
        public static final int introduce_enter=0x7f0b0098;
        public static final int introduce_title=0x7f0b0096;
        public static final int jianjie=0x7f0b0038;
        public static final int jing_icon=0x7f0b017b;
        public static final int join=0x7f0b002e;
        public static final int join_ll=0x7f0b002d;
        public static final int jubao=0x7f0b0171;
        public static final int kaung_refreshview=0x7f0b00a1;
        public static final int left_message=0x7f0b0148;
        public static final int left_message_headpic=0x7f0b0149;
        public static final int left_message_txt=0x7f0b014a;
        public static final int left_progressbar=0x7f0b014b;
        public static final int left_show_text=0x7f0b015c;
        public static final int lianjie_text=0x7f0b00a6;
        public static final int listView=0x7f0b0040;
        public static final int loading=0x7f0b005d;
        public static final int login_button=0x7f0b0008;
        public static final int login_failure_alert=0x7f0b0007;
        public static final int login_number=0x7f0b0005;
        public static final int login_password=0x7f0b0006;
        public static final int me=0x7f0b00c3;
        public static final int me_can=0x7f0b00e6;
        public static final int me_can_img=0x7f0b00e7;
        public static final int me_can_switch=0x7f0b00e8;
        public static final int me_info_bar=0x7f0b0088;
        public static final int me_info_divider1=0x7f0b008b;
        public static final int me_info_divider2=0x7f0b008e;
        public static final int me_info_divider3=0x7f0b0091;
        public static final int me_info_divider4=0x7f0b0094;
        public static final int medcine_alarm=0x7f0b0102;
        public static final int medcine_alarm_switch=0x7f0b0105;
        public static final int medcine_alarm_time=0x7f0b0104;
        public static final int medcine_alarm_txt=0x7f0b0103;
        public static final int message=0x7f0b00a8;
        public static final int miaoshu=0x7f0b0028;
        public static final int middle=0x7f0b019d;
        public static final int middle_img=0x7f0b019f;
        public static final int middle_title=0x7f0b019e;
        public static final int my_collection=0x7f0b0085;
        public static final int my_grass_basket=0x7f0b0084;
        public static final int my_headpic=0x7f0b0089;
        public static final int my_info_area=0x7f0b0074;
        public static final int my_info_enter=0x7f0b0078;
        public static final int my_info_introduction=0x7f0b0079;
        public static final int my_info_name=0x7f0b0077;
        public static final int my_info_pic=0x7f0b0076;
        public static final int my_info_pic_fl=0x7f0b0075;
        public static final int my_kuang_bar=0x7f0b00a0;
        public static final int my_kuang_lv=0x7f0b00a2;
        public static final int my_record=0x7f0b007a;
        public static final int my_tiezi_comment_num=0x7f0b009e;
        public static final int my_tiezi_comment_num_img=0x7f0b009c;
        public static final int my_tiezi_dui=0x7f0b009d;
        public static final int my_tiezi_release_time=0x7f0b009f;
        public static final int my_tiezi_title=0x7f0b009b;
        public static final int mykuang_img=0x7f0b00ab;
        public static final int mykuang_instruction_bar=0x7f0b00a9;
        public static final int mykuang_introduce=0x7f0b00ae;
        public static final int mykuang_introduce_content=0x7f0b00b0;
        public static final int mykuang_introduce_enter=0x7f0b00b1;
        public static final int mykuang_introduce_title=0x7f0b00af;
        public static final int mykuang_name=0x7f0b00ac;
        public static final int mykuang_name_text=0x7f0b00ad;
        public static final int mykuang_pic=0x7f0b00aa;
        public static final int name=0x7f0b008c;
        public static final int name_text=0x7f0b008d;
        public static final int new_password=0x7f0b0119;
        public static final int new_reply_content=0x7f0b00b7;
        public static final int new_reply_from=0x7f0b00b9;
        public static final int new_reply_from_img=0x7f0b00bb;
        public static final int new_reply_from_name=0x7f0b00ba;
        public static final int new_reply_headpic=0x7f0b00b4;
        public static final int new_reply_img=0x7f0b00b8;
        public static final int new_reply_ll=0x7f0b00b3;
        public static final int new_reply_name=0x7f0b00b5;
        public static final int new_reply_time=0x7f0b00b6;
        public static final int next_step=0x7f0b00fd;
        public static final int nick_name=0x7f0b0015;
        public static final int no_myreply_img=0x7f0b00a4;
        public static final int no_myreply_ll=0x7f0b00a3;
        public static final int no_myreply_text=0x7f0b00a5;
        public static final int no_tiezipl_img=0x7f0b0174;
        public static final int no_tiezipl_txt=0x7f0b0175;
        public static final int nomessage_img=0x7f0b0099;
        public static final int nomessage_txt=0x7f0b009a;
        public static final int noread_count=0x7f0b002b;
        public static final int notice_message=0x7f0b0147;
        public static final int num=0x7f0b0072;
        public static final int ok_reset=0x7f0b011c;
        public static final int old_pl=0x7f0b0186;
        public static final int old_pl_content=0x7f0b0188;
        public static final int old_pl_img_gv=0x7f0b0189;
        public static final int old_pl_name=0x7f0b0187;
        public static final int oprate_button=0x7f0b0060;
        public static final int page_container_bar=0x7f0b00bd;
        public static final int personal_create_kuang=0x7f0b00d0;
        public static final int personal_daka_number=0x7f0b00ca;
        public static final int personal_daka_record=0x7f0b00c9;
        public static final int personal_info=0x7f0b00c5;
        public static final int personal_joined_caodui=0x7f0b00cf;
        public static final int personal_page_bar=0x7f0b00c4;
        public static final int personal_pic_number=0x7f0b00ce;
        public static final int personal_pic_record=0x7f0b00cd;
        public static final int personal_record=0x7f0b00c8;
        public static final int personal_tiezi_number=0x7f0b00cc;
        public static final int personal_tiezi_record=0x7f0b00cb;
        public static final int phone_bind=0x7f0b0133;
        public static final int pic_number=0x7f0b0082;
        public static final int pic_record=0x7f0b0081;
        public static final int pl_content=0x7f0b0184;
        public static final int pl_head_pic=0x7f0b0181;
        public static final int pl_img_gv=0x7f0b0185;
        public static final int pl_name=0x7f0b0182;
        public static final int pl_reply=0x7f0b018d;
        public static final int pl_sender=0x7f0b0202;
        public static final int pl_time=0x7f0b018a;
        public static final int praise=0x7f0b018b;
        public static final int praise_like=0x7f0b001b;
        public static final int praise_number=0x7f0b018c;
        public static final int preview_add=0x7f0b00d6;
        public static final int preview_img=0x7f0b00d7;
        public static final int privacy=0x7f0b0137;
        public static final int privacy_bar=0x7f0b00db;
        public static final int privacy_divider1=0x7f0b00de;
        public static final int privacy_divider2=0x7f0b00e5;
        public static final int privacy_info=0x7f0b00c7;
        public static final int privacy_text=0x7f0b00c6;
        public static final int progress_bar_parent=0x7f0b01d2;
        public static final int progress_frame=0x7f0b0160;
        public static final int promoter_frame=0x7f0b015f;
        public static final int province_edt=0x7f0b006c;
        public static final int province_list=0x7f0b006e;
        public static final int pull_to_load_image=0x7f0b00eb;
        public static final int pull_to_load_progress=0x7f0b00ed;
        public static final int pull_to_load_text=0x7f0b00ec;
        public static final int pull_to_refresh_image=0x7f0b00f0;
        public static final int pull_to_refresh_progress=0x7f0b00f3;
        public static final int pull_to_refresh_text=0x7f0b00f1;
        public static final int pull_to_refresh_updated_at=0x7f0b00f2;
        public static final int qq_login=0x7f0b000c;
        public static final int refresh_gv=0x7f0b00ef;
        public static final int regist_alert=0x7f0b00fc;
        public static final int regist_bar=0x7f0b00f4;
        public static final int regist_button=0x7f0b000a;
        public static final int regist_head_pic=0x7f0b0011;
        public static final int regist_number=0x7f0b00f5;
        public static final int regist_password=0x7f0b00fa;
        public static final int regist_password_ll=0x7f0b00f9;
        public static final int release=0x7f0b0022;
        public static final int release_pic_preview=0x7f0b010b;
        public static final int release_tiezi_bar=0x7f0b00fe;
        public static final int release_tiezi_divider1=0x7f0b0101;
        public static final int release_tiezi_divider2=0x7f0b0106;
        public static final int release_txt=0x7f0b0023;
        public static final int reply_new=0x7f0b00bc;
        public static final int reply_sender=0x7f0b0154;
        public static final int reply_txt=0x7f0b0153;
        public static final int report_bar=0x7f0b010c;
        public static final int report_comment=0x7f0b0111;
        public static final int report_other=0x7f0b0116;
        public static final int report_porn=0x7f0b0112;
        public static final int report_privacy=0x7f0b0114;
        public static final int report_sensitive=0x7f0b0115;
        public static final int report_spam=0x7f0b0110;
        public static final int report_tiezi=0x7f0b010d;
        public static final int report_tiezipl=0x7f0b010e;
        public static final int reset_password_bar=0x7f0b0118;
        public static final int right_message=0x7f0b014c;
        public static final int right_message_headpic=0x7f0b014d;
        public static final int right_message_txt=0x7f0b014e;
        public static final int right_show_text=0x7f0b015d;
        public static final int save_model_switch=0x7f0b013a;
        public static final int save_traffic_model=0x7f0b0138;
        public static final int score_app=0x7f0b0140;
        public static final int section=0x7f0b01bb;
        public static final int sectiontxt=0x7f0b011d;
        public static final int selectImage=0x7f0b0073;
        public static final int select_0=0x7f0b0121;
        public static final int select_1=0x7f0b0122;
        public static final int select_2=0x7f0b0123;
        public static final int select_cancle=0x7f0b012c;
        public static final int select_ll=0x7f0b0120;
        public static final int select_sex=0x7f0b0012;
        public static final int select_title=0x7f0b011e;
        public static final int select_title_divider=0x7f0b011f;
        public static final int self_study=0x7f0b00c2;
        public static final int self_study_sv=0x7f0b012e;
        public static final int self_study_switch=0x7f0b012f;
        public static final int set_personal_page=0x7f0b00dc;
        public static final int set_personal_text=0x7f0b00dd;
        public static final int setting=0x7f0b0086;
        public static final int setting_bar=0x7f0b0132;
        public static final int setting_divider1=0x7f0b0136;
        public static final int setting_divider2=0x7f0b013b;
        public static final int setting_divider3=0x7f0b013f;
        public static final int setting_divider4=0x7f0b0141;
        public static final int setting_divider5=0x7f0b0144;
        public static final int sex=0x7f0b008f;
        public static final int sex_choose=0x7f0b0068;
        public static final int sex_feamale=0x7f0b0014;
        public static final int sex_male=0x7f0b0013;
        public static final int sex_man=0x7f0b0069;
        public static final int sex_text=0x7f0b0090;
        public static final int sex_women=0x7f0b006a;
        public static final int share_app=0x7f0b0087;
        public static final int share_friend_quan=0x7f0b0128;
        public static final int share_ll=0x7f0b0124;
        public static final int share_qq=0x7f0b0129;
        public static final int share_qqzone=0x7f0b012a;
        public static final int share_sina=0x7f0b0126;
        public static final int share_tiezi_txt=0x7f0b0170;
        public static final int share_web_txt=0x7f0b01fc;
        public static final int share_wechat=0x7f0b0127;
        public static final int show_password=0x7f0b00fb;
        public static final int sina_login=0x7f0b000d;
        public static final int sixin_reply_rl=0x7f0b0151;
        public static final int sofa=0x7f0b00d2;
        public static final int sofa_tv=0x7f0b00d3;
        public static final int spinnerImageView=0x7f0b00a7;
        public static final int status_msg=0x7f0b0161;
        public static final int subject_cover=0x7f0b0046;
        public static final int subject_pl_count=0x7f0b0049;
        public static final int subject_time=0x7f0b0047;
        public static final int subject_title=0x7f0b0048;
        public static final int switch_indicator=0x7f0b015b;
        public static final int switch_left=0x7f0b0159;
        public static final int switch_right=0x7f0b015a;
        public static final int tab=0x7f0b00c0;
        public static final int tab_divider=0x7f0b00bf;
        public static final int test_loading=0x7f0b0162;
        public static final int tiezi_bar=0x7f0b0163;
        public static final int tiezi_bianji_area=0x7f0b0107;
        public static final int tiezi_bottom_bar=0x7f0b0166;
        public static final int tiezi_container=0x7f0b0176;
        public static final int tiezi_content_edt=0x7f0b0108;
        public static final int tiezi_from=0x7f0b017c;
        public static final int tiezi_head_pic=0x7f0b0177;
        public static final int tiezi_img_del=0x7f0b00d8;
        public static final int tiezi_img_gv=0x7f0b017e;
        public static final int tiezi_img_title=0x7f0b00da;
        public static final int tiezi_img_tixing=0x7f0b00d9;
        public static final int tiezi_list=0x7f0b0021;
        public static final int tiezi_number=0x7f0b007e;
        public static final int tiezi_pl_list=0x7f0b00d4;
        public static final int tiezi_pl_tag=0x7f0b00d1;
        public static final int tiezi_pl_tag_text=0x7f0b0173;
        public static final int tiezi_record=0x7f0b007d;
        public static final int tiezi_refreshview=0x7f0b0164;
        public static final int tiezi_sender=0x7f0b0178;
        public static final int tiezi_share_up=0x7f0b0125;
        public static final int tiezi_time=0x7f0b0179;
        public static final int tiezi_title=0x7f0b017a;
        public static final int tiezi_title_edt=0x7f0b00ff;
        public static final int tiezi_zhengwen=0x7f0b017d;
        public static final int tieziimg=0x7f0b018e;
        public static final int tieziinfo_divider=0x7f0b0172;
        public static final int tieziinfo_from=0x7f0b016b;
        public static final int tieziinfo_head_pic=0x7f0b0167;
        public static final int tieziinfo_img_gv=0x7f0b016e;
        public static final int tieziinfo_sender=0x7f0b0168;
        public static final int tieziinfo_time=0x7f0b0169;
        public static final int tieziinfo_title=0x7f0b016a;
        public static final int tieziinfo_zhengwen=0x7f0b016c;
        public static final int time_divider=0x7f0b0192;
        public static final int time_dot=0x7f0b0193;
        public static final int time_dot_time=0x7f0b0194;
        public static final int time_pic=0x7f0b0198;
        public static final int time_pic_zoom=0x7f0b0197;
        public static final int time_show_text=0x7f0b002a;
        public static final int time_word=0x7f0b0196;
        public static final int time_word_zoom=0x7f0b0195;
        public static final int title=0x7f0b00e9;
        public static final int tixing=0x7f0b010a;
        public static final int to_report=0x7f0b0117;
        public static final int toast_text=0x7f0b0199;
        public static final int top_tiezi_list=0x7f0b0020;
        public static final int tv=0x7f0b0139;
        public static final int umeng_common_icon_view=0x7f0b01b3;
        public static final int umeng_common_notification=0x7f0b01b7;
        public static final int umeng_common_notification_controller=0x7f0b01b4;
        public static final int umeng_common_progress_bar=0x7f0b01ba;
        public static final int umeng_common_progress_text=0x7f0b01b9;
        public static final int umeng_common_rich_notification_cancel=0x7f0b01b6;
        public static final int umeng_common_rich_notification_continue=0x7f0b01b5;
        public static final int umeng_common_title=0x7f0b01b8;
        public static final int umeng_socialize_alert_body=0x7f0b01bd;
        public static final int umeng_socialize_alert_button=0x7f0b01bf;
        public static final int umeng_socialize_alert_footer=0x7f0b01be;
        public static final int umeng_socialize_avatar_imv=0x7f0b01aa;
        public static final int umeng_socialize_bind_cancel=0x7f0b01c6;
        public static final int umeng_socialize_bind_douban=0x7f0b01c4;
        public static final int umeng_socialize_bind_no_tip=0x7f0b01c5;
        public static final int umeng_socialize_bind_qzone=0x7f0b01c0;
        public static final int umeng_socialize_bind_renren=0x7f0b01c3;
        public static final int umeng_socialize_bind_sina=0x7f0b01c2;
        public static final int umeng_socialize_bind_tel=0x7f0b01c1;
        public static final int umeng_socialize_first_area=0x7f0b01ca;
        public static final int umeng_socialize_first_area_title=0x7f0b01c9;
        public static final int umeng_socialize_follow=0x7f0b01cf;
        public static final int umeng_socialize_follow_check=0x7f0b01d0;
        public static final int umeng_socialize_follow_layout=0x7f0b01d6;
        public static final int umeng_socialize_full_alert_dialog_divider=0x7f0b01cd;
        public static final int umeng_socialize_full_alert_dialog_item_icon=0x7f0b01ac;
        public static final int umeng_socialize_full_alert_dialog_item_status=0x7f0b01ae;
        public static final int umeng_socialize_full_alert_dialog_item_text=0x7f0b01ad;
        public static final int umeng_socialize_list_fds=0x7f0b01a7;
        public static final int umeng_socialize_list_fds_root=0x7f0b01a9;
        public static final int umeng_socialize_list_progress=0x7f0b01a8;
        public static final int umeng_socialize_list_recently_fds_root=0x7f0b01a6;
        public static final int umeng_socialize_location_ic=0x7f0b01d8;
        public static final int umeng_socialize_location_progressbar=0x7f0b01d9;
        public static final int umeng_socialize_platforms_lv=0x7f0b01b1;
        public static final int umeng_socialize_platforms_lv_second=0x7f0b01b2;
        public static final int umeng_socialize_post_fetch_image=0x7f0b01e0;
        public static final int umeng_socialize_second_area=0x7f0b01cc;
        public static final int umeng_socialize_second_area_title=0x7f0b01cb;
        public static final int umeng_socialize_share_at=0x7f0b01da;
        public static final int umeng_socialize_share_bottom_area=0x7f0b01d5;
        public static final int umeng_socialize_share_edittext=0x7f0b01de;
        public static final int umeng_socialize_share_info=0x7f0b01b0;
        public static final int umeng_socialize_share_location=0x7f0b01d7;
        public static final int umeng_socialize_share_previewImg=0x7f0b01db;
        public static final int umeng_socialize_share_previewImg_progressbar=0x7f0b01dd;
        public static final int umeng_socialize_share_previewImg_remove=0x7f0b01dc;
        public static final int umeng_socialize_share_root=0x7f0b01d3;
        public static final int umeng_socialize_share_titlebar=0x7f0b01d4;
        public static final int umeng_socialize_share_word_num=0x7f0b01df;
        public static final int umeng_socialize_shareboard_image=0x7f0b01e1;
        public static final int umeng_socialize_shareboard_pltform_name=0x7f0b01e2;
        public static final int umeng_socialize_spinner_img=0x7f0b01e3;
        public static final int umeng_socialize_spinner_txt=0x7f0b01e4;
        public static final int umeng_socialize_switcher=0x7f0b01a5;
        public static final int umeng_socialize_text_view=0x7f0b01ab;
        public static final int umeng_socialize_tipinfo=0x7f0b01bc;
        public static final int umeng_socialize_title=0x7f0b01af;
        public static final int umeng_socialize_title_bar_leftBt=0x7f0b01e5;
        public static final int umeng_socialize_title_bar_middleTv=0x7f0b01e6;
        public static final int umeng_socialize_title_bar_middle_tab=0x7f0b01e7;
        public static final int umeng_socialize_title_bar_rightBt=0x7f0b01ea;
        public static final int umeng_socialize_title_bar_rightBt_progress=0x7f0b01eb;
        public static final int umeng_socialize_title_middle_left=0x7f0b01e8;
        public static final int umeng_socialize_title_middle_right=0x7f0b01e9;
        public static final int umeng_socialize_titlebar=0x7f0b01ce;
        public static final int umeng_update_content=0x7f0b01ef;
        public static final int umeng_update_frame=0x7f0b01ec;
        public static final int umeng_update_id_cancel=0x7f0b01f2;
        public static final int umeng_update_id_check=0x7f0b01f0;
        public static final int umeng_update_id_close=0x7f0b01ee;
        public static final int umeng_update_id_ignore=0x7f0b01f3;
        public static final int umeng_update_id_ok=0x7f0b01f1;
        public static final int umeng_update_wifi_indicator=0x7f0b01ed;
        public static final int umeng_xp_ScrollView=0x7f0b01c8;
        public static final int unaccept_direct_message=0x7f0b00df;
        public static final int unaccept_tv=0x7f0b00e0;
        public static final int video_content=0x7f0b0158;
        public static final int video_img=0x7f0b0156;
        public static final int video_title=0x7f0b0157;
        public static final int webView=0x7f0b01d1;
        public static final int web_bottom=0x7f0b01fe;
        public static final int web_bottom_bar=0x7f0b01ff;
        public static final int web_bottom_bar_divider=0x7f0b01f7;
        public static final int web_pl_layout=0x7f0b01fd;
        public static final int web_share_ll=0x7f0b01fa;
        public static final int web_sv=0x7f0b01f8;
        public static final int web_writepl_rl=0x7f0b0200;
        public static final int webview_bar=0x7f0b01f5;
        public static final int webview_refreshview=0x7f0b01f6;
        public static final int webview_rootview=0x7f0b01f4;
        public static final int webview_show=0x7f0b01f9;
        public static final int weixin_login=0x7f0b000b;
        public static final int wenzi_area=0x7f0b0183;
        public static final int where_go=0x7f0b0026;
        public static final int white_cover=0x7f0b0209;
        public static final int write_pl=0x7f0b0019;
        public static final int write_pl_edt=0x7f0b0201;
        public static final int xiangce_bar=0x7f0b0203;
        public static final int xiangce_cb=0x7f0b020a;
        public static final int xiangce_gv=0x7f0b0204;
        public static final int xiangce_imgv=0x7f0b0208;
        public static final int xiangce_lv=0x7f0b0205;
        public static final int xiangce_preview=0x7f0b0206;
        public static final int xiangce_yes=0x7f0b0207;
        public static final int yiyu_article=0x7f0b0130;
        public static final int yiyu_video=0x7f0b0131;
        public static final int yiyu_video_refreshview=0x7f0b012d;
        public static final int za_cao_dui_fragment_bar=0x7f0b020b;
        public static final int zhiding=0x7f0b01a3;
        public static final int zhiding_tiezi_title=0x7f0b01a4;
        public static final int zhishi_refreshview=0x7f0b00ee;
    }
    public static final class layout {
        public static final int about_app=0x7f030000;
        public static final int activity_selectphoto=0x7f030001;
        public static final int app_login=0x7f030002;
        public static final int app_start=0x7f030003;
        public static final int base_info=0x7f030004;
        public static final int bottom_actionbar_view=0x7f030005;
        public static final int caodui_info=0x7f030006;
        public static final int caodui_item=0x7f030007;
        public static final int caodui_jianjie=0x7f030008;
        public static final int forget_password=0x7f030009;
        public static final int fragment_photofolder=0x7f03000a;
        public static final int fragment_photoselect=0x7f03000b;
        public static final int home_pager=0x7f03000c;
        public static final int home_refresh_lv=0x7f03000d;
        public static final int home_subject_diary=0x7f03000e;
        public static final int home_tiezi_item=0x7f03000f;
        public static final int homepage_head=0x7f030010;
        public static final int image_detail_fragment=0x7f030011;
        public static final int image_detail_pager=0x7f030012;
        public static final int info_show=0x7f030013;
        public static final int input=0x7f030014;
        public static final int item_photofolder=0x7f030015;
        public static final int item_selectphoto=0x7f030016;
        public static final int me_fragment=0x7f030017;
        public static final int me_info=0x7f030018;
        public static final int messagebox_nomessage=0x7f030019;
        public static final int my_all_tiezi_item=0x7f03001a;
        public static final int my_kuang=0x7f03001b;
        public static final int my_loadingdialog=0x7f03001c;
        public static final int mykuang_instruction=0x7f03001d;
        public static final int new_reply=0x7f03001e;
        public static final int page_container=0x7f03001f;
        public static final int personal_page=0x7f030020;
        public static final int pinglun=0x7f030021;
        public static final int piview_img=0x7f030022;
        public static final int privacy=0x7f030023;
        public static final int province_city=0x7f030024;
        public static final int radio_choose=0x7f030025;
        public static final int refresh_footer=0x7f030026;
        public static final int refresh_gridview=0x7f030027;
        public static final int refresh_header=0x7f030028;
        public static final int regist=0x7f030029;
        public static final int release_tiezi=0x7f03002a;
        public static final int report=0x7f03002b;
        public static final int reset_password=0x7f03002c;
        public static final int sectionview=0x7f03002d;
        public static final int select_pic=0x7f03002e;
        public static final int self_study_fragment=0x7f03002f;
        public static final int setting=0x7f030030;
        public static final int sixin_item=0x7f030031;
        public static final int sixing_dialogue=0x7f030032;
        public static final int srcoll_textview=0x7f030033;
        public static final int study_video_listitem=0x7f030034;
        public static final int switch_button=0x7f030035;
        public static final int switch_view=0x7f030036;
        public static final int tb_munion_aditem=0x7f030037;
        public static final int tb_munion_adview=0x7f030038;
        public static final int test=0x7f030039;
        public static final int tiezi_info=0x7f03003a;
        public static final int tiezi_info_header=0x7f03003b;
        public static final int tiezi_item=0x7f03003c;
        public static final int tiezi_pl_item=0x7f03003d;
        public static final int tieziimg_item=0x7f03003e;
        public static final int timeline_xiangce=0x7f03003f;
        public static final int toast_layout=0x7f030040;
        public static final int top_actionbarview=0x7f030041;
        public static final int top_tiezi_item=0x7f030042;
        public static final int umeng_bak_at_list=0x7f030043;
        public static final int umeng_bak_at_list_item=0x7f030044;
        public static final int umeng_bak_platform_item_simple=0x7f030045;
        public static final int umeng_bak_platform_selector_dialog=0x7f030046;
        public static final int umeng_common_download_notification=0x7f030047;
        public static final int umeng_socialize_at_item=0x7f030048;
        public static final int umeng_socialize_at_overlay=0x7f030049;
        public static final int umeng_socialize_base_alert_dialog=0x7f03004a;
        public static final int umeng_socialize_base_alert_dialog_button=0x7f03004b;
        public static final int umeng_socialize_bind_select_dialog=0x7f03004c;
        public static final int umeng_socialize_composer_header=0x7f03004d;
        public static final int umeng_socialize_failed_load_page=0x7f03004e;
        public static final int umeng_socialize_full_alert_dialog=0x7f03004f;
        public static final int umeng_socialize_full_alert_dialog_item=0x7f030050;
        public static final int umeng_socialize_full_curtain=0x7f030051;
        public static final int umeng_socialize_oauth_dialog=0x7f030052;
        public static final int umeng_socialize_post_share=0x7f030053;
        public static final int umeng_socialize_shareboard_item=0x7f030054;
        public static final int umeng_socialize_simple_spinner_item=0x7f030055;
        public static final int umeng_socialize_titile_bar=0x7f030056;
        public static final int umeng_update_dialog=0x7f030057;
        public static final int webview=0x7f030058;
        public static final int xiangce=0x7f030059;
        public static final int xiangce_imgitem=0x7f03005a;
        public static final int za_cao_dui_fragment=0x7f03005b;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f0700de;
        public static final int UMBreak_Network=0x7f0700d6;
        public static final int UMDialog_InstallAPK=0x7f0700e2;
        public static final int UMGprsCondition=0x7f0700dc;
        public static final int UMIgnore=0x7f0700e0;
        public static final int UMNewVersion=0x7f0700d8;
        public static final int UMNotNow=0x7f0700df;
        public static final int UMTargetSize=0x7f0700db;
        public static final int UMToast_IsUpdating=0x7f0700e1;
        public static final int UMUpdateCheck=0x7f0700e3;
        public static final int UMUpdateContent=0x7f0700d9;
        public static final int UMUpdateSize=0x7f0700da;
        public static final int UMUpdateTitle=0x7f0700d7;
        public static final int UMUpdateNow=0x7f0700dd;
        public static final int about_app=0x7f07007e;
        public static final int accept_alert=0x7f070073;
        public static final int accept_direct_message=0x7f070072;
        public static final int add_pic=0x7f070084;
        public static final int address=0x7f07006a;
        public static final int again_password=0x7f070032;
        public static final int all_can=0x7f070074;
        public static final int app_jianjie=0x7f070081;
        public static final int app_logo=0x7f070016;
        public static final int app_name=0x7f070003;
        public static final int back_up=0x7f070013;
        public static final int base_info=0x7f070028;
        public static final int base_info_alert=0x7f07002d;
        public static final int biaoti_hint=0x7f070048;
        public static final int bind_phone_alert=0x7f070080;
        public static final int cancle=0x7f07000e;
        public static final int cao_dui=0x7f070039;
        public static final int cao_dui_jianjie=0x7f070040;
        public static final int caodui_field=0x7f07003b;
        public static final int caodui_name=0x7f07003c;
        public static final int check_app_version=0x7f07007d;
        public static final int check_code=0x7f070024;
        public static final int city=0x7f070015;
        public static final int clear_cache=0x7f07007b;
        public static final int close=0x7f070012;
        public static final int com_sina_weibo_sdk_login=0x7f070001;
        public static final int com_sina_weibo_sdk_login_with_weibo_account=0x7f070000;
        public static final int com_sina_weibo_sdk_logout=0x7f070002;
        public static final int comment=0x7f07005e;
        public static final int commit=0x7f07006e;
        public static final int complete=0x7f07000f;
        public static final int copy=0x7f07008d;
        public static final int count=0x7f070042;
        public static final int creator=0x7f070041;
        public static final int daka=0x7f070036;
        public static final int daka_hint=0x7f07004b;
        public static final int daka_number=0x7f07005b;
        public static final int daka_tixing=0x7f070037;
        public static final int dui=0x7f070047;
        public static final int enter_img=0x7f070059;
        public static final int exit_app=0x7f07007f;
        public static final int feedback=0x7f070064;
        public static final int feedback_hint=0x7f07006c;
        public static final int feedback_toast=0x7f07006d;
        public static final int forget_password=0x7f07001b;
        public static final int forgetpassword_notice=0x7f070034;
        public static final int friend_quan=0x7f070088;
        public static final int fuyao_record=0x7f070061;
        public static final int get_check_code=0x7f070025;
        public static final int go_in=0x7f07003e;
        public static final int go_into=0x7f07002e;
        public static final int go_out=0x7f07003d;
        public static final int head_pic=0x7f070029;
        public static final int home_pager=0x7f070035;
        public static final int home_selector1=0x7f07000b;
        public static final int home_selector2=0x7f07000c;
        public static final int introduce=0x7f07006b;
        public static final int introduction=0x7f07005a;
        public static final int item_icon=0x7f070067;
        public static final int jianjie=0x7f070043;
        public static final int join_the=0x7f070044;
        public static final int login_alert=0x7f07001a;
        public static final int login_button=0x7f070019;
        public static final int login_number=0x7f070017;
        public static final int login_password=0x7f070018;
        public static final int mail=0x7f07008c;
        public static final int me=0x7f070057;
        public static final int me_can=0x7f070075;
        public static final int my_caodui=0x7f07003a;
        public static final int my_collection=0x7f070063;
        public static final int my_grass_basket=0x7f070062;
        public static final int my_head_pic=0x7f070058;
        public static final int new_password=0x7f070031;
        public static final int next_step=0x7f070027;
        public static final int nick_name=0x7f07002c;
        public static final int no_network=0x7f07000d;
        public static final int none_join=0x7f07003f;
        public static final int ok=0x7f070010;
        public static final int open=0x7f070011;
        public static final int out_the=0x7f070045;
        public static final int peking=0x7f07006f;
        public static final int personal_info=0x7f070068;
        public static final int phone=0x7f070076;
        public static final int pic=0x7f070060;
        public static final int pic_number=0x7f07005f;
        public static final int praise=0x7f07004e;
        public static final int privacy=0x7f070070;
        public static final int province=0x7f070014;
        public static final int pull_to_refresh_footer_pull_label=0x7f070008;
        public static final int pull_to_refresh_footer_refreshing_label=0x7f070007;
        public static final int pull_to_refresh_footer_release_label=0x7f070009;
        public static final int pull_to_refresh_pull_label=0x7f070005;
        public static final int pull_to_refresh_refreshing_label=0x7f070006;
        public static final int pull_to_refresh_release_label=0x7f070004;
        public static final int pull_to_refresh_tap_label=0x7f07009e;
        public static final int qq=0x7f070089;
        public static final int qq_zone=0x7f07008a;
        public static final int regist_button=0x7f07001c;
        public static final int regist_number=0x7f070023;
        public static final int regist_title=0x7f070022;
        public static final int release=0x7f070046;
        public static final int release_tiezi=0x7f070050;
        public static final int reply=0x7f070051;
        public static final int reply_hint=0x7f07004a;
        public static final int reply_huati=0x7f07004c;
        public static final int reset_error=0x7f070033;
        public static final int reset_password=0x7f070030;
        public static final int save_alert=0x7f07007a;
        public static final int save_traffic_model=0x7f070079;
        public static final int score_app=0x7f07007c;
        public static final int select_from_xiangce=0x7f070083;
        public static final int select_pic=0x7f070082;
        public static final int self_study=0x7f070053;
        public static final int sender=0x7f070052;
        public static final int set_personal_page=0x7f070071;
        public static final int setting=0x7f070065;
        public static final int sex=0x7f070069;
        public static final int sex_feamale=0x7f07002b;
        public static final int sex_male=0x7f07002a;
        public static final int share_app=0x7f070066;
        public static final int show_password=0x7f070026;
        public static final int sina_weibo=0x7f070086;
        public static final int sms=0x7f07008b;
        public static final int tb_munion_tip_download_prefix=0x7f07008e;
        public static final int tiezi=0x7f07005d;
        public static final int tiezi_content_hint=0x7f070049;
        public static final int tiezi_instruction=0x7f07004d;
        public static final int tiezi_number=0x7f07005c;
        public static final int tiezi_pic=0x7f070038;
        public static final int umeng_common_action_cancel=0x7f070093;
        public static final int umeng_common_action_continue=0x7f070092;
        public static final int umeng_common_action_info_exist=0x7f07008f;
        public static final int umeng_common_action_pause=0x7f070091;
        public static final int umeng_common_download_failed=0x7f070099;
        public static final int umeng_common_download_finish=0x7f07009a;
        public static final int umeng_common_download_notification_prefix=0x7f070094;
        public static final int umeng_common_icon=0x7f07009d;
        public static final int umeng_common_info_interrupt=0x7f070090;
        public static final int umeng_common_network_break_alert=0x7f070098;
        public static final int umeng_common_patch_finish=0x7f07009b;
        public static final int umeng_common_pause_notification_prefix=0x7f070095;
        public static final int umeng_common_silent_download_finish=0x7f07009c;
        public static final int umeng_common_start_download_notification=0x7f070096;
        public static final int umeng_common_start_patch_notification=0x7f070097;
        public static final int umeng_example_home_btn_plus=0x7f0700cf;
        public static final int umeng_socialize_back=0x7f0700a2;
        public static final int umeng_socialize_cancel_btn_str=0x7f0700d2;
        public static final int umeng_socialize_comment=0x7f0700a0;
        public static final int umeng_socialize_comment_detail=0x7f0700a1;
        public static final int umeng_socialize_content_hint=0x7f0700d1;
        public static final int umeng_socialize_friends=0x7f0700a4;
        public static final int umeng_socialize_img_des=0x7f0700d4;
        public static final int umeng_socialize_login=0x7f0700af;
        public static final int umeng_socialize_login_qq=0x7f0700ae;
        public static final int umeng_socialize_msg_hor=0x7f0700aa;
        public static final int umeng_socialize_msg_min=0x7f0700a9;
        public static final int umeng_socialize_msg_sec=0x7f0700a8;
        public static final int umeng_socialize_near_At=0x7f0700a3;
        public static final int umeng_socialize_network_break_alert=0x7f07009f;
        public static final int umeng_socialize_send=0x7f0700a5;
        public static final int umeng_socialize_send_btn_str=0x7f0700d3;
        public static final int umeng_socialize_share=0x7f0700d5;
        public static final int umeng_socialize_share_content=0x7f0700ad;
        public static final int umeng_socialize_text_add_custom_platform=0x7f0700ce;
        public static final int umeng_socialize_text_authorize=0x7f0700b1;
        public static final int umeng_socialize_text_choose_account=0x7f0700b0;
        public static final int umeng_socialize_text_comment_hint=0x7f0700b5;
        public static final int umeng_socialize_text_douban_key=0x7f0700cb;
        public static final int umeng_socialize_text_friend_list=0x7f0700b6;
        public static final int umeng_socialize_text_loading_message=0x7f0700c5;
        public static final int umeng_socialize_text_login_fail=0x7f0700b4;
        public static final int umeng_socialize_text_qq_key=0x7f0700c8;
        public static final int umeng_socialize_text_qq_zone_key=0x7f0700c9;
        public static final int umeng_socialize_text_renren_key=0x7f0700ca;
        public static final int umeng_socialize_text_sina_key=0x7f0700c7;
        public static final int umeng_socialize_text_tencent_key=0x7f0700c6;
        public static final int umeng_socialize_text_tencent_no_connection=0x7f0700b8;
        public static final int umeng_socialize_text_tencent_no_install=0x7f0700bb;
        public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f0700b9;
        public static final int umeng_socialize_text_tencent_version_no_match=0x7f0700ba;
        public static final int umeng_socialize_text_ucenter=0x7f0700b3;
        public static final int umeng_socialize_text_unauthorize=0x7f0700b2;
        public static final int umeng_socialize_text_visitor=0x7f0700b7;
        public static final int umeng_socialize_text_waitting=0x7f0700bc;
        public static final int umeng_socialize_text_waitting_message=0x7f0700c4;
        public static final int umeng_socialize_text_waitting_qq=0x7f0700c1;
        public static final int umeng_socialize_text_waitting_qzone=0x7f0700c2;
        public static final int umeng_socialize_text_waitting_redirect=0x7f0700c3;
        public static final int umeng_socialize_text_waitting_share=0x7f0700d0;
        public static final int umeng_socialize_text_waitting_weixin=0x7f0700bd;
        public static final int umeng_socialize_text_waitting_weixin_circle=0x7f0700be;
        public static final int umeng_socialize_text_waitting_yixin=0x7f0700bf;
        public static final int umeng_socialize_text_waitting_yixin_circle=0x7f0700c0;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f0700cd;
        public static final int umeng_socialize_text_weixin_key=0x7f0700cc;
        public static final int umeng_socialize_tip_blacklist=0x7f0700a6;
        public static final int umeng_socialize_tip_loginfailed=0x7f0700a7;
        public static final int umeng_socialize_ucenter_login_title_guide=0x7f0700ab;
        public static final int umeng_socialize_ucenter_login_title_platform=0x7f0700ac;
        public static final int unbind=0x7f070078;
        public static final int use_camera=0x7f070085;
        public static final int use_douban=0x7f070021;
        public static final int use_qq=0x7f07001f;
        public static final int use_sinna=0x7f070020;
        public static final int use_weixin=0x7f07001e;
        public static final int user_other_passnumber=0x7f07001d;
        public static final int video_thumb=0x7f070056;
        public static final int viewpager_indicator=0x7f07000a;
        public static final int wechat=0x7f070087;
        public static final int write_comment=0x7f07004f;
        public static final int yiyu_knowledge=0x7f070054;
        public static final int yiyu_video=0x7f070055;
        public static final int your_phone=0x7f070077;
        public static final int zhao_password=0x7f07002f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppStartTheme=0x7f080004;
        public static final int AppTheme=0x7f080001;
        public static final int ButtonStyle=0x7f08000d;
        public static final int CenterTextStyle=0x7f080011;
        public static final int DialogActivityStyle=0x7f080005;
        public static final int EditInfoTextStyle=0x7f08000a;
        public static final int EditTextStyle=0x7f080009;
        public static final int ErrorTextStyle=0x7f08000e;
        public static final int ItemEnterImageStyle=0x7f080017;
        public static final int ItemRight2TextViewStyle=0x7f080016;
        public static final int ItemRightTextViewStyle=0x7f08000c;
        public static final int ItemStyle=0x7f080013;
        public static final int ItemTextViewStyle=0x7f080015;
        public static final int ListViewStyle=0x7f080008;
        public static final int PopViewAnim=0x7f080010;
        public static final int PopViewItem=0x7f08000f;
        public static final int RightViewStyle=0x7f08000b;
        public static final int TextStyle=0x7f080007;
        public static final int Theme_UMDefault=0x7f080023;
        public static final int Theme_UMDialog=0x7f080022;
        public static final int TopActionBarStyle=0x7f080012;
        public static final int UIStyle=0x7f080006;
        public static final int WrapTextView=0x7f080014;
        public static final int com_sina_weibo_sdk_loginview_default_style=0x7f080002;
        public static final int com_sina_weibo_sdk_loginview_silver_style=0x7f080003;
        public static final int hDividerStyle=0x7f080018;
        public static final int umeng_socialize_action_bar_item_im=0x7f08001b;
        public static final int umeng_socialize_action_bar_item_tv=0x7f08001c;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f08001a;
        public static final int umeng_socialize_dialog_anim_fade=0x7f080020;
        public static final int umeng_socialize_dialog_animations=0x7f08001f;
        public static final int umeng_socialize_popup_dialog=0x7f08001e;
        public static final int umeng_socialize_popup_dialog_anim=0x7f08001d;
        public static final int umeng_socialize_shareboard_animation=0x7f080021;
        public static final int vDividerStyle=0x7f080019;
        public static final int umeng_socialize_divider=0x7f080024;
        public static final int umeng_socialize_list_item=0x7f080025;
        public static final int umeng_socialize_edit_padding=0x7f080026;
    }
    public static final class styleable {
        public static final int[] ListView = {
            0x010100b2, 0x01010129, 0x0101012a, 0x0101022e,
            0x0101022f, 0x010102c2, 0x010102c3
        };
        /** 
         This symbol is the offset where the {@link android.R.attr#divider}
         attribute's value can be found in the {@link #ListView} array.


        */
        public static final int ListView_android_divider = 1;
        /** 
         This symbol is the offset where the {@link android.R.attr#dividerHeight}
         attribute's value can be found in the {@link #ListView} array.


        */
        public static final int ListView_android_dividerHeight = 2;
        /** 
         This symbol is the offset where the {@link android.R.attr#entries}
         attribute's value can be found in the {@link #ListView} array.


        */
        public static final int ListView_android_entries = 0;
        /** 
         This symbol is the offset where the {@link android.R.attr#footerDividersEnabled}
         attribute's value can be found in the {@link #ListView} array.


        */
        public static final int ListView_android_footerDividersEnabled = 4;
        /** 
         This symbol is the offset where the {@link android.R.attr#headerDividersEnabled}
         attribute's value can be found in the {@link #ListView} array.


        */
        public static final int ListView_android_headerDividersEnabled = 3;
        /** 
         This symbol is the offset where the {@link android.R.attr#overScrollFooter}
         attribute's value can be found in the {@link #ListView} array.


        */
        public static final int ListView_android_overScrollFooter = 6;
        /** 
         This symbol is the offset where the {@link android.R.attr#overScrollHeader}
         attribute's value can be found in the {@link #ListView} array.


        */
        public static final int ListView_android_overScrollHeader = 5;
        public static final int[] RoundCornerImageView = {
            0x7f010000, 0x7f010001
        };
        /**
          
    @attr name com.welralor.woniu:roundHeight
        */
        public static final int RoundCornerImageView_roundHeight = 1;
        /**
          
    @attr name com.welralor.woniu:roundWidth
        */
        public static final int RoundCornerImageView_roundWidth = 0;
        /** 
         Attributes that can be used with a TintableImageView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #TintableImageView_tint com.welralor.woniu:tint}</code></td><td></td></tr>
         </table>
         @see #TintableImageView_tint
        */
        public static final int[] TintableImageView = {
            0x7f010002
        };
        /**
          
    @attr name com.welralor.woniu:tint
        */
        public static final int TintableImageView_tint = 0;
        public static final int[] ViewPagerExtensions = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        /**
          
    @attr name com.welralor.woniu:dividerColor
        */
        public static final int ViewPagerExtensions_dividerColor = 7;
        /**
          
    @attr name com.welralor.woniu:dividerDrawable
        */
        public static final int ViewPagerExtensions_dividerDrawable = 10;
        /**
          
    @attr name com.welralor.woniu:dividerMarginBottom
        */
        public static final int ViewPagerExtensions_dividerMarginBottom = 9;
        /**
          
    @attr name com.welralor.woniu:dividerMarginTop
        */
        public static final int ViewPagerExtensions_dividerMarginTop = 8;
        /**
          
    @attr name com.welralor.woniu:fadeOutDelay
        */
        public static final int ViewPagerExtensions_fadeOutDelay = 0;
        /**
          
    @attr name com.welralor.woniu:fadeOutDuration
        */
        public static final int ViewPagerExtensions_fadeOutDuration = 1;
        /**
          
    @attr name com.welralor.woniu:lineColor
        */
        public static final int ViewPagerExtensions_lineColor = 3;
        /**
          
    @attr name com.welralor.woniu:lineColorSelected
        */
        public static final int ViewPagerExtensions_lineColorSelected = 4;
        /**
          
    @attr name com.welralor.woniu:lineHeight
        */
        public static final int ViewPagerExtensions_lineHeight = 5;
        /**
          
    @attr name com.welralor.woniu:lineHeightSelected
        */
        public static final int ViewPagerExtensions_lineHeightSelected = 6;
        /**
          
    @attr name com.welralor.woniu:outsideOffset
        */
        public static final int ViewPagerExtensions_outsideOffset = 11;
        /**
          
    @attr name com.welralor.woniu:textColorSelected
        */
        public static final int ViewPagerExtensions_textColorSelected = 2;
        public static final int[] ZrcAbsListView = {
            0x010100fb, 0x010100fc, 0x010100fd, 0x010100fe,
            0x01010100, 0x01010101, 0x0101012b, 0x01010231
        };
        /** 
         This symbol is the offset where the {@link android.R.attr#cacheColorHint}
         attribute's value can be found in the {@link #ZrcAbsListView} array.


        */
        public static final int ZrcAbsListView_android_cacheColorHint = 5;
        /** 
         This symbol is the offset where the {@link android.R.attr#choiceMode}
         attribute's value can be found in the {@link #ZrcAbsListView} array.


        */
        public static final int ZrcAbsListView_android_choiceMode = 6;
        /** 
         This symbol is the offset where the {@link android.R.attr#drawSelectorOnTop}
         attribute's value can be found in the {@link #ZrcAbsListView} array.


        */
        public static final int ZrcAbsListView_android_drawSelectorOnTop = 1;
        /** 
         This symbol is the offset where the {@link android.R.attr#listSelector}
         attribute's value can be found in the {@link #ZrcAbsListView} array.


        */
        public static final int ZrcAbsListView_android_listSelector = 0;
        /** 
         This symbol is the offset where the {@link android.R.attr#scrollingCache}
         attribute's value can be found in the {@link #ZrcAbsListView} array.


        */
        public static final int ZrcAbsListView_android_scrollingCache = 3;
        /** 
         This symbol is the offset where the {@link android.R.attr#smoothScrollbar}
         attribute's value can be found in the {@link #ZrcAbsListView} array.


        */
        public static final int ZrcAbsListView_android_smoothScrollbar = 7;
        /** 
         This symbol is the offset where the {@link android.R.attr#stackFromBottom}
         attribute's value can be found in the {@link #ZrcAbsListView} array.


        */
        public static final int ZrcAbsListView_android_stackFromBottom = 2;
        /** 
         This symbol is the offset where the {@link android.R.attr#transcriptMode}
         attribute's value can be found in the {@link #ZrcAbsListView} array.


        */
        public static final int ZrcAbsListView_android_transcriptMode = 4;
    };
    public static final class xml {
        public static final int citys=0x7f050000;
    }
}
