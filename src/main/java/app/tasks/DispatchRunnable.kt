package app.tasks

import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.TotalCaptureResult
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import android.view.View

import androidx.profileinstaller.ProfileInstallerInitializer

import app.callbacks.Consumer

import camera.AnalysisStage
import camera.CaptureStage
import camera.LensSelector
import camera.OutputEvent
import camera.OutputTarget
import camera.PreviewStage
import camera.QueuedImageSource
import camera.Releasable
import camera.RequestedSurface
import camera.SurfaceRequestHandler

import camera2.CameraImpl
import camera2.CaptureSession
import camera2.LiveDataHolder
import camera2.RequestCompleter
import camera2.ResultDispatcher
import camera2.ResultListener

import cameracore.AnalysisOptions
import cameracore.CaptureError
import cameracore.CaptureListener
import cameracore.CaptureResultData
import cameracore.ConfigChecks
import cameracore.DataObserver
import cameracore.DeferredSurface
import cameracore.ImageListener
import cameracore.OptionsBundle
import cameracore.PreviewOptions
import cameracore.UseCaseEntry
import cameracore.ValueHolder

import com.google.android.material.datepicker.L_2
import com.evvilor.common.base.BaseActivity
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.AppInitManager
import com.caltetor.customer.MainActivity
import com.caltetor.customer.StartActivity
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity
import com.caltetor.customer.ui.login.LoginActivity

import concurrent.ResultCompleter

import config.ConfigBuilder

import core.CoreUtils

import fonts.FontResultHandler

import function.ValueListener

import futures.AnalyzerBridge
import futures.FutureChain
import futures.ProviderFuture
import futures.SurfaceListFuture

import imaging.ImageSource

import java.util.Date
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.internal.n_2

import preview.PreviewSurfaceRelay
import preview.TexturePreview

import processing.FrameProcessor
import processing.GlRenderer
import processing.OutputSurface
import processing.SurfaceCloser

import scanner.ScanResultHandler

import wrappers.AnalyzerAdapter

/**
 * One runnable class covers many tasks. `kind` picks the branch, and `target` and `argument` must
 * have the types that branch casts them to.
 */
