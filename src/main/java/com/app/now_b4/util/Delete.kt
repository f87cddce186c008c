package com.app.now_b4.util

import java.io.File

// [Delete] is the object for
// different deletions made in code
object Delete {

    // delete video in [path] of User's device
    fun video(path: String?): Boolean {
        val delete = File(path)
        // Returns false when nothing was deleted, e.g. when no file exists at path.
        return delete.delete()
    }
}
