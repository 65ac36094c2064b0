/*
 * Keeps the club server's /info answer and reads settings from it, beside small input, intent and
 * connectivity helpers. updateDominiClubInfo must run first: until it has, or after a failed
 * request, the service counts as down, flags as false and bonuses as 0.
 */
package com.quanevo.dominiclub

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
import com.google.firebase.FirebaseApp
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import kotlin.concurrent.thread

class Helper {
    companion object {

        // The game's JSON text, set by the game
        @JvmStatic
        var m_gameInfo = ""

        // The last refreshed club info; null, which counts as the service down, when it failed
        private var m_info: JSONObject? = null
        /**
         * Taken from the Firebase user at each refresh; onLogout clears it.
         */
        private var m_userEmail: String? = null

        @JvmStatic
        fun updateDominiClubInfo(p_activity: Activity, p_callback: () -> Unit) {
            // A failed request stores null here, so one bad refresh turns every setting back to
            // its default.
            ServerHelper.request(p_activity, "/info", null) {
                m_info = it
                m_userEmail = UserInfoHelper.getCrtFirebaseUser()?.email
                p_callback()
            }
        }

        @JvmStatic
        fun isServiceDown(p_activity: Activity) = m_info?.optBoolean("service_down") ?: true

        @JvmStatic
        fun getConfigBooleanValue(p_key: String) = m_info?.optBoolean(p_key) == true

        @JvmStatic
        fun getRegistrationBonusInfo() = m_info?.optInt("registration_bonus") ?: 0

        @JvmStatic
        fun getInviteBonusInfo() = m_info?.optInt("invite_bonus") ?: 0

        @JvmStatic
        fun getUserEmail() = m_userEmail

        @JvmStatic
        fun onLogout() {
            m_userEmail = null
        }

        @JvmStatic
        fun sendLocalBallance(p_activity: Activity, p_gameInfo: String, p_callback: () -> Unit) {
            val balance = JSONObject().put("user_id", UserInfoHelper.getCrtUserId()).put("game_info", p_gameInfo)
            ServerHelper.request(p_activity, "/balance", balance) { p_callback() }
        }

        @JvmStatic
        fun getDominiClubFBInstance() = FirebaseApp.getInstance("dominiclub")

        @JvmStatic
        fun enableUserInput(p_activity: Activity, p_enable: Boolean) {
            // Touches then pass through the window, so taps do nothing until the flag is cleared.
            if (p_enable) p_activity.window.clearFlags(FLAG_NOT_TOUCHABLE) else p_activity.window.addFlags(FLAG_NOT_TOUCHABLE)
        }

        @JvmStatic
        fun openEmailClient(p_activity: Activity, p_email: String) =
            p_activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$p_email")))

        @JvmStatic
        fun openUrl(p_activity: Activity, p_url: String) = p_activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(p_url)))

        @JvmStatic
        fun isInternetAvailable(p_context: Context) =
            (p_context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

        // The club server must accept a connection soon; tried off the main thread
        @JvmStatic
        fun isInternetConnection(): Boolean {
            var answered = false
            // Joining a new thread keeps the socket off the caller's thread, which Android
            // requires on the main one, while still blocking up to the 1500 ms timeout; join also
            // makes the write to answered visible here.
            thread {
                answered = runCatching {
                    val url = URL(ServerHelper.m_serverUrl)
                    Socket().use { it.connect(InetSocketAddress(url.host, if (url.port < 0) url.defaultPort else url.port), 1500) }
                }.isSuccess
            }.join()
            return answered
        }
    }
}
