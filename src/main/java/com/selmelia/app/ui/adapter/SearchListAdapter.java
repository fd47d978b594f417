/*
 * Lists plain strings in a filterable RecyclerView. The item data comes from the FilterAdapter
 * base, and a tap on a row passes that row's text to the OnClicklist given to the constructor.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;

import java.util.List;

public class SearchListAdapter extends FilterAdapter<String> {

    private Context context = null;
    private OnClicklist listener;

    public SearchListAdapter(Context context, List<String> dataList, OnClicklist listener) {
        this.context = context;
        this.listener = listener;
        // The list is stored through the base class, which supplies getItem for binding.
        addAll(dataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_list_search, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).onBindView(getItem(position), position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView listtext;

        public ViewHolder(View view) {
            super(view);

            listtext = view.findViewById(R.id.txt_item_name);
        }

        public void onBindView(String dao, int pos) {

            listtext.setText(dao);
            // The listener is set again on every bind, so a recycled row reports the string it now
            // shows, not an earlier one.
            setItemClickListener(dao);
        }

        public void setItemClickListener(String dao) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.clickdata(dao);
                }
            });

        }
    }

    /**
     * Gets the exact string shown in the tapped row.
     */
    public interface OnClicklist {
        void clickdata(String data);
    }
}
