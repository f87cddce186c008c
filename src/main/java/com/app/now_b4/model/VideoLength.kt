/*
 * Holds frame and second counts; as a plain class it compares by identity.
 */
package com.app.now_b4.model

class VideoLength(val frames: Int, val seconds: Int)
