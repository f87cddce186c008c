/*
 * Shows the home menu, loads a banner ad for users without a subscription, and sends each menu
 * entry to its screen or to the billing dialog. The two slide entries write LoadImagesFragment's
 * static minImages and maxImages before navigating, so the next screen reads those limits.
 * onViewCreated starts an asynchronous review-info request, then ends with counterLaunches, which
 * bumps a launch counter in the activity's preferences and may call callAppReview. onResume resets
 * the activity's toolbar to the logo and hides the pro badges once the user is subscribed.
 */
package com.app.now_b4.ui.home

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.app.now_b4.DataManager
import com.app.now_b4.R
import com.app.now_b4.base.BaseFragment
import com.app.now_b4.billing.BillingDialogViewHolder
import com.app.now_b4.ui.load_images.LoadImagesFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class HomeFragment : BaseFragment() {

    private lateinit var viewModel: HomeViewModel
    /**
     * Set only by the requestReviewFlow completion listener, and stays null if that request fails
     * or has not finished yet; callAppReview does nothing while it is null.
     */
    private var reviewInfo: ReviewInfo? = null
    /**
     * Activity-level preferences that hold "numRun" and "isPushOk". It is assigned in
     * onViewCreated before counterLaunches reads it, and it is null until then.
     */
    var mPref: SharedPreferences? = null

    companion object {}

    /**
     * Set at the start of onViewCreated. callAppReview uses it only after reviewInfo is set, which
     * happens after this assignment.
     */
    lateinit var manager: ReviewManager

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is scoped to this fragment, so it lives as long as the fragment does.
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        return inflater.inflate(R.layout.home_fragment, container, false)



    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The request completes later, so reviewInfo may still be null when counterLaunches runs
        // at the end of this method; a review prompt due on that launch is then skipped.
        manager = ReviewManagerFactory.create(context)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                reviewInfo = task.result
            } else {
                // There was some problem, log or handle the error code.
                Log.d("TAG", "error")
            }
        }


        // The ad request is built and loaded only for users without a subscription; subscribers
        // never get an ad loaded into adView1.
        if (DataManager.isNotSubscribed(ctx)) {
            val adRequest = AdRequest.Builder().build()
            requireView().findViewById<AdView>(R.id.adView1).loadAd(adRequest)
        }

        // This must run before counterLaunches at the end of this method, because that method
        // reads mPref.
        mPref = requireActivity().getPreferences(Context.MODE_PRIVATE)

        requireView().findViewById<View>(R.id.menu_create_slide).setOnClickListener {
            // LoadImagesFragment reads these static limits, so setting both to 2 means a single
            // slide takes exactly two images.
            LoadImagesFragment.maxImages = 2 //two
            LoadImagesFragment.minImages = 2

            findNavController().navigate(R.id.action_homeFragment_to_loadImagesFragment)
        }
        requireView().findViewById<View>(R.id.menu_create_multislide).setOnClickListener {
            // A multi-image slide accepts between 3 and 30 images.
            LoadImagesFragment.maxImages = 30
            LoadImagesFragment.minImages = 3
            findNavController().navigate(R.id.action_homeFragment_to_loadImagesFragment)
        }
        requireView().findViewById<View>(R.id.menu_clip).setOnClickListener {
            // Users without a subscription get the billing dialog instead of the clip flow.
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                findNavController().navigate(R.id.action_homeFragment_to_clipSelectFirst)
            }
        }
        requireView().findViewById<View>(R.id.menu_gallery).setOnClickListener {
            findNavController().navigate(R.id.action_homeFragment_to_galleryFragment)

        }

        counterLaunches()
    }


    /**
     * Hides the img_pro badge inside both the multislide entry and the clip entry when the user is
     * subscribed; otherwise the badges keep their layout state. Because onResume calls it, a
     * subscription bought while the user was away shows up on return.
     */
    private fun subscribeView() {
        if (DataManager.isSubscribed(requireContext()) || "locked" == "unlocked") {
            val btnSlideMulti = requireView().findViewById<View>(R.id.menu_create_multislide)
            btnSlideMulti.findViewById<ImageView>(R.id.img_pro).visibility = View.INVISIBLE;

            val btnClip = requireView().findViewById<View>(R.id.menu_clip)
            btnClip.findViewById<ImageView>(R.id.img_pro).visibility = View.INVISIBLE;
        }
    }

    override fun onResume() {
        super.onResume()
        // Toolbar

        requireActivity().findViewById<TextView>(R.id.title_page_1).visibility = View.GONE
        requireActivity().findViewById<TextView>(R.id.title_page_2).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.logoToolbar).apply {
            visibility = View.VISIBLE
            setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.toolbar_logo
                )
            )
        }

        subscribeView()
    }

    /**
     * Inflates a fresh billing layout on each call, wraps it in BillingDialogViewHolder and shows
     * that holder's dialog.
     */
    private fun subscription() {
        BillingDialogViewHolder(
            requireContext(),
            requireActivity(),
            layoutInflater.inflate(R.layout.billing_fragment, null)
        ).run {
            mBillingDialog.show()
        }
    }

    /**
     * Records the user's answer in "isPushOk": "ok" opens the store listing and stores true,
     * "later" stores false. counterLaunches uses that flag to choose how often the review is
     * offered.
     */
    private fun popupRateApp() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        val view = layoutInflater.inflate(R.layout.popup_rateapp, null)
        builder.setView(view)
        val dialog = builder.create()


        view.findViewById<TextView>(R.id.ok_rateapp).setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.app.now_before")
                )
            )

            mPref?.edit()?.putBoolean("isPushOk", true)?.apply()
            dialog.dismiss()

        }
        view.findViewById<TextView>(R.id.later_rateapp).setOnClickListener {

            mPref?.edit()?.putBoolean("isPushOk", false)?.apply()

            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Reads the stored count, writes count + 1, and tests that new value. While "isPushOk" is
     * false (the default when the key is missing), a review is offered on run 2 and on every
     * multiple of 15; for example a stored 14 becomes 15 and triggers a review. Once the flag is
     * true, only multiples of 30 trigger, e.g. 29 → 30. If mPref is null, isPushOk is null and
     * numRun is null, so nothing is written.
     */
    private fun counterLaunches() {

        var numRun = mPref?.getInt("numRun", 0)
        val isPushOk = mPref?.getBoolean("isPushOk", false)

        if (isPushOk == false) {
            if (numRun != null) {
                mPref?.edit()?.putInt("numRun", numRun + 1)?.apply()
                if (numRun + 1 == 2 || (numRun+1) % 15 == 0) {
                    callAppReview()
                }
            }
        } else {
            if (numRun != null) {
                mPref?.edit()?.putInt("numRun", numRun + 1)?.apply()
                if ((numRun + 1) % 30 == 0) {
                    callAppReview()
                }
            }
        }
    }

    /**
     * Launches the in-app review only when reviewInfo has already arrived; otherwise the call is
     * skipped without notice. The completion listener only logs the outcome.
     */
    private fun callAppReview() {
        reviewInfo?.let {
            val flow = manager.launchReviewFlow(requireActivity(), it)
            flow.addOnCompleteListener { task ->
                // The flow has finished. The API does not indicate whether the user
                // reviewed or not, or even whether the review dialog was shown. Thus, no
                // matter the result, we continue our app flow.
                Log.d("TAG", "review info: ${task.result}")
                Log.d("TAG", "review info: ${task.exception}")
                Log.d("TAG", "review info: ${task.isSuccessful}")
                Log.d("TAG", "review info: ${task.isComplete}")
            }
        }
    }
}
