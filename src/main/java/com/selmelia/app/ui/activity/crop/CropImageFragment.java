/*
 * Loads one image from a content Uri on a worker thread, shows it in CropView with a frame the
 * user can move and resize, and writes the framed part to a JPEG in the cache directory on a
 * second worker thread. onCreateView builds the screen in code and starts loadImage, and the crop
 * button stays disabled until a decoded bitmap reaches CropView. Each worker posts its result back
 * through mMainHandler, and the posted step does nothing once the fragment is no longer added.
 * CropView keeps the drawn image rectangle and the frame in view coordinates and maps the frame to
 * bitmap pixels only when cropping.
 */
package com.selmelia.app.ui.activity.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.selmelia.app.R;
import com.selmelia.app.utils.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops one image. It shows the image given to newInstance with a frame the user moves (drag
 * inside it) and resizes (drag a corner); the crop button saves the framed part as a JPEG file in
 * the cache directory and hands its file Uri to CropImageActivity.startResultActivity.
 */
public class CropImageFragment extends Fragment {
    /**
     * Log tag for load and save failures.
     */
    private static final String TAG = CropImageFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the source Uri.
     */
    private static final String ARG_URI = "uri";
    /**
     * Longest side the image is loaded at; larger images are sampled down.
     */
    private static final int MAX_SIDE = 2048;

