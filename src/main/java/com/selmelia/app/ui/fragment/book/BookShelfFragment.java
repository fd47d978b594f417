/*
 * Loads the user's bookshelf categories and shows them in a RecyclerView, led by a combined "All
 * Books" entry. initView creates the model with this fragment. onResume registers on EventBus and
 * requests the categories, and onPause unregisters, so replies are handled only while the fragment
 * is resumed. onDataRecive routes each reply by request code: a category load rebuilds the list,
 * an added shelf is appended, and a failed update or delete triggers a full reload. The category
 * list is static, so every instance of this class shares it.
 */
package com.selmelia.app.ui.fragment.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.mybooks.BookShelfCategory;
import com.selmelia.app.ui.adapter.mybook.BookShelfAdapter;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BookShelfFragment extends Fragment implements BaseViewDrawer {

    private static final String TAG =   BookShelfFragment.class.getSimpleName();

    private View mRootView;

    private RecyclerView mRecyler;

    private LinearLayout mRlProgress;

    public BookListModel bookListModel;

    /**
     * Static: it outlives any single fragment and is the same list the adapter was given, later
     * appended to by an add-shelf reply.
     */
    public static List<BookShelfCategory> bookShelfCategoryList;

    public BookShelfFragment() {
    }

    public static BookShelfFragment newInstance() {
        BookShelfFragment fragment = new BookShelfFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_book_shelf, container, false);
        initView(mRootView);
        return mRootView;
    }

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
            // Registering before the request lets the reply posted on the bus reach onDataRecive;
            // categories are fetched again on each resume.
            EventBus.getDefault().register(this);
            bookListModel.getBookShelfCategories();
        }
        catch (final Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Replies that arrive while paused are not delivered here; the next onResume requests
            // the list anew.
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
        // Uses the list from the response itself, which the All Books entry is then inserted into.
        bookShelfCategoryList =(List<BookShelfCategory>)  data;

        // synthetic "All Books" category holding the media of every shelf
        BookShelfCategory category=new BookShelfCategory();

        category.setId(0);
        category.setTotal(0);
        category.setName("All Books");

        // Assumes getMedia() returns a live, non-null list on a fresh category. distinct() uses
        // the media's equals: shelves A [m1, m2] and B [m2, m3] give [m1, m2, m3] if both m2 are
        // equal, else four items. The final list is [All Books, A, B].
        for (BookShelfCategory book : bookShelfCategoryList) {
            category.getMedia().addAll(book.getMedia());
        }
        List distinctMedia = category.getMedia().stream().distinct().collect(Collectors.toList());
        category.getMedia().clear();
        category.getMedia().addAll(distinctMedia);
        bookShelfCategoryList.add(0,category);
        // A new adapter is set on each load instead of updating the old one.
        mRecyler.setAdapter(new BookShelfAdapter(getActivityContext(),bookListModel,bookShelfCategoryList));

    }

    @Override
    public void initView(final View view) {
        try {

            bookListModel=new BookListModel(this,this);
            mRecyler = (RecyclerView) view.findViewById(R.id.rv_bookshelf);
            mRlProgress = view.findViewById(R.id.rlProgressBar);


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
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe
    public void onDataRecive(RestServiceResponse response) {
        try {
        AppLog.d(TAG, "onDataRecive: ");

            // Replies are ignored while bookListModel is null, which is the case until initView
            // has created it.
            if (bookListModel != null && response.getRequestCode() == ApiRequestConstant.API_REQ_GET_BOOKSHELFCATEGORIES) {
                hideProgress();
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    setDataInView((List<BookShelfCategory>)((ServerResponse)response.getBody()).getData());
                }
            }
            else if (bookListModel != null && response.getRequestCode() == ApiRequestConstant.API_REQ_ADDBOOKSHELF) {
                hideProgress();

                // Cast before the response code is checked, so the server message is shown for
                // success and failure alike.
                ServerResponse serverResponse=(ServerResponse)response.getBody();

                showAlertMessage(serverResponse.getMessage());

                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    if(bookShelfCategoryList !=null) {
                        // Appended after all existing shelves; the All Books entry at index 0
                        // keeps the media it got in setDataInView.
                        bookShelfCategoryList.add((BookShelfCategory) serverResponse.getData());
                        mRecyler.getAdapter().notifyDataSetChanged();
                    }
                }

            }
            else if (bookListModel != null && response.getRequestCode() == ApiRequestConstant.API_REQ_UPDATEBOOKSHELF) {
                hideProgress();
                showAlertMessage(((ServerResponse)response.getBody()).getMessage());
                // Only a failed update reloads the categories from the server; a success leaves
                // the shown list as it is.
                if (response.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    bookListModel.getBookShelfCategories();
                }

            }
            else if (bookListModel != null && response.getRequestCode() == ApiRequestConstant.API_REQ_DELETEBOOKSHELF) {
                hideProgress();
                showAlertMessage(((ServerResponse)response.getBody()).getMessage());

                // Same as update: only a failure refreshes the list with a fresh request.
                if (response.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    bookListModel.getBookShelfCategories();
                }
            }



        } catch (final Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


}
