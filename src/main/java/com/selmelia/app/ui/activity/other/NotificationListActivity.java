/*
 * Shows the user's notifications in a paged RecyclerView list and lets them mark all as read or
 * delete all. Requests go out through NotificationViewModel, and results come back as EventBus
 * RestServiceResponse events to onDataRecive, which picks a branch by request code. Loaded pages
 * reach setDataInView, which builds a new RemindersAdapter for the first page and appends to the
 * adapter's list for later pages. The shared fields page, notifications, mAdapter and
 * isMarkAllRead link the scroll listener, the mark-all button and the response handler. The
 * activity is registered for events only between onResume and onPause, so responses that arrive
 * while it is paused are not delivered to it.
 */
package com.selmelia.app.ui.activity.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.EndlessRecyclerOnScrollListener;
import com.selmelia.app.model.Notifications;
import com.selmelia.app.model.NotificationsResponse;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.adapter.RemindersAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.NotificationViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NotificationListActivity extends BaseActivity implements BaseViewDrawer
{
    private static final String TAG = "NotificationListActivity";
    /**
     * Created in setDataInView when page is 0. Later pages append into the list this adapter
     * returns, so it stays null until a first page has been handled.
     */
    private RemindersAdapter mAdapter;

    /**
     * First item of menu_reminder, captured in onCreateOptionsMenu. setMenuVisible shows or hides
     * it from the load results.
     */
    private MenuItem menuClear;
    public NotificationViewModel mViewModel;

    private RecyclerView mRvListing;
    public CustomTextView noDataFound, buttonMarkAllRead;
    /**
     * Page number last reported by the scroll listener. It stays 0 for the first load, and
     * setDataInView uses it to choose between replacing the adapter and appending to it.
     */
    private int page;
    /**
     * Set by the mark-all button before its read request, then read and reset by the read-response
     * branch. This is how that branch tells a mark-all reply from a single-item reply.
     */
    private Boolean isMarkAllRead = false;
    /**
     * Holds the list from the last loaded page. After a later page it refers to the adapter's own
     * list.
     */
    private ArrayList<Notifications> notifications = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and then added to the BaseActivity container. initView looks
        // up the child views in this same view.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_notificationlist, null, true);
        addLayoutToContainer(view);
        initView(view);
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled()
    {
        return true;
    }

    @Override
    public String getActionTitle()
    {
        return ResourceUtils.getString(this, R.string.notification);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // hasDrawer returns false here, so the home button always goes back.
            if (hasDrawer())
                toggle();
            else
                onBackPressed();
        }
        if (item.getItemId() == R.id.iv_delete_reminder_3)
        {
            // The confirmation dialog appears only when the adapter holds at least one
            // notification. Otherwise a toast is shown.
            if (mAdapter.getNotifications().size() > 0)
            {
                AlertDialogUtils.showDialogWithYesNoButtonWithColorSpecial(this, getResources().getString(R.string.delete_notificwation_all),
                        getResources().getString(R.string.yes), getResources().getString(R.string.no), new AlertDialogUtils.PositiveNegativeCallback_special()
                        {
                            @Override
                            public void onPositiveClick()
                            {
                                // The local list is cleared and redrawn as soon as the user
                                // confirms, without waiting for the server's reply.
                                mViewModel.callClearNotificationAPI();
                                mAdapter.getNotifications().clear();
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onNegativeClick()
                            {

                            }

                            @Override
                            public void onDialogDismiss()
                            {


                            }
                        }, R.color.red_dialog);
            }
            else
            {
                Toast.makeText(this, "You Notification List is Empty ", Toast.LENGTH_SHORT).show();
            }

        }

        // Returns false for every item, including the ones handled above.
        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            AppLog.d(TAG, "onResume: ");
            // EventBus and local-broadcast registration is paired with the unregistration in
            // onPause. Registering only while resumed avoids a second registration when the
            // activity resumes again.
            EventBus.getDefault().register(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("MESSAGE_RECEIVER"));
        }
        catch (Exception e)
        {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_reminder, menu);
        // Assumes the menu resource has at least one item, and that item is taken as the clear-all
        // entry.
        menuClear = menu.getItem(0);

        // When the menu is built before any data has loaded, the list is still empty, so the clear
        // item starts hidden until setDataInView shows it.
        if (notifications.size() == 0)
        {
            setMenuVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Needs onCreateOptionsMenu to have run, because menuClear is only assigned there.
     */
    private void setMenuVisible(boolean visible)
    {
        menuClear.setVisible(visible);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            AppLog.d(TAG, "onPause: ");
            EventBus.getDefault().unregister(this);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        }
        catch (Exception e)
        {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Listens for the local "MESSAGE_RECEIVER" action. It is registered and unregistered alongside
     * EventBus in onResume and onPause.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, Intent intent)
        {
            try
            {
                intent.getStringExtra("message_type");
            }
            catch (Exception e)
            {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
    };

    @Override
    public boolean hasDrawer()
    {
        return false;
    }


    @Override
    public void initView(View view)
    {
        // Created first because callGetNotificationsAPi at the end of this method uses it.
        mViewModel = new NotificationViewModel(this, this);
        mRvListing = (RecyclerView) view.findViewById(R.id.rvListing);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvListing.setLayoutManager(layoutManager);

        EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager, 0)
        {
            @Override
            public void onLoadMore(int currentPage)
            {
                AppLog.d(TAG, "" + currentPage);
                // Storing the page number makes setDataInView append this response instead of
                // replacing the adapter.
                page = currentPage;
                // The id of the last row shown is sent as the request id, while the first load
                // sends 0. For example, with 20 rows and a last id of 140, page becomes
                // currentPage (such as 1) and callGetNotificationsAPi(140) runs.
                int id = mAdapter.getNotifications().get(mAdapter.getItemCount() - 1).getId();
                if (id >= 0)
                    callGetNotificationsAPi(id);
            }
        };
        mRvListing.addOnScrollListener(endlessRecyclerOnScrollListener);

        noDataFound = (CustomTextView) view.findViewById(R.id.txtNoDataFound);
        // Hidden until a response or the offline check shows that there is nothing to display.
        noDataFound.setVisibility(View.GONE);

        buttonMarkAllRead = (CustomTextView) view.findViewById(R.id.txtSubmit);
        buttonMarkAllRead.setEnabled(true);

        ((FloatingActionButton) view.findViewById(R.id.fabListingAdd)).setVisibility(View.GONE);
        // First load with id 0 while page is still 0. Its response therefore creates the adapter.
        callGetNotificationsAPi(0);


        buttonMarkAllRead.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mAdapter != null)
                {
                    // The flag must be set before the request so the read response marks every row
                    // rather than a single one.
                    isMarkAllRead = true;
                    // The app-wide unread count is zeroed locally before the server replies.
                    App.getInstance().setReminderCount(0);
                    if (mAdapter.getNotifications() != null || !mAdapter.getNotifications().isEmpty())
                    {

                        if (notifications.size() > 0)
                        {
                            // Only the id of the first notification in the last loaded list is
                            // sent, together with true for isToRemoveFromList.
                            callReadNotificationsAPI(notifications.get(0).getId(), true);
                        }
                    }
                }
            }
        });


    }

    public void callGetNotificationsAPi(int id)
    {
        // When offline, no request is made, so no event comes back. The empty-data text is shown
        // instead.
        if (ValidationUtils.checkInternetConnection(this))
            mViewModel.callGetNotificationsAPI(id);
        else
            showHideEmptyDataSet(true, 0, false);
    }

    public void callReadNotificationsAPI(int id, Boolean isToRemoveFromList)
    {
        if (ValidationUtils.checkInternetConnection(this))
            mViewModel.callReadNotificationsAPI(id, isToRemoveFromList);
        else
            showHideEmptyDataSet(true, 0, false);
    }


    public void callDeleteNotificationAPI(int id)
    {
        if (ValidationUtils.checkInternetConnection(this))
            mViewModel.callDeleteNotificationAPI(id);
        else
            showHideEmptyDataSet(true, 0, false);
    }

    public void callClearAllNotificationAPI()
    {
        if (ValidationUtils.checkInternetConnection(this))
            mViewModel.callClearNotificationAPI();
        else
            showHideEmptyDataSet(true, 0, false);
    }

    @Override
    public void onRetryClickEvent()
    {

    }

    @Override
    public void showAlertMessage(String msg)
    {


    }

    @Override
    public void showProgress()
    {


    }

    @Override
    public void hideProgress()
    {


    }

    @Override
    public void enableDisableView(boolean isEnable)
    {

    }

    /**
     * Only isDataZero decides whether the no-data text is shown or hidden.
     */
    public void showHideEmptyDataSet(boolean isDataZero, int size, boolean setAdapter)
    {
        if (isDataZero)
        {
            noDataFound.setText(getResources().getString(R.string.no_data_found_reminders));
            noDataFound.setVisibility(View.VISIBLE);
        }
        else
            noDataFound.setVisibility(View.GONE);
    }

    @Subscribe
    public void onDataRecive(RestServiceResponse response)
    {
        AppLog.d(TAG, "onDataRecive: ");

        AppLog.d(TAG, "onDataRecive: ");
        // 59: get notifications
        if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_NOTIFICATIONS)
        {
            AppLog.d(TAG, "API_REQ_GET_NOTIFICATIONS: ");
            switch (response.getResponseCode())
            {
                case HttpURLConnection.HTTP_OK:
                    AppLog.d(TAG, "200: ");
                    // Unchecked cast: for this request code the body is expected to be a
                    // ServerResponse wrapping NotificationsResponse.
                    ServerResponse<NotificationsResponse> localNotificationDownloadResponse = (ServerResponse<NotificationsResponse>) response.getBody();
                    setDataInView(localNotificationDownloadResponse.getData());
                    hideProgress();
                    break;
                default:
                    // On any non-200 code, setDataInView receives null and the clear item is
                    // hidden.
                    setDataInView(null);
                    setMenuVisible(false);
                    showAlertMessage(response.getResponseCodeMessage());
                    hideProgress();
                    break;
            }
        }
        // 60: delete notification
        else if (response.getRequestCode() == ApiRequestConstant.API_REQ_NOTIFICATIONS_DELETE)
        {
            AppLog.d(TAG, "API_REQ_NOTIFICATIONS_DELETE: ");
            switch (response.getResponseCode())
            {
                case HttpURLConnection.HTTP_OK:
                    AppLog.d(TAG, "200: ");
                    break;
                default:
                    showAlertMessage(response.getResponseCodeMessage());
                    break;
            }
        }
        // 61: mark notification(s) as read
        else if (response.getRequestCode() == ApiRequestConstant.API_REQ_NOTIFICATIONS_READ)
        {
            AppLog.d(TAG, "API_REQ_NOTIFICATIONS_READ: ");
            switch (response.getResponseCode())
            {
                case HttpURLConnection.HTTP_OK:
                    AppLog.d(TAG, "200: ");
                    ArrayList<Notifications> notificationsArrayList;
                    // The read reply is parsed the same way as a page. Its first notification
                    // identifies the item that was marked read.
                    ServerResponse<NotificationsResponse> localNotificationDownloadResponse = (ServerResponse<NotificationsResponse>) response.getBody();
                    notificationsArrayList = localNotificationDownloadResponse.getData().getNotifications();
                    // Mark-all path: every adapter row is set as seen, the button is disabled, the
                    // count is zeroed, and the flag is reset for the next request.
                    if (isMarkAllRead)
                    {
                        buttonMarkAllRead.setEnabled(false);
                        for (int i = 0; i < mAdapter.getNotifications().size(); i++)
                            mAdapter.getNotifications().get(i).setSeen(true);
                        App.getInstance().setReminderCount(0);
                        mAdapter.notifyDataSetChanged();
                        isMarkAllRead = false;
                    }
                    else
                    {

                        // The button is disabled when the adapter already reports zero unread
                        // items.
                        if (mAdapter.getUnreadNotifications() == 0)
                        {
                            buttonMarkAllRead.setEnabled(false);
                        }

                        for (int i = 0; i < mAdapter.getNotifications().size(); i++)
                        {
                            // Rows are matched by id. Each matching row is marked seen and the
                            // list is redrawn.
                            if (notificationsArrayList.get(0).getId() == mAdapter.getNotifications().get(i).getId())
                            {
                                mAdapter.getNotifications().get(i).setSeen(true);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                default:
                    showAlertMessage(response.getResponseCodeMessage());
                    break;
            }
        }


    }

    @Override
    public <T> void setDataInView(T data)
    {

        // Unchecked cast of the page data passed in by onDataRecive, which may also be null.
        NotificationsResponse localNotificationDownloadResponse = (NotificationsResponse) data;
        if (ValidationUtils.isValidObject(localNotificationDownloadResponse))
        {

            if (localNotificationDownloadResponse.getNotifications() != null)
            {
                // The menu item is shown only when the server list holds at least one
                // notification. A null list is replaced by an empty one so that the size checks
                // below are safe.
                notifications = localNotificationDownloadResponse.getNotifications();
                setMenuVisible(true);
                if (notifications.size() == 0)
                {
                    setMenuVisible(false);
                }
            }
            else
            {
                notifications = new ArrayList<>();
                setMenuVisible(false);
            }

            // The server's unread count becomes the app-wide reminder count.
            App.getInstance().setReminderCount(localNotificationDownloadResponse.getUnreadNotifications());

            // The no-data text and disabled button apply only to the first page. An empty later
            // page leaves the rows already shown in place.
            if ((notifications == null || notifications.isEmpty()) && page == 0)
            {
                buttonMarkAllRead.setEnabled(false);
                noDataFound.setText(getResources().getString(R.string.no_data_found_reminders));
                noDataFound.setVisibility(View.VISIBLE);
                setMenuVisible(false);
            }
            if (page > 0)
            {
                // For later pages, notifications is pointed at the adapter's own list, and the new
                // items are added to it. The adapter therefore sees the new rows after
                // notifyDataSetChanged.
                notifications = null;
                notifications = mAdapter.getNotifications();
                if (localNotificationDownloadResponse.getNotifications() != null)
                    notifications.addAll(localNotificationDownloadResponse.getNotifications());
                mAdapter.notifyDataSetChanged();
                setMenuVisible(true);
                if (notifications.size() == 0)
                {
                    setMenuVisible(false);
                }
            }
            else
            {
                // First page: a new adapter replaces any previous one and receives the server's
                // unread count.
                mAdapter = new RemindersAdapter(this, notifications, localNotificationDownloadResponse.getUnreadNotifications(), this);
                mRvListing.setAdapter(mAdapter);
                setMenuVisible(true);
                if (notifications.size() == 0)
                {
                    setMenuVisible(false);
                }
            }

        }
    }

}
