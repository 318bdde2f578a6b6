package com.norrorix.album.store;

public final class R {

    public static final class anim {

        public static final int change_in = 0x7f040000;

        public static final int change_out = 0x7f040001;

        public static final int cycle = 0x7f040002;

        public static final int in_from_left = 0x7f040003;

        public static final int jm_display__zoom_in = 0x7f040004;

        public static final int jm_display__zoom_out = 0x7f040005;

        public static final int mycomic_editable_shake_anim = 0x7f040006;

        public static final int out_from_right = 0x7f040007;

        public static final int push_left_in = 0x7f040008;

        public static final int push_left_out = 0x7f040009;

        public static final int push_right_in = 0x7f04000a;

        public static final int push_right_out = 0x7f04000b;

        public static final int rotate_right_45 = 0x7f04000c;

        public static final int slide_in_from_bottom = 0x7f04000d;

        public static final int slide_in_from_top = 0x7f04000e;

        public static final int slide_out_to_bottom = 0x7f04000f;

        public static final int slide_out_to_top = 0x7f040010;

        public static final int startimage = 0x7f040011;

        public static final int umeng_socialize_fade_in = 0x7f040012;

        public static final int umeng_socialize_fade_out = 0x7f040013;

        public static final int umeng_socialize_shareboard_animation_in = 0x7f040014;

        public static final int umeng_socialize_shareboard_animation_out = 0x7f040015;

        public static final int umeng_socialize_slide_in_from_bottom = 0x7f040016;

        public static final int umeng_socialize_slide_out_from_bottom = 0x7f040017;
    }

    public static final class array {

        public static final int select_dialog_items = 0x7f090000;

        public static final int select_feed_icons = 0x7f090001;
    }

    public static final class attr {

        public static final int border_color = 0x7f01001c;

        public static final int border_width = 0x7f01001b;

        public static final int center_color = 0x7f010018;

        public static final int center_wight = 0x7f010019;

        public static final int lineSpacingExtra = 0x7f010023;

        public static final int max = 0x7f010015;

        public static final int paint_color = 0x7f010017;

        public static final int paint_width = 0x7f010016;

        public static final int progress = 0x7f01001a;

        public static final int ptrAdapterViewBackground = 0x7f010010;

        public static final int ptrAnimationStyle = 0x7f01000c;

        public static final int ptrDrawable = 0x7f010006;

        public static final int ptrDrawableBottom = 0x7f010012;

        public static final int ptrDrawableEnd = 0x7f010008;

        public static final int ptrDrawableStart = 0x7f010007;

        public static final int ptrDrawableTop = 0x7f010011;

        public static final int ptrHeaderBackground = 0x7f010001;

        public static final int ptrHeaderSubTextColor = 0x7f010003;

        public static final int ptrHeaderTextAppearance = 0x7f01000a;

        public static final int ptrHeaderTextColor = 0x7f010002;

        public static final int ptrListViewExtrasEnabled = 0x7f01000e;

        public static final int ptrMode = 0x7f010004;

        public static final int ptrOverScroll = 0x7f010009;

        public static final int ptrRefreshableViewBackground = 0x7f010000;

        public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;

        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;

        public static final int ptrShowIndicator = 0x7f010005;

        public static final int ptrSubHeaderTextAppearance = 0x7f01000b;

        public static final int roundHeight = 0x7f01001e;

        public static final int roundWidth = 0x7f01001d;

        public static final int textColor = 0x7f010022;

        public static final int textOff = 0x7f010014;

        public static final int textOn = 0x7f010013;

        public static final int textSize = 0x7f010021;

        public static final int textwidth = 0x7f01001f;

        public static final int typeface = 0x7f010020;
    }

    public static final class color {

        public static final int black = 0x7f0a0002;

        public static final int classname_color = 0x7f0a0016;

        public static final int clickcolor = 0x7f0a000c;

        public static final int colorgmy = 0x7f0a000a;

        public static final int colorgray = 0x7f0a0009;

        public static final int commentusername = 0x7f0a0017;

        public static final int diybg = 0x7f0a0014;

        public static final int diytitle = 0x7f0a0013;

        public static final int gray_xine = 0x7f0a0015;

        public static final int jm_color_blue = 0x7f0a0005;

        public static final int jm_color_orange = 0x7f0a0006;

        public static final int jm_round_frame_color = 0x7f0a0008;

        public static final int jm_setting_bg = 0x7f0a0007;

        public static final int login_text_color = 0x7f0a0011;

        public static final int main_bg_color = 0x7f0a0003;

        public static final int my_color = 0x7f0a0012;

        public static final int nicheng = 0x7f0a000f;

        public static final int off_text = 0x7f0a000e;

        public static final int on_text = 0x7f0a000d;

        public static final int quanzi = 0x7f0a000b;

        public static final int selector = 0x7f0a0000;

        public static final int text_color_black = 0x7f0a0004;

        public static final int touming = 0x7f0a0018;

        public static final int transparent_color = 0x7f0a0010;

        public static final int white = 0x7f0a0001;
    }

    public static final class dimen {

        public static final int bottom_tab_padding_drawable = 0x7f070005;

        public static final int bottom_tab_padding_up = 0x7f070006;

        public static final int header_footer_left_right_padding = 0x7f070003;

        public static final int header_footer_top_bottom_padding = 0x7f070004;

        public static final int home_recommend_btn_width = 0x7f070009;

        public static final int indicator_corner_radius = 0x7f070001;

        public static final int indicator_internal_padding = 0x7f070002;

        public static final int indicator_right_padding = 0x7f070000;

        public static final int jm_back_text_size = 0x7f07000d;

        public static final int jm_novelette_title_width = 0x7f07000b;

        public static final int jm_serial_title_width = 0x7f07000a;

        public static final int jm_title_text_size = 0x7f07000c;

        public static final int main_bottom_tab_font_size = 0x7f070007;

        public static final int menu_tab_font_size = 0x7f070008;
    }

    public static final class drawable {

        public static final int a = 0x7f020000;

        public static final int ab_bottom_solid_pps = 0x7f020001;

        public static final int abc_ic_cab_done_holo_light = 0x7f020002;

        public static final int addconcern = 0x7f020003;

        public static final int addfriend = 0x7f020004;

        public static final int addqq = 0x7f020005;

        public static final int allsetting = 0x7f020006;

        public static final int b = 0x7f020007;

        public static final int back_step = 0x7f020008;

        public static final int btn_topbar_homoe_a = 0x7f020009;

        public static final int cancel = 0x7f02000a;

        public static final int cancel_click = 0x7f02000b;

        public static final int cancel_concern = 0x7f02000c;

        public static final int cancel_pressed = 0x7f02000d;

        public static final int chatfrom_bg = 0x7f02000e;

        public static final int chatfrom_bg_focused = 0x7f02000f;

        public static final int chatfrom_bg_normal = 0x7f020010;

        public static final int chatfrom_bg_pressed = 0x7f020011;

        public static final int chatto_bg = 0x7f020012;

        public static final int chatto_bg_focused = 0x7f020013;

        public static final int chatto_bg_normal = 0x7f020014;

        public static final int chatto_bg_pressed = 0x7f020015;

        public static final int checkbox = 0x7f020016;

        public static final int checkbox_selector = 0x7f020017;

        public static final int circleradiobutton = 0x7f020018;

        public static final int comment = 0x7f020019;

        public static final int comment_btn_normal = 0x7f02001a;

        public static final int comment_btn_selected = 0x7f02001b;

        public static final int common_ic_none = 0x7f02001c;

        public static final int concern_bg = 0x7f02001d;

        public static final int default_ptr_flip = 0x7f02001e;

        public static final int default_ptr_rotate = 0x7f02001f;

        public static final int detail = 0x7f020020;

        public static final int detail_downloading_icon_site = 0x7f020021;

        public static final int dialog = 0x7f020022;

        public static final int diybg = 0x7f020023;

        public static final int edittext1 = 0x7f020024;

        public static final int fensi = 0x7f020025;

        public static final int flower_btn_normal = 0x7f020026;

        public static final int flower_btn_selected = 0x7f020027;

        public static final int friends_sends_pictures_no = 0x7f020028;

        public static final int friends_sends_pictures_select_icon_selected = 0x7f020029;

        public static final int friends_sends_pictures_select_icon_unselected = 0x7f02002a;

        public static final int general__progressbar_ring = 0x7f02002b;

        public static final int gray = 0x7f02002c;

        public static final int guanzhu = 0x7f02002d;

        public static final int has_addfriend = 0x7f02002e;

        public static final int home_category_title_bg = 0x7f02002f;

        public static final int home_category_title_bg_pressed = 0x7f020030;

        public static final int home_page__line_bg = 0x7f020031;

        public static final int home_page__line_vertical_bg = 0x7f020032;

        public static final int home_page__menu_options_bg = 0x7f020033;

        public static final int home_page__menu_options_bgg = 0x7f020034;

