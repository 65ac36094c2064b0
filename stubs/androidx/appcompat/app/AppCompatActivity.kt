package androidx.appcompat.app

/** Stand-in for androidx's AppCompatActivity. */
open class AppCompatActivity : androidx.fragment.app.FragmentActivity()
