/*
 * Holds no home-screen state beyond what BaseViewModel provides.
 */
package com.app.now_b4.ui.home

import com.app.now_b4.base.BaseViewModel

class HomeViewModel : BaseViewModel()
