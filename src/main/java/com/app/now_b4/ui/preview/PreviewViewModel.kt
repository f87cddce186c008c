package com.app.now_b4.ui.preview

import androidx.lifecycle.LiveData
import com.app.now_b4.base.BaseViewModel
import com.app.now_b4.repository.images.ImageRepository

// ViewModel for passing images to PreviewFragment
class PreviewViewModel (imageRepository: ImageRepository):
    BaseViewModel() {

    // list of image names held by the repository
    private val _images = imageRepository.images
    /**
     * Exposed as read-only LiveData so the fragment can observe the list but not post to it.
     */
    val images: LiveData<List<String>> = _images
}
