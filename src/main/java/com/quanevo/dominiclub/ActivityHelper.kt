/*
 * Sends a fragment activity to one of two screens depending on connectivity: DCActivity when both
 * Helper network checks pass, NIActivity otherwise. Each launch goes through a wrapper that writes
 * a debug log line before starting the activity.
 */
package com.quanevo.dominiclub

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.safedk.android.utils.Logger
import kotlin.jvm.JvmStatic

class ActivityHelper {
    companion object {

        @JvmStatic
        fun showClubActivity(activity: FragmentActivity) {
            // Both checks must succeed. If either one reports no connection, the offline screen is
            // shown instead.
            if (Helper.isInternetAvailable(activity) && Helper.isInternetConnection()) {
                safedk_FragmentActivity_startActivity(activity, Intent(activity, DCActivity::class.java))
            } else {
                safedk_FragmentActivity_startActivity(activity, Intent(activity, NIActivity::class.java))
            }
        }

        // Logs the call, then starts the activity unless the intent is null
        @JvmStatic
        fun safedk_FragmentActivity_startActivity(activity: FragmentActivity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }
    }
}
