/*
 * Holds int identifiers, keyed by name, that layout resources and Java code share, so code can
 * find a view by name (for example with findViewById) and compare the id a click or menu handler
 * receives against these names. Each field is a compile-time constant. The Java compiler therefore
 * copies its value into every class that reads it, and changing a number here leaves already
 * compiled callers using the old one until they are rebuilt. The class has no methods and no
 * mutable state, so no order of calls applies. The resource build assigns the values, and they can
 * change whenever resources are added or removed.
 */
package com.valrivio.photoapp;

/**
 * Package-private and final, holding only static constants. Only classes in com.valrivio.photoapp
 * can refer to these names, and they read them straight off the class without creating an
 * instance.
 */
final class id {
    /**
     * This name starts with an uppercase letter, unlike its neighbours. Java names are
     * case-sensitive, so a reference written as list_cover would not compile against this field.
     */
    public static final int List_cover = 2131820748;
    public static final int action0 = 2131821426;
    public static final int action_bar = 2131820675;
    /**
     * This is the smallest value in the class, 2131820544; the largest is 2131821657 for
     * action_settings. None of the values is zero or negative, so a caller that uses 0 or -1 to
     * mean "no id" never mistakes that marker for one of these.
     */
    public static final int action_bar_activity_content = 2131820544;
    public static final int action_bar_container = 2131820674;
    public static final int action_bar_root = 2131820670;
    public static final int action_bar_spinner = 2131820545;
    public static final int action_bar_subtitle = 2131820641;
    public static final int action_bar_title = 2131820640;
    public static final int action_context_bar = 2131820676;
    public static final int action_divider = 2131821430;
    public static final int action_menu_divider = 2131820546;
    public static final int action_menu_presenter = 2131820547;
    public static final int action_mode_bar = 2131820672;
    public static final int action_mode_bar_stub = 2131820671;
    public static final int action_mode_close_button = 2131820642;
    public static final int action_settings = 2131821657;
    public static final int activity_chooser_view_content = 2131820643;
    public static final int adapter_layout = 2131821544;
    public static final int add = 2131820610;
    public static final int alertTitle = 2131820663;
    public static final int always = 2131820627;
    public static final int back_button = 2131820833;
    /**
     * basket_button_minus (2131820792) and basket_button_plus (2131820794) have basket_item_count
     * (2131820793) between them in value. A handler that gets a clicked view's id must compare it
     * with each constant by name rather than rely on neighbouring values or their order.
     */
    public static final int basket_button_minus = 2131820792;
    public static final int basket_button_plus = 2131820794;
    public static final int basket_get_album_list_button = 2131820791;
    public static final int basket_item_change_cover_button = 2131820790;
    public static final int basket_item_count = 2131820793;
    public static final int basket_item_cover_image = 2131820788;
    public static final int basket_item_cover_name = 2131820789;
    public static final int basket_mod_cancel = 2131820780;
    public static final int basket_mod_cover_layout = 2131820798;
    public static final int basket_mod_cover_list = 2131820799;
    public static final int basket_mod_footer = 2131820779;
    public static final int basket_mod_header = 2131820778;
    public static final int basket_mod_info_edit = 2131820783;
    public static final int basket_mod_price = 2131820795;
    public static final int basket_mod_price_value = 2131820797;
    public static final int basket_mod_save = 2131820781;
    public static final int basket_mod_selected = 2131820796;
    public static final int basket_mod_subcounter = 2131820786;
    public static final int basket_mod_title_counter = 2131820784;
    public static final int basket_notice = 2131820769;
    public static final int basket_notice_title = 2131820770;
    public static final int basket_sub_edit = 2131820787;
    public static final int basket_title_edit = 2131820785;
    public static final int beginning = 2131820622;
    public static final int bottom = 2131820638;
    /**
     * The digits belong to the name, not the value: btn_30 is 2131820959 and btn_50 is 2131820960,
     * not 30 and 50. Code that needs the numbers 30 or 50 cannot read them from these fields.
     */
    public static final int btn_30 = 2131820959;
    public static final int btn_50 = 2131820960;
    public static final int btn_add_all = 2131820998;
    public static final int btn_add_content = 2131820997;
    public static final int btn_agree = 2131820987;
    public static final int btn_ask = 2131820854;
    public static final int btn_back = 2131820695;
    /**
     * btn_back2 (2131820847) and btn_back (2131820695) are separate ids. A lookup with one finds
     * only a view that a layout tagged with that exact name, never the other.
     */
    public static final int btn_back2 = 2131820847;
    public static final int btn_big = 2131821561;
    /**
     * Each field is a constant variable, so these names can serve as case labels in a switch on a
     * view's id. Labels within one switch must differ in value, which holds for btn_cancel
     * (2131820753) and btn_close (2131820825).
     */
    public static final int btn_cancel = 2131820753;
    public static final int btn_close = 2131820825;
    public static final int btn_close_previewhelp = 2131820955;
    public static final int btn_config = 2131821541;
    public static final int btn_coupon = 2131820862;
    public static final int btn_date = 2131820845;
    public static final int btn_datehide = 2131820945;
    public static final int btn_dateshow = 2131820944;
    public static final int btn_delete = 2131820937;
    public static final int btn_edit = 2131820949;
    public static final int btn_equal = 2131820704;
    public static final int btn_findpw = 2131820842;
    public static final int btn_folder = 2131820844;
    public static final int btn_listpay = 2131820762;
    public static final int btn_login = 2131820889;
    public static final int btn_menu1 = 2131820858;
    public static final int btn_menu2 = 2131820859;
    public static final int btn_minus = 2131820935;
    public static final int btn_modify = 2131821538;
    public static final int btn_newadd = 2131820707;
    public static final int btn_next = 2131820767;
    public static final int btn_no_address = 2131820734;
    public static final int btn_no_coupon = 2131820738;
    public static final int btn_ok = 2131820803;
    public static final int btn_oldadd = 2131820708;
    public static final int btn_order = 2131820765;
    public static final int btn_pack1 = 2131820886;
    public static final int btn_pack2 = 2131820887;
    public static final int btn_pay = 2131820728;
    public static final int btn_plus = 2131820936;
    public static final int btn_point = 2131820714;
    public static final int btn_preview = 2131820946;
    public static final int btn_read = 2131820991;
    public static final int btn_result = 2131820970;
    public static final int btn_rotate = 2131820823;
    public static final int btn_save = 2131820824;
    public static final int btn_scale_one_by_one = 2131820810;
    public static final int btn_scale_original = 2131820948;
    public static final int btn_search = 2131820732;
    public static final int btn_select = 2131820754;
    public static final int btn_select2 = 2131820849;
    public static final int btn_select_buy = 2131820777;
    public static final int btn_select_delete = 2131820776;
    public static final int btn_send = 2131820821;
    public static final int btn_signup = 2131820890;
    public static final int btn_startpay = 2131820763;
    public static final int btn_status = 2131821542;
    public static final int btn_use = 2131821533;
    public static final int btn_write = 2131820956;
    public static final int buttonPanel = 2131820650;
    public static final int cancel_action = 2131821427;
    public static final int checkbox = 2131820666;
    public static final int checked_yn = 2131821572;
    public static final int chg_calcel_btn = 2131820928;
    public static final int chk_ask_agree = 2131820974;
    public static final int chronometer = 2131821434;
    public static final int clickRemove = 2131820617;
    public static final int close_btn = 2131820804;
    public static final int collapseActionView = 2131820628;
    public static final int contentPanel = 2131820653;
    public static final int custom = 2131820660;
    public static final int customPanel = 2131820659;
    public static final int decor_content_parent = 2131820673;
    public static final int default_activity_button = 2131820646;
    public static final int dgv_wobble_tag = 2131820554;
    public static final int dimm_background = 2131820782;
    public static final int disableHome = 2131820603;
    public static final int divider_1 = 2131820963;
    public static final int divider_2 = 2131820966;
    public static final int edit_query = 2131820677;
    public static final int edt_address1 = 2131820710;
    public static final int edt_address2 = 2131820711;
    public static final int edt_buyemail = 2131820700;
    public static final int edt_buyname = 2131820698;
    public static final int edt_buyphone = 2131820699;
    public static final int edt_coupon = 2131820861;
    public static final int edt_id = 2131820888;
    public static final int edt_name = 2131820705;
    /**
     * edt_npw, edt_npw2, edt_pw and edt_pw2 hold four different values (2131820819, 2131820820,
     * 2131820818 and 2131820989). A lookup with one of them returns only the view that a layout
     * tagged with that name.
     */
    public static final int edt_npw = 2131820819;
    public static final int edt_npw2 = 2131820820;
    public static final int edt_phone = 2131820706;
    public static final int edt_point = 2131820713;
    public static final int edt_post = 2131820709;
    public static final int edt_pw = 2131820818;
    public static final int edt_pw2 = 2131820989;
    public static final int edt_rcmd_id = 2131820990;
    public static final int edt_search = 2131820731;
    public static final int edt_title = 2131820755;
    public static final int edt_title2 = 2131820758;
    public static final int edt_username = 2131820802;
    public static final int end = 2131820623;
    public static final int end_padder = 2131821443;
    public static final int event_description = 2131821396;
    /**
     * Names that share a prefix need not sit close together in value. event_detail_pager is
     * 2131820837, while event_main_image through event_trigger_bottom lie between 2131821395 and
     * 2131821400. A range check on values therefore cannot take the place of checking each name.
     */
    public static final int event_detail_pager = 2131820837;
    public static final int event_holder = 2131821397;
    public static final int event_main_image = 2131821395;
    public static final int event_photo_detail = 2131821399;
    public static final int event_photo_view = 2131821398;
    public static final int event_trigger_bottom = 2131821400;
    public static final int expand_activities_button = 2131820644;
    public static final int expanded_menu = 2131820665;
    public static final int final_check_btn = 2131820929;
    public static final int flingRemove = 2131820618;
    public static final int folder_pager = 2131820850;
    public static final int grid_main = 2131820851;
    public static final int header_basket = 2131820892;
    public static final int header_login = 2131820893;
    public static final int header_region = 2131820832;
    /**
     * hide0 to hide3 currently hold four consecutive values, 2131820827 to 2131820830. That
     * adjacency comes from the resource build, not from this class. Arithmetic such as hide0 + i
     * therefore lands on the right id only while the build keeps these four together and in this
     * order.
     */
    public static final int hide0 = 2131820827;
    public static final int hide1 = 2131820828;
    public static final int hide2 = 2131820829;
    public static final int hide3 = 2131820830;
    public static final int home = 2131820571;
    public static final int homeAsUp = 2131820604;
    public static final int icon = 2131820648;
    public static final int icon_my_menu = 2131820910;
    public static final int icon_rainbow_book = 2131820913;
    public static final int icon_setting = 2131820917;
    public static final int icon_view_review = 2131820915;
    public static final int ifRoom = 2131820629;
    public static final int image = 2131820645;
    public static final int image_back = 2131820834;
    public static final int img_bar = 2131820838;
    public static final int img_bg = 2131820826;
    public static final int img_cover = 2131820750;
    public static final int img_coverbest = 2131821555;
    public static final int img_coverbest_bg = 2131821556;
    public static final int img_detailview = 2131820760;
    public static final int img_handle = 2131821532;
    public static final int img_main = 2131821563;
    public static final int img_pager_item = 2131821403;
    public static final int img_photo = 2131820958;
    /**
     * The numbered photo views step by three rather than one: img_photo1 is 2131821546, img_photo2
     * is 2131821549 and img_photo3 is 2131821552. Each one's _bg id and txt_name id take the
     * values in between, so going from photo n to photo n+1 means using the next name, not adding
     * 1.
     */
    public static final int img_photo1 = 2131821546;
    public static final int img_photo1_bg = 2131821547;
    public static final int img_photo2 = 2131821549;
    public static final int img_photo2_bg = 2131821550;
    public static final int img_photo3 = 2131821552;
    public static final int img_photo3_bg = 2131821553;
    public static final int img_title = 2131820941;
    public static final int img_title_divider = 2131820836;
    public static final int info = 2131821435;
    public static final int lay_address = 2131820730;
    public static final int lay_answer = 2131821567;
    public static final int lay_ask_left = 2131820971;
    public static final int lay_ask_right = 2131820975;
    public static final int lay_asktype1_gap = 2131820981;
    public static final int lay_asktype2_gap = 2131820983;
    public static final int lay_asktype3_gap = 2131820985;
    public static final int lay_back = 2131820694;
    public static final int lay_base = 2131820988;
    public static final int lay_body_data = 2131821575;
    public static final int lay_btn = 2131820843;
    public static final int lay_btns = 2131820885;
    public static final int lay_checkequal = 2131820703;
    public static final int lay_coupon = 2131820719;
    public static final int lay_coupon2 = 2131820720;
    public static final int lay_coupon2_p = 2131820716;
    public static final int lay_coupon_p = 2131820715;
    public static final int lay_coupone_popup = 2131820735;
    public static final int lay_coverdetail = 2131820749;
    public static final int lay_coverlist = 2131820747;
    public static final int lay_go_basket = 2131820740;
    public static final int lay_info = 2131820950;
    public static final int lay_input_email = 2131820840;
    public static final int lay_next = 2131820739;
    public static final int lay_orderinfo = 2131820697;
    public static final int lay_pager = 2131820846;
    public static final int lay_pay = 2131820723;
    public static final int lay_photo = 2131821560;
    public static final int lay_point = 2131820712;
    public static final int lay_popup_msg = 2131820939;
    public static final int lay_preview = 2131820947;
    public static final int lay_preview_help = 2131820954;
    public static final int lay_priceall = 2131820772;
    public static final int lay_ready = 2131820759;
    public static final int lay_setting_ask_background = 2131820977;
    public static final int lay_setting_ask_gender_popup = 2131820978;
    public static final int lay_side_bg = 2131820899;
    public static final int lay_side_menu = 2131820900;
    public static final int lay_start = 2131820943;
    public static final int lay_subtitle = 2131820756;
    public static final int lay_sum = 2131820853;
    public static final int lay_temp = 2131821562;
    public static final int lay_tempsave = 2131820764;
    public static final int lay_title = 2131820692;
    public static final int lay_upload = 2131820742;
    public static final int lay_user_info = 2131820701;
    public static final int layout_change_pass = 2131820964;
    public static final int layout_leave = 2131820968;
    public static final int layout_logout = 2131820961;
    public static final int line1 = 2131821440;
    public static final int line3 = 2131821442;
    public static final int listMode = 2131820600;
    public static final int list_address = 2131820733;
    public static final int list_ask_right = 2131820976;
    public static final int list_coupon = 2131820737;
    public static final int list_item = 2131820647;
    public static final int list_main = 2131820766;
    public static final int list_notice = 2131820919;
    /**
     * This name mixes cases, with a lowercase m followed by an uppercase P. References must match
     * that spelling exactly.
     */
    public static final int mPager_sub = 2131820953;
    public static final int main_back_button = 2131820891;
    public static final int main_body_area = 2131820894;
    public static final int main_bottom_layout = 2131820897;
    public static final int main_event_pager = 2131820895;
    public static final int main_make_book = 2131820898;
    public static final int main_menu_group = 2131820908;
    public static final int main_my_menu = 2131820909;
    public static final int main_pager_dot_container = 2131820896;
    public static final int main_rainbow_book = 2131820912;
    public static final int main_setting = 2131820916;
    public static final int main_view_review = 2131820914;
    public static final int media_actions = 2131821429;
    public static final int menu_basket = 2131820901;
    public static final int menu_check_order = 2131820904;
    public static final int menu_coupon = 2131820906;
    public static final int menu_customer_service = 2131820907;
    public static final int menu_notice = 2131820905;
    public static final int menu_order_chg_cnt = 2131820903;
    public static final int menu_order_list = 2131820902;
    public static final int middle = 2131820624;
    public static final int modify_close_btn = 2131820813;
    public static final int modify_edit_btn = 2131820811;
    public static final int modify_photo = 2131820817;
    public static final int modify_photo_select = 2131820809;
    public static final int modify_save_btn = 2131820812;
    public static final int modify_txt_gps = 2131820816;
    public static final int modify_txt_time = 2131820815;
    public static final int modify_view = 2131820806;
    public static final int multiply = 2131820611;
    public static final int never = 2131820630;
    /**
     * Despite its name, none holds a real non-zero id, 2131820605. It does not mark an absent or
     * empty id.
     */
    public static final int none = 2131820605;
    public static final int normal = 2131820601;
    public static final int onDown = 2131820619;
    public static final int onLongPress = 2131820620;
    public static final int onMove = 2131820621;
    public static final int ord_tot_price = 2131820924;
    public static final int order_album_chg_btn = 2131820925;
    public static final int order_album_count = 2131820922;
    public static final int order_album_guide = 2131820926;
    public static final int order_album_name = 2131820923;
    public static final int order_album_subtitle = 2131820921;
    public static final int order_album_title = 2131820920;
    public static final int order_chg_cnt = 2131820911;
    public static final int order_detail_btn = 2131821571;
    public static final int order_list = 2131820927;
    public static final int order_photo_detail_btn = 2131821573;
    public static final int parentPanel = 2131820652;
    public static final int pgb_upload = 2131820744;
    public static final int photo_info = 2131820814;
    public static final int photo_list = 2131820805;
    public static final int photo_num = 2131820807;
    public static final int photo_reg_date = 2131821534;
    public static final int progress_circular = 2131820581;
    public static final int progress_horizontal = 2131820582;
    public static final int radio = 2131820668;
    public static final int scr_main = 2131820696;
    public static final int scr_popup_msg = 2131820938;
    public static final int screen = 2131820612;
    public static final int scrollIndicatorDown = 2131820658;
    public static final int scrollIndicatorUp = 2131820654;
    public static final int scrollView = 2131820655;
    public static final int search_badge = 2131820679;
    public static final int search_bar = 2131820678;
    public static final int search_button = 2131820680;
    public static final int search_close_btn = 2131820685;
    public static final int search_edit_frame = 2131820681;
    public static final int search_go_btn = 2131820687;
    public static final int search_mag_icon = 2131820682;
    public static final int search_plate = 2131820683;
    public static final int search_src_text = 2131820684;
    public static final int search_voice_btn = 2131820688;
    public static final int select_dialog_listview = 2131820689;
    public static final int shortcut = 2131820667;
    public static final int showCustom = 2131820606;
    public static final int showHome = 2131820607;
    public static final int showTitle = 2131820608;
    public static final int spacer = 2131820651;
    public static final int split_action_bar = 2131820587;
    public static final int src_atop = 2131820613;
    public static final int src_in = 2131820614;
    public static final int src_over = 2131820615;
    public static final int status_bar_latest_event_content = 2131821428;
    public static final int submenuarrow = 2131820669;
    public static final int submit_area = 2131820686;
    public static final int tabMode = 2131820602;
    public static final int temp_view = 2131820808;
    /**
     * text (2131821138) and text2 (2131821441) are far apart in value even though their names pair
     * up. A pairing between names tells nothing about how their values relate.
     */
    public static final int text = 2131821138;
    public static final int text2 = 2131821441;
    public static final int textSpacerNoButtons = 2131820657;
    public static final int text_notice_detail = 2131820771;
    public static final int text_pager_item = 2131821404;
    public static final int time = 2131821154;
    public static final int title = 2131820649;
    public static final int title_template = 2131820662;
    public static final int title_text = 2131820835;
    public static final int top = 2131820639;
    public static final int topPanel = 2131820661;
    public static final int txt_address = 2131821530;
    public static final int txt_album = 2131821539;
    public static final int txt_amount = 2131821569;
    public static final int txt_answer = 2131821568;
    public static final int txt_ask_select = 2131820972;
    public static final int txt_ask_write = 2131820973;
    public static final int txt_asktitle = 2131820979;
    /**
     * txt_asktype0 is 2131820986, while txt_asktype1 to txt_asktype3 are 2131820980, 2131820982
     * and 2131820984. The digit in the name therefore does not follow the order of the values, and
     * code that picks one of these by index has to map each index to its name.
     */
    public static final int txt_asktype0 = 2131820986;
    public static final int txt_asktype1 = 2131820980;
    public static final int txt_asktype2 = 2131820982;
    public static final int txt_asktype3 = 2131820984;
    public static final int txt_bankbook = 2131820932;
    public static final int txt_bankinfo = 2131820800;
    public static final int txt_bankname = 2131820801;
    public static final int txt_box = 2131820725;
    public static final int txt_cash = 2131820931;
    public static final int txt_changepw = 2131820965;
    public static final int txt_checkequal = 2131820702;
    public static final int txt_comment = 2131821574;
    public static final int txt_comment2 = 2131821578;
    public static final int txt_cost = 2131821543;
    public static final int txt_count = 2131820741;
    public static final int txt_coupon = 2131820721;
    public static final int txt_coupon_p = 2131820717;
    public static final int txt_coupone_title = 2131820736;
    public static final int txt_cover0 = 2131821557;
    public static final int txt_covertitle = 2131820751;
    public static final int txt_covertitle_msg = 2131820752;
    public static final int txt_date = 2131820722;
    public static final int txt_date_p = 2131820718;
    public static final int txt_detailtext = 2131820761;
    public static final int txt_email = 2131821576;
    public static final int txt_findpw = 2131820839;
    public static final int txt_folder = 2131821558;
    public static final int txt_folder_count = 2131821559;
    public static final int txt_gps = 2131820952;
    public static final int txt_info = 2131820822;
    public static final int txt_input_email = 2131820841;
    public static final int txt_input_photo = 2131820996;
    public static final int txt_input_text = 2131820993;
    public static final int txt_input_text_len = 2131820994;
    public static final int txt_input_text_sub = 2131820995;
    public static final int txt_insert = 2131820860;
    public static final int txt_is_answer = 2131821565;
    public static final int txt_item_price = 2131821537;
    public static final int txt_item_subtitle = 2131821536;
    public static final int txt_item_title = 2131821535;
    public static final int txt_law = 2131820967;
    public static final int txt_leave = 2131820969;
    public static final int txt_logout = 2131820962;
    public static final int txt_msg = 2131820745;
    public static final int txt_msg2 = 2131820933;
    public static final int txt_name = 2131821545;
    public static final int txt_name1 = 2131821548;
    public static final int txt_name2 = 2131821551;
    public static final int txt_name3 = 2131821554;
    public static final int txt_next = 2131820942;
    public static final int txt_number = 2131821540;
    public static final int txt_pay_card = 2131820930;
    public static final int txt_point = 2131820726;
    public static final int txt_popup_msg = 2131820940;
    public static final int txt_price = 2131820724;
    public static final int txt_priceall = 2131820727;
    public static final int txt_question = 2131821566;
    public static final int txt_regdate = 2131821577;
    public static final int txt_status = 2131821570;
    public static final int txt_sum = 2131820852;
    public static final int txt_sum2 = 2131820848;
    public static final int txt_sumprice = 2131820774;
    public static final int txt_sumprice_left = 2131820773;
    public static final int txt_sumprice_right = 2131820775;
    public static final int txt_temp = 2131821531;
    public static final int txt_time = 2131820951;
    public static final int txt_title = 2131820693;
    public static final int txt_titlelen = 2131820746;
    public static final int txt_titlelen2 = 2131820757;
    public static final int txt_upload = 2131820743;
    public static final int txt_zipcode = 2131821529;
    /**
     * home (2131820571), up (2131820591) and homeAsUp (2131820604) are three distinct values. A
     * handler that matches the clicked item against one of them does not catch the other two.
     */
    public static final int up = 2131820591;
    public static final int useLogo = 2131820609;
    public static final int view_bg = 2131820729;
    public static final int view_line = 2131820831;
    public static final int view_photo = 2131820957;
    public static final int web_main = 2131820884;
    public static final int web_notice = 2131821564;
    public static final int withText = 2131820631;
    public static final int wrap_content = 2131820616;
    /**
     * The compiled layouts carry their own copy of each id from the same resource build. Editing a
     * value here by hand would leave the code and the layouts disagreeing, and lookups by that
     * name would then find no view or the wrong one.
     */
    public static final int youtube_view = 2131820918;
}
