package com.selmelia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: what a person sees on a screen, a PNG of it, and waiting for the stand-in's answer. */
public final class Screens {
    private Screens() {
    }

    /** The material library's queue of Snackbars (one per app, package-private). */
    static final Class<?> SNACKBAR_MANAGER = load("com.google.android.material.snackbar.SnackbarManager");

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets a Snackbar still on show go, as after its time. The library holds the one queued behind
     * it by a weak reference only, so a garbage collection meanwhile would drop that message.
     */
    public static void snackbarGone() {
        waitMovingTheClock(() -> currentSnackbar() == null, 100);
    }

    private static Object currentSnackbar() {
        try {
            Field instance = SNACKBAR_MANAGER.getDeclaredField("snackbarManager");
            Field current = SNACKBAR_MANAGER.getDeclaredField("currentSnackbar");
            instance.setAccessible(true);
            current.setAccessible(true);
            Object manager = instance.get(null);
            return manager == null ? null : current.get(manager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the text is on screen, moving the main looper's clock on: a Snackbar waits for the one before it to go. */
    public static void waitForText(Activity activity, String text) {
        waitMovingTheClock(() -> texts(activity).contains(text), 50);
    }

    /** As waitFor, and the main looper's clock moves on by the step each time the condition fails. */
    private static void waitMovingTheClock(BooleanSupplier condition, long stepMillis) {
        waitFor(() -> {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            return false;
        });
    }

    public static void savePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (hint != null) {
                out.add("[hint] " + hint);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The view with this id in the nearest enclosing row of the view (e.g. a row's menu button). */
    public static View near(View view, int id) {
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** The first text view under root (depth first) with this text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
