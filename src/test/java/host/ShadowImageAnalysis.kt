/*
 * Robolectric shadow of CameraX's ImageAnalysis. Setting or clearing an analyzer first runs the
 * real method, then attaches the analyzer to HostCamera or detaches it, so the camera feeds the
 * analyzer the app last set.
 */
package host

import androidx.camera.core.ImageAnalysis
import camera.HostCamera
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.util.concurrent.Executor

/** The host's hook on CameraX: each analyzer the app sets is attached to the camera stand-in. */
@Implements(ImageAnalysis::class)
class ShadowImageAnalysis {
    @RealObject
    lateinit var real: ImageAnalysis

    @Implementation
    fun setAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer) {
        // The @Direct reflector call runs the unshadowed method; calling real.setAnalyzer here
        // would re-enter this shadow.
        reflector(Real::class.java, real).setAnalyzer(executor, analyzer)
        HostCamera.attach(executor, analyzer)
    }

    @Implementation
    fun clearAnalyzer() {
        reflector(Real::class.java, real).clearAnalyzer()
        HostCamera.detach()
    }

    @ForType(ImageAnalysis::class)
    interface Real {
        @Direct
        fun setAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer)

        @Direct
        fun clearAnalyzer()
    }
}
