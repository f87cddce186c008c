package com.app.now_b4.util

// [Calculate] is the object for
// different functions used for processing values
object Calculate {

    // Calculate value of step for for-loop (integer division)
    fun stepFrames(numberIteration: Int, frames: Int) = numberIteration / frames
}
