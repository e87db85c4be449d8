/*
 * Lets the user enter a hashtag's text, pick a box style and a position, and then saves the result
 * into the list stored by CameraPreferences. An intent extra under KEY_HASHTAG_INPUT_EDIT puts the
 * screen in edit mode; without it a new tag is created. Style and position choices are ImageViews
 * whose tags hold the enum value, and the click listener for each group keeps one view selected,
 * so the OK handler can read those tags. Position views are built in onCreate, but style views are
 * built only after the grid is laid out, because their size comes from the grid's width.
 */
package com.velvoro.filter.sticker.beauty.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.julymonster.utils.DisplayUtil;
import com.velvoro.filter.sticker.beauty.camera.submenu.HashTagManager;
import com.velvoro.filter.sticker.beauty.camera.ui.R;
import com.velvoro.filter.sticker.beauty.camera.utils.ShapeUtil;

import java.util.ArrayList;

/**
 * 해시테그를 추가하거나 선택해서 수정하는 Activity.
 */
public class HashTagInputActivity extends AppCompatActivity {
	
	/**
	 * Intent extra key carrying the Serializable HashTagManager.HashTag to edit; when the extra is
	 * absent, a new tag is created.
	 */
	public static final String KEY_HASHTAG_INPUT_EDIT = "hashtag_input_edit";
	
	/**
	 * Currently selected view in the style grid and in the position group. Their tags are read
	 * when saving, so the listeners keep only one view selected in each group.
	 */
	private View mSelectedStyleView;
	private View mSelectedPositionView;
	private EditText mEditText;
	
	/**
	 * Base margin in dp used to move each position arrow off center; the side arrows get 5 dp
	 * more.
	 */
	private static final int OUTSIDE_POSITION = 50;
	
	private DisplayMetrics mMetrics;
	
	/**
	 * 선택된 해시테그. 신규인 경우 null이다.
	 */
	private HashTagManager.HashTag mHashtag;
	
	/**
	 * 빈 내용으로 저장시도시에 Popup으로 안내를 한다.
	 */
	private AlertDialog mAlertDialog;
	
