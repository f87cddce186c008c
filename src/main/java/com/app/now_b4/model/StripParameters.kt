/*
 * Holds a mutable thin integer and color string, editable in place.
 */
package com.app.now_b4.model

data class StripParameters(var thin: Int, var color: String)