        public static final int home_page__menu_options_bggg = 0x7f020035;

        public static final int home_page__menu_options_bxg = 0x7f020036;

        public static final int home_seach_cancel_icon = 0x7f020037;

        public static final int home_seach_edit_bg = 0x7f020038;

        public static final int home_seach_icon = 0x7f020039;

        public static final int home_title = 0x7f02003a;

        public static final int ic_action_search = 0x7f02003b;

        public static final int ic_logo = 0x7f02003c;

        public static final int ic_title_more = 0x7f02003d;

        public static final int icon_appwx_logo = 0x7f02003e;

        public static final int icon_info_unlogin = 0x7f02003f;

        public static final int icon_top_edit = 0x7f020040;

        public static final int icon_top_edit_gray = 0x7f020041;

        public static final int ideal = 0x7f020042;

        public static final int imageview = 0x7f020043;

        public static final int indicator_arrow = 0x7f020044;

        public static final int indicator_bg_bottom = 0x7f020045;

        public static final int indicator_bg_top = 0x7f020046;

        public static final int itunes = 0x7f020047;

        public static final int jm_checkmark_icon = 0x7f020048;

        public static final int jm_comic__operate_btn_bg = 0x7f020049;

        public static final int jm_comic__operate_btn_bg_normal = 0x7f02004a;

        public static final int jm_comic__operate_btn_bg_selected = 0x7f02004b;

        public static final int jm_display_close = 0x7f02004c;

        public static final int jm_display_close_normal = 0x7f02004d;

        public static final int jm_display_close_selected = 0x7f02004e;

        public static final int jm_display_comment = 0x7f02004f;

        public static final int jm_display_flower = 0x7f020050;

        public static final int jm_display_share = 0x7f020051;

        public static final int jm_download_pause_img = 0x7f020052;

        public static final int jm_icon_delete = 0x7f020053;

        public static final int jm_image_bg_default = 0x7f020054;

        public static final int jm_new_img = 0x7f020055;

        public static final int jm_normal_selecto_text = 0x7f020056;

        public static final int jm_normal_selecto_zantext = 0x7f020057;

        public static final int jm_normal_selector = 0x7f020058;

        public static final int jm_normal_selector_comment = 0x7f020059;

        public static final int jm_normal_selector_mvlayout = 0x7f02005a;

        public static final int jm_normal_selector_mymyusernametext = 0x7f02005b;

        public static final int jm_normal_selector_myusernametext = 0x7f02005c;

        public static final int jm_textview_color_selector = 0x7f02005d;

        public static final int kuang = 0x7f02005e;

        public static final int kuang_checked = 0x7f02005f;

        public static final int layout_bg1 = 0x7f020060;

        public static final int layout_click = 0x7f020061;

        public static final int left_scale = 0x7f020062;

        public static final int loading1 = 0x7f020063;

        public static final int loading2 = 0x7f020064;

        public static final int loading3 = 0x7f020065;

        public static final int loading4 = 0x7f020066;

        public static final int loading5 = 0x7f020067;

        public static final int loading6 = 0x7f020068;

        public static final int main_menu__diy_icon_normal = 0x7f020069;

        public static final int main_menu__diy_icon_selected = 0x7f02006a;

        public static final int main_menu__free_icon = 0x7f02006b;

        public static final int main_menu__free_icon_normal = 0x7f02006c;

        public static final int main_menu__free_icon_selected = 0x7f02006d;

        public static final int main_menu__group_icon_normal = 0x7f02006e;

        public static final int main_menu__group_icon_selected = 0x7f02006f;

        public static final int main_menu__groups_icon = 0x7f020070;

        public static final int main_menu__home_icon = 0x7f020071;

        public static final int main_menu__home_icon_normal = 0x7f020072;

        public static final int main_menu__home_icon_selected = 0x7f020073;

        public static final int main_menu__mycomic_icon = 0x7f020074;

        public static final int main_menu__mycomic_icon_normal = 0x7f020075;

        public static final int main_menu__mycomic_icon_selected = 0x7f020076;

        public static final int main_menu__serial_icon = 0x7f020077;

        public static final int main_menu__setting_icon = 0x7f020078;

        public static final int main_menu__setting_normal = 0x7f020079;

        public static final int main_menu__setting_selected = 0x7f02007a;

        public static final int main_menu__textview_color_selector = 0x7f02007b;

        public static final int main_tab__bottom_bg = 0x7f02007c;

        public static final int main_tab__menu_bg = 0x7f02007d;

        public static final int main_tab__menu_bg_normal = 0x7f02007e;

        public static final int main_tab__menu_bg_selected = 0x7f02007f;

        public static final int menu__corner_round_left = 0x7f020080;

        public static final int menu__corner_round_left_normal = 0x7f020081;

        public static final int menu__corner_round_left_selected = 0x7f020082;

        public static final int menu__corner_round_right = 0x7f020083;

        public static final int menu__corner_round_right_normal = 0x7f020084;

        public static final int menu__corner_round_right_selected = 0x7f020085;

        public static final int menu__rect_bg = 0x7f020086;

        public static final int menu__rect_bg2 = 0x7f020087;

        public static final int menu__rect_bg_normal = 0x7f020088;

        public static final int menu__rect_bg_selected = 0x7f020089;

        public static final int mm_title_back_focused = 0x7f02008a;

        public static final int mm_title_back_normal = 0x7f02008b;

        public static final int mm_title_back_pressed = 0x7f02008c;

        public static final int mm_title_functionframe_line = 0x7f02008d;

        public static final int mmtitle_bg = 0x7f02008e;

        public static final int muisic = 0x7f02008f;

        public static final int musiccancel = 0x7f020090;

        public static final int musiccancel_click = 0x7f020091;

        public static final int musiccancle_pressed = 0x7f020092;

        public static final int musicnext = 0x7f020093;

        public static final int musicnext_click = 0x7f020094;

        public static final int musicnext_pressed = 0x7f020095;

        public static final int mv = 0x7f020096;

        public static final int my = 0x7f020097;

        public static final int my2 = 0x7f020098;

        public static final int my_photo = 0x7f020099;

        public static final int myaddconcern = 0x7f02009a;

        public static final int mycenter_settings_checkbox_selected = 0x7f02009b;

        public static final int mycenter_settings_checkbox_unselected = 0x7f02009c;

        public static final int mycomic__bsserial_cloud_icon = 0x7f02009d;

        public static final int mycomic__new_num_bg = 0x7f02009e;

        public static final int mycomic__new_prompt_bg = 0x7f02009f;

        public static final int myconcern = 0x7f0200a0;

        public static final int mydiycancle_zan = 0x7f0200a1;

        public static final int myfeni = 0x7f0200a2;

        public static final int myfriend = 0x7f0200a3;

        public static final int myinfo_back = 0x7f0200a4;

        public static final int myinfo_background = 0x7f0200a5;

        public static final int myself_haszan = 0x7f0200a6;

        public static final int mysetting = 0x7f0200a7;

        public static final int mysetting1 = 0x7f0200a8;

        public static final int mysetting2 = 0x7f0200a9;

        public static final int mysetting3 = 0x7f0200aa;

        public static final int myshare = 0x7f0200ab;

        public static final int myshares = 0x7f0200ac;

        public static final int namezan = 0x7f0200ad;

        public static final int new_comment = 0x7f0200ae;

        public static final int new_pra = 0x7f0200af;

        public static final int new_server = 0x7f0200b0;

        public static final int new_tishi = 0x7f0200b1;

        public static final int newfensi = 0x7f0200b2;

        public static final int newfriend = 0x7f0200b3;

        public static final int newmessage = 0x7f0200b4;

        public static final int next = 0x7f0200b5;

        public static final int next_step = 0x7f0200b6;

        public static final int nextbutton_click = 0x7f0200b7;

        public static final int noopen = 0x7f0200b8;

        public static final int normal_head_photo = 0x7f0200b9;

        public static final int otheruser_background = 0x7f0200ba;

        public static final int pengyou = 0x7f0200bb;

        public static final int play_btn_site = 0x7f0200bc;

        public static final int point = 0x7f0200bd;

        public static final int point_detail = 0x7f0200be;

        public static final int point_detail_pressed = 0x7f0200bf;

        public static final int pointcancel = 0x7f0200c0;

        public static final int pointcancel_pressed = 0x7f0200c1;

        public static final int pointcancels = 0x7f0200c2;

        public static final int pointdetails = 0x7f0200c3;

        public static final int pointstart = 0x7f0200c4;

        public static final int pointstart_pressed = 0x7f0200c5;

        public static final int pointstarts = 0x7f0200c6;

        public static final int pointtishi = 0x7f0200c7;

        public static final int pointtishi_pressed = 0x7f0200c8;

        public static final int pop_list = 0x7f0200c9;

        public static final int progress_large_loading = 0x7f0200ca;

        public static final int qq = 0x7f0200cb;

