/*
 * Describes a video; date converts the millisecond string _date on every read.
 */
package com.app.now_b4.model

import com.app.now_b4.util.Convert

data class Video(val title: String, val size: String, val path: String, val _date: String) {
    val date: String
        get() = Convert.fromMillisToDate(_date.toLong()).toString()
}
