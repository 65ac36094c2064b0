package com.google.android.gms.tasks

/** Stand-in for Play services' task, handed out done: a listener runs as it is added. */
class Task<T> {
    fun interface OnCompleteListener<T> {
        fun onComplete(task: Task<T>)
    }

    /**
     * Calls the listener at once; Play services posts it to the main thread.
     */
    fun addOnCompleteListener(listener: OnCompleteListener<T>) = apply { listener.onComplete(this) }
}
