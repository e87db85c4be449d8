/*
 * Builds the fixed list of filter menu entries, each with an id, an icon drawable and a name
 * string. getItems() creates a new array of new items on every call, so a caller may reorder or
 * change it without touching later results. Ids run from 0 to 6 in array order, so each index
 * equals its id.
 */
package com.velvoro.filter.sticker.beauty.camera.submenu;

import com.velvoro.filter.sticker.beauty.camera.R;

/**
 * The colour filters of the filter menu. Id 0 is the original picture; the renderer applies a
 * filter by its id.
 */
public class FilterMenu {

    public static class FilterMenuItem extends ImageMenuItem {
        public FilterMenuItem(int id, int resId, int nameId) {
            super(id, resId, nameId);
        }
    }

    public static ImageMenuItem[] getItems() {
        return new ImageMenuItem[] {
            new FilterMenuItem(0, R.drawable.ic_filter_original, R.string.filter_original),
            new FilterMenuItem(1, R.drawable.ic_filter_mono, R.string.filter_mono),
            new FilterMenuItem(2, R.drawable.ic_filter_sepia, R.string.filter_sepia),
            new FilterMenuItem(3, R.drawable.ic_filter_warm, R.string.filter_warm),
            new FilterMenuItem(4, R.drawable.ic_filter_cool, R.string.filter_cool),
            new FilterMenuItem(5, R.drawable.ic_filter_vivid, R.string.filter_vivid),
            new FilterMenuItem(6, R.drawable.ic_filter_fade, R.string.filter_fade),
        };
    }
}
