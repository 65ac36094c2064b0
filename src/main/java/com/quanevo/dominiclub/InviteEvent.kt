/*
 * Posts an analytics event and its data to the server's /event path; the answer, even a failure,
 * is ignored.
 */
package com.quanevo.dominiclub

import android.app.Activity
import org.json.JSONObject

class InviteEvent {
    companion object {

        @JvmStatic
        fun sendAnalytics(p_activity: Activity, p_event: String, p_data: String) {
            ServerHelper.request(p_activity, "/event", JSONObject().put("event", p_event).put("data", p_data)) {}
        }
    }
}
