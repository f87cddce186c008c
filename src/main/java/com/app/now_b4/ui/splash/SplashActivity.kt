package com.app.now_b4.ui.splash

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.app.now_b4.MainActivity
import com.app.now_b4.R
import com.app.now_b4.billing.BillingDialogViewHolder

class SplashActivity: AppCompatActivity() {

    // Runs the logo and the start of MainActivity; what is still pending when the splash is
    // destroyed (back during the delay) is dropped
    private val handler = Handler()

    // puts the layout in the Activity, checks the subscription
    // and schedules the logo animation and the start of MainActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)

        // call [checkSubs] function for the subscription check
        checkSubs()

        // short delay within which the logo remains hidden
        handler.postDelayed(object : Runnable {
            override fun run() {
                // The logo first becomes visible here, 300 ms after onCreate, and starts fully
                // transparent.
                findViewById<ImageView>(R.id.img_splash).visibility = View.VISIBLE
                animation(findViewById(R.id.img_splash))
            }
        }, 300)

        /*  delay before starting MainActivity
            after this delay, the Handler() starts MainActivity and closes the splash */
        handler.postDelayed(object : Runnable {
            // Fires 2000 ms after onCreate whatever the animations are doing; they end by 1300 ms.
            override fun run() {
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(intent)
                // finish removes the splash, so back from MainActivity does not return to it.
                finish()
            }
        }, 2000)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    /*  [animation] is the function for the appearance of the splash logo
        The animation makes two effects, the first rotates the logo from 45 ° back to 0 °,
        the second fades the logo in */
    private fun animation(logo: ImageView) {

        // animation for rotation of logo
        val logoRotation = ObjectAnimator.ofFloat(logo, "rotationY", 45f, 0f)
        // Rotation takes twice as long as the fade, so the logo is fully opaque halfway through
        // the turn.
        logoRotation.duration = 1000
        logoRotation.start()

        // animation for fade-in of logo
        val alphaFadeIn = ObjectAnimator.ofFloat(logo, "alpha", 0f, 1f)
        alphaFadeIn.duration = 500
        alphaFadeIn.start()
    }

    /*  [checkSubs] is the function for control subscription Now&B4 with user's account
        creation of new BillingDialogViewHolder, belonging to billing subscription section of the app */
    private fun checkSubs() {
        // Only the construction is needed; the instance is not kept and the inflated view gets no
        // parent.
        BillingDialogViewHolder(
            this@SplashActivity, this@SplashActivity,
            layoutInflater.inflate(R.layout.billing_fragment, null)
        )
    }
}
