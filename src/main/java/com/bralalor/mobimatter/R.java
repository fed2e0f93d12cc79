package com.bralalor.mobimatter;

public final class R {
  private R() {}
  public static final class array {
    private array() {}

    public static int com_google_android_gms_fonts_certs=0x7f030000;
    public static int com_google_android_gms_fonts_certs_dev=0x7f030001;
    public static int com_google_android_gms_fonts_certs_prod=0x7f030002;
    public static int preloaded_fonts=0x7f030003;
  }
  public static final class attr {
    private attr() {}

    public static int appWidgetInnerRadius=0x7f040035;
    public static int appWidgetPadding=0x7f040036;
    public static int appWidgetRadius=0x7f040037;
  }
  public static final class color {
    private color() {}

    public static int colorPrimary=0x7f060036;
    public static int colorPrimaryDark=0x7f060037;
    public static int iconBackground=0x7f06008c;
    public static int light_blue_200=0x7f06008d;
    public static int light_blue_50=0x7f06008e;
    public static int light_blue_600=0x7f06008f;
    public static int light_blue_900=0x7f060090;
    public static int notification_icon_color=0x7f06026c;
    public static int red=0x7f060277;
    public static int splashscreen_background=0x7f06027e;
    public static int widget_background_color=0x7f060297;
    public static int widget_message_color=0x7f060298;
    public static int widget_text_color=0x7f060299;
  }
  public static final class dimen {
    private dimen() {}

    public static int widget_margin=0x7f070263;
  }
  public static final class drawable {
    private drawable() {}

    public static int app_widget_background=0x7f08008f;
    public static int app_widget_inner_view_background=0x7f080090;
    public static int button_background=0x7f08009d;
    public static int example_appwidget_preview=0x7f0800d2;
    public static int images_android_widget=0x7f0800e8;
    public static int images_app_logo_black=0x7f0800e9;
    public static int images_archive=0x7f0800ea;
    public static int images_arrow=0x7f0800eb;
    public static int images_badge=0x7f0800ec;
    public static int images_bgreward=0x7f0800ed;
    public static int images_bitcoin=0x7f0800ee;
    public static int images_cancel=0x7f0800ef;
    public static int images_cart=0x7f0800f0;
    public static int images_checked=0x7f0800f1;
    public static int images_currency_exchange_navy=0x7f0800f2;
    public static int images_default_user=0x7f0800f3;
    public static int images_down_dropdown=0x7f0800f4;
    public static int images_download=0x7f0800f5;
    public static int images_edit=0x7f0800f6;
    public static int images_email_login_illustraion=0x7f0800f7;
    public static int images_esim=0x7f0800f8;
    public static int images_esim_processing=0x7f0800f9;
    public static int images_facebook=0x7f0800fa;
    public static int images_filterlist=0x7f0800fb;
    public static int images_fiveg=0x7f0800fc;
    public static int images_forward_arrow=0x7f0800fd;
    public static int images_google=0x7f0800fe;
    public static int images_help=0x7f0800ff;
    public static int images_help_icon=0x7f080100;
    public static int images_home=0x7f080101;
    public static int images_home_deselected=0x7f080102;
    public static int images_ic_alert=0x7f080103;
    public static int images_ic_calendar=0x7f080104;
    public static int images_ic_check=0x7f080105;
    public static int images_ic_chip=0x7f080106;
    public static int images_ic_chip_active=0x7f080107;
    public static int images_ic_close=0x7f080108;
    public static int images_ic_copy=0x7f080109;
    public static int images_ic_email=0x7f08010a;
    public static int images_ic_fingerprint=0x7f08010b;
    public static int images_ic_gift=0x7f08010c;
    public static int images_ic_gift_black=0x7f08010d;
    public static int images_ic_gift_selected=0x7f08010e;
    public static int images_ic_info=0x7f08010f;
    public static int images_ic_mm_auth_logo=0x7f080110;
    public static int images_ic_package=0x7f080111;
    public static int images_ic_payment_providers=0x7f080112;
    public static int images_ic_phone=0x7f080113;
    public static int images_ic_phonecall=0x7f080114;
    public static int images_ic_search=0x7f080115;
    public static int images_ic_wallet=0x7f080116;
    public static int images_icon_arrow_down_black=0x7f080117;
    public static int images_icon_arrow_down_brand_blue=0x7f080118;
    public static int images_icon_credit_debit_card=0x7f080119;
    public static int images_info=0x7f08011a;
    public static int images_intro_screen_1=0x7f08011b;
    public static int images_intro_screen_2=0x7f08011c;
    public static int images_language=0x7f08011d;
    public static int images_legal=0x7f08011e;
    public static int images_line=0x7f08011f;
    public static int images_login_required=0x7f080120;
    public static int images_logo_emblem=0x7f080121;
    public static int images_logout=0x7f080122;
    public static int images_mm_reward_with_logo=0x7f080123;
    public static int images_mmbanner=0x7f080124;
    public static int images_myesim=0x7f080125;
    public static int images_no_result=0x7f080126;
    public static int images_no_search_results=0x7f080127;
    public static int images_notification_logo=0x7f080128;
    public static int images_payment_gateway=0x7f080129;
    public static int images_profile=0x7f08012a;
    public static int images_profile_currency=0x7f08012b;
    public static int images_profile_deselected=0x7f08012c;
    public static int images_replace_esim=0x7f08012d;
    public static int images_small_foward_arrow=0x7f08012e;
    public static int images_sold_out=0x7f08012f;
    public static int images_sort=0x7f080130;
    public static int images_topup=0x7f080131;
    public static int images_unarchive=0x7f080132;
    public static int images_user_icon=0x7f080133;
    public static int images_widget_ios_step1=0x7f080134;
    public static int images_widget_ios_step2=0x7f080135;
    public static int node_modules_reactnative_libraries_logbox_ui_logboximages_alerttriangle=0x7f08015c;
    public static int node_modules_reactnative_libraries_logbox_ui_logboximages_chevronleft=0x7f08015d;
    public static int node_modules_reactnative_libraries_logbox_ui_logboximages_chevronright=0x7f08015e;
    public static int node_modules_reactnative_libraries_logbox_ui_logboximages_close=0x7f08015f;
    public static int node_modules_reactnative_libraries_logbox_ui_logboximages_loader=0x7f080160;
    public static int node_modules_reactnativepaper_src_assets_backchevron=0x7f080161;
    public static int node_modules_reactnativeratings_dist_images_airbnbstar=0x7f080162;
    public static int node_modules_reactnativeratings_dist_images_airbnbstarselected=0x7f080163;
    public static int node_modules_reactnativeratings_dist_images_bell=0x7f080164;
    public static int node_modules_reactnativeratings_dist_images_heart=0x7f080165;
    public static int node_modules_reactnativeratings_dist_images_rocket=0x7f080166;
    public static int node_modules_reactnativeratings_dist_images_star=0x7f080167;
    public static int node_modules_reactnavigationstack_lib_module_views_assets_backicon=0x7f080168;
    public static int node_modules_reactnavigationstack_lib_module_views_assets_backiconmask=0x7f080169;
    public static int notification_icon=0x7f080171;
    public static int outline_arrow_circle_left=0x7f080179;
    public static int outline_arrow_circle_right=0x7f08017a;
    public static int provider_placeholder_logo=0x7f08017c;
    public static int refresh=0x7f08017e;
    public static int refresh_white=0x7f08017f;
    public static int rn_edit_text_material=0x7f080180;
    public static int splashscreen=0x7f080181;
    public static int splashscreen_image=0x7f080182;
    public static int widget_background_effect=0x7f080188;
    public static int widget_message_background=0x7f080189;
  }
  public static final class font {
    private font() {}

