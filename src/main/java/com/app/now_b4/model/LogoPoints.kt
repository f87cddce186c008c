/*
 * Holds left and top float offsets as one immutable value.
 */
package com.app.now_b4.model

data class LogoPoints(val left: Float, val top: Float)
