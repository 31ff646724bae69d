/*
 * Reports a scan analysis outcome: failure, or success with a bitmap and result text.
 */
package scanner;

import android.graphics.Bitmap;

public interface ScanCallback {
    void onAnalyzeFailed();

    void onAnalyzeSuccess(Bitmap bitmap, String result);
}
