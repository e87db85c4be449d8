/*
 * Host callbacks: a fragment reports it finished, or asks to save an image to the gallery.
 */
package com.velvoro.filter.sticker.beauty.camera;

import android.net.Uri;

import androidx.fragment.app.Fragment;

public interface OnFragmentListener {

    void onFragmentFinished(Fragment fragment);

    boolean saveToGallery(Uri sourceUri, Uri derivedUri, int orientation);
}
