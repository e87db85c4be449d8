/*
 * Preference whose bound row gets a minimum height from R.dimen.setting_min_height and one title
 * font size on every TextView inside it, at any nesting depth. onBindView applies both only when
 * the row is a ViewGroup, and setLayout walks the tree recursively.
 */
package com.android.jcam;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvoro.filter.sticker.beauty.camera.R;

public class MyPreference extends Preference {
    public MyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (view instanceof ViewGroup) {
            Context context = getContext();
            Resources resources = context.getResources();
            view.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.setting_min_height));
            setLayout((ViewGroup) view);
        }
    }

    /**
     * Depth-first walk: TextViews are resized, nested ViewGroups are visited, and other views are
     * left alone; sizes set by the layout or by super.onBindView are overwritten.
     */
    private void setLayout(ViewGroup viewGroup) {
        Resources resources = getContext().getResources();

        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TextView) {
                // getDimension returns pixels, so setTextSize uses COMPLEX_UNIT_PX to avoid
                // scaling the value twice.
                float textSize = resources.getDimension(R.dimen.setting_title_font_size);
                TextView textView = (TextView) view;

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else if (view instanceof ViewGroup) {
                setLayout((ViewGroup) view);
            }
        }
    }
}
