/*
 * Sends JSON requests to the club server on new threads and hands each parsed answer, or null,
 * back on the UI thread; Helper and InviteEvent build on it.
 */
package com.quanevo.dominiclub

import android.app.Activity
import org.json.JSONObject
import java.net.URL
import kotlin.concurrent.thread

class ServerHelper {

    enum class Events(val fieldName: String) {
        USER_ID("user_id"),
        UNUQIE_ID("unique_id"),
        REGISTRATION_USER("registration_user"),
        INVITE_FRIENDS("invite_friends")
    }

    companion object {

        // The club server's address, set by the game
        @JvmStatic
        var m_serverUrl = "http://localhost:8080"

        // GETs p_path, or POSTs p_body, off the main thread; p_callback gets the answer, null on failure, on the UI thread
        @JvmStatic
        fun request(p_activity: Activity, p_path: String, p_body: JSONObject?, p_callback: (JSONObject?) -> Unit) {
            thread {
                val answer = try {
                    val connection = URL(m_serverUrl + p_path).openConnection()
                    // Each wait is capped at 5 s.
                    connection.connectTimeout = 5000
                    connection.readTimeout = 5000
                    if (p_body != null) {
                        // doOutput switches the connection to POST; without a body it stays a GET.
                        connection.doOutput = true
                        connection.outputStream.use { it.write(p_body.toString().toByteArray()) }
                    }
                    // An HTTP error status, a timeout or a body that is not a JSON object all
                    // throw and become null.
                    JSONObject(connection.inputStream.reader().use { it.readText() })
                } catch (e: Exception) {
                    null
                }
                p_activity.runOnUiThread { p_callback(answer) }
            }
        }
    }
}
