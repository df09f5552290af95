package c5.live.prod;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int NewsSettingList=0x7f060000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int ChildRowColor=0x7f070007;
        public static final int DateColor=0x7f070005;
        public static final int ListColor=0x7f070002;
        public static final int LogOutColor=0x7f070000;
        public static final int NewsColor=0x7f070003;
        public static final int RedColor=0x7f070008;
        public static final int SelectionAreaColor=0x7f070006;
        public static final int SettingsHeaderColor=0x7f07000b;
        public static final int SettingsLoginColor=0x7f07000c;
        public static final int SettingsTextOffColor=0x7f07000a;
        public static final int SettingsTextOnColor=0x7f070009;
        public static final int TitleColor=0x7f070001;
        public static final int TopTitleColor=0x7f070004;
    }
    public static final class drawable {
        public static final int aggiungi_marcatori_btn=0x7f020000;
        public static final int ani=0x7f020001;
        public static final int arrow=0x7f020002;
        public static final int arrow2=0x7f020003;
        public static final int ball_r=0x7f020004;
        public static final int banner_img=0x7f020005;
        public static final int bg=0x7f020006;
        public static final int bg_nero=0x7f020007;
        public static final int conferma=0x7f020008;
        public static final int gradient_bg=0x7f020009;
        public static final int gradient_bg_hover=0x7f02000a;
        public static final int gradient_bg_light=0x7f02000b;
        public static final int group_indicator=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int ic_menu_custom_set=0x7f02000e;
        public static final int ic_menu_news=0x7f02000f;
        public static final int ico_group=0x7f020010;
        public static final int icon=0x7f020011;
        public static final int image_bg=0x7f020012;
        public static final int img_border=0x7f020013;
        public static final int invia=0x7f020014;
        public static final int layer_list_news=0x7f020015;
        public static final int list_selector=0x7f020016;
        public static final int list_selector_alternate=0x7f020017;
        public static final int marcatori=0x7f020018;
        public static final int microphone=0x7f020019;
        public static final int modifica=0x7f02001a;
        public static final int newspaper=0x7f02001b;
        public static final int nocheck=0x7f02001c;
        public static final int note=0x7f02001d;
        public static final int pallone=0x7f02001e;
        public static final int partita_in_corso=0x7f02001f;
        public static final int pull_to_refresh_header_background=0x7f020020;
        public static final int refresh=0x7f020021;
        public static final int result_selector=0x7f020022;
        public static final int riga_lista_categorie=0x7f020023;
        public static final int riga_lista_marcatori=0x7f020024;
        public static final int riga_lista_marcatori2=0x7f020025;
        public static final int riga_lista_sotto_categorie=0x7f020026;
        public static final int scheda=0x7f020027;
        public static final int scrivi_nota=0x7f020028;
        public static final int setting_gradient_off=0x7f020029;
        public static final int settings_gradient_on=0x7f02002a;
        public static final int splash_hdpi=0x7f02002b;
        public static final int splash_ldpi=0x7f02002c;
        public static final int splash_mdpi=0x7f02002d;
        public static final int splash_xhdpi=0x7f02002e;
        public static final int tab_impostazioni=0x7f02002f;
        public static final int tab_news=0x7f020030;
        public static final int tab_risultati_classifiche=0x7f020031;
        public static final int tab_text_selector=0x7f020032;
        public static final int triangolo=0x7f020033;
        public static final int whistle=0x7f020034;
    }
    public static final class id {
        public static final int ContentNewsEdit=0x7f09001c;
        public static final int PullList=0x7f090045;
        public static final int RightContext=0x7f09001d;
        public static final int TitleTextView=0x7f09001b;
        public static final int TopActLayout=0x7f090019;
        public static final int TopActLayout2=0x7f090006;
        public static final int abFamale=0x7f090085;
        public static final int abMale=0x7f090084;
        public static final int abSelection=0x7f090086;
        public static final int adGallery=0x7f090007;
        public static final int adView=0x7f090005;
        public static final int adViewResult=0x7f090055;
        public static final int bannerNewsImage=0x7f090044;
        public static final int btnAddPlayers=0x7f09006f;
        public static final int btnNote=0x7f090083;
        public static final int btnOpenUpd=0x7f090028;
        public static final int btnRefresh=0x7f090061;
        public static final int btnSendResults=0x7f09006d;
        public static final int btnSendUpdates=0x7f090082;
        public static final int btnbackToCard=0x7f09006e;
        public static final int buttonLogOut=0x7f090037;
        public static final int buttonSaveSettings=0x7f090036;
        public static final int button_All=0x7f090077;
        public static final int button_News=0x7f090075;
        public static final int button_Notif=0x7f090076;
        public static final int button_five=0x7f09005e;
        public static final int button_four=0x7f09005d;
        public static final int button_login=0x7f09003d;
        public static final int button_no=0x7f090078;
        public static final int button_one=0x7f090057;
        public static final int button_six=0x7f09005f;
        public static final int button_three=0x7f09005b;
        public static final int button_two=0x7f09005c;
        public static final int checkedTextView1=0x7f090064;
        public static final int closeNewsText=0x7f090040;
        public static final int contentWebView=0x7f090043;
        public static final int contextLayout=0x7f09001a;
        public static final int contextTitle=0x7f090014;
        public static final int duration=0x7f090015;
        public static final int editTextEmail=0x7f09003a;
        public static final int editTextHome=0x7f09006b;
        public static final int editTextPassword=0x7f09003c;
        public static final int editTextVisitors=0x7f09006c;
        public static final int expandNewsBtn=0x7f09001f;
        public static final int expandableList=0x7f090065;
        public static final int expandableSettings=0x7f09003e;
        public static final int fullImage=0x7f090042;
        public static final int groupname=0x7f090009;
        public static final int homeLogo=0x7f090030;
        public static final int imageLogoHome=0x7f090023;
        public static final int imageLogoVisitors=0x7f090026;
        public static final int imageSplash=0x7f09007b;
        public static final int imageTag=0x7f09004e;
        public static final int imageTriangle=0x7f090051;
        public static final int imgEventHome=0x7f09002a;
        public static final int imgEventVisitors=0x7f09002e;
        public static final int imgIcon=0x7f090050;
        public static final int imgNews=0x7f09001e;
        public static final int infoImage=0x7f090002;
        public static final int layout_root=0x7f090001;
        public static final int legendButton=0x7f090059;
        public static final int listEventMatch=0x7f090029;
        public static final int listPlayersH=0x7f09007e;
        public static final int listPlayersV=0x7f09007f;
        public static final int listView1=0x7f090054;
        public static final int list_complex_caption=0x7f09000e;
        public static final int list_complex_title=0x7f09000d;
        public static final int list_header_title=0x7f09000b;
        public static final int list_image=0x7f090012;
        public static final int list_item_title=0x7f09000f;
        public static final int login=0x7f090016;
        public static final int loginLayout=0x7f090038;
        public static final int magazineView=0x7f090017;
        public static final int mainLayout=0x7f090018;
        public static final int mainLayout2=0x7f090004;
        public static final int manager_splash_image=0x7f090022;
        public static final int matchDateText=0x7f09002f;
        public static final int matchScore=0x7f090032;
        public static final int matchTitleHome=0x7f090031;
        public static final int matchTitleVisitors=0x7f090033;
        public static final int newsListView=0x7f090020;
        public static final int newsText=0x7f090041;
        public static final int numberPickerH=0x7f090081;
        public static final int playStopRadio=0x7f09004c;
        public static final int pull_to_refresh_header=0x7f090046;
        public static final int pull_to_refresh_image=0x7f090048;
        public static final int pull_to_refresh_progress=0x7f090047;
        public static final int pull_to_refresh_text=0x7f090049;
        public static final int pull_to_refresh_updated_at=0x7f09004a;
        public static final int radioGroupNN=0x7f09007a;
        public static final int radioGroupNN_child=0x7f090074;
        public static final int radioLayout=0x7f09004b;
        public static final int refreshList=0x7f090008;
        public static final int resSettingsHeader=0x7f090072;
        public static final int res_expand_listView=0x7f090063;
        public static final int res_list=0x7f090062;
        public static final int resultTitle=0x7f090058;
        public static final int result_child=0x7f090000;
        public static final int result_title=0x7f09004d;
        public static final int scoreMatchCard=0x7f090025;
        public static final int segment_text=0x7f09005a;
        public static final int segment_text_top=0x7f090056;
        public static final int separator=0x7f090070;
        public static final int setPaneLayout=0x7f090035;
        public static final int settingsCatTitle=0x7f090079;
        public static final int settingsSubTitle=0x7f090073;
        public static final int splash_layout=0x7f090021;
        public static final int subtitle=0x7f090071;
        public static final int tabsLayout=0x7f09007c;
        public static final int tabsText=0x7f09007d;
        public static final int tabs_fragment=0x7f09003f;
        public static final int text=0x7f090003;
        public static final int text1=0x7f090010;
        public static final int text2=0x7f09000c;
        public static final int textHomeName=0x7f090024;
        public static final int textPlayerName=0x7f090080;
        public static final int textTeamToSleep=0x7f090060;
        public static final int textView1=0x7f090039;
        public static final int textView2=0x7f09003b;
        public static final int textVisitorsName=0x7f090027;
        public static final int thumbnail=0x7f090011;
        public static final int title=0x7f090013;
        public static final int tvGroupName=0x7f09000a;
        public static final int txtChartPoints=0x7f090053;
        public static final int txtDescHome=0x7f09002b;
        public static final int txtDescVisitors=0x7f09002d;
        public static final int txtMinEvent=0x7f09002c;
        public static final int txtPos=0x7f09004f;
        public static final int txtTitle=0x7f090052;
        public static final int updImgH=0x7f090066;
        public static final int updImgV=0x7f09006a;
        public static final int updNameH=0x7f090067;
        public static final int updNameV=0x7f090069;
        public static final int updResMatch=0x7f090068;
        public static final int visitorsLogo=0x7f090034;
    }
    public static final class layout {
        public static final int c5_pic_1=0x7f030000;
        public static final int category_explist=0x7f030001;
        public static final int child_row=0x7f030002;
        public static final int custom_dialog=0x7f030003;
        public static final int custom_list=0x7f030004;
        public static final int first_tab=0x7f030005;
        public static final int group_row=0x7f030006;
        public static final int header=0x7f030007;
        public static final int input_text_dialog=0x7f030008;
        public static final int list_complex=0x7f030009;
        public static final int list_item=0x7f03000a;
        public static final int list_item_check=0x7f03000b;
        public static final int list_row_layout=0x7f03000c;
        public static final int list_row_layout_alternate=0x7f03000d;
        public static final int login_button=0x7f03000e;
        public static final int magazine=0x7f03000f;
        public static final int main=0x7f030010;
        public static final int main_set_layout=0x7f030011;
        public static final int manager_splash=0x7f030012;
        public static final int match_card=0x7f030013;
        public static final int match_event_row=0x7f030014;
        public static final int match_row=0x7f030015;
        public static final int new_settings=0x7f030016;
        public static final int new_tab_fragment=0x7f030017;
        public static final int news_content_view=0x7f030018;
        public static final int pull_to_refresh=0x7f030019;
        public static final int pull_to_refresh_header=0x7f03001a;
        public static final int radio_xml=0x7f03001b;
        public static final int results_header=0x7f03001c;
        public static final int results_row=0x7f03001d;
        public static final int results_selection=0x7f03001e;
        public static final int results_view=0x7f03001f;
        public static final int row=0x7f030020;
        public static final int selection_results=0x7f030021;
        public static final int send_result_layout=0x7f030022;
        public static final int settings=0x7f030023;
        public static final int settings_child=0x7f030024;
        public static final int settings_header=0x7f030025;
        public static final int splash_screen=0x7f030026;
        public static final int tabs_bg=0x7f030027;
        public static final int update_match_layout=0x7f030028;
    }
    public static final class menu {
        public static final int c5menu=0x7f080000;
        public static final int main_activity_holo_dark_action_bar=0x7f080001;
    }
    public static final class string {
        public static final int AudioOFF=0x7f050008;
        public static final int AudioON=0x7f050007;
        public static final int app_name=0x7f050001;
        public static final int app_title=0x7f050002;
        public static final int hello=0x7f050000;
        public static final int pull_to_refresh_pull_label=0x7f050003;
        public static final int pull_to_refresh_refreshing_label=0x7f050005;
        public static final int pull_to_refresh_release_label=0x7f050004;
        public static final int pull_to_refresh_tap_label=0x7f050006;
    }
    public static final class style {
        public static final int SplashScreen_hdpi=0x7f040001;
        public static final int SplashScreen_ldpi=0x7f040002;
        public static final int SplashScreen_mdpi=0x7f040000;
        public static final int SplashScreen_xhdpi=0x7f040003;
        public static final int ptr_headerContainer=0x7f040004;
        public static final int ptr_home=0x7f040006;
        public static final int ptr_score=0x7f040007;
        public static final int ptr_text=0x7f040005;
        public static final int ptr_visitors=0x7f040008;
    }
    public static final class styleable {
        /** Attributes that can be used with a Theme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Theme_android_galleryItemBackground c5.live.prod:android_galleryItemBackground}</code></td><td></td></tr>
           </table>
           @see #Theme_android_galleryItemBackground
         */
        public static final int[] Theme = {
            0x0101004c
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
          attribute's value can be found in the {@link #Theme} array.


          @attr name android:galleryItemBackground
        */
        public static final int Theme_android_galleryItemBackground = 0;
    };
}
