/*
 * Backs a ViewPager with a fixed list: position n shows fragments[n], and the page count is the
 * list size.
 */
package template

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * 按列表顺序显示给定 Fragment 的 ViewPager 适配器
 */
class FragmentListPagerAdapter(
    context: Context?,
    fragmentManager: FragmentManager,
    private val fragments: List<Fragment>
) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Positions outside the list throw IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
