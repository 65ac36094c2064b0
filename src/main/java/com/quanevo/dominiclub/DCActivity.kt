/*
 * Full-screen landscape club screen that loads club info, draws a signed-out or signed-in layout,
 * and runs FirebaseUI sign-in and sign-out. onCreate shows the spinner and refreshes club info,
 * then setupGui draws the layout. Tapping login refreshes info again and, if the service is up,
 * launches sign-in with the providers enabled in config. The result comes back through
 * onActivityResult to onLogin, which uploads the local balance, refreshes info, redraws and
 * notifies native code. New users also pass through onRegistration, which closes the screen. Each
 * startLoading(true) is paired with a startLoading(false) in a later async callback.
 */
package com.quanevo.dominiclub

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.FirebaseApp
import com.safedk.android.utils.Logger
import org.json.JSONObject

class DCActivity : AppCompatActivity() {

    /**
     * Links the sign-in launch to its result in onActivityResult, so both places must use this
     * same value.
     */
    private val RC_SIGN_IN = 12345

    /**
     * Providers shown on the sign-in screen. createAuthProvidersList clears and refills this list
     * before every launch.
     */
    private val m_authProviders = ArrayList<AuthUI.IdpConfig>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window flags and orientation are set before setContentView so the layout is first drawn
        // full-screen in landscape.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        setContentView(R.layout.dominiclub_activity_main)

