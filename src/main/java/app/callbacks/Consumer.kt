package app.callbacks

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.core.SurfaceRequest
import app.tasks.DispatchRunnable

/**
 * The answer to a surface given to the camera (kind 0, InsetsSurfaceListener.onSurfaceRequested):
 * once the camera no longer uses it, DispatchRunnable kind 18 releases the surface and its texture.
 */
class Consumer(val surface: Surface, val kind: Int, val texture: SurfaceTexture) : androidx.core.util.Consumer<SurfaceRequest.Result> {
    override fun accept(result: SurfaceRequest.Result) = DispatchRunnable(surface, 18, texture).run()
}
