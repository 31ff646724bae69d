package calladapter

import com.evvilor.common.utils.ThreadUtil
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Adapts `Call<T>` service methods so that enqueue callbacks run on the main thread, where the
 * callers update views and screens.
 */
class CallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) {
            return null
        }
        val responseType = getParameterUpperBound(0, returnType)
        return object : CallAdapter<Any, Call<Any>> {
            override fun responseType(): Type = responseType

            override fun adapt(call: Call<Any>): Call<Any> = MainThreadCall(call)
        }
    }

    /**
     * The wrapped call; everything but enqueue and clone goes to the delegate.
     */
    private class MainThreadCall<T>(private val delegate: Call<T>) : Call<T> by delegate {
        override fun enqueue(callback: Callback<T>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    ThreadUtil.runOnMainThread { callback.onResponse(this@MainThreadCall, response) }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    ThreadUtil.runOnMainThread { callback.onFailure(this@MainThreadCall, t) }
                }
            })
        }

        override fun clone(): Call<T> = MainThreadCall(delegate.clone())
    }
}
