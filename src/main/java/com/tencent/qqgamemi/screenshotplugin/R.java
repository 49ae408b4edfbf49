package com.tencent.qqgamemi.screenshotplugin;

public final class R {
    public static final class anim {
        public static final int dialog_enter_anim=0x7f040000;
        public static final int dialog_exit_anim=0x7f040001;
    }
    public static final class attr {
        public static final int border_color=0x7f010001;
        public static final int border_width=0x7f010000;
    }
    public static final class color {
        public static final int alert_dialog_background=0x7f060000;
        public static final int alert_dialog_divider=0x7f060001;
        public static final int alert_dialog_title=0x7f060002;
        public static final int alert_dialog_content=0x7f060003;
        public static final int alert_dialog_button=0x7f060004;
        public static final int setting_divider_color=0x7f060005;
        public static final int setting_title_color=0x7f060006;
        public static final int setting_item_color=0x7f060007;
        public static final int text_normal_color=0x7f060008;
        public static final int text_normal_back_color=0x7f060009;
        public static final int upload_operation_divider=0x7f06000a;
        public static final int share_text_color=0x7f06000b;
        public static final int transparent=0x7f06000c;
        public static final int chatplug_btn_gang_text_selector=0x7f06000d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int toast_y_offset=0x7f070002;
        public static final int setting_item_text_size=0x7f070003;
        public static final int action_sheet_text_size=0x7f070004;
    }
    public static final class drawable {
        public static final int chatplug_btn_gang_bg_selector=0x7f020000;
        public static final int chatplug_section_time_icon=0x7f020001;
        public static final int chatplug_video_delete_icon=0x7f020002;
        public static final int chatplug_video_share_icon=0x7f020003;
        public static final int chatplugin_delete_selector=0x7f020004;
        public static final int chatplugin_edit_text_holo_light=0x7f020005;
        public static final int chatplugin_search_clear_normal=0x7f020006;
        public static final int chatplugin_search_clear_pressed=0x7f020007;
        public static final int chatplugin_textfield_activated_holo_light=0x7f020008;
        public static final int chatplugin_textfield_default_holo_light=0x7f020009;
        public static final int chatplugin_textfield_disabled_focused_holo_light=0x7f02000a;
        public static final int chatplugin_textfield_disabled_holo_light=0x7f02000b;
        public static final int chatplugin_textfield_focused_holo_light=0x7f02000c;
        public static final int close_dialog_bg=0x7f02000d;
        public static final int default_screenshot_pic=0x7f02000e;
        public static final int ic_back_1=0x7f02000f;
        public static final int ic_back_2=0x7f020010;
        public static final int ic_black_colse=0x7f020011;
        public static final int ic_btn_click_selector=0x7f020012;
        public static final int ic_done_1=0x7f020013;
        public static final int ic_done_2=0x7f020014;
        public static final int ic_launcher=0x7f020015;
        public static final int ic_pic_1=0x7f020016;
        public static final int ic_pic_2=0x7f020017;
        public static final int ic_screenshot_bg=0x7f020018;
        public static final int ic_web_back=0x7f020019;
        public static final int icon_cap_1=0x7f02001a;
        public static final int icon_cap_2=0x7f02001b;
        public static final int icon_close_1=0x7f02001c;
        public static final int icon_close_2=0x7f02001d;
        public static final int icon_setting_1=0x7f02001e;
        public static final int icon_setting_2=0x7f02001f;
        public static final int logo_screenshot=0x7f020020;
        public static final int qmi_dialog_bg=0x7f020021;
        public static final int qmi_switch_bottom=0x7f020022;
        public static final int qmi_switch_btn_pressed=0x7f020023;
        public static final int qmi_switch_btn_unpressed=0x7f020024;
        public static final int qmi_switch_frame=0x7f020025;
        public static final int qmi_switch_mask=0x7f020026;
        public static final int record_status_bg=0x7f020027;
        public static final int record_status_preview=0x7f020028;
        public static final int selector_btn_back=0x7f020029;
        public static final int selector_btn_close=0x7f02002a;
        public static final int selector_btn_done=0x7f02002b;
        public static final int selector_btn_pic=0x7f02002c;
        public static final int selector_btn_screencap=0x7f02002d;
        public static final int selector_btn_setting=0x7f02002e;
        public static final int setting_divider=0x7f02002f;
        public static final int shape_alert_dialog_background=0x7f020030;
        public static final int shape_alert_dialog_divider=0x7f020031;
        public static final int share_dialog_bg=0x7f020032;
        public static final int share_paopao=0x7f020033;
        public static final int share_smile=0x7f020034;
        public static final int toolbar_bg=0x7f020035;
        public static final int zx_share_circle=0x7f020036;
        public static final int zx_share_friend=0x7f020037;
        public static final int zx_share_qq=0x7f020038;
        public static final int zx_share_qzone=0x7f020039;
        public static final int zx_share_sby=0x7f02003a;
    }
    public static final class id {
        public static final int textview=0x7f0b0000;
        public static final int alert_dialog_title=0x7f0b0001;
        public static final int alert_dialog_content=0x7f0b0002;
        public static final int alert_dialog_positive_button=0x7f0b0003;
        public static final int background=0x7f0b0004;
        public static final int mContainer=0x7f0b0005;
        public static final int share_item=0x7f0b0006;
        public static final int syb_share=0x7f0b0007;
        public static final int wx_friend=0x7f0b0008;
        public static final int wx_circle=0x7f0b0009;
        public static final int share_qq=0x7f0b000a;
        public static final int share_qzone=0x7f0b000b;
        public static final int actionSheetCancelButton=0x7f0b000c;
        public static final int title_left_layout=0x7f0b000d;
        public static final int title_back=0x7f0b000e;
        public static final int title_icon=0x7f0b000f;
        public static final int title_content=0x7f0b0010;
        public static final int title_close=0x7f0b0011;
        public static final int img_list=0x7f0b0014;
        public static final int image=0x7f0b0015;
        public static final int dialog_root_layout=0x7f0b0012;
        public static final int text=0x7f0b0013;
        public static final int delete_image=0x7f0b001a;
        public static final int line_driver=0x7f0b001b;
        public static final int btn_edit_back=0x7f0b001c;
        public static final int btn_edit_done=0x7f0b001d;
        public static final int preview_img=0x7f0b001e;
        public static final int record_preview_icon=0x7f0b001f;
        public static final int alert_dialog_negative_button=0x7f0b0020;
        public static final int screenshot=0x7f0b0021;
        public static final int setting_title_switch_shake_cap=0x7f0b0022;
        public static final int setting_title_switch_edit=0x7f0b0023;
        public static final int setting_img_location=0x7f0b0024;
        public static final int share_upload_text=0x7f0b0025;
        public static final int share_upload_share=0x7f0b0026;
        public static final int toast_text=0x7f0b0027;
        public static final int btn_img_list_bg=0x7f0b0028;
        public static final int btn_img_list_fg=0x7f0b0029;
        public static final int btn_cap=0x7f0b002a;
        public static final int btn_setting=0x7f0b002b;
        public static final int btn_close=0x7f0b002c;
        public static final int action_settings=0x7f0b002d;
        public static final int size=0x7f0b0018;
        public static final int time=0x7f0b0017;
        public static final int upload_operation=0x7f0b0016;
        public static final int share=0x7f0b0019;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int dialog_alert=0x7f030001;
        public static final int dialog_share_action_sheet=0x7f030002;
        public static final int dialog_title=0x7f030003;
        public static final int dialog_title_root=0x7f030004;
        public static final int image_group_item=0x7f030005;
        public static final int image_manager=0x7f030006;
        public static final int image_normal_item=0x7f030007;
        public static final int preview=0x7f030008;
        public static final int preview_icon=0x7f030009;
        public static final int qmi_dialog_alert=0x7f03000a;
        public static final int screenshot=0x7f03000b;
        public static final int setting=0x7f03000c;
        public static final int share=0x7f03000d;
        public static final int share_image_to_qq_transparent=0x7f03000e;
        public static final int share_preview=0x7f03000f;
        public static final int toast=0x7f030010;
        public static final int toolbar=0x7f030011;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class raw {
        public static final int kacha=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int action_settings=0x7f080001;
        public static final int hello_world=0x7f080002;
        public static final int screenshot_failed=0x7f080003;
        public static final int screenshot_no_space=0x7f080004;
        public static final int screenshot_no_root=0x7f080005;
        public static final int default_title=0x7f080006;
        public static final int title_no_space=0x7f080007;
        public static final int title_root_permission_denied=0x7f080008;
        public static final int content_root_permission_denied=0x7f080009;
        public static final int got_it=0x7f08000a;
        public static final int title_setting=0x7f08000b;
        public static final int setting_title_can_edit=0x7f08000d;
        public static final int setting_title_img_location=0x7f08000c;
        public static final int setting_title_shake_to_cap=0x7f08000e;
        public static final int dialog_preview_icon_show=0x7f08000f;
        public static final int preview_save_notify=0x7f080011;
        public static final int preview_share=0x7f080010;
        public static final int sharedialog_share_to_gamejoy=0x7f080012;
        public static final int sharedialog_share_text=0x7f080013;
        public static final int sharedialog_share_upload_text=0x7f080014;
        public static final int sharedialog_share_upload_share=0x7f080015;
        public static final int title_img_manager=0x7f080016;
        public static final int software_share_mblog=0x7f080017;
        public static final int software_share_qzone=0x7f080018;
        public static final int software_share_wxin=0x7f080019;
        public static final int software_share_wxin_button=0x7f08001a;
        public static final int software_share_syb_button=0x7f08001b;
        public static final int share_qq_text=0x7f08001c;
        public static final int share_qzone_text=0x7f08001d;
        public static final int chatplug_upload_video_sure=0x7f08001e;
        public static final int chatplug_upload_video_cancel=0x7f08001f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int ScreenShotDialog=0x7f090002;
        public static final int AlertDialog=0x7f090003;
        public static final int AlertDimDialog=0x7f090004;
        public static final int dialogWindowAnim=0x7f090005;
        public static final int Qmi_Toast=0x7f090006;
        public static final int normal_text=0x7f090007;
        public static final int normal_text_back=0x7f090008;
        public static final int chatplug_green_button=0x7f090009;
        public static final int myTransparent=0x7f09000a;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleImageView_border_width com.tencent.qqgamemi.screenshotplugin:border_width}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleImageView_border_color com.tencent.qqgamemi.screenshotplugin:border_color}</code></td><td></td></tr>
           </table>
           @see #CircleImageView_border_color
           @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.tencent.qqgamemi.screenshotplugin.R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.
        
          @attr name com.tencent.qqgamemi.screenshotplugin:border_color
        */
        public static final int CircleImageView_border_color = 1;
        /**
          <p>This symbol is the offset where the {@link com.tencent.qqgamemi.screenshotplugin.R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.
        
        
          @attr name com.tencent.qqgamemi.screenshotplugin:border_width
        */
        public static final int CircleImageView_border_width = 0;
    };
}
