/*
 * Shows a list of color swatches built from Bottom_sheet_model items in a RecyclerView and reports
 * taps through a Bottom_sheetColors_listner. Each bound row tints its own copy of a drawable
 * resource with the item's color code, or hides the swatch when the item has no code. The click
 * listener is replaced on every bind, so it always carries the position and model of the latest
 * binding.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.model.Bottom_sheet_model;
import com.selmelia.app.ui.view.Bottom_sheetColors_listner;

import java.util.List;

public class BottomSheet_colors_adapter extends RecyclerView.Adapter<BottomSheet_colors_adapter.MediaViewHoler> {

    Context context;
    List<Bottom_sheet_model> media_model_classArrayList;
    Bottom_sheetColors_listner onClickListener;
    public BottomSheet_colors_adapter(Context context, List<Bottom_sheet_model> media_model_classArrayList, Bottom_sheetColors_listner onAdapterClickListner) {
        this.context = context;
        this.media_model_classArrayList = media_model_classArrayList;
        this.onClickListener = onAdapterClickListner;
    }

    boolean click_on_item = false;


    @NonNull
    @Override
    public MediaViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated without a parent, so the layout's root parameters are dropped; the next line
        // supplies full-width, wrap-content params so each row spans the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheeet, null, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MediaViewHoler(view.getRootView());

    }


    @Override
    public void onBindViewHolder(@NonNull final MediaViewHoler holer, final int position) {
        final Bottom_sheet_model bottom_sheet_model = media_model_classArrayList.get(position);
        if (bottom_sheet_model.getColor_Code() != null) {
            holer.iv_color.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.nonselecteditem_pagedot);
                // mutate() gives this drawable its own state, so setting the color does not tint
                // every other row that loaded the same resource.
                drawable.mutate();
                // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB"; a string it
                // cannot parse throws IllegalArgumentException.
                drawable.setColor(Color.parseColor(bottom_sheet_model.getColor_Code()));
            holer.iv_color.setBackground(drawable);

        } else {
            // GONE rather than INVISIBLE, so the swatch takes no space; resetting it matters
            // because a holder may be reused from a row that showed a color.
            holer.iv_color.setVisibility(View.GONE);
        }
        holer.bind(position, bottom_sheet_model, onClickListener);
    }


    @Override
    public int getItemCount() {
        return media_model_classArrayList.size();
    }

    public class MediaViewHoler extends RecyclerView.ViewHolder {

        AppCompatImageView iv_color;

        public MediaViewHoler(@NonNull View itemView) {
            super(itemView);

            iv_color = itemView.findViewById(R.id.iv_color);

        }

        /**
         * pos and obj are captured at bind time and passed to the listener unchanged, together
         * with the clicked view.
         */
        public void bind(final int pos, final Bottom_sheet_model obj, final Bottom_sheetColors_listner onAdapterClickListner) {

            Bottom_sheet_model user_model_class = media_model_classArrayList.get(pos);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdapterClickListner.OnClickListner(pos, obj, view);
                }

            });
        }
    }


}