        public static final int qq_share = 0x7f0200cc;

        public static final int quanzi_bg = 0x7f0200cd;

        public static final int radiobutton = 0x7f0200ce;

        public static final int recordshare = 0x7f0200cf;

        public static final int recordshare_selected = 0x7f0200d0;

        public static final int reload = 0x7f0200d1;

        public static final int right_scale = 0x7f0200d2;

        public static final int save = 0x7f0200d3;

        public static final int search_btn_selector = 0x7f0200d4;

        public static final int search_button = 0x7f0200d5;

        public static final int search_button_pressed = 0x7f0200d6;

        public static final int selector_btn_back = 0x7f0200d7;

        public static final int serial__collect_btn_bg = 0x7f0200d8;

        public static final int serial__share_btn_bg = 0x7f0200d9;

        public static final int serial__try_read_btn_bg = 0x7f0200da;

        public static final int serial_item_comic_name_bg = 0x7f0200db;

        public static final int setting__corner_round_bottom = 0x7f0200dc;

        public static final int setting__corner_round_bottom_normal = 0x7f0200dd;

        public static final int setting__corner_round_bottom_selected = 0x7f0200de;

        public static final int setting__corner_round_middle = 0x7f0200df;

        public static final int setting__corner_round_middle_normal = 0x7f0200e0;

        public static final int setting__corner_round_middle_selected = 0x7f0200e1;

        public static final int setting__corner_round_top = 0x7f0200e2;

        public static final int setting__corner_round_top_normal = 0x7f0200e3;

        public static final int setting__corner_round_top_selected = 0x7f0200e4;

        public static final int setting_jmlogin__cancel_bg = 0x7f0200e5;

        public static final int setting_jmlogin__login_bg = 0x7f0200e6;

        public static final int setting_marquee_round_not_selected = 0x7f0200e7;

        public static final int setting_marquee_round_selected = 0x7f0200e8;

        public static final int setting_page__back_icon = 0x7f0200e9;

        public static final int setting_page__close_icon = 0x7f0200ea;

        public static final int setting_page__direction_indicator_icon = 0x7f0200eb;

        public static final int setting_page__diy_normal = 0x7f0200ec;

        public static final int setting_page__login_bg = 0x7f0200ed;

        public static final int setting_page__login_normal = 0x7f0200ee;

        public static final int setting_page__login_selected = 0x7f0200ef;

        public static final int setting_page__round_warn = 0x7f0200f0;

        public static final int share_other = 0x7f0200f1;

        public static final int share_weixin_time_line_icon = 0x7f0200f2;

        public static final int shareclose_click = 0x7f0200f3;

        public static final int shpae = 0x7f0200f4;

        public static final int spinner = 0x7f0200f5;

        public static final int star = 0x7f0200f6;

        public static final int start_image = 0x7f0200f7;

        public static final int switch_btn_bg = 0x7f0200f8;

        public static final int switch_btn_off_bg = 0x7f0200f9;

        public static final int switch_btn_on_bg = 0x7f0200fa;

        public static final int switch_btn_toggle = 0x7f0200fb;

        public static final int tab_detail_send_background = 0x7f0200fc;

        public static final int take_photo_icon = 0x7f0200fd;

        public static final int title_list_selector = 0x7f0200fe;

        public static final int umeng_update_close_bg_normal = 0x7f0200ff;

        public static final int umeng_update_close_bg_tap = 0x7f020100;

        public static final int updatediy = 0x7f020101;

        public static final int updatediy_click = 0x7f020102;

        public static final int updatediy_pressed = 0x7f020103;

        public static final int upload = 0x7f020104;

        public static final int upload_click = 0x7f020105;

        public static final int upload_pressed = 0x7f020106;

        public static final int waitfriend = 0x7f020107;

        public static final int xianghuconcern = 0x7f020108;

        public static final int zan = 0x7f020109;

        public static final int zan_pressed = 0x7f02010a;
    }

    public static final class id {

        public static final int about_layout = 0x7f0600f3;

        public static final int about_webView = 0x7f0600f4;

        public static final int ad_pager = 0x7f060138;

        public static final int ad_view = 0x7f060137;

        public static final int addconcern = 0x7f06015e;

        public static final int address_content = 0x7f06005a;

        public static final int addresslayout = 0x7f060059;

        public static final int after_text = 0x7f060163;

        public static final int all_item_layout = 0x7f060015;

        public static final int allview = 0x7f060052;

        public static final int author_layout = 0x7f060176;

        public static final int author_text = 0x7f060178;

        public static final int author_title = 0x7f060177;

        public static final int back_icon = 0x7f060124;

        public static final int back_textView = 0x7f060125;

        public static final int back_view = 0x7f060123;

        public static final int bianji_btn = 0x7f06010d;

        public static final int birthday_content = 0x7f06009c;

        public static final int birthday_edittext = 0x7f06005d;

        public static final int birthdaylayout = 0x7f06009b;

        public static final int both = 0x7f060003;

        public static final int bottomeditext = 0x7f0600b2;

        public static final int bottomlayout = 0x7f0600a8;

        public static final int bt = 0x7f060155;

        public static final int bt1 = 0x7f060104;

        public static final int bt2 = 0x7f060154;

        public static final int btnlayout = 0x7f0600ac;

        public static final int button1 = 0x7f0600b5;

        public static final int button2 = 0x7f0600b6;

        public static final int buttonlayout = 0x7f0600cb;

        public static final int cancel_btn = 0x7f0600e5;

        public static final int cancleconcern = 0x7f06015f;

        public static final int cancleconcernbtn = 0x7f060096;

        public static final int categories_btn = 0x7f060152;

        public static final int cc = 0x7f060185;

        public static final int chapter_gridView = 0x7f0601a0;

        public static final int chapter_name = 0x7f060133;

        public static final int check_box = 0x7f060121;

        public static final int check_version_textView = 0x7f0600f1;

        public static final int child_image = 0x7f0600aa;

        public static final int child_imgchoose = 0x7f060028;

        public static final int choose_image = 0x7f06001a;

        public static final int choose_imageView = 0x7f0600b9;

        public static final int choose_view = 0x7f06016a;

        public static final int circlelayout = 0x7f0600d1;

        public static final int clear_cache_textView = 0x7f0600ef;

        public static final int closebtn = 0x7f0600d0;

        public static final int comic_listView = 0x7f060189;

        public static final int comic_name = 0x7f060134;

        public static final int comic_name_textView = 0x7f06016f;

        public static final int comment_button = 0x7f060025;

        public static final int comment_content = 0x7f06011d;

        public static final int comment_edittext = 0x7f060024;

        public static final int comment_layout = 0x7f06002d;

        public static final int comment_listView = 0x7f060171;

        public static final int comment_time = 0x7f06011c;

        public static final int comment_username = 0x7f06011b;

        public static final int commentcounttext = 0x7f060117;

        public static final int commentuernametext = 0x7f0600fd;

        public static final int concern_count = 0x7f060094;

        public static final int concern_listView = 0x7f060082;

        public static final int concern_textview = 0x7f060093;

        public static final int concernlayout = 0x7f060092;

        public static final int concernview = 0x7f06004d;

        public static final int confirm_editText = 0x7f0600eb;

        public static final int contact_edittext = 0x7f060031;

        public static final int container_viewPager = 0x7f060023;

        public static final int content_scrollView = 0x7f060135;

        public static final int content_textView = 0x7f0600f8;

        public static final int cover_image = 0x7f060027;

        public static final int cover_imageView = 0x7f0600f6;

        public static final int cover_view_id = 0x7f060026;

        public static final int delete_btn = 0x7f06010e;

        public static final int delete_icon = 0x7f06012b;

        public static final int delete_iconview = 0x7f06012a;

        public static final int delete_imageView = 0x7f06015a;

        public static final int deletecheck = 0x7f060195;

        public static final int detail_comment_layout = 0x7f0600cc;

        public static final int detailbtn = 0x7f0600ab;

        public static final int direction_image = 0x7f060188;

        public static final int disabled = 0x7f060000;

        public static final int diy_btn = 0x7f060151;

        public static final int diy_imageView = 0x7f06011e;

        public static final int diy_intro_textView = 0x7f060120;

        public static final int diy_title_textView = 0x7f06011f;

        public static final int diytitle = 0x7f0600c8;

        public static final int editView = 0x7f060170;

        public static final int edit_btn = 0x7f060129;

        public static final int editlayout = 0x7f060108;

        public static final int email_content = 0x7f06009d;

        public static final int email_edittext = 0x7f06005e;

        public static final int emptyImage = 0x7f060055;

        public static final int emptytext = 0x7f060056;

        public static final int emptyview = 0x7f060054;

        public static final int export_btn = 0x7f06010c;

        public static final int fan_text = 0x7f060180;

        public static final int fan_title = 0x7f06017f;

        public static final int fcname_text = 0x7f060111;

        public static final int fensi_count = 0x7f06008e;

