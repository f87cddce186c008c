// Stand-in for Google Mobile Ads (com.google.android.gms.ads): no network; banners stay empty, an interstitial loads at once and closes when shown.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

object MobileAds {
    @JvmStatic fun initialize(context: Context, onInitializationComplete: () -> Unit) = onInitializationComplete()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdClosed() {}
}

/** A banner slot that shows nothing. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}

/** Answers on the main thread, later, as the ad service does; reads adListener when it answers. */
class InterstitialAd(context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    var adUnitId: String? = null
    var adListener: AdListener? = null
    private var isLoaded = false

    fun loadAd(request: AdRequest) {
        handler.post {
            isLoaded = true
            adListener?.onAdLoaded()
        }
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        handler.post { adListener?.onAdClosed() }
    }
}
