package com.app.now_b4.ui.preview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.now_b4.repository.images.ImageRepository
import javax.inject.Inject

// Builds PreviewViewModel around the repository that DaggerInjector hands in
class PreviewModelFactory @Inject constructor(private val imageRepository: ImageRepository) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PreviewViewModel(imageRepository) as T
}
