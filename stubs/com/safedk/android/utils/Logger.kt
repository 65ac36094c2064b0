package com.safedk.android.utils

import android.util.Log

/** Stand-in for SafeDK's logger: writes to android.util.Log. */
object Logger {
    fun d(message: String) = Log.d("SafeDK", message)
}
