package com.app.now_b4.model

/**
 * Size in px and frame rate of the encoded video. freq is the frames per second, also read as fps.
 */
data class FrameParameters(val height: Int, val width: Int, val freq: Float) {
    val fps: Float
        get() = freq
}
