/*
 * Builds and shows a bottom dialog from a list of option strings. The setters only store values;
 * nothing is built until create(). create() inflates the layout and hides the title, the subtitle
 * or the whole header when they have no text. It then adds one tappable row per option, with
 * dividers, and shows the dialog pinned to the bottom at full width. Colours and sizes left unset
 * keep the layout's own values.
 */
package com.selmelia.app.custom.actionsheets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.selmelia.app.R;
import com.selmelia.app.custom.actionsheets.callback.ActionSheetCallBack;

import java.util.ArrayList;

/**
 * A sheet at the bottom of the screen listing options under an optional title and subtitle, with
 * a separate cancel button below. Set it up with the chained setters, then create() shows it.
 * Picking an option closes the sheet and reports the option's text and index; cancel only closes
 * it (getCancle lets the caller replace that).
 */
public class ActionSheet {
    private final Context mContext;
    /**
     * The list is kept by reference. create() reads its size and texts, and a click reads the
     * option again by index, so changing the list after create() can change what is reported.
     */
    private final ArrayList<String> mData;
    private String mTitle;
    private String mSubTitle;
    /**
     * When true, the subtitle is hidden even if one is set.
     */
    private boolean mSubTitleHidden;
    private String mCancelTitle;
    /**
     * Null means unset: the layout's own colour or size stays.
     */
    private Integer mColorTitle, mColorSubTitle, mColorTitleCancel, mColorData;
    private Float mSizeTextTitle, mSizeTextSubTitle;
    private AlertDialog mAlertDialog;
    private TextView mCancel;

    public ActionSheet(Context context, ArrayList<String> data) {
        mContext = context;
        mData = data;
    }

    public ActionSheet setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ActionSheet setSubTitle(String subTitle) {
        mSubTitle = subTitle;
        return this;
    }

    public ActionSheet hideSubTitle() {
        mSubTitleHidden = true;
        return this;
    }

    public ActionSheet setCancelTitle(String cancelTitle) {
        mCancelTitle = cancelTitle;
        return this;
    }

    public ActionSheet setColorTitle(int color) {
        mColorTitle = color;
        return this;
    }

    public ActionSheet setColorSubTitle(int color) {
        mColorSubTitle = color;
        return this;
    }

    public ActionSheet setColorTitleCancel(int color) {
        mColorTitleCancel = color;
        return this;
    }

    public ActionSheet setColorData(int color) {
        mColorData = color;
        return this;
    }

    /**
     * @param size title text size in sp.
     */
    public ActionSheet setSizeTextTitle(float size) {
        mSizeTextTitle = size;
        return this;
    }

    /**
     * @param size subtitle text size in sp.
     */
    public ActionSheet setSizeTextSubTitle(float size) {
        mSizeTextSubTitle = size;
        return this;
    }

    /**
     * Builds the sheet and shows it.
     *
     * @param callBack told which option was picked.
     */
    public void create(final ActionSheetCallBack callBack) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ui_action_sheet, null, false);
        TextView title = view.findViewById(R.id.ui_action_sheet_title);
        TextView subTitle = view.findViewById(R.id.ui_action_sheet_subtitle);
        LinearLayout options = view.findViewById(R.id.ui_action_sheet_options);
        mCancel = view.findViewById(R.id.ui_action_sheet_cancel);

        // An empty string counts as absent, the same as null. hasSubTitle is also false once
        // hideSubTitle has been called.
        boolean hasTitle = mTitle != null && !mTitle.isEmpty();
        boolean hasSubTitle = !mSubTitleHidden && mSubTitle != null && !mSubTitle.isEmpty();
        bindText(title, hasTitle ? mTitle : null, mColorTitle, mSizeTextTitle);
        bindText(subTitle, hasSubTitle ? mSubTitle : null, mColorSubTitle, mSizeTextSubTitle);
        // The header container is removed only when both texts are absent, so a subtitle alone
        // still shows the header.
        view.findViewById(R.id.ui_action_sheet_header).setVisibility(hasTitle || hasSubTitle ? View.VISIBLE : View.GONE);

        // The dialog must exist before the rows are built, because their click listeners dismiss
        // it.
        mAlertDialog = new AlertDialog.Builder(mContext).setView(view).create();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < mData.size(); i++) {
            // A thin line separates each option from what is above it.
            if (i > 0 || hasTitle || hasSubTitle) {
                // The first option gets a divider only when a header is shown above it.
                View divider = new View(mContext);
                divider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ui_action_sheet_divider));
                // The divider height is half the density, rounded, with a minimum of 1 px. Density
                // 3 gives 2 px (1.5 rounds up), density 1 gives 1 px (0.5 rounds to 1), and
                // density 0.75 gives 0, raised to 1.
                options.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.max(1, Math.round(mContext.getResources().getDisplayMetrics().density / 2f))));
            }
            TextView option = (TextView) inflater.inflate(R.layout.ui_action_sheet_item, options, false);
            option.setText(mData.get(i));
            if (mColorData != null) {
                option.setTextColor(mColorData);
            }
            // Copied into a final local so each listener keeps its own index.
            final int index = i;
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the callback runs. With a null callback, a tap only
                    // closes it.
                    mAlertDialog.dismiss();
                    if (callBack != null) {
                        callBack.data(mData.get(index), index);
                    }
                }
            });
            options.addView(option);
        }

        // Falls back to the platform's own cancel text.
        mCancel.setText(mCancelTitle != null ? mCancelTitle : mContext.getString(android.R.string.cancel));
        if (mColorTitleCancel != null) {
            mCancel.setTextColor(mColorTitleCancel);
        }
        // This default listener can be replaced through getCancle() after create() returns.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        // Transparent background, full width and bottom gravity make the dialog sit as a sheet
        // along the bottom edge of the screen. A null window keeps the default dialog look.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * A null text hides the view entirely. Otherwise the colour and size are applied only when
     * set, with the size in sp.
     */
    private static void bindText(TextView view, String text, Integer color, Float size) {
        if (text == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        if (color != null) {
            view.setTextColor(color);
        }
        if (size != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * The dialog showing the sheet, once create() has run.
     */
    public AlertDialog getAlertDialog() {
        // Null until create() runs. Each call to create() builds a new dialog and replaces this
        // reference.
        return mAlertDialog;
    }

    /**
     * The cancel button, once create() has run.
     */
    public TextView getCancle() {
        // Null until create() runs, and replaced on each create().
        return mCancel;
    }
}
