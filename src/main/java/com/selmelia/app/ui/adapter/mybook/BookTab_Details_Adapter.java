/*
 * Supplies the tabbed pages for one of two screens, chosen by constructor: five pages for a book's
 * details (description, reviews, assignments, lessons, files) or two for the user's books (shelves
 * and featured books). In detail mode each page is built with the current book, and the fragments
 * it creates are kept in fields so the host activity can reach them through getters. Separately,
 * instantiateItem and destroyItem keep a position-to-fragment map of the pages that currently
 * exist. setBookData swaps in a new book while keeping its loaded lessons.
 */
package com.selmelia.app.ui.adapter.mybook;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.ui.activity.book.BookInfoActivity;
import com.selmelia.app.ui.activity.book.MyBookTabActivity;
import com.selmelia.app.ui.fragment.book.BookAssignmentFragment;
import com.selmelia.app.ui.fragment.book.BookDescriptionFragment;
import com.selmelia.app.ui.fragment.book.BookReviewFragment;
import com.selmelia.app.ui.fragment.book.BookShelfFragment;
import com.selmelia.app.ui.fragment.book.FeaturedBookFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowFilesFragment;
import com.selmelia.app.ui.viewmodel.BookListModel;

public class BookTab_Details_Adapter extends FragmentStatePagerAdapter {

    /**
     * Fragments currently instantiated by the pager, keyed by position; a position is absent once
     * its page is destroyed, and getRegisteredFragment then returns null.
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private Context context;
    private BookAssignmentFragment bookAssignmentFragment, bookleesonFragment;
    private BookReviewFragment bookReviewFragment;
    private BookDescriptionFragment bookDescriptionFragment;
    private ShowFilesFragment showFilesFragment;
    /**
     * Stays 0 until the files page is created, then holds 4.
     */
    private int filesPosition;
    private Book bookData;
    private int bookId = 0;
    private BookListModel bookListModel;
    /**
     * Selects the mode; BookDetails by default, replaced by MyBookTab in the second constructor,
     * and compared ignoring case everywhere.
     */
    private String adapterType = "BookDetails";

    public BookDescriptionFragment getBookDescriptionFragment() {
        return bookDescriptionFragment;
    }

    public BookReviewFragment getBookReviewFragment() {
        return bookReviewFragment;
    }

    public BookAssignmentFragment getBookAssignmentFragment() {
        return bookAssignmentFragment;
    }

    public ShowFilesFragment getShowFilesFragment() {
        return showFilesFragment;
    }

    public int getFilesPosition() {
        return filesPosition;
    }

    public BookTab_Details_Adapter(FragmentManager fm, BookInfoActivity context, Book data, BookListModel bookListModel, int bookId) {
        super(fm);
        this.context = context;
        this.bookData = data;
        this.bookListModel = bookListModel;
        this.bookId = bookId;
    }

    /**
     * Leaves bookData, bookListModel and bookId unset; the two-page count keeps getItem from
     * reaching the cases that read them.
     */
    public BookTab_Details_Adapter(FragmentManager fm, MyBookTabActivity myBookTabActivity) {
        super(fm);
        this.context = myBookTabActivity;
        this.adapterType = "MyBookTab";
    }

    /**
     * Only for book-details mode, since it reads the current bookData. notifyDataSetChanged alone
     * does not replace pages already created, because the default getItemPosition keeps them, so
     * the review fragment is refreshed directly.
     */
    public void setBookData(Book book) {
        // Keep the lessons already loaded for the current book
        book.setLesson(bookData.getLesson());
        this.bookData = book;
        this.notifyDataSetChanged();
        if (this.bookReviewFragment != null)
            this.bookReviewFragment.refresh(book);
    }

    @Override
    public Fragment getItem(int position) {

        // The pager calls getItem only when it needs a new fragment for a position, and each call
        // replaces the stored reference for that tab, so the getters return the most recently
        // created fragment, or null before one exists.
        switch (position) {
            case 0:

                if (adapterType.equalsIgnoreCase("BookDetails")) {
                    bookDescriptionFragment = BookDescriptionFragment.newInstance();
                    bookDescriptionFragment.bookData = bookData;
                    // The book goes both into the field and, as JSON, into the arguments bundle,
                    // which unlike the field is restored if the fragment is recreated from saved
                    // state; getArguments() is used without a null check, so newInstance must
                    // attach a bundle.
                    bookDescriptionFragment.getArguments().putString("book", new Gson().toJson(bookData));
                    return bookDescriptionFragment;
                } else {
                    return BookShelfFragment.newInstance();
                }

            case 1:

                if (adapterType.equalsIgnoreCase("BookDetails")) {
                    bookReviewFragment = BookReviewFragment.newInstance();
                    bookReviewFragment.bookData = bookData;
                    bookReviewFragment.bookListModel = bookListModel;
                    bookReviewFragment.bookId = bookId;
                    bookReviewFragment.getArguments().putString("book", new Gson().toJson(bookData));
                    bookReviewFragment.getArguments().putInt("bookId", bookId);
                    return bookReviewFragment;
                } else {
                    return FeaturedBookFragment.newInstance();
                }
            case 2:
                // The assignments and lessons tabs use the same fragment class, differing only in
                // the first argument, 0 or 1.
                bookAssignmentFragment = BookAssignmentFragment.newInstance(0, bookData, bookListModel);
                return bookAssignmentFragment;
            case 3:
                bookleesonFragment = BookAssignmentFragment.newInstance(1, bookData, bookListModel);
                return bookleesonFragment;
            case 4:
                this.filesPosition = position;
                showFilesFragment = ShowFilesFragment.newInstance(bookData.getMedia(), bookData.getId(), false);
                return showFilesFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        if (adapterType.equalsIgnoreCase("BookDetails")) {
            return 5;
        } else {
            return 2;
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                if (adapterType.equalsIgnoreCase("BookDetails")) {
                    return context.getResources().getString(R.string.book_description);
                } else {
                    return context.getResources().getString(R.string.my_shelves);
                }
            case 1:
                if (adapterType.equalsIgnoreCase("BookDetails")) {
                    return context.getResources().getString(R.string.book_reviews);
                } else {
                    return context.getResources().getString(R.string.featured_books);
                }
            case 2:
                return context.getResources().getString(R.string.book_assignment);
            case 3:
                return context.getResources().getString(R.string.book_lessons);
            // Position 4 and any other position fall back to the files title.
            default:
                return context.getResources().getString(R.string.files);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The super call returns either a restored fragment or one from getItem; recording it here
        // catches both.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }


    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

}
