/*
 * Holds no state or logic; the fragment only obtains an instance.
 */
package com.app.now_b4.ui.gallery

import androidx.lifecycle.ViewModel

class GalleryViewModel : ViewModel()
