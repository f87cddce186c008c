package com.app.now_b4.ui.preview

import com.app.now_b4.PlaceRun
import com.app.now_b4.Run
import com.app.now_b4.base.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PreviewFragment : BaseFragment() {

    /**
     * Each launch overwrites its job, so only the latest run can be cancelled through it; reading
     * one before its method has run throws.
     */
    private lateinit var gs10 : Job
    private lateinit var gs11 : Job
    private lateinit var gs12 : Job
    private lateinit var gs13 : Job
    private lateinit var gs14 : Job
    private lateinit var gs15 : Job

    /**
     * Milliseconds added to every wait between steps, on top of the animation length.
     */
    var correctionDelay = 0

    private fun singleUpX2(coordinates: List<Int>, time: Float){
        // Runs on the main thread, and delay suspends without blocking it. With time 0.8 and
        // correctionDelay 50, the wait is 850 ms; toLong drops fractional milliseconds.
        gs10 = GlobalScope.launch (Dispatchers.Main) {
            toUpAnimation(coordinates, time)
            delay(((time * 1000)+correctionDelay).toLong())
            toDownAnimation(coordinates, time)
        }
    }


    /**
     * Half-length left moves open and close around three full moves, so the steps span four times
     * time plus four corrections.
     */
    private fun combinationX2(coordinates: List<Int>, time: Float){
        val timeHalf = time/2
        val timeFull = time
        gs11 = GlobalScope.launch (Dispatchers.Main) {
            toLeftAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.CENTER)
            delay(((timeHalf * 1000)+correctionDelay).toLong())
            toRightAnimation(coordinates, timeFull)
            delay(((timeFull * 1000)+correctionDelay).toLong())
            toLeftAnimation(coordinates, timeFull)
            delay(((timeFull * 1000)+correctionDelay).toLong())
            toRightAnimation(coordinates, timeFull)
            delay(((timeFull * 1000)+correctionDelay).toLong())
            toLeftAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.END)
        }
    }

    /**
     * Two full moves then a half move: 2.5 times time plus two corrections.
     */
    private fun singleRightX2d5(coordinates: List<Int>, time: Float){
        val timeFull = time
        val timeHalf = time/2
        gs12 = GlobalScope.launch (Dispatchers.Main) {
            toRightAnimation(coordinates, timeFull)
            delay(((timeFull * 1000)+correctionDelay).toLong())
            toLeftAnimation(coordinates, timeFull)
            delay(((timeFull * 1000)+correctionDelay).toLong())
            toRightAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.START)
        }
    }

    private fun singleLeftX2d5(coordinates: List<Int>, time: Float){
        val timeFull = time
        val timeHalf = time/2
        gs13 = GlobalScope.launch (Dispatchers.Main) {
            toLeftAnimation(coordinates, timeFull)
            delay(((timeFull * 1000)+correctionDelay).toLong())
            toRightAnimation(coordinates, timeFull)
            delay(((timeFull * 1000)+correctionDelay).toLong())
            toLeftAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.END)
        }
    }

    private fun singleDownX2d5(coordinates: List<Int>, time: Float){
        val timeFull = time
        val timeHalf = time/2
        gs14 = GlobalScope.launch (Dispatchers.Main) {
            toDownAnimation(coordinates, timeFull)
            delay(((timeFull * 1000)+correctionDelay).toLong())
            toUpAnimation(coordinates, timeFull)
            delay(((timeFull * 1000)+correctionDelay).toLong())
            toDownAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.START)
        }
    }

    private fun singleUpX2d5(coordinates: List<Int>, time: Float){
        val timeFull = time
        val timeHalf = time/2
        gs15 = GlobalScope.launch (Dispatchers.Main) {
            toUpAnimation(coordinates, timeFull)
            delay(((timeFull * 1000)+correctionDelay).toLong())
            toDownAnimation(coordinates, timeFull)
            delay(((timeFull * 1000)+correctionDelay).toLong())
            toUpAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.END)
        }
    }

}
