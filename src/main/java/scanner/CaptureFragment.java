package scanner;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.uuzuche.lib_zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import cameracontrol.AutoFocusCallback;
import cameracontrol.CameraManager;
import cameracontrol.CameraMethodInvoker;
import cameracontrol.PreviewCallback;
import decoding.CaptureThreadHandler;
import decoding.DecodeThread;
import report.Reporter;
import timer.InactivityTimer;

/**
 * Hosts the scan preview. The camera is opened once the preview surface exists and released in
 * onPause; the beep player and inactivity timer live alongside it.
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback {


    private static final String TAG = "TAG";
    public CaptureThreadHandler captureHandler;
    public ViewfinderView viewfinder;
    public boolean hasSurface;
    public InactivityTimer inactivityTimer;
    public MediaPlayer beepPlayer;
    public boolean playBeep;
    public Reporter errorLogger;

    public SurfaceHolder surfaceHolder;
    public Camera camera;
    public ScanResultHandler resultCallback;
    public final BeepCompletionListener beepCompletion = new BeepCompletionListener();

    /**
     * On failure nothing else is set up, and the error is logged only when an error logger is set.
     * The capture handler is created once and then reused.
     */
    public final void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.instance.openDriver(surfaceHolder);
            camera = CameraManager.instance.camera;
        } catch (Exception e) {
            if (errorLogger != null) {
                Log.e(TAG, "callBack: ", e);
            }
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureThreadHandler(this, viewfinder);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Application application = getActivity().getApplication();
        // A process-wide singleton created on first use with the application, so it outlives this
        // fragment.
        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(application);
        }
        hasSurface = false;
        inactivityTimer = new InactivityTimer(getActivity());
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        InactivityTimer timer = inactivityTimer;
        // The pending task is cancelled before shutdown, so it cannot still run after the fragment
        // is destroyed.
        Future pending = (ScheduledFuture) timer.pendingFuture;
        if (pending != null) {
            pending.cancel(true);
            timer.pendingFuture = null;
        }
        ((ScheduledExecutorService) timer.executor).shutdown();
    }

    @Override
    public final void onPause() {
        super.onPause();
        CaptureThreadHandler handler = captureHandler;
        if (handler != null) {
            handler.state = 3;
            CameraManager manager = CameraManager.instance;
            Camera previewCamera = manager.camera;
            if (previewCamera != null && manager.previewing) {
                if (!manager.oneShotCallback) {
                    previewCamera.setPreviewCallback(null);
                }
                manager.camera.stopPreview();
                // Detaching the handlers and zeroing the message ids stops these callbacks from
                // holding the old capture handler.
                PreviewCallback previewCallback = manager.previewCallback;
                previewCallback.handler = null;
                previewCallback.message = 0;
                AutoFocusCallback autoFocusCallback = manager.autoFocusCallback;
                autoFocusCallback.handler = null;
                autoFocusCallback.message = 0;
                manager.previewing = false;
            }
            // Stop the decode thread and wait for it to finish.
            DecodeThread decodeThread = handler.decodeThread;
            try {
                // Waits until the decode thread has created its handler; posting before that would
                // target null.
                decodeThread.handlerInitLatch.await();
            } catch (InterruptedException ignored) {
            }
            // join() blocks this thread until the decode thread exits; interruptions are ignored.
            Message.obtain(decodeThread.handler, 2131231195).sendToTarget();
            try {
                decodeThread.join();
            } catch (InterruptedException ignored) {
            }
            // Drops messages with these two ids still queued on the handler, so nothing is
            // delivered after the pause.
            handler.removeMessages(2131230894);
            handler.removeMessages(2131230893);
            // Cleared so initCamera creates a new handler on the next resume.
            captureHandler = null;
        }
        CameraManager manager = CameraManager.instance;
        if (manager.camera != null) {
            // The reflective call runs only when its receiver was resolved, and it always runs
            // before the camera is released.
            Object receiver = CameraMethodInvoker.receiver;
            if (receiver != null) {
                Object[] args = {Boolean.FALSE};
                CameraMethodInvoker.invoke(CameraMethodInvoker.method, receiver, args);
            }
            manager.camera.release();
            // Nulled so a second pause does not release the camera again.
            manager.camera = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (hasSurface) {
        	//activity运行时再次触发
            // Activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
        	// 首次进入扫描页面
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
        // Beeps are turned off in silent and vibrate modes; this is rechecked on every resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
    }

    private void initBeepSound() {
        // The player is built once and kept across resumes; it is not built at all while beeps are
        // off.
        if (playBeep && beepPlayer == null) {
            Activity activity = getActivity();
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletion);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    2131755008);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor can be closed as soon as setDataSource returns.
                file.close();
                beepPlayer.setVolume(0.10f, 0.10f);
                beepPlayer.prepare();
            } catch (IOException e) {
                // On failure the field is left null, so the next resume tries again.
                beepPlayer = null;
            }
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged: " + width + "x" + height);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Guarded so a repeated surfaceCreated does not open the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }


    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next resume waits for a new surface instead of reusing this one.
        hasSurface = false;
        // Only stops the preview; the camera itself is released in onPause.
        if (camera != null) {
            CameraManager manager = CameraManager.instance;
            if (manager.previewing) {
                if (!manager.oneShotCallback) {
                    camera.setPreviewCallback(null);
                }
                camera.stopPreview();
                CameraManager current = CameraManager.instance;
                PreviewCallback previewCallback = current.previewCallback;
                previewCallback.handler = null;
                previewCallback.message = 0;
                AutoFocusCallback autoFocusCallback = current.autoFocusCallback;
                autoFocusCallback.handler = null;
                autoFocusCallback.message = 0;
                current.previewing = false;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A layout_id argument other than -1 replaces the default layout.
            int layoutId = bundle.getInt("layout_id");
            if (layoutId != -1) {
                view = inflater.inflate(layoutId, null);
            }
        }
        // Without arguments, or with -1, the default layout is used.
        if (view == null) {
            view = inflater.inflate(2131427386, null);
        }
        // Any layout used must contain both views looked up here; onResume needs the surface
        // holder.
        viewfinder = view.findViewById(2131231422);
        SurfaceView  surfaceView = view.findViewById(2131231190);
        surfaceHolder = surfaceView.getHolder();
        return view;
    }

}
