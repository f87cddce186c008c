// Stand-in for the Kotlin Android Extensions views of layout text_popup (kotlinx.android.synthetic).
package kotlinx.android.synthetic.main.text_popup.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.now_b4.R

val View.text_on_slide_et: EditText get() = findViewById<EditText>(R.id.text_on_slide_et)!!
val View.text_on_slide_ok: TextView? get() = findViewById(R.id.text_on_slide_ok)
val View.text_on_slide_cancel: TextView? get() = findViewById(R.id.text_on_slide_cancel)
