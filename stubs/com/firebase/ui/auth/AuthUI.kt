package com.firebase.ui.auth

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth

/** Stand-in for FirebaseUI, but for the sign-in screen: its intent holds the providers, its player sets the result. */
class AuthUI private constructor(private val app: FirebaseApp) {

    fun createSignInIntentBuilder() = SignInIntentBuilder()

    fun signOut(context: Context) = Task<Void>().also { FirebaseAuth.getInstance(app).signOut() }

    class IdpConfig(val providerId: String) {
        class EmailBuilder { fun build() = IdpConfig("password") }
        class FacebookBuilder { fun build() = IdpConfig("facebook.com") }
        class GoogleBuilder { fun build() = IdpConfig("google.com") }
    }

    class SignInIntentBuilder {
        private val providers = ArrayList<String>()
        fun setAvailableProviders(configs: List<IdpConfig>) = apply { configs.mapTo(providers) { it.providerId } }
        /**
         * The flag is ignored here, unlike FirebaseUI.
         */
        fun setIsSmartLockEnabled(enabled: Boolean) = this
        /**
         * Targets no activity, unlike FirebaseUI's intent to its sign-in screen.
         */
        fun build() = Intent().putStringArrayListExtra(EXTRA_PROVIDERS, providers)
    }

    companion object {
        const val EXTRA_PROVIDERS = "providers"

        fun getInstance(app: FirebaseApp) = AuthUI(app)
    }
}

class IdpResponse private constructor(val isNewUser: Boolean) {
    companion object {
        const val EXTRA_NEW_USER = "new_user"

        fun fromResultIntent(data: Intent?) = data?.let { IdpResponse(it.getBooleanExtra(EXTRA_NEW_USER, false)) }
    }
}
