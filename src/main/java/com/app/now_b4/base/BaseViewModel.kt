/*
 * Base ViewModel that builds its own injector and, during construction, injects fields into
 * PreviewViewModel or LoadImagesViewModel. Other subclasses get nothing injected.
 */
package com.app.now_b4.base

import androidx.lifecycle.ViewModel
import com.app.now_b4.di.DaggerInjector
import com.app.now_b4.di.Injector
import com.app.now_b4.di.Module
import com.app.now_b4.ui.load_images.LoadImagesViewModel
import com.app.now_b4.ui.preview.PreviewViewModel

abstract class BaseViewModel : ViewModel(){

    private val injector : Injector = DaggerInjector.builder().module(Module).build()

    init {
        inject()
    }

    private fun inject(){
        // Smart casts select the matching inject overload.
        when(this){
            is PreviewViewModel -> injector.inject(this)
            is LoadImagesViewModel -> injector.inject(this)
        }
    }

}
