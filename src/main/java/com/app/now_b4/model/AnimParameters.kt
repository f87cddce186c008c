/*
 * Bundles the six animation settings, typed by the app's Vector, Reverse, AspectFrame, Repeat and
 * Slider classes, into one value with value equality.
 */
package com.app.now_b4.model

import com.app.now_b4.AspectFrame
import com.app.now_b4.Repeat
import com.app.now_b4.Reverse
import com.app.now_b4.Slider
import com.app.now_b4.Vector

data class AnimParameters(
    val vector: Vector,
    val reverse: Reverse,
    val isSpecial: Boolean,
    val aspectFrame: AspectFrame,
    val repeats: Repeat,
    val slider: Slider
)
