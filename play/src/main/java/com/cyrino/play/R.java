package com.cyrino.play;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int color_blck=0x7f040000;
        public static final int color_blue=0x7f040001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050001;
        public static final int activity_vertical_margin=0x7f050002;
        public static final int rc_text_size=0x7f050000;
    }
    public static final class drawable {
        public static final int abc_cab_background_bottom_holo_light=0x7f020000;
        public static final int abc_cab_background_top_holo_light=0x7f020001;
        public static final int abc_ic_menu_moreoverflow_normal_holo_dark=0x7f020002;
        public static final int btn_next_l_b=0x7f020003;
        public static final int btn_next_l_w=0x7f020004;
        public static final int btn_next_r_b=0x7f020005;
        public static final int btn_next_r_w=0x7f020006;
        public static final int btn_next_stop_b=0x7f020007;
        public static final int btn_next_stop_w=0x7f020008;
        public static final int btn_notification_big_next_pressed=0x7f020009;
        public static final int btn_notification_big_pause_pressed=0x7f02000a;
        public static final int btn_notification_big_play_pressed=0x7f02000b;
        public static final int btn_notification_big_prev_pressed=0x7f02000c;
        public static final int btn_notification_stop_pressed=0x7f02000d;
        public static final int btn_play_r_b=0x7f02000e;
        public static final int btn_play_r_w=0x7f02000f;
        public static final int file_mp3=0x7f020010;
        public static final int ic_launcher=0x7f020011;
        public static final int ic_menu_moreoverflow_card_dark_focused=0x7f020012;
        public static final int icon_eq_b=0x7f020013;
        public static final int icon_eq_w=0x7f020014;
        public static final int icon_home=0x7f020015;
        public static final int widget_4by1_bg=0x7f020016;
        public static final int widget_4by1_btn_next=0x7f020017;
        public static final int widget_4by1_btn_next_click=0x7f020018;
        public static final int widget_4by1_btn_pause=0x7f020019;
        public static final int widget_4by1_btn_pause_click=0x7f02001a;
        public static final int widget_4by1_btn_play=0x7f02001b;
        public static final int widget_4by1_btn_play_click=0x7f02001c;
        public static final int widget_4by1_btn_prev_click=0x7f02001d;
        public static final int widget_next_normal=0x7f02001e;
        public static final int widget_pause_normal=0x7f02001f;
        public static final int widget_play_normal=0x7f020020;
        public static final int widget_prev_normal=0x7f020021;
        public static final int widget_setting_big=0x7f020022;
        public static final int widget_setting_big_touch=0x7f020023;
        public static final int widget_setting_small=0x7f020024;
        public static final int widget_setting_small_touch=0x7f020025;
    }
    public static final class id {
        public static final int FileList=0x7f090002;
        public static final int ImageView=0x7f09000f;
        public static final int Music_Time_Seek=0x7f090010;
        public static final int action_settings=0x7f090011;
        public static final int file_list=0x7f09000e;
        public static final int mp3_image=0x7f090003;
        public static final int mp3_singer=0x7f090005;
        public static final int mp3_title=0x7f090004;
        public static final int pager=0x7f090000;
        public static final int rc_end=0x7f090008;
        public static final int rc_eq=0x7f090006;
        public static final int rc_home=0x7f090007;
        public static final int rc_left=0x7f090009;
        public static final int rc_play=0x7f09000a;
        public static final int rc_right=0x7f09000b;
        public static final int rc_title=0x7f09000c;
        public static final int textView1=0x7f090001;
        public static final int view=0x7f09000d;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int fragment_main=0x7f030001;
        public static final int mp3_list_item=0x7f030002;
        public static final int remote_control=0x7f030003;
        public static final int remote_control_long=0x7f030004;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060005;
        public static final int app_name=0x7f060000;
        public static final int db_list=0x7f060001;
        public static final int folder_list=0x7f060002;
        public static final int hello_world=0x7f060004;
        public static final int option=0x7f060003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int NoTitleBar=0x7f070002;
    }
}
