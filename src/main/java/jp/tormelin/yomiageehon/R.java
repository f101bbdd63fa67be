package jp.tormelin.yomiageehon;

public final class R {
    public static final class array {
        public static final int list_lang=0x7f050000;
        public static final int list_lang_val=0x7f050001;
        public static final int list_fontsize=0x7f050002;
        public static final int list_fontsize_val=0x7f050003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int transparent=0x7f060000;
    }
    public static final class drawable {
        public static final int bg_640x960=0x7f020000;
        public static final int bg_960x640=0x7f020001;
        public static final int bg_control=0x7f020002;
        public static final int bg_control_landscape=0x7f020003;
        public static final int bg_library_shelf=0x7f020004;
        public static final int bg_navibar=0x7f020005;
        public static final int bg_titlebar=0x7f020006;
        public static final int btn_cont01home=0x7f020007;
        public static final int btn_cont01home_off=0x7f020008;
        public static final int btn_cont01home_on=0x7f020009;
        public static final int btn_cont02rew=0x7f02000a;
        public static final int btn_cont02rew_off=0x7f02000b;
        public static final int btn_cont02rew_on=0x7f02000c;
        public static final int btn_cont03play_off=0x7f02000d;
        public static final int btn_cont03play_on=0x7f02000e;
        public static final int btn_cont03playstop=0x7f02000f;
        public static final int btn_cont04ff=0x7f020010;
        public static final int btn_cont04ff_off=0x7f020011;
        public static final int btn_cont04ff_on=0x7f020012;
        public static final int btn_cont05text=0x7f020013;
        public static final int btn_cont05texton_off=0x7f020014;
        public static final int btn_cont05texton_on=0x7f020015;
        public static final int btn_cont06stop_off=0x7f020016;
        public static final int btn_cont06stop_on=0x7f020017;
        public static final int btn_cont07textoff_off=0x7f020018;
        public static final int btn_cont07textoff_on=0x7f020019;
        public static final int btn_download_off=0x7f02001a;
        public static final int btn_download_on=0x7f02001b;
        public static final int btn_more=0x7f02001c;
        public static final int btn_navi01library=0x7f02001d;
        public static final int btn_navi01library_off=0x7f02001e;
        public static final int btn_navi01library_on=0x7f02001f;
        public static final int btn_navi02download=0x7f020020;
        public static final int btn_navi02download_off=0x7f020021;
        public static final int btn_navi02download_on=0x7f020022;
        public static final int btn_navi03info=0x7f020023;
        public static final int btn_navi03info_off=0x7f020024;
        public static final int btn_navi03info_on=0x7f020025;
        public static final int btn_navi04settings=0x7f020026;
        public static final int btn_navi04settings_off=0x7f020027;
        public static final int btn_navi04settings_on=0x7f020028;
        public static final int btn_update=0x7f020029;
        public static final int cover_ds_off=0x7f02002a;
        public static final int cover_ds_on=0x7f02002b;
        public static final int icon_android72=0x7f02002c;
        public static final int icon_iphone1024=0x7f02002d;
        public static final int icon_iphone114=0x7f02002e;
        public static final int icon_new=0x7f02002f;
        public static final int indicator_input_error=0x7f020030;
        public static final int splash=0x7f020031;
        public static final int tbl_row_separator=0x7f020032;
        public static final int textarea=0x7f020033;
    }
    public static final class id {
        public static final int tabBar=0x7f0a0001;
        public static final int titleBar=0x7f0a0000;
        public static final int mainLayout=0x7f0a0005;
        public static final int rootView=0x7f0a0004;
        public static final int webView=0x7f0a0003;
        public static final int contentsList=0x7f0a0002;
        public static final int FrameLayout05=0x7f0a0006;
        public static final int ContentImageLayout=0x7f0a0007;
        public static final int viewPager=0x7f0a0008;
        public static final int contentText=0x7f0a0009;
        public static final int controllLayout=0x7f0a000a;
        public static final int btnHome=0x7f0a000b;
        public static final int btnBack=0x7f0a000c;
        public static final int btnPlay=0x7f0a000d;
        public static final int btnFoward=0x7f0a000e;
        public static final int btnText=0x7f0a000f;
        public static final int imgLoading=0x7f0a0011;
        public static final int Splash=0x7f0a0010;
        public static final int listRow=0x7f0a0012;
        public static final int coverImg=0x7f0a0013;
        public static final int newImg=0x7f0a0015;
        public static final int versionText=0x7f0a0014;
        public static final int titleText=0x7f0a0016;
        public static final int releaseDate=0x7f0a0017;
        public static final int btnDownload=0x7f0a0018;
        public static final int gridcell=0x7f0a0019;
        public static final int cellText=0x7f0a001a;
        public static final int cellImg=0x7f0a001b;
        public static final int gridRow=0x7f0a001c;
        public static final int gridRowLayout=0x7f0a001d;
        public static final int cellLeft=0x7f0a001e;
        public static final int cellTextLeft=0x7f0a001f;
        public static final int cellImgLeft=0x7f0a0020;
        public static final int cellRight=0x7f0a0021;
        public static final int cellTextRight=0x7f0a0022;
        public static final int cellImgRight=0x7f0a0023;
        public static final int tabbarGroup=0x7f0a0024;
        public static final int tab0=0x7f0a0025;
        public static final int tab1=0x7f0a0026;
        public static final int tab2=0x7f0a0027;
        public static final int tab3=0x7f0a0028;
        public static final int titleBgImage=0x7f0a0029;
    }
    public static final class layout {
        public static final int activity_download=0x7f030000;
        public static final int activity_home=0x7f030001;
        public static final int activity_info=0x7f030002;
        public static final int activity_play_land=0x7f030003;
        public static final int activity_play_port=0x7f030004;
        public static final int activity_preference=0x7f030005;
        public static final int activity_splash=0x7f030006;
        public static final int download_list_row=0x7f030007;
        public static final int home_list_cell=0x7f030008;
        public static final int home_list_row=0x7f030009;
        public static final int inc_tabbar=0x7f03000a;
        public static final int inc_titlebar=0x7f03000b;
    }
    public static final class menu {
        public static final int activity_home=0x7f090000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int app_common_usewifi=0x7f070001;
        public static final int app_common_not_connected=0x7f070002;
        public static final int tabs_myshelf=0x7f070003;
        public static final int tabs_download=0x7f070004;
        public static final int tabs_information=0x7f070005;
        public static final int tabs_settings=0x7f070006;
        public static final int app_dialog_newversion_title=0x7f070007;
        public static final int app_dialog_newversion_msg=0x7f070008;
        public static final int app_dialog_gostore=0x7f070009;
        public static final int tabs_myshelf_readmore=0x7f07000a;
        public static final int tabs_settings_title=0x7f07000b;
        public static final int tabs_settings_tab_language=0x7f07000c;
        public static final int tabs_settings_tab_voiceover=0x7f07000d;
        public static final int tabs_settings_tab_fontsize=0x7f07000e;
        public static final int lang_en=0x7f07000f;
        public static final int lang_ja=0x7f070010;
        public static final int setting_fontsize_small=0x7f070011;
        public static final int setting_fontsize_medium=0x7f070012;
        public static final int setting_fontsize_large=0x7f070013;
        public static final int tabs_download_storylist_downloading=0x7f070014;
        public static final int tabs_download_failuretodownload=0x7f070016;
        public static final int tabs_download_failuretostorylistdownload=0x7f070015;
        public static final int tabs_download_nothingtodownload=0x7f070017;
        public static final int sdfile_err_nospace=0x7f070018;
        public static final int sdfile_err_write=0x7f070019;
        public static final int sdfile_err_unsupport=0x7f07001a;
        public static final int sdfile_err_usb=0x7f07001b;
        public static final int sdfile_err_unknown=0x7f07001c;
        public static final int sdfile_err_notfound=0x7f07001d;
        public static final int downloader_downloading=0x7f07001e;
        public static final int info_url=0x7f07001f;
        public static final int pref_key_text_lang=0x7f070020;
        public static final int pref_key_voice_lang=0x7f070021;
        public static final int pref_key_font_size=0x7f070022;
        public static final int dummy_txt=0x7f070023;
        public static final int market_uri=0x7f070024;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int Animation=0x7f080002;
        public static final int Animation_Activity=0x7f080003;
        public static final int SplashTheme=0x7f080004;
        public static final int NoAnimeTheme=0x7f080005;
    }
    public static final class xml {
        public static final int preference=0x7f040000;
    }
}
