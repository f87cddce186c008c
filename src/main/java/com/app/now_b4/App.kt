/*
 * Injects the application through a Module-backed injector at construction, then stores the
 * running instance in Module.app during onCreate.
 */
package com.app.now_b4

import android.app.Application
import com.app.now_b4.di.DaggerInjector
import com.app.now_b4.di.Injector
import com.app.now_b4.di.Module

class App : Application(){

    private val injector: Injector = DaggerInjector.builder().module(Module).build()

    init {
        injector.inject(this)
    }

    override fun onCreate() {
        super.onCreate()
        Module.app = this
    }
}
