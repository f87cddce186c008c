/*
 * Plays a multi-step preview for fragment.multiRun steps. Odd steps load the next image into the
 * first slot and move left; even steps load it into the second slot and move right.
 */
package com.app.now_b4.ui.preview

import kotlinx.coroutines.delay

// Alternates between the two images, moving left and right on each run
suspend fun multiLeft(images: List<String>,
                      fragment: PreviewFragment,
                      coordinates: List<Int>,
                      time: Float
){
    // Images are read from index 1, so the list needs at least multiRun + 1 entries.
    for (i in 1..fragment.multiRun) {
        if (i % 2 != 0) {
            fragment.firstImage = images[i]
            fragment.setImage()
            fragment.toLeftAnimation(coordinates, time)
            // With time 0.5 and correctionDelay 20, this waits 520 ms before the next step.
            delay((time * 1000 + fragment.correctionDelay).toLong())
        } else {
            fragment.secondImage = images[i]
            fragment.setImage()
            fragment.toRightAnimation(coordinates, time)
            delay((time * 1000 + fragment.correctionDelay).toLong())
        }
    }
}
