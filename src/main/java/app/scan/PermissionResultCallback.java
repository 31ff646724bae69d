package app.scan;

import android.content.Intent;

import androidx.camera.lifecycle.d_2;
import androidx.camera.view.PreviewView;

import app.camera.CameraInitContext;
import app.concurrent.CompletionFuture;
import app.content.ContextExecutors;
import app.executor.TaskExecutor;
import app.function.FunctionAdapter;
import app.future.ChainedFuture;
import app.future.FutureFunction;
import app.future.FutureTransforms;
import app.permission.callback.PermissionCallback;
import app.resolver.ProviderInitResolver;
import app.tasks.DispatchRunnable;
import app.util.FutureUtils;
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * type 0 handles the camera request and any other value handles the album request.
 */
public final class PermissionResultCallback implements PermissionCallback {
    public final ScanCodeActivity activity;
    public final int type;

    public PermissionResultCallback(ScanCodeActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onResult(List granted, List denied) {
        ScanCodeActivity activity;
        int delay;

        switch (type) {
            case 0: // 相机权限用
                activity = this.activity;
                // Any denied permission closes the scanner. The preview starts only when nothing
                // was denied.
                if (!((ArrayList) denied).isEmpty()) {
                    activity.finish();
                } else {
                    // 打开预览
                    activity = this.activity;
                    delay = ScanCodeActivity.delay;

                    // 设置预览视图
                    activity.previewView = (PreviewView) activity.findViewById(2131231189);

                    d_2 provider = d_2.e;
                    Object lock = provider.a;
                    CompletionFuture future;

                    // The future is built once under the provider's lock and stored in provider.b,
                    // so later grants reuse it instead of building another.
                    synchronized (lock) {
                        future = provider.b;
                        if (future == null) {
                            CameraInitContext activityRef = new CameraInitContext(activity);
                            future = FutureUtils.getFuture(new ProviderInitResolver(provider, 3, activityRef));
                            provider.b = future;
                        }
                    }
                    // The transform runs on the default executor. The follow-up runnable runs on
                    // the activity's executor after the chained future completes.
                    FutureFunction transform = new FutureFunction(5, activity);
                    TaskExecutor executor = FutureUtils.defaultExecutor();
                    ChainedFuture listenable = FutureTransforms.transform(future, new FunctionAdapter(2, transform), executor);

                    listenable.addListener(new DispatchRunnable(listenable, 7, activity),
                            ContextExecutors.getExecutor(activity));

                }
                break;
            default: // 读相册用
                // A denial here is silent. The picker opens only when nothing was denied, with the
                // same request code 100.
                if (((ArrayList) denied).isEmpty()) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.PICK");
                    intent.setType("image/*");
                    this.activity.startActivityForResult(intent, 100);
                }
                break;
        }
    }
}
