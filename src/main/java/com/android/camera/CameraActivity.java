package com.android.camera;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velvoro.filter.sticker.beauty.camera.OnFragmentListener;

/**
 * The camera screen. PLACEHOLDER until the camera screen lands (issue 7).
 */
public class CameraActivity extends FragmentActivity implements OnFragmentListener {

    @Override
    public void onFragmentFinished(Fragment fragment) {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    public boolean saveToGallery(Uri sourceUri, Uri derivedUri, int orientation) {
        throw new UnsupportedOperationException("issue 7");
    }
}
