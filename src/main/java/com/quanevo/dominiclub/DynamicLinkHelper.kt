/*
 * Offers an invite link, built from the server address and the saved user id, as plain text
 * through the system share chooser.
 */
package com.quanevo.dominiclub

import android.app.Activity
import android.content.Intent
import android.net.Uri

class DynamicLinkHelper {
    companion object {

        // Shares the invite link: the club server's address carrying the user's id
        @JvmStatic
        fun showShareDialog(p_activity: Activity) {
            // Encoding keeps characters such as & out of the query.
            val link = ServerHelper.m_serverUrl + "/invite?uid=" + Uri.encode(UserInfoHelper.getCrtUserId())
            val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
            p_activity.startActivity(Intent.createChooser(share, null))
        }
    }
}
