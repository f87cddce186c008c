// Stand-in for the Kotlin Android Extensions views of layout select_quality_fragment (kotlinx.android.synthetic).
package kotlinx.android.synthetic.main.select_quality_fragment.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.now_b4.R

/**
 * Each getter here throws NullPointerException when the id is not found, where the plugin's
 * synthetic properties give null.
 */
val View.close_quality_popup_img: ImageView get() = findViewById<ImageView>(R.id.close_quality_popup_img)!!
val View.hd_30_ll: LinearLayout get() = findViewById<LinearLayout>(R.id.hd_30_ll)!!
val View.hd_60_ll: LinearLayout get() = findViewById<LinearLayout>(R.id.hd_60_ll)!!
val View.full_hd_30_ll: LinearLayout get() = findViewById<LinearLayout>(R.id.full_hd_30_ll)!!
val View.full_hd_60_ll: LinearLayout get() = findViewById<LinearLayout>(R.id.full_hd_60_ll)!!
val View.uhd_60_ll: LinearLayout get() = findViewById<LinearLayout>(R.id.uhd_60_ll)!!
val View.full_hd_30_title: TextView get() = findViewById<TextView>(R.id.full_hd_30_title)!!
val View.full_hd_30_description: TextView get() = findViewById<TextView>(R.id.full_hd_30_description)!!
val View.full_hd_60_title: TextView get() = findViewById<TextView>(R.id.full_hd_60_title)!!
val View.full_hd_60_description: TextView get() = findViewById<TextView>(R.id.full_hd_60_description)!!
