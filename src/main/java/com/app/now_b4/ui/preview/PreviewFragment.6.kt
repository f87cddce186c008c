package com.app.now_b4.ui.preview

import com.app.now_b4.PlaceRun
import com.app.now_b4.Run
import com.app.now_b4.base.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Coroutine-driven animation sequences for single and combined left, right, up
// and down moves; each waits for the previous slide (plus correctionDelay)
// before starting the next one.
class PreviewFragment : BaseFragment() {

    private var singleLeftX1d5Job: Job? = null
    private var singleRightX2Job: Job? = null
    private var singleLeftX2Job: Job? = null
    private var singleDownX2Job: Job? = null
    private var singleDownX1d5Job: Job? = null
    private var singleUpX1d5Job: Job? = null
    private var combinationX1d5Job: Job? = null
    /**
     * Extra milliseconds added to every wait between slides. If a wait totals zero or less, delay
     * returns at once and the next slide starts immediately.
     */
    var correctionDelay: Int = 0

    private fun singleDownX2(coordinates: List<Int>, time: Float) {
        // Dispatchers.Main keeps the animation calls on the UI thread. A later call replaces this
        // field's Job reference.
        singleDownX2Job = GlobalScope.launch(Dispatchers.Main) {
            toDownAnimation(coordinates, time)
            // time is in seconds and the wait is in milliseconds: time 0.4 with correctionDelay 50
            // waits 450 ms, and toLong drops any fraction.
            delay((time * 1000 + correctionDelay).toLong())
            toUpAnimation(coordinates, time)
        }
    }


    private fun singleLeftX2(coordinates: List<Int>, time: Float) {
        singleLeftX2Job = GlobalScope.launch(Dispatchers.Main) {
            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
        }
    }

    private fun singleRightX2(coordinates: List<Int>, time: Float) {
        singleRightX2Job = GlobalScope.launch(Dispatchers.Main) {
            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
        }
    }

    private fun combinationX1d5(
        coordinates: List<Int>,
        time: Float
    ) {
        combinationX1d5Job = GlobalScope.launch(Dispatchers.Main) {
            // Slides run half, full, full, half, so slide time totals three times time.
            toLeftAnimation(coordinates, time / 2, Run.HALF, PlaceRun.CENTER)
            // Matches the half-length first slide: time 0.4 waits 200 ms plus correctionDelay.
            delay((time / 2 * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time / 2, Run.HALF, PlaceRun.START)
        }
    }

    private fun singleUpX1d5(coordinates: List<Int>, time: Float) {
        singleUpX1d5Job = GlobalScope.launch(Dispatchers.Main) {
            toUpAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toDownAnimation(coordinates, time / 2, Run.HALF, PlaceRun.START)
        }
    }

    private fun singleDownX1d5(coordinates: List<Int>, time: Float) {
        singleDownX1d5Job = GlobalScope.launch(Dispatchers.Main) {
            toDownAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toUpAnimation(coordinates, time / 2, Run.HALF, PlaceRun.END)
        }
    }

    private fun singleLeftX1d5(coordinates: List<Int>, time: Float) {
        singleLeftX1d5Job = GlobalScope.launch(Dispatchers.Main) {
            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time / 2, Run.HALF, PlaceRun.START)
        }
    }

}
