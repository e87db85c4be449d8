/*
 * Runs the mask submenu, which has two tabs: a fixed list of mask items and a hashtag list that is
 * rebuilt from CameraPreferences whenever its stored revision changes. A selection from either tab
 * goes through onMenuChanged. That method applies the mask to the PreviewController, persists its
 * id, updates the mask button icon and notifies the OnMaskChangedListener. Ids of items marked new
 * are kept in preferences and cleared one by one as the user taps them, and a shared indicator
 * shows while any remain. Face detection results are forwarded to the preview.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.camera2.R;
import com.android.jcam.AppSettings;
import com.android.jcam.ui.ImageMenuView;
import com.android.jcam.ui.SubMenuContainer;
import com.jfilter.engine.FaceDetector;
import com.jfilter.jdk.datastruct.J_FaceDetectorInfo;
import com.velvoro.filter.sticker.beauty.camera.CameraPreferences;
import com.velvoro.filter.sticker.beauty.camera.HashTagListActivity;
import com.velvoro.filter.sticker.beauty.camera.submenu.HashTagManager;
import com.velvoro.filter.sticker.beauty.camera.submenu.ImageMenuItem;
import com.velvoro.filter.sticker.beauty.camera.submenu.MaskMenu;

import java.util.ArrayList;

public class MaskController extends SubMenuController 
	implements SubMenuListener.OnSubMenuListener, FaceDetector.Callback {

	private static final String TAG = "MaskController";
	
	private PreviewController mPreviewController;
	private FilterController mFilterController;

	private SubMenuContainer mHashtagContainer;
	private SubMenuContainer mMaskContainer;
	
	private ImageView mMaskButton;
	private View mMaskNoneButton;

	private SubMenuListener.OnMaskChangedListener mListener;
	private SubMenuListener.OnTakePictureListener mTakePictureListener;
	private SubMenuListener.OnShowMessageBoxListener mShowMessageBoxListener;

	private ImageMenuItem mCurrentItem;
	private ImageMenuItem[] mMaskItems;
	private ImageMenuItem[] mHashtagItems;

	/**
	 * Last hashtag revision that was built; initialize and updateIfNeeded compare it with the
	 * stored revision to decide whether to rebuild the hashtag items.
	 */
	private long mHashTagRevision = 0;
	/**
	 * Ids still flagged as new; null means none are pending, and callers check for null before
	 * touching them.
	 */
	private ArrayList<Integer> mNewMasks;
	private ArrayList<Integer> mNewHashTags;
	private AlertDialog mDialog;

	private View mHastagAddButton;
	private View mHashtagTab;
	private View mMaskTab;
	/**
	 * Id of the applied item; 0 means no mask, which is what isMaskOn tests.
	 */
	private int mCurrentMaskId = 0;


public MaskController(Activity activity, View rootView, 
		PreviewController previewController, 
		FilterController filterController) {
	super(activity, rootView);
	
	mPreviewController = previewController;
	mFilterController = filterController;

	initUI();
}

public void setMaskChangedListener( SubMenuListener.OnMaskChangedListener listener ) {
	mListener = listener;
}

public void setOnTakePictureListener(SubMenuListener.OnTakePictureListener listener) {
	mTakePictureListener = listener;
}

public void setOnShowMessageBoxListener(SubMenuListener.OnShowMessageBoxListener listener) {
	mShowMessageBoxListener = listener;
}

