// Stand-in for Play In-App Review (com.google.android.play.core.review): no store; the review flow completes at once without a dialog.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class ReviewInfo internal constructor()

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

/** A finished task; its listeners run on the main thread, later. */
class Task<T> internal constructor(val result: T?, val exception: Exception? = null) {
    val isComplete = true
    val isSuccessful get() = exception == null

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }
}

class ReviewManager internal constructor() {
    fun requestReviewFlow() = Task(ReviewInfo())

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo) = Task<Void?>(null)
}

object ReviewManagerFactory {
    @JvmStatic fun create(context: Context?) = ReviewManager()
}
