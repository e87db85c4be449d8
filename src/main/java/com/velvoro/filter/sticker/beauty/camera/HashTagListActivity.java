/*
 * Hosts the hashtag list fragment from activity_hashtag_list and finishes when a fragment reports
 * that it is done. Gallery saving is not handled here and always returns false.
 */
package com.velvoro.filter.sticker.beauty.camera;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velvoro.filter.sticker.beauty.camera.ui.R;

public class HashTagListActivity extends FragmentActivity implements OnFragmentListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hashtag_list);
	}
	
	@Override
	public void onBackPressed() {
		// While the list fragment is present, back presses go to its own onBackPressed and the
		// activity's default back handling is skipped.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.hashtag_list_fragment);
		if (fragment instanceof HashTagListFragment) {
			((HashTagListFragment)fragment).onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean saveToGallery(Uri srcUri, Uri destUri, int rotation) {
		return false;
	}
	
	@Override
	public void onFragmentFinished(Fragment fragment) {
		finish();
	}
}