    /**
     * Source image. It is null when no arguments were set; decode then returns null and the
     * load-failed toast is shown.
     */
    private Uri mSourceUri;
    private CropView mCropView;
    private Button mBtnCrop;
    /**
     * Worker threads post their results through this handler, so views are touched only on the
     * main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static CropImageFragment newInstance(Uri uri) {
        CropImageFragment fragment = new CropImageFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every view creation. The framework keeps fragment arguments when it recreates
        // the fragment.
        mSourceUri = getArguments() != null ? (Uri) getArguments().getParcelable(ARG_URI) : null;
        Context context = requireContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        // Clicks must not reach a fragment underneath (the previous image's).
        root.setClickable(true);

        mCropView = new CropView(context);
        root.addView(mCropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mBtnCrop = new Button(context);
        mBtnCrop.setText(R.string.ui_crop);
        // Disabled until loadImage has given CropView a bitmap, and again while a save runs.
        mBtnCrop.setEnabled(false);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 16 dp converted to pixels.
        buttonParams.bottomMargin = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.addView(mBtnCrop, buttonParams);
        mBtnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndSave();
            }
        });
        // Runs on every view creation, so a recreated view decodes the image again.
        loadImage();
        return root;
    }

    /**
     * Decodes the source image off the main thread, sampled down and turned upright.
     */
    private void loadImage() {
        // Application context, so the worker thread does not hold on to the activity while it
        // decodes.
        final Context context = requireContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(context, mSourceUri);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been removed while decoding. In that case its
                        // views are left alone.
                        if (!isAdded()) {
                            return;
                        }
                        if (bitmap == null) {
                            Toast.makeText(getContext(), R.string.ui_crop_load_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mCropView.setImage(bitmap);
                        mBtnCrop.setEnabled(true);
                    }
                });
            }
        }).start();
    }

    private void cropAndSave() {
        // Taken on the main thread, where touches change the frame, so the bitmap matches the
        // frame at the moment of the click.
        final Bitmap cropped = mCropView.getCroppedBitmap();
        if (cropped == null) {
            return;
        }
        // Blocks a second save while this one runs. It is enabled again only if saving fails.
        mBtnCrop.setEnabled(false);
        final ProgressDialogFragment progress = new ProgressDialogFragment();
        // The user cannot cancel this dialog, so it stays up until the posted result dismisses it.
        progress.show(getChildFragmentManager(), ProgressDialogFragment.TAG);
        // The millisecond timestamp keeps the names of successive crops apart.
        final File file = new File(requireContext().getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try (OutputStream out = new FileOutputStream(file)) {
                    // compress returns false when the bitmap cannot be written. An exception also
                    // leaves saved false, so both cases take the failure branch below.
                    saved = cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
                // Effectively final copy that the anonymous Runnable can capture.
                final boolean success = saved;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        // The result may arrive after the state has been saved, when a plain
                        // dismiss would throw.
                        progress.dismissAllowingStateLoss();
                        // The host must be a CropImageActivity. It receives both the original Uri
                        // and the file Uri of the crop.
                        if (success) {
                            ((CropImageActivity) requireActivity()).startResultActivity(mSourceUri, Uri.fromFile(file));
                        } else {
                            mBtnCrop.setEnabled(true);
                            Toast.makeText(getContext(), R.string.ui_crop_save_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the Uri three times: once for the size only, once for the sampled pixels and once for
     * the EXIF orientation. It returns null for a null Uri, for an image that cannot be decoded
     * and on any exception, which is logged.
     */
    private static Bitmap decode(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Fills only outWidth and outHeight; no pixels are allocated.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until the longest side fits MAX_SIDE, so it stays a power of
            // two. For a 5000 x 3000 image, 5000/1 and 5000/2 = 2500 are both over 2048 but 5000/4
            // = 1250 is not, so the image decodes at about 1250 x 750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            // Only the three rotation values set a rotation. Any other orientation value, such as
            // a flip, leaves 0.
            int degrees = 0;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    degrees = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    degrees = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degrees = 270;
                }
            } catch (Exception e) {
                // No readable EXIF data: the image stays as decoded.
            }
            if (degrees != 0) {
                Matrix rotate = new Matrix();
                rotate.postRotate(degrees);
                // Rotates with filtering. For 90 and 270 degrees the new bitmap has its width and
                // height swapped.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
            }
            return bitmap;
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Shows the image fitted into the view, darkens it outside the crop frame and lets the user
     * move and resize the frame.
     */
    private static class CropView extends View {
        /**
         * Pixels per dp. It sets the stroke width, handle radius, touch area and minimum frame
         * size.
         */
        private final float mDensity;
        private final Paint mImagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        /**
         * Translucent black laid over the image outside the frame.
         */
        private final Paint mShadePaint = new Paint();
        private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Image to show and crop. It is null until setImage, and drawing and touch handling do
         * nothing while it is null.
         */
        private Bitmap mBitmap;
        /**
         * Where the image is drawn, and the crop frame, both in view coordinates.
         */
        private final RectF mImageRect = new RectF();
        /**
         * drag keeps the frame inside mImageRect. layoutImage resets it to the middle 80%, so a
         * view resize drops the frame the user set.
         */
        private final RectF mFrame = new RectF();
        /**
         * What the current drag does: move the frame or move one corner (0 top left, 1 top right,
         * 2 bottom right, 3 bottom left); -1 nothing.
         */
        private static final int DRAG_MOVE = 4;
        /**
         * Set on ACTION_DOWN by hitTest and reset on up or cancel.
         */
        private int mDrag = -1;
        /**
         * Last touch point. Each MOVE applies only the motion since this point.
         */
        private float mLastX, mLastY;

        CropView(Context context) {
            super(context);
            mDensity = context.getResources().getDisplayMetrics().density;
            mShadePaint.setColor(0x99000000);
            mFramePaint.setColor(Color.WHITE);
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setStrokeWidth(2 * mDensity);
            mHandlePaint.setColor(Color.WHITE);
        }

        void setImage(Bitmap bitmap) {
            mBitmap = bitmap;
            // Lays the image out at once if the view already has its size; otherwise onSizeChanged
            // does it later.
            layoutImage();
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Covers the case where setImage came before the view had its size.
            layoutImage();
        }

        /**
         * Fits the image into the view (keeping its shape) and puts the frame over its middle 80%.
         */
        private void layoutImage() {
            // Without a bitmap or a size there is nothing to fit yet. The later call from setImage
            // or onSizeChanged does the work.
            if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // Example: a 1080 x 1920 view and a 2000 x 1500 image give scale min(0.54, 1.28) =
            // 0.54. The image is drawn 1080 x 810 with its top at (1920 - 810) / 2 = 555.
            float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
            float w = mBitmap.getWidth() * scale;
            float h = mBitmap.getHeight() * scale;
            float left = (getWidth() - w) / 2f;
            float top = (getHeight() - h) / 2f;
            mImageRect.set(left, top, left + w, top + h);
            mFrame.set(mImageRect);
            // Takes 10% off each side. In the example the frame spans 108..972 across and
            // 636..1284 down.
            mFrame.inset(w * 0.1f, h * 0.1f);
        }

        /**
         * The part of the image inside the frame, at the image's own resolution.
         */
        Bitmap getCroppedBitmap() {
            if (mBitmap == null || mImageRect.width() == 0) {
                return null;
            }
            // One factor serves both axes because mImageRect keeps the bitmap's shape. In the
            // layout example it is 2000 / 1080, and the initial frame maps to x 200, y 150 and
            // 1600 x 1200 pixels.
            float scale = mBitmap.getWidth() / mImageRect.width();
            int x = Math.max(0, Math.round((mFrame.left - mImageRect.left) * scale));
            int y = Math.max(0, Math.round((mFrame.top - mImageRect.top) * scale));
            // min keeps rounding from reaching past the bitmap's right or bottom edge, which
            // createBitmap would reject.
            int w = Math.min(mBitmap.getWidth() - x, Math.round(mFrame.width() * scale));
            int h = Math.min(mBitmap.getHeight() - y, Math.round(mFrame.height() * scale));
            if (w <= 0 || h <= 0) {
                return null;
            }
            return Bitmap.createBitmap(mBitmap, x, y, w, h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mBitmap == null) {
                return;
            }
            // A null source rectangle draws the whole bitmap scaled into mImageRect.
            canvas.drawBitmap(mBitmap, null, mImageRect, mImagePaint);
            // Shades in four bands: full width above and below the frame, then left and right of
            // it between the frame's top and bottom. No area is darkened twice.
            canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mFrame.top, mShadePaint);
            canvas.drawRect(mImageRect.left, mFrame.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
            canvas.drawRect(mImageRect.left, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
            canvas.drawRect(mFrame.right, mFrame.top, mImageRect.right, mFrame.bottom, mShadePaint);
            canvas.drawRect(mFrame, mFramePaint);
            float radius = 6 * mDensity;
            canvas.drawCircle(mFrame.left, mFrame.top, radius, mHandlePaint);
            canvas.drawCircle(mFrame.right, mFrame.top, radius, mHandlePaint);
            canvas.drawCircle(mFrame.right, mFrame.bottom, radius, mHandlePaint);
            canvas.drawCircle(mFrame.left, mFrame.bottom, radius, mHandlePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mBitmap == null) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDrag = hitTest(x, y);
                    mLastX = x;
                    mLastY = y;
                    // Returning true only on a hit claims the gesture, so later MOVE and UP events
                    // come here. A miss leaves the touch to other views.
                    return mDrag != -1;
                case MotionEvent.ACTION_MOVE:
                    if (mDrag == -1) {
                        return false;
                    }
                    drag(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDrag = -1;
                    return true;
                default:
                    return false;
            }
        }

        private int hitTest(float x, float y) {
            // Each corner's touch area is a square reaching 24 dp from the corner in each
            // direction.
            float touch = 24 * mDensity;
            float[][] corners = {{mFrame.left, mFrame.top}, {mFrame.right, mFrame.top},
                    {mFrame.right, mFrame.bottom}, {mFrame.left, mFrame.bottom}};
            // Corners are tried first, in order 0 to 3, so a touch near a corner resizes rather
            // than moves. At the 48 dp minimum size the frame's centre is 24 dp from every corner,
            // so a touch there picks corner 0.
            for (int i = 0; i < corners.length; i++) {
                if (Math.abs(x - corners[i][0]) <= touch && Math.abs(y - corners[i][1]) <= touch) {
                    return i;
                }
            }
            // A touch inside the frame but away from the corners moves the frame; a touch outside
            // it does nothing.
            return mFrame.contains(x, y) ? DRAG_MOVE : -1;
        }

        /**
         * Moves the frame or the dragged corner, keeping the frame on the image and at least 48 dp
         * on each side.
         */
        private void drag(float dx, float dy) {
            // Minimum frame side. It shrinks to the image's shorter side when the image is drawn
            // smaller than 48 dp.
            float min = Math.min(48 * mDensity, Math.min(mImageRect.width(), mImageRect.height()));
            if (mDrag == DRAG_MOVE) {
                // Clamps the move so that no edge leaves the image. With the image at 0..1080
                // across and the frame at 30..1000, dx is held to -30..80.
                dx = Math.max(mImageRect.left - mFrame.left, Math.min(mImageRect.right - mFrame.right, dx));
                dy = Math.max(mImageRect.top - mFrame.top, Math.min(mImageRect.bottom - mFrame.bottom, dy));
                mFrame.offset(dx, dy);
                return;
            }
            // Corners 0 and 3 move the left edge and corners 1 and 2 the right; corners 0 and 1
            // move the top and corners 2 and 3 the bottom.
            if (mDrag == 0 || mDrag == 3) {
                // The new left edge stays at or right of the image's left edge and at least min
                // left of the frame's right edge. The other three edges are clamped the same way.
                mFrame.left = Math.max(mImageRect.left, Math.min(mFrame.right - min, mFrame.left + dx));
            } else {
                mFrame.right = Math.min(mImageRect.right, Math.max(mFrame.left + min, mFrame.right + dx));
            }
            if (mDrag == 0 || mDrag == 1) {
                mFrame.top = Math.max(mImageRect.top, Math.min(mFrame.bottom - min, mFrame.top + dy));
            } else {
                mFrame.bottom = Math.min(mImageRect.bottom, Math.max(mFrame.top + min, mFrame.bottom + dy));
            }
        }
    }
}