class DispatchRunnable(
    val target: Any?,
    val kind: Int,
    val argument: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as ProfileInstallerInitializer).run {
                val handler: Handler = if (Build.VERSION.SDK_INT >= 28) {
                    AsyncHandlers.create(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // Five second base delay plus a random extra delay
                val extraDelay = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(ContextTask(argument as Context, 0), (extraDelay + 5000).toLong())
            }
            1 -> (target as FrameProcessor).run {
                val cameraDevice = argument as OutputTarget
                val runnable = Consumer(this, 1, cameraDevice)
                val cameraDeviceWrapper = cameraDevice as OutputSurface
                // The executor and callback are set under the same lock that reads closeRequested,
                // so a close requested before registration is still seen. dispatchClose then runs
                // outside the lock.
                val shouldCloseCameraInternal = synchronized(cameraDeviceWrapper.lock) {
                    cameraDeviceWrapper.executor = executor
                    cameraDeviceWrapper.callback = runnable
                    cameraDeviceWrapper.closeRequested
                }
                if (shouldCloseCameraInternal) {
                    cameraDeviceWrapper.dispatchClose()
                }
                val surface = cameraDeviceWrapper.surface
                renderer.ensureInitialized(true)
                renderer.makeCurrent()
                val outputSurfaces = renderer.outputSurfaces
                // An existing renderer entry for this surface is kept. New surfaces start as
                // NO_OUTPUT.
                if (!outputSurfaces.containsKey(surface)) {
                    outputSurfaces[surface] = GlRenderer.NO_OUTPUT
                }
                outputs[cameraDevice] = surface
            }
            2 -> (target as FrameProcessor).run {
                    this.frameCount++
                    this.renderer.ensureInitialized(true)
                    this.renderer.makeCurrent()
                    val textureName = this.renderer.textureId
                    val surfaceTexture = SurfaceTexture(textureName)
                    val newSurface = argument as RequestedSurface
                    surfaceTexture.setDefaultBufferSize(
                        newSurface.resolution.width, newSurface.resolution.height
                    )
                    val surface = Surface(surfaceTexture)
                    val callback = SurfaceCloser(this, surfaceTexture, surface)
                    newSurface.provide(surface, this.executor, callback)
                    // Frame-available callbacks reach this processor on its handler. SurfaceCloser
                    // holds both the texture and the surface so it can release them.
                    surfaceTexture.setOnFrameAvailableListener(this, this.handler)
            }
            3 -> (target as OutputSurface).run {
                val atomicCallback = argument as AtomicReference<*>
                (atomicCallback.get() as ValueListener).onValue(OutputEvent(this))
            }
            4 -> {
                // With no token the login page opens. With a token, the main page opens only if
                // haveJumpMain is false; otherwise this activity stays.
                val noToken = RetrofitCApi.getInstance().accessToken == null
                (target as n_2).a = noToken
                val startActivity = argument as StartActivity
                if(noToken){
                    // 没登录直接跳转登录页
                    val intent = Intent(startActivity, LoginActivity::class.java)
                    startActivity.startActivity(intent)
                    startActivity.finish()
                }
                else{
                    if(!AppInitManager.haveJumpMain){
                        val intent = Intent(startActivity, MainActivity::class.java)
                        startActivity.startActivity(intent)
                        startActivity.finish()
                    }
                }
            }
            5 -> (target as PreviewSurfaceRelay).run {
                owner.surfaceHandler.onSurfaceRequested(argument as RequestedSurface)
            }
            6 -> (target as TexturePreview).run {
                // Surface state is cleared only when the finished request is the one currently
                // given to the camera, so a stale request leaves it alone. The listener is stopped
                // in either case.
                if (mSurfaceProvidedToCamera != null && mSurfaceProvidedToCamera === argument as RequestedSurface?) {
                    mSurfaceProvidedToCamera = null
                    mSurfaceTexture = null
                }
                if (mCameraSurfaceTextureListener != null) {
                    mCameraSurfaceTextureListener!!.stopListening()
                    mCameraSurfaceTextureListener = null
                }
            }
            7 -> (target as ProviderFuture).run {
                val shopDetailActivity = argument as ScanCodeActivity

                val cameraProvider = this.get() as androidx.camera.lifecycle.d_2

                // Preview
                val previewBuilder = ConfigBuilder(6)
                val previewOptions = PreviewOptions(OptionsBundle.from(previewBuilder.options))
                ConfigChecks.validate(previewOptions)
                val preview = PreviewStage(previewOptions)
                preview.mode = PreviewStage.DEFAULT_MODE
                preview.attachSurfaceProvider(shopDetailActivity.previewView!!.getSurfaceProvider())

                val imageCapture: CaptureStage = ConfigBuilder(5).build()

                // 创建自定义的 Executor
                val executor: ExecutorService = Executors.newFixedThreadPool(2)

                // ImageAnalysis
                val analysisBuilder = ConfigBuilder(4)
                val analysisOptions = AnalysisOptions(OptionsBundle.from(analysisBuilder.options))
                ConfigChecks.validate(analysisOptions)
                val imageAnalysis = AnalysisStage(analysisOptions)
                val analyzer = AnalyzerAdapter(9, ScanResultHandler(0, shopDetailActivity))
                // The analyzer lock is outer and the slot lock inner; keep this order. State 1 and
                // notifyActive happen only when the first analyzer is set, not on replacement.
                synchronized(imageAnalysis.analyzerLock) {
                    val analyzerSlot = imageAnalysis.analyzerSlot
                    val bridge = AnalyzerBridge(15, analyzer)
                    synchronized(analyzerSlot.lock) {
                        analyzerSlot.analyzer = bridge
                        analyzerSlot.executor = executor
                    }
                    if (imageAnalysis.analyzer == null) {
                        imageAnalysis.state = 1
                        imageAnalysis.notifyActive()
                    }
                    imageAnalysis.analyzer = analyzer
                }
                val lensSelector = LensSelector.DEFAULT_BACK_CAMERA

                // A binding failure is only logged, and no exception reaches the caller.
                try {
                    // Unbind use cases before rebinding
                    cameraProvider.c()
                    // Bind use cases to camera
                    cameraProvider.a(
                        shopDetailActivity,
                        lensSelector, preview, imageCapture, imageAnalysis
                    )

                } catch ( exc: Exception) {
                    Log.e(shopDetailActivity.TAG, "Use case binding failed", exc)
                }
            }
            8 -> (target as androidx.appcompat.app.K_2).run {
                val runnable = argument as Runnable
                try {
                    // a() runs even if the runnable throws.
                    runnable.run()
                } finally {
                    a()
                }
            }
            9 -> (target as com.google.android.material.datepicker.h).let { datePickerRangeValidator ->
                val invalidRange = datePickerRangeValidator.a.context.getString(2131820678)
                // Spaces become non-breaking spaces so a date is never wrapped across lines.
                val firstDateString = String.format(datePickerRangeValidator.a.context.getString(2131820680), (argument as String).replace(' ', '\u00a0'))
                val lastDateString = datePickerRangeValidator.a.context.getString(2131820679)
                val calendar = L_2.f()
                // The error has three lines: the invalid-range text, the first date, and the last
                // date taken from the current calendar time.
                val s = invalidRange + "\n" + firstDateString + "\n" + String.format(lastDateString, datePickerRangeValidator.c.format(Date(calendar.getTimeInMillis())).replace(' ', '\u00a0'))
                datePickerRangeValidator.a.setError(s)
                datePickerRangeValidator.a()
            }
            10 -> BaseActivity.hideInputSoftOf(target as BaseActivity, argument as View)
            11 ->(target as FontResultHandler).onFontRetrieved(argument as Typeface)
            12 ->(target as CaptureSession).run {
                val registry = callbackRegistry
                val listener = argument as CaptureListener
                // The listener is removed from both collections, so no later result reaches it.
                registry.registered.remove(listener)
                registry.inFlight.remove(listener)
            }
            13 -> (target as CaptureSession).run{
                val requestId = submitRequest()
                // The caller's completer follows the completion of this request id. It is
                // propagated on the direct executor.
                FutureChain.propagate(
                    true,
                    CoreUtils.toFuture(RequestCompleter(this, requestId)),
                    argument as ResultCompleter,
                    CoreUtils.directExecutor()
                )
            }
            14 -> (target as CaptureListener).onCaptureCompleted(argument as CaptureResultData)
            15 -> (target as CaptureListener).onCaptureFailed(argument as CaptureError)
            16 -> (target as ResultDispatcher).run {
                // Listeners that return true are collected and removed after the loop, because
                // removing from a HashSet while iterating it throws
                // ConcurrentModificationException.
                val toRemove = HashSet<ResultListener>()
                val listenerSet = listeners as HashSet<ResultListener>

                for (listener in listenerSet) {
                    val consume = listener.onCaptureResult(argument as TotalCaptureResult)
                    if (consume) {
                        toRemove.add(listener)
                    }
                }
                if (!toRemove.isEmpty()) {
                    listenerSet.removeAll(toRemove)
                }
            }
            17 -> (target as CameraImpl).run{
                val config = cameraConfig
                val completer = argument as ResultCompleter
                // With no config the answer is false, and the use-case table is not consulted.
                if (config == null) {
                    completer.complete(java.lang.Boolean.FALSE)
                } else {
                    val key = CameraImpl.keyOf(config)
                    completer.complete(this.useCaseTable.isAttached(key))
                }
            }
            18 -> {
                val surface = target as Surface
                val surfaceTexture = argument as SurfaceTexture
                surface.release()
                surfaceTexture.release()
            }
            19 -> (target as CameraImpl).run {
                val useCaseId = argument as String
                debugLog("Use case $useCaseId INACTIVE", null)
                val useCases = useCaseTable.useCases as LinkedHashMap<String, UseCaseEntry>
                // An unknown id changes nothing but still refreshes the session. An entry that is
                // still attached stays, marked inactive.
                if (useCases.containsKey(useCaseId)) {
                    val entry = useCases[useCaseId]!!
                    entry.active = false
                    if (!entry.attached) {
                        useCases.remove(useCaseId)
                    }
                }
                refreshSession()
            }
            20 -> (argument as ImageListener).onImageAvailable(target as ImageSource)
            21 -> {
                (target as Releasable).release()
                (argument as Releasable?)?.release()
            }
            22 -> (argument as ImageListener).onImageAvailable(target as QueuedImageSource)
            23 -> (target as SurfaceRequestHandler).onSurfaceRequested(argument as RequestedSurface)
            24 -> (target as DeferredSurface).run {
                val stackTrace = argument as String
                try {
                    // This blocks until termination. On success the active count drops by one. On
                    // failure, closed and useCount are read under the lock and reported in the
                    // rethrown exception.
                    terminationFuture.get()
                    logCounts("Surface terminated", DeferredSurface.activeCount.decrementAndGet(), DeferredSurface.totalCount.get())
                } catch (e: Exception) {
                    CoreUtils.log(
                        "DeferrableSurface",
                        "Unexpected surface termination for $this\nStack Trace:\n$stackTrace"
                    )
                    synchronized(lock) {
                        val message = String.format(
                            "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                            this, closed, useCount
                        )
                        throw IllegalArgumentException(message, e)
                    }
                }
            }
            25 -> (target as SurfaceListFuture).run {
                // Nothing happens if the future already finished. Otherwise the completer fails
                // with a timeout before the future is cancelled.
                if (!isDone()) {
                    val timeout = TimeoutException("Cannot complete surfaceList within 5000")
                    (argument as ResultCompleter).fail(timeout)
                    cancel(true)
                }
            }
            26 -> ((target as LiveDataHolder).liveData as androidx.lifecycle.C_2).h(argument as DataObserver)
            else -> (target as DataObserver).run {
                // Data is forwarded only while the observer is active. Values arriving while
                // inactive are dropped.
                if (active.get()) {
                    b@ run {
                        val holder = argument as ValueHolder
                        observer.onNewData(holder.value as Any)
                    }
                }
            }
        }
    }
}
