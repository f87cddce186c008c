/*
 * Holds a LiveData list of image strings that starts from a fixed two-entry stub, with the
 * database injected into a lateinit field.
 */
package com.app.now_b4.repository.images

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.app.now_b4.database.FirstModeDB
import javax.inject.Inject

class ImageRepository : ImageDataSource {

    @Inject
    lateinit var db: FirstModeDB

    private val imageStub = arrayListOf("","")

    /**
     * The private MutableLiveData is the only writable holder, and images exposes it read-only
     * with the stub as its first value.
     */
    private val _images = MutableLiveData<List<String>>(imageStub)
    val images: LiveData<List<String>> = _images
}
