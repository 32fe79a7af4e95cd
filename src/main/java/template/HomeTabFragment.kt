/*
 * Builds a two-page home screen: a title bar showing the current user's login name, with an action
 * that logs out, above a ViewPager and a TabLayout. Both pages are OrderListFragment instances
 * that differ only in the "currentTakeNotSend" boolean argument. The pager and tabs are kept in
 * step through each other's listeners: a swipe selects the matching tab, and a tab selection calls
 * updateTabColors, which moves the pager and recolors the screen. Everything is wired in
 * onViewCreated, because every lookup goes through requireView() and so needs the inflated view.
 */
package template

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.smart.library.widget.titlebar.HKTitleBar
import com.belbezo.worker.LoginActivity
import com.belbezo.worker.R

class HomeTabFragment : CallbackFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.home_tab_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When no user is set, the title shows a fixed fallback text instead of a login name.
        requireView().findViewById<HKTitleBar>(R.id.title_bar).getTitleView()
            .setText(LoginManager.currentUser?.loginName ?: "示例助手")
        // Tapping the title bar action logs the user out and returns to the login screen
        requireView().findViewById<HKTitleBar>(R.id.title_bar).getActionView()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clearing the current user is what logs out, and the log line then reports
                    // the resulting isLoggedIn state.
                    LoginManager.currentUser = null
                    Logger.w(LoginManager.TAG, "已退出登录, isLogin:${LoginManager.isLoggedIn}")
                    startActivity(Intent(context, LoginActivity::class.java))
                    // Finishing the host activity takes it off the back stack, so pressing Back on
                    // the login screen does not return here.
                    activity?.finish()
                }
            })

        // Page 0 gets currentTakeNotSend = true and page 1 gets false, and the arguments are set
        // before the adapter receives the fragments.
        val currentTakeNotSendFragment = OrderListFragment().apply {
            val bundle = Bundle()
            bundle.putBoolean("currentTakeNotSend", true)
            arguments = bundle
        }
        val currentSendNotTakeFragment = OrderListFragment().apply {
            val bundle = Bundle()
            bundle.putBoolean("currentTakeNotSend", false)
            arguments = bundle
        }
        // There are only two pages, so a limit of 2 keeps both pages alive while the user switches
        // between them.
        requireView().findViewById<ViewPager>(R.id.content_vp).offscreenPageLimit = 2
        // childFragmentManager is used because the pages are nested inside this fragment.
        requireView().findViewById<ViewPager>(R.id.content_vp).adapter =
            FragmentListPagerAdapter(
                context,
                childFragmentManager,
                listOf(currentTakeNotSendFragment, currentSendNotTakeFragment)
            )

        requireView().findViewById<ViewPager>(R.id.content_vp)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Selecting the tab at the swiped-to position fires onTabSelected, which then
                // recolors the screen.
                override fun onPageSelected(position: Int) {
                    requireView().findViewById<TabLayout>(R.id.tab_layout)
                        .getTabAt(position)?.select()
                }
            })


        requireView().findViewById<TabLayout>(R.id.tab_layout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                // Tab positions are assumed to match pager pages one-to-one and in the same order.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    updateTabColors(tab.position)
                }
            })
        // Applies the first page's colors and pager position directly, without waiting for a
        // selection event.
        updateTabColors(0)
    }

    /**
     * Position 0 paints the title bar, root and tabs blue_grey_900, and any other position paints
     * them black. For example, position 1 gives black. If the pager is already showing that
     * position, setCurrentItem does not change the page.
     */
    fun updateTabColors(position: Int) {
        requireView().findViewById<ViewPager>(R.id.content_vp).setCurrentItem(position, true)
        val isSelected = (position == 0)
        requireView().findViewById<HKTitleBar>(R.id.title_bar)
            ?.setBackgroundColor(if (isSelected) resources.getColor(R.color.blue_grey_900) else resources.getColor(R.color.black))
        requireView().findViewById<LinearLayout>(R.id.root)
            ?.setBackgroundColor(if (isSelected) resources.getColor(R.color.blue_grey_900) else resources.getColor(R.color.black))
        requireView().findViewById<TabLayout>(R.id.tab_layout)
            ?.setBackgroundColor(if (isSelected) resources.getColor(R.color.blue_grey_900) else resources.getColor(R.color.black))
    }
}
