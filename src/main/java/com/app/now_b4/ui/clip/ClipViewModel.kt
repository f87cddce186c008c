/*
 * Declares a ViewModel with no fields or methods.
 */
package com.app.now_b4.ui.clip

import androidx.lifecycle.ViewModel

class ClipViewModel : ViewModel() {

}
