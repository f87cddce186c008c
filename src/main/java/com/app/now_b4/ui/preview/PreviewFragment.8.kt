package com.app.now_b4.ui.preview

import com.app.now_b4.PlaceRun
import com.app.now_b4.Run
import com.app.now_b4.base.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Coroutine-driven preview animation sequences that alternate the left, right, up and down moves.
// The move animations used here are declared among the other members of this class:
//   toRightAnimation(coordinates: List<Int>, time: Float, run: Run, startRun: PlaceRun)
//   toLeftAnimation(coordinates: List<Int>, time: Float, run: Run, startRun: PlaceRun)
//   toDownAnimation(coordinates: List<Int>, time: Float, ...)
//   toUpAnimation(coordinates: List<Int>, time: Float, ...)
// Their run and startRun parameters have default values.
class PreviewFragment : BaseFragment() {
    private var gs17: Job? = null
    private var gs18: Job? = null
    private var gs19: Job? = null
    private var gs20: Job? = null
    private var gs16: Job? = null

    /**
     * Three moves, right-left-right, so the sequence ends on the side it first moved to. No delay
     * follows the last move.
     */
    private fun singleRightX3(coordinates: List<Int>, time: Float) {
        // Runs on the main dispatcher, so the animations start on the main thread. Delay suspends
        // without blocking that thread.
        gs17 = GlobalScope.launch(Dispatchers.Main) {

            toRightAnimation(coordinates, time)
            // Delay takes milliseconds, but time is in seconds. With time 0.4 and correctionDelay
            // 50, the next move starts 450 ms later.
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
        }
    }

    private fun singleLeftX3(coordinates: List<Int>, time: Float) {
        gs18 = GlobalScope.launch(Dispatchers.Main) {

            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
        }
    }

    private fun singleDownX3(coordinates: List<Int>, time: Float) {
        gs19 = GlobalScope.launch(Dispatchers.Main) {
            toDownAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toUpAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toDownAnimation(coordinates, time)
        }

    }

    private fun singleUpX3(coordinates: List<Int>, time: Float) {
        gs20 = GlobalScope.launch(Dispatchers.Main) {
            toUpAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toDownAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toUpAnimation(coordinates, time)
        }
    }

    private fun combinationX2d5(coordinates: List<Int>, time: Float) {
        gs16 = GlobalScope.launch(Dispatchers.Main) {
            // The first and last moves are half runs in half the time. The whole sequence
            // therefore spans about 5 × time plus five correction delays.
            val doubleTime = time / 2
            toLeftAnimation(coordinates, doubleTime, Run.HALF, PlaceRun.CENTER)
            delay((doubleTime * 1000 + correctionDelay).toLong())

            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())

            toRightAnimation(coordinates, doubleTime, Run.HALF, PlaceRun.START)
        }
    }


    /**
     * Extra milliseconds added to every gap between moves. With 0, moves are spaced by their
     * duration alone.
     */
    var correctionDelay: Int = 0

}
