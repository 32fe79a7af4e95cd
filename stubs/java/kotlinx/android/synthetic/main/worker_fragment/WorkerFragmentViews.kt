// Stand-in for the views that the Kotlin Android Extensions plugin made from layout/worker_fragment.xml:
// one property per id that OrderListFragment uses, read from the fragment's view with findViewById.
package kotlinx.android.synthetic.main.worker_fragment

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import com.belbezo.worker.R
import com.liaoinstan.springview.widget.SpringView
import sidebar.SideBar

// Class.cast is a Java call, so its result keeps a platform type: callers may use `.` or `?.` on
// these properties, which are null while the fragment has no view.
private fun <T : View> Fragment.findView(id: Int, type: Class<T>) = type.cast(view?.findViewById<View>(id))

val Fragment.frame_loading get() = findView(R.id.frame_loading, FrameLayout::class.java)
val Fragment.tab_layout get() = findView(R.id.tab_layout, TabLayout::class.java)
val Fragment.guizi_recycler_view get() = findView(R.id.guizi_recycler_view, RecyclerView::class.java)
val Fragment.shangmen_recycler_view get() = findView(R.id.shangmen_recycler_view, RecyclerView::class.java)
val Fragment.guizi_spring_view get() = findView(R.id.guizi_spring_view, SpringView::class.java)
val Fragment.shangmen_spring_view get() = findView(R.id.shangmen_spring_view, SpringView::class.java)
val Fragment.side_bar get() = findView(R.id.side_bar, SideBar::class.java)
