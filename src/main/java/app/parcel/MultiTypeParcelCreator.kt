package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import android.support.v4.os.ResultReceiver
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.versionedparcelable.ParcelImpl
import remote.RemoteCallbackInterface
import remote.RemoteCallbackProxy
import com.google.android.material.badge.BadgeState
import com.google.android.material.internal.ParcelableSparseBooleanArray
import com.google.android.material.internal.ParcelableSparseIntArray
import com.hjq.permissions.permission.special.NotificationServicePermission
import com.hjq.permissions.permission.special.PackageUsageStatsPermission
import com.hjq.permissions.permission.special.PictureInPicturePermission
import com.hjq.permissions.permission.special.RequestIgnoreBatteryOptimizationsPermission
import com.hjq.permissions.permission.special.RequestInstallPackagesPermission
import com.hjq.permissions.permission.special.ScheduleExactAlarmPermission
import com.hjq.permissions.permission.special.SystemAlertWindowPermission
import com.hjq.permissions.permission.special.UseFullScreenIntentPermission
import com.hjq.permissions.permission.special.WriteSettingsPermission
import com.liulishuo.filedownloader.model.FileDownloadHeader
import com.liulishuo.filedownloader.model.FileDownloadModel
import com.liulishuo.filedownloader.model.FileDownloadTaskAtom
import com.tencent.mmkv.ParcelableMMKV
import java.util.Locale

// The type index selects which Parcelable this creator builds.
class MultiTypeParcelCreator(val type: Int) : Parcelable.Creator<Any> {
    /**
     * Each branch must read fields in exactly the order and types the matching writer wrote them;
     * any mismatch shifts every later read in the parcel.
     */
    override fun createFromParcel(source: Parcel): Any? {
        return when (type) {
            // Only type 0 reads a field; types 1 to 8 read nothing from the parcel.
            0 -> NotificationServicePermission(source.readString())
            1 -> PackageUsageStatsPermission()
            2 -> PictureInPicturePermission()
            3 -> RequestIgnoreBatteryOptimizationsPermission()
            4 -> RequestInstallPackagesPermission()
            5 -> ScheduleExactAlarmPermission()
            6 -> SystemAlertWindowPermission()
            7 -> UseFullScreenIntentPermission()
            8 -> WriteSettingsPermission()
            // ParcelImpl reads its own payload from the parcel.
            9 -> ParcelImpl(source)
            10 -> {
                val result = FileDownloadHeader()

                // String's class loader is the boot loader, so map values can only be platform
                // types.
                result.a = source.readHashMap(String::class.java.classLoader)

                return result
            }

            11 -> FileDownloadModel(source)
            12 -> {
                val atom = FileDownloadTaskAtom()

                atom.a = source.readString()
                atom.b = source.readString()
                atom.c = source.readLong()

                return atom
            }

            13 -> {
                return ActivityResult(source)
            }

            14 -> {
                // The sender is required: `!!` throws if the parcel held null. The fill intent may
                // be null.
                val intentSender: IntentSender = source.readParcelable(IntentSender::class.java.classLoader)!!
                val fillIntent: Intent? = source.readParcelable(Intent::class.java.classLoader)
                val flagsMask: Int = source.readInt()
                val flagsValues: Int = source.readInt()

                return IntentSenderRequest(
                    intentSender, fillIntent, flagsMask, flagsValues
                )
            }

            15 -> {
                val receiver = ResultReceiver()

                // A null binder leaves the callback null.
                val binder = source.readStrongBinder()
                var callback: RemoteCallbackInterface? = null

                // Use the in-process implementation if there is one, otherwise wrap the binder in a proxy.
                binder?.let {
                    // queryLocalInterface returns non-null only when the binder lives in this
                    // process.
                    val localInterface = binder.queryLocalInterface(RemoteCallbackInterface.DESCRIPTOR)

                    callback = if (localInterface != null && localInterface is RemoteCallbackInterface) {
                        localInterface
                    } else {
                        val proxy = RemoteCallbackProxy()
                        proxy.remote = binder
                        proxy
                    }
                }

                receiver.a = callback

                return receiver
            }

            16 -> {
                // The count is written before the arrays. readIntArray and readBooleanArray throw
                // if the stored length differs from the arrays sized here, so count must equal the
                // written array length.
                val count = source.readInt()
                val array = ParcelableSparseBooleanArray(count)
                val keys = IntArray(count)
                val values = BooleanArray(count)

                source.readIntArray(keys)
                source.readBooleanArray(values)

                // Keys and values are paired by index. A repeated key keeps the last value.
                for (index in 0 until count) {
                    array.put(keys[index], values[index])
                }

                return array
            }

            17 -> {
                val count = source.readInt()
                val array = ParcelableSparseIntArray(count)
                val keys = IntArray(count)
                val values = IntArray(count)

                source.readIntArray(keys)
                source.readIntArray(values)

                for (index in 0 until count) {
                    array.put(keys[index], values[index])
                }

                return array
            }

            18 -> {
                val name = source.readString()
                // Both descriptors and the key are read before the null check, so the parcel
                // position is the same whichever way the branch goes.
                val descriptor = ParcelFileDescriptor.CREATOR.createFromParcel(source)
                val descriptor1 = ParcelFileDescriptor.CREATOR.createFromParcel(source)
                val cryptKey = source.readString()

                return if (descriptor == null || descriptor1 == null) {
                    null
                } else {
                    // detachFd passes ownership of each raw descriptor to ParcelableMMKV, so the
                    // ParcelFileDescriptor wrappers no longer close them.
                    ParcelableMMKV(name, descriptor.detachFd(), descriptor1.detachFd(), cryptKey)
                }
            }

            else -> {
                // Defaults are set first. The reads below replace i, k, l, m and s, and s may
                // become null through readSerializable.
                val state = BadgeState.State()

                state.i = 255
                state.k = -2
                state.l = -2
                state.m = -2
                state.s = true

                // Boxed fields travel as Serializable so a null written by the writer survives.
                // The casts throw if the stored object has another type.
                state.a = source.readInt()
                state.b = source.readSerializable() as Int?
                state.c = source.readSerializable() as Int?
                state.d = source.readSerializable() as Int?
                state.e = source.readSerializable() as Int?
                state.f = source.readSerializable() as Int?
                state.g = source.readSerializable() as Int?
                state.h = source.readSerializable() as Int?
                state.i = source.readInt()
                state.j = source.readString()
                state.k = source.readInt()
                state.l = source.readInt()
                state.m = source.readInt()
                state.o = source.readString()
                state.p = source.readString()
                state.q = source.readInt()
                state.r = source.readSerializable() as Int?
                state.t = source.readSerializable() as Int?
                state.u = source.readSerializable() as Int?
                state.v = source.readSerializable() as Int?
                state.w = source.readSerializable() as Int?
                state.x = source.readSerializable() as Int?
                state.y = source.readSerializable() as Int?
                state.B = source.readSerializable() as Int?
                state.z = source.readSerializable() as Int?
                state.A = source.readSerializable() as Int?
                state.s = source.readSerializable() as Boolean?
                state.n = source.readSerializable() as Locale?
                state.C = source.readSerializable() as Boolean?

                return state
            }
        }
    }

