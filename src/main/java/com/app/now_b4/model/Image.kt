/*
 * Holds a before and after string pair with value equality.
 */
package com.app.now_b4.model

data class Image(val before: String, val after: String)
