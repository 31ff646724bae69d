/*
 * Static wrappers around Glide that load URLs, drawable resources and a generated QR code into
 * ImageViews, and that clear Glide's caches. Each loader returns without starting a request when
 * its inputs are unusable. The Activity overloads skip empty or "NaN" URLs and null or destroyed
 * activities. The Context overloads skip a null context or view. Requests go through the request
 * manager that Glide.with returns for the given context, so they follow that context's lifecycle.
 * Disk cache clearing runs off the main thread, and memory clearing runs only on it.
 */
package com.evvilor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Size;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evvilor.common.LogUtil;
import com.evvilor.common.ResourceIds;


public class GlideHelper {

    /**
     * 恢复图片加载请求
     */
    public static void resumeRequest(Context context) {
        // Restarts any requests that were paused on the request manager for this context.
        Glide.with(context).resumeRequests();
    }

    /**
     * Clears both caches through the application context rather than a caller's context; when
     * called on the main thread, the disk clear may still be running after this returns.
     */
    public static void clearAll() {
        LogUtil.d("Glide", "clear cache all");
        clearImageDiskCache(App.getApplication());
        clearImageMemoryCache(App.getApplication());
    }

    /**
     * 清理磁盘缓存
     */
    public static void clearImageDiskCache(final Context context) {
        try {
            // Glide refuses to clear the disk cache on the main thread, so the work moves to a new
            // thread there, and nothing waits for that thread to finish.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            // Only failures on the calling thread reach this handler; an exception inside the
            // started thread is outside this try.
            e.printStackTrace();
        }
    }

    /**
     * 清理内存缓存
     */
    public static void clearImageMemoryCache(Context context) {
        try {
            // Glide requires clearMemory on the main thread, so from any other thread this method
            // does nothing, and it does not post the work either.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * size gives the decode target in pixels and must be non-null. The error drawable shows if the
     * load fails, but no placeholder is set for the time while it loads.
     */
    public static void load(Activity context, String url, int placeholderImage, ImageView imageView, Size size) {
        // The string "NaN" is rejected like an empty URL, and in either case the view keeps
        // whatever it showed before.
        if (!TextUtils.isEmpty(url) && !TextUtils.equals("NaN", url)) {
            // The isDestroyed check keeps Glide.with from throwing for a destroyed Activity.
            if (context != null && !context.isDestroyed()) {
                Glide.with(context).load(url).override(size.getWidth(), size.getHeight()).error(placeholderImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);
            }
        }
    }

    public static void load(Activity context, String url, int placeholderImage, ImageView imageView) {
        if (!TextUtils.isEmpty(url) && !TextUtils.equals("NaN", url)) {
            if (context != null && !context.isDestroyed()) {
                // Same as the Size overload, but the image is decoded for a fixed 1080x1920 target
                // instead of the view's measured size.
                Glide.with(context).load(url).override(1080, 1920).error(placeholderImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);
            }
        }
    }

    public static void loadFull(Activity context, String url, int placeholderImage, final ImageView imageView) {
        if (!TextUtils.isEmpty(url) && !TextUtils.equals("NaN", url)) {
            if (context != null && !context.isDestroyed()) {
                // The Bitmap goes into a custom target and becomes the view's background rather
                // than its image source, so the ImageView scale type does not apply and the
                // drawable fills the view bounds.
                Glide.with(context).asBitmap().override(1080, 1920).error(placeholderImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).load(url).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The activity's resources give the drawable the display density.
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                        imageView.setBackground(drawable);
                    }

                    // Nothing is undone when the request is cleared, so the last background stays
                    // on the view.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        }
    }

    public static void showImage(Context context, String url, ImageView imageView) {
        if (context != null && imageView != null) {
            // Delegates with the default loading drawable, which serves as both placeholder and
            // error image.
            showImage(context, url, imageView, com.evvilor.common.ResourceIds.drawable.ic_pic_default_loading);
        }
    }

    public static void showImage(Context context, String url, ImageView imageView, int defaultImage) {
        if (context != null && imageView != null) {
            // The URL is not checked for empty or "NaN" here, unlike in load; a null URL fails the
            // request, and the error drawable shows.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultImage).error(defaultImage).into(imageView);
        }
    }

    public static void showImage(Context context, int resourceId, ImageView imageView) {
        if (context != null && imageView != null) {
            showImage(context, resourceId, imageView, ResourceIds.drawable.ic_pic_default_loading);
        }
    }

    public static void showImage(Context context, int resourceId, ImageView imageView, int placeholderImage) {

        // Here placeholderImage is only the loading image; a failure always shows the fixed error
        // drawable.
        if (context != null && imageView != null) {
            // Glide's load(Integer) signs the request with the app version and night mode.
            Glide.with(context).load(resourceId).placeholder(placeholderImage).error(ResourceIds.drawable.ic_pic_default_erro).into(imageView);
        }
    }

    /**
     * show circle head image
     *
     */
    public static void showImageCircle(Context context, String url, ImageView imageView) {
        if (context != null && imageView != null) {
            // The loading and error drawables are fixed, and circleCrop applies only to the loaded
            // image, not to them.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(ResourceIds.drawable.ic_pic_default_loading)
                    .error(ResourceIds.drawable.ic_pic_default_erro).circleCrop().into(imageView);
        }

    }

    /**
     * show circle head image
     */
    public static void showImageCircleRound(Context context, String url, ImageView imageView, int placeholderImage) {
        // Here placeholderImage is the placeholder drawable id, not a radius; on error the default avatar is
        // shown.
        if (context != null && imageView != null) {
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeholderImage)
                    .error(ResourceIds.drawable.default_avatar).circleCrop().into(imageView);
        }
    }

    public static void showImageCircleRound(Context context, String url, ImageView imageView, int placeholderImage, RequestListener<Drawable> listener) {
        if (context != null && imageView != null) {
            // A null listener falls back to the overload without it. Besides listener, the branches also
            // pass different strategy values (NONE instead of ALL).
            if (listener == null) {
                showImageCircleRound(context, url, imageView, placeholderImage);
            } else {
                // NONE neither reads nor writes the disk cache, so each call with a listener
                // fetches again. The listener is told of success or failure before the target and
                // can keep the target from updating by returning true.
                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).listener(listener).placeholder(placeholderImage)
                        .error(ResourceIds.drawable.default_avatar).circleCrop().into(imageView);
            }
        }
    }


    public static void showImageRoundRadius(Context context, String url, ImageView imageView, final int roundSize) {
        if (context != null && imageView != null) {
            // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped
            // image. roundSize is the radius in pixels, e.g. 20 on the 400x400 result gives 20px
            // corners.
            MultiTransformation<Bitmap> combined = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(roundSize));
            // RESOURCE caches only the transformed 400x400 result on disk, not the original
            // download.
            Glide.with(context).load(url).override(400, 400).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(ResourceIds.drawable.ic_pic_default_loading)
                    .centerInside().error(ResourceIds.drawable.ic_pic_default_erro).transform(combined).into(imageView);
        }
    }


    public static void showQrCodeImage(Context context, String userId, ImageView imageView) {
        if (context != null && imageView != null) {
            // The QR bytes are produced on the calling thread before Glide starts the request.
            byte[] qrCodeBytes = ImageUtils.INSTANCE.getQrCodeBitmapBytes(userId);
            // load(byte[]) neither caches on disk nor in memory unless told otherwise.
            Glide.with(context).load(qrCodeBytes).into(imageView);
        }
    }



}
