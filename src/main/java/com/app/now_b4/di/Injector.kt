/*
 * Declares the single app-wide Dagger component, built from Module. Its Builder must be given a
 * Module before build(). Each inject overload fills the @Inject members of one kind of object: the
 * app, a view model, a fragment or the database.
 */
package com.app.now_b4.di

import com.app.now_b4.App
import com.app.now_b4.database.FirstModeDB
import com.app.now_b4.ui.load_images.LoadImagesFragment
import com.app.now_b4.ui.load_images.LoadImagesViewModel
import com.app.now_b4.ui.preview.PreviewFragment
import com.app.now_b4.ui.preview.PreviewViewModel

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(
    modules = [Module::class]
)
interface Injector {

    @Component.Builder
    interface Builder {
        fun build(): Injector
        fun module(module: Module): Builder
    }

    fun inject(app: App)
    fun inject(loadImagesViewModel: LoadImagesViewModel)
    fun inject(previewViewModel: PreviewViewModel)
    fun inject(loadImagesFragment: LoadImagesFragment)
    fun inject(previewFragment: PreviewFragment)
    fun inject(db: FirstModeDB)
}