private void initUI() {
	mMaskItems = MaskMenu.getMaskItems(mActivity);
	mHashTagRevision = CameraPreferences.readHashTagRevision(mActivity);
	
	// create hashtag and mask containers
	if ( mHashtagContainer == null ) {
		mHashtagContainer = (SubMenuContainer) mActivity.findViewById(com.velvoro.filter.sticker.beauty.camera.R.id.hashtag_container);
		mHashtagContainer.setImageMenuLayout(com.velvoro.filter.sticker.beauty.camera.R.layout.image_menu_mask);
		mHashtagContainer.setOnSubMenuChangedListener(this);
	}
	
	if ( mMaskContainer == null ) {
		mMaskContainer = (SubMenuContainer) mActivity.findViewById(com.velvoro.filter.sticker.beauty.camera.R.id.mask_container);
		mMaskContainer.setImageMenuLayout( com.velvoro.filter.sticker.beauty.camera.R.layout.image_menu_mask);
		mMaskContainer.setOnSubMenuChangedListener(this);
		mMaskContainer.buildItems(mMaskItems);
		
		mNewMasks = CameraPreferences.readNewMasks(mActivity);
		
		// buildNewItems returns how many stored ids matched built items; when none match, the
		// stored list is cleared so stale ids cannot keep the indicator on.
		if ( mNewMasks != null && !mNewMasks.isEmpty() ) {
			int count = mMaskContainer.buildNewItems(mNewMasks);
			if ( count > 0 ) {
				showButtonNewIndicator(true);
			} else {
				CameraPreferences.writeNewMasks( mActivity, null );
				mNewMasks = null;
			}
		} else {
			mNewMasks = null;
		}
	}
	
	mMaskButton = (ImageView) mActivity.findViewById(R.id.btn_mask);
	mMaskNoneButton = mRootView.findViewById( R.id.btn_mask_none );
	mMaskNoneButton.setOnClickListener( mOnClickListener );
	
	if ( mHashtagTab == null ) {
		mHashtagTab = mRootView.findViewById( R.id.tab_hashtag );
		mHashtagTab.setOnClickListener( mOnClickListener );
	}
	
	if ( mMaskTab == null ) {
		mMaskTab = mRootView.findViewById( R.id.tab_mask );
		mMaskTab.setOnClickListener( mOnClickListener );
	}
	
	// show hashtag add screen
	mHastagAddButton = mRootView.findViewById( R.id.btn_add_hashtag );
	mHastagAddButton.setOnClickListener( mOnClickListener );
	
	View indicator = mRootView.findViewById( R.id.hashtag_setting_new_indicator );
	if ( indicator != null ) {
		int countDown = AppSettings.readHashtagSettingNewIndicatorCountDown(mActivity);
		// The indicator is shown while the countdown is positive; the click handler decrements it
		// each time the add button is pressed while the indicator is visible.
		if ( countDown > 0 ) {
			indicator.setVisibility( View.VISIBLE );
		}
	}
	
	// show submenu when clicking on the mask button
	setShowMenuTrigger( mRootView.findViewById(R.id.btn_mask), 
			getSubMenuLayout().findViewById( R.id.btn_submenu_close) );
}

public void initialize() {
	
	ImageMenuView item = null;
	int selectedTabId = R.id.tab_mask;
	
	long newRevision = CameraPreferences.readHashTagRevision(mActivity);
	boolean isRevisionChanged = newRevision != mHashTagRevision;
	// Hashtag items are null until the first initialize, so that first call always builds them.
	boolean isInitial = (mHashtagItems == null);
	
	if ( isInitial || isRevisionChanged ) {
		
		mHashTagRevision = newRevision;
		mHashtagItems = MaskMenu.getHashtagItems(mActivity, 
				CameraPreferences.readHashTagList(mActivity));
		mHashtagContainer.buildItems(mHashtagItems);
		
		// Icons are refreshed right away only while the submenu is visible.
		if ( isVisible() ) {
			mHashtagContainer.updateMenuIcons();
		}
		
		// build new hashtags
		mNewHashTags = CameraPreferences.readNewHashtags(mActivity);
		if ( mNewHashTags != null && !mNewHashTags.isEmpty() ) {
			int count = mHashtagContainer.buildNewItems(mNewHashTags);
			if ( count > 0 ) {
				showButtonNewIndicator(true);
			} else {
				CameraPreferences.writeNewHashtags( mActivity, null );
				showButtonNewIndicator(false);
				mNewHashTags = null;
			}
		} else {
			mNewHashTags = null;
		}
	}

	// The stored id picks the tab: 0 selects none, ids from 1 up to the hashtag start index go to
	// the mask tab, and higher ids go to the hashtag tab. For example, 5 selects the mask tab.
	// Negative ids match no branch and leave the current selection untouched.
	int prevMaskId = CameraPreferences.readMaskId(mActivity);
	if ( prevMaskId == 0 ) {
		selectMaskNone();
	} else if ( isMaskId(prevMaskId) ) {
		ImageMenuItem mask = getItemById(mMaskItems, prevMaskId);
		item = mMaskContainer.selectItem(mask);
		// When the stored id is not found among the built items, selectItem yields null and the
		// selection falls back to none.
		if ( item != null ) {
			scrollTo( mMaskContainer, item );
		} else {
			selectMaskNone();
		}
		
	} else if ( isHashtagId(prevMaskId) ) {
		selectedTabId = R.id.tab_hashtag;
		ImageMenuItem hashtagItem = getItemById( mHashtagItems, prevMaskId);
		item = mHashtagContainer.selectItem(hashtagItem);
		if ( item != null ) {
			scrollTo( mHashtagContainer, item );
		} else {
			selectMaskNone();
		}
	}
	
	// Tabs are set only on the first call, so later rebuilds keep the tab the user is on.
	if ( isInitial ) {
		updateTabButtons(selectedTabId);
	}
}

