/*
 * Base fragment that injects dependencies during construction and keeps the context and host
 * activity once it is created. Injection dispatches on the concrete subclass, so only
 * PreviewFragment and LoadImagesFragment receive fields.
 */
package com.app.now_b4.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.app.now_b4.di.DaggerInjector
import com.app.now_b4.di.Injector
import com.app.now_b4.di.Module
import com.app.now_b4.ui.load_images.LoadImagesFragment
import com.app.now_b4.ui.preview.PreviewFragment

abstract class BaseFragment : Fragment() {

    private val injector : Injector = DaggerInjector.builder().module(Module).build()

    /**
     * Both fields are lateinit, so reading them before onCreate throws.
     */
    lateinit var ctx: Context
    // getter renamed to avoid clashing with Fragment.getActivity()
    @get:JvmName("getActivity_2")
    lateinit var activity: Activity

    init { inject()
    }

    private fun inject(){
        when(this){
            is PreviewFragment -> injector.inject(this)
            is LoadImagesFragment -> injector.inject(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ctx = requireContext()
        activity = requireActivity()

    }
}
