package scanner;

import android.hardware.Camera;
import android.view.View;

import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.List;

import cameracontrol.CameraManager;

public final class FlashToggleListener implements View.OnClickListener {
    public final CaptureActivity activity;

    public FlashToggleListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activated flag is the only record of torch state, and it is flipped before the
        // camera is touched, even when no camera is open.
        boolean wasOn = this.activity.b.isActivated();
        this.activity.b.setActivated(!wasOn);

        if (!wasOn) {
            Camera cam = CameraManager.instance.camera;

            if (cam != null) {
                Camera.Parameters params = cam.getParameters();
                List<String> modes = params.getSupportedFlashModes();

                // Torch is set only where the camera lists it; otherwise the flag still flips
                // while the flash mode stays unchanged.
                boolean canTorch = modes != null
                        && !modes.isEmpty()
                        && modes.contains("torch");

                if (canTorch) {
                    params.setFlashMode("torch");
                    cam.setParameters(params);
                }
            }
        } else {
            Camera cam = CameraManager.instance.camera;
            if (cam != null) {
                try {
                    Camera.Parameters params = cam.getParameters();
                    params.setFlashMode("off");
                    cam.setParameters(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
