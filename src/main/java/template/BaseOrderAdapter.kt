package template

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.smart.housekeeper.repository.remote.model.WorkeModel

/**
 * 订单列表适配器基类；行的创建和绑定由子类完成
 */
abstract class BaseOrderAdapter(
    val context: Context?,
    val dataList: MutableList<WorkeModel>
) : RecyclerView.Adapter<BaseOrderAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Replaces the rows with list. dataList is the list passed in, so its owner sees the change.
     */
    fun setData(list: List<WorkeModel>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun removeAll() {
        dataList.clear()
        notifyDataSetChanged()
    }
}
