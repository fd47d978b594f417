/*
 * Clickable text span that forwards clicks to a no-argument listener and draws no underline.
 */
package com.selmelia.app.custom;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class CustomClickableSpan extends ClickableSpan {

    private String clicked;
    private OnSpannableClick mListener;

    public CustomClickableSpan(String clicked, OnSpannableClick mClickableSpanLsnr) {
        super();
        this.clicked = clicked;
        this.mListener = mClickableSpanLsnr;
    }

    @Override
    public void onClick(View view) {
        if(mListener!=null)
            mListener.onClick();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the link colour ClickableSpan would set is not applied either;
        // the text keeps its normal colour.
        ds.setUnderlineText(false);
    }

    public interface OnSpannableClick{
        public void onClick();
    }
}