        startLoading(true)
        continueLoading()
    }

    /**
     * setupGui runs only inside the refresh callback, so the views are drawn from the club info
     * that was just fetched.
     */
    fun continueLoading() {
        Helper.updateDominiClubInfo(this) {
            setupGui()
            startLoading(false)
        }
    }

    /**
     * Passing true disables user input and shows the progress bar, and false undoes both. If a
     * callback never delivers the matching false, the screen stays locked.
     */
    fun startLoading(p_needToStart : Boolean)
    {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        if (p_needToStart) {
            Helper.enableUserInput(this, false)
            progressBar.visibility = View.VISIBLE
        } else {
            Helper.enableUserInput(this, true)
            progressBar.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // This redraws on every resume, for example on returning from the sign-in screen, apart
        // from the refresh callbacks. It uses whatever state Helper holds at that moment.
        setupGui()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the sign-in request is handled here. Any result code other than RESULT_OK, such as
        // a cancelled sign-in, changes nothing.
        if (requestCode == RC_SIGN_IN) {
            val response = IdpResponse.fromResultIntent(data)
            if (resultCode == RESULT_OK) {
                // Successfully signed in
                onLogin()
                // Comparing with true makes a null response or a null flag skip registration.
                // onLogin always runs before onRegistration.
                if (response?.isNewUser == true)
                    onRegistration()
            }
        }
    }

    fun addSignInMethodIfEnabled(p_configResKey: Int, p_authMethod: AuthUI.IdpConfig) {
        // The resource's entry name serves as the config key, and the resource value itself is
        // never read. For example, R.bool.sign_in_email_enabled gives the key
        // "sign_in_email_enabled".
        val keyId = resources.getResourceEntryName(p_configResKey)
        if(Helper.getConfigBooleanValue(keyId)) {
            m_authProviders.add(p_authMethod)
        }
    }

    fun createAuthProvidersList() {

        // Clearing first stops repeated login taps from adding the same provider twice.
        m_authProviders.clear()

        addSignInMethodIfEnabled(R.bool.sign_in_email_enabled, AuthUI.IdpConfig.EmailBuilder().build())
        addSignInMethodIfEnabled(R.bool.sign_in_facebook_enabled, AuthUI.IdpConfig.FacebookBuilder().build())
        addSignInMethodIfEnabled(R.bool.sign_in_google_enabled, AuthUI.IdpConfig.GoogleBuilder().build())

        onAuthProvidersListCreated()
    }

    fun onAuthProvidersListCreated() {
        // Builds the sign-in intent for the club's own Firebase app, with Smart Lock turned off,
        // and offers only the providers collected in m_authProviders.
        safedk_DCActivity_startActivityForResult(this,
            AuthUI.getInstance(Helper.getDominiClubFBInstance())
                .createSignInIntentBuilder()
                .setAvailableProviders(m_authProviders)
                .setIsSmartLockEnabled(false)
                .build(), RC_SIGN_IN
        )
    }

    fun login() {
        startLoading(true)

        // Club info is refreshed before deciding, so the service-down check uses current data.
        // When the service is down, the redraw hides the login button and shows the status message
        // instead of starting sign-in.
        Helper.updateDominiClubInfo(this) {
            startLoading(false)
            if(Helper.isServiceDown(this))
                setupGui()
            else
                createAuthProvidersList()
        }
    }

    fun onLogin() {
        startLoading(true)
        val firebaseUser = UserInfoHelper.getCrtFirebaseUser()
        // A signed-in user must exist at this point, otherwise an exception is thrown from inside
        // the result handler.
        if (firebaseUser == null) {
            throw Exception("error call UserInfoHelper.getCrtFirebaseUser()!")
        }
        val uid = firebaseUser.uid
        UserInfoHelper.saveUserId(uid)

        // Each step runs in the previous step's callback, so club info is refreshed only after the
        // balance send finishes, and native code hears about the login last.
        Helper.sendLocalBallance(this, Helper.m_gameInfo) {
            Helper.updateDominiClubInfo(this) {
                setupGui()
                startLoading(false)
                onLoginCallback()
            }
        }
    }

    fun onRegistration() {
        // The analytics payload is a JSON object with one field, the current user id.
        val registrationData = mapOf(ServerHelper.Events.USER_ID.fieldName to UserInfoHelper.getCrtUserId())
        InviteEvent.sendAnalytics(
            this,
            ServerHelper.Events.REGISTRATION_USER.fieldName,
            JSONObject(registrationData).toString(),
        )

        onRegistrationCallback()
        // finish comes after the native callback, so native code is notified while the activity
        // still exists.
        finish()
    }

    /**
     * These are declared external, so their bodies are native code reached through JNI. A call
     * fails with UnsatisfiedLinkError unless a matching native implementation has been loaded.
     */
    external fun onLoginCallback()
    external fun onRegistrationCallback()
    external fun onDominiClubClosedCallback()

    fun logout() {
        val dominiClubFBInstance : FirebaseApp = Helper.getDominiClubFBInstance()
        startLoading(true)
        // The complete listener fires whether or not sign-out succeeds. In both cases local state
        // is cleared and native code is told the club closed, but the activity stays open.
        AuthUI.getInstance(dominiClubFBInstance)
            .signOut(this)
            .addOnCompleteListener {
                onLogout()
                onDominiClubClosedCallback()
            }
    }

    fun onLogout() {
        startLoading(true)
        // The GUI is redrawn in the callback, after the stored id is deleted and Helper clears its
        // state, so the signed-out layout is drawn.
        UserInfoHelper.deleteUserId(this) {
            Helper.onLogout()
            setupGui()
            startLoading(false)
        }
    }

    private fun checkServiceAvailable()
    {
        val loginBtn = findViewById<ImageButton>(R.id.loginBtn)
        val statusMessageTV = findViewById<TextView>(R.id.statusMessage)

        // if service down
        if(Helper.isServiceDown(this)) {
            // The login button and the status message are never visible together. setupGui may
            // still hide the login button afterwards for signed-in users.
            loginBtn.visibility = View.GONE
            statusMessageTV.visibility = View.VISIBLE
        }
        else {
            loginBtn.visibility = View.VISIBLE
            statusMessageTV.visibility = View.GONE
        }
    }

    /**
     * Every call re-registers all click listeners. setOnClickListener replaces the previous
     * listener, so repeated calls do not stack handlers.
     */
    internal fun setupGui() {

        checkServiceAvailable();

       var isLoggedIn = UserInfoHelper.isLoggedIn()

        val closeBtn = findViewById<Button>(R.id.closeBtn)
        closeBtn.setOnClickListener {
            onDominiClubClosedCallback()
            finish()
        }

        val contactSupportTV = findViewById<ImageView>(R.id.contactSupportTV)
        contactSupportTV.setOnClickListener{
            val supportEmail = this.getString(R.string.token_support_email)
            Helper.openEmailClient(this, supportEmail)
        }

        val logoutDebug = findViewById<TextView>(R.id.logoutDebug)
        logoutDebug.setOnClickListener{
            logout()
        }

        val dominiClubTV = findViewById<TextView>(R.id.dominiClubTV)
        val pos1TV = findViewById<TextView>(R.id.pos1TV)
        val pos2TV = findViewById<TextView>(R.id.pos2TV)
        val pos2IV = findViewById<ImageView>(R.id.pos2IV)
        val pos3IV = findViewById<ImageView>(R.id.pos3IV)
        val pos3TV = findViewById<TextView>(R.id.pos3TV)
        val connectNowTV = findViewById<TextView>(R.id.connectNowTV)

        val loginBtn = findViewById<ImageButton>(R.id.loginBtn)
        val inviteFriendBtn = findViewById<ImageButton>(R.id.inviteFriendBtn)
        inviteFriendBtn.setOnClickListener {
            DynamicLinkHelper.showShareDialog(this)

            val registrationData = mapOf(ServerHelper.Events.UNUQIE_ID.fieldName to UserInfoHelper.getCrtUserId())
            // The invite event is sent on every tap, right after the share dialog is requested.
            InviteEvent.sendAnalytics(
                this,
                ServerHelper.Events.INVITE_FRIENDS.fieldName,
                JSONObject(registrationData).toString(),
            )
        }

        val privacyPoliciyTV = findViewById<TextView>(R.id.privacyPoliciyTV)
        privacyPoliciyTV.setText(R.string.token_privacy_policy)

        privacyPoliciyTV.setOnClickListener {
            val url = this.getString(R.string.token_privacy_url)
            Helper.openUrl(this, url)
        }

        val inviteInfo = findViewById<TextView>(R.id.inviteInfo)
        inviteInfo.setText(R.string.token_invite_info)

        val yourIDTV = findViewById<TextView>(R.id.yourIdTV)
        // The label shows the user's email from Helper, not the Firebase uid.
        yourIDTV.setText(getString(R.string.token_your_id) + " " + Helper.getUserEmail())

        if(!isLoggedIn) {
            dominiClubTV.setText(R.string.token_dominiclub_connections)
            var amountOfCoinsForRegistration = Helper.getRegistrationBonusInfo()
            var get_coins_for_registration:String = resources.getString(R.string.token_get_coins_for_registration)
            // The case-sensitive "%coins%" placeholder is replaced with the bonus amount. For
            // example, a template "Get %coins% coins" with a bonus of 100 becomes "Get 100 coins".
            pos1TV.setText(get_coins_for_registration.replace("%coins%", amountOfCoinsForRegistration.toString(), false))
            pos2TV.setText(R.string.token_use_coins_and_crystals)
            pos2IV.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.ic_icon_coins_and_crystals))
            pos3IV.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.ic_icon_on_any_device))
            pos3TV.setText(R.string.token_available_on_any_device);
            connectNowTV.setText(R.string.token_connect_and_enjoy)

            // This branch never sets the login button's visibility. That comes from
            // checkServiceAvailable.
            inviteFriendBtn.setVisibility(View.GONE);

            loginBtn.setOnClickListener {
                login()
            }

            inviteInfo.setVisibility(View.GONE);
            logoutDebug.setVisibility(View.GONE);
            yourIDTV.setVisibility(View.GONE);
        }
        else {
            dominiClubTV.setText(R.string.token_dominiclub)

            var inviteBonusInfo = Helper.getInviteBonusInfo()
            var invite_info:String = resources.getString(R.string.token_get_friend_for_game)
            pos1TV.setText(invite_info.replace("%coins%", inviteBonusInfo.toString(), false))

            var friends_get_coins:String = resources.getString(R.string.token_friend_get_coins)
            // The friend reward shown here is fixed at 15 in the code and is not read from config.
            friends_get_coins = friends_get_coins.replace("%coins%", 15.toString(), false)
            pos2TV.setText(friends_get_coins)
            pos2IV.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.ic_coins_invite))
            pos3IV.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.ic_icon_coins_and_crystals))
            pos3TV.setText(R.string.token_more_friend_more_coins)
            connectNowTV.setText(R.string.token_more_friend_more_fun)
            // The login button is hidden when signed in, even if checkServiceAvailable just made
            // it visible.
            loginBtn.setVisibility(View.GONE);
            inviteFriendBtn.setVisibility(View.VISIBLE);
            inviteInfo.setVisibility(View.VISIBLE);
            yourIDTV.setVisibility(View.VISIBLE);
        }

        val libVersionTV = findViewById<TextView>(R.id.libVersionTV)

        // The version label is hidden in both branches.
        libVersionTV.visibility = View.GONE
    }

    companion object {

        // Logs the call, then starts the activity for a result unless the intent is null
        @JvmStatic
        fun safedk_DCActivity_startActivityForResult(activity: DCActivity, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/quanevo/dominiclub/DCActivity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
