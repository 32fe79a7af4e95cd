/*
 * Exposes RxBinding's click stream for a view through one app-level entry point.
 */
package template

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable

object RxClicks {
    /**
     * 控件点击事件流；订阅期间占用该控件的 OnClickListener
     */
    fun clicks(view: View): Observable<Any> {
        return RxView.clicks(view)
    }
}