public String getHashtagLabel() {
	if ( mCurrentItem != null && mCurrentItem instanceof MaskMenu.HashTagItem ) {
		MaskMenu.HashTagItem item = (MaskMenu.HashTagItem) mCurrentItem;
		if ( item != null ) {
			String label = item.getText( mActivity );
			if ( label != null && !label.isEmpty() ) {
				return label;
			}
		}
	}
	
	// Fallback returned when the current item is not a hashtag or its text is null or empty.
	return "[blank]";
}

private void selectMaskNone() {
	ImageMenuItem item = MaskMenu.getMaskNoneItem();
	// Passes byUser as false, so neither the take-picture branch nor the new-item cleanup runs.
	onMenuChanged(null, item, false);
}

public void updateIfNeeded() {
	long newRevision = CameraPreferences.readHashTagRevision(mActivity);
	// Checks the hashtag revision without touching the UI and runs the full initialize only when
	// the items are missing or out of date.
	if ( mHashtagItems == null || newRevision != mHashTagRevision ) {
		initialize();
	}
}

public boolean isMaskOn() {
	return mCurrentMaskId != 0;
}

public int getMaskId() {
	return mCurrentMaskId;
}

private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			switch (id) {
			case R.id.tab_mask:
				updateTabButtons(id);
				break;
				
			case R.id.tab_hashtag:
				updateTabButtons(id);
				// The add button becomes visible on this tab, which is the same condition
				// showSubMenu checks before calling showMessageBoxIfNeeded.
				showMessageBoxIfNeeded();
				break;
				
			case R.id.btn_mask_none:
				onMenuChanged(null, MaskMenu.getMaskNoneItem(), true);
				break;
				
			case R.id.btn_add_hashtag:
				if ( mShowMessageBoxListener != null ) {
					mShowMessageBoxListener.hideMessageBox();
				}
				
				Intent intent = new Intent( mActivity, HashTagListActivity.class);
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				mActivity.startActivity( intent );
				
				// update the countdown
				View indicator = mRootView.findViewById( R.id.hashtag_setting_new_indicator );
				// The countdown changes only while the indicator is visible and is written only if
				// the result is 0 or more, so the stored value never goes negative; this handler
				// does not change the indicator's visibility.
				if ( indicator != null && indicator.getVisibility() == View.VISIBLE ) {
					int countDown = AppSettings.readHashtagSettingNewIndicatorCountDown(mActivity);
					countDown--;
					if ( countDown >= 0 ) {
						AppSettings.writeHashtagSettingNewIndicatorCountDown( mActivity, countDown );
					}
				}

				break;
			}
			
		}
		
	};

public void updateTabButtons(int id) {
	
	// Any id other than tab_mask selects the hashtag tab. The containers use INVISIBLE so they
	// keep their layout space, while the add button uses GONE.
	if ( id == R.id.tab_mask ) {
		mMaskTab.setSelected(true);
		mHashtagTab.setSelected(false);
		
		mMaskContainer.setVisibility(View.VISIBLE);
		mHashtagContainer.setVisibility(View.INVISIBLE);
		mHastagAddButton.setVisibility(View.GONE);
		
	} else {
		mMaskTab.setSelected(false);
		mHashtagTab.setSelected(true);
		
		mMaskContainer.setVisibility(View.INVISIBLE);
		mHashtagContainer.setVisibility(View.VISIBLE);
		mHastagAddButton.setVisibility(View.VISIBLE);
	}
}

@Override
protected void showSubMenu(boolean show) {
	super.showSubMenu(show);
	
	if ( show ) {
		if ( mHastagAddButton != null && mHastagAddButton.getVisibility() == View.VISIBLE ) {
			showMessageBoxIfNeeded();
		}
	}
}

@Override
protected View getSubMenuLayout() {
	return mRootView.findViewById(com.velvoro.filter.sticker.beauty.camera.R.id.submenu_mask);
}

