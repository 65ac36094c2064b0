package com.google.firebase.auth

import com.google.firebase.FirebaseApp

/** Stand-in for Firebase Auth: each app's user, set by whoever plays the sign-in screen. */
class FirebaseAuth private constructor() {
    /**
     * Settable here; in Firebase only sign-in sets it.
     */
    var currentUser: FirebaseUser? = null

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val auths = HashMap<FirebaseApp, FirebaseAuth>()

        @Synchronized
        fun getInstance(app: FirebaseApp) = auths.getOrPut(app) { FirebaseAuth() }
    }
}

class FirebaseUser(val uid: String, val email: String?)
