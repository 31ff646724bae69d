package scanner;

import android.view.View;

import com.uuzuche.lib_zxing.activity.CaptureActivity;

public final class FinishClickListener implements View.OnClickListener {
    public final CaptureActivity activity;

    public FinishClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishes the capture activity outright; the clicked view is ignored.
        this.activity.finish();
    }
}
