/*
 * A text span that draws and measures its text in a font loaded from an asset path through
 * FontCacheUtils. Both Android span callbacks route through one static apply method, so measured
 * width matches the drawn glyphs. Bold or italic that the existing paint asks for but the loaded
 * font lacks is faked on the paint.
 */
package com.selmelia.app.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class DrawerTextPaint extends MetricAffectingSpan {

    private final String fontFamily;
    /**
     * Static: every instance loads fonts through the application context of the latest constructor's context.
     */
    private static Context mContext;

    public DrawerTextPaint(Context context, String fontFamily) {
        this.fontFamily = fontFamily;
        // The application context is kept so the static field does not hold an Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        apply(tp, fontFamily);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        apply(p, fontFamily);
    }

    /**
     * Keeps the style of the paint's current typeface, treating a missing typeface as normal, and
     * fakes only the style bits the new font lacks.
     */
    private static void apply(Paint paint, String fontFamily) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }
        Typeface fontTypeface = FontCacheUtils.getTypeface(fontFamily, mContext);
        // apply any fakeStyle required
        int fakeStyle = oldStyle & ~fontTypeface.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            // Negative skew slants glyphs to the right to imitate italic.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(fontTypeface);
    }
}
