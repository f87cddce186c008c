/*
 * Holds vertical and horizontal floats; var fields allow in-place updates.
 */
package com.app.now_b4.model

data class Position(var vertical: Float, var horizontal: Float)