@Override
public void onMenuChanged(ImageMenuView view, ImageMenuItem item, boolean byUser) {
	if ( item == null ) {
		return;
	}
	
	// if selected again and was triggered by user
	if ( item.mId != 0 && view.isSelected() && byUser ) {
		if ( mTakePictureListener != null ) {
			mTakePictureListener.onTakePicture();
		}
		return;
	}
	
	mMaskNoneButton.setSelected( item.mId == 0);
	
	if ( item.mId == 0 ) {
		mHashtagContainer.unselectAll();
		mMaskContainer.unselectAll();
	}
		
	// The item's id range tells which container it belongs to, so the other container is cleared;
	// for id 0 both containers end up cleared.
	if ( item.mId < HashTagManager.HASHTAG_CUSTOM_START_INDEX ) {
		mHashtagContainer.unselectAll();
	} else {
		mMaskContainer.unselectAll();
	}
	
	// Every item that reaches this line must be a MaskMenu.MaskItem, otherwise the cast throws
	// ClassCastException.
	MaskMenu.MaskItem maskItem = (MaskMenu.MaskItem) item;
	
	mPreviewController.changeMask( maskItem );
	// The persisted id is what initialize reads back to restore the selection.
	CameraPreferences.writeMaskId(mActivity, item.mId);
	
	if ( maskItem.mId == 0 ) {
		mMaskButton.setImageResource(R.drawable.ic_mask_default);
	} else {
		mMaskButton.setImageResource(R.drawable.ic_mask_on);
	}
	
	mCurrentMaskId = item.mId;
	mCurrentItem = item;
	
	if ( mListener != null ) {
		mListener.onMaskChanged( maskItem.mId, maskItem.mFrameResId,  
				maskItem.mMaskResId, byUser );
	}
	
	if ( byUser && view != null ) {
		if ( view.isNewItem() ) {
			// remove the new icon
			view.setNewItemVisible(false);
			
			if ( mNewHashTags != null && isHashtagId(mCurrentMaskId) ) {
				// Integer.valueOf makes this remove(Object), which removes the id and not the
				// element at that index. For example, with [3, 7] and id 3 the list becomes [7],
				// whereas remove(3) by index would throw.
				mNewHashTags.remove( Integer.valueOf(mCurrentMaskId ) );
				CameraPreferences.writeNewHashtags(mActivity, mNewHashTags);
				
				// When the last new id is consumed, the indicator is hidden and the list is set to
				// null, matching the state initUI and initialize produce when nothing is pending.
				if ( mNewHashTags.isEmpty() ) {
					showButtonNewIndicator(false);
					mNewHashTags = null;
				}
			} else if ( mNewMasks != null && isMaskId(mCurrentMaskId) ) {
				mNewMasks.remove( Integer.valueOf(mCurrentMaskId) );
				CameraPreferences.writeNewMasks(mActivity, mNewMasks);
				
				if ( mNewMasks.isEmpty() ) {
					showButtonNewIndicator(false);
					mNewMasks = null;
				}
			}
		}
	}
}

// hashtag ids start at 10000, mask ids lie below
public boolean isHashtagId(int id) {
	return id >= HashTagManager.HASHTAG_CUSTOM_START_INDEX;
}

private boolean isMaskId(int id) {
	// Id 0 (none) and negative ids are neither masks nor hashtags.
	return id > 0 && id < HashTagManager.HASHTAG_CUSTOM_START_INDEX;
}

@Override
public void onUpdateMenu(ImageMenuView view) {}

@Override
public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	return false;
}

@Override
protected void onUpdateMenuIcons() {
	if ( mMaskContainer != null ) {
		mMaskContainer.updateMenuIcons();
	}
	if ( mHashtagContainer != null ) {
		mHashtagContainer.updateMenuIcons();
	}
}

@Override
public void onFaceDetected(J_FaceDetectorInfo faceInfo) {
	// Null results are ignored, so the preview keeps the last face info it received.
	if ( faceInfo == null ) {
		return;
	}
	
	mPreviewController.setFaceInfo( faceInfo );
}

private void showButtonNewIndicator(boolean show) {
	// One indicator is shared by new masks and new hashtags.
	mRootView.findViewById( com.velvoro.filter.sticker.beauty.camera.R.id.new_mask_button_indicator )
		.setVisibility( show ? View.VISIBLE : View.GONE );
}

private void showMessageBoxIfNeeded() {
}

}
