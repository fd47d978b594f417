// Stand-in for the unserved bigkoo pickerview library: only the members this app calls.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.List;

/**
 * Dialog with up to three independent wheels (NumberPickers), one per option list. Submit reports
 * the chosen index of each wheel (0 for a wheel that is not shown) and keeps it as the selection
 * for the next show().
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnOptionsSelectListener mListener;
        private String mSubmitText;
        private Integer mCancelColor;
        private int mContentTextSize = 18;
        private boolean[] mCyclic = new boolean[3];
        private int mSelectOption;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public Builder setSubmitText(String text) {
            mSubmitText = text;
            return this;
        }

        public Builder setCancelColor(int color) {
            mCancelColor = color;
            return this;
        }

        /**
         * Wheel text size in sp (applied on Android 10 and later).
         */
        public Builder setContentTextSize(int size) {
            mContentTextSize = size;
            return this;
        }

        /**
         * Whether each wheel wraps around from its last option to its first.
         */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            mCyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
            return this;
        }

        public Builder setSelectOptions(int option1) {
            mSelectOption = option1;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final String mSubmitText;
    private final Integer mCancelColor;
    private final int mContentTextSize;
    private final boolean[] mCyclic;
    private final List<?>[] mOptions = new List<?>[3];
    private final int[] mSelected = new int[3];
    private OnDismissListener mOnDismissListener;

    private OptionsPickerView(Builder builder) {
        mContext = builder.mContext;
        mListener = builder.mListener;
        mSubmitText = builder.mSubmitText;
        mCancelColor = builder.mCancelColor;
        mContentTextSize = builder.mContentTextSize;
        mCyclic = builder.mCyclic;
        mSelected[0] = builder.mSelectOption;
    }

    /**
     * One wheel.
     */
    public void setPicker(List<?> options1) {
        mOptions[0] = options1;
        mOptions[1] = null;
        mOptions[2] = null;
    }

    /**
     * Three wheels that do not depend on each other.
     */
    public void setNPicker(List<?> options1, List<?> options2, List<?> options3) {
        mOptions[0] = options1;
        mOptions[1] = options2;
        mOptions[2] = options3;
    }

    public void setSelectOptions(int option1) {
        mSelected[0] = option1;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mSelected[0] = option1;
        mSelected[1] = option2;
        mSelected[2] = option3;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                mContext.getResources().getDisplayMetrics());
        wheels.setPadding(padding, padding, padding, 0);

        final NumberPicker[] pickers = new NumberPicker[3];
        for (int i = 0; i < 3; i++) {
            List<?> options = mOptions[i];
            if (options == null || options.isEmpty()) {
                continue;
            }
            String[] values = new String[options.size()];
            for (int j = 0; j < values.length; j++) {
                values[j] = String.valueOf(options.get(j));
            }
            NumberPicker picker = new NumberPicker(mContext);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setMinValue(0);
            picker.setDisplayedValues(values);
            picker.setMaxValue(values.length - 1);
            picker.setValue(Math.max(0, Math.min(mSelected[i], values.length - 1)));
            picker.setWrapSelectorWheel(mCyclic[i]);
            // Here the text size is set only on Android 10 and later, since
            // NumberPicker.setTextSize exists from that level; the library's own wheels take the
            // content text size on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mContentTextSize,
                        mContext.getResources().getDisplayMetrics()));
            }
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            pickers[i] = picker;
        }

        String submitText = mSubmitText != null ? mSubmitText : mContext.getString(android.R.string.ok);
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(wheels)
                .setPositiveButton(submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        for (int i = 0; i < 3; i++) {
                            mSelected[i] = pickers[i] != null ? pickers[i].getValue() : 0;
                        }
                        if (mListener != null) {
                            View button = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                            mListener.onOptionsSelect(mSelected[0], mSelected[1], mSelected[2], button);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(OptionsPickerView.this);
                }
            }
        });
        dialog.show();
        if (mCancelColor != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mCancelColor);
        }
    }
}
