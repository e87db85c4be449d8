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
    }
}
