// Stand-in for the views that the Kotlin Android Extensions plugin made from
// layout/worker_quyifu_guizi_item.xml: the row's buttons that OrderListFragment uses, read with findViewById.
package kotlinx.android.synthetic.main.worker_quyifu_guizi_item.view

import android.view.View
import android.widget.Button
import com.belbezo.worker.R

val View.tv_open_box get() = findViewById<Button>(R.id.tv_open_box)
val View.tv_qrcode get() = findViewById<Button>(R.id.tv_qrcode)