        public static final int fensi_textview = 0x7f06008d;

        public static final int fensiimageview = 0x7f060039;

        public static final int fensilayout = 0x7f06008c;

        public static final int fensiquanview = 0x7f060038;

        public static final int fensitext_textView = 0x7f060050;

        public static final int fensitishi = 0x7f060072;

        public static final int fensiview = 0x7f06004f;

        public static final int fl_inner = 0x7f060198;

        public static final int flip = 0x7f060008;

        public static final int follow_radioButton = 0x7f060020;

        public static final int footerlayout = 0x7f060118;

        public static final int footerview = 0x7f0600db;

        public static final int framelayout = 0x7f0600a9;

        public static final int free_radioButton = 0x7f060032;

        public static final int friend_count = 0x7f060091;

        public static final int friend_textview = 0x7f060090;

        public static final int friendimageview = 0x7f060035;

        public static final int friendlayout = 0x7f06008f;

        public static final int friendssview = 0x7f06004b;

        public static final int friendview = 0x7f060034;

        public static final int gerenxingjiimageview = 0x7f06003b;

        public static final int gerenxingjiview = 0x7f06003a;

        public static final int go_clearlogin_btn = 0x7f0600e8;

        public static final int go_registration_btn = 0x7f0600e7;

        public static final int gridView = 0x7f06002c;

        public static final int gridview = 0x7f060009;

        public static final int group_count = 0x7f0600e2;

        public static final int group_image = 0x7f0600df;

        public static final int group_title = 0x7f0600e1;

        public static final int groups_btn = 0x7f060150;

        public static final int guanzhuimageview = 0x7f060037;

        public static final int guanzhuquanview = 0x7f060036;

        public static final int guanzhutext_textView = 0x7f06004e;

        public static final int guess = 0x7f060044;

        public static final int guessview = 0x7f060043;

        public static final int haoyoutext_textView = 0x7f06004c;

        public static final int has_choose = 0x7f060127;

        public static final int has_chooseview = 0x7f060126;

        public static final int hasaddfriendbtn = 0x7f06015d;

        public static final int haschooselayout = 0x7f0600b0;

        public static final int haschooseprovincetext = 0x7f0600b1;

        public static final int hasuid_textview = 0x7f06006a;

        public static final int head_photo_imageView = 0x7f060062;

        public static final int head_photoview = 0x7f060060;

        public static final int head_title = 0x7f06014c;

        public static final int headtopview = 0x7f060175;

        public static final int headview = 0x7f060122;

        public static final int hengtiao = 0x7f060109;

        public static final int home_btn = 0x7f06014f;

        public static final int home_title_view = 0x7f06014a;

        public static final int home_view = 0x7f060167;

        public static final int hot_radioButton = 0x7f060021;

        public static final int idea_edittext = 0x7f060030;

        public static final int idea_text = 0x7f06016c;

        public static final int idea_view = 0x7f06016b;

        public static final int image = 0x7f0600d9;

        public static final int image1 = 0x7f06006c;

        public static final int image2 = 0x7f060070;

        public static final int image3 = 0x7f060074;

        public static final int image4 = 0x7f060078;

        public static final int image6 = 0x7f06007c;

        public static final int intro_text = 0x7f06010f;

        public static final int introduction = 0x7f0600ca;

        public static final int isfcnamelayout = 0x7f0601a4;

        public static final int isselflayout = 0x7f0601a6;

        public static final int item_layout = 0x7f060016;

        public static final int items_layout = 0x7f0600fc;

        public static final int iv_userhead = 0x7f0600c0;

        public static final int jiantou = 0x7f0600e0;

        public static final int labelname = 0x7f0600bc;

        public static final int labelnamebtn = 0x7f0600bd;

        public static final int lay = 0x7f060011;

        public static final int lay111 = 0x7f0600fe;

        public static final int lay2 = 0x7f060100;

        public static final int lay3 = 0x7f060102;

        public static final int lay4 = 0x7f060106;

        public static final int layout = 0x7f06001c;

        public static final int lays = 0x7f060190;

        public static final int left_sacle = 0x7f060029;

        public static final int limit_free_content = 0x7f060144;

        public static final int listView = 0x7f06002f;

        public static final int listview = 0x7f0600b3;

        public static final int ll = 0x7f0600cd;

        public static final int loadImage = 0x7f060080;

        public static final int load_more_textView = 0x7f0600dc;

        public static final int load_progressBar = 0x7f0600de;

        public static final int load_view = 0x7f06007f;

        public static final int loading_layout = 0x7f0600dd;

        public static final int login_btn = 0x7f0600e6;

        public static final int loginlayout = 0x7f0600ed;

        public static final int main_listView = 0x7f0600a6;

        public static final int main_tab = 0x7f06014e;

        public static final int manualOnly = 0x7f060004;

        public static final int menu_layout = 0x7f060083;

        public static final int menu_radioGroup = 0x7f060182;

        public static final int message = 0x7f0600cf;

        public static final int message_textView = 0x7f060162;

        public static final int messages = 0x7f060194;

        public static final int mobile_content = 0x7f0600a1;

        public static final int mobileemaillayout = 0x7f0600a0;

        public static final int monospace = 0x7f06000f;

        public static final int more_app = 0x7f0600f0;

        public static final int more_image = 0x7f0600bb;

        public static final int more_ranknew_textview = 0x7f060143;

        public static final int more_recommend_textview = 0x7f06013b;

        public static final int more_sing_textview = 0x7f060147;

        public static final int more_update_textview = 0x7f06013f;

        public static final int msgtitle = 0x7f0600c3;

        public static final int music_from_textView = 0x7f060019;

        public static final int music_imageView = 0x7f060017;

        public static final int music_name_textView = 0x7f060018;

        public static final int music_text = 0x7f060110;

        public static final int music_textView = 0x7f060101;

        public static final int music_title = 0x7f06017a;

        public static final int musicbtn = 0x7f0601a5;

        public static final int musiclistView = 0x7f060014;

        public static final int musicname_edittext = 0x7f0601a8;

        public static final int mv_comment_btn = 0x7f060183;

        public static final int mv_count = 0x7f06008b;

        public static final int mv_textview = 0x7f06008a;

        public static final int mv_tuijian_btn = 0x7f060184;

        public static final int mvtext_textView = 0x7f06004a;

        public static final int mvview = 0x7f060049;

        public static final int myImage = 0x7f060193;

        public static final int myImagef = 0x7f06019d;

        public static final int myImages = 0x7f06019e;

        public static final int my_listView = 0x7f060051;

        public static final int mycomic_btn = 0x7f060153;

        public static final int mydiy = 0x7f060040;

        public static final int mydiylistView = 0x7f060053;

        public static final int mydiyview = 0x7f06003f;

        public static final int myfensiconcern = 0x7f060160;

        public static final int myfensipull_listView = 0x7f060057;

        public static final int myguess = 0x7f060045;

        public static final int myideal = 0x7f060042;

        public static final int myidealview = 0x7f060041;

        public static final int mypralayout = 0x7f060077;

        public static final int myqq = 0x7f06003d;

        public static final int myqqinfo = 0x7f06003c;

        public static final int myquanzi_view = 0x7f060168;

        public static final int myserverlayout = 0x7f06007b;

        public static final int mytishi = 0x7f06003e;

        public static final int name = 0x7f0600f9;

        public static final int name_editText = 0x7f0600ea;

        public static final int newNum_textView = 0x7f060159;

        public static final int new_gridView = 0x7f060141;

        public static final int new_radioButton = 0x7f06001f;

        public static final int new_update_content = 0x7f060140;

        public static final int new_update_title = 0x7f06013e;

        public static final int newfensi = 0x7f06006f;

        public static final int newfensi_content = 0x7f060071;

        public static final int newfriend_content = 0x7f06006d;

        public static final int newfriendview = 0x7f06006b;

        public static final int newsms = 0x7f060073;

        public static final int newsms_content = 0x7f060075;

        public static final int next_buttonF = 0x7f060012;

        public static final int next_diybtn = 0x7f06002b;

        public static final int nextbtn = 0x7f0600af;

        public static final int nicehnglayout = 0x7f0600a2;

        public static final int nicheng_content = 0x7f0600a3;

        public static final int nicheng_edittext = 0x7f060064;

        public static final int nicheng_textView = 0x7f0600ff;

        public static final int nogreen_btn = 0x7f060161;

        public static final int noopenbtn = 0x7f0600d8;

        public static final int noopenlayout = 0x7f0600d7;

        public static final int normal = 0x7f06000c;

        public static final int number_textView = 0x7f0600f5;

        public static final int ok_delete = 0x7f06012d;

        public static final int ok_deleteview = 0x7f06012c;

        public static final int openbtn = 0x7f0600d6;

        public static final int openlayput = 0x7f0600d5;

        public static final int operView = 0x7f06010b;

        public static final int operate_btn = 0x7f060047;

