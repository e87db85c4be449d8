package akata.ohio.v7.appcompat;

/**
 * The app's own views and layouts under the names the code uses for them: the style names are
 * view ids of the home and camera screens, id.bottom is the home screen layout.
 */
public final class R {

    public static final class id {
        public static final int bottom = com.velvoro.filter.sticker.beauty.camera.R.layout.launcher_activity;
    }

    public static final class style {
        public static final int TextAppearance_AppCompat_Display4 = com.velvoro.filter.sticker.beauty.camera.R.id.btn_macaron_cam;
        public static final int TextAppearance_AppCompat_Large = com.velvoro.filter.sticker.beauty.camera.R.id.btn_macaron_video;
        public static final int TextAppearance_AppCompat_Display2 = com.velvoro.filter.sticker.beauty.camera.R.id.btn_macaron_album;
        public static final int TextAppearance_AppCompat_Inverse = com.velvoro.filter.sticker.beauty.camera.R.id.btn_macaron_selfie;
        public static final int TextAppearance_AppCompat_Headline = com.velvoro.filter.sticker.beauty.camera.R.id.btn_macaron_edit;
        public static final int TextAppearance_AppCompat_Display1 = com.velvoro.filter.sticker.beauty.camera.R.id.launcher_header;
        public static final int TextAppearance_AppCompat_Notification_Line2_Media = com.velvoro.filter.sticker.beauty.camera.R.id.btn_settings;
        // camera screen (layout camera_module, its time stamp and the time stamp coach screen)
        public static final int TextAppearance_AppCompat_Title = com.velvoro.filter.sticker.beauty.camera.R.id.btn_timestamp;
        public static final int Widget_AppCompat_Button_Borderless = com.velvoro.filter.sticker.beauty.camera.R.id.coach_timestamp_close;
        public static final int Base_Theme_AppCompat_CompactMenu = com.velvoro.filter.sticker.beauty.camera.R.id.capture_bar;
        public static final int Base_Widget_AppCompat_CompoundButton_Switch = com.velvoro.filter.sticker.beauty.camera.R.id.btn_beauty;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = com.velvoro.filter.sticker.beauty.camera.R.id.btn_blur;
        public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = com.velvoro.filter.sticker.beauty.camera.R.id.btn_clear_all;
        public static final int Base_Widget_AppCompat_Toolbar = com.velvoro.filter.sticker.beauty.camera.R.id.filter_seek;
        public static final int TextAppearance_AppCompat_Button = com.velvoro.filter.sticker.beauty.camera.R.id.btn_home;
        public static final int TextAppearance_AppCompat_Caption = com.velvoro.filter.sticker.beauty.camera.R.id.btn_lomo;
        public static final int TextAppearance_AppCompat_Large_Inverse = com.velvoro.filter.sticker.beauty.camera.R.id.btn_mask;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Title = com.velvoro.filter.sticker.beauty.camera.R.id.btn_screen_layout;
        public static final int TextAppearance_AppCompat_Subhead_Inverse = com.velvoro.filter.sticker.beauty.camera.R.id.btn_switch_camera;
        public static final int TextAppearance_AppCompat_Title_Inverse = com.velvoro.filter.sticker.beauty.camera.R.id.btn_timer;
        public static final int Theme_AppCompat_Light_NoActionBar = com.velvoro.filter.sticker.beauty.camera.R.id.capture_view;
        public static final int Widget_AppCompat_RatingBar_Small = com.velvoro.filter.sticker.beauty.camera.R.id.exposure_container;
    }
}