    /**
     * Indices must match createFromParcel. Any unlisted index, including negatives, falls to
     * BadgeState.State in both methods.
     */
    override fun newArray(size: Int): Array<out Any?> {
        return when (type) {
            0 -> arrayOfNulls<NotificationServicePermission?>(size)
            1 -> arrayOfNulls<PackageUsageStatsPermission?>(size)
            2 -> arrayOfNulls<PictureInPicturePermission?>(size)
            3 -> arrayOfNulls<RequestIgnoreBatteryOptimizationsPermission?>(
                size
            )

            4 -> arrayOfNulls<RequestInstallPackagesPermission?>(size)
            5 -> arrayOfNulls<ScheduleExactAlarmPermission?>(size)
            6 -> arrayOfNulls<SystemAlertWindowPermission?>(size)
            7 -> arrayOfNulls<UseFullScreenIntentPermission?>(size)
            8 -> arrayOfNulls<WriteSettingsPermission?>(size)
            9 -> arrayOfNulls<ParcelImpl?>(size)
            10 -> arrayOfNulls<FileDownloadHeader?>(size)
            11 -> arrayOfNulls<FileDownloadModel?>(size)
            12 -> arrayOfNulls<FileDownloadTaskAtom?>(size)
            13 -> arrayOfNulls<ActivityResult?>(size)
            14 -> arrayOfNulls<IntentSenderRequest?>(size)
            15 -> arrayOfNulls<ResultReceiver?>(size)
            16 -> arrayOfNulls<ParcelableSparseBooleanArray?>(size)
            17 -> arrayOfNulls<ParcelableSparseIntArray?>(size)
            18 -> arrayOfNulls<ParcelableMMKV?>(size)
            else -> arrayOfNulls<BadgeState.State?>(size)
        }
    }
}
