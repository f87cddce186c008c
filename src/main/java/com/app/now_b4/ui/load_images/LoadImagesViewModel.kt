/*
 * Exposes the repository's image strings as read-only LiveData; the ImageRepository is supplied
 * through constructor injection.
 */
package com.app.now_b4.ui.load_images

import androidx.lifecycle.LiveData
import com.app.now_b4.base.BaseViewModel
import com.app.now_b4.repository.images.ImageRepository
import javax.inject.Inject

class LoadImagesViewModel @Inject constructor(imageRepository: ImageRepository) :
    BaseViewModel() {
    private val _images = imageRepository.images
    val images: LiveData<List<String>>
        get() = _images
}
