package androidx.fragment.app

/** Stand-in for androidx's FragmentActivity. */
open class FragmentActivity : android.app.Activity()
