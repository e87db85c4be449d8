/*
 * Manages the logo submenu and stamps the chosen logo onto captured bitmaps. LogoMenu.ITEMS is
 * bound into a SubMenuContainer, and initialize restores the saved selection. Each selection
 * persists the item's array position through AppSettings and passes its drawable id to the
 * OnLogoChangedListener. The static drawLogo reads that same stored index and places the drawable
 * in the bitmap's bottom-right corner via getLogoRect.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.jcam.AppSettings;
import com.android.jcam.ui.ImageMenuView;
import com.android.jcam.ui.SubMenuContainer;
import com.velvoro.filter.sticker.beauty.camera.R;
import com.velvoro.filter.sticker.beauty.camera.submenu.ImageMenuItem;

public class LogoController extends SubMenuController implements SubMenuListener.OnSubMenuListener {

/**
 * Inset from the right and bottom edges as a fraction of the container width; the shorter side is
 * not used here.
 */
public static float LOGO_MARGIN_RATIO = 0.02f;
/**
 * Reference short-side length: the logo's intrinsic size is scaled by min(width, height) divided
 * by this value, so on a 950-pixel short side it keeps its intrinsic size.
 */
public static int LOGO_FRACTION_WIDTH = 950; 

private static final String TAG = "LogoController";
/**
 * Positions in this array are what AppSettings stores, so reordering LogoMenu.ITEMS changes which
 * logo a saved index selects.
 */
private static final ImageMenuItem[] MENU_ITEMS = LogoMenu.ITEMS;

private SubMenuContainer mLogoContainer;
protected SubMenuListener.OnLogoChangedListener mListener;
private ImageMenuItem mSelectedItem;

public void setLogoChangedListener(SubMenuListener.OnLogoChangedListener listener) {
	mListener = listener;
}

public LogoController(Activity activity, View rootView) {
	super(activity, rootView);
	
	initUI();
}

private void initUI() {
	if ( mLogoContainer == null ) {
		mLogoContainer = (SubMenuContainer) mRootView.findViewById(R.id.logo_container);

		mLogoContainer.setImageMenuLayout( R.layout.image_menu_logo );
		mLogoContainer.setOnSubMenuChangedListener( this );
		mLogoContainer.setSelectionStyleAlpha(true);
		mLogoContainer.buildItems( MENU_ITEMS );
		
		// show submenu when clicking on the photo logo
		setShowMenuTrigger( mRootView.findViewById(R.id.photo_logo), 
				getSubMenuLayout().findViewById( com.android.camera2.R.id.btn_submenu_close) );
	}
}

public void initialize() {
	// initialize the logo
	int logoIndex = AppSettings.readLogoIndex( mActivity );
	
	// The saved index is used unchecked; a value outside 0 to ITEMS.length - 1 throws
	// ArrayIndexOutOfBoundsException.
	ImageMenuView item = mLogoContainer.selectItem( MENU_ITEMS[logoIndex] );
	scrollTo( mLogoContainer, item );
}

public static Rect drawLogo(Context context, Bitmap bitmap) {
	// Returns null when the logo setting is off. Otherwise it returns the computed rectangle even
	// for the LOGO_NONE item, which is measured but not drawn.
	if ( AppSettings.getBoolean( context, AppSettings.KEY_LOGO ) ) {
		int logoIndex = AppSettings.readLogoIndex(context);
		Drawable logo = context.getResources().getDrawable(MENU_ITEMS[logoIndex].mResId);

		// draw the logo on the bitmap
		Rect logoRect = getLogoRect(bitmap.getWidth(), bitmap.getHeight(), logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
		
		if ( MENU_ITEMS[logoIndex].mId != LogoMenu.LOGO_NONE ) {
			logo.setBounds(logoRect);
			// A Canvas built on the bitmap draws into it in place, so the bitmap must be mutable.
			logo.draw( new Canvas( bitmap ) );
		}
		
		return logoRect;
	}
	return null;
}

public static Rect getLogoRect(int frameWidth, int frameHeight, int logoWidth, int logoHeight) {
	Rect bitmapRect = new Rect(0, 0, frameWidth, frameHeight);
	return getLogoRect(bitmapRect, logoWidth, logoHeight);
}


public static Rect getLogoRect(Rect containerRect, int logoWidth, int logoHeight) {
	// Example: a 1900x1000 container gives scale 1000/950 ≈ 1.0526 and margin (int)(1900 × 0.02) =
	// 38; a 200x100 logo becomes 210x105 at (1690, 895, 1900, 1000), then is offset to (1652, 857,
	// 1862, 962).
	float scale = (float) Math.min( containerRect.width(), containerRect.height()) / (float) LOGO_FRACTION_WIDTH;
	int margin = (int) (containerRect.width() * LOGO_MARGIN_RATIO);
	
	Rect logoRect = 
			new Rect(containerRect.right - (int)(logoWidth * scale), 
					 containerRect.bottom - (int)(logoHeight * scale), 
					 containerRect.right, 
					 containerRect.bottom);
	logoRect.offset(-margin, -margin);
	
	return logoRect;
}


@Override
protected View getSubMenuLayout() {
	return mRootView.findViewById(R.id.submenu_logo);
}

@Override
public void onMenuChanged(ImageMenuView view, ImageMenuItem item, boolean byUser) {
	if ( item == null ) {
		return;
	}
	
	mSelectedItem = item;
	
	// update the logo image in the preview container
	ImageView logoImageView = (ImageView) mRootView.findViewById( R.id.photo_logo );
	
	if ( item.mId == LogoMenu.LOGO_NONE ) {
		logoImageView.setImageResource(item.mResId);
	} else {
		logoImageView.setImageDrawable(null);
	}
	
	// Stores the position in MENU_ITEMS, not the item id, because drawLogo and initialize index
	// the array with the stored value.
	int index = getItemIndexById( MENU_ITEMS, item.mId );
	AppSettings.writeLogoIndex(mActivity, index);
	
	if ( mListener != null ) {
		mListener.onLogoChanged( item.mResId );
	}
}

@Override
public void onUpdateMenu(ImageMenuView view) {}

@Override
public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	return false;
}

@Override
protected void onUpdateMenuIcons() {
	if ( mLogoContainer != null ) {
		mLogoContainer.updateMenuIcons();
	}
}

}
