package com.android.camera;

import com.velvoro.filter.sticker.beauty.camera.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.camera.ui.CameraRootView;
import com.android.camera.ui.CountDownView;
import com.android.camera.ui.FaceView;
import com.android.camera.ui.FocusIndicator;
import com.android.camera.ui.PieRenderer;
import com.android.camera.ui.RenderOverlay;
import com.android.camera.ui.ZoomRenderer;
import com.android.camera.util.CameraUtil;
import com.android.jcam.AppSettings;
import com.android.jcam.ImageLoader;
import com.android.jcam.LauncherActivity;
import com.android.jcam.submenu.FilterController;
import com.android.jcam.submenu.MaskController;
import com.android.jcam.submenu.PreviewController;
import com.android.jcam.submenu.ScreenLayoutController;
import com.android.jcam.submenu.SubMenuListener;
import com.android.jcam.submenu.TimeStampController;
import com.android.jcam.ui.CameraControls;
import com.android.jcam.ui.CaptureView;
import com.android.jcam.ui.DragButton;
import com.android.jcam.ui.TimeStampRenderer;
import com.android.jcam.util.TimeTickHelper;
import com.jfilter.engine.PreviewCallbackProcessor;
import com.julymonster.analytics.AnalyticsEvent;
import com.julymonster.utils.DisplayUtil;
import com.velvoro.filter.sticker.beauty.camera.CameraPreferences;
import com.velvoro.filter.sticker.beauty.camera.ui.FixedAspectRatioFrameLayout;
import com.velvoro.filter.sticker.beauty.camera.ui.MultiToggleButton;
import com.velvoro.filter.sticker.beauty.camera.ui.RotateImageView;
import com.velvoro.filter.sticker.beauty.camera.utils.AppUtil;
import com.velvoro.filter.sticker.beauty.camera.utils.ShapeUtil;

import java.util.List;

/**
 * The UI of {@link PhotoModule}.
 */
