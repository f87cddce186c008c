/*
 * Supplies ViewModelProvider with a PreviewViewModel built on the injected repository. modelClass
 * is never read, so asking for any other type still yields this one.
 */
package com.app.now_b4.ui.preview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.now_b4.repository.images.ImageRepository
import javax.inject.Inject

/**
 * Builds the PreviewViewModel around the injected repository.
 */
class PreviewModelFactory @Inject constructor(private val imageRepository: ImageRepository) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PreviewViewModel(imageRepository) as T
    }
}
