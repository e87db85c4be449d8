/*
 * Shows the saved hashtag list in a drag-and-drop list where the user can reorder items, remove
 * them after a confirmation dialog, and open HashTagInputActivity to add or edit one. The list and
 * its revision number are read from CameraPreferences when the view is built, and onResume rereads
 * the revision and, if it differs, refills the same list object the adapter wraps. Reorders and
 * removals only set mIsChanged; done() writes the adapter's current order back to preferences only
 * when that flag is set, then tells the host through OnFragmentListener. The host context must
 * implement OnFragmentListener, or onAttach throws.
 */
package com.velvoro.filter.sticker.beauty.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.julymonster.thirdparty.dslv.DragSortListView;
import com.velvoro.filter.sticker.beauty.camera.submenu.HashTagManager;
import com.velvoro.filter.sticker.beauty.camera.ui.R;

import java.util.ArrayList;
import java.util.List;

public class HashTagListFragment extends ListFragment {

    public static final String TAG = "HashTagListFragment";

    private void debugLog(String message) {
        Log.d(TAG, message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        debugLog("onCreate");
    }

    /**
     * The very list object handed to the adapter, so its contents can be refilled in place without
     * rebuilding the adapter.
     */
    private ArrayList<HashTagManager.HashTag> mHashtagList;

    /**
     * Revision seen when the list was last loaded; onResume compares it with the stored one to
     * detect list changes saved while this screen was away.
     */
    private long mHashTagRevision = 0;
    /**
     * Position of the row whose remove button was tapped, kept in a field because the dialog's
     * delete button acts on it later.
     */
    private int mDeleteIndex;
    /**
     * Set only by drag reorders and removals; done() skips the write when it is false.
     */
    private boolean mIsChanged = false;

    private View mRootView;

    /**
     * Kept so onPause can cancel a confirmation dialog that is still showing.
     */
    private AlertDialog mAlertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        debugLog("onCreateView");

        mRootView = inflater.inflate(R.layout.fragment_hashtag_list, container, false);

        // List and revision are read together so that onResume does not reload an unchanged list.
        mHashtagList = CameraPreferences.readHashTagList(getContext());
        mHashTagRevision = CameraPreferences.readHashTagRevision(getContext());

        adapter = new HashtagListAdapter(getContext(), R.layout.hashtag_list_item, mHashtagList);
        setListAdapter(adapter);

        // Open the input screen to add a new hashtag
        View okView = mRootView.findViewById(R.id.btn_ok);
        if (okView != null) {
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), HashTagInputActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        }