    public static int rubik=0x7f090000;
    public static int rubik_bold=0x7f090001;
    public static int rubik_medium=0x7f090002;
  }
  public static final class id {
    private id() {}

    public static int appwidget_text=0x7f0a005b;
    public static int background=0x7f0a0068;
    public static int current_package_index=0x7f0a00ad;
    public static int data_unit=0x7f0a00b2;
    public static int data_usage_left=0x7f0a00b3;
    public static int esim_detail_1=0x7f0a00e4;
    public static int esim_detail_2=0x7f0a00e5;
    public static int last_updated_at=0x7f0a0127;
    public static int left=0x7f0a0129;
    public static int loading_indicator=0x7f0a0132;
    public static int message=0x7f0a014d;
    public static int next_button=0x7f0a017a;
    public static int package_name=0x7f0a0186;
    public static int package_name_rtl=0x7f0a0187;
    public static int package_usage_layout=0x7f0a0188;
    public static int prev_button=0x7f0a0199;
    public static int provider_logo=0x7f0a019e;
    public static int provider_name=0x7f0a019f;
    public static int provider_name_rtl=0x7f0a01a0;
    public static int refresh=0x7f0a01a5;
    public static int remaining_days=0x7f0a01a7;
    public static int slash=0x7f0a01da;
    public static int top_up_button=0x7f0a0223;
    public static int top_up_button_view=0x7f0a0224;
    public static int total_packages=0x7f0a0225;
  }
  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port=0x7f0b0034;
  }
  public static final class layout {
    private layout() {}

    public static int package_usage_preview_large=0x7f0d0087;
    public static int package_usage_widget=0x7f0d0088;
    public static int package_usage_widget_configure=0x7f0d0089;
    public static int package_usage_widget_message=0x7f0d008a;
    public static int package_usage_widget_small=0x7f0d008b;
    public static int package_usage_widget_small_preview=0x7f0d008c;
    public static int sample_widget=0x7f0d0091;
  }
  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f0e0000;
    public static int ic_launcher_foreground=0x7f0e0001;
    public static int ic_launcher_round=0x7f0e0002;
  }
  public static final class raw {
    private raw() {}

    public static int assets_fonts_rubikbold=0x7f100000;
    public static int assets_fonts_rubiklight=0x7f100001;
    public static int assets_fonts_rubikmedium=0x7f100002;
    public static int assets_fonts_rubikregular=0x7f100003;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign=0x7f100005;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo=0x7f100006;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons=0x7f100007;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather=0x7f100008;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome=0x7f100009;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands=0x7f10000a;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular=0x7f10000b;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid=0x7f10000c;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto=0x7f10000d;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation=0x7f10000e;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons=0x7f10000f;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons=0x7f100010;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons=0x7f100011;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons=0x7f100012;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons=0x7f100013;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial=0x7f100014;
  }
  public static final class string {
    private string() {}

    public static int ExpoLocalization_supportsRTL=0x7f110001;
    public static int Login_to_track_your_eSIM_Details=0x7f110002;
    public static int _2_days_remaining=0x7f110003;
    public static int app_name=0x7f110024;
    public static int appwidget_text=0x7f110026;
    public static int days_remaining=0x7f11007d;
    public static int default_web_client_id=0x7f11007e;
    public static int dubai_premium_50_gb_classic=0x7f110084;
    public static int expired=0x7f110086;
    public static int expo_runtime_version=0x7f110088;
    public static int expo_splash_screen_resize_mode=0x7f110089;
    public static int expo_splash_screen_status_bar_translucent=0x7f11008a;
    public static int facebook_app_id=0x7f11008e;
    public static int facebook_client_token=0x7f11008f;
    public static int fb_login_protocol_scheme=0x7f110093;
    public static int firebase_database_url=0x7f110095;
    public static int gcm_defaultSenderId=0x7f110096;
    public static int google_api_key=0x7f110097;
    public static int google_app_id=0x7f110098;
    public static int google_crash_reporting_api_key=0x7f110099;
    public static int google_storage_bucket=0x7f11009a;
    public static int greater_than=0x7f11009c;
    public static int last_updated_at=0x7f1100a4;
    public static int last_updated_at_11=0x7f1100a5;
    public static int left=0x7f1100a6;
    public static int less_than=0x7f1100a7;
    public static int messages_choose=0x7f1100cf;
    public static int messages_failedToCheckUsage=0x7f1100d0;
    public static int messages_noInternetConnection=0x7f1100d1;
    public static int messages_ussd=0x7f1100d2;
    public static int no_active_package_exist=0x7f1100f8;
    public static int no_data_to_track=0x7f1100f9;
    public static int problem_fetching_usage_data=0x7f110102;
    public static int project_id=0x7f110104;
    public static int provider_logo=0x7f110105;
    public static int slash=0x7f11010a;
    public static int three=0x7f110119;
    public static int top_up=0x7f11011c;
    public static int two=0x7f11011d;
    public static int waiting_for_first_use=0x7f11011e;
    public static int widget_description=0x7f110120;
    public static int widget_title=0x7f110121;
  }
  public static final class style {
    private style() {}

    public static int AppTheme=0x7f12000a;
    public static int AppTheme_AppWidgetContainer=0x7f12000b;
    public static int AppTheme_AppWidgetContainerParent=0x7f12000c;
    public static int ResetEditText=0x7f120149;
    public static int Theme_App_SplashScreen=0x7f120218;
    public static int Theme_MobiMatter_AppWidgetContainer=0x7f120289;
    public static int Theme_MobiMatter_AppWidgetContainerParent=0x7f12028a;
    public static int Widget_EASWidgetExample_AppWidget_Container=0x7f120353;
    public static int Widget_EASWidgetExample_AppWidget_InnerView=0x7f120354;
    public static int Widget_MobiMatter_AppWidget_Container=0x7f12045a;
    public static int Widget_MobiMatter_AppWidget_InnerView=0x7f12045b;
  }
  public static final class styleable {
    private styleable() {}

    public static int[] AppWidgetAttrs={ 0x7f040035, 0x7f040036, 0x7f040037 };
    public static int AppWidgetAttrs_appWidgetInnerRadius=0;
    public static int AppWidgetAttrs_appWidgetPadding=1;
    public static int AppWidgetAttrs_appWidgetRadius=2;
  }
  public static final class xml {
    private xml() {}

    public static int package_usage_widget_info=0x7f140004;
    public static int package_usage_widget_info_small=0x7f140005;
  }
}
