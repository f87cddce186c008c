/*
 * Keeps a single subscription flag in a private shared-preferences file. Each method fetches the
 * preferences again from the given context instead of relying on the cached field. Writes are
 * saved asynchronously through apply. Reads default to false when the flag was never stored.
 */
package com.app.now_b4.billing

import android.content.Context
import android.content.SharedPreferences

object BillingPreference {

    private const val PREF_SUB_KEY = "isSubscribed"
    private var isPay : Boolean ?=null
    private var mIsSubscribedPref: SharedPreferences? = null
    private const val APP_PREFERENCES = "preferences"

    /**
     * isPay must be non-null, or the call throws before anything is written.
     */
    fun  setmIsSubscribedPref(context: Context, isPay: Boolean?) {
        mIsSubscribedPref = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
        val editor = mIsSubscribedPref?.edit()
        editor?.putBoolean(PREF_SUB_KEY, isPay!!)
        editor?.apply()
    }

    fun  isSubscribed(context: Context): Boolean {
        mIsSubscribedPref = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
        // getBoolean with a false default means a missing key reads as not subscribed.
        isPay = mIsSubscribedPref?.getBoolean(PREF_SUB_KEY, false)
        return isPay!!
    }

    fun isNotSubscribed(context: Context): Boolean {
        return !isSubscribed(context)
    }
}
