/*
 * Runs one of four deferred actions chosen by kind, casting target and argument per case; any
 * other kind does nothing. Kind 4 sends the start screen to login or to the main screen by token
 * state. Kind 7 binds preview, capture and analysis to the scanner screen's back camera. Kind 10
 * hides the soft keyboard, and kind 18 releases a surface together with its texture.
 */
package app.tasks

import android.content.Intent
import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import android.view.View

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import app.scan.SwitchCallback

import com.google.common.util.concurrent.ListenableFuture
import com.evvilor.common.base.BaseActivity
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.AppInitManager
import com.caltetor.customer.MainActivity
import com.caltetor.customer.StartActivity
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity
import com.caltetor.customer.ui.login.LoginActivity

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.jvm.internal.Ref

class DispatchRunnable(
    val target: Any?,
    val kind: Int,
    val argument: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            4 -> {
                // The result is stored in the caller's shared BooleanRef before any navigation, so
                // the caller can read afterwards whether login was missing.
                val noToken = RetrofitCApi.getInstance().getAccessToken() == null
                (target as Ref.BooleanRef).element = noToken
                val startActivity = argument as StartActivity
                if(noToken){
                    // 没登录直接跳转登录页
                    val intent = Intent(startActivity, LoginActivity::class.java)
                    startActivity.startActivity(intent)
                    startActivity.finish()
                }
                else{
                    // When haveJumpMain is already true, nothing is started and the start screen
                    // stays open.
                    if(!AppInitManager.haveJumpMain){
                        val intent = Intent(startActivity, MainActivity::class.java)
                        startActivity.startActivity(intent)
                        startActivity.finish()
                    }
                }
            }
            7 -> (target as ListenableFuture<*>).run {
                val shopDetailActivity = argument as ScanCodeActivity

                // get() blocks until the future completes, so this case should run only after
                // completion. A failed future throws here, outside the try below, and the log
                // never sees it.
                val cameraProvider = this.get() as ProcessCameraProvider

                // Preview
                val preview = Preview.Builder().build()
                // The previewView!! assertion throws NullPointerException if the scanner screen
                // has no preview view yet.
                preview.setSurfaceProvider(shopDetailActivity.previewView!!.getSurfaceProvider())

                val imageCapture: ImageCapture = ImageCapture.Builder().build()

                // 创建自定义的 Executor
                val executor: ExecutorService = Executors.newFixedThreadPool(2)

                // ImageAnalysis
                val imageAnalysis = ImageAnalysis.Builder().build()
                // Each frame goes to SwitchCallback kind 0 as a bitmap, which decodes it unless a
                // result is being handled.
                val analyzer = ImageAnalysis.Analyzer { image -> image.use { SwitchCallback(0, shopDetailActivity).invoke(it.toBitmap()) } }
                // Two threads serve the analyzer. With ImageAnalysis's default keep-only-latest
                // strategy, frames arriving while one is still open are dropped. Closing each
                // frame through use is needed for the next frame to be delivered.
                imageAnalysis.setAnalyzer(executor, analyzer)
                // The analysis threads end with the screen.
                shopDetailActivity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) executor.shutdown()
                })
                val lensSelector = CameraSelector.DEFAULT_BACK_CAMERA

                // unbindAll clears use cases left from an earlier bind before the three new ones
                // are bound. A binding failure, such as a device with no back camera, is only
                // logged, and the executor above still shuts down on destroy.
                try {
                    // Unbind use cases before rebinding
                    cameraProvider.unbindAll()
                    // Bind use cases to camera
                    cameraProvider.bindToLifecycle(
                        shopDetailActivity,
                        lensSelector, preview, imageCapture, imageAnalysis
                    )

                } catch ( exc: Exception) {
                    Log.e(shopDetailActivity.TAG, "Use case binding failed", exc)
                }
            }
            // Both the activity and the view must be given, since each cast throws on the wrong
            // type.
            10 -> BaseActivity.hideInputSoftOf(target as BaseActivity, argument as View)
            18 -> {
                val surface = target as Surface
                val surfaceTexture = argument as SurfaceTexture
                // The Surface is released before the SurfaceTexture it was built on; after this
                // neither may be used again.
                surface.release()
                surfaceTexture.release()
            }
        }
    }
}
