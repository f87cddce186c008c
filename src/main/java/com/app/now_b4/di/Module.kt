/*
 * Supplies the Dagger bindings for Injector. ImageRepository is @Reusable, so Dagger may share one
 * instance. provideContext returns the stored app whatever Activity it receives, and FirstModeDB
 * is built with that Context.
 */
package com.app.now_b4.di

import android.app.Activity
import android.content.Context

import com.app.now_b4.MainActivity
import com.app.now_b4.database.FirstModeDB
import com.app.now_b4.repository.images.ImageRepository

import dagger.Provides
import dagger.Reusable

@dagger.Module
object Module {

    /** The application, set when App is created; every injected Context is this one. */
    lateinit var app: Context

    @Provides
    @Reusable
    fun provideImageRepository() = ImageRepository()

    /**
     * Has no scope, so each injection creates a new FirstModeDB, which opens its own database
     * helper.
     */
    @Provides
    fun provideFirstModeDB(context: Context) = FirstModeDB(context)

    @Provides
    fun provideActivity() : Activity {
        return MainActivity()
    }

    @Provides
    fun provideContext(activity: Activity): Context {
        return app
    }
}
