/*
 * Holds four immutable float edges: left, top, right and bottom.
 */
package com.app.now_b4.model

data class StripPoints(val left: Float, val top: Float, val right: Float, val bottom: Float)