        public static final int operate_layout = 0x7f0600e4;

        public static final int order_by_follow = 0x7f060086;

        public static final int order_by_hot = 0x7f060087;

        public static final int order_by_time = 0x7f060085;

        public static final int original_layout = 0x7f060179;

        public static final int other_viewPager = 0x7f060088;

        public static final int pengyoutishi = 0x7f06006e;

        public static final int photo_GridView = 0x7f0600a7;

        public static final int please_comment_textView = 0x7f0600f2;

        public static final int pointcanclebtn = 0x7f0600ad;

        public static final int pointstartbtn = 0x7f0600ae;

        public static final int pra_content = 0x7f060079;

        public static final int pralayout = 0x7f060116;

        public static final int pratishi = 0x7f06007a;

        public static final int prompt_image = 0x7f06019f;

        public static final int prompt_layout = 0x7f060139;

        public static final int pullDownFromTop = 0x7f060005;

        public static final int pullFromEnd = 0x7f060002;

        public static final int pullFromStart = 0x7f060001;

        public static final int pullUpFromBottom = 0x7f060006;

        public static final int pull_listView = 0x7f06011a;

        public static final int pull_to_refresh_image = 0x7f060199;

        public static final int pull_to_refresh_progress = 0x7f06019a;

        public static final int pull_to_refresh_sub_text = 0x7f06019c;

        public static final int pull_to_refresh_text = 0x7f06019b;

        public static final int pwd_editText = 0x7f0600e3;

        public static final int qianming_content = 0x7f06009f;

        public static final int qianming_edittext = 0x7f06005f;

        public static final int qianminglayout = 0x7f06009e;

        public static final int qinggan_content = 0x7f060066;

        public static final int qqlistView = 0x7f0600b4;

        public static final int quanzi_btn = 0x7f060169;

        public static final int quxiaofriendbtn = 0x7f060099;

        public static final int radioGroup = 0x7f060084;

        public static final int radiobtconcern = 0x7f0600d3;

        public static final int radiobtfensi = 0x7f0600d4;

        public static final int radiobtfriend = 0x7f0600d2;

        public static final int radiobtno = 0x7f0600c6;

        public static final int radiobtyes = 0x7f0600c5;

        public static final int rank_menu_layout = 0x7f06001d;

        public static final int rank_menu_radioGroup = 0x7f06001e;

        public static final int rank_new_gridView = 0x7f060145;

        public static final int rank_new_title = 0x7f060142;

        public static final int rank_sing_content = 0x7f060148;

        public static final int rank_sing_gridView = 0x7f060149;

        public static final int rank_sing_title = 0x7f060146;

        public static final int rec_content = 0x7f06013c;

        public static final int rec_gridView = 0x7f06013d;

        public static final int recommend_title = 0x7f06013a;

        public static final int recommend_view = 0x7f060136;

        public static final int recommended_listView = 0x7f060173;

        public static final int regist_btn = 0x7f0600ec;

        public static final int rel = 0x7f060061;

        public static final int rel2 = 0x7f06005c;

        public static final int reload_btn = 0x7f060081;

        public static final int resinger_edittext = 0x7f0601ac;

        public static final int resinger_text = 0x7f0601ab;

        public static final int resingerlayout = 0x7f0601aa;

        public static final int restore_buy_btn = 0x7f06015c;

        public static final int right_sacle = 0x7f06002a;

        public static final int rotate = 0x7f060007;

        public static final int sans = 0x7f06000d;

        public static final int savebtn = 0x7f06012f;

        public static final int saveview = 0x7f06012e;

        public static final int scene_cover_imageView = 0x7f0600b8;

        public static final int scene_gridView = 0x7f0600b7;

        public static final int scene_name_textView = 0x7f0600ba;

        public static final int scolid_editText = 0x7f0600e9;

        public static final int scroll = 0x7f06001b;

        public static final int scrollView = 0x7f060107;

        public static final int scrollView1 = 0x7f060058;

        public static final int scrollview = 0x7f06000b;

        public static final int search_btn = 0x7f06014d;

        public static final int search_edit = 0x7f060131;

        public static final int search_image = 0x7f060132;

        public static final int search_listView = 0x7f06018d;

        public static final int search_title_view = 0x7f060130;

        public static final int selectView = 0x7f060192;

        public static final int selfbtn = 0x7f0601a7;

        public static final int serial_cover_imageView = 0x7f060157;

        public static final int serial_gridView = 0x7f06015b;

        public static final int serial_name_textView = 0x7f060048;

        public static final int serial_title_layout = 0x7f06002e;

        public static final int serif = 0x7f06000e;

        public static final int server_content = 0x7f06007d;

        public static final int servertishi = 0x7f06007e;

        public static final int setting_btn = 0x7f06014b;

        public static final int settingdbtnview = 0x7f060156;

        public static final int sex_content = 0x7f060068;

        public static final int sexlayout = 0x7f060067;

        public static final int share_imageView = 0x7f06016e;

        public static final int share_textView = 0x7f06018e;

        public static final int share_view = 0x7f06016d;

        public static final int sharecontent = 0x7f060181;

        public static final int singer_name_textView = 0x7f06018b;

        public static final int singercover_imageView = 0x7f06018a;

        public static final int singername_edittext = 0x7f0601a9;

        public static final int singeryc_name_textView = 0x7f06018c;

        public static final int single_desc = 0x7f060174;

        public static final int smstishi = 0x7f060076;

        public static final int song_text = 0x7f06017d;

        public static final int song_title = 0x7f06017c;

        public static final int spinner_drop_item_text = 0x7f0601a1;

        public static final int spinnerlayout = 0x7f060065;

        public static final int ss = 0x7f0600da;

        public static final int startImage = 0x7f0601a2;

        public static final int start_msg_switch = 0x7f0600ee;

        public static final int status_layout = 0x7f06017e;

        public static final int te = 0x7f060172;

        public static final int textView = 0x7f0600fa;

        public static final int tianjiaconcernbtn = 0x7f060095;

        public static final int tianjiafriendbtn = 0x7f060097;

        public static final int tianjiaqqbtn = 0x7f06009a;

        public static final int time = 0x7f060103;

        public static final int time_textView = 0x7f060187;

        public static final int title = 0x7f0600ce;

        public static final int title_head = 0x7f060010;

        public static final int title_text = 0x7f060128;

        public static final int title_textView = 0x7f0600f7;

        public static final int tv = 0x7f06018f;

        public static final int tv1 = 0x7f0600c4;

        public static final int tv2 = 0x7f0600c7;

        public static final int tv3 = 0x7f0600c9;

        public static final int tv_chatcontent = 0x7f0600c1;

        public static final int tv_sendtime = 0x7f0600bf;

        public static final int tv_username = 0x7f0600c2;

        public static final int type_imageView = 0x7f060158;

        public static final int type_layout = 0x7f06017b;

        public static final int uid_content = 0x7f0600a5;

        public static final int uid_editText = 0x7f060069;

        public static final int uid_layout = 0x7f0600a4;

        public static final int underline_view = 0x7f060022;

        public static final int undview = 0x7f0600fb;

        public static final int upload_btn = 0x7f060166;

        public static final int uploadbtnview = 0x7f060165;

        public static final int user_imageView = 0x7f06010a;

        public static final int user_name_textView = 0x7f060164;

        public static final int user_photo = 0x7f060046;

        public static final int user_top_view = 0x7f060033;

        public static final int username = 0x7f060089;

        public static final int username_textView = 0x7f060186;

        public static final int view = 0x7f0600be;

        public static final int view1 = 0x7f060063;

        public static final int view2 = 0x7f06005b;

        public static final int waitforfriendbtn = 0x7f060098;

        public static final int webview = 0x7f06000a;

        public static final int wenzi = 0x7f060191;

        public static final int wishname = 0x7f060197;

        public static final int workname = 0x7f0601a3;

        public static final int workusername = 0x7f060196;

        public static final int write_musicInfobtn = 0x7f060013;

        public static final int ycname_text = 0x7f060112;

        public static final int zanbt2 = 0x7f060105;

        public static final int zanimageview = 0x7f060115;

        public static final int zanlayout = 0x7f060114;

        public static final int zhaungtai_text = 0x7f060113;

        public static final int zuirepull_listView = 0x7f060119;
    }

    public static final class layout {

        public static final int activity_bmusic = 0x7f030000;

        public static final int activity_bmusic_item = 0x7f030001;

        public static final int activity_category = 0x7f030002;

        public static final int activity_concerncircle = 0x7f030003;

        public static final int activity_cover_choose_item = 0x7f030004;

        public static final int activity_coverphotochoose = 0x7f030005;

        public static final int activity_detail_mydetail_comment = 0x7f030006;

        public static final int activity_detail_mydetail_zan = 0x7f030007;

        public static final int activity_detailpra = 0x7f030008;

        public static final int activity_fensi = 0x7f030009;

