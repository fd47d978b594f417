/*
 * Lets the user send invitations to the entries held in an InviteFriendsAdapter, with an optional
 * message. onCreate inflates the layout and finds the views, then creates the view model and the
 * adapter, both built with this activity. Tapping the invite button builds an InviteFriendRequest
 * from the adapter's list and the message and passes it to the view model. Responses come back as
 * RestServiceResponse events on EventBus, received only between onResume and onPause, and are
 * handed to the view model.
 */
package com.selmelia.app.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.inviteFriends.Email;
import com.selmelia.app.model.inviteFriends.InviteFriendRequest;
import com.selmelia.app.ui.adapter.InviteFriendsAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.InviteFriendsViewModel;
import com.selmelia.app.utils.AppLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InviteFriendsActivity extends BaseActivity implements BaseViewDrawer, View.OnClickListener {

    private static final String TAG = InviteFriendsActivity.class.getSimpleName();
    /**
     * Created in onCreate after initView; onClick reads the current list from it.
     */
    public InviteFriendsAdapter mAdapter;
    /**
     * Starts empty and is replaced by the adapter's list on each invite tap.
     */
    public ArrayList<Email> list = new ArrayList<>();
    public CustomTextView inviteButton;
    private RecyclerView mRvList;
    private InviteFriendsViewModel mViewModel;

    private CustomEditText enterMessage;

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public <T> void setDataInView(T data) {

    }

    @Override
    public void initView(View mView) {
        mRvList = (RecyclerView) mView.findViewById(R.id.rvMembersInvite);
        RecyclerView.LayoutManager mManager = new LinearLayoutManager(this);
        mRvList.setLayoutManager(mManager);
        enterMessage = (CustomEditText) mView.findViewById(R.id.edtEnterMessage);
        // Lets a long message scroll inside the field.
        enterMessage.setMovementMethod(new ScrollingMovementMethod());
        inviteButton = (CustomTextView) mView.findViewById(R.id.txtInviteButton);
        // Starts disabled, so no request can be sent until the button is enabled.
        inviteButton.setEnabled(false);
        inviteButton.setOnClickListener(this);
    }

    @Override
    public void enableDisableView(boolean isEnable) {

    }

    @Override
    public void showAlertMessage(String message) {

    }

    @Override
    public String getActionTitle() {
        return getResources().getString(R.string.invite_friends);
    }

    @Override
    public boolean hasDrawer() {
        return true;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtInviteButton:
                // The request holds the list exactly as getList returns it.
                list = mAdapter.getList();
                String Message = enterMessage.getText().toString();
                InviteFriendRequest inviteRequestModel = new InviteFriendRequest();
                inviteRequestModel.setInvites(list);
                // A blank message is sent as an empty string rather than left unset in the
                // request.
                if (Message != null && !Message.isEmpty()) {
                    inviteRequestModel.setInviteMessage(Message);
                } else {
                    inviteRequestModel.setInviteMessage("");
                }
                // Nothing is returned here; the result arrives later through onDataReceived.
                mViewModel.inviteFriendsCallAPI(inviteRequestModel);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mView = LayoutInflater.from(this).inflate(R.layout.activity_invite_friends, null, true);
        addLayoutToContainer(mView);
        initView(mView);
        // Order matters: initView must find mRvList before the adapter is attached to it, and the
        // view model must exist before any tap can reach onClick.
        mViewModel = new InviteFriendsViewModel(this);
        mAdapter = new InviteFriendsAdapter(this, this);
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen's drawer entry as selected, matched by its title.
        setSelectedItem(getActionTitle());
        // EventBus throws if this object is already registered; the exception is only logged.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pairs with the register in onResume, so events are not delivered while the screen is
            // paused.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * With no thread mode given, this runs on the posting thread. Any failure while the view model
     * handles the response is logged, not thrown.
     */
    @Subscribe
    public void onDataReceived(RestServiceResponse mResponse) {
        try {
            mViewModel.getDataFromApi(mResponse);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notificationcount, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem alertMenuItem = menu.findItem(R.id.activity_main_alerts_menu_item);
        FrameLayout rootView = (FrameLayout) alertMenuItem.getActionView();

        redCircle = (FrameLayout) rootView.findViewById(R.id.view_alert_red_circle);
        countTextView = (CustomTextView) rootView.findViewById(R.id.view_alert_count_textview);
        // Example: a reminder count of 3 shows the red circle with "3". A count of 0 hides the
        // circle and leaves the old text in place.
        if (App.getInstance().getReminderCount() > 0) {
            redCircle.setVisibility(View.VISIBLE);
            countTextView.setText(String.valueOf(App.getInstance().getReminderCount()));
        } else {
            redCircle.setVisibility(View.GONE);
        }
        // Tapping the badge opens NotificationListActivity.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InviteFriendsActivity.this, NotificationListActivity.class));
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // hasDrawer() returns true here, so home opens or closes the drawer.
                if (hasDrawer())
                    toggle();
                else
                    onBackPressed();
                return true;

            default:
                return false;
        }
    }
}
