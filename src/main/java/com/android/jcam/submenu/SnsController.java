/*
 * Builds the share strip from SnsMenu.ITEMS plus the "more" item and, when the user taps one,
 * sends the listener's share uri as a JPEG through ACTION_SEND. Taps arrive from SubMenuContainer
 * in onMenuChanged. That method asks the OnShareIntentListener whether sharing may go ahead, and
 * share then targets one app's package or falls back to the system chooser. Until initialize runs,
 * mSnsContainer is null and onUpdateMenuIcons does nothing.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.android.jcam.ui.ImageMenuView;
import com.android.jcam.ui.SubMenuContainer;
import com.velvoro.filter.sticker.beauty.camera.R;
import com.velvoro.filter.sticker.beauty.camera.submenu.ImageMenuItem;

/**
 * Share sub-menu of the photo view: SnsMenu.ITEMS and the "more" item. A tapped item sends the
 * listener's share uri as an image to that app, or through the system chooser.
 */
public class SnsController extends SubMenuController implements SubMenuListener.OnSubMenuListener {

    private SubMenuContainer mSnsContainer;
    private SubMenuListener.OnShareIntentListener mListener;

    public SnsController(Activity activity, View rootView) {
        super(activity, rootView);
    }

    public void setOnShareIntentListener(SubMenuListener.OnShareIntentListener listener) {
        mListener = listener;
    }

    public void initialize() {
        // One extra slot is added so the more item always comes last: with n items it lands at
        // index n.
        ImageMenuItem[] items = new ImageMenuItem[SnsMenu.ITEMS.length + 1];
        System.arraycopy(SnsMenu.ITEMS, 0, items, 0, SnsMenu.ITEMS.length);
        items[SnsMenu.ITEMS.length] = SnsMenu.getMoreItem();

        mSnsContainer = (SubMenuContainer) mRootView.findViewById(R.id.sns_container);
        mSnsContainer.setImageMenuLayout(R.layout.image_menu_sns);
        mSnsContainer.setOnSubMenuChangedListener(this);
        mSnsContainer.buildItems(items);

        // getSubMenuLayout looks up R.id.submenu_sns here, so that view must already be in
        // mRootView when initialize runs.
        setShowMenuTrigger(mRootView.findViewById(R.id.btn_share),
                getSubMenuLayout().findViewById(com.android.camera2.R.id.btn_submenu_close));
    }

    /** Package of the app an item shares to; null for share and more, which use the chooser. */
    static String getPackageName(int snsId) {
        // Any id not listed, such as share or more, returns null, and the caller then uses the
        // chooser.
        switch (snsId) {
            case SnsMenu.SNS_FACEBOOK: return "com.facebook.katana";
            case SnsMenu.SNS_INSTAGRAM: return "com.instagram.android";
            case SnsMenu.SNS_WHATSAPP: return "com.whatsapp";
            case SnsMenu.SNS_FACEBOOK_MESSENGER: return "com.facebook.orca";
            case SnsMenu.SNS_WECHAT: return "com.tencent.mm";
            case SnsMenu.SNS_QQ: return "com.tencent.mobileqq";
            case SnsMenu.SNS_QQ_I: return "com.tencent.mobileqqi";
            case SnsMenu.SNS_QZONE: return "com.qzone";
            case SnsMenu.SNS_SNAPCHAT: return "com.snapchat.android";
            case SnsMenu.SNS_LINE: return "jp.naver.line.android";
            case SnsMenu.SNS_KAKAOTALK: return "com.kakao.talk";
            default: return null;
        }
    }

    private void share(int snsId, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The grant lets the receiving app open a content uri that it could not read otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        String packageName = getPackageName(snsId);
        if (packageName != null) {
            // setPackage limits the intent to that one app. If the app is absent, startActivity
            // throws ActivityNotFoundException, and the package is cleared so the chooser lists
            // every app that can handle it.
            intent.setPackage(packageName);
            try {
                mActivity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // that app is not installed: let the user pick another
                intent.setPackage(null);
            }
        }
        // This is reached for items without a package and after a failed direct start; the chooser
        // has no title.
        mActivity.startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void onMenuChanged(ImageMenuView view, ImageMenuItem item, boolean byUser) {
        // Null items, selections made from code (selectItem passes byUser false) and a missing
        // listener are all ignored, so only real taps share.
        if (item == null || !byUser || mListener == null) return;
        // getShareUri is asked only after onReadyToShare returns true.
        if (mListener.onReadyToShare()) {
            share(item.mId, mListener.getShareUri());
        }
    }

    @Override
    public void onUpdateMenu(ImageMenuView view) {}

    @Override
    public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning false leaves flings unconsumed.
        return false;
    }

    @Override
    protected void onUpdateMenuIcons() {
        if (mSnsContainer != null) {
            mSnsContainer.updateMenuIcons();
        }
    }

    @Override
    protected View getSubMenuLayout() {
        // The view is looked up on each call rather than cached.
        return mRootView.findViewById(R.id.submenu_sns);
    }
}
