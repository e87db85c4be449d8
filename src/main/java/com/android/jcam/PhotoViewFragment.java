/*
 * Shows one photo full screen in a rotatable, aspect-locked frame and lets the user save it to the
 * gallery, delete the saved copy, share it, or change its logo, multi-frame border or filter. The
 * image comes either from a pre-scaled bitmap handed to newInstance or from LoadBitmapTask, which
 * decodes the source Uri off the main thread, applies its metadata rotation and hands the result
 * to doneLoadBitmap and updateScreenBitmap; those draw frames and logo into the pixels before
 * setPhotoImage shows it. mScreenBitmap is the single displayed bitmap and is recycled whenever it
 * is replaced and in onDestroy. One button switches between save and delete through
 * initSaveButton, and setSaveUri, called by the host after a save, picks the role from the Uri it
 * gets. The host context must implement OnFragmentListener, which performs the save and removes
 * the fragment.
 */
package com.android.jcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.camera.CameraActivity;
import com.android.camera.Storage;
import com.android.camera.exif.ExifInterface;
import com.android.camera2.R;
import com.android.gallery3d.common.BitmapUtils;
import com.android.gallery3d.filtershow.FilterShowActivity;
import com.android.jcam.submenu.FilterController;
import com.android.jcam.submenu.LogoController;
import com.android.jcam.submenu.ScreenLayoutController;
import com.android.jcam.submenu.SnsController;
import com.android.jcam.submenu.SubMenuListener;
import com.julymonster.utils.DisplayUtil;
import com.velvoro.filter.sticker.beauty.camera.OnFragmentListener;
import com.velvoro.filter.sticker.beauty.camera.ui.FixedAspectRatioFrameLayout;
import com.velvoro.filter.sticker.beauty.camera.ui.MultiToggleButton;
import com.velvoro.filter.sticker.beauty.camera.ui.RotateFrameLayout;
import com.velvoro.filter.sticker.beauty.camera.ui.RotateImageView;

import java.io.File;
import java.io.IOException;

public class PhotoViewFragment extends Fragment {

	public static final String TAG = "PhotoViewFragment";
	public static final int REQ_CODE_GALLERY_PICK = 1100;

	public static final String VIEW_ACTION = "com.android.jcam.action.VIEW";

	/**
	 * Keys for the argument Bundle written by newInstance and read in onCreate; newInstance does
	 * not write KEY_GALLERY_MODE, so through that factory gallery mode keeps its false default.
	 */
	public static final String KEY_AUTO_SAVE = "autoSaveMode";
	public static final String KEY_EDIT_MODE = "editMode";
	public static final String KEY_CAPTURE_COL_COUNT = "colCount";
	public static final String KEY_CAPTURE_ROW_COUNT = "rowCount";
	public static final String KEY_CLEAR_DEBUG_INFO_BACKGROUND = "debugInfoBackground";
	public static final String KEY_SOURCE_URI = "sourceUri"; // show original image
	public static final String KEY_GALLERY_MODE = "galleryMode";

	/**
	 * Compared with the selected index of the multi-toggle button in drawOverlay: index 0 draws no
	 * frame, index 2 draws black frames, any other index draws white ones.
	 */
	private final int PHOTO_FRAME_NONE = 0;
	private final int PHOTO_FRAME_WHITE = 1;
	private final int PHOTO_FRAME_BLACK = 2;

	/**
	 * Chooses which extra control initPhotoFrame makes visible: none, the multi-frame toggle, or
	 * the filter editor entry.
	 */
	public static final int EDIT_MODE_NONE = 0;
	public static final int EDIT_MODE_MULTIFRAME = 1;
	public static final int EDIT_MODE_FILTER = 2;

	private Activity mActivity;
	private OnFragmentListener mListener;

	private RotateImageView mPhotoView;
	private FixedAspectRatioFrameLayout mPhotoFrame;
	private RotateFrameLayout mPhotoContainer;

	/**
	 * The bitmap on screen, owned by this fragment; newInstance may set it before any view exists,
	 * and it is recycled when replaced in updateScreenBitmap and in onDestroy.
	 */
	private Bitmap mScreenBitmap = null;
	private ImageView mSaveDeleteButton;
	private View mCloseButton;

	/**
	 * Filled by doneLoadBitmap from the load task; the rotation is passed to the listener when
	 * saving.
	 */
	private RectF mOriginalBounds = null;
	private int mOriginalRotation = 0;

