package com.evvilor.common.utils;

import U0.g_2;

import a1.h;
import a1.i;
import a1.j_2;
import a1.o_2;
import a1.z_2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.n_2;
import com.evvilor.common.LogUtil;
import com.evvilor.common.ResourceIds;

import j1.a_2;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import k1.e_2;

import l1.c_2;

import m1.d_2;

import n1.f_2;
import n1.m_2;

public class GlideHelper {

    /**
     * 恢复图片加载请求
     */
    public static void resumeRequest(Context context) {
        b_2.c(context).c(context).e();
    }

    public static void clearAll() {
        LogUtil.d("Glide", "clear cache all");
        // From the main thread, disk clearing moves to a new thread, so this method can return
        // before the disk cache is empty.
        clearImageDiskCache(App.getApplication());
        clearImageMemoryCache(App.getApplication());
    }

    /**
     * 清理磁盘缓存
     */
    public static void clearImageDiskCache(final Context context) {
        try {
            // Disk clearing is refused on the main thread, so a main-thread call hands the work to
            // a new thread; other threads clear inline.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        b_2 glide = b_2.b(context);
                        char[] chars = m_2.a;
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            throw new IllegalArgumentException("You must call this method on a background thread");
                        } else {
                            glide.a.f.b().clear();
                        }
                    }
                }).start();
            } else {
                b_2 glide = b_2.b(context);
                char[] chars = m_2.a;
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    throw new IllegalArgumentException("You must call this method on a background thread");
                } else {
                    glide.a.f.b().clear();
                }
            }
        } catch (Exception e) {
            // Only exceptions raised on the calling thread reach this block; the started thread's
            // exceptions do not.
            e.printStackTrace();
        }
    }

    /**
     * 清理内存缓存
     */
    public static void clearImageMemoryCache(Context context) {
        try {
            // Memory is cleared only on the main thread; called from any other thread, this method
            // does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                b_2 glide = b_2.b(context);
                m_2.a();
                glide.c.e(0L);
                glide.b.clearMemory();
                g_2 pool = glide.f;
                // The pool is changed while holding its own lock.
                synchronized (pool) {
                    pool.b(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void load(Activity context, String url, int placeholderImage, ImageView imageView, Size size) {
        // An empty url or the literal string "NaN" loads nothing and leaves the view as it is.
        if (!TextUtils.isEmpty(url) && !TextUtils.equals("NaN", url)) {
            // A null or destroyed activity starts no request.
            if (context != null && !context.isDestroyed()) {
                // size must be non-null; its width and height are passed on as the requested size.
                a_2 request = (l_2) ((l_2) ((l_2) b_2.c(context).b(context).c(url).h(size.getWidth(), size.getHeight())).e(placeholderImage)).d(T0.m_2.b);
                ((l_2) request.m(e1.g_2.b, Boolean.TRUE)).x(imageView);
            }
        }
    }

    public static void load(Activity context, String url, int placeholderImage, ImageView imageView) {
        if (!TextUtils.isEmpty(url) && !TextUtils.equals("NaN", url)) {
            if (context != null && !context.isDestroyed()) {
                // Without a size argument, 1080 by 1920 is requested.
                a_2 request = (l_2) ((l_2) ((l_2) b_2.c(context).b(context).c(url).h(1080, 1920)).e(placeholderImage)).d(T0.m_2.b);
                ((l_2) request.m(e1.g_2.b, Boolean.TRUE)).x(imageView);
            }
        }
    }

    /**
     * The loaded bitmap becomes the view's background, not its image.
     */
    public static void loadFull(Activity context, String url, int placeholderImage, final ImageView imageView) {
        if (!TextUtils.isEmpty(url) && !TextUtils.equals("NaN", url)) {
            if (context != null && !context.isDestroyed()) {
                l_2 request = ((l_2) ((l_2) ((l_2) b_2.c(context).b(context).a(Bitmap.class).a(n_2.k).h(1080, 1920)).e(placeholderImage)).d(T0.m_2.b)).z(url);
                request.y(new e_2<Bitmap>() {
                    public void onResourceReady(Bitmap resource, c_2<? super Bitmap> transition) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                        imageView.setBackground(drawable);
                    }
                }, null, request, f_2.a);
            }
        }
    }

    /**
     * A null context or view loads nothing; the url is passed on unchecked.
     */
    public static void showImage(Context context, String url, ImageView imageView) {
        if (context != null && imageView != null) {
            showImage(context, url, imageView, com.evvilor.common.ResourceIds.drawable.ic_pic_default_loading);
        }
    }

    public static void showImage(Context context, String url, ImageView imageView, int defaultImage) {
        if (context != null && imageView != null) {
            ((l_2) ((l_2) ((l_2) b_2.c(context).c(context).c(url).d(T0.m_2.b)).i(defaultImage)).e(defaultImage)).x(imageView);
        }
    }

    public static void showImage(Context context, int resourceId, ImageView imageView) {
        if (context != null && imageView != null) {
            showImage(context, resourceId, imageView, ResourceIds.drawable.ic_pic_default_loading);
        }
    }

    /**
     * Resource images are keyed by app version and night mode. A cached drawable is therefore not
     * reused after an app update or a switch between night and day.
     */
    public static void showImage(Context context, int resourceId, ImageView imageView, int placeholderImage) {

        if (context != null && imageView != null) {
            n_2 requestManager = b_2.c(context).c(context);
            l_2 drawableRequest = requestManager.a(Drawable.class);
            l_2 request = drawableRequest.z(resourceId);
            // 按应用版本和夜间模式生成缓存签名
            Context requestContext = drawableRequest.r;
            String packageName = requestContext.getPackageName();
            ConcurrentHashMap versionKeys = m1.b_2.a;
            R0.f_2 versionKey = (R0.f_2) versionKeys.get(packageName);
            if (versionKey == null) {
                PackageInfo packageInfo;
                try {
                    packageInfo = requestContext.getPackageManager().getPackageInfo(requestContext.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("AppVersionSignature", "Cannot resolve info for" + requestContext.getPackageName(), e);
                    packageInfo = null;
                }
                // If the package info cannot be read, a random UUID is used instead, and it
                // differs in each process.
                String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
                d_2 newKey = new d_2(version);
                // putIfAbsent keeps one key per package when threads race; a thread that loses the
                // race uses the key already stored.
                versionKey = (R0.f_2) versionKeys.putIfAbsent(packageName, newKey);
                if (versionKey == null) {
                    versionKey = newKey;
                }
            }
            // 0x30 is the night-mode mask of uiMode, so night, not-night and undefined each give a
            // different signature.
            int nightMode = requestContext.getResources().getConfiguration().uiMode & 0x30;
            m1.a_2 signature = new m1.a_2(nightMode, versionKey);
            ((l_2) ((l_2) request.a((j1.h) new j1.h().n(signature)).i(placeholderImage)).e(ResourceIds.drawable.ic_pic_default_erro)).x(imageView);
        }
    }

    /**
     * show circle head image
     *
     */
    public static void showImageCircle(Context context, String url, ImageView imageView) {
        if (context != null && imageView != null) {
            ((l_2) ((l_2) ((l_2) ((l_2) b_2.c(context).c(context).c(url).d(T0.m_2.b)).i(ResourceIds.drawable.ic_pic_default_loading)).e(ResourceIds.drawable.ic_pic_default_erro)).p(new j_2(), true)).x(imageView);
        }

    }

    /**
     * show circle head image
     */
    public static void showImageCircleRound(Context context, String url, ImageView imageView, int round) {
        // Here round is the placeholder drawable id, not a radius; on error the default avatar is
        // shown.
        if (context != null && imageView != null) {
            ((l_2) ((l_2) ((l_2) ((l_2) b_2.c(context).c(context).c(url).d(T0.m_2.b)).i(round)).e(ResourceIds.drawable.default_avatar)).p(new j_2(), true)).x(imageView);
        }
    }

    public static void showImageCircleRound(Context context, String url, ImageView imageView, int round, j1.g_2 multi) {
        if (context != null && imageView != null) {
            // A null multi falls back to the overload without it. Besides multi, the branches also
            // pass different strategy values (T0.m_2.c instead of T0.m_2.b).
            if (multi == null) {
                showImageCircleRound(context, url, imageView, round);
            } else {
                ((l_2) ((l_2) ((l_2) ((l_2) b_2.c(context).c(context).c(url).d(T0.m_2.c)).t(multi).i(round)).e(ResourceIds.drawable.default_avatar)).p(new j_2(), true)).x(imageView);
            }
        }
    }


    public static void showImageRoundRadius(Context context, String url, ImageView imageView, final int roundSize) {
        if (context != null && imageView != null) {
            z_2 transformation = new z_2();
            R0.g_2 combined = new R0.g_2(new h(), transformation);
            // The requested size is fixed at 400 by 400.
            a_2 request = (l_2) ((l_2) ((l_2) b_2.c(context).c(context).c(url).h(400, 400)).d(T0.m_2.e)).i(ResourceIds.drawable.ic_pic_default_loading);
            ((l_2) ((l_2) ((l_2) request.k(o_2.c, new i(), true)).e(ResourceIds.drawable.ic_pic_default_erro)).p(combined, true)).x(imageView);
        }
    }


    public static void showQrCodeImage(Context context, String userId, ImageView imageView) {
        if (context != null && imageView != null) {
            n_2 requestManager = b_2.c(context).c(context);
            // The QR bytes are built on the calling thread before any request starts.
            byte[] qrCodeBytes = ImageUtils.INSTANCE.getQrCodeBitmapBytes(userId);
            l_2 request = requestManager.a(Drawable.class).z(qrCodeBytes);
            // 未设置时补充默认的缓存策略与请求选项
            if (!a_2.f(request.a, 4)) {
                T0.m_2 strategy = T0.m_2.c;
                request = request.a((j1.h) new j1.h().d(strategy));
            }
            if (!a_2.f(request.a, 256)) {
                // The shared options object is built once, kept in a static field, and reused by
                // every later call.
                if (j1.h.r == null) {
                    j1.h options = (j1.h) new j1.h().o(true);
                    // Locking an options object that is already locked is refused.
                    if (options.n && !options.o) {
                        throw new IllegalStateException("You cannot auto lock an already locked options object, try clone() first");
                    }
                    options.o = true;
                    options.n = true;
                    j1.h.r = options;
                }
                request = request.a(j1.h.r);
            }
            request.x(imageView);
        }
    }



}
