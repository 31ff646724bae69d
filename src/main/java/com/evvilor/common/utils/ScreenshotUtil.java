package com.evvilor.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.evvilor.common.LogUtil;
import com.evvilor.common.R;
import com.evvilor.common.ToastUtil;

import java.io.OutputStream;

/**
 * Saves images into the phone's gallery (Pictures), as PNG files named by the time of saving.
 */
public class ScreenshotUtil {
    private static final String TAG = "ScreenshotUtil";

    /**
     * Draws the view as it is laid out now and saves that picture, with a toast saying whether it
     * was saved.
     */
    public static boolean saveScreenshotFromView(View view, Context context) {
        if (view == null || context == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        boolean saved = saveImageToGallery(bitmap, context);
        ToastUtil.show(context, context.getString(saved ? R.string.screenshot_saved : R.string.screenshot_save_failed), 2000);
        return saved;
    }

    /**
     * Adds bitmap to the gallery; false when it could not be written.
     */
    public static boolean saveImageToGallery(Bitmap bitmap, Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogUtil.e(TAG, "save image failed: " + e.getMessage());
            context.getContentResolver().delete(uri, null, null);
            return false;
        }
    }
}
