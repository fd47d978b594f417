/*
 * Shows a list of Book objects as rows of the row_book layout, each with title, authors and cover
 * image. Tapping a row opens BookAddDetail with that book serialized to JSON. The adapter keeps
 * the list it is given rather than copying it, so the row count and the binding read whatever that
 * list holds when the RecyclerView asks.
 */
package com.selmelia.app.ui.adapter.mybook;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.ui.activity.book.BookAddDetail;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.ImageUtils;

import java.util.List;

public class FeaturedBookAdapter extends RecyclerView.Adapter<FeaturedBookAdapter.BookShelfHolder> {
    /**
     * Used to inflate rows, to load cover images and to start the detail activity, so it must be a
     * context that can start activities.
     */
    Context context;
    private List<Book> bookList;
    private BookListModel bookLogModel;

    public FeaturedBookAdapter(Context context, BookListModel bookLogModel, List<Book> userList) {
        this.context = context;
        this.bookLogModel = bookLogModel;
        this.bookList = userList;
    }

    @Override
    public BookShelfHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookShelfHolder(LayoutInflater.from(context).inflate(R.layout.row_book, parent, false));
    }

    @Override
    public void onBindViewHolder(BookShelfHolder holder, int position) {
        // Binding is delegated to the holder, which sets the text, the image and the click target
        // for the book at this position.
        holder.onBind(bookList.get(position), position);
    }

    @Override
    public int getItemCount() { return bookList.size();  }

    /**
     * Returns the default type, so every row shares one layout and one holder class.
     */
    @Override
    public int getItemViewType(int position) { return super.getItemViewType(position); }

    public class BookShelfHolder extends RecyclerView.ViewHolder {
        CustomTextView txtbookName, txtAuthor;
        AppCompatImageView img_book;
        View itemView;
        BookShelfHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            txtbookName = itemView.findViewById(R.id.txtbookName);
            txtAuthor = itemView.findViewById(R.id.txtAuthor);
            img_book = itemView.findViewById(R.id.img_book);

        }

        /**
         * Runs on every bind, including for recycled holders, so all three views and the listener
         * are reset for the new book.
         */
        public void onBind(final Book book, int position) {
            txtbookName.setText(book.getTitle());
            txtAuthor.setText(book.getAuthors());
            ImageUtils.displayImageForBook(context, book.getImg(), img_book);
            // A new listener is set on each bind and captures the final book, so a recycled row
            // opens the book it now shows and not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The receiving activity gets the whole book as a Gson JSON string under
                    // "User_Key" and a true "From_Search" flag. Both keys must match what it
                    // reads.
                    context.startActivity(new Intent(context, BookAddDetail.class).putExtra("User_Key", new Gson().toJson(book)).putExtra("From_Search", true));
                }
            });
        }
    }
}
