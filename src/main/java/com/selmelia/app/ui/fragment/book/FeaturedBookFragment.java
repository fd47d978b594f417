/*
 * Loads featured book sections and builds one row per section inside a vertical container, each
 * with a title and its own FeaturedBookAdapter. initView creates the model with this fragment.
 * onResume registers on EventBus and asks for the featured books, and onPause unregisters. When a
 * featured-books reply with HTTP 200 arrives, setDataInView replaces every row with new ones built
 * from the response, and tapping a section title opens BookSearchActivity for that section.
 */
package com.selmelia.app.ui.fragment.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.mybooks.BookResponse;
import com.selmelia.app.ui.activity.book.BookSearchActivity;
import com.selmelia.app.ui.adapter.mybook.FeaturedBookAdapter;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeaturedBookFragment extends Fragment implements BaseViewDrawer {

    private static final String TAG =   FeaturedBookFragment.class.getSimpleName();

    private View mRootView;

    private LinearLayout mRlProgress;

    private LinearLayout mainlin;

    public BookListModel bookListModel;

    /**
     * Holds the last list of sections passed to setDataInView; null until the first successful
     * load.
     */
    public List<BookResponse> bookResponseList;

    public FeaturedBookFragment() {
    }

    public static FeaturedBookFragment newInstance() {
        FeaturedBookFragment fragment = new FeaturedBookFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_featured_book, container, false);
        initView(mRootView);
        return mRootView;
    }

    /**
     * Falls back to the application context when getActivity() is null, for example while the
     * fragment is detached.
     */
    private Context getActivityContext() {
        try {
            if (getActivity() != null) {
                return getActivity();
            } else {
                return App.getInstance().getApplicationContext();
            }
        } catch (final Exception e) {

            return App.getInstance().getApplicationContext();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registered before the request so the reply posted on the bus is delivered; every
            // resume fetches the sections again.
            EventBus.getDefault().register(this);
            bookListModel.getFeaturedBooks();
        }
        catch (final Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        }
        catch (final Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void showProgress() {
        try {
            mRlProgress.setVisibility(View.VISIBLE);
        } catch (final Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void hideProgress() {
        try {
            mRlProgress.setVisibility(View.GONE);
        } catch (final Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void enableDisableView(boolean flag) {

    }

    @Override
    public <T> void  setDataInView(T data) throws ParseException {
        bookResponseList=(List<BookResponse>)  data;
        // Removes rows from an earlier load, since onResume requests the data on every resume and
        // rows would otherwise stack up.
        mainlin.removeAllViews();
        // one inflated row with a title and horizontal book list per featured section
        for(BookResponse bookResponse:bookResponseList)
        {
            // Inflated with a null parent, so the row's root layout parameters from the XML are
            // not applied and the container's defaults are used.
            View rootView = getLayoutInflater().inflate(R.layout.row_featured_book, null);

            ((CustomTextView) rootView.findViewById(R.id.header_title)).setText(bookResponse.get_Title());
            // Each listener captures its own loop variable, so a title opens the search screen for
            // its own section. The section is passed whole as JSON under "User_Key", with its
            // title under "screen_name".
            rootView.findViewById(R.id.header_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        Intent iptage = new Intent(getActivityContext(), BookSearchActivity.class);
                        iptage.putExtra("User_Key", new Gson().toJson(bookResponse));
                        iptage.putExtra("screen_name", bookResponse.get_Title());
                        startActivity(iptage);

                }
            });
            ((RecyclerView) rootView.findViewById(R.id.rv_book)).setAdapter(new FeaturedBookAdapter(getActivityContext(),bookListModel,bookResponse.getBookList()));
            // Rows keep the order of the response list.
            mainlin.addView(rootView);
        }
        AppLog.d(TAG, bookResponseList.size());

     }

    @Override
    public void initView(final View view) {
        try {

            // The model receives this fragment. onResume relies on it existing: a failure here
            // leaves it null, so the fetch in onResume throws and is only logged.
            bookListModel=new BookListModel(this,this);
             mRlProgress = view.findViewById(R.id.rlProgressBar);
             mainlin = view.findViewById(R.id.lin);


        } catch (final Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void showAlertMessage(String message) {
        try {
            AlertDialogUtils.showSnakbar(mRootView, message,getActivity());
        } catch (Exception e) {
            AppLog.e(TAG, "showAlertMessage ==> "+e.getMessage(), e);
        }
    }
    @Subscribe
    public void onDataRecive(RestServiceResponse response) {
        try {
        AppLog.d(TAG, "onDataRecive: ");

            // Other request codes are ignored here; a non-200 reply hides the progress bar but
            // keeps the current rows.
            if (bookListModel != null && response.getRequestCode() == ApiRequestConstant.API_REQ_GET_FEATURED_BOOKS) {
                hideProgress();
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    // The body is cast to ServerResponse and its data to a list of sections; a
                    // different shape throws and is only logged by the catch below.
                    setDataInView((List<BookResponse>)((ServerResponse)response.getBody()).getData());
                }
            }



        } catch (final Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


}
