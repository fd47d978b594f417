/*
 * Shows either the lessons or the assignments of one book in a vertical RecyclerView, picked by an
 * int index. The index, book and model given to newInstance live in fields. initView rereads the
 * index from the arguments and rebuilds the book and model only when the book field is empty. One
 * BookAssignmentLessonAdapter receives the book, the model and the index. Progress, alert and data
 * callbacks come from BaseViewDrawer, and an EventBus subscriber hides the progress bar on
 * replies.
 */
package com.selmelia.app.ui.fragment.book;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.ui.adapter.BookAssignmentLessonAdapter;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;

import org.greenrobot.eventbus.Subscribe;

public class BookAssignmentFragment extends Fragment implements BaseViewDrawer {


    private static final String TAG =   BookAssignmentFragment.class.getSimpleName();

    private View mRootView;

    private RecyclerView rvItems;

    private int index;

    private Book bookData;

    private BookAssignmentLessonAdapter bookAssignmentLessonAdapter;

    private BookListModel bookListModel;

    private LinearLayout mRlProgress;

    private  CustomTextView nodatafound;

    public BookAssignmentFragment() {
    }

    /**
     * data picks the list: 1 for lessons, any other value for assignments. The book also goes into
     * the arguments as JSON, so a fragment the system recreates reads it back in initView.
     */
    public static BookAssignmentFragment newInstance(final int data, Book bookData,BookListModel bookListModel) {
        BookAssignmentFragment fragment = new BookAssignmentFragment();
        fragment.index=data;
        fragment.bookListModel=bookListModel;
        fragment.bookData=bookData;
        Bundle args = new Bundle();
        args.putInt("data", data);
        args.putString("book", new Gson().toJson(bookData));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_book_assignment, container, false);
        initView(mRootView);
        return mRootView;
    }

    /**
     * Falls back to the application context when getActivity() is null, as it is while the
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
            AppLog.e(TAG, e.getMessage(), e);
            return App.getInstance().getApplicationContext();
        }
    }

    @Override
    public void showProgress() {
        // Also calls enableDisableView(false), which is empty here. If mRlProgress is still null
        // because initView stopped early, the exception is only logged.
        try {
            mRlProgress.setVisibility(View.VISIBLE);
            enableDisableView(false);
        } catch (final Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void hideProgress() {
        try {
            mRlProgress.setVisibility(View.GONE);
            enableDisableView(true);
        } catch (final Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Left empty, so showing and hiding progress never blocks input in this fragment.
     */
    @Override
    public void enableDisableView(boolean flag) {

    }

    /**
     * Empty: the list is filled once in initView from the book, not from data passed here.
     */
    @Override
    public <T> void setDataInView(T data) {

    }
    @Override
    public void initView(final View view) {
        try {
            // Reread from the arguments on each view creation, so it survives recreation. A null
            // Bundle throws here, and all setup below is skipped and logged.
            index=getArguments().getInt("data");
            // Recreated by the system: only the arguments are left, and the model is made anew
            if (bookData == null) {
                bookData = new Gson().fromJson(getArguments().getString("book"), Book.class);
                bookListModel = new BookListModel(getActivity());
            }

            mRlProgress = view.findViewById(R.id.rlProgressBar);

            nodatafound=view.findViewById(R.id.nodatafound);

            rvItems=view.findViewById(R.id.rvItems);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityContext());

            rvItems.setLayoutManager(linearLayoutManager);

            // index 1 shows lessons, any other index shows assignments
            if(index==1) {
                // An empty lesson list hides the RecyclerView, while the no-lesson text is set
                // whether or not lessons exist. A null list from getLesson() throws before the
                // adapter is attached.
                if(bookData.getLesson().size()==0)
                {
                    rvItems.setVisibility(View.GONE);
                }
                nodatafound.setText(ResourceUtils.getString(getActivityContext(), R.string.no_lesson));
            }
            else
            {
                // For assignments only visibility changes; nodatafound keeps its text from the
                // layout.
                if(bookData.getAssignments().size()==0)
                {
                    rvItems.setVisibility(View.GONE);
                }
            }

           // Built even when the chosen list is empty and hidden. It receives the whole book and
           // the index, not a single list.
           bookAssignmentLessonAdapter=new BookAssignmentLessonAdapter(getActivityContext(),bookData,bookListModel,index);

            rvItems.setAdapter(bookAssignmentLessonAdapter);

        } catch (final Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void showAlertMessage(String message) {
        try {
            AlertDialogUtils.showSnakbar(mRootView, message,getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reacts to every RestServiceResponse alike, whatever its request code: hides the progress bar
     * and logs the response as JSON, changing nothing else.
     */
    @Subscribe
    public void onDataReceive(RestServiceResponse response) {
        try {
            hideProgress();
            AppLog.d(TAG, "onDataRecive: "+new Gson().toJson(response));

        }
        catch (final Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }




}