        public static final int activity_idea = 0x7f03000a;

        public static final int activity_music_rank = 0x7f03000b;

        public static final int activity_music_rank_detail = 0x7f03000c;

        public static final int activity_my = 0x7f03000d;

        public static final int activity_my_collect = 0x7f03000e;

        public static final int activity_my_top_userinfo = 0x7f03000f;

        public static final int activity_myconcern = 0x7f030010;

        public static final int activity_mydiy = 0x7f030011;

        public static final int activity_myfensi = 0x7f030012;

        public static final int activity_myinformation = 0x7f030013;

        public static final int activity_myinformation_address = 0x7f030014;

        public static final int activity_myinformation_birthday = 0x7f030015;

        public static final int activity_myinformation_email = 0x7f030016;

        public static final int activity_myinformation_gexingqianming = 0x7f030017;

        public static final int activity_myinformation_headphoto = 0x7f030018;

        public static final int activity_myinformation_nicheng = 0x7f030019;

        public static final int activity_myinformation_qinggan = 0x7f03001a;

        public static final int activity_myinformation_sex = 0x7f03001b;

        public static final int activity_myinformation_uid = 0x7f03001c;

        public static final int activity_mymessage = 0x7f03001d;

        public static final int activity_mymessage_newfriend = 0x7f03001e;

        public static final int activity_newcomment = 0x7f03001f;

        public static final int activity_newfriend = 0x7f030020;

        public static final int activity_newnfensi = 0x7f030021;

        public static final int activity_newpra = 0x7f030022;

        public static final int activity_orderby_music = 0x7f030023;

        public static final int activity_otheruser = 0x7f030024;

        public static final int activity_otheruser_top_userinfo = 0x7f030025;

        public static final int activity_otheruserinformation = 0x7f030026;

        public static final int activity_otheruserinformation_address = 0x7f030027;

        public static final int activity_otheruserinformation_birthday = 0x7f030028;

        public static final int activity_otheruserinformation_email = 0x7f030029;

        public static final int activity_otheruserinformation_gexingqianming = 0x7f03002a;

        public static final int activity_otheruserinformation_headphoto = 0x7f03002b;

        public static final int activity_otheruserinformation_molbileemail = 0x7f03002c;

        public static final int activity_otheruserinformation_nicheng = 0x7f03002d;

        public static final int activity_otheruserinformation_qinggan = 0x7f03002e;

        public static final int activity_otheruserinformation_sex = 0x7f03002f;

        public static final int activity_otheruserinformation_uid = 0x7f030030;

        public static final int activity_photo_category = 0x7f030031;

        public static final int activity_photo_show = 0x7f030032;

        public static final int activity_photo_show_item = 0x7f030033;

        public static final int activity_point = 0x7f030034;

        public static final int activity_provice = 0x7f030035;

        public static final int activity_qq = 0x7f030036;

        public static final int activity_qqinfolist = 0x7f030037;

        public static final int activity_recorder = 0x7f030038;

        public static final int activity_scene_show = 0x7f030039;

        public static final int activity_scene_show_item = 0x7f03003a;

        public static final int activity_search = 0x7f03003b;

        public static final int activity_servernotification = 0x7f030095;

        public static final int activity_share = 0x7f03003c;

        public static final int activity_tag_show = 0x7f03003d;

        public static final int activity_tag_show_item = 0x7f03003e;

        public static final int activity_tag_show_label_item = 0x7f03003f;

        public static final int activity_userhomepage = 0x7f030040;

        public static final int activity_view = 0x7f030041;

        public static final int category_classname_textview = 0x7f030042;

        public static final int categoty_listview = 0x7f030043;

        public static final int chatting_item_msg_text_left = 0x7f030044;

        public static final int chatting_item_msg_text_right = 0x7f030045;

        public static final int circle_dialog_item = 0x7f030046;

        public static final int common_comment_edittext = 0x7f030047;

        public static final int dialog_item = 0x7f030048;

        public static final int dialog_itemto = 0x7f030049;

        public static final int dialog_show = 0x7f03004a;

        public static final int display_comment_dialog_item = 0x7f03004b;

        public static final int display_myinfosimple = 0x7f03004c;

        public static final int diyupdate_dialog_item = 0x7f03004d;

        public static final int diyupload_dialog_item = 0x7f03004e;

        public static final int image = 0x7f03004f;

        public static final int jm_listview_load_more_item = 0x7f030050;

        public static final int laout_photo_category_item = 0x7f030051;

        public static final int layout__setting_jmlogin_page = 0x7f030052;

        public static final int layout__setting_jmregist_page = 0x7f030053;

        public static final int layout__setting_page = 0x7f030054;

        public static final int layout_about_page = 0x7f030055;

        public static final int layout_beautiful = 0x7f030056;

        public static final int layout_category_item = 0x7f030057;

        public static final int layout_city_item = 0x7f030058;

        public static final int layout_commentnotification_item = 0x7f030059;

        public static final int layout_commentuserlist_item = 0x7f03005a;

        public static final int layout_concern_item = 0x7f03005b;

        public static final int layout_detail_mydiyinfo_detail = 0x7f03005c;

        public static final int layout_detail_zuirebofang = 0x7f03005d;

        public static final int layout_detail_zuixinfabu = 0x7f03005e;

        public static final int layout_diy_comment_item = 0x7f03005f;

        public static final int layout_diy_item = 0x7f030060;

        public static final int layout_diy_page_head = 0x7f030061;

        public static final int layout_groupsearch_page = 0x7f030062;

        public static final int layout_home_grid_item = 0x7f030063;

        public static final int layout_home_more_page = 0x7f030064;

        public static final int layout_home_page = 0x7f030065;

        public static final int layout_home_page_head = 0x7f030066;

        public static final int layout_load_page_view = 0x7f030067;

        public static final int layout_main = 0x7f030068;

        public static final int layout_my_head = 0x7f030069;

        public static final int layout_mycomic_grid_item = 0x7f03006a;

        public static final int layout_mycomic_page = 0x7f03006b;

        public static final int layout_myconcern_item = 0x7f03006c;

        public static final int layout_mynewfriend_item = 0x7f03006d;

        public static final int layout_new_fensi_item = 0x7f03006e;

        public static final int layout_normal_page_head = 0x7f03006f;

        public static final int layout_other_mvinfo_item = 0x7f030070;

        public static final int layout_otheruserdetail_comment = 0x7f030071;

        public static final int layout_otheruserdetail_comment_item = 0x7f030072;

        public static final int layout_otheruserdetail_recom = 0x7f030073;

        public static final int layout_otheruserinfodetail_page = 0x7f030074;

        public static final int layout_point_page = 0x7f030075;

        public static final int layout_pranotification_item = 0x7f030076;

        public static final int layout_qqlist_item = 0x7f030077;

        public static final int layout_rank_content_item = 0x7f030078;

        public static final int layout_rank_content_page = 0x7f030079;

        public static final int layout_rank_page = 0x7f03007a;

        public static final int layout_rank_singer_content_item = 0x7f03007b;

        public static final int layout_search_page = 0x7f03007c;

        public static final int layout_search_persondetail = 0x7f03007d;

        public static final int layout_share_item = 0x7f03007e;

        public static final int layout_spinner_item = 0x7f03007f;

        public static final int layout_zanname_item = 0x7f030080;

        public static final int order_listview = 0x7f030081;

        public static final int pager_item = 0x7f030082;

        public static final int photodelete_dialog_item = 0x7f030083;

        public static final int playupload_share_dialog_item = 0x7f030084;

        public static final int popup_listview_item = 0x7f030085;

        public static final int pull_to_refresh_header_horizontal = 0x7f030086;

        public static final int pull_to_refresh_header_vertical = 0x7f030087;

        public static final int qq_comment_edittext = 0x7f030088;

        public static final int scenepager_item = 0x7f030089;

        public static final int select_listview = 0x7f03008a;

        public static final int serial_briefintro_page_cover = 0x7f03008b;

        public static final int serial_chapter_page_grid = 0x7f03008c;

        public static final int simple_spinner_dropdown_item = 0x7f03008d;

        public static final int spinner_dropdown_item_print = 0x7f03008e;

        public static final int spinner_show = 0x7f03008f;

        public static final int start_mode = 0x7f030090;

        public static final int tag_classname_textview = 0x7f030091;

        public static final int tag_gridview = 0x7f030092;

        public static final int upload_share_dialog_item = 0x7f030093;

        public static final int write_music_info_item = 0x7f030094;
    }

    public static final class raw {

        public static final int city = 0x7f050000;
    }

    public static final class string {

        public static final int address = 0x7f0800f3;

        public static final int app_name = 0x7f080006;

        public static final int app_name_title = 0x7f080007;

        public static final int banben_null = 0x7f0800b7;

        public static final int birthday = 0x7f0800fa;

        public static final int cancel_btn = 0x7f080092;

        public static final int cards = 0x7f0800ae;