	private Uri mSourceUri = null;
	/**
	 * Uri of the saved copy as reported through setSaveUri; null means nothing is saved yet, and
	 * the delete listener does nothing while it is null.
	 */
	private Uri mSaveUri = null;
	/**
	 * True while the button acts as save, which also makes done(true) ask before leaving; it is
	 * kept across recreation through onSaveInstanceState.
	 */
	private boolean mIsSaveButton = false;
	private boolean mIsAutoSave = false;
	private boolean mIsGalleryMode = false;
	private int mEditMode = EDIT_MODE_NONE;
	/**
	 * Grid counts handed to ScreenLayoutController.drawFrames; both default to 1 when the
	 * arguments lack them.
	 */
	private int mRow = 1;
	private int mCol = 1;

	private GestureDetector mDetector;
	private LoadBitmapTask mLoadBitmapTask = null;
	private TranslateAnimation mPhotoTranslateAnim;

	/**
	 * Checked by mPhotoLogoUpdate, which runs later from the view's message queue and must not
	 * touch resources after detach.
	 */
	private boolean mIsAttached = false;

	@Override
	public void onAttach(Context context) {
		Log.d(TAG, "onAttach");
		super.onAttach(context);
		// The host must implement OnFragmentListener; any other context fails at once instead of
		// later on save or close.
		if (context instanceof OnFragmentListener) {
			mListener = (OnFragmentListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentListener");
		}
		mIsAttached = true;
	}

	@Override
	public void onDetach() {
		Log.d(TAG, "onDetach");

		// Cleared before removing the pending logo update so a run already under way only logs an
		// error.
		mIsAttached = false;
		mListener = null;
		if (mPhotoLogo != null) {
			mPhotoLogo.removeCallbacks(mPhotoLogoUpdate);
		}
		super.onDetach();
	}

	/**
	 * Builds the argument Bundle and, when a bitmap is shared, prepares the displayed bitmap right
	 * away so onCreateView can show it without a load.
	 */
	public static PhotoViewFragment newInstance(
		Activity activity,
		Uri sourceUri,
		Bitmap sharedBitmap,
		boolean autoSave,
		int editMode,
		int colCount, int rowCount
	) {
		PhotoViewFragment fragment = new PhotoViewFragment();
		Bundle args = new Bundle();
		args.putParcelable(KEY_SOURCE_URI, sourceUri);
		args.putBoolean(KEY_AUTO_SAVE, autoSave);
		args.putInt(KEY_EDIT_MODE, editMode);
		args.putInt(KEY_CAPTURE_COL_COUNT, colCount);
		args.putInt(KEY_CAPTURE_ROW_COUNT, rowCount);
		fragment.setArguments(args);

		if (sharedBitmap != null) {
			int wh = getScreenImageSize(activity);
			Bitmap shared = BitmapUtils.resizeDownBySideLength(sharedBitmap, wh, false);
			// When no resize was needed the same object comes back, so it is copied as mutable;
			// the logo is then drawn onto the copy and the caller's bitmap stays untouched.
			if (shared == sharedBitmap) {
				// shared == original
				shared = sharedBitmap.copy(sharedBitmap.getConfig(), true);
			}

			LogoController.drawLogo(activity, shared);
			// Set directly on the instance rather than through arguments, so this bitmap lives
			// only as long as this fragment object.
			fragment.mScreenBitmap = shared;
		}

		return fragment;
	}
	
	private View mPhotoLogo;
	private SnsController mSnsController;
	private LogoController mLogoController;
	private FilterController mFilterController;

	private int mDeviceOrientation;

	public PhotoViewFragment() { }

	/**
	 * Hides the loading bar that saveToGallery showed; a null Uri keeps the save role, a real Uri
	 * turns the button into delete.
	 */
	public void setSaveUri(Uri uri) {
		mSaveUri = uri;

		showLoadingBar(false);
		initSaveButton(mSaveUri == null);
	}

	/**
	 * The converted orientation is cached; if the view is not created yet it is applied in
	 * onCreateView when a pre-set bitmap is shown.
	 */
	public void setOrientation(int orientation) {

		mDeviceOrientation = DisplayUtil.getDeviceOrientation(orientation);

		if (mPhotoContainer != null) {
			mPhotoContainer.setOrientation(mDeviceOrientation);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// Each read uses the field's current value as default, so missing keys keep the initial
		// values (no auto save, no edit mode, 1x1 grid).
		Bundle args = getArguments();
		if (args != null) {
			mSourceUri = args.getParcelable(KEY_SOURCE_URI);
			mIsAutoSave = args.getBoolean(KEY_AUTO_SAVE, mIsAutoSave);
			mIsGalleryMode = args.getBoolean(KEY_GALLERY_MODE, mIsGalleryMode);
			mEditMode = args.getInt(KEY_EDIT_MODE, mEditMode);
			mCol = args.getInt(KEY_CAPTURE_COL_COUNT, mCol);
			mRow = args.getInt(KEY_CAPTURE_ROW_COUNT, mRow);
		}
	}

	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mActivity = getActivity();

		mRootView = inflater.inflate(com.velvoro.filter.sticker.beauty.camera.R.layout.fragment_photo_view, container, false);
		// Touches on the root go to the gesture detector, where a mostly horizontal fling acts
		// like back.
		mRootView.setOnTouchListener(mOnTouchListener);

		mPhotoContainer = (RotateFrameLayout) mRootView.findViewById(com.velvoro.filter.sticker.beauty.camera.R.id.photo_container);
		mPhotoView = (RotateImageView) mRootView.findViewById(com.velvoro.filter.sticker.beauty.camera.R.id.photoView);

		mPhotoFrame = (FixedAspectRatioFrameLayout) mRootView.findViewById(com.velvoro.filter.sticker.beauty.camera.R.id.photoFrame);
		// Tapping the photo behaves like back: open submenus close first, otherwise the fragment
		// closes.
		mPhotoFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mPhotoLogo = mRootView.findViewById(com.velvoro.filter.sticker.beauty.camera.R.id.photo_logo);
		mCloseButton = mRootView.findViewById(R.id.btClose);
		// The close button may be absent from the layout; when present it asks for confirmation if
		// the photo is unsaved.
		if (mCloseButton != null) {
			mCloseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					done(true);
				}
			});
		}

		mDetector = new GestureDetector(mActivity, mGestureListener);

		// A restored role wins over the argument, so after recreation the button stays delete once
		// a save happened; otherwise auto save starts in delete role and manual mode in save role.
		if (savedInstanceState != null) {
			initSaveButton(savedInstanceState.getBoolean("isSaveButton", !mIsAutoSave));
		} else {
			initSaveButton(!mIsAutoSave);
		}


		// The controllers must exist before setPhotoImage runs, because it only positions the logo
		// view when mLogoController is set.
		initGalleryMode();
		initPhotoFrame();
		initLogoController();
		initSnsController();

		// In auto save mode the host is already saving, so the spinner stays up and the button
		// hidden until setSaveUri reports the Uri.
		boolean loading = mIsAutoSave && (mSaveUri == null);
		showLoadingBar(loading);

		// A bitmap from newInstance already has its logo drawn and is shown as is; otherwise the
		// source Uri is decoded in the background.
		if (mScreenBitmap != null) {
			// already loaded
			mPhotoContainer.setOrientation(mDeviceOrientation);
			setPhotoImage(mScreenBitmap);
		} else if (mSourceUri != null) {
			startLoadBitmap(mSourceUri);
		}

		return mRootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isSaveButton", mIsSaveButton);
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");

		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
	}


	@Override
	public void onDestroy() {
		Log.d(TAG, "destroy");

		// cancel(false) does not interrupt the decode; the task checks isCancelled itself and
		// recycles whatever it produced.
		if (mLoadBitmapTask != null) {
			mLoadBitmapTask.cancel(false);
			mLoadBitmapTask = null;
		}

		// The view lets go of the bitmap before it is recycled so it never draws recycled pixels.
		if (mPhotoView != null) {
			mPhotoView.setImageBitmap(null);
		}

		if (mScreenBitmap != null) {
			if (!mScreenBitmap.isRecycled()) {
				mScreenBitmap.recycle();
			}
			mScreenBitmap = null;
		}

		super.onDestroy();
	}

	private void initGalleryMode() {
		if (!mIsGalleryMode) {
			return;
		}
	}

	private void startPhotoTranslateAnim(int size) {

		if (mPhotoFrame == null) {
			return;
		}

		// A running slide is stopped so the new one starts from its offset again.
		if ((mPhotoTranslateAnim != null) && mPhotoTranslateAnim.hasStarted()) {
			mPhotoTranslateAnim.cancel();
		}

		if (mPhotoTranslateAnim == null) {
			mPhotoTranslateAnim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.ABSOLUTE, -size,
				TranslateAnimation.RELATIVE_TO_SELF, 0f
			);
		}

		mPhotoTranslateAnim.setDuration(100);
		mPhotoTranslateAnim.setStartOffset(300);

		// size is negative here. The view is moved by size, and the animation starts at -size and
		// ends at 0, so it appears in place and then slides. With size -120 it holds for 300 ms,
		// then moves up 120 px over 100 ms. The offset is fixed when the animation is built, on
		// the first call after the submenu was hidden.
		mPhotoFrame.setTranslationY(size);
		mPhotoFrame.startAnimation(mPhotoTranslateAnim);
	}

	/**
	 * With the logo setting off the logo view is hidden and mLogoController stays null, which also
	 * stops drawOverlay from drawing a logo and setPhotoImage from placing the logo view.
	 */
	private void initLogoController() {
		if (mPhotoLogo == null) return;
		if (!AppSettings.getBoolean(mActivity, AppSettings.KEY_LOGO)) {
			// disable logo
			mPhotoLogo.setVisibility(View.GONE);
			return;
		}

		mLogoController = new LogoController(mActivity, mRootView);
		mLogoController.initialize();
		if (mIsGalleryMode) {
			mLogoController.hideCloseButton();
		}
		mLogoController.setLogoChangedListener(
				new SubMenuListener.OnLogoChangedListener() {

					@Override
					public void onLogoChanged(int logoResId) {
						// The logo is drawn into the pixels, so the source is decoded again and
						// drawOverlay draws the new logo on the fresh copy; the result differs
						// from any saved file, so the button becomes an enabled save.
						startLoadBitmap(mSourceUri);
						initSaveButton(true);
						enableSave(true);
					}
				}
		);

		mLogoController.setOnSubMenuListener(
				new SubMenuListener.OnSubMenuVisibilityChangedListener() {

					@Override
					public void OnSubMenuVisibilityChanged(View view, boolean isVisible) {
						if (isVisible) {
							// Finds how far the submenu covers the image: with the image bottom at
							// 1400 px and a 120 px top bar the limit is 1520, so a submenu at y
							// 1400 gives -120 and the photo slides up 120 px.
							int screenBitmapBottomMargin = getScreenBitmapBottom();
							View topBar = mRootView.findViewById(com.velvoro.filter.sticker.beauty.camera.R.id.top_bar);
							if (topBar.getVisibility() == View.VISIBLE) {
								screenBitmapBottomMargin += topBar.getHeight();
							}

							int translationSize =
									(int) view.getY()
											- screenBitmapBottomMargin;
							// The photo moves only when the menu overlaps the image; a menu fully
							// below it leaves the frame in place.
							if (translationSize < 0) {
								startPhotoTranslateAnim(translationSize);
							}
						} else {
							mPhotoFrame.setTranslationY(0);
							// the next opening builds the slide for its own size
							mPhotoTranslateAnim = null;
						}
					}
				}
		);
	}

	/**
	 * The image is fitted and centered in the photo view, so its bottom is the view height minus
	 * the top margin: a 1000x1000 bitmap in a 1080x1600 view scales by 1.08 to 1080 high, margin
	 * 260, bottom 1340.
	 */
	private int getScreenBitmapBottom() {
		if (mScreenBitmap == null) return 0;

		float scale = getScreenBitmapScale();

		int screenBitmapMargin =
				(mPhotoView.getHeight() - (int)(mScreenBitmap.getHeight() * scale)) / 2;

		return mPhotoView.getHeight() - screenBitmapMargin;
	}

	/**
	 * The share listener stores the Uri it prepares in its own field so getShareUri can return it
	 * after onReadyToShare succeeds.
	 */
	private void initSnsController() {
		mSnsController = new SnsController(mActivity, mRootView);
		mSnsController.initialize();
		if (mIsGalleryMode) {
			mSnsController.hideCloseButton();
		}
		mSnsController.setOnShareIntentListener(

				new SubMenuListener.OnShareIntentListener() {
					Uri mShareUri = null;

					@Override
					public Uri getShareUri() {
						return mShareUri;
					}

					@Override
					public boolean onReadyToShare() {
						// showLoadingBar hides the button while loading or saving, so sharing is
						// refused until the image and any save are done.
						if (mSaveDeleteButton.getVisibility() != View.VISIBLE) {
							// still loading
							return false;
						}

						// With unsaved edits or no saved copy, the displayed bitmap is written to
						// a cache JPEG carrying the source's EXIF data; otherwise the saved Uri is
						// shared as is.
						if ((mSaveDeleteButton.isEnabled() && mIsSaveButton) ||
								(mSaveUri == null)) {
							// save for share
							File tempFile = new File(mActivity
									.getExternalCacheDir(), sTempShareFilename);
							ExifInterface exifWriter = new ExifInterface();
							try {
								exifWriter.readExif(ImageUtil.getLocalFileFromUri(
										mActivity, mSourceUri).getAbsolutePath());
								exifWriter.writeExif(mScreenBitmap, tempFile.getAbsolutePath());
							} catch (IOException e) {
								e.printStackTrace();
								return false;
							} catch (NullPointerException e) {
								e.printStackTrace();
								return false;
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								return false;
							}
							// The authority is the package name plus ".fileprovider" and must
							// match the FileProvider declared for this app, or getUriForFile
							// throws.
							mShareUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".fileprovider", tempFile);
							return true;
						} else {
							mShareUri = mSaveUri;
							return true;
						}
					}
				}
		);
	}

	/**
	 * A fixed name, so every share overwrites the previous temp file.
	 */
	private static final String sTempShareFilename = "share-temp.jpg";

	private void initPhotoFrame() {

			// Only one of the two controls is shown, picked by mEditMode; EDIT_MODE_NONE shows
			// neither.
			if (mEditMode == EDIT_MODE_FILTER) {
				View viewFilterFrame = mRootView.findViewById(R.id.flFilterFrame);
				viewFilterFrame.setVisibility(View.VISIBLE);

				viewFilterFrame.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opens the filter editor on the source Uri with read permission, carries
						// over the fullscreen window flag and starts it in filter mode with a
						// fixed default filter id.
						Intent intent = new Intent(Intent.ACTION_EDIT);
						intent.setClass(mActivity, FilterShowActivity.class);
						intent.setDataAndType(mSourceUri, "image/*")
								.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						boolean launchFullscreen = (mActivity.getWindow().getAttributes().flags
								& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
						intent.putExtra("launch-fullscreen",
								launchFullscreen);
						intent.putExtra("edit_filter_mode", true);
						intent.putExtra("edit_filter_default_id",
								130);
						mActivity.startActivityForResult(intent, 0);
					}
				});
			} else
			if (mEditMode == EDIT_MODE_MULTIFRAME) {
				// Frames are drawn into the pixels, so each new selection decodes the source again
				// and drawOverlay redraws with the new index; the button becomes an enabled save.
				MultiToggleButton btnMultiFrame =
						(MultiToggleButton) mRootView.findViewById(
								R.id.btnMultiToggleButton);
				btnMultiFrame.setVisibility(View.VISIBLE);
				btnMultiFrame.setOnSelectedChangeListener(
						new MultiToggleButton.OnSelectedChangeListener() {

							@Override
							public void onSelectedChange(int selected, boolean changed) {
								startLoadBitmap(mSourceUri);
								initSaveButton(true);
								enableSave(true);
							}
						}
				);
			}
	}

	/**
	 * longOrTall is height over width; the frame ratio is never wider than 3:4 or 4:3 in its long
	 * side, e.g. a 3000x4000 photo gives 1.333 and ratio 0.75, a 16:9 photo gives 1.778.
	 */
	private void updatePhotoFrameLayout(float longOrTall) {

		float maxRatio = Math.max(Math.max(longOrTall, (1 / longOrTall)) , 4f / 3f);
		float ratio = 1 / maxRatio;

		// check editing status bar layout
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int w = metrics.widthPixels;
		// The usable height is capped at 16:9 of the width, so taller screens are treated as 16:9:
		// a 1080x2340 screen gives 1920.
		int h = Math.min(metrics.heightPixels, w * 16 / 9);
		final int MIN_BAR_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_view_bottom_bar_min_height);

		// If the photo height, e.g. 1080 * 1.778 = 1920, leaves less than the minimum bar height
		// below it, the frame height is fixed to leave exactly that height.
		if (h - (int)(w * maxRatio) < MIN_BAR_HEIGHT) {
			// not enough for bottom bar, followed by camera frame
			ViewGroup.LayoutParams frameParams = mPhotoFrame.getLayoutParams();
			frameParams.height = h - MIN_BAR_HEIGHT;
			frameParams.width = 0;
			mPhotoFrame.setLayoutParams(frameParams);
		}

		mPhotoFrame.setAspectRatio(ratio);
	}


	/**
	 * Does nothing before the view exists; otherwise it looks up the button again and sets both
	 * its icon and click handler, so role and handler never disagree.
	 */
	private void initSaveButton(boolean isSave) {
		if (mRootView == null) return;

		mIsSaveButton = isSave;
		mSaveDeleteButton = (ImageView) mRootView.findViewById(R.id.btnSaveDelete);

		if (isSave) {
			mSaveDeleteButton.setImageResource(com.velvoro.filter.sticker.beauty.camera.R.drawable.btn_save);
			mSaveDeleteButton.setOnClickListener(mSaveClickListener);
		} else {
			mSaveDeleteButton.setImageResource(R.drawable.ic_delete);
			mSaveDeleteButton.setOnClickListener(mDeleteClickListener);
		}
	}

	/**
	 * Relies on initSaveButton having set mSaveDeleteButton first.
	 */
	private void enableSave(boolean enable) {
		mSaveDeleteButton.setEnabled(enable);
	}

	private View.OnClickListener mSaveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The button switches to delete only when the listener accepted the save; a later
			// setSaveUri with null switches it back.
			if (saveToGallery()) {
				initSaveButton(false);
			}
		}
	};

	private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ignored until a saved Uri exists; after a successful delete the fragment closes
			// without the unsaved-photo question.
			if (mSaveUri == null) return;
			if (Storage.deleteImageWithResult(
					mActivity.getContentResolver(), mSaveUri)) {
				String message = getString(R.string.deleted);
				Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
				done();
			}
		}
	};

	/**
	 * Shows the spinner, which setSaveUri hides again, and asks the listener to save the source
	 * with the rotation read at load time.
	 */
	private boolean saveToGallery() {

		if ((mListener != null) && (mSourceUri != null)) {

			showLoadingBar(true);

			return mListener.saveToGallery(
				mSourceUri, mSaveUri, mOriginalRotation
			);
		} else if (mActivity instanceof CameraActivity) {
			((CameraActivity) mActivity).showAlertSaveFailed("Post_Gallery", 1001);
		}

		return false;
	}

	/**
	 * These keys are consumed on press so the host does not act on them; the action happens on key
	 * up.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_CAMERA:
				return true;
			default:
				return false;
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {

			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_CAMERA:
				// Only the first key-up acts as back, so a held key does not close several levels
				// at once.
				if (event.getRepeatCount() == 0) {
					onBackPressed();
				}
				return true;
			default:
				return false;
		}
	}

	/**
	 * onDown returns true so the detector keeps receiving the rest of the gesture and can report a
	 * fling.
	 */
	GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
							   float velocityX, float velocityY) {

			if (e1 == null || e1 == null) {
				return false;
			}

			// Closes only when both speed and distance are mostly horizontal: dx 300, dy 40 with
			// vx 2000, vy 300 goes back, a vertical swipe does not.
			float deltaX = Math.abs(e1.getX() - e2.getX());
			float deltaY = Math.abs(e1.getY() - e2.getY());

			if (Math.abs(velocityX) > Math.abs(velocityY) && deltaX > deltaY) {
				onBackPressed();
				return true;
			} else {
				return false;
			}
		}
	};

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return mDetector.onTouchEvent(event);
		}
	};

	/**
	 * Each controller first gets the chance to close its own submenu; only when none did does the
	 * fragment close, asking first if unsaved.
	 */
	public void onBackPressed() {
		if (mLogoController != null && mLogoController.onBackPressed()) {
			// do nothing
		} else if (mSnsController != null && mSnsController.onBackPressed()) {

		} else if (mFilterController != null && mFilterController.onBackPressed()) {

		} else {
			done(true);
		}
	}

	/**
	 * The fields are set when the task is built on the main thread; mBitmapSize is the screen's
	 * longer side, which limits the decoded size.
	 */
	private class LoadBitmapTask extends AsyncTask<Uri, Void, Bitmap> {
		Context mContext = mActivity;
		int mBitmapSize = getScreenImageSize(mActivity);
		Rect mOriginalBounds = new Rect();
		int mOrientation = 0;

		public LoadBitmapTask() { }

		@Override
		protected Bitmap doInBackground(Uri... params) {

			Uri loadUri = params[0];
			Bitmap bitmap =
				ImageLoader.loadConstrainedBitmap(
					loadUri, mContext, mBitmapSize, mOriginalBounds, false
				);

			// Rotation comes from the image metadata and is applied to the pixels, so a 90 degree
			// 4000x3000 image becomes 3000x4000; the unrotated bitmap is recycled.
			mOrientation = ImageLoader.getMetadataRotation(mContext, loadUri);

			if ((bitmap != null) && (mOrientation != 0)) {
				Matrix matrix = new Matrix();
				matrix.preRotate(mOrientation);
				Bitmap rotatedBitmap = Bitmap.createBitmap(
						bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false
				);

				bitmap.recycle();
				bitmap = rotatedBitmap;
			}

			// cleanup bitmap forcibly
			if (isCancelled()) {
				if ((bitmap != null) && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled, superseded load never reaches doneLoadBitmap, so it cannot replace the
			// image of a newer load.
			if (isCancelled()) {
				if ((bitmap != null) && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} else {
				doneLoadBitmap(bitmap, new RectF(mOriginalBounds), mOrientation);
			}
		}
	}

	/**
	 * Any previous load is cancelled so only the newest result is shown; a null Uri only shows the
	 * error toast.
	 */
	private void startLoadBitmap(Uri loadUri) {
		if (loadUri != null) {

			showLoadingBar(true);

			if (mLoadBitmapTask != null) {
				mLoadBitmapTask.cancel(false);
			}
			mLoadBitmapTask = new LoadBitmapTask();
			mLoadBitmapTask.execute(loadUri);
		} else {
			cannotLoadImage();
		}
	}

	private void doneLoadBitmap(Bitmap bitmap, RectF originalBounds, int orientation) {

		showLoadingBar(false);

		mOriginalBounds = originalBounds;
		mOriginalRotation = orientation;

		// A missing or empty bitmap shows an error, marks the activity result as cancelled and
		// closes the fragment.
		if ((bitmap == null)
				|| (bitmap.getWidth() == 0)
				|| (bitmap.getHeight() == 0)) {

			Log.w(TAG, "couldn't load");
			cannotLoadImage();
			getActivity().setResult(Activity.RESULT_CANCELED, new Intent());

			done();
		} else {
			updateScreenBitmap(bitmap);
		}
	}

	/**
	 * Spinner and save/delete button are never visible together; the button is hidden rather than
	 * removed so the layout does not shift.
	 */
	private void showLoadingBar(boolean show) {
		if (mRootView == null) return;

		View loading = mRootView.findViewById(com.velvoro.filter.sticker.beauty.camera.R.id.loading);
		if (show) {
			if (loading != null) {
				// hide first, then show again
				loading.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
			}

			if (mSaveDeleteButton != null) {
				mSaveDeleteButton.setVisibility(View.INVISIBLE);
			}
		} else {
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}

			if (mSaveDeleteButton != null) {
				mSaveDeleteButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs after layout so the view sizes are known; it finds the rectangle the fitted image
	 * occupies in the photo view and sizes and places the logo view inside its bottom right
	 * corner.
	 */
	private Runnable mPhotoLogoUpdate = new Runnable() {
		@Override
		public void run() {
			if (mIsAttached && mPhotoView != null && mPhotoLogo != null) {
				View photoLogo = mPhotoLogo;
				Drawable logoDrawable = getResources().getDrawable(com.velvoro.filter.sticker.beauty.camera.R.drawable.macaron_logo_0);

				Drawable photoDrawable = mPhotoView.getDrawable();
				if (photoDrawable != null) {
					Rect rect = new Rect(0, 0, mPhotoView.getWidth(), mPhotoView.getHeight());

					int w, h;
					// Fit-center: a 3000x4000 image in a 1080x1600 view has ratio 0.75, not below
					// 0.675, so it is width-bound at 1080x1440 with 80 px above and below.
					if ((float) photoDrawable.getIntrinsicWidth() / photoDrawable.getIntrinsicHeight() < (float) rect.width() / rect.height()) {
						w = rect.height() * photoDrawable.getIntrinsicWidth() / photoDrawable.getIntrinsicHeight();
						h = rect.height();
					} else {
						w = rect.width();
						h = rect.width() * photoDrawable.getIntrinsicHeight() / photoDrawable.getIntrinsicWidth();
					}

					int dw = (rect.width() - w) / 2;
					int dh = (rect.height() - h) / 2;
					rect.left += dw;
					rect.right -= dw;
					rect.top += dh;
					rect.bottom -= dh;

					Rect logoRect = LogoController.getLogoRect(rect, logoDrawable.getIntrinsicWidth(), logoDrawable.getIntrinsicHeight());
					// the same gap is used for the right and bottom margins
					int dlw = rect.right - logoRect.right;

					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoLogo.getLayoutParams();
					layoutParams.width = logoRect.width();
					layoutParams.height = logoRect.height();
					// Right and bottom margins are the empty band around the image plus the logo's
					// gap from the image edge.
					layoutParams.setMargins(0, 0, dw+dlw, dh+dlw);
					photoLogo.setLayoutParams(layoutParams);
				}
			} else {
				Log.e(TAG, "failed to update photo logo");
			}
		}
	};

	private void setPhotoImage(Bitmap bitmap) {
		// set image
		if (mPhotoView != null) {
			if ((bitmap == null) || bitmap.isRecycled()) {
				bitmap = null;
			}
			mPhotoView.setImageBitmap(bitmap);
			
			if (mPhotoContainer != null) {
				mPhotoContainer.setDrawableSize(bitmap.getWidth(), bitmap.getHeight());
			}

			// Removing before posting keeps a single pending logo update when images change
			// quickly.
			if ((mLogoController != null) && (mPhotoLogo != null)) {
				mPhotoLogo.removeCallbacks(mPhotoLogoUpdate);
				mPhotoLogo.post(mPhotoLogoUpdate);

			}
			// The frame's aspect ratio follows the new image, so a reload after a change in
			// rotation re-lays out the frame.
			updatePhotoFrameLayout((float) bitmap.getHeight() / bitmap.getWidth());
		}
	}

	/**
	 * The old bitmap is recycled before being replaced; frames and logo are then drawn into the
	 * new bitmap's own pixels before it is shown.
	 */
	private void updateScreenBitmap(Bitmap bitmap) {

		if ((mScreenBitmap != null) && !mScreenBitmap.isRecycled()) {
			// recycle replaced bitmap
			mScreenBitmap.recycle();
		}
		mScreenBitmap = bitmap;

		drawOverlay(bitmap, mPhotoView.getWidth(), mPhotoView.getHeight(), true);

		setPhotoImage(bitmap);
	}

	private Bitmap getScreenBitmap() {

		return mScreenBitmap;
	}

	/**
	 * Fit-center scale: height-bound when the bitmap is narrower than the view, else width-bound.
	 */
	private float getScreenBitmapScale() {
		float scale = 1.0f;

		if (((float) mScreenBitmap.getWidth() / mScreenBitmap.getHeight()
				< (float) mPhotoView.getWidth() / mPhotoView.getHeight())) {
			scale = (float) mPhotoView.getHeight() / mScreenBitmap.getHeight();
		} else {
			scale = (float) mPhotoView.getWidth() / mScreenBitmap.getWidth();
		}

		return scale;
	}

	/**
	 * Public entry that draws only the frames, without the logo.
	 */
	public void drawOverlay(Bitmap bitmap) {
		drawOverlay(bitmap, mPhotoView.getWidth(), mPhotoView.getHeight(), false);
	}

	private void drawOverlay(Bitmap bitmap, int screenWidth, int screenHeight, boolean includeLogo) {

		// Maps screen-sized strokes into bitmap pixels: a 3000x4000 bitmap in a 1080x1600 view
		// gives 3000/1080 = 2.78, so a 4 px stroke becomes about 11 px; 0.5 is used before the
		// view is measured.
		float scale = 0.5f;
		if (screenWidth > 0 && screenHeight > 0) {
			scale = (float)Math.min(bitmap.getWidth(), bitmap.getHeight()) / Math.min(screenWidth, screenHeight);
		}

		// The selection is read from the multi-toggle button whatever the edit mode, so that view
		// must exist in the layout.
		int mode = ((MultiToggleButton) mRootView.findViewById(R.id.btnMultiToggleButton)).getSelectIndex();
		if (mode != PHOTO_FRAME_NONE) {
			// index 2 draws black frames, any other non-zero index white ones
			int color = (mode == PHOTO_FRAME_BLACK) ? 0xff000000 : 0xffffffff;
			// draw frame
			float frameSize = getResources().getDimension(com.velvoro.filter.sticker.beauty.camera.R.dimen.photo_frame_stroke_size) * scale;
			ScreenLayoutController.drawFrames(bitmap, mCol, mRow, color, frameSize);
		}

		// The logo is drawn only while the logo setting created a controller.
		if (mLogoController != null) {
			LogoController.drawLogo(mActivity, bitmap);
		}
	}

	/**
	 * The longer screen side, e.g. 2340 on a 1080x2340 display, is the size limit both for shared
	 * bitmaps and for decoding.
	 */
	private static int getScreenImageSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		return Math.max(metrics.heightPixels, metrics.widthPixels);
	}

	private void cannotLoadImage() {
		String message = getString(R.string.cannot_load_image);
		Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * After detach the listener is null and closing does nothing.
	 */
	private void done() {
		if (mListener != null) {
			mListener.onFragmentFinished(this);
		}
	}

	private void done(boolean doConfirm) {

		// Confirmation is asked only when requested and the photo is unsaved; every dialog outcome
		// closes, and save-and-exit closes whether or not the save was accepted.
		if ((!doConfirm || !mIsSaveButton)) {
			done();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(com.velvoro.filter.sticker.beauty.camera.R.string.unsaved)
					.setTitle(com.velvoro.filter.sticker.beauty.camera.R.string.save_before_exit);
			builder.setPositiveButton(com.velvoro.filter.sticker.beauty.camera.R.string.save_and_exit, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					saveToGallery();
					done();
				}
			});
			builder.setNegativeButton(com.velvoro.filter.sticker.beauty.camera.R.string.exit, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					done();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					done();
				}
			});
			builder.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
