package com.app.now_b4

import android.graphics.Color
import com.app.now_b4.ui.preview.PreviewFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreviewTest {
    @Test
    fun reachesPreview() {
        val main = startMain().openPreview(listOf(imageFile("a.png", 400, 300, Color.RED), imageFile("b.png", 400, 300, Color.BLUE)))
        assertTrue(main.currentFragment() is PreviewFragment)
    }
}
