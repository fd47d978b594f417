/*
 * Check box that picks its typeface from a font-style attribute. A code read from the CustomText
 * styleable maps to a font asset path, which FontCacheUtils turns into a Typeface. Check boxes
 * created in code without attributes keep the platform font, because handling stops when attrs is
 * null.
 */
package com.selmelia.app.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.selmelia.app.R;
import com.selmelia.app.utils.FontCacheUtils;

public class CustomCheckBox extends CheckBox {
    /**
     * Asset path used when no style code is given or the code is not recognised.
     */
    private String DEFAULT_TEXT_TYPE_FACE = "fonts/poppins_regular.ttf";
    private String mFontStyle;
    public CustomCheckBox(Context context) {
        super(context);
        handleTypeFace(context, null);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleTypeFace(context, attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleTypeFace(context, attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        handleTypeFace(context, attrs);
    }

    /*
     * Handle font style for checkbox
     */
    private void handleTypeFace(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomText);
        // Index 0 is the first attribute in CustomText; its value is a style code such as "1" or
        // "2", or null when absent.
        mFontStyle = a.getString(0);
        a.recycle();
        applyCustomFont(context);
    }
    /*
    Method for applying custom typeface.
    */
    private void applyCustomFont(Context context) {
        Typeface customFont ;
        // A missing or empty code gives the regular font and keeps null out of the switch below,
        // which would throw on it.
        if (mFontStyle != null && mFontStyle.length() > 0) {
            customFont = FontCacheUtils.getTypeface(getTypeFace(mFontStyle), context);
        } else {
            customFont = FontCacheUtils.getTypeface(DEFAULT_TEXT_TYPE_FACE, context);
        }
        setTypeface(customFont);
    }
    /*
     * Method to identify font style
     */
    private String getTypeFace(String mFontStyle) {
        String typeFace = DEFAULT_TEXT_TYPE_FACE;
        // "1" gives light, "2" bold; any other code falls back to regular.
        switch (mFontStyle) {
            case "1":
                typeFace = "fonts/poppins_light.ttf";
                break;
            case "2":
                typeFace = "fonts/poppins_bold.ttf";
                break;
        }
        return typeFace;
    }
}
