package com.mbridge.msdk.foundation.tools

import android.util.Log

/** Stand-in for the ad SDK's log: writes to android.util.Log. */
object LogUtil {
    @JvmStatic
    fun e(tag: String, message: String?, error: Throwable) = Log.e(tag, message, error)
}
