/*
 * Serves as a CameraX preview surface provider, a ring-buffer removal callback and a window-insets
 * listener, with only the insets handling depending on the kind fixed at construction. For a
 * surface request it makes a SurfaceTexture sized to the requested resolution, wraps it in a
 * Surface and gives both to the request. Removed ring-buffer items are closed as image proxies.
 * Insets either pad the view's bottom or are handed to another screen's handler.
 */
package app.callbacks

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.View

import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest

import com.evvilor.common.base.BaseBottomDialog
import com.evvilor.vlpwatchliveapp.ui.mine.SettingActivity

import androidx.camera.core.impl.utils.executor.CameraXExecutors

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import androidx.camera.core.internal.utils.RingBuffer

class InsetsSurfaceListener(
    val kind: Int
) : Preview.SurfaceProvider, OnApplyWindowInsetsListener, RingBuffer.OnRemoveCallback<Any> {
    /**
     * Any item that is not an ImageProxy makes the cast throw ClassCastException instead of being
     * closed.
     */
    override fun onRemove(image: Any) {
        (image as ImageProxy).close()
    }

    override fun onSurfaceRequested(request: SurfaceRequest) {
        val texture = SurfaceTexture(0)
        texture.setDefaultBufferSize(request.resolution.width, request.resolution.height)
        // Detaching frees the texture from the GL context it was made in, so it can later be
        // attached elsewhere with attachToGLContext.
        texture.detachFromGLContext()
        val surface = Surface(texture)
        request.provideSurface(surface, CameraXExecutors.directExecutor(), Consumer(surface, 0, texture))
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Kinds 1 and 3 behave the same: they replace all padding with only a bottom inset and
        // return the insets unconsumed. Kind 5 and every other value defer to other handlers.
        when (kind) {
            1 -> {
                view.setPadding(0, 0, 0, insets.getInsets(7).bottom)
                return insets
            }
            3 -> {
                view.setPadding(0, 0, 0, insets.getInsets(7).bottom)
                return insets
            }
            5 -> {
                return BaseBottomDialog.applyWindowInsets(view, insets)
            }
            else -> {
                return SettingActivity.applyWindowInsets(view, insets)
            }
        }
    }
}