        public static final int chapterID_null = 0x7f0800b6;

        public static final int choose_photo = 0x7f0800c7;

        public static final int citychoose = 0x7f0800f6;

        public static final int collect = 0x7f0800ad;

        public static final int current_update_version = 0x7f080051;

        public static final int data_is_initing = 0x7f080052;

        public static final int delete_ok = 0x7f080098;

        public static final int details = 0x7f080103;

        public static final int detailsdata = 0x7f080104;

        public static final int diy_comment = 0x7f0800da;

        public static final int diy_introduction = 0x7f0800d9;

        public static final int diy_title = 0x7f0800db;

        public static final int download_is_fauire = 0x7f080053;

        public static final int email = 0x7f0800ed;

        public static final int errcode_cancel = 0x7f0800c4;

        public static final int errcode_deny = 0x7f0800c5;

        public static final int errcode_success = 0x7f0800c3;

        public static final int errcode_unknown = 0x7f0800c6;

        public static final int error_max_photo = 0x7f0800c8;

        public static final int fensicircle = 0x7f0800ea;

        public static final int fensiquan = 0x7f0800a7;

        public static final int file_has_fail = 0x7f080099;

        public static final int file_null = 0x7f0800b9;

        public static final int file_path_null = 0x7f0800b8;

        public static final int file_type_null = 0x7f0800bb;

        public static final int float_window_msg_str = 0x7f080042;

        public static final int friend = 0x7f0800a8;

        public static final int gexingqianming = 0x7f0800f7;

        public static final int guess = 0x7f0800af;

        public static final int has_no_login = 0x7f080061;

        public static final int has_no_music = 0x7f0800cb;

        public static final int head_photo = 0x7f0800eb;

        public static final int hello_world = 0x7f080084;

        public static final int home_page_groupseach_hint = 0x7f080016;

        public static final int home_page_limitfree_str = 0x7f080019;

        public static final int home_page_more_str = 0x7f08001b;

        public static final int home_page_newupdate_str = 0x7f080018;

        public static final int home_page_recommend_str = 0x7f080017;

        public static final int home_page_seach_hint = 0x7f080015;

        public static final int home_page_sing_str = 0x7f08001a;

        public static final int imageDes = 0x7f080037;

        public static final int isopen = 0x7f0800d3;

        public static final int isresing = 0x7f0800d4;

        public static final int isself = 0x7f0800d5;

        public static final int jm_about_url_str = 0x7f080078;

        public static final int jm_comic_continue = 0x7f08006f;

        public static final int jm_comic_downloading = 0x7f080068;

        public static final int jm_comic_free = 0x7f080066;

        public static final int jm_comic_is_not_exist = 0x7f08006e;

        public static final int jm_comic_read = 0x7f080067;

        public static final int jm_handle_str = 0x7f08006d;

        public static final int jm_home_adr_url_str = 0x7f08007a;

        public static final int jm_load_more_comic_str = 0x7f08006a;

        public static final int jm_loading_str = 0x7f08006c;

        public static final int jm_login_cancel_str = 0x7f08005e;

        public static final int jm_login_email_str = 0x7f08005c;

        public static final int jm_login_pwd_str = 0x7f08005d;

        public static final int jm_login_regist_prompt_str = 0x7f080060;

        public static final int jm_login_sure_str = 0x7f08005f;

        public static final int jm_login_title_str = 0x7f08005b;

        public static final int jm_more_url_str = 0x7f08007b;

        public static final int jm_net_is_not_connect_str = 0x7f080083;

        public static final int jm_point_detail_url_str = 0x7f080079;

        public static final int jm_prompt_collect_cancel = 0x7f080073;

        public static final int jm_prompt_collect_success = 0x7f080072;

        public static final int jm_regist_confirm_str = 0x7f080064;

        public static final int jm_regist_sure_str = 0x7f080065;

        public static final int jm_regist_title_str = 0x7f080062;

        public static final int jm_regist_username_str = 0x7f080063;

        public static final int jm_restore_buy_str = 0x7f080043;

        public static final int jm_server_busy_str = 0x7f080069;

        public static final int jm_set_net_prompt_cancel_str = 0x7f080080;

        public static final int jm_set_net_prompt_msg_str = 0x7f080082;

        public static final int jm_set_net_prompt_ok_str = 0x7f08007f;

        public static final int jm_set_net_prompt_title_str = 0x7f080081;

        public static final int jm_set_wifi_prompt_msg_str = 0x7f08007e;

        public static final int jm_set_wifi_prompt_title_str = 0x7f08007d;

        public static final int jm_switch_close = 0x7f080077;

        public static final int jm_switch_no = 0x7f080075;

        public static final int jm_switch_open = 0x7f080076;

        public static final int jm_switch_yes = 0x7f080074;

        public static final int login = 0x7f0800a0;

        public static final int login_info_null = 0x7f0800b2;

        public static final int logins = 0x7f08003d;

        public static final int main_menu_title_search = 0x7f080012;

        public static final int main_menu_title_setting = 0x7f080011;

        public static final int main_my_information = 0x7f0800e6;

        public static final int main_my_myconcern = 0x7f0800e7;

        public static final int main_my_myfensi = 0x7f0800e8;

        public static final int main_my_myfriend = 0x7f0800e9;

        public static final int main_prompt_new_str = 0x7f080013;

        public static final int main_tab_menu_bmusic = 0x7f0800ca;

        public static final int main_tab_menu_centertitle_takephoto = 0x7f0800c9;

        public static final int main_tab_menu_title_card = 0x7f08000f;

        public static final int main_tab_menu_title_category = 0x7f08000b;

        public static final int main_tab_menu_title_diy = 0x7f08000d;

        public static final int main_tab_menu_title_down = 0x7f080087;

        public static final int main_tab_menu_title_group = 0x7f08000c;

        public static final int main_tab_menu_title_home = 0x7f080008;

        public static final int main_tab_menu_title_my = 0x7f08009f;

        public static final int main_tab_menu_title_mycomic = 0x7f080010;

        public static final int main_tab_menu_title_rank = 0x7f08000a;

        public static final int main_tab_menu_title_recorder = 0x7f08008d;

        public static final int main_tab_menu_title_serial = 0x7f08000e;

        public static final int main_tab_menu_title_watch = 0x7f080009;

        public static final int main_user_home_page = 0x7f0800e5;

        public static final int max_text = 0x7f0800c2;

        public static final int menu_settings = 0x7f080085;

        public static final int mobileandemail = 0x7f0800f2;

        public static final int more = 0x7f080100;

        public static final int musicname = 0x7f0800d6;

        public static final int mvcoverchoose = 0x7f080106;

        public static final int my_comment = 0x7f0800c1;

        public static final int my_score = 0x7f0800c0;

        public static final int mycache = 0x7f0800a1;

        public static final int mycomic_bookshelf_str = 0x7f080033;

        public static final int mycomic_edit_str = 0x7f080034;

        public static final int mycomic_finish_str = 0x7f080035;

        public static final int mycomic_restore_buy_str = 0x7f080036;

        public static final int mycomment = 0x7f0800bf;

        public static final int mydiy = 0x7f0800ab;

        public static final int myfensiquan = 0x7f0800a9;

        public static final int mygerenxingji = 0x7f0800aa;

        public static final int myguanzhuquan = 0x7f0800a6;

        public static final int myideal = 0x7f0800a5;

        public static final int myinfo = 0x7f080107;

        public static final int mymessage = 0x7f0800a3;

        public static final int myphoto = 0x7f0800a4;

        public static final int myupload = 0x7f0800a2;

        public static final int nearby = 0x7f0800fe;

        public static final int newaddfans = 0x7f080108;

        public static final int newfriend = 0x7f080105;

        public static final int next_steep = 0x7f0800cf;

        public static final int nicheng = 0x7f0800f1;

        public static final int no = 0x7f0800e3;

        public static final int ok = 0x7f0800d1;

        public static final int ok_btn = 0x7f080091;

        public static final int old_chapterID_error = 0x7f0800ba;

        public static final int online_play_text = 0x7f08007c;

        public static final int open = 0x7f080028;

        public static final int orderbyfollow = 0x7f0800fd;

        public static final int orderbyhot = 0x7f0800fc;

        public static final int orderbytime = 0x7f0800fb;

        public static final int photo_choose = 0x7f0800cd;

        public static final int plase_writedown_rename = 0x7f08009a;

        public static final int platform_facebook = 0x7f080057;

        public static final int platform_google = 0x7f080059;

        public static final int platform_norrorix = 0x7f08005a;

        public static final int platform_qq = 0x7f080055;

        public static final int platform_sina = 0x7f080056;

        public static final int platform_twitter = 0x7f080058;

        public static final int please_enter_comment = 0x7f0800de;

        public static final int please_enter_intro = 0x7f0800dd;

        public static final int please_enter_musicname = 0x7f0800df;