public class PhotoUI implements PieRenderer.PieListener,
        PreviewGestures.SingleTapListener,
        PreviewGestures.FlingListener,
        FocusOverlayManager.FocusUI,
        TextureView.SurfaceTextureListener,
        LocationManager.Listener,
        CameraRootView.MyDisplayListener, CameraManager.CameraPreviewDataCallback,
        CameraManager.CameraFaceDetectionCallback,
        PreviewController.OnCaptureListener {
    private static final String TAG = "PhotoUI";

    /**
     * Fraction of the preview's longer side used as the touch-blur radius in setBlurPosition, and
     * also passed as the ratio to the filter controller; for a 1080x1440 preview the radius is
     * (int)(1440 * 0.4) = 576 pixels. It is public, static and mutable, so a change applies to
     * every instance.
     */
    public static float BLUR_RADIUS = 0.4f;

    private PhotoModule mController;
    private CameraActivity mActivity;
    private ComboPreferences mPreferences;
    private View mRootView;

    private PreferenceGroup mPreferenceGroup;
    /**
     * Last measured size of the preview layout, set by mLayoutListener; both stay 0 until the
     * first layout pass, and callers skip setTransformMatrix while either is 0.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    private Matrix mMatrix = null;
    /**
     * Preview aspect ratio kept at 1 or more (long side over short side) by
     * updatePreviewAspectRatio; 4:3 until the controller reports another value.
     */
    private float mAspectRatio = 4f / 3f;
    /**
     * Taken by onSurfaceTextureAvailable and onSurfaceTextureDestroyed while they swap
     * mSurfaceTexture and notify the controller; handed out through getSurfaceTextureLock.
     */
    private final Object mSurfaceTextureLock = new Object();
    /**
     * Last size sent to mSurfaceTextureSizeListener; setTransformMatrix compares against these so
     * the listener is called only when the size actually changes. Both start at 0.
     */
    private float mSurfaceTextureUncroppedWidth;
    private float mSurfaceTextureUncroppedHeight;

    private ShutterButton mShutterButton;
    private GLSurfaceView mCameraPreview;
    private SurfaceTexture mSurfaceTexture;
    private FixedAspectRatioFrameLayout mPreviewLayout;
    /**
     * True from a switch-camera click until the runnable posted in that click clears it; while
     * set, repeated switches are ignored, filter name animations are skipped and setBlurPosition
     * does not draw the blur circle.
     */
    private boolean mIsSwitchingCamera = false;
    private DragButton mClearButton;
    private View mSettingButton;

    // zoom
    private ZoomRenderer mZoomRenderer;
    /**
     * Zoom ratio table from the camera parameters, indexed by zoom step; ZoomChangeListener reads
     * it at the index the controller returns.
     */
    private List<Integer> mZoomRatios;
    private int mZoomMax;

    private AlertDialog mDialog;

    // controller
    private ScreenLayoutController mScreenLayoutController;
    private FilterController mFilterController;
    private PreviewController mPreviewController;
    private MaskController mMaskController;
    private TimeStampController mTimeStampController;

    // control views
    private MultiToggleButton mLomoButton;
    private MultiToggleButton mBeautyButton;
    private MultiToggleButton mTimerButton;
    private ToggleButton mFlashButton;
    private ToggleButton mExposureButton;
    private MultiToggleButton mBlurButton;

    // thumbnail (gallery button)
    private RotateImageView mThumbView;
    /**
     * Read from AppSettings in initCameraSettings; within this class it only feeds the capture
     * analytics event.
     */
    private boolean mShowAfterCapture = true;
    private ImageView mGalleryButton;
    /**
     * Uri of the most recent capture; the gallery button opens it and mLoadThumbRunnable decodes
     * it for the thumbnail.
     */
    private Uri mThumbnailUri;

    // exposure
    private View mExposureContainer;
    private TextView mExposureValueText;
    private SeekBar mExposureSeekBar;
    // exposure range of the camera opened last, read by the exposure listeners
    private int mMinExposure;
    private int mMaxExposure;

    final static int MIN_BOTTOM_SIZE = 144;

    // touch blur
    private PieRenderer mPieRenderer;

    // capture
    private ImageView mCaptureAnimView;
    private Animation mCaptureAnim;
    private Animation mBounceAnim;
    private Animation mFilterChangeAnim;
    private CaptureView mCaptureView;
    private OnPictureTakenListener mOnPictureTakenListener;

    // preview layout
    private RenderOverlay mRenderOverlay;
    private ViewGroup mMessageBox;

    /**
     * Receives the scaled preview surface size from setTransformMatrix; the constructor points it
     * at the face view when the face view stub exists.
     */
    private SurfaceTextureSizeChangedListener mSurfaceTextureSizeListener;

    /**
     * Callback for the surface size computed in setTransformMatrix, in pixels, before any crop to
     * the layout.
     */
    public interface SurfaceTextureSizeChangedListener {
        void onSurfaceTextureSizeChanged(int uncroppedWidth, int uncroppedHeight);
    }

    private View mSwitchCameraButton;
    private View mFlashOverlay;
    private TimeStampRenderer mTimeStampRenderer;
    private Toast mNotSelectableToast;

    // updates the preview transform when the preview layout size changes
    private View.OnLayoutChangeListener mLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {

            // Layout changes also fire when the view only moves, so the transform is recomputed
            // just when width or height differ from the stored values.
            int pWidth = right - left; // preview layout width
            int pHeight = bottom - top; // preview layout height

            if (mPreviewWidth != pWidth || mPreviewHeight != pHeight) {
                mPreviewWidth = pWidth;
                mPreviewHeight = pHeight;
                setTransformMatrix(mPreviewWidth, mPreviewHeight);
            }
        }
    };

    // gallery button (capture thumb)
    public static final int THUMB_MAX_SIDE_LENGTH = 300;
    /**
     * Decodes mThumbnailUri with THUMB_MAX_SIDE_LENGTH as the size argument and shows it as the
     * circular thumbnail; a null result leaves the current thumbnail as it is. initCameraSettings
     * posts it 500 ms late and onDestroy removes any pending run.
     */
    private Runnable mLoadThumbRunnable = new Runnable() {
        @Override
        public void run() {
            Bitmap b = ImageLoader.loadConstrainedBitmap(mThumbnailUri, mActivity,
                    THUMB_MAX_SIDE_LENGTH, null, true);

            if (b != null) {
                setCaptureThumbnail(b);
            }
        }
    };

    private CameraControls mCameraControls;
    private CountDownView mCountDownView;
    private FaceView mFaceView;
    private int mPreviousBeautySeekBarVisibility = View.GONE;
    private int mPreviousExposureContainerVisibility = View.GONE;

    private final AnimationManager mAnimationManager;

    private Handler mMainHandler;
    private CameraPreference.OnPreferenceChangedListener mMenuListener;
    private PreviewCallbackProcessor mPreviewCallbackProcessor;
    private boolean mIsCaptureStarted = false;
    /**
     * Milliseconds after the last setBlurPosition before mResetTouchBlur hides the blur circle;
     * each new blur position removes the pending reset and starts the wait again.
     */
    private int RESET_TOUCH_BLUR_DELAY = 1000;
    /**
     * Set by a tap that already placed the blur, so the next onFocusStarted does not move the blur
     * to the focus point a second time; onFocusStarted clears it again.
     */
    private boolean mIsTouchBlur = false;
    /**
     * Loaded from AppSettings in initCameraSettings; when true, onSingleTapUp also fires the
     * shutter after handling the tap.
     */
    private boolean mIsTouchCaptureMode;
    private TimeTickHelper mTimeTickHelper;
    private int mOrientation;

    /**
     * Set by setFocusPosition and cleared when focus succeeds or fails; while set, the focus
     * callbacks update the indicator even if touch blur is off.
     */
    private boolean mIsTouchFocus;
    private PreviewGestures mGestures;

    /**
     * Order matters here: the layout is inflated into parent before any findViewById,
     * mPreviewLayout and the preview controller exist before initCameraControl posts to them, and
     * the handler, frame processor and time tick helper are created before initCameraControl,
     * which builds the timestamp renderer from mTimeTickHelper.
     */
    public PhotoUI(CameraActivity activity, PhotoModule controller, ComboPreferences preferences, View parent) {
        mActivity = activity;
        mController = controller;
        mPreferences = preferences;
        mRootView = parent;

        activity.getLayoutInflater().inflate(R.layout.camera_module, (ViewGroup) mRootView, true);

        mRenderOverlay = (RenderOverlay) mRootView.findViewById(R.id.render_overlay);
        mFlashOverlay = mRootView.findViewById(R.id.flash_overlay);
        mCaptureAnimView = (ImageView) mRootView.findViewById(R.id.review_image);
        mCameraPreview = (GLSurfaceView) mRootView.findViewById(R.id.gl_surface_preview);
        mPreviewLayout = (FixedAspectRatioFrameLayout) mRootView.findViewById(R.id.preview_layout);
        mPreviewLayout.addOnLayoutChangeListener(mLayoutListener);

        // The preview controller renders into the GL surface view and reports finished captures
        // back to this object through onCapturedBitmap.
        mPreviewController = new PreviewController(mActivity);
        mPreviewController.init(mCameraPreview, this);

        mShutterButton = (ShutterButton) mRootView.findViewById(R.id.shutter_button);
        // Create face view.
        ViewStub faceViewStub = (ViewStub) mRootView.findViewById(R.id.face_view_stub);

        // When the stub is absent mFaceView stays null; getFocusIndicator then always falls back
        // to the pie renderer and the null-checking face methods do nothing.
        if (faceViewStub != null) {
            faceViewStub.inflate();
            mFaceView = (FaceView) mRootView.findViewById(R.id.face_view);

            // The face view receives each scaled surface size computed by setTransformMatrix.
            setSurfaceTextureSizeChangedListener(mFaceView);
        }

        mCameraControls = (CameraControls) mRootView.findViewById(com.android.camera2.R.id.camera_controls);
        mAnimationManager = new AnimationManager();

        mMainHandler = new Handler(activity.getMainLooper());
        mPreviewCallbackProcessor = new PreviewCallbackProcessor(mActivity);
        mTimeTickHelper = new TimeTickHelper(mActivity);

        initCameraControl();

        mPreviewCover = mRootView.findViewById(R.id.preview_cover);
    }

    /**
     * Sizes the preview frame and the bottom bar for a height-to-width ratio of at least 4:3. On a
     * 1080x1920 root with ratio 4:3, resultH = (int)(1080 * 1.3333334) = 1440 and margin = 480, so
     * the bar is 480 high unless minH is larger. With 16:9, resultH = 1920 and margin = 0, so the
     * bar gets minH and lies over the preview.
     */
    private void updatePreviewLayout(float ratio) {
        // ratio: original width / original height
        // if ratio is less than 4:3, use 4:3
        ratio = Math.max(ratio, 4f / 3f);

        int w = mRootView.getWidth();
        int h = mRootView.getHeight();

        int minH = mActivity.getResources()
                .getDimensionPixelSize(com.android.camera2.R.dimen.camera_preview_bottom_bar_min_height);

        int resultH = (int) (w * ratio);
        int margin = h - resultH;

        // The bottom bar never gets less than minH. When the free space is smaller, the bar
        // overlaps the preview (barOverlapsPreview), and colours below are chosen for that overlap.
        boolean barOverlapsPreview = margin < minH;
        if (margin < minH) margin = minH;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPreviewLayout.getLayoutParams();

        // A preview taller than the root at full width (resultH > h) fills the height and gets
        // width 0; every other case fills both dimensions, and the aspect ratio set next
        // constrains the frame.
        if (lp != null && resultH > h) {
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.width = 0;
        } else {
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        // The frame takes the inverse ratio, width over height, so 4:3 becomes 0.75.
        mPreviewLayout.setAspectRatio(1 / ratio);

        // adjust bottom margin
        View bottomView = mRootView.findViewById(R.id.control_bottom);

        ViewGroup.LayoutParams clp = bottomView.getLayoutParams();

        if (clp != null) {
            // The bar always takes the free space below the preview, raised to minH when that
            // space is smaller.
            clp.height = margin;
            bottomView.setLayoutParams(clp);
        }

        // change background color and icon color by ratio
        if (barOverlapsPreview) {
            // A preview that reaches the root's full height (resultH >= h) under an overlapping
            // bar gets one colour pair and the icon tint below; a shorter overlapped preview gets
            // a second pair, and a bar with its own space a third.
            if (resultH >= h) {
                bottomView.setBackgroundColor(0x000000);
                mRootView.setBackgroundColor(0xff000000);
            } else {
                bottomView.setBackgroundColor(0x3fffffff);
                mRootView.setBackgroundColor(0xffffffff);
            }

        } else {
            bottomView.setBackgroundColor(0xffffffff);
            mRootView.setBackgroundColor(0xff000000);
        }

        // Bottom-bar buttons that are tinted only when the bar lies over a full-height preview;
        // otherwise 0 is passed as the colour filter. Ids that are not ImageViews are skipped.
        int idArray[] = {R.id.btn_lomo, R.id.btn_blur,
                R.id.btn_timer, R.id.btn_beauty,
                R.id.btn_switch_camera,
                R.id.btn_screen_layout,
                R.id.btn_mask};

        for (int id : idArray) {
            View v = bottomView.findViewById(id);

            if (v instanceof ImageView) {
                ImageView iv = (ImageView) v;

                if (barOverlapsPreview && resultH >= h) {
                    iv.setColorFilter(0xffffffff);
                } else {
                    iv.setColorFilter(0);
                }
            }
        }
    }

    public void setSurfaceTextureSizeChangedListener(SurfaceTextureSizeChangedListener listener) {
        mSurfaceTextureSizeListener = listener;
    }

    // the aspect ratio is always stored as larger side / smaller side
    public void updatePreviewAspectRatio(float aspectRatio) {
        // Non-positive ratios are logged and ignored; ratios below 1 are inverted, so 0.75 becomes
        // 1.333 and portrait and landscape forms of one ratio store the same value.
        if (aspectRatio <= 0) {
            Log.e(TAG, "Invalid aspect ratio: " + aspectRatio);
            return;
        }
        if (aspectRatio < 1.0) {
            aspectRatio = 1.0f / aspectRatio;
        }

        // The transform is recomputed only on a real change and only once a layout has supplied a
        // size.
        if (mAspectRatio != aspectRatio) {
            mAspectRatio = aspectRatio;

            if (mPreviewWidth != 0 && mPreviewHeight != 0) {
                setTransformMatrix(mPreviewWidth, mPreviewHeight);
            }
        }
    }

    /**
     * Fits a surface of mAspectRatio inside width x height, long side along the longer dimension.
     * Landscape 1920x1080 at 4:3 gives scaledW = min(1920, 1440) = 1440 and scaledH = min(1080,
     * 1439) = 1080; portrait 1080x1920 gives scaledW = min(1080, 1439) = 1080 and scaledH =
     * min(1920, 1440) = 1440.
     */
    private void setTransformMatrix(int width, int height) {

        int scaledW;
        int scaledH;

        // Calculate intermediate surface dimensions
        if (width > height) {
            scaledW = Math.min(width, (int) (height * mAspectRatio));
            scaledH = Math.min(height, (int) (width / mAspectRatio));
        } else {
            scaledW = Math.min(width, (int) (height / mAspectRatio));
            scaledH = Math.min(height, (int) (width * mAspectRatio));
        }

        // Notify the listener of the new uncropped surface size
        if (mSurfaceTextureUncroppedWidth != scaledW ||
                mSurfaceTextureUncroppedHeight != scaledH) {

            mSurfaceTextureUncroppedWidth = scaledW;
            mSurfaceTextureUncroppedHeight = scaledH;

            SurfaceTextureSizeChangedListener listener = mSurfaceTextureSizeListener;

            if (listener != null) {
                listener.onSurfaceTextureSizeChanged(
                        (int) mSurfaceTextureUncroppedWidth, (int) mSurfaceTextureUncroppedHeight);
            }
        }

        // The controller always receives the full layout rectangle, not the scaled surface size,
        // on every call.
        RectF previewRect = new RectF(0, 0, width, height);
        mController.onPreviewRectChanged(CameraUtil.rectFToRect(previewRect));
    }

    protected Object getSurfaceTextureLock() {
        return mSurfaceTextureLock;
    }

    /**
     * Hands the camera frame size and display orientation to both the GL preview and the frame
     * processor; cameraFront only affects the processor, where it turns on horizontal flipping.
     */
    public void setPreviewSize(int width, int height, int orientation, boolean cameraFront) {
        mPreviewController.setFrameSize(width, height, orientation);

        if (mPreviewCallbackProcessor != null) {
            mPreviewCallbackProcessor.setPreviewSize(width, height);
            mPreviewCallbackProcessor.setDisplayOrientation(orientation);
            mPreviewCallbackProcessor.setFlipHorizontal(cameraFront);
        }
    }

    /**
     * The texture swap, the onPreviewUIReady call and the transform update happen together under
     * mSurfaceTextureLock, which the controller can also take through getSurfaceTextureLock.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        boolean sameTexture;

        synchronized (mSurfaceTextureLock) {
            Log.v(TAG, "SurfaceTexture ready. st = " + surface);
            // sameTexture is true only when the same non-null texture is delivered again. A new or
            // null surface leads to onPreviewUIReady.
            sameTexture = surface == null ? false : surface.equals(mSurfaceTexture);
            mSurfaceTexture = surface;
            if (!sameTexture) {
                mController.onPreviewUIReady();
            }

            // Once the layout has a size, the transform is reapplied so the listener and
            // controller see the current values for the new texture.
            if (mPreviewWidth != 0 && mPreviewHeight != 0) {
                setTransformMatrix(mPreviewWidth, mPreviewHeight);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Clears the texture and informs the controller under the same lock; returning true tells
     * TextureView that it may release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        synchronized (mSurfaceTextureLock) {
            mSurfaceTexture = null;
            mController.onPreviewUIDestroyed();
            Log.w(TAG, "SurfaceTexture destroyed");
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Called on each camera open. The pie renderer, zoom renderer and gestures are created only on
     * the first call and reused after, while zoom support, zoom values, preferences and control
     * states are reapplied every time. PreviewGestures receives mTimeStampRenderer, which
     * initCameraControl has already created from the constructor.
     */
    public void onCameraOpened(
            PreferenceGroup prefGroup, ComboPreferences prefs,
            Camera.Parameters params, CameraPreference.OnPreferenceChangedListener listener) {

        long start = System.currentTimeMillis();

        if (mPieRenderer == null) {
            mPieRenderer = new PieRenderer(mActivity);
            mPieRenderer.setPieListener(this);
            mRenderOverlay.addRenderer(mPieRenderer);
        }

        mMenuListener = listener;

        if (mZoomRenderer == null) {
            mZoomRenderer = new ZoomRenderer(mActivity);
            mRenderOverlay.addRenderer(mZoomRenderer);
        }

        if (mGestures == null) {
            mGestures = new PreviewGestures(mActivity, mMainHandler, this, this,
                    mZoomRenderer, mPieRenderer, mTimeStampRenderer);
            mRenderOverlay.setGestures(mGestures);
        }

        // Pinch zoom follows each camera's support, since cameras can differ.
        mGestures.setZoomEnabled(params.isZoomSupported());
        mGestures.setRenderOverlay(mRenderOverlay);
        mRenderOverlay.requestLayout();

        initializeZoom(params);

        mPreferenceGroup = prefGroup;
        mPreferences = prefs;

        // Runs after mPreferenceGroup and mPreferences are replaced, because the control setup
        // reads both.
        initCameraSettings(prefGroup, prefs, params);

        AppUtil.debugLog(TAG, "onCameraOpened, spend total time = "
                + (System.currentTimeMillis() - start));
    }

    /**
     * Wires the controls. Most blocks check for null, so a second call keeps existing objects and
     * listeners; the settings, switch-camera and home listeners and the capture and thumbnail view
     * lookups are set again on every call.
     */
    public void initCameraControl() {
        mCaptureView = (CaptureView) mActivity.findViewById(R.id.capture_view);

        // setting button
        mSettingButton = mRootView.findViewById(R.id.btn_settings);
        mSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview is stopped before the settings screen starts with
                // FLAG_ACTIVITY_CLEAR_TASK.
                mController.stopPreview();
                Intent intent = new Intent(mActivity, AppSettings.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mActivity.startActivity(intent);
            }
        });

        // switch button on the top control bar
        mSwitchCameraButton = mRootView.findViewById(R.id.btn_switch_camera);
        mSwitchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during a switch in progress are dropped, including ones sent by onFling
                // through callOnClick.
                if (mIsSwitchingCamera) {
                    return;
                }

                int localId = mController.getCameraId();
                int numOfCameras = CameraHolder.instance().getNumberOfCameras();

                // With one camera or none there is nothing to switch to.
                if (numOfCameras <= 1) {
                    return;
                }

                // 0->1->0->1->...
                int id = localId >= 0 && localId < numOfCameras ? localId : 0;
                // An out-of-range current id restarts from 0, then the id advances with
                // wrap-around: with 2 cameras 0 gives 1 and 1 gives 0; with 3 cameras 2 gives 0.
                localId = (id + 1) % numOfCameras;

                // The button is disabled and the flag raised before the switch so a second tap
                // cannot start another one.
                mSwitchCameraButton.setEnabled(false);
                mIsSwitchingCamera = true;
                // keep the captured state across the camera switch
                mCaptureView.backup();

                // The switch goes through the preference listener saved in onCameraOpened; before
                // any camera has opened nothing switches, yet the button is still re-enabled
                // below.
                if (mMenuListener != null) {
                    mMenuListener.onCameraPickerClicked(localId);
                }

                // Restores the state saved by backup once the picker call has returned.
                mCaptureView.restore();

                // re-enable the button once the switch has been handled
                mSwitchCameraButton.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the current click has finished on the main thread, so the
                        // flag stays set for the whole switch handled above.
                        mIsSwitchingCamera = false;
                        mSwitchCameraButton.setEnabled(true);
                    }
                });
            }
        });

        // On devices with at most one camera the button is disabled and dimmed from the start.
        if (CameraHolder.instance().getNumberOfCameras() <= 1) {
            mSwitchCameraButton.setEnabled(false);
            mSwitchCameraButton.setAlpha(0.5f);
        }

        // all clear button
        if (mClearButton == null) {
            // The clear-all button can be dragged; its final position is saved, and a click opens
            // the reset dialog.
            mClearButton = (DragButton) mRootView.findViewById(R.id.btn_clear_all);

            mClearButton.setOnDragButtonListener(new DragButton.OnDragButtonListener() {
                @Override
                public void onDragFinished(View view) {
                    AppSettings.writeClearPosition(mActivity, view.getX(), view.getY());
                }

                @Override
                public void onClick(View view) {
                    showClearDialog();
                }
            });

            if (mPreviewLayout != null) {
                // Placement waits for a layout pass; if the preview still has no size, the button
                // keeps its laid-out position.
                mPreviewLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPreviewLayout.getWidth() == 0 || mPreviewLayout.getHeight() == 0) {
                            return;
                        }

                        View parent = (View) mClearButton.getParent();
                        // Dragging is limited to the parent's width and the preview's height.
                        mClearButton.setBoundary(0, 0,
                                parent.getWidth(), mPreviewLayout.getHeight());

                        mClearButton.bringToFront();

                        // The saved position is read with the current position as the fallback;
                        // negative coordinates are raised to 0 so the button cannot start past the
                        // top or left edge.
                        PointF p = AppSettings
                                .readClearPosition(mActivity, mClearButton.getX(), mClearButton.getY());

                        if (p.x < 0) p.x = 0;
                        if (p.y < 0) p.y = 0;

                        mClearButton.setX(p.x);
                        mClearButton.setY(p.y);
                    }
                });
            }
        }

        // screen (ratio and layout)
        if (mScreenLayoutController == null) {
            // The layout controller shares the preview controller and reports submenu visibility,
            // shutter requests and message boxes through the listeners defined in this class.
            mScreenLayoutController = new ScreenLayoutController(
                    mActivity, mRootView, mPreviewController);
            mScreenLayoutController.setOnSubMenuListener(mOnSubMenuVisibilityChangedListener);
            mScreenLayoutController.setOnTakePictureListener(mOnTakePictureListener);
            mScreenLayoutController.setOnShowMessageBoxListener(this.mOnShowMessageboxListener);
            mScreenLayoutController.setScreenLayoutListener(new SubMenuListener.OnScreenLayoutListener() {
                @Override
                public void onScreenLayoutChanged(int layoutId, int row, int col,
                                                  float ratio, boolean multiFilter, boolean byUser) {
                    // Each layout change reapplies the preview size, blur availability, filter
                    // seek bar state, capture grid and timestamp ratio for the new ratio.
                    updatePreviewLayout(ratio);

                    boolean supportedBlur = mScreenLayoutController.isSupportedBlur();
                    // Layouts without blur support disable the blur button and block post blur in
                    // the preview; isTouchBlurEnabled also checks the enabled state, so taps stop
                    // placing blur.
                    mBlurButton.setEnabled(supportedBlur);

                    mPreviewController.blockPostBlur(!supportedBlur);

                    // The filter intensity seek bar is disabled while a multi-filter layout is
                    // active.
                    mRootView.findViewById(R.id.filter_seek).setEnabled(!multiFilter);

                    // Multi-filter layouts capture a single 1x1 cell at the ratio; other layouts
                    // capture row x col cells.
                    if (mCaptureView != null) {
                        if (multiFilter) {
                            // capture only one photo with multi filter
                            mCaptureView.setScreenLayout(1, 1, ratio);
                        } else {
                            mCaptureView.setScreenLayout(row, col, ratio);
                        }
                    }

                    mTimeStampRenderer.setRatio(ratio);
                }

                @Override
                public void onMultiCaptureTypeChanged(boolean captureAtOnce) {
                    // Changing between capturing all cells at once and one at a time discards the
                    // cells already taken.
                    mCaptureView.clear();
                    mCaptureView.setCaptureAtOnce(captureAtOnce);
                }
            });

            mScreenLayoutController.setOnFilterChangedListener(new SubMenuListener.OnFilterChangedListener() {
                @Override
                public void onFilterChanged(int filterId, String name, int intensity) {
                    // Layout-driven filter changes always show the name, unlike the filter
                    // controller's listener below, which skips null names and switches.
                    startFilterChangeAnimation(name);
                }
            });
        }

        // filter
        if (mFilterController == null) {
            mFilterController = new FilterController(mActivity, mRootView, mPreviewController);
            mFilterController.setOnSubMenuListener(mOnSubMenuVisibilityChangedListener);
            mFilterController.setOnTakePictureListener(mOnTakePictureListener);

            mFilterController.setFilterChangedListener(new SubMenuListener.OnFilterChangedListener() {
                @Override
                public void onFilterChanged(int filterId, String name, int intensity) {
                    // No name animation for a null name or while a camera switch is in progress.
                    if (name == null || mIsSwitchingCamera == true) return;
                    startFilterChangeAnimation(name);
                }
            });

            // The layout controller is given the filter controller here, once both exist.
            mScreenLayoutController.setFilterController(mFilterController);
        }

        if (mMaskController == null) {
            // The mask controller works with both the preview controller and the filter
            // controller.
            mMaskController = new MaskController(mActivity, mRootView, mPreviewController, mFilterController);
            mMaskController.setOnSubMenuListener(mOnSubMenuVisibilityChangedListener);
            mMaskController.setOnTakePictureListener(mOnTakePictureListener);
            mMaskController.setOnShowMessageBoxListener(this.mOnShowMessageboxListener);

            mMaskController.setMaskChangedListener(new SubMenuListener.OnMaskChangedListener() {
                @Override
                public void onMaskChanged(int maskId, int frameResId, int maskResId, boolean byUser) {
                    if (mPreviewCallbackProcessor == null) return;

                    // The frame resource of the chosen mask becomes the capture view's logo image.
                    mCaptureView.setLogoImage(frameResId);

                    // Mask id 0 is the no-mask choice. Any other mask starts preview callbacks
                    // and face detection for the mask, but only if the controller could start the
                    // callback.
                    if (maskId != 0) {
                        // Face detection for the mask is hooked to the frame processor only when
                        // the controller reports that the preview callback started.
                        if (mController.startPreviewCallback()) {
                            mPreviewCallbackProcessor.setFaceDetectorCallback(mMaskController);
                            mPreviewCallbackProcessor.start();
                        }
                    } else {
                        mController.stopPreviewCallback();
                        mPreviewCallbackProcessor.stop();
                    }
                }
            });
        }

        // timestamp
        if (mTimeStampRenderer == null) {
            // The timestamp renderer draws on the same overlay as the pie and zoom renderers.
            mTimeStampRenderer = new TimeStampRenderer(mActivity, mTimeTickHelper);
            mRenderOverlay.addRenderer(mTimeStampRenderer);
        }

        if (mTimeStampController == null) {
            mTimeStampController = new TimeStampController(mActivity, mCameraControls,
                    mTimeStampRenderer, mTimeTickHelper);
        }

        // lomo Effect button
        if (mLomoButton == null) {
            mLomoButton = (MultiToggleButton) mRootView.findViewById(R.id.btn_lomo);
            mLomoButton.setOnSelectedChangeListener(new MultiToggleButton.OnSelectedChangeListener() {
                @Override
                public void onSelectedChange(int position, boolean isSelected) {
                    // The lomo button's position goes straight to the filter controller as the
                    // lomo index.
                    mFilterController.setLomo(position);
                }
            });
        }

        // blur button
        if (mBlurButton == null) {
            mBlurButton = (MultiToggleButton) mRootView.findViewById(R.id.btn_blur);
            mBlurButton.setOnSelectedChangeListener(new MultiToggleButton.OnSelectedChangeListener() {
                @Override
                public void onSelectedChange(int position, boolean isSelected) {
                    // Position 0 is off and any higher position is on; the state goes to the
                    // preview's post blur and is saved to preferences before the pie renderer is
                    // touched.
                    boolean on = position > 0;

                    mPreviewController.enablePostBlur(on);
                    CameraSettings.writeBlur(mPreferences, on);

                    // pie renderer
                    if (mPieRenderer == null) {
                        return;
                    }

                    mPieRenderer.enableBlur(on);

                    if (on) {
                        if (mPieRenderer != null) {
                            // apply the blur at the focus position after a short delay
                            mMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the pie renderer's focus point at the time the runnable
                                    // runs, 500 ms after the toggle, and passes false so no focus
                                    // tap goes to the controller.
                                    setBlurPosition(mPieRenderer.getFocusX(),
                                            mPieRenderer.getFocusY(), false);
                                }
                            }, 500);
                        }
                    } else {
                        // Turning blur off clears the focus indicator.
                        if (mFilterController != null) {
                            clearFocus();
                        }
                    }
                }
            });
        }

        // beauty button
        if (mBeautyButton == null) {
            mBeautyButton = (MultiToggleButton) mRootView.findViewById(R.id.btn_beauty);
            // The button starts unchecked with the seek bar hidden; initCameraSettings applies the
            // stored beauty state later.
            mBeautyButton.setChecked(false);

            mFilterController.showBeautySeekBar(false);

            mBeautyButton.setOnSelectedChangeListener(new MultiToggleButton.OnSelectedChangeListener() {
                @Override
                public void onSelectedChange(int position, boolean isSelected) {
                    boolean on = position > 0;

                    // The beauty on/off state is saved before the seek bar and beauty value are
                    // updated.
                    CameraPreferences.writeBeautyEnable(mPreferences, on);
                    showBeautySeekBar(on);
                }
            });
        }

        // timer button
        if (mTimerButton == null) {
            mTimerButton = (MultiToggleButton) mRootView.findViewById(R.id.btn_timer);
            mTimerButton.setOnSelectedChangeListener(new MultiToggleButton.OnSelectedChangeListener() {
                @Override
                public void onSelectedChange(int position, boolean isSelected) {
                    // Ignored until onCameraOpened has supplied the preference group.
                    if (mPreferenceGroup == null) return;

                    ListPreference pref = mPreferenceGroup.findPreference(PhotoModule.KEY_TIMER);

                    if (pref != null) {
                        // The button position is used as the timer list index;
                        // updateCountDownTimer then reads KEY_TIMER from mPreferences and
                        // refreshes the countdown view.
                        pref.setValueIndex(position);
                        updateCountDownTimer();
                    }
                }
            });
        }

        // flash (torch) button
        if (mFlashButton == null) {
            mFlashButton = (ToggleButton) mRootView.findViewById(R.id.toggle_flash);
            mFlashButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The torch toggle is passed straight to the controller as the flash mode.
                    mController.setFlashMode(isChecked);
                }
            });
        }

        // gallery button
        if (mGalleryButton == null) {
            mGalleryButton = (ImageView) mRootView.findViewById(com.android.camera2.R.id.btn_gallery);
            mGalleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the most recent capture; the Uri is null after a reset.
                    mController.viewImage(mThumbnailUri);
                }
            });
        }

        // home button
        View homeButton = mRootView.findViewById(R.id.btn_home);

        if (homeButton != null) {
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes this activity and starts the launcher as a fresh task without its
                    // loading screen. While the new-home indicator is visible, each visit lowers
                    // the stored count by one, stopping at 0: 2 becomes 1, 1 becomes 0, and 0 is
                    // left unchanged.
                    mActivity.finish();
                    Intent intent = new Intent(mActivity, LauncherActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(LauncherActivity.SHOW_LOADING_SCREEN, false);
                    mActivity.startActivity(intent);

                    View newHomeIndicator = mRootView.findViewById(R.id.indi_new_home);

                    if (newHomeIndicator.getVisibility() == View.VISIBLE) {
                        int count = AppSettings.readLauncherNewIndicatorCountDown(mActivity);

                        if (--count >= 0) {
                            AppSettings.writeLauncherNewIndicatorCountDown(mActivity, count);
                        }
                    }
                }
            });

            // The indicator is shown only while the stored count is above 0.
            if (AppSettings.readLauncherNewIndicatorCountDown(mActivity) > 0) {
                mRootView.findViewById(R.id.indi_new_home).setVisibility(View.VISIBLE);
            }
        }

        // capture thumbnail
        mThumbView = (RotateImageView) mRootView.findViewById(R.id.preview_thumb);
    }

    /**
     * Applies stored and camera values to each control after a camera opens. Order matters in
     * places: controllers initialize before resetCaptureUI, the exposure range is set before its
     * progress, and the exposure toggle is set after its container is found.
     */
    public void initCameraSettings(PreferenceGroup prefGroup,
                                   ComboPreferences prefs,
                                   Camera.Parameters params) {
        mIsTouchCaptureMode = AppSettings.readTouchCapture(mActivity);

        // filter
        if (mFilterController != null) mFilterController.initialize(prefs);

        if (mScreenLayoutController != null) {
            mScreenLayoutController.initialize();
            // update the preview layout for the current aspect ratio
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the root view has been measured, since updatePreviewLayout reads
                    // its width and height.
                    updatePreviewLayout(mScreenLayoutController.getAspectRatio());
                }
            });
        }

        if (mMaskController != null) mMaskController.initialize();
        if (mTimeStampController != null) mTimeStampController.initialize();

        // capture ui
        resetCaptureUI();

        // lomo
        int index = CameraSettings.readLomo(prefs);
        mLomoButton.setSelectIndex(index);

        // beauty button
        boolean beautyDefault = mController.isFrontCamera();
        // With nothing stored, beauty defaults to on for the front camera and off for others.
        boolean beauty = prefs.getBoolean("pref_camera_beauty_enable_key", beautyDefault);
        // When the button already shows the stored state, the seek bar and beauty value are
        // updated here directly; a differing state is left to setChecked below.
        if (beauty == mBeautyButton.isChecked()) {
            showBeautySeekBar(beauty);
        }

        // check this after updating UI
        mBeautyButton.setChecked(beauty);

        // timer button
        if (prefGroup != null) {
            // The stored timer index selects the timer button position, then the countdown view is
            // refreshed.
            ListPreference timer = prefGroup.findPreference(PhotoModule.KEY_TIMER);
            index = timer.getCurrentIndex();
            mTimerButton.setSelectIndex(index);

            updateCountDownTimer();
        }

        // flash button
        if (CameraUtil.isSupported(Camera.Parameters.FLASH_MODE_TORCH,
                params.getSupportedFlashModes())) {
            mFlashButton.setVisibility(View.VISIBLE);
        } else {
            mFlashButton.setVisibility(View.GONE);
        }

        String flash = mPreferences.getString(
                PhotoModule.KEY_FLASH,
                mActivity.getString(R.string.pref_camera_flashmode_default));

        if (Camera.Parameters.FLASH_MODE_TORCH.equals(flash)) {
            mFlashButton.setChecked(true);
        } else {
            mFlashButton.setChecked(false);
        }

        // exposure
        if (params != null) {
            // The seek bar runs from 0 to max - min, offset by minExposure. For example, with a
            // range of -12..12, progress 0 is -12, 12 is 0 and 24 is +12. The listeners created
            // below read the range of the camera opened last.
            mMinExposure = params.getMinExposureCompensation();
            mMaxExposure = params.getMaxExposureCompensation();
            // Kept as a local so the seek bar can be placed after the new range is set.
            final int exposureValue = params.getExposureCompensation();
            // Whether the exposure panel was left open last time.
            boolean expandExposure = AppSettings.readExposureEnabled(mActivity);

            // The toggle and seek bar listeners are created only once; later camera opens reuse
            // them and see the new range through mMinExposure and mMaxExposure.
            if (mExposureButton == null) {
                mExposureButton = (ToggleButton) mRootView.findViewById(R.id.toggle_exposure);
                mExposureButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mExposureContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                        if (!isChecked) {
                            // reset settings
                            CameraSettings.writeExposure(mPreferences, 0);
                            mController.changeExposureCompensation(0);

                            // 0 - mMinExposure is the progress that stands for 0 EV, e.g. 12 when
                            // min is -12.
                            mExposureSeekBar.setProgress(0 - mMinExposure);
                        }

                        AppSettings.writeExposureEnabled(mActivity, isChecked);
                    }
                });
            }

            // Found before setChecked at the end of this block, which can run the toggle listener
            // that shows or hides this container.
            if (mExposureContainer == null) {
                mExposureContainer = mRootView.findViewById(R.id.exposure_container);
            }

            if (mExposureValueText == null) {
                mExposureValueText = (TextView) mRootView.findViewById(R.id.exposure_value);
            }

            if (mExposureSeekBar == null) {
                mExposureSeekBar = (SeekBar) mRootView.findViewById(R.id.seekbar_exposure);
                mExposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress is shifted by mMinExposure into an EV step and sent to the
                        // camera. The label is a percent of the side the step falls on: with
                        // -12..12, progress 18 gives 6 and 100*6/12 = 50%, progress 3 gives -9 and
                        // -(100*-9)/-12 = -75%. A zero end of the range leaves 0%.
                        int newProgress = mMinExposure + progress;
                        mController.changeExposureCompensation(newProgress);

                        int percent = 0;

                        if (newProgress >= 0) {
                            if (mMaxExposure != 0) percent = (100 * newProgress) / mMaxExposure;
                        } else {
                            if (mMinExposure != 0) percent = -(100 * newProgress) / mMinExposure;
                        }

                        mExposureValueText.setText(percent + "%");

                        // The filter controller animates the bar and label after each change.
                        mFilterController.startFilterValueAnimation(
                                mExposureSeekBar, mExposureValueText);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Touching the bar makes the bar and label fully opaque;
                        // initCameraSettings starts the label at alpha 0.
                        mExposureSeekBar.setAlpha(1f);

                        if (mExposureValueText != null) {
                            mExposureValueText.setAlpha(1f);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // remember exposure value
                        int newProgress = mMinExposure + seekBar.getProgress();
                        // The EV step is saved only when the drag ends, not on every progress
                        // change.
                        CameraSettings.writeExposure(mPreferences, newProgress);
                    }
                });
            }

            // If the stored flag differs from the current state, the toggle listener runs; turning
            // the panel off this way also resets exposure to 0 EV.
            mExposureButton.setChecked(expandExposure);
            // The range goes first, so the progress is not clamped to the previous camera's.
            mExposureSeekBar.setMax(mMaxExposure - mMinExposure);
            // For example, exposure 0 with min -12 gives progress 12, the middle of a 0..24 bar.
            mExposureSeekBar.setProgress(exposureValue - mMinExposure);
            mExposureSeekBar.setAlpha(1f);
            // The label stays hidden until the bar is touched.
            mExposureValueText.setAlpha(0f);
        }

        // thumbnail (gallery button)
        mShowAfterCapture = AppSettings.readShowAfterCapture(mActivity);

        // A stored Uri that the controller accepts is loaded 500 ms later unless it is already the
        // current one; a missing or rejected Uri clears the thumbnail and the stored value.
        if (mThumbView != null) {
            Uri uri = AppSettings.readLastCaptureUri(mActivity);

            if (uri != null && mController.isValidDataUri(uri)) {
                if (!uri.equals(mThumbnailUri)) {
                    mThumbnailUri = uri;

                    // defer loading the thumbnail bitmap
                    mMainHandler.removeCallbacks(mLoadThumbRunnable);
                    // Any pending load is removed first, so several quick calls lead to only one
                    // decode.
                    mMainHandler.postDelayed(mLoadThumbRunnable, 500);
                }
            } else {
                resetCaptureThumb();
            }
        }
    }

    /**
     * Clears the thumbnail Uri, image and visibility, and erases the stored last-capture Uri so
     * the next camera open does not restore it.
     */
    private void resetCaptureThumb() {
        mThumbnailUri = null;
        mThumbView.setImageBitmap(null);
        mThumbView.setVisibility(View.GONE);
        AppSettings.writeLastCaptureUri(mActivity, null);
    }

    /**
     * Preview callbacks run only while a mask is on; a stopped preview always stops them.
     * mMaskController is created in the constructor through initCameraControl, so it exists here.
     */
    public void onPreviewStarted(boolean start) {
        if (start) {
            if (mMaskController.isMaskOn()) {
                mController.startPreviewCallback();
            }
        } else {
            mController.stopPreviewCallback();
        }

        mPreviewController.onPreviewStarted(start);
    }

    public void updateIfNeeded() {
        if (mMaskController != null) mMaskController.updateIfNeeded();
    }

    /**
     * Confirms a reset of the camera controls; OK restores defaults for the lomo, blur, beauty,
     * timer, exposure and flash controls, the submenus, the thumbnail and the timestamp, and
     * Cancel only closes the dialog.
     */
    public void showClearDialog() {
        mDialog = new AlertDialog.Builder(mActivity)
                .setMessage(com.android.camera2.R.string.clear_confirm_message)
                .setPositiveButton(com.android.camera2.R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // update ui
                        mLomoButton.setSelectIndex(0);
                        mBlurButton.setSelectIndex(0);

                        int currentIndex = mController.getCameraId();
                        int numOfCameras = CameraHolder.instance().getNumberOfCameras();

                        // Beauty preferences are kept per camera: the loop points mPreferences at
                        // each camera's local id and writes on with 0.5 for front-facing cameras
                        // and off with 0 for the others. The current id is restored after the
                        // loop, otherwise later reads would use the last camera's preferences.
                        for (int i = 0; i < numOfCameras; ++i) {
                            mPreferences.setLocalId(mActivity, i);

                            float val = 0;

                            Camera.CameraInfo info = CameraHolder.instance().getCameraInfo()[i];

                            if (info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                CameraPreferences.writeBeautyEnable(mPreferences, true);
                                val = 0.5f;
                            } else {
                                CameraPreferences.writeBeautyEnable(mPreferences, false);
                            }

                            CameraPreferences.writeBeautyValue(mPreferences, val);
                        }

                        mPreferences.setLocalId(mActivity, currentIndex);

                        // The button follows the reset default of the current camera: checked for
                        // the front camera, unchecked otherwise.
                        if (mController.isFrontCamera()) {
                            mBeautyButton.setChecked(true);
                        } else {
                            mBeautyButton.setChecked(false);
                        }

                        // Stored control settings are reset before the controllers reinitialize,
                        // so they read the defaults.
                        AppSettings.resetCameraControls(mActivity);

                        mFilterController.initialize(mPreferences);
                        mScreenLayoutController.initialize();
                        mMaskController.initialize();

                        mTimerButton.setSelectIndex(0);
                        updateCountDownTimer();

                        // If exposure was on, unchecking runs its listener, which stores and
                        // applies 0 EV and recentres the bar.
                        mExposureButton.setChecked(false);
                        mFlashButton.setChecked(false);

                        resetCaptureThumb();
                        mTimeStampController.clear();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Shows or hides the beauty seek bar and sets the matching beauty value; hiding always applies
     * 0.
     */
    private void showBeautySeekBar(boolean status) {
        mFilterController.showBeautySeekBar(status);

        float val;

        if (status) {
            // default used when no value is stored yet
            float def = mController.isFrontCamera() ? 0.5f : 0.4f;
            // The stored beauty value is applied whenever the bar is shown, so switching on
            // restores the last level.
            val = mPreferences.getFloat("pref_camera_beauty_value_key", def);
            mFilterController.setBeautyValue(val);
        } else {
            mFilterController.setBeautyValue(0);
        }
    }

    /**
     * Reads KEY_TIMER as whole seconds and inflates the countdown view on first use; positive
     * values show the count, 0 keeps the view invisible. A non-numeric stored value makes
     * Integer.parseInt throw.
     */
    private void updateCountDownTimer() {
        if (mPreferences == null) return;

        int seconds = Integer.parseInt(mPreferences.getString(PhotoModule.KEY_TIMER,
                mActivity.getString(com.android.camera2.R.string.pref_camera_timer_default)));
        if (mCountDownView == null) {
            initializeCountDown();
        }
        if (seconds > 0) {
            mCountDownView.setText(seconds);
            mCountDownView.setVisibility(View.VISIBLE);
        } else {
            mCountDownView.setText(seconds);
            mCountDownView.setVisibility(View.INVISIBLE);
        }
    }

    private void openMenu() {
        // Cancels an autofocus in progress before the pie is shown in the centre.
        if (mPieRenderer != null) {
            if (mController.getCameraState() == PhotoModule.FOCUSING) {
                mController.cancelAutoFocus();
            }
            mPieRenderer.showInCenter();
        }
    }

    @Override
    public void clearFocus() {
        // The indicator is the face view when a face is present, otherwise the pie renderer.
        if (null != getFocusIndicator()) {
            getFocusIndicator().clear();
        }
    }

    @Override
    public void setFocusPosition(int x, int y) {
        // Marks a touch focus so the following focus callbacks update the indicator even with
        // touch blur off.
        mIsTouchFocus = true;
        mPieRenderer.setFocus(x, y);
    }

    @Override
    public void onFocusStarted() {
        // Indicator updates are skipped unless touch blur is on or a touch focus is pending.
        if (!isTouchBlurEnabled() && !mIsTouchFocus) {
            return;
        }

        getFocusIndicator().showStart();

        // Unless the triggering tap already placed the blur, the blur moves to the pie renderer's
        // focus point.
        if (!mIsTouchBlur) {
            setBlurPosition(mPieRenderer.getFocusX(), mPieRenderer.getFocusY(), false);
        }

        mIsTouchBlur = false;
    }

    @Override
    public void onFocusSucceeded(boolean timeout) {
        if (!isTouchBlurEnabled() && !mIsTouchFocus) {
            return;
        }

        // A finished focus clears the pending touch focus, so later focus callbacks without a new
        // touch are ignored unless blur is on.
        getFocusIndicator().showSuccess(timeout);
        mIsTouchFocus = false;
    }

    @Override
    public void onFocusFailed(boolean timeout) {
        if (!isTouchBlurEnabled() && !mIsTouchFocus) {
            return;
        }

        getFocusIndicator().showFail(timeout);
        mIsTouchFocus = false;
    }

    @Override
    public void pauseFaceDetection() {
        if (mFaceView != null) mFaceView.pause();
    }

    @Override
    public void resumeFaceDetection() {
        if (mFaceView != null) mFaceView.resume();
    }

    /**
     * Resets and shows the face view with the camera's display orientation and mirroring before it
     * resumes drawing.
     */
    public void onStartFaceDetection(int orientation, boolean mirror) {
        mFaceView.clear();
        mFaceView.setVisibility(View.VISIBLE);
        mFaceView.setDisplayOrientation(orientation);
        mFaceView.setMirror(mirror);
        mFaceView.resume();
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, CameraManager.CameraProxy camera) {
        // Each non-null face's rectangle and, when present, eye positions are logged before all
        // faces go to the face view.
        for (Camera.Face face : faces) {
            if (face != null) {
                Log.d(TAG, "face, left(" + face.rect.left + "), top(" + face.rect.top + ", right(" + face.rect.right
                        + "), bottom(" + face.rect.bottom + ")");

                if (face.leftEye != null && face.rightEye != null) {
                    Log.d(TAG, "eye left(" + face.leftEye.x + ", " + face.leftEye.y + "), right("
                            + face.rightEye.x + ", " + face.rightEye.y + ")");
                } else {
                    Log.d(TAG, "eye info is empty");
                }
            }
        }

        mFaceView.setFaces(faces);
    }

    /**
     * Touch blur counts as on only when the blur button exists, is past position 0 and is enabled,
     * which it is not in layouts without blur support.
     */
    public boolean isTouchBlurEnabled() {
        return mBlurButton != null && mBlurButton.getSelectIndex() > 0
                && mBlurButton.isEnabled();
    }

    @Override
    public void onPieOpened(int centerX, int centerY) {
        // Face boxes stop drawing while the pie menu is open and resume when it closes.
        if (mFaceView != null) {
            mFaceView.setBlockDraw(true);
        }
    }

    @Override
    public void onPieClosed() {
        if (mFaceView != null) {
            mFaceView.setBlockDraw(false);
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * onCapturedBitmap always passes 0 for percent and swaps cols and rows for sideways
     * orientations.
     */
    public interface OnPictureTakenListener {
        void onBitmapTaken(Bitmap bitmap, boolean thumb, int percent, int cols, int rows);
    }

    public void setOnCaptureListener(OnPictureTakenListener l) {
        mOnPictureTakenListener = l;
    }

    /**
     * True for any capture grid with more than one cell, for example 2x2 = 4.
     */
    public boolean isCapturePreview() {
        return mScreenLayoutController.getMultiCaptureRow()
                * mScreenLayoutController.getMultiCaptureCol() > 1;
    }

    /**
     * The loading indicator is optional in the layout; without it the call does nothing.
     */
    public void showThumbLoading(boolean state) {
        View view = mRootView.findViewById(R.id.thumb_loading);

        if (view != null) {
            view.setVisibility(state ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null Uri clears the thumbnail and the stored Uri; otherwise the Uri is saved for the next
     * camera open.
     */
    public void setCaptureUri(Uri thumbUri) {
        mThumbnailUri = thumbUri;

        if (mThumbnailUri == null) {
            resetCaptureThumb();
        } else {
            AppSettings.writeLastCaptureUri(mActivity, thumbUri);
        }
    }

    public void setCaptureThumbnail(Bitmap bitmap) {
        setCaptureThumbnail(bitmap, false);
    }

    /**
     * With needToCopy, a bitmap wider than the gallery button is scaled to the button width
     * keeping its shape: 4000x3000 with a 200-pixel button gives 200x150. Smaller bitmaps, or a
     * button with no width yet, get a plain mutable copy instead.
     */
    public void setCaptureThumbnail(Bitmap bitmap, boolean needToCopy) {
        if (bitmap == null || mGalleryButton == null) return;

        // scale down to the gallery button size, or copy as is
        if (needToCopy) {
            int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
            int maxL = mGalleryButton.getWidth();

            if (max > maxL && max > 0 && maxL > 0) {
                int w = bitmap.getWidth() * maxL / max;
                int h = bitmap.getHeight() * maxL / max;

                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            } else {
                bitmap = bitmap.copy(bitmap.getConfig(), true);
            }
        }

        // The thumbnail is always shown as a circle.
        Bitmap result = ShapeUtil.makeCircleBitmap(bitmap);

        mThumbView.setImageBitmap(result);
        mThumbView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the screen to its idle state after a capture: clears captured cells, hides loading,
     * shows the settings and submenu buttons and the clear button, and lets preview frames reach
     * the processor again.
     */
    public void resetCaptureUI() {
        mCaptureView.clear();
        showThumbLoading(false);

        // setting button
        mSettingButton.setVisibility(View.VISIBLE);
        mScreenLayoutController.showCaptureAtOnceButton(true);
        mTimeStampController.showTimeSelectionButton(true);
        showClearButton(true);

        mIsCaptureStarted = false;
    }

    public int getPreviewScreenPixels() {
        return mCameraPreview.getWidth() * mCameraPreview.getHeight();
    }

    /**
     * Builds the Capture analytics event; the filter label is "Multi filter" for multi-filter
     * layouts, "Multi capture colsxrows" such as "Multi capture 2x2" for grids of more than one
     * cell, and the selected filter name otherwise.
     */
    public void sendCaptureEvent() {
        // analytics
        boolean multiFilter = mScreenLayoutController.isMultiFilter();
        String eventFilter = mFilterController.getSelectedFilterName();

        if (multiFilter) {
            eventFilter = "Multi filter";
        } else {
            int multiCount = mScreenLayoutController.getMultiCaptureCol()
                    * mScreenLayoutController.getMultiCaptureRow();

            if (multiCount > 1) {
                eventFilter = "Multi capture " + mScreenLayoutController.getMultiCaptureCol() + "x"
                        + mScreenLayoutController.getMultiCaptureRow();
            }
        }

        boolean mute = AppSettings.getBoolean(mActivity, AppSettings.KEY_SHUTTER_MUTE);
        boolean front = mController.isFrontCamera();

        AnalyticsEvent.get(mActivity, "Capture")
                .setParam("Filter", eventFilter)
                .setParam("ScreenRatio", mScreenLayoutController.getAspectRatio())
                .setParam("BeautyValue", mFilterController.getBeautyValue())
                .setParam("DdayOn", mTimeStampRenderer != null && mTimeStampRenderer.isVisible() ? 1L : 0L)
                .setParam("ShutterMuteOn", mute ? 1L : 0L)
                .setParam("AfterCaptureOn", mShowAfterCapture ? 1L : 0L)
                .setParam("CameraFront", front ? 1L : 0L)
                .send();
    }

    public boolean isMultiFilter() {
        return mScreenLayoutController.isMultiFilter();
    }

    /**
     * Hides the capture bar and the upper bottom controls while a submenu is visible; the capture
     * bar goes GONE but the controls only INVISIBLE, so they keep their space.
     */
    private SubMenuListener.OnSubMenuVisibilityChangedListener mOnSubMenuVisibilityChangedListener =
            new SubMenuListener.OnSubMenuVisibilityChangedListener() {
                @Override
                public void OnSubMenuVisibilityChanged(View menuView, boolean visible) {
                    // hide the bottom controls while a sub menu is visible
                    View cap = mRootView.findViewById(R.id.capture_bar);

                    if (cap != null) {
                        cap.setVisibility(visible ? View.GONE : View.VISIBLE);
                    }

                    View bottom = mRootView.findViewById(R.id.control_bottom_up);

                    if (bottom != null) {
                        bottom.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            };

    /**
     * At 0 or 180 degrees columns stay columns; at 90 or 270 rows and columns swap, so a grid with
     * 1 row and 3 columns reports 1 column at 90 degrees.
     */
    public int getColumnByOrientation() {
        int row = mScreenLayoutController.getMultiCaptureRow();
        int col = mScreenLayoutController.getMultiCaptureCol();
        return mOrientation % 180 == 0 ? col : row;
    }

    public int getRowByOrientation() {
        int row = mScreenLayoutController.getMultiCaptureRow();
        int col = mScreenLayoutController.getMultiCaptureCol();
        return mOrientation % 180 != 0 ? col : row;
    }

    /**
     * Submenu shutter requests are dropped while the shutter button is disabled.
     */
    private SubMenuListener.OnTakePictureListener mOnTakePictureListener
            = new SubMenuListener.OnTakePictureListener() {
        @Override
        public void onTakePicture() {
            if (!mShutterButton.isEnabled()) {
                return;
            }

            mController.onShutterButtonClick();
        }
    };

    /**
     * Inflates the message box into the root on first use and reuses it later. Each call sets the
     * bottom margin and text, fades the box in and restarts the 5-second automatic dismiss;
     * tapping the box dismisses it at once.
     */
    private SubMenuListener.OnShowMessageBoxListener mOnShowMessageboxListener
            = new SubMenuListener.OnShowMessageBoxListener() {
        @Override
        public void showMessageBox(int resId, int bottomMargin) {
            // show it
            if (mMessageBox == null) {
                View view = mActivity.getLayoutInflater().inflate(
                        R.layout.layout_message_box,
                        (ViewGroup) mRootView, true);

                // Inflating with attachToRoot returns the root, so the container is found by id
                // inside it.
                mMessageBox = (ViewGroup) view.findViewById(R.id.message_box_container);
                mMessageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDismissMessageBoxRunnable.run();
                    }
                });
            }

            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams)
                    mMessageBox.getLayoutParams();

            m.bottomMargin = bottomMargin;

            mMessageBox.setLayoutParams(m);

            // update text
            TextView messageBoxText = (TextView) mMessageBox.findViewById(
                    R.id.message_box_text);

            if (messageBoxText != null) {
                messageBoxText.setText(resId);
            }

            // change state
            CameraUtil.fadeIn(mMessageBox);
            mMainHandler.removeCallbacks(mDismissMessageBoxRunnable);
            mMainHandler.postDelayed(mDismissMessageBoxRunnable, 5000);
        }

        @Override
        public void hideMessageBox() {
            clearMessageBox();
        }
    };

    /**
     * Fades the message box out; posted 5 s after each showMessageBox and run directly on a tap.
     */
    private Runnable mDismissMessageBoxRunnable = new Runnable() {
        @Override
        public void run() {
            CameraUtil.fadeOut(mMessageBox);
        }
    };

    private View mPreviewCover;
    private void lockTimeStampUI(boolean lock) {
    }

    /**
     * Shows the loading indicator before the bitmap capture starts.
     */
    public boolean captureBitmap(Bitmap bitmap, boolean thumb) {
        showThumbLoading(true);
        return capture(bitmap, thumb);
    }

    public boolean capturePreview() {
        return capture(null, false);
    }

    /**
     * Counts the shot in the capture view, then either renders the given bitmap, telling the
     * preview controller whether the surface texture is gone, or grabs the preview. The image
     * arrives later in onCapturedBitmap; the return value is the capture view's done state at call
     * time.
     */
    private boolean capture(Bitmap bitmap, boolean thumb) {
        if (mCaptureView != null) mCaptureView.increaseCaptureCount();

        boolean front = mController.isFrontCamera();
        int orientation = mController.getCaptureOrientation();

        if (bitmap != null) {
            mPreviewController.captureBitmap(
                    bitmap, thumb, front, orientation, mSurfaceTexture == null, this);
        } else {
            mPreviewController.capturePreview(front, orientation, this);
        }

        return mCaptureView.isCaptureDone();
    }

    /**
     * While mIsCaptureStarted is set, onPreviewFrame stops feeding frames to the processor.
     */
    public void captureStarted() {
        mIsCaptureStarted = true;
        showThumbLoading(true);
    }

    public void captureFinished() {
        resetCaptureUI();
    }

    /**
     * In multi capture each cell is handed to the capture view and then recycled here; until all
     * cells are in, the shutter is re-enabled and the controller is told to expect another shot.
     * When the grid is complete, the capture view's combined bitmap takes the cell's place.
     */
    @Override
    public void onCapturedBitmap(Bitmap bitmap, int orientation, boolean thumb) {
        AppUtil.debugLog(TAG, "onCapturedBitmap, isThumb:" + thumb + ", width(" + bitmap.getWidth()
                + ") height(" + bitmap.getHeight() + ")");

        if (mCaptureView.isMultiCapture()) {
            boolean captureDone = mCaptureView.setCapturedBitmap(bitmap);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if (!captureDone) {
                // more shots are needed for the multi capture
                enableShutter(true);
                mController.resetCapture(true);
                return;
            } else {
                bitmap = mCaptureView.getCapturedBitmap();
            }
        }

        // A single shot or a completed grid resets the controller with false, ending the capture.
        mController.resetCapture(false);
        showThumbLoading(true);

        // filter info doesn't have to be included in thumb
        if (!thumb) {
            mFilterController.drawFilterInfo(bitmap);
        }

        if (mOnPictureTakenListener != null) {
            // draw logo and d-day
            if (mCaptureView != null && mCaptureView.isLogoEnabled()) {
                mCaptureView.drawLogo(bitmap, orientation);
            }

            if (mTimeStampRenderer != null && mTimeStampRenderer.isVisible()) {
                mTimeStampRenderer.drawOnBitmap(bitmap, orientation);
            }

            // Columns and rows given to the listener swap for sideways capture orientations: 1 row
            // by 2 columns at 90 degrees is sent as 1 column and 2 rows.
            int row = mScreenLayoutController.getMultiCaptureRow();
            int col = mScreenLayoutController.getMultiCaptureCol();

            mOnPictureTakenListener.onBitmapTaken(
                    bitmap, thumb, 0, orientation % 180 == 0 ? col : row, orientation % 180 == 0 ? row : col);
        }
    }

    /**
     * Accepts only points inside the preview layout's own size; outside points return false and
     * change nothing. With lockAwb the point is also sent to the controller as a tap.
     */
    public boolean setBlurPosition(int x, int y, boolean lockAwb) {
        Log.d(TAG, "setBlurPosition(), x = " + x + ", y = " + y);

        // coordinate check
        View v = mRootView.findViewById(R.id.preview_layout);
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());

        if (!r.contains(x, y)) {
            return false;
        }

        if (mController != null && lockAwb) {
            mController.onSingleTapUp(null, x, y);
        }

        float ratio = BLUR_RADIUS;

        if (!mIsSwitchingCamera) {
            // The radius is the longer preview side times BLUR_RADIUS, for example 576 for
            // 1080x1440. Drawing is skipped during a camera switch, but the filter controller
            // still gets the position.
            int blurRadius = (int) (Math.max(r.width(), r.height()) * ratio);
            mMainHandler.removeCallbacks(mResetTouchBlur);
            // Restarts the hide timer so the blur circle disappears RESET_TOUCH_BLUR_DELAY ms
            // after the last touch.
            mMainHandler.postDelayed(mResetTouchBlur, RESET_TOUCH_BLUR_DELAY);
            mPieRenderer.hideBlur();

            // Touch focus mode is used when the camera does not support focus areas.
            boolean touchFocusMode = !mController.isFocusAreaSupported();
            mPieRenderer.showBlur(x, y, blurRadius, r, touchFocusMode);
        }

        // filter service needs local position
        x -= r.left;
        // The rectangle starts at 0,0, so the subtraction leaves the coordinates unchanged.
        y -= r.top;

        if (mFilterController != null) mFilterController.setBlurPosition(x, y, r.width(), r.height(), ratio);
        return true;
    }

    /**
     * The clear button stays hidden when the user chose to hide it or when the filter or layout
     * menu is open, whatever show says.
     */
    private void showClearButton(boolean show) {
        boolean filterMenuVisible = mFilterController != null && mFilterController.isVisible();
        boolean screenLayoutMenuVisible = mScreenLayoutController != null && mScreenLayoutController.isVisible();

        if (AppSettings.readClearHidden(mActivity) || filterMenuVisible || screenLayoutMenuVisible) {
            mClearButton.setVisibility(View.GONE);
        } else {
            mClearButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the filter name in both text views and plays the name animation; the animation is
     * loaded once, and reset plus clearAnimation restart it from the beginning when filters change
     * quickly.
     */
    private void startFilterChangeAnimation(String name) {
        ((TextView) mActivity.findViewById(R.id.filter_name)).setText(name);
        ((TextView) mActivity.findViewById(R.id.filter_name_bold)).setText(name);

        final View container = mActivity.findViewById(R.id.filter_name_container);

        if (mFilterChangeAnim == null) {
            mFilterChangeAnim = AnimationUtils.loadAnimation(mActivity, com.android.camera2.R.anim.filter_change_anim);
            mFilterChangeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    container.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        mFilterChangeAnim.reset();
        container.clearAnimation();
        container.startAnimation(mFilterChangeAnim);
    }

    public boolean isShutterPressed() {
        return mShutterButton.isPressed();
    }

    public void enableGestures(boolean enable) {
        if (mGestures != null) mGestures.setEnabled(enable);
    }

    public void showUI() {
        mCameraControls.setVisibility(View.VISIBLE);
    }

    public void hideUI() {
        mCameraControls.setVisibility(View.INVISIBLE);
    }

    public void showPreviewCover(boolean show) {
        if (mPreviewCover == null) return;

        mPreviewCover.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean arePreviewControlsVisible() {
        return mCameraControls.getVisibility() == View.VISIBLE;
    }

    /**
     * The controller becomes the shutter listener, so clicks go straight to it.
     */
    public void initializeFirstTime() {
        mShutterButton.setImageResource(R.drawable.btn_jcam_shutter);
        mShutterButton.setOnShutterButtonListener(mController);
        mShutterButton.setVisibility(View.VISIBLE);
    }

    public void initializeSecondTime(Camera.Parameters params) {
        initializeZoom(params);
    }

    /**
     * Yes turns location recording on. No cancels the dialog, which runs the cancel listener and
     * turns it off, as does dismissing with back; both paths clear mDialog.
     */
    public void showLocationDialog() {
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.remember_location_title)
                .setMessage(R.string.remember_location_prompt)
                .setPositiveButton(R.string.remember_location_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mController.enableRecordingLocation(true);
                                mDialog = null;
                            }
                        })
                .setNegativeButton(R.string.remember_location_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mController.enableRecordingLocation(false);
                                mDialog = null;
                            }
                        })
                .show();
    }

    /**
     * Does nothing without parameters, zoom support or a zoom renderer; otherwise copies the zoom
     * range, current step and ratio into the renderer.
     */
    public void initializeZoom(Camera.Parameters params) {
        if (params == null || !params.isZoomSupported()
                || mZoomRenderer == null)
            return;
        mZoomMax = params.getMaxZoom();
        mZoomRatios = params.getZoomRatios();
        if (mZoomRenderer != null) {
            mZoomRenderer.setZoomMax(mZoomMax);
            mZoomRenderer.setZoom(params.getZoom());
            mZoomRenderer.setZoomValue(mZoomRatios.get(params.getZoom()));
            mZoomRenderer.setOnZoomChangeListener(new ZoomChangeListener());
        }
    }

    public void animateFlash() {
        mAnimationManager.startFlashAnimation(mFlashOverlay);
    }

    /**
     * The controller may change the requested step, so the displayed ratio is looked up at the
     * step it returns. Focus taps on the pie are blocked while a pinch is in progress.
     */
    private class ZoomChangeListener implements ZoomRenderer.OnZoomChangedListener {
        @Override
        public void onZoomValueChanged(int index) {
            int newIndex = mController.onZoomChanged(index);

            if (mZoomRenderer != null) {
                mZoomRenderer.setZoomValue(mZoomRatios.get(newIndex));
            }
        }

        @Override
        public void onZoomStart() {
            if (mPieRenderer != null) {
                mPieRenderer.setBlockFocus(true);
            }
        }

        @Override
        public void onZoomEnd() {
            if (mPieRenderer != null) {
                mPieRenderer.setBlockFocus(false);
            }
        }
    }

    /**
     * Disabled shutters are drawn at 0.4 alpha; enabled ones at full alpha.
     */
    public void enableShutter(boolean enabled) {
        if (mShutterButton != null) {
            mShutterButton.setEnabled(enabled);
        }

        if (enabled) {
            mShutterButton.setAlpha(1f);
        } else {
            mShutterButton.setAlpha(0.4f);
        }
    }

    public boolean isShutterButtonEnabled() {
        return mShutterButton.isEnabled();
    }

    /**
     * Focus is taken the way the current input mode needs before the button is shown as pressed.
     */
    public void pressShutterButton() {
        if (mShutterButton.isInTouchMode()) {
            mShutterButton.requestFocusFromTouch();
        } else {
            mShutterButton.requestFocus();
        }

        mShutterButton.setPressed(true);
    }

    public void showPreferencesToast() {
        // The toast is built once and reused for later calls.
        if (mNotSelectableToast == null) {
            String message = mActivity.getResources().getString(com.android.camera2.R.string.not_selectable_in_scene_mode);
            mNotSelectableToast = Toast.makeText(mActivity, message, Toast.LENGTH_SHORT);
        }

        mNotSelectableToast.show();
    }

    @Override
    public void showGpsOnScreenIndicator(boolean hasSignal) {
    }

    @Override
    public void hideGpsOnScreenIndicator() {
    }

    public void overrideSettings(final String... keyvalues) {
    }

    /**
     * Closes any open submenu, cancels a countdown, stops time ticks, clears faces, dismisses a
     * dialog, pauses the GL view, drops the surface texture reference and hides the message box.
     */
    public void onPause() {
        if (mFilterController != null) mFilterController.onBackPressed();
        if (mScreenLayoutController != null) mScreenLayoutController.onBackPressed();
        if (mTimeStampController != null) mTimeStampController.onBackPressed();

        cancelCountDown();

        mTimeTickHelper.unregisterAll();

        // face
        if (mFaceView != null) {
            mFaceView.clear();
        }

        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        mDialog = null;

        if (mCameraPreview != null) {
            mCameraPreview.onPause();
        }

        mSurfaceTexture = null;
        clearMessageBox();
    }

    public void onResume() {
        if (mCameraPreview != null) mCameraPreview.onResume();
    }

    /**
     * Removes a pending thumbnail load before releasing the preview controller and clearing
     * captured cells.
     */
    public void onDestroy() {
        mMainHandler.removeCallbacks(mLoadThumbRunnable);

        if (mPreviewController != null) {
            mPreviewController.destroy();
        }

        if (mCaptureView != null) mCaptureView.clear();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * The root view must be a CameraRootView; display changes then arrive in onDisplayChanged.
     */
    public void initDisplayChangeListener() {
        ((CameraRootView) mRootView).setDisplayChangeListener(this);
    }

    public void removeDisplayChangeListener() {
        ((CameraRootView) mRootView).removeDisplayChangeListener();
    }

    public boolean readyToCapture() {
        return true;
    }

    public void setSwipingEnabled(boolean enable) {
    }

    /**
     * A visible face takes the focus indicator role from the pie renderer.
     */
    private FocusIndicator getFocusIndicator() {
        return (mFaceView != null && mFaceView.faceExists()) ? mFaceView : mPieRenderer;
    }

    /**
     * Only a visible box is hidden, and its pending auto dismiss is removed with it.
     */
    private void clearMessageBox() {
        if (mMessageBox != null && mMessageBox.getVisibility() == View.VISIBLE) {
            mMainHandler.removeCallbacks(mDismissMessageBoxRunnable);
            mMessageBox.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasFaces() {
        return (mFaceView != null && mFaceView.faceExists());
    }

    public void clearFaces() {
        if (mFaceView != null) mFaceView.clear();
    }

    /**
     * Inflated into the preview layout on first use; the controller hears when the countdown ends.
     */
    private void initializeCountDown() {
        mActivity.getLayoutInflater().inflate(R.layout.count_down_layout, mPreviewLayout, true);
        mCountDownView = (CountDownView) mRootView.findViewById(R.id.count_down_to_capture);
        mCountDownView.setCountDownFinishedListener(mController);
    }

    /**
     * @return true if it is counting down to self-timer capture.
     */
    public boolean isCountingDown() {
        // False before the countdown view has been created.
        return mCountDownView != null && mCountDownView.isCountingDown();
    }

    public void cancelCountDown() {
        if (mCountDownView == null) return;
        mCountDownView.cancelCountDown();
    }

    public void startCountDown(int sec, boolean playSound) {
        if (mCountDownView == null) initializeCountDown();
        mCountDownView.startCountDown(sec, playSound);
    }

    public void destroyPreviewRenderer() {
    }

    // touch blur
    private Runnable mResetTouchBlur = new Runnable() {
        @Override
        public void run() {
            if (mPieRenderer != null) mPieRenderer.hideBlur();
        }
    };

    private Runnable mPreviewStarted = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "onPreviewStarted()");
        }
    };

    private boolean mIsPreviewStarted = false;

    /**
     * Frames go to the processor except while a capture is running; the buffer is always given
     * back to the camera so it can be reused for a later frame.
     */
    @Override
    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
        if (!mIsPreviewStarted) {
            mIsPreviewStarted = true;
        }

        if (!mIsCaptureStarted) {
            mPreviewCallbackProcessor.onPreviewFrame(data);
        }

        camera.addCallbackBuffer(data);
    }

    @Override
    public void onShowPress(View view, int x, int y) {

    }

    /**
     * A tap that closes an open submenu does nothing more. Otherwise touch blur places the blur
     * and forwards a focus tap, multi capture sends shutter focus only in touch-capture mode, and
     * other cases send a plain focus tap; touch-capture mode then fires an enabled shutter.
     */
    @Override
    public void onSingleTapUp(View view, int x, int y) {
        if (mFilterController != null && mFilterController.onBackPressed()) return;
        if (mScreenLayoutController != null && mScreenLayoutController.onBackPressed()) return;
        if (mMaskController != null && mMaskController.onBackPressed()) return;
        if (mTimeStampController != null && mTimeStampController.onBackPressed()) return;

        if (isTouchBlurEnabled()) {
            setBlurPosition(x, y, true);
            mIsTouchBlur = true;
        } else if (mScreenLayoutController.isMultiCapture()) {
            if (mIsTouchCaptureMode) mController.onShutterButtonFocus(true);
        } else {
            mController.onSingleTapUp(null, x, y);
        }

        if (mIsTouchCaptureMode && mShutterButton.isEnabled()) {
            mController.onShutterButtonClick();
        }
    }

    /**
     * A mostly vertical fling of more than 100 pixels switches the camera through the button's
     * click, so its guards apply; dx 30 and dy 150 switches. Other flings, such as dx 120 and dy
     * 110, go to the layout controller and then the filter controller.
     */
    @Override
    public boolean onFling(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY) {
        float dx = Math.abs(oldEvent.getX() - newEvent.getX());
        float dy = Math.abs(oldEvent.getY() - newEvent.getY());
        float delta = 100f;

        // vertical fling switches the camera
        if (dy > dx && dy > delta) {
            mSwitchCameraButton.callOnClick();
            return true;

        } else { // change filters
            if (mFilterController != null && mScreenLayoutController != null) {
                if (mScreenLayoutController.onFling(mRenderOverlay, oldEvent, newEvent, velocityX, velocityY)) {
                    return true;
                }

                return mFilterController.onFling(mRenderOverlay, oldEvent, newEvent, velocityX, velocityY);
            }

            return false;
        }
    }

    /**
     * Back closes, in order, the filter, mask, layout and timestamp menus and then the pie menu,
     * then cancels an image capture intent; otherwise it is consumed only while the camera is
     * busy.
     */
    public boolean onBackPressed() {
        if (mFilterController != null && mFilterController.onBackPressed()) {
            return true;
        }

        if (mMaskController != null && mMaskController.onBackPressed()) {
            return true;
        }

        if (mScreenLayoutController != null && mScreenLayoutController.onBackPressed()) {
            return true;
        }

        if (mTimeStampController != null && mTimeStampController.onBackPressed()) {
            return true;
        }

        if (mPieRenderer != null && mPieRenderer.showsItems()) {
            mPieRenderer.hide();
            return true;
        }

        if (mController.isImageCaptureIntent()) {
            mController.onCaptureCancelled();
            return true;
        }

        return !mController.isCameraIdle();
    }

    public void setDisplayOrientation(int cameraDisplayOrientation) {
        if (mFaceView != null) {
            mFaceView.setDisplayOrientation(cameraDisplayOrientation);
        }
    }

    /**
     * Converts the sensor orientation to a device orientation and passes it to the frame
     * processor, timestamp renderer, capture view and a visible thumbnail; the row and column
     * getters also read it.
     */
    public void setOrienation(int orientation) {
        mOrientation = DisplayUtil.getDeviceOrientation(orientation);

        // preview callback
        mPreviewCallbackProcessor.setOrientation(mOrientation);

        // capture
        if (mTimeStampRenderer != null) mTimeStampRenderer.setOrientation(mOrientation);

        mCaptureView.setOrientation(mOrientation);

        if (mThumbView != null && mThumbView.getVisibility() == View.VISIBLE) {
            mThumbView.setOrientation(mOrientation);
        }
    }

    /**
     * A display flip makes the controls check their layout and the controller update the camera
     * orientation.
     */
    @Override
    public void onDisplayChanged() {
        Log.d(TAG, "Device flip detected.");
        mCameraControls.checkLayoutFlip();
        mController.updateCameraOrientation();
    }

}
