package com.prirotec.shake;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int dtmf_dialer_background=0x7f040003;
        public static final int incall_textConnected=0x7f040000;
        public static final int incall_textEnded=0x7f040001;
        public static final int incall_textOnHold=0x7f040002;
        public static final int recording_time_elapsed_text=0x7f040004;
        public static final int recording_time_remaining_text=0x7f040005;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int bulb_off=0x7f020002;
        public static final int bulb_on=0x7f020003;
        public static final int cancel=0x7f020004;
        public static final int cancel_button=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int ok=0x7f020008;
        public static final int ok_button=0x7f020009;
        public static final int select_button=0x7f02000a;
        public static final int settings_button=0x7f02000b;
        public static final int settingsbg=0x7f02000c;
        public static final int splash=0x7f02000d;
        public static final int switch_off=0x7f02000e;
        public static final int switch_on=0x7f02000f;
        public static final int title=0x7f020010;
    }
    public static final class id {
        public static final int TextView01=0x7f060009;
        public static final int TextView02=0x7f060014;
        public static final int adView1=0x7f060007;
        public static final int app_icon=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int apps_list=0x7f06000a;
        public static final int cancelButton=0x7f06001b;
        public static final int imageView1=0x7f060002;
        public static final int linearLayout1=0x7f060019;
        public static final int linearLayout2=0x7f060010;
        public static final int linearLayout3=0x7f060013;
        public static final int linearLayout4=0x7f060017;
        public static final int messageText=0x7f06001c;
        public static final int noButton=0x7f06001e;
        public static final int on_off_switch=0x7f060003;
        public static final int saveButton=0x7f06001a;
        public static final int select_button=0x7f060004;
        public static final int selected_app_textview=0x7f060005;
        public static final int settingsButton=0x7f060008;
        public static final int settings_DurationOfShake=0x7f060015;
        public static final int settings_DurationOfShakeText=0x7f060016;
        public static final int settings_MaxShakeText=0x7f06000f;
        public static final int settings_MinShakeText=0x7f06000b;
        public static final int settings_NumberOfShakes=0x7f060011;
        public static final int settings_NumberOfShakesText=0x7f060012;
        public static final int settings_PromptUserCheckBox=0x7f060018;
        public static final int settings_ShakeForceSeekBar=0x7f06000e;
        public static final int status_textview=0x7f060006;
        public static final int textView1=0x7f06000c;
        public static final int textView3=0x7f06000d;
        public static final int yesButton=0x7f06001d;
    }
    public static final class layout {
        public static final int list_row=0x7f030000;
        public static final int main=0x7f030001;
        public static final int select_app_dialog=0x7f030002;
        public static final int settings_dialog=0x7f030003;
        public static final int splash=0x7f030004;
        public static final int yes_no_dialog=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
}
