/*
 * Text view whose typeface comes from a font-style code in the CustomText styleable.
 * handleTypeFace reads the code, applyCustomFont resolves it through getTypeFace to an asset path,
 * and FontCacheUtils returns the Typeface. This class accepts more codes than the check box and
 * edit text.
 */
package com.selmelia.app.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selmelia.app.R;
import com.selmelia.app.utils.FontCacheUtils;

public class CustomTextView extends AppCompatTextView {
    private String DEFAULT_TEXT_TYPE_FACE = "fonts/poppins_regular.ttf";
    private String mFontStyle;

    public CustomTextView(Context context) {
        super(context);
        // Views built in code without attributes skip the lookup and keep the platform font.
        handleTypeFace(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleTypeFace(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleTypeFace(context, attrs);
    }

    /*
     * Handle font style for textview
     */
    private void handleTypeFace(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomText);
        // Index 0 is the first attribute declared in CustomText; a missing attribute yields null.
        mFontStyle = a.getString(0);
        a.recycle();
        applyCustomFont(context);
    }

    /*
    Method for applying custom typeface.
    */
    private void applyCustomFont(Context context) {
        Typeface customFont ;
        // A null or empty code goes straight to the regular font, which also keeps null out of the
        // switch.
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
        // "1" light, "2" bold, "3" medium, "4" semibold; any other code, e.g. "5", keeps regular.
        switch (mFontStyle) {
            case "1":
                typeFace = "fonts/poppins_light.ttf";
                break;
            case "2":
                typeFace = "fonts/poppins_bold.ttf";
                break;
            case "3":
                typeFace = "fonts/poppins_medium.ttf";
                break;

            case "4":
                typeFace = "fonts/poppins-semibold.ttf";
                break;
        }
        return typeFace;
    }
}
