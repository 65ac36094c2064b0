package com.mbridge.msdk.foundation.controller

import android.content.Context

/** Stand-in for the ad SDK's controller: holds the app context, set where the SDK is initialised. */
object SdkController {
    var context: Context? = null

    @JvmStatic
    fun getInstance() = this
}