	/**
	 * Single selection for the style grid: it unselects the previous view before marking the
	 * clicked one, so the selector background shows a single choice.
	 */
	private View.OnClickListener mOnStyleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ( mSelectedStyleView != null ) {
				mSelectedStyleView.setSelected(false);
			}
			mSelectedStyleView = v;
			mSelectedStyleView.setSelected(true);
		}
	};
	
	private View.OnClickListener mOnPositionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ( mSelectedPositionView != null ) {
				mSelectedPositionView.setSelected(false);
			}
			mSelectedPositionView = v;
			mSelectedPositionView.setSelected(true);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.hashtag_input_action_bar);
		
		setContentView(R.layout.activity_hashtag_input);
		
		// Null when the extra is absent, which decides the title, the prefilled text and the
		// default selections below.
		mHashtag = (HashTagManager.HashTag) getIntent().getSerializableExtra(KEY_HASHTAG_INPUT_EDIT);
		
		TextView vTitle = (TextView) findViewById(R.id.hashtag_input_title);
		if ( vTitle != null && mHashtag != null ) {
			vTitle.setText(R.string.hashtag_input_title_edit);
		} else {
			vTitle.setText(R.string.hashtag_input_title_new);
		}

		View vOK = findViewById(R.id.btn_ok);
		if ( vOK != null ) {
			vOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = "";
					if ( mEditText != null ) {
						text = mEditText.getText().toString();
					}
					
					// Empty text shows a dialog instead of saving and keeps the activity open; the
					// dialog's OK button gives focus back to the text field.
					if ( text == null || text.length() <= 0 ) {
						mAlertDialog = new AlertDialog.Builder(HashTagInputActivity.this)
								.setMessage(R.string.dialog_message_empty_title)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mEditText.requestFocus();
										mEditText.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
									}
								})
								.show();
						
						return;
					}
					
					// The defaults are kept when no style view is selected yet, which happens
					// before the posted fillBoxStyles has run after layout.
					HashTagManager.HashtagStyle style = HashTagManager.HashtagStyle.getDefault();
					HashTagManager.HashTagPosition position = HashTagManager.HashTagPosition.getDefault();
					if ( mSelectedStyleView != null ) {
						style = (HashTagManager.HashtagStyle) mSelectedStyleView.getTag();
						position = (HashTagManager.HashTagPosition) mSelectedPositionView.getTag();
					}
					
					// In edit mode, the text, style and position of the stored tag with a matching
					// mId are replaced; if no tag matches, the list is written back unchanged.
					// When the read returns null, nothing is written and the activity stays open.
					ArrayList<HashTagManager.HashTag> list = CameraPreferences.readHashTagList(HashTagInputActivity.this);
					if ( list != null ) {
						if ( mHashtag != null ) {
							for ( HashTagManager.HashTag tag : list ) {
								if ( tag.mId == mHashtag.mId ) {
									tag.mText = text;
									tag.mStyle = style;
									tag.mPosition = position;
									break;
								}
							}
						} else {
							// 신규면 기존의 값에 추가.
							int id = HashTagManager.generateHashTagId(list);
							// New tags go to index 0 so they come first, and the id from
							// generateHashTagId is also recorded through addNewHashtag.
							list.add(0, new HashTagManager.HashTag(id, text, style, position));
							
							CameraPreferences.addNewHashtag(HashTagInputActivity.this, id);
						}
						CameraPreferences.writeHashTagList(HashTagInputActivity.this, list);
						
						finish();
					}
				}
			});
		}

		View vBack = findViewById(R.id.btn_back);
		if ( vBack != null ) {
			vBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmExit();
				}
			});
		}
		
		mEditText = (EditText)findViewById(R.id.hashtagInputText);
		
		if ( mHashtag != null && mEditText != null ) {
			mEditText.setText(mHashtag.mText);
		}
		
		fillPositions();
		
		final GridLayout vStyleGrid = (GridLayout) findViewById(R.id.hashtagBoxStyle);
		if ( vStyleGrid != null ) {
			// Posting delays the filling until after layout, when getWidth returns the real grid
			// width used to size each cell.
			vStyleGrid.post(new Runnable() {
				@Override
				public void run() {
					fillBoxStyles();
				}
			});
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Cancels the empty-text dialog so it is not left showing while the activity is paused.
		if ( mAlertDialog != null && mAlertDialog.isShowing() ) {
			mAlertDialog.cancel();
		}
	}
	
	@Override
	public void onBackPressed() {
		// confirmExit always finishes the activity and returns true, so the default back handling
		// is never reached.
		if ( confirmExit() != true ) {
			super.onBackPressed();
		}
	}
	
	private boolean confirmExit() {
		finish();
		
		return true;
	}
	
	private void fillBoxStyles() {
		int padding = 0;
		
		GridLayout vStyleGrid = (GridLayout) findViewById(R.id.hashtagBoxStyle);
		if ( vStyleGrid == null ) {
			return;
		}
		
		// Cell size is the grid width divided by its column count; for example, 700 px over 5
		// columns gives 140. If the width is still 0, a seventh of the screen width is used
		// instead, which is 154 px on a 1080 px screen. The inner image is half a cell (70), the
		// padding is a third of that (23), and the stroke is 1/50 of the cell (2).
		int size = vStyleGrid.getWidth() / vStyleGrid.getColumnCount();
		if ( size <= 0 ) {
			size = mMetrics.widthPixels / 7;
		}
		int sizeInner = size / 2;
		padding = sizeInner / 3;

		int stroke = size / 50; // dp로 넣어도 되지만 pixel로 넣어준다.
		int strokeDark = 0xff8f8f8f;
		
		for ( HashTagManager.HashtagStyle style : HashTagManager.HashtagStyle.values() ) {
			
			ImageView iv = new ImageView(this);
			iv.setTag(style);
			
			// Style_None draws an outlined circle with "NO" in bold. Placing the baseline at
			// (height + textSize) / 2 centers the text vertically: for a 70 px bitmap and 17.5 px
			// text, y is 43.75.
			if ( style == HashTagManager.HashtagStyle.Style_None ) {
				Drawable pattern = ShapeUtil.getCircleDrawable(0, stroke, strokeDark, 10, 10);
				Bitmap bitmap = ShapeUtil.drawableToBitmap(pattern, sizeInner, sizeInner);
				if ( bitmap != null ) {
					Canvas bCanvas = new Canvas(bitmap);
					float textSize = sizeInner / 4f;
					Paint p = new Paint();
					p.setTextAlign(Paint.Align.CENTER);
					p.setTypeface(Typeface.DEFAULT_BOLD );
					p.setTextSize(textSize);
					bCanvas.drawText("NO", bitmap.getWidth() / 2, (bitmap.getHeight() + textSize) / 2, p);

					iv.setImageBitmap(bitmap);
				}
			} else if ( style.isPattern() ) {
				Drawable pattern = ShapeUtil.getCircleDrawable(style.getColor());
				Bitmap bitmap = ShapeUtil.drawableToBitmap(pattern, sizeInner, sizeInner);
				if ( bitmap != null ) {
					ShapeUtil.drawPattern(this, bitmap, style.getPatternId(), style.isPatternRepeat());

					iv.setImageBitmap(bitmap);
				}
			} else {
				// Style_1 gets a dark outline in addition to its fill color.
				if ( style == HashTagManager.HashtagStyle.Style_1 ) {
					Drawable pattern = ShapeUtil.getCircleDrawable(style.getColor(), stroke, strokeDark);
					iv.setImageDrawable(pattern);
				} else {
					Drawable pattern = ShapeUtil.getCircleDrawable(style.getColor());
					iv.setImageDrawable(pattern);
				}
			}
			
			addStyleToContainer(iv, size, size, padding);
			
			boolean selected;
			// Edit mode preselects the stored style and new tags preselect Style_1. If nothing
			// matched, the first child is selected afterwards, so a style view is selected
			// whenever the grid has children.
			if ( mHashtag != null ) {
				selected = mHashtag.mStyle == style;
			} else {
				// 1번 style을 기본 style로 한다.
				selected = style == HashTagManager.HashtagStyle.Style_1;
			}
			
			if ( selected ) {
				mSelectedStyleView = iv;
				mSelectedStyleView.setSelected(true);
			}
		}
		
		if ( mSelectedStyleView == null && vStyleGrid.getChildCount() > 0 ) {
			mSelectedStyleView = vStyleGrid.getChildAt(0);
			mSelectedStyleView.setSelected(true);
		}
	}
	
	/**
	 * Every cell gets the same selector background and click listener and is sized width by height
	 * inside the grid.
	 */
	private void addStyleToContainer(ImageView view, int width, int height, int padding) {
		GridLayout vStyleGrid = (GridLayout) findViewById(R.id.hashtagBoxStyle);
		if ( vStyleGrid == null ) {
			return;
		}
		
		view.setPadding(padding, padding, padding, padding);
		view.setBackgroundResource(R.drawable.bg_selected_fill);
		
		view.setOnClickListener(mOnStyleClickListener);
		
		vStyleGrid.addView(view, new ViewGroup.LayoutParams(width, height));
	}
	
	private void fillPositions() {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.hashtagPosition);
		if ( viewGroup == null ) {
			return;
		}
		
		for ( HashTagManager.HashTagPosition position : HashTagManager.HashTagPosition.values() ) {
			
			// Each arrow is 60 dp and centered. A single margin on the opposite side offsets it
			// toward its named side; for example, OutsideLeft gets a right margin of 55 dp.
			int size = DisplayUtil.dpToPixel(60);
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(size, size);
			flp.gravity = Gravity.CENTER;
			
			int imageResource = R.drawable.hashtag_up;
			int imageResourceSelected = R.drawable.hashtag_up_selected;
			int topBottomMargin = DisplayUtil.dpToPixel(OUTSIDE_POSITION);
			int sideMargin = DisplayUtil.dpToPixel(OUTSIDE_POSITION + 5);
			Rect rect = new Rect(0, 0, 0, 0);
			if ( position == HashTagManager.HashTagPosition.OutsideLeft ) {
				rect.right = sideMargin;
				imageResource = R.drawable.hashtag_left;
				imageResourceSelected = R.drawable.hashtag_left_selected;
			} else if ( position == HashTagManager.HashTagPosition.OutsideTop ) {
				rect.bottom = topBottomMargin;
				imageResource = R.drawable.hashtag_up;
				imageResourceSelected = R.drawable.hashtag_up_selected;
			} else if ( position == HashTagManager.HashTagPosition.OutsideRight ) {
				rect.left = sideMargin;
				imageResource = R.drawable.hashtag_right;
				imageResourceSelected = R.drawable.hashtag_right_selected;
			} else if ( position == HashTagManager.HashTagPosition.OutsideBottom ) {
				rect.top = topBottomMargin;
				imageResource = R.drawable.hashtag_down;
				imageResourceSelected = R.drawable.hashtag_down_selected;
			}
			
			StateListDrawable imageList = new StateListDrawable();
			imageList.addState(new int[]{ android.R.attr.state_selected },
					getResources().getDrawable(imageResourceSelected));
			imageList.addState(new int[]{ -android.R.attr.state_selected },
					getResources().getDrawable(imageResource));
			
			iv.setImageDrawable(imageList);
			flp.setMargins(rect.left, rect.top, rect.right, rect.bottom);
			viewGroup.addView(iv, flp);
			iv.setTag(position);
			iv.setOnClickListener(mOnPositionClickListener);
			
			// Edit mode preselects the stored position and new tags preselect OutsideTop; if
			// nothing matched, the first child is selected instead.
			boolean selected;
			if ( mHashtag != null ) {
				selected = mHashtag.mPosition == position;
			} else {
				// OutSideTop를 기본 위치로 한다.
				selected = position == HashTagManager.HashTagPosition.OutsideTop;
			}
			
			if ( selected ) {
				mSelectedPositionView = iv;
				mSelectedPositionView.setSelected(true);
			}
		}
		
		if ( mSelectedPositionView == null && viewGroup.getChildCount() > 0 ) {
			mSelectedPositionView = viewGroup.getChildAt(0);
			mSelectedPositionView.setSelected(true);
		}
	}
}
