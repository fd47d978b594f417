/*
 * Shows the students attached to one book, keeping only those whose isAssign() is true and handing
 * them, the activity, the model and the book id to BookAdapter. initView builds the filtered list
 * and the adapter. refresh repeats the same filtering for a newer book and pushes the result
 * through the adapter's refreshReviews.
 */
package com.selmelia.app.ui.fragment.book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.model.mybooks.StudentBookAssign;
import com.selmelia.app.ui.adapter.mybook.BookAdapter;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the students of a book whose isAssign() is true. The caller must set bookData,
 * bookListModel and bookId before the view is created; a copy the system recreates reads the
 * book's JSON and id from its arguments and makes its own model.
 */
public class BookReviewFragment extends Fragment {

    private static final String TAG = "AssignmentFragment";
    private View mRootView;

    private RecyclerView mRecyler;

    private BookAdapter bookAdapter;

    public Book bookData;

    public BookListModel bookListModel;
    /**
     * Stays 0 unless set by the caller or read from the "bookId" argument, where Bundle.getInt
     * also yields 0 when the key is absent.
     */
    public int bookId = 0;
public BookReviewFragment() {
    }

    public static BookReviewFragment newInstance() {
        BookReviewFragment fragment = new BookReviewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_book_review, container, false);
        initView(mRootView);
        return mRootView;
    }

      /**
       * One list instance for the fragment's life: initView gives it to the adapter, and refresh
       * clears and refills that same object.
       */
      private List<StudentBookAssign> studentBookAssigns=new ArrayList<>();

    /**
     * Needs initView to have run, since bookAdapter is null before then and this method has no
     * catch. Example: students A (assigned), B (not), C (assigned) leave [A, C].
     */
    public void refresh(Book bookData)
    {
        this.bookData=bookData;
        studentBookAssigns.clear();
        for (StudentBookAssign studentBookAssign : bookData.getStudents()) {
            if(studentBookAssign.isAssign())
            {
                studentBookAssigns.add(studentBookAssign);
            }
        }
        bookAdapter.refreshReviews(studentBookAssigns);
    }
    public void initView(final View view) {
        try {
            mRecyler = view.findViewById(R.id.rv_items);
            if (bookData == null) {
                bookData = new Gson().fromJson(getArguments().getString("book"), Book.class);
                bookListModel = new BookListModel(getActivity());
                bookId = getArguments().getInt("bookId");
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            mRecyler.setLayoutManager(linearLayoutManager);
            // Cleared first so a second view creation on the same instance does not keep entries
            // from the previous pass.
            studentBookAssigns.clear();
            for (StudentBookAssign studentBookAssign : bookData.getStudents()) {
                if(studentBookAssign.isAssign())
                {
                    studentBookAssigns.add(studentBookAssign);
                }
            }
            bookAdapter = new BookAdapter(studentBookAssigns, getActivity(),bookListModel, bookId);
            mRecyler.setAdapter(bookAdapter);
        } catch (final Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
}