        // Done (back pressed) by user
        View backView = mRootView.findViewById(R.id.btn_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    done();
                }
            });
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        debugLog("onViewCreated");

        // Look for the Drag And Drop List View
        final DragSortListView lv = getListView();
        // Both listeners must be attached here, after the list view exists, or dragging and
        // removing would not update the adapter.
        if (lv != null) {
            lv.setDropListener(onDrop);
            lv.setRemoveListener(onRemove);
        }
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {

            // A drop onto its own position changes nothing and is ignored, so mIsChanged stays
            // unset.
            if (from != to) {

                final DragSortListView list = getListView();
                final HashTagManager.HashTag item = adapter.getItem(from);

                // Remove-then-insert moves the item: dropping [a, b, c] from 0 to 2 gives [b, c]
                // after the remove and [b, c, a] after the insert.
                adapter.remove(item);
                adapter.insert(item, to);

                // Keeps the list view's checked-row state in step with the moved item.
                list.moveCheckState(from, to);

                mIsChanged = true;
            }
        }
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {

            final DragSortListView list = getListView();
            final HashTagManager.HashTag item = adapter.getItem(which);

            adapter.remove(item);
            list.removeCheckState(which);

            mIsChanged = true;
        }
    };

    private View.OnClickListener mOnEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the HashTag set on this view by getView; it is passed to the input screen
            // as the entry to edit.
            HashTagManager.HashTag item = (HashTagManager.HashTag)view.getTag();
            if (item != null) {
                Intent intent = new Intent(getActivity(), HashTagInputActivity.class);
                intent.putExtra(HashTagInputActivity.KEY_HASHTAG_INPUT_EDIT, item);
                getActivity().startActivity(intent);
            }
        }
    };

    private View.OnClickListener mOnRemoveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer row position stored by getView.
            mDeleteIndex = (Integer) view.getTag();

            mAlertDialog = new AlertDialog.Builder(getContext()).setMessage(R.string.dialog_message_delete_confirm)
                    .setPositiveButton(R.string.dialog_button_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getListView().removeItem(mDeleteIndex);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        debugLog("onPause");

        // Dismiss the delete confirm dialog
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        debugLog("onResume");

        // Refresh to fit the latest revision
        long revision = CameraPreferences.readHashTagRevision(getContext());
        if (revision != mHashTagRevision) {

            // Count before the reload, used below to tell whether the list grew.
            int previousCount = adapter.getCount();

            ArrayList<HashTagManager.HashTag> activeList = CameraPreferences.readHashTagList(getContext());
            if (mHashtagList == null) {
                mHashtagList = activeList;
            } else {
                // NOTE: do not change the reference of mHashtagList because adapter keep it.
                mHashtagList.clear();
                for (HashTagManager.HashTag hashtag : activeList) {
                    mHashtagList.add(hashtag);
                }
            }
            // Recording the new revision stops the next onResume from reloading the same data.
            mHashTagRevision = revision;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            final DragSortListView list = getListView();
            // Scrolls to the top only when a non-empty list grew, e.g. 3 items becoming 4 selects
            // row 0, while 0 becoming 1 does not scroll.
            if (list != null &&
                    previousCount > 0 &&
                    adapter.getCount() > previousCount ) {
                list.setSelection(0);
            }
        }
    }

    public void onBackPressed() {
        done();
    }

    private void done() {
        if (mIsChanged) {
            // Copies the adapter's rows in their current on-screen order, which reflects every
            // drag and removal.
            ArrayList<HashTagManager.HashTag> list = new ArrayList<HashTagManager.HashTag>();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                HashTagManager.HashTag item = adapter.getItem(i);
                list.add(item);
            }
            CameraPreferences.writeHashTagList(getContext(), list);
        }

        // The host is told the fragment finished whether or not anything was written.
        if (mListener != null) {
            mListener.onFragmentFinished(this);
        }
    }

    /**
     * Binds each HashTag to a row with its text, an edit button tagged with the item and a remove
     * button tagged with its position.
     */
    private class HashtagListAdapter extends ArrayAdapter<HashTagManager.HashTag> {

        LayoutInflater mInflater;

        public HashtagListAdapter(Context context, int resource, List<HashTagManager.HashTag> objects) {
            super(context, resource, objects);
            this.mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // A recycled row is reused as is; only a null view is inflated.
            if (view == null) {
                view = mInflater.inflate(R.layout.hashtag_list_item, null, true);
            }

            HashTagManager.HashTag item = getItem(position);

            TextView textView = (TextView)view.findViewById(R.id.hashtag_item_text);
            if (textView != null) {
                textView.setText(item.mText);
            }

            View editView = view.findViewById(R.id.click_edit);
            if (editView != null) {
                editView.setTag(item);
                editView.setOnClickListener(mOnEditClickListener);
            }

            View deleteView = view.findViewById(R.id.click_remove);
            if (deleteView != null) {
                deleteView.setTag(Integer.valueOf(position));
                deleteView.setOnClickListener(mOnRemoveClickListener);
            }

            return view;
        }

    }

    private HashtagListAdapter adapter;

    // Parent activity listener
    private OnFragmentListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        debugLog("onAttach");
        // Fails fast when the host cannot receive onFragmentFinished.
        if (context instanceof OnFragmentListener) {
            mListener = (OnFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        debugLog("onDetach");
        // Cleared so done() does not call back into a detached host.
        mListener = null;
        super.onDetach();
    }

    /**
     * The cast relies on the layout's list being a DragSortListView; the listeners and removal
     * code above depend on it.
     */
    @Override
    public DragSortListView getListView() {
        return (DragSortListView)super.getListView();
    }

}
