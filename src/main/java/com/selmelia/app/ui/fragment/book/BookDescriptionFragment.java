/*
 * Displays one book's description in a single text view, taking the book from the public field
 * when it is set and otherwise from the "book" JSON string in the arguments.
 */
package com.selmelia.app.ui.fragment.book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.utils.AppLog;

/**
 * Shows a book's description. The caller must assign bookData after newInstance and before the
 * view is created, because initView reads it; a copy the system recreates reads the book's JSON
 * from its arguments instead.
 */
public class BookDescriptionFragment extends Fragment {


    private static final String TAG =   BookDescriptionFragment.class.getSimpleName();

    private View mRootView;

    public Book bookData;

    private CustomTextView tv_bookdetails;

    public BookDescriptionFragment() {
    }

    /**
     * Puts no book in the arguments; a caller relying on recreation must add the "book" JSON entry
     * itself.
     */
    public static BookDescriptionFragment newInstance() {
        BookDescriptionFragment fragment = new BookDescriptionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_book_description, container, false);
        initView(mRootView);
        return mRootView;
    }


    public void initView(final View view) {
        try {
            tv_bookdetails = view.findViewById(R.id.tv_bookdetail);
            // With no "book" entry, getString returns null, Gson returns null for it, and the
            // setText call below throws. The catch only logs it, and the text view keeps its
            // layout text.
            if (bookData == null) {
                bookData = new Gson().fromJson(getArguments().getString("book"), Book.class);
            }
            tv_bookdetails.setText(bookData.getDescription());
        } catch (final Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


}
