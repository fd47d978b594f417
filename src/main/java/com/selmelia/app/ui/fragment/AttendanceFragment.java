/*
 * Inflates the attendance layout and, once the host activity exists, fills the fragment with a
 * "coming soon" message in place of its expandable list. initView binds the views first, and every
 * other method relies on those fields being set. showProgress and hideProgress toggle a progress
 * overlay. Group taps on the list are consumed, so its groups never expand or collapse by touch.
 */
package com.selmelia.app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;

public class AttendanceFragment extends Fragment implements BaseViewDrawer {

    private static final String TAG = AttendanceFragment.class.getSimpleName();
    private View mRootView;
    private CustomTextView mTxtNoDateFound;
    private LinearLayout mRlProgress;
    private RelativeLayout mRlRoot;
    private ExpandableListView mExLv;

    public AttendanceFragment() {
    }

    /**
     * The position is stored under the "position" key, but nothing in this class reads it back.
     */
    public static AttendanceFragment newInstance(int position) {
        AttendanceFragment fragment = new AttendanceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_attendance, container, false);
        // This must run before setDataInView, which dereferences mTxtNoDateFound and mExLv.
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // No data is passed because setDataInView ignores its argument; any exception is
            // printed rather than rethrown.
            setDataInView(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the application context while the fragment is detached, so resource lookups
     * still get a Context.
     */
    private Context getActivityContext() {
        if (getActivity() != null)
            return getActivity();
        else
            return App.getInstance().getApplicationContext();
    }

    @Override
    public void showProgress() {
        try {
            // The catch logs the exception instead of crashing if this is called before initView
            // has set mRlProgress.
            mRlProgress.setVisibility(View.VISIBLE);
            enableDisableView(false);

        } catch (Exception e) {
            AppLog.e(TAG, "showProgress ==> " + e.getMessage(), e);
        }
    }

    @Override
    public void hideProgress() {
        try {
            mRlProgress.setVisibility(View.GONE);
            enableDisableView(true);
        } catch (Exception e) {
            AppLog.e(TAG, "hideProgress ==> " + e.getMessage(), e);
        }
    }

    @Override
    public <T> void setDataInView(T data) {
        // Whatever data is passed, the fragment shows the same message and hides the list.
        String msg = ResourceUtils.getString(getActivityContext(), R.string.coming_soon);
        mTxtNoDateFound.setText(msg);
        mTxtNoDateFound.setVisibility(View.VISIBLE);
        mExLv.setVisibility(View.GONE);
    }

    @Override
    public void initView(View view) {
        mTxtNoDateFound = view.findViewById(R.id.txtEmptyData);
        mRlProgress = view.findViewById(R.id.rlProgressBar);
        mExLv = view.findViewById(R.id.evAttendance);
        mRlRoot = view.findViewById(R.id.rlFragmentAttendance);
        // Returning true tells ExpandableListView the click is handled, which suppresses its
        // default expand and collapse.
        mExLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    public void showAlertMessage(String alertMsg) {
        // mRlRoot is the anchor view the snackbar attaches to.
        AlertDialogUtils.showSnakbar(mRlRoot, alertMsg, getActivity());
    }

    @Override
    public void enableDisableView(boolean enable) {
    }
}
