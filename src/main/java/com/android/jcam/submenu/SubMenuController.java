/*
 * Abstract base for a submenu panel that opens and closes with an animation. Subclasses supply the
 * panel view, the icon refresh and fling handling, and the base wires open and close buttons to
 * showSubMenu. showSubMenu changes visibility only when it differs from the requested state, runs
 * the animation, refreshes icons on open and reports each call to one optional listener. Back
 * presses close a visible panel. The lookup helpers search item arrays by id and are used with
 * arrays such as SnsMenu.ITEMS.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.android.camera.AnimationManager;
import com.android.camera2.R;
import com.android.jcam.ui.SubMenuContainer;
import com.velvoro.filter.sticker.beauty.camera.submenu.ImageMenuItem;

public abstract class SubMenuController {

    // When there is no selection this value is used.
    protected static final int INVALID_ID = -1;

    private static final String TAG = "SubMenuController";

    protected Activity mActivity;
    protected View mRootView;
    private SubMenuListener.OnSubMenuVisibilityChangedListener  mListener;
    /**
     * One animation manager per controller serves both the open and the close animation.
     */
    AnimationManager mAnimationManager = new AnimationManager();

    public SubMenuController(Activity activity, View root) {
        mActivity = activity;
        mRootView = root;
    }

    public void setOnSubMenuListener(SubMenuListener.OnSubMenuVisibilityChangedListener listener) {
        mListener = listener;
    }

    /**
     * Ids that are not found under mRootView are skipped without error. Any click listener already
     * on those views is replaced.
     */
    public void setShowMenuTrigger(int showId, int hideId) {
        // set submenu visible trigger
        View triggerButon = mRootView.findViewById(showId);
        if(triggerButon != null) {
            triggerButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSubMenu(true);
                }
            });
        }
        // set submenu close trigger
        View closeButton = mRootView.findViewById(hideId);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSubMenu(false);
                }
            });
        }
    }

    /**
     * Same wiring as the id-based overload, but for views the caller already holds. Either view
     * may be null.
     */
    public void setShowMenuTrigger(View openButton, View closeButton) {
        // set submenu visible trigger
        if (openButton != null) {
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSubMenu(true);
                }
            });
        }
        // set submenu close trigger
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSubMenu(false);
                }
            });
        }
    }

    public void hideCloseButton() {
        // Searches inside the panel rather than mRootView, so getSubMenuLayout() must return a
        // view here or the call throws NullPointerException.
        View closeButton = getSubMenuLayout().findViewById(R.id.submenu_close_container);
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }

    public abstract boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    /**
     * Returns true to consume the back press only when the panel was showing.
     */
    public boolean onBackPressed() {
        if(isVisible()) {
            showSubMenu(false);
            return true;
        }
        return false;
    }

    protected abstract void onUpdateMenuIcons();
    protected abstract View getSubMenuLayout();

    // show/hide submenu with animation
    protected void showSubMenu(boolean show) {
        View submenu = getSubMenuLayout();
        // With no layout, nothing happens and the listener is not called.
        if (submenu != null) {
            if (show) {
                // Acts only when the panel is hidden, so a second open click neither restarts the
                // animation nor refreshes the icons.
                if (submenu.getVisibility() != View.VISIBLE) {
                    submenu.setVisibility(View.VISIBLE);
                    mAnimationManager.startFilterMenuAnimation(submenu, true);
                    // Icons are refreshed after the panel is made visible.
                    onUpdateMenuIcons();
                }
            } else {
                if (submenu.getVisibility() == View.VISIBLE) {
                    // The close animation starts before the panel is set INVISIBLE rather than
                    // GONE.
                    mAnimationManager.startFilterMenuAnimation(submenu, false);
                    submenu.setVisibility(View.INVISIBLE);
                }
            }
            // Runs on every call with a layout, even when visibility did not change, so
            // showSubMenu(true) on an open panel still reports show = true.
            if (mListener != null) {
                mListener.OnSubMenuVisibilityChanged(submenu, show);
            }
        }
    }

    protected void scrollTo(final SubMenuContainer container, final View view) {
        if(view != null && container != null) {
            // post runs the scroll later on the view's UI thread queue, not during this call.
            view.post(new Runnable() {
                @Override
                public void run() {
                    container.scrollTo(view);
                }
            });
        }
    }

    public boolean isVisible() {
        View layout = getSubMenuLayout();
        // INVISIBLE and GONE both count as hidden.
        return layout != null && layout.getVisibility() == View.VISIBLE;
    }

    /**
     * Linear search that skips null entries and returns the first match, so with duplicate ids the
     * earlier item wins. A null array gives null.
     */
    public ImageMenuItem getItemById(ImageMenuItem[] items, int id) {
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                ImageMenuItem item = items[i];
                if(item != null && item.mId == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns the position of the first match. For SnsMenu.ITEMS and id 3 this gives 3, and for id
     * 100 it gives INVALID_ID.
     */
    public int getItemIndexById(ImageMenuItem[] items, int id) {
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                ImageMenuItem item = items[i];
                if(item != null && item.mId == id) {
                    return i;
                }
            }
        }
        return INVALID_ID;
    }

    /**
     * The name comes from the item itself via the activity. Returns null for a null array or an
     * unknown id.
     */
    public String getItemNameById(ImageMenuItem[] items, int id) {
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                ImageMenuItem item = items[i];
                if(item != null && item.mId == id) {
                    return item.getName(mActivity);
                }
            }
        }
        return null;
    }
}