        public static final int please_enter_resingername = 0x7f0800e1;

        public static final int please_enter_singername = 0x7f0800e0;

        public static final int please_enter_title = 0x7f0800dc;

        public static final int please_write_musicinfo = 0x7f0800d0;

        public static final int pleasewriteeight = 0x7f0800ef;

        public static final int pra = 0x7f0800f4;

        public static final int price_unit = 0x7f080014;

        public static final int provincechoose = 0x7f0800f5;

        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f080003;

        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f080005;

        public static final int pull_to_refresh_from_bottom_release_label = 0x7f080004;

        public static final int pull_to_refresh_pull_label = 0x7f080000;

        public static final int pull_to_refresh_refreshing_label = 0x7f080002;

        public static final int pull_to_refresh_release_label = 0x7f080001;

        public static final int qinggan = 0x7f0800f9;

        public static final int rank_page_download_str = 0x7f080020;

        public static final int rank_page_follow_str = 0x7f08001f;

        public static final int rank_page_free_str = 0x7f08001e;

        public static final int rank_page_hot_str = 0x7f08001c;

        public static final int rank_page_new_str = 0x7f08001d;

        public static final int recorder_info_error = 0x7f0800bd;

        public static final int refresh_down_text = 0x7f080070;

        public static final int refresh_release_text = 0x7f080071;

        public static final int remake = 0x7f0800d2;

        public static final int rename_fail = 0x7f080093;

        public static final int rename_success = 0x7f080097;

        public static final int resingername = 0x7f0800d8;

        public static final int scene_choose = 0x7f0800cc;

        public static final int search_page_prompt_str = 0x7f080038;

        public static final int serial_page_author_str = 0x7f080021;

        public static final int serial_page_briefintro_str = 0x7f08002c;

        public static final int serial_page_buy_prompt_str = 0x7f08002f;

        public static final int serial_page_chapter_str = 0x7f08002b;

        public static final int serial_page_collect_str = 0x7f080029;

        public static final int serial_page_evaluate_str = 0x7f08002e;

        public static final int serial_page_fancahng = 0x7f080027;

        public static final int serial_page_music_str = 0x7f080022;

        public static final int serial_page_original_str = 0x7f080023;

        public static final int serial_page_share_str = 0x7f08002a;

        public static final int serial_page_share_subject_str = 0x7f080030;

        public static final int serial_page_share_text_behind_str = 0x7f080032;

        public static final int serial_page_share_text_front_str = 0x7f080031;

        public static final int serial_page_status_str = 0x7f080026;

        public static final int serial_page_tuijian = 0x7f08002d;

        public static final int serial_page_type_str = 0x7f080025;

        public static final int serial_page_yuanchang_str = 0x7f080024;

        public static final int server_error = 0x7f0800b5;

        public static final int server_file_move_fail = 0x7f0800bc;

        public static final int setting_about_str = 0x7f08004d;

        public static final int setting_account_bind_other_str = 0x7f08003b;

        public static final int setting_account_login_bind_str = 0x7f08003a;

        public static final int setting_account_logout_str = 0x7f080039;

        public static final int setting_check_version_str = 0x7f080046;

        public static final int setting_clear_cache_image_str = 0x7f080044;

        public static final int setting_dont_update_str = 0x7f08004a;

        public static final int setting_exit_click_double = 0x7f080050;

        public static final int setting_help_msg_str = 0x7f080040;

        public static final int setting_idea_str = 0x7f08004e;

        public static final int setting_login_bind_title_str = 0x7f080054;

        public static final int setting_more_app = 0x7f080045;

        public static final int setting_no_new_version_str = 0x7f080047;

        public static final int setting_please_evaluate_str = 0x7f08004c;

        public static final int setting_pointdetail_str = 0x7f08004f;

        public static final int setting_read_setting_str = 0x7f08003c;

        public static final int setting_serial_push_msg_str = 0x7f08003f;

        public static final int setting_update_now_str = 0x7f08004b;

        public static final int setting_update_prompt_msg_str = 0x7f080049;

        public static final int setting_update_prompt_title_str = 0x7f080048;

        public static final int setting_web_login_str = 0x7f080041;

        public static final int setting_wifi_download_prompt_str = 0x7f08003e;

        public static final int sex = 0x7f0800f8;

        public static final int share_message = 0x7f08008b;

        public static final int share_success = 0x7f08008a;

        public static final int simple = 0x7f080101;

        public static final int simplefriend = 0x7f080102;

        public static final int singername = 0x7f0800d7;

        public static final int tag_choose = 0x7f0800ce;

        public static final int text_downing = 0x7f080088;

        public static final int text_hasdown = 0x7f080089;

        public static final int text_hasnorecorder = 0x7f080090;

        public static final int text_hasrecorder = 0x7f08008f;

        public static final int text_recordering = 0x7f08008e;

        public static final int title_activity_downing = 0x7f080086;

        public static final int title_activity_my = 0x7f08009b;

        public static final int tongcheng = 0x7f0800ff;

        public static final int uid = 0x7f0800ee;

        public static final int upjm_load_more_comic_str = 0x7f08006b;

        public static final int uplaod_fail = 0x7f0800e4;

        public static final int upload_btn_text = 0x7f08008c;

        public static final int usercode_null = 0x7f0800b1;

        public static final int userlogin_fail = 0x7f0800b4;

        public static final int userlogin_over = 0x7f0800b3;

        public static final int username = 0x7f0800ec;

        public static final int username_null = 0x7f0800b0;

        public static final int watch = 0x7f0800ac;

        public static final int watch_main_title_mywatch = 0x7f0800be;

        public static final int wishname = 0x7f08009e;

        public static final int workname = 0x7f08009c;

        public static final int worknamemustless13 = 0x7f080095;

        public static final int worknameorworkusername = 0x7f080094;

        public static final int workusername = 0x7f08009d;

        public static final int workusernamemustless10 = 0x7f080096;

        public static final int xuantian = 0x7f0800f0;

        public static final int yes = 0x7f0800e2;
    }

    public static final class style {

        public static final int CheckBox = 0x7f0b000b;

        public static final int ContentOverlay = 0x7f0b0000;

        public static final int MyCheckBox = 0x7f0b000a;

        public static final int button_search = 0x7f0b0005;

        public static final int chat_content_date_style = 0x7f0b0003;

        public static final int chat_text_date_style = 0x7f0b0002;

        public static final int chat_text_name_style = 0x7f0b0004;

        public static final int dialog = 0x7f0b0001;

        public static final int jmDialog = 0x7f0b0007;

        public static final int jmDialogTheme = 0x7f0b0009;

        public static final int main_tab_bottom_style = 0x7f0b0006;

        public static final int menu_item_style = 0x7f0b0008;
    }

    public static final class styleable {

        public static final int[] CYTextView = {0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023};

        public static final int CYTextView_lineSpacingExtra = 4;

        public static final int CYTextView_textColor = 3;

        public static final int CYTextView_textSize = 2;

        public static final int CYTextView_textwidth = 0;

        public static final int CYTextView_typeface = 1;

        public static final int[] CircleImageView = {0x7f01001b, 0x7f01001c};

        public static final int CircleImageView_border_color = 1;

        public static final int CircleImageView_border_width = 0;

        public static final int[] PullToRefresh = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
                0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
                0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012};

        public static final int PullToRefresh_ptrAdapterViewBackground = 16;

        public static final int PullToRefresh_ptrAnimationStyle = 12;

        public static final int PullToRefresh_ptrDrawable = 6;

        public static final int PullToRefresh_ptrDrawableBottom = 18;

        public static final int PullToRefresh_ptrDrawableEnd = 8;

        public static final int PullToRefresh_ptrDrawableStart = 7;

        public static final int PullToRefresh_ptrDrawableTop = 17;

        public static final int PullToRefresh_ptrHeaderBackground = 1;

        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;

        public static final int PullToRefresh_ptrHeaderTextColor = 2;

        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;

        public static final int PullToRefresh_ptrMode = 4;

        public static final int PullToRefresh_ptrOverScroll = 9;

        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

        public static final int PullToRefresh_ptrShowIndicator = 5;

        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

        public static final int[] RoundAngleImageView = {0x7f01001d, 0x7f01001e};

        public static final int RoundAngleImageView_roundHeight = 1;

        public static final int RoundAngleImageView_roundWidth = 0;

        public static final int[] jmRoundProgressBar = {0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a};

        public static final int jmRoundProgressBar_center_color = 3;

        public static final int jmRoundProgressBar_center_wight = 4;

        public static final int jmRoundProgressBar_max = 0;

        public static final int jmRoundProgressBar_paint_color = 2;

        public static final int jmRoundProgressBar_paint_width = 1;

        public static final int jmRoundProgressBar_progress = 5;

        public static final int[] switchbutton = {0x7f010013, 0x7f010014};

        public static final int switchbutton_textOff = 1;

        public static final int switchbutton_textOn = 0;
    }
}
