package com.smart.library.widget.debug

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import template.DebugFragment
import template.Logger
import template.SwipeBackBaseActivity
import java.util.HashMap

open class HKDebugActivity : SwipeBackBaseActivity() {
    private var viewCache: HashMap<Int, View?>? = null
    private val TAG = HKDebugActivity::class.java.name

    private val tag: String
        get() = TAG

    /**
     * 生命周期重写
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val frame = FrameLayout(this)
        // The fragment below goes into android.R.id.content, the container that holds this frame,
        // not into the frame itself.
        setContentView(frame)

        // The commit does not throw if state has already been saved, but the add can then be lost.
        // A screen made again from its saved state gets its fragment back from the fragment manager.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
                .add(android.R.id.content, DebugFragment(), DebugFragment::class.java.name)
                .commitAllowingStateLoss()
    }

    /**
     * 生命周期重写
     */
    override fun onStart() {
        Logger.w(tag, "onStart:$taskId, $this")

        super.onStart()
    }

    /**
     * 生命周期重写
     */
    override fun onRestart() {
        super.onRestart()

        Logger.w(tag, "onRestart:$taskId, $this")
    }

    /**
     * 生命周期重写
     */
    override fun onResume() {
        super.onResume()

        Logger.w(tag, "onResume:$taskId, $this")
    }

    /**
     * 生命周期重写
     */
    override fun onPause() {
        super.onPause()

        Logger.w(tag, "onPause:$taskId, $this")
    }

    /**
     * 生命周期重写
     */
    override fun onStop() {
        super.onStop()

        Logger.w(tag, "onStop:$taskId, $this")
    }

    private fun doNothing() {
    }

    /**
     * @param viewId 控件编号
     */
    final override fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }

        var view = viewCache!![viewId]
        // A cached null is treated as a miss, so ids that are not found are looked up again on
        // every call.
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }

        return view
    }

    /**
     * 清除控件缓存
     */
    final override fun clearViewCache() {
        // Cached views stay referenced until this is called, and lookups return them even after
        // the layout changes.
        viewCache?.clear()
    }
}
