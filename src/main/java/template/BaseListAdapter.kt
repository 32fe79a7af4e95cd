/*
 * Adapts a list of items to rows of an adapter-backed list using the view holder pattern:
 * subclasses build a holder, whose itemView becomes the row, and fill it for each item. getView
 * creates a holder only when no recycled view is passed in and stores it in the view's tag. It
 * then binds the item at that position every time.
 */
package template

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class BaseListAdapter<ItemEntity, ViewHolder : RecyclerView.ViewHolder> protected constructor(private var context: Context?, private var items: List<ItemEntity>) :
        BaseAdapter() {


    private var tag: String? = BaseListAdapter::class.java.simpleName

    /**
     * Starts with no context and an empty list, so getCount returns 0.
     */
    protected constructor() : this(null, ArrayList()) {}

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): ItemEntity {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so row 3 gets id 3.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            getItemViewType(position)
            val holder: ViewHolder = createViewHolder()
            convertView = holder.itemView
            convertView!!.tag = holder
        } else {
            // A recycled row that has no holder in its tag cannot be bound, so it fails here.
            if (convertView.tag == null) {
                throw TypeCastException("null cannot be cast to non-null type ViewHolder")
            }
        }
        // The row shows the item at its position, whether its view is new or recycled.
        bindViewHolder(convertView.tag as ViewHolder, getItem(position))
        return convertView

    }


    abstract fun createViewHolder(): ViewHolder

    abstract fun bindViewHolder(holder: ViewHolder, item: ItemEntity)

    abstract fun refreshData()

}
