package scanner;

import android.graphics.Bitmap;
import android.util.Log;

import com.uuzuche.lib_zxing.activity.CaptureActivity;

/**
 * Reports decode outcomes to the capture activity; mode 0 also logs each outcome.
 */
public final class ScanResultHandler implements ScanCallback {
    public final int mode;
    public final CaptureActivity activity;

    public ScanResultHandler(CaptureActivity anActivity, int mode) {
        this.mode = mode;
        this.activity = anActivity;
    }

    @Override
    public final void onAnalyzeSuccess(Bitmap mBitmap, String result) {
        switch (this.mode) {
            case 0: {
                Log.d("CaptureActivity", "onAnalyzeSuccess:" + mBitmap + ";result:" + result);
                CaptureActivity.e(this.activity, 1, result);
                return;
            }
            default: {
                CaptureActivity.e(this.activity, 1, result);
                return;
            }
        }
    }

    @Override
    public final void onAnalyzeFailed() {
        switch (this.mode) {
            case 0: {
                Log.d("CaptureActivity", "onAnalyzeFailed");
                // Only mode 0 reports failure with code 2; every other mode reports it with code
                // 1, the same code as success, always with an empty result.
                CaptureActivity.e(this.activity, 2, "");
                return;
            }
            default: {
                CaptureActivity.e(this.activity, 1, "");
                return;
            }
        }
    }


}
