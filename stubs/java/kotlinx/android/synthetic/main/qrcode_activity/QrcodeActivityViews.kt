// Stand-in for the views that the Kotlin Android Extensions plugin made from layout/qrcode_activity.xml:
// the views that CXZXingScannerActivity uses, read from the activity with findViewById (null until
// the layout is set).
package kotlinx.android.synthetic.main.qrcode_activity

import android.app.Activity
import com.belbezo.worker.R
import com.smart.library.widget.titlebar.HKTitleBar
import me.dm7.barcodescanner.zxing.ZXingScannerView

val Activity.qrdecoderview get() = findViewById<ZXingScannerView>(R.id.qrdecoderview)
val Activity.title_bar get() = findViewById<HKTitleBar>(R.id.title_bar)
