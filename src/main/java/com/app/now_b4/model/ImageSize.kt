/*
 * Holds an integer width and height with value equality.
 */
package com.app.now_b4.model

data class ImageSize(val width: Int, val height: Int)
