package com.obrimex.faceswap;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int fade_in = 2130771996;
        public static final int fade_out = 2130771997;
        public static final int slide_in_left = 2130772016;
        public static final int slide_in_right = 2130772017;
        public static final int slide_out_left = 2130772018;
        public static final int slide_out_right = 2130772019;
        public static final int startupanimation = 2130772020;
        public static final int translate_left_side = 2130772021;
        public static final int translate_right_side = 2130772022;
        public static final int zoom_in_out = 2130772023;

        private anim() {
        }
    }

    public static final class array {
        public static final int photo_source = 2130903040;

        private array() {
        }
    }

    public static final class attr {
        public static final int gnt_template_type = 2130969113;

        private attr() {
        }
    }

    public static final class color {
        public static final int White = 2131099648;
        public static final int black = 2131099682;
        public static final int colorPrimary = 2131099699;
        public static final int colorPrimaryDark = 2131099700;
        public static final int colorTitle = 2131099701;
        public static final int dialogBtnBackgroundColor = 2131099751;
        public static final int dialogTextColor = 2131099752;
        public static final int gnt_ad_green = 2131099761;
        public static final int gnt_black = 2131099762;
        public static final int gnt_blue = 2131099763;
        public static final int gnt_gray = 2131099764;
        public static final int gnt_green = 2131099765;
        public static final int gnt_outline = 2131099766;
        public static final int gnt_red = 2131099767;
        public static final int gnt_test_background_color = 2131099768;
        public static final int gnt_test_background_color_2 = 2131099769;
        public static final int gnt_white = 2131099770;
        public static final int green = 2131099771;
        public static final int lighgtyellow = 2131099774;
        public static final int lightGreen = 2131099775;
        public static final int lightblue = 2131099776;
        public static final int lightestgray = 2131099777;
        public static final int lightgray = 2131099778;
        public static final int lightorange = 2131099779;
        public static final int midgray = 2131100348;
        public static final int orange = 2131100406;
        public static final int purple_200 = 2131100415;
        public static final int purple_500 = 2131100416;
        public static final int purple_700 = 2131100417;
        public static final int red = 2131100418;
        public static final int secondPrimary = 2131100421;
        public static final int teal_200 = 2131100432;
        public static final int teal_700 = 2131100433;
        public static final int white = 2131100436;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165925;
        public static final int activity_vertical_margin = 2131165926;
        public static final int fab_margin = 2131165992;
        public static final int gnt_ad_indicator_bar_height = 2131165996;
        public static final int gnt_ad_indicator_bottom_margin = 2131165997;
        public static final int gnt_ad_indicator_height = 2131165998;
        public static final int gnt_ad_indicator_text_size = 2131165999;
        public static final int gnt_ad_indicator_top_margin = 2131166000;
        public static final int gnt_ad_indicator_width = 2131166001;
        public static final int gnt_default_margin = 2131166002;
        public static final int gnt_media_view_weight = 2131166003;
        public static final int gnt_medium_cta_button_height = 2131166004;
        public static final int gnt_medium_template_bottom_weight = 2131166005;
        public static final int gnt_medium_template_top_weight = 2131166006;
        public static final int gnt_no_margin = 2131166007;
        public static final int gnt_no_size = 2131166008;
        public static final int gnt_small_cta_button_height = 2131166009;
        public static final int gnt_text_row_weight = 2131166010;
        public static final int gnt_text_size_large = 2131166011;
        public static final int gnt_text_size_small = 2131166012;
        public static final int helpFontSize = 2131166013;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int app_icon = 2131230845;
        public static final int banner1 = 2131230848;
        public static final int bg_header = 2131230849;
        public static final int bg_icon = 2131230850;
        public static final int bg_icon_org = 2131230851;
        public static final int border = 2131230852;
        public static final int btn_great = 2131230857;
        public static final int btn_not_great = 2131230858;
        public static final int eye_mouth = 2131230887;
        public static final int force1 = 2131230888;
        public static final int force2 = 2131230889;
        public static final int force3 = 2131230890;
        public static final int force4 = 2131230891;
        public static final int force5 = 2131230892;
        public static final int gnt_outline_shape = 2131230893;
        public static final int gnt_rounded_corners_shape = 2131230894;
        public static final int hero2 = 2131230897;
        public static final int hero4 = 2131230898;
        public static final int hero6 = 2131230899;
        public static final int hero7 = 2131230900;
        public static final int hero8 = 2131230901;
        public static final int horror1 = 2131230902;
        public static final int horror10 = 2131230903;
        public static final int horror11 = 2131230904;
        public static final int horror2 = 2131230905;
        public static final int horror3 = 2131230906;
        public static final int horror5 = 2131230907;
        public static final int horror6 = 2131230908;
        public static final int horror7 = 2131230909;
        public static final int horror8 = 2131230910;
        public static final int horror9 = 2131230911;
        public static final int ic_about_us = 2131230912;
        public static final int ic_arrow_left = 2131230914;
        public static final int ic_backarrowcurve = 2131230915;
        public static final int ic_blank_star = 2131230916;
        public static final int ic_box = 2131230917;
        public static final int ic_camera = 2131230918;
        public static final int ic_cameracolor = 2131230919;
        public static final int ic_check_mark = 2131230920;
        public static final int ic_colored_arrow = 2131230923;
        public static final int ic_cross = 2131230924;
        public static final int ic_delete = 2131230925;
        public static final int ic_edit = 2131230926;
        public static final int ic_eraser = 2131230927;
        public static final int ic_facebook = 2131230928;
        public static final int ic_faceid = 2131230929;
        public static final int ic_feedback = 2131230930;
        public static final int ic_gallery = 2131230931;
        public static final int ic_gallerycolor = 2131230932;
        public static final int ic_gps = 2131230933;
        public static final int ic_instagramnew = 2131230934;
        public static final int ic_layout = 2131230936;
        public static final int ic_menu = 2131230940;
        public static final int ic_minus_cor = 2131230941;
        public static final int ic_more = 2131230942;
        public static final int ic_plus = 2131230947;
        public static final int ic_plus_cor = 2131230948;
        public static final int ic_privacy = 2131230949;
        public static final int ic_question_mark_squre = 2131230950;
        public static final int ic_save_button = 2131230951;
        public static final int ic_selected_star = 2131230953;
        public static final int ic_share = 2131230954;
        public static final int ic_sort = 2131230955;
        public static final int ic_star = 2131230956;
        public static final int ic_swap = 2131230957;
        public static final int ic_twitter = 2131230958;
        public static final int ic_whatsup = 2131230959;
        public static final int img = 2131230960;
        public static final int joker1 = 2131230961;
        public static final int joker2 = 2131230962;
        public static final int joker3 = 2131230963;
        public static final int joker4 = 2131230964;
        public static final int joker5 = 2131230965;
        public static final int joker6 = 2131230966;
        public static final int joker7 = 2131230967;
        public static final int king1 = 2131230968;
        public static final int king2 = 2131230969;
        public static final int king3 = 2131230970;
        public static final int king4 = 2131230971;
        public static final int king5 = 2131230972;
        public static final int king6 = 2131230973;
        public static final int king7 = 2131230974;
        public static final int magician1 = 2131230986;
        public static final int magician2 = 2131230987;
        public static final int magician3 = 2131230988;
        public static final int magician4 = 2131230989;
        public static final int magician5 = 2131230990;
        public static final int mother_son = 2131231001;
        public static final int movie1 = 2131231002;
        public static final int movie2 = 2131231003;
        public static final int movie3 = 2131231004;
        public static final int movie4 = 2131231005;
        public static final int movie5 = 2131231006;
        public static final int pilot1 = 2131231057;
        public static final int pilot2 = 2131231058;
        public static final int pilot3 = 2131231059;
        public static final int pilot4 = 2131231060;
        public static final int pilot5 = 2131231061;
        public static final int pilot6 = 2131231062;
        public static final int pilot7 = 2131231063;
        public static final int pilot8 = 2131231064;
        public static final int rate_us_background = 2131231065;
        public static final int recdelete = 2131231066;
        public static final int splashactivity = 2131231067;
        public static final int text_bg = 2131231069;
        public static final int tipslocateface = 2131231070;

        private drawable() {
        }
    }

    public static final class font {
        public static final int sf_pro = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static final int ChooseLayout = 2131361796;
        public static final int CreationText = 2131361797;
        public static final int LayoutImage = 2131361799;
        public static final int LinearSave = 2131361800;
        public static final int PlusImage = 2131361803;
        public static final int adViewBanner = 2131361867;
        public static final int ad_notification_view = 2131361868;
        public static final int allAppName = 2131361875;
        public static final int allDatatxt = 2131361876;
        public static final int appIconCardView = 2131361884;
        public static final int back = 2131361892;
        public static final int backArrow = 2131361893;
        public static final int background = 2131361894;
        public static final int body = 2131361901;
        public static final int btnGreat = 2131361912;
        public static final int buttonFlip = 2131361913;
        public static final int buttonSwapLayout = 2131361915;
        public static final int cameraText = 2131361918;
        public static final int cancelshape = 2131361920;
        public static final int canvas = 2131361921;
        public static final int card_layout = 2131361922;
        public static final int checkFab = 2131361932;
        public static final int checkFabPoint = 2131361933;
        public static final int collectionRecycle = 2131361944;
        public static final int content = 2131361949;
        public static final int cosPlay = 2131361955;
        public static final int cta = 2131361958;
        public static final int custom_image = 2131361962;
        public static final int dailogimage = 2131361964;
        public static final int deleteLinear = 2131361972;
        public static final int deleteallCollection = 2131361973;
        public static final int deleteshape = 2131361974;
        public static final int deletethis = 2131361975;
        public static final int deletetxt = 2131361976;
        public static final int dialog_cancel = 2131361985;
        public static final int dialog_ok = 2131361986;
        public static final int dialog_rate = 2131361987;
        public static final int done_main = 2131361995;
        public static final int edit = 2131362010;
        public static final int editor_image = 2131362012;
        public static final int facebookfab = 2131362022;
        public static final int feedback = 2131362024;
        public static final int fifthStarImg = 2131362025;
        public static final int firstStarImg = 2131362030;
        public static final int firstimage = 2131362031;
        public static final int firstimage2 = 2131362032;
        public static final int firstimage3 = 2131362033;
        public static final int firstimage4 = 2131362034;
        public static final int firstimage5 = 2131362035;
        public static final int firstimage6 = 2131362036;
        public static final int fourthStarImg = 2131362046;
        public static final int galleryText = 2131362050;
        public static final int grid_view_faces = 2131362061;
        public static final int headline = 2131362066;
        public static final int helpImage = 2131362067;
        public static final int home_main = 2131362071;
        public static final int icon = 2131362074;
        public static final int ifnoiMage = 2131362078;
        public static final int image = 2131362081;
        public static final int image1 = 2131362082;
        public static final int image2 = 2131362083;
        public static final int imageQues = 2131362084;
        public static final int imagetile1 = 2131362085;
        public static final int imagetile2 = 2131362086;
        public static final int instafab = 2131362091;
        public static final int iv_image = 2131362096;
        public static final int iv_item = 2131362097;
        public static final int latershape = 2131362101;
        public static final int linearimagepairfirst = 2131362110;
        public static final int linearimagepairsecond = 2131362111;
        public static final int ll_update = 2131362114;
        public static final int mainLinear = 2131362118;
        public static final int media_view = 2131362144;
        public static final int menu = 2131362145;
        public static final int middle = 2131362147;
        public static final int minus_Image = 2131362149;
        public static final int more_apps = 2131362156;
        public static final int morefab = 2131362157;
        public static final int my_template = 2131362183;
        public static final int native_TemplateView = 2131362184;
        public static final int native_ad_view = 2131362185;
        public static final int navigation = 2131362188;
        public static final int next_button = 2131362199;
        public static final int no = 2131362200;
        public static final int noimagetxt = 2131362203;
        public static final int policy = 2131362230;
        public static final int previewtxt = 2131362234;
        public static final int primary = 2131362235;
        public static final int profile_image = 2131362236;
        public static final int rate = 2131362240;
        public static final int rateshape = 2131362241;
        public static final int rating_bar = 2131362242;
        public static final int removeImage = 2131362245;
        public static final int removeimageText = 2131362246;
        public static final int rl_adNative = 2131362253;
        public static final int root = 2131362254;
        public static final int row1 = 2131362256;
        public static final int row2 = 2131362257;
        public static final int row3 = 2131362258;
        public static final int row_two = 2131362260;
        public static final int rv_cosplay = 2131362262;
        public static final int rv_item = 2131362263;
        public static final int save_Image = 2131362264;
        public static final int secondStarImg = 2131362299;
        public static final int secondary = 2131362300;
        public static final int select_layout = 2131362302;
        public static final int selectedImage = 2131362304;
        public static final int share = 2131362306;
        public static final int shareImage = 2131362307;
        public static final int shareLinear = 2131362308;
        public static final int share_main = 2131362309;
        public static final int sharelinear = 2131362312;
        public static final int shareshape = 2131362313;
        public static final int sharetxt = 2131362314;
        public static final int swapimage = 2131362353;
        public static final int tempicon = 2131362368;
        public static final int textGreat = 2131362372;
        public static final int textpath = 2131362387;
        public static final int thirdStarImg = 2131362388;
        public static final int thumb1 = 2131362389;
        public static final int thumb2 = 2131362390;
        public static final int thumb3a = 2131362391;
        public static final int thumb3b = 2131362392;
        public static final int thumb4a = 2131362393;
        public static final int thumb4b = 2131362394;
        public static final int tipText = 2131362396;
        public static final int tipsImage = 2131362397;
        public static final int toolbar = 2131362402;
        public static final int tv_swap = 2131362414;
        public static final int tv_title = 2131362415;
        public static final int twitterfab = 2131362416;
        public static final int viewpager = 2131362429;
        public static final int whatsupfab = 2131362433;
        public static final int yes = 2131362443;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_collection = 2131558428;
        public static final int activity_collection_viewer = 2131558429;
        public static final int activity_cosplay = 2131558430;
        public static final int activity_cosplay_edit = 2131558431;
        public static final int activity_exit = 2131558432;
        public static final int activity_face = 2131558433;
        public static final int activity_locate_faces = 2131558434;
        public static final int activity_locate_points = 2131558435;
        public static final int activity_photoeditor = 2131558436;
        public static final int activity_photoeditorhome = 2131558437;
        public static final int activity_splash = 2131558438;
        public static final int cosplay_item = 2131558441;
        public static final int custom_item = 2131558443;
        public static final int dialog_delete = 2131558459;
        public static final int dialog_exit = 2131558460;
        public static final int dialog_facechooser = 2131558461;
        public static final int dialog_outputlayout = 2131558462;
        public static final int dialog_removeimage = 2131558463;
        public static final int dialog_selection = 2131558464;
        public static final int dialog_tip_of = 2131558465;
        public static final int dialogsave = 2131558466;
        public static final int edit_item = 2131558468;
        public static final int gnt_medium_template_view = 2131558469;
        public static final int gnt_medium_template_view_1 = 2131558470;
        public static final int gnt_small_template_view = 2131558471;
        public static final int header = 2131558472;
        public static final int layout_wallpaper_item = 2131558473;
        public static final int rate_us_dialog = 2131558531;

        private layout() {
        }
    }

    public static final class menu {
        public static final int drawer = 2131689472;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755008;
        public static final int ic_launcher_round = 2131755009;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int SaveImage = 2131886080;
        public static final int about_us = 2131886108;
        public static final int app_name = 2131886111;
        public static final int camera = 2131886119;
        public static final int cancel = 2131886120;
        public static final int cosplay = 2131886144;
        public static final int cosplay_editor = 2131886145;
        public static final int delete = 2131886147;
        public static final int delteall = 2131886148;
        public static final int delteone = 2131886149;
        public static final int dialog_btn_cancel = 2131886151;
        public static final int dialog_btn_next = 2131886152;
        public static final int dialog_btn_ok = 2131886153;
        public static final int dialog_imagesource_title = 2131886154;
        public static final int dialog_outputlayout_title = 2131886155;
        public static final int dialog_progress_msg_downloadimage = 2131886156;
        public static final int dialog_progress_msg_editimage = 2131886157;
        public static final int dialog_progress_msg_loadimage = 2131886158;
        public static final int dialog_progress_title_downloadimage = 2131886159;
        public static final int dialog_title_choosegallery = 2131886160;
        public static final int dialog_title_facethumb = 2131886161;
        public static final int dialog_title_samples = 2131886162;
        public static final int dialogexitlike = 2131886163;
        public static final int directory = 2131886164;
        public static final int do_you_really_want_to_exit = 2131886165;
        public static final int editor = 2131886166;
        public static final int err_image_download = 2131886167;
        public static final int example = 2131886170;
        public static final int face = 2131886174;
        public static final int face_gallery = 2131886175;
        public static final int face_locate = 2131886176;
        public static final int face_point_locate = 2131886177;
        public static final int faces = 2131886178;
        public static final int feedback = 2131886182;
        public static final int flip = 2131886183;
        public static final int for_using_the_app = 2131886184;
        public static final int gallery = 2131886185;
        public static final int great = 2131886186;
        public static final int how_s_the_photo_resizer_for_you = 2131886188;
        public static final int label_chin = 2131886191;
        public static final int label_eye = 2131886192;
        public static final int label_mouth = 2131886193;
        public static final int later = 2131886194;
        public static final int list_save = 2131886205;
        public static final int more_apps = 2131886243;
        public static final int my_creation = 2131886306;
        public static final int nav_close = 2131886309;
        public static final int nav_open = 2131886310;
        public static final int no = 2131886311;
        public static final int no_image_found = 2131886312;
        public static final int playstoreid = 2131886325;
        public static final int precious_review = 2131886326;
        public static final int preview = 2131886327;
        public static final int privacy_policy = 2131886328;
        public static final int rate = 2131886329;
        public static final int rate_app = 2131886330;
        public static final int removeimagemain = 2131886331;
        public static final int select_image = 2131886343;
        public static final int share = 2131886344;
        public static final int share_app = 2131886345;
        public static final int support_us_by_giving_rate_and_your = 2131886349;
        public static final int swap_face = 2131886350;
        public static final int thank_you = 2131886351;
        public static final int tip_faceloc = 2131886352;
        public static final int tip_faceloc2 = 2131886353;
        public static final int tip_ptsloc = 2131886354;
        public static final int tip_ptsloc2 = 2131886355;
        public static final int tips = 2131886356;
        public static final int update_available = 2131886357;
        public static final int yes = 2131886358;

        private string() {
        }
    }

    public static final class style {
        public static final int CustomDialogAnimation = 2131951900;
        public static final int CustomDialogfadeanimation = 2131951901;
        public static final int Theme_Face_Swap_Editor = 2131952160;
        public static final int Theme_Face_Swap_Editor_AppBarOverlay = 2131952161;
        public static final int Theme_Face_Swap_Editor_NoActionBar = 2131952162;
        public static final int Theme_Face_Swap_Editor_PopupOverlay = 2131952163;
        public static final int WideDialog = 2131952350;
        public static final int fadeanimationDialog = 2131952725;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] TemplateView = {2130969113};
        public static final int TemplateView_gnt_template_type = 0;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132082688;
        public static final int data_extraction_rules = 2132082689;
        public static final int provider_paths = 2132082691;

        private xml() {
        }
    }
}
