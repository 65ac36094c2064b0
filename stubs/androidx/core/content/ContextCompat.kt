package androidx.core.content

import android.content.Context

/** Stand-in for androidx's ContextCompat. */
object ContextCompat {
    fun getDrawable(context: Context, id: Int) = context.getDrawable(id)
}
