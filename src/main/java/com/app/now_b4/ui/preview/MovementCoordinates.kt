/*
 * Scales a two-element movement vector for half runs by halving one component according to where
 * the run starts. Any run other than HALF returns the input unchanged.
 */
package com.app.now_b4.ui.preview

import com.app.now_b4.PlaceRun
import com.app.now_b4.Run

object MovementCoordinates {

    // A half run shortens the movement depending on where the run starts
    fun calculate(coordinates: List<Int>, run: Run, startRun: PlaceRun): List<Int>{
        var coords: List<Int> = coordinates
        if(run == Run.HALF && startRun == PlaceRun.START){
            // For example, [100, 300] with START becomes [100, 150]; integer division drops an odd
            // remainder.
            coords = listOf(coords[0], coords[1] / 2)
        } else if(run == Run.HALF && startRun == PlaceRun.CENTER){
            coords = listOf(coords[0] / 2, coords[1])
        } else if(run == Run.HALF && startRun == PlaceRun.END){
            coords = listOf(coords[0], coords[0] / 2)
        }
        return coords
    }
}
