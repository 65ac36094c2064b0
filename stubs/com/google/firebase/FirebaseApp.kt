package com.google.firebase

/** Stand-in for Firebase's app: one instance per name. */
data class FirebaseApp(val name: String) {
    companion object {
        /**
         * Any name gives an app here; Firebase throws for one never initialised.
         */
        fun getInstance(name: String) = FirebaseApp(name)
    }
}
