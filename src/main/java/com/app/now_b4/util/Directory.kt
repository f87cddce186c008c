package com.app.now_b4.util

import java.io.File

// [Directory] is the object for
// directories made on User's device
object Directory {

    // create the directory at [path] with its missing parents; an existing directory is kept
    fun create(path: String) {
        File(path).mkdirs()
    }
}
