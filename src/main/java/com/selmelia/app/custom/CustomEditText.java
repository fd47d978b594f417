/*
 * Edit text whose typeface comes from a font-style code in the CustomText styleable.
 * handleTypeFace reads the code, applyCustomFont resolves it through getTypeFace to an asset path,
 * and FontCacheUtils supplies the Typeface.
 */
package com.selmelia.app.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.selmelia.app.R;
import com.selmelia.app.utils.FontCacheUtils;

public class CustomEditText extends AppCompatEditText {
    private String DEFAULT_TEXT_TYPE_FACE = "fonts/poppins_regular.ttf";
    private String mFontStyle;
    public CustomEditText(Context context) {
        super(context);
        // Without attributes the method returns at once, so a field created in code keeps the
        // platform font.
        handleTypeFace(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleTypeFace(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleTypeFace(context, attrs);
    }

    private void applyCustomFont(Context context) {
        Typeface customFont;
        // A null or empty code selects the regular font and keeps null away from the switch, which
        // would throw on it.
        if (mFontStyle != null && mFontStyle.length() > 0) {
            customFont = FontCacheUtils.getTypeface(getTypeFace(mFontStyle), context);
        } else {
            customFont = FontCacheUtils.getTypeface(DEFAULT_TEXT_TYPE_FACE, context);
        }
        setTypeface(customFont);
    }
    /*
     * Handle font style for edit text
     */
    private void handleTypeFace(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomText);
        // The first CustomText attribute holds the style code, or null when the layout omits it.
        mFontStyle = a.getString(0);
        a.recycle();
        applyCustomFont(context);
    }

    private String getTypeFace(String mFontStyle) {
        String typeFace = DEFAULT_TEXT_TYPE_FACE;
        // "1" gives light and "2" bold; any other code, including "3" or "4", stays regular.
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
