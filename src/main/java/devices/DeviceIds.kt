package devices

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.math.BigInteger
import java.security.MessageDigest

object DeviceIds {
    /** Emulator builds count as test devices whatever their id. */
    @JvmStatic
    fun matchesAll(): Boolean = Build.FINGERPRINT.startsWith("generic")

    /** The device's id as test-device lists name it: upper-case hex MD5 of ANDROID_ID. */
    @JvmStatic
    fun of(context: Context): String {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val digest = MessageDigest.getInstance("MD5").digest(id.toByteArray())
        return String.format("%032X", BigInteger(1, digest))
    }
}
