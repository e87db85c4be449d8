/*
 * Defines integer ids for share targets and a fixed array of menu items built from them. Each
 * entry in ITEMS pairs an id with an icon, and all entries but the first also take a name string.
 * The extra item with id SNS_MORE is built on demand by getMoreItem rather than stored in the
 * array.
 */
package com.android.jcam.submenu;

import com.android.camera2.R;
import com.velvoro.filter.sticker.beauty.camera.submenu.ImageMenuItem;

public class SnsMenu {
    /**
     * Ids 0 to 11 match the item positions in ITEMS, so for these ids the index equals the id
     * (SNS_WHATSAPP = 3 sits at ITEMS[3]).
     */
    public static final int SNS_SHARE                = 0;
    public static final int SNS_FACEBOOK             = 1;
    public static final int SNS_INSTAGRAM            = 2;
    public static final int SNS_WHATSAPP             = 3;
    public static final int SNS_FACEBOOK_MESSENGER   = 4;
    public static final int SNS_WECHAT               = 5;
    public static final int SNS_QQ                   = 6;
    public static final int SNS_QQ_I                 = 7;
    public static final int SNS_QZONE                = 8;
    public static final int SNS_SNAPCHAT             = 9;
    public static final int SNS_LINE                 = 10;
    public static final int SNS_KAKAOTALK            = 11;
    /**
     * SNS_MORE is far outside the 0 to 11 range and is not in ITEMS, so looking up 100 in ITEMS
     * with the controller helpers gives null or -1.
     */
    public static final int SNS_MORE                 = 100;

    /**
     * The order of entries must follow the id values above to keep index and id equal. The first
     * entry takes its icon from a different resource class and is built without a name string.
     */
    public static final ImageMenuItem[] ITEMS = {
        new ImageMenuItem(SNS_SHARE,                 R.drawable.ic_share_android),
        new ImageMenuItem(SNS_FACEBOOK,              com.velvoro.filter.sticker.beauty.camera.R.drawable.sns_facebook_d,              com.velvoro.filter.sticker.beauty.camera.R.string.sns_facebook),
        new ImageMenuItem(SNS_INSTAGRAM,             com.velvoro.filter.sticker.beauty.camera.R.drawable.sns_instagram_d,             com.velvoro.filter.sticker.beauty.camera.R.string.sns_instagram),
        new ImageMenuItem(SNS_WHATSAPP,              com.velvoro.filter.sticker.beauty.camera.R.drawable.sns_whatapp_d,               com.velvoro.filter.sticker.beauty.camera.R.string.sns_whatsapp),
        new ImageMenuItem(SNS_FACEBOOK_MESSENGER,    com.velvoro.filter.sticker.beauty.camera.R.drawable.sns_facebook_messenger_d,    com.velvoro.filter.sticker.beauty.camera.R.string.sns_facebook_messenger),
        new ImageMenuItem(SNS_WECHAT,                com.velvoro.filter.sticker.beauty.camera.R.drawable.sns_wechat_d,                com.velvoro.filter.sticker.beauty.camera.R.string.sns_wechat),
        new ImageMenuItem(SNS_QQ,                    com.velvoro.filter.sticker.beauty.camera.R.drawable.sns_qq_d,                    com.velvoro.filter.sticker.beauty.camera.R.string.sns_qq),
        new ImageMenuItem(SNS_QQ_I,                  com.velvoro.filter.sticker.beauty.camera.R.drawable.sns_qqi_d,                   com.velvoro.filter.sticker.beauty.camera.R.string.sns_qq_i),
        new ImageMenuItem(SNS_QZONE,                 com.velvoro.filter.sticker.beauty.camera.R.drawable.sns_qzone_d,                 com.velvoro.filter.sticker.beauty.camera.R.string.sns_qzone),
        new ImageMenuItem(SNS_SNAPCHAT,              com.velvoro.filter.sticker.beauty.camera.R.drawable.sns_snapchat_d,              com.velvoro.filter.sticker.beauty.camera.R.string.sns_snapchat),
        new ImageMenuItem(SNS_LINE,                  com.velvoro.filter.sticker.beauty.camera.R.drawable.sns_line_d,                  com.velvoro.filter.sticker.beauty.camera.R.string.sns_line),
        new ImageMenuItem(SNS_KAKAOTALK,             com.velvoro.filter.sticker.beauty.camera.R.drawable.sns_kakaotalk_d,             com.velvoro.filter.sticker.beauty.camera.R.string.sns_kakaotalk)
    };

    /**
     * Builds a new item on every call, so callers do not share one instance.
     */
    public static final ImageMenuItem getMoreItem() {
        return new ImageMenuItem(SNS_MORE, com.velvoro.filter.sticker.beauty.camera.R.drawable.sns_more);
    }
}
