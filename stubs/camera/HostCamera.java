/*
 * Stand-in for the camera device: the host has no camera, so the frames an ImageAnalysis analyzer
 * receives are the images the host supplies. `attach` is called with each analyzer the app sets
 * (by the host's hook on ImageAnalysis.setAnalyzer); `frame` hands a bitmap to the analyzer set
 * last, on the executor it was set with, as an RGBA ImageProxy.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import java.util.concurrent.Executor;

public final class HostCamera {
    private static ImageAnalysis.Analyzer analyzer;
    private static Executor executor;

    private HostCamera() {
    }

    public static synchronized void attach(Executor executor, ImageAnalysis.Analyzer analyzer) {
        HostCamera.executor = executor;
        HostCamera.analyzer = analyzer;
    }

    public static synchronized void detach() {
        analyzer = null;
        executor = null;
    }

    /** Returns false when no analyzer is set (no scan screen is previewing). */
    public static synchronized boolean frame(Bitmap bitmap) {
        if (analyzer == null) return false;
        ImageAnalysis.Analyzer target = analyzer;
        executor.execute(() -> target.analyze(new Frame(bitmap)));
        return true;
    }

    /** One frame: an RGBA image whose pixels are the bitmap's. */
    static final class Frame implements ImageProxy {
        private final Bitmap bitmap;
        private Rect crop;
        private final long timestamp = System.nanoTime();

        Frame(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.crop = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override public void close() {}
        @Override public Rect getCropRect() { return crop; }
        @Override public void setCropRect(Rect rect) { crop = rect != null ? rect : new Rect(0, 0, getWidth(), getHeight()); }
        @Override public int getFormat() { return android.graphics.PixelFormat.RGBA_8888; }
        @Override public int getHeight() { return bitmap.getHeight(); }
        @Override public int getWidth() { return bitmap.getWidth(); }
        @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[0]; }
        @Override public Image getImage() { return null; }
        @Override public Bitmap toBitmap() { return bitmap; }

        @Override
        public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
                @Override public long getTimestamp() { return timestamp; }
                @Override public int getRotationDegrees() { return 0; }
                @Override public void populateExifData(ExifData.Builder exifBuilder) {}
            };
        }
    }
}
