/*
 * Base activity that applies an immersion bar with navigation-bar handling off, sets up
 * swipe-to-close through SwipeBackHelper, and routes the back key through the root fragment, then
 * the fragment back stack, then finish. SwipeBackHelper is driven across onCreate, onPostCreate
 * and onDestroy. Teardown releases the wrapper first, then the helper, then the bar, all before
 * super.onDestroy. Subclasses steer behaviour through doubleBackToExit and swipeBackEnabled.
 */
package template

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.jude.swipbackhelper.SwipeBackHelper

open class SwipeBackBaseActivity : AppCompatActivity() {
    companion object {
        private fun alwaysFalse(): Boolean = false
    }

    private var immersionBar: ImmersionBar? = null
    protected var doubleBackToExit = false

    private val callback: ((Bundle) -> Unit)? by lazy { (SwipeBackHelperWrapper.instance.createCallback(this)) }

    /**
     * Read once in onCreate after super.onCreate, so a change must be made before that point to
     * take effect.
     */
    protected var swipeBackEnabled = true

    private fun enableDoubleBackToExit() {
        doubleBackToExit = true
    }

    private fun disableSwipeBack() {
        swipeBackEnabled = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar = ImmersionBar.with(this)
                .navigationBarEnable(false)
        immersionBar?.init()
        SwipeBackHelper.onCreate(this)
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(swipeBackEnabled)        //设置是否可滑动
                .setSwipeEdgePercent(0.1f)  //可滑动的范围。百分比。
                .setSwipeSensitivity(0.7f)     //对横向滑动手势的敏感程度
                .setScrimColor(Color.parseColor("#EE000000"))      //底部阴影颜色
                .setClosePercent(0.7f)           //触发关闭Activity百分比
                .setSwipeRelateEnable(true)    //是否与下一级activity联动
                .setSwipeRelateOffset(500)     //activity联动时的偏移量
                .setDisallowInterceptTouchEvent(false)

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        SwipeBackHelper.onPostCreate(this)
    }

    override fun onDestroy() {
        SwipeBackHelperWrapper.instance.release(this)
        SwipeBackHelper.onDestroy(this)
        immersionBar?.destroy()
        super.onDestroy()

    }

    // 两秒内再按一次返回键才退出程序
    private fun handleBackPress() {
        // lastBackPressTime starts at 0, so the first press always shows the toast; e.g. presses
        // at 10000 ms then 11500 ms leave a 1500 ms gap and exit the process.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.show2("再按一次退出程序")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            finish()
            System.exit(0)

        }


    }

    private var lastBackPressTime: Long = 0

    open fun findCachedView(id: Int): View? = findViewById(id)

    open fun clearViewCache() {}

    /**
     * Every back key press is consumed by returning true; other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {

            //取消back的动画
            window.decorView.clearAnimation()
            //根Fragment
            val fragments = supportFragmentManager.fragments
            // Only the first fragment in the list is asked; when it reports handled, one
            // back-stack entry is popped and nothing else runs.
            if (fragments != null && fragments.size > 0) {
                val fragment = fragments[0]
                /*其他拦截back的fragment*/
                if (fragment is CallbackFragment.BackPressListener)
                    if (fragment.onBackPressed()) {
                        // Any exception from popping is swallowed so the press is still consumed.
                        try {
                            supportFragmentManager.popBackStackImmediate()
                        } catch (e: Exception) {

                        }
                        //拦截back后，不再执行其他逻辑
                        return true
                    }
            }
            //没有下级窗口，可以finish
            if (supportFragmentManager.backStackEntryCount == 0) {
                // An empty back stack means this activity is the last level, so it either waits
                // for a second press or finishes at once.
                if (doubleBackToExit) {
                    handleBackPress()
                } else {
                    finish()
                }
            } else {
                try {
                    supportFragmentManager.popBackStackImmediate()
                } catch (e: Exception) {

                }
            }
            return true
        } else
            return super.onKeyDown(keyCode, event)


    }
}
