/*
 * Keeps the saved user id in memory, apart from the Firebase sign-in, which is read from the
 * club's own Firebase app.
 */
package com.quanevo.dominiclub

import android.app.Activity
import com.google.firebase.auth.FirebaseAuth

class UserInfoHelper {
    companion object {

        private var m_userId: String? = null

        @JvmStatic
        fun getCrtFirebaseUser() = FirebaseAuth.getInstance(Helper.getDominiClubFBInstance()).currentUser

        @JvmStatic
        fun isLoggedIn() = getCrtFirebaseUser() != null

        @JvmStatic
        fun saveUserId(p_userId: String) {
            m_userId = p_userId
        }

        @JvmStatic
        fun getCrtUserId() = m_userId

        @JvmStatic
        fun deleteUserId(p_activity: Activity, p_callback: () -> Unit) {
            // The callback runs on the UI thread after the id is cleared.
            m_userId = null
            p_activity.runOnUiThread(p_callback)
        }
    }
}
