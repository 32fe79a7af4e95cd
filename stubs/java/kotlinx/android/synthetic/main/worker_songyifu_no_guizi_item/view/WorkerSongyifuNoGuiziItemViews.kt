// Stand-in for the views that the Kotlin Android Extensions plugin made from
// layout/worker_songyifu_no_guizi_item.xml: the row's button that OrderListFragment uses, read with findViewById.
package kotlinx.android.synthetic.main.worker_songyifu_no_guizi_item.view

import android.view.View
import android.widget.Button
import com.belbezo.worker.R

val View.tv_ok get() = findViewById<Button>(R.id.tv_ok)
