/*
 * Shows a worker's order list split across two tabs: tab 0 shows the guizi list and the other tab
 * shows the shangmen list, each in its own pull-to-refresh recycler view. The currentTakeNotSend
 * argument picks between take and send mode, which sets colours, row layouts, labels and button
 * actions. Pulling to refresh calls loadOrders, which clears the matching adapter, fetches a
 * sorted list for the logged-in user and fills that adapter again. Row buttons send cabinet,
 * barcode, pickup or confirm requests, and most successes call refresh, which starts another pull
 * on the visible tab.
 */
package template

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.liaoinstan.springview.widget.SpringView
import com.smart.housekeeper.repository.remote.model.HKCabinetIdData
import com.smart.housekeeper.repository.remote.model.HKCabinetModel
import com.smart.housekeeper.repository.remote.model.HKClothesPutCabinetData
import com.smart.housekeeper.repository.remote.model.HKOrderIdData
import com.smart.housekeeper.repository.remote.model.HKOrderIdWithBarcodeData
import com.smart.housekeeper.repository.remote.model.HKOrderWithWorkerData
import com.smart.housekeeper.repository.remote.model.HKTakeClothesFromCabinetData
import com.smart.housekeeper.repository.remote.model.WorkeModel
import com.belbezo.worker.HKFinalApplication
import com.belbezo.worker.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.Collections

import kotlinx.android.synthetic.main.worker_fragment.*
import kotlinx.android.synthetic.main.worker_quyifu_guizi_item.view.tv_open_box
import kotlinx.android.synthetic.main.worker_quyifu_guizi_item.view.tv_qrcode
import kotlinx.android.synthetic.main.worker_songyifu_no_guizi_item.view.tv_ok

import org.jetbrains.anko.async

class OrderListFragment : CallbackFragment() {

    /**
     * Read from the fragment arguments and defaults to true when the argument or the key is
     * missing. Because the value is lazy, the colour changes run only once, on first read, and the
     * ?. calls skip any view that does not exist yet at that moment.
     */
    val currentTakeNotSend: Boolean by lazy {
        val notSend = arguments?.getBoolean(CURRENT_TAKE_NOT_SEND) ?: true
        frame_loading?.setBackgroundColor(resources.getColor(if (notSend) R.color.blue_grey_100 else R.color.grey_400))
        tab_layout?.setBackgroundColor(resources.getColor(if (notSend) R.color.blue_grey_600 else R.color.grey_900))
        return@lazy notSend
    }
    /**
     * True while tab 0 is selected. It decides which list the side bar searches, which view
     * refresh pulls, and which layout and labels both adapters use for new rows.
     */
    internal var currentGuiziNotShangmen = true
    /**
     * Each list is the same instance its adapter works on, so loadOrders changes these through the
     * adapters and never by replacing the list.
     */
    internal val guiziList: MutableList<WorkeModel> = ArrayList()
    internal val shangmenList: MutableList<WorkeModel> = ArrayList()

    /**
     * Lazy so that context is read only on first use, in onViewCreated, after the fragment is
     * attached.
     */
    val guiziAdapter by lazy { OrderAdapter(context, guiziList) }
    val shangmenAdapter by lazy { OrderAdapter(context, shangmenList) }

    /**
     * The requests whose answers touch this fragment's views; they are dropped with the views.
     */
    private val requests = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.worker_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only a selection changes anything; tapping the current tab again does not reload it.
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override
            fun onTabSelected(tab: TabLayout.Tab) {
                selectTab(tab.position)
            }

            override
            fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override
            fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        guizi_recycler_view.layoutManager = LinearLayoutManager(context)
        guizi_recycler_view.addItemDecoration(OrderItemDecoration())
        guizi_recycler_view.adapter = guiziAdapter

        shangmen_recycler_view.layoutManager = LinearLayoutManager(context)
        shangmen_recycler_view.addItemDecoration(OrderItemDecoration())
        shangmen_recycler_view.adapter = shangmenAdapter

        // A pull on this view loads the non-cabinet list (loadOrders(false)); the guizi view below
        // loads with true.
        shangmen_spring_view.header = RefreshHeaderView(context)
        shangmen_spring_view.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                loadOrders(false)
            }

            override
            fun onLoadmore() {
            }
        })

        guizi_spring_view.header = RefreshHeaderView(context)
        guizi_spring_view.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                loadOrders(true)
            }

            override
            fun onLoadmore() {
            }
        })

        // Each letter, plus "#", is a jump target matched against the first sort key of a row's
        // cabinet name or contact address.
        side_bar.setIndexItems("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
        side_bar.setOnSelectIndexItemListener { index ->
            Logger.w("index", index)
            if (currentGuiziNotShangmen) {
                // Scrolls to the first row whose key matches and puts it at the top; if no row
                // matches (-1), the list stays where it is.
                var selectPos = guiziList.indexOfFirst { SortKeyUtils.getSortKeys(it.cabinetName)[0] == index }
                if (selectPos != -1) {
                    (guizi_recycler_view.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(selectPos, 0)
                }
            } else {
                var selectPos = shangmenList.indexOfFirst { SortKeyUtils.getSortKeys(it.contactAddress)[0] == index }
                if (selectPos != -1) {
                    (shangmen_recycler_view.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(selectPos, 0)
                }
            }
        }

        // Starts on tab 0, and because the lists are empty at this point this also schedules the
        // first load.
        selectTab(0)
    }

    /**
     * Pulls only the visible view; that view's listener then calls loadOrders with the matching
     * flag.
     */
    fun refresh() {
        if (currentGuiziNotShangmen) {
            guizi_spring_view.callFresh()
        } else {
            shangmen_spring_view.callFresh()
        }
    }

    /**
     * The isCabinet flag picks both the list that is cleared and filled and the spring view whose
     * refresh animation is ended.
     */
    fun loadOrders(isCabinet: Boolean = false) {
        if (!LoginManager.isLoggedIn) {
            // When not logged in, nothing is cleared or requested; the login flow runs, and the
            // same load is retried only if login succeeds.
            LoginManager.launchLogin(this.context) {
                if (it) {
                    loadOrders(isCabinet)
                }
            }
            return
        }

        // The list is cleared before the request, so the rows stay empty while it runs and also
        // after a failure.
        if (isCabinet) guiziAdapter.removeAll()
        else shangmenAdapter.removeAll()

        // The result is sorted before the adapter receives it. The subscription is kept in
        // requests so that onDestroyView can drop it together with the views.
        AppInitializer.requestList(LoginManager.currentUser!!.id, isCabinet, currentTakeNotSend).subscribe({ list ->
            Collections.sort(list, WorkeModelComparator(isCabinet))
            if (isCabinet) guizi_spring_view.onFinishFreshAndLoad()
            else shangmen_spring_view.onFinishFreshAndLoad()

            // A null or empty result leaves the cleared adapter empty.
            if (!list.isNullOrEmpty()) {
                if (isCabinet) guiziAdapter.setData(list)
                else shangmenAdapter.setData(list)
            }
        }, {
            // The refresh animation is ended on failure as well; otherwise the header would stay
            // shown.
            if (isCabinet) guizi_spring_view.onFinishFreshAndLoad()
            else shangmen_spring_view.onFinishFreshAndLoad()

            it.message.toast()
        }).also { requests.add(it) }
    }

    /**
     * Sets the tab flag, swaps which spring view is shown, and triggers a load only if the newly
     * selected list has no rows yet.
     */
    fun selectTab(position: Int) {

        Logger.e("currentGuiziNotShangmen0", "$currentGuiziNotShangmen , " + "position($position) == 0?${position == 0}")
        currentGuiziNotShangmen = (position == 0)
        // The visibility swap runs on a background task and is posted back to the UI thread. It is
        // skipped when the weak reference is cleared, when the fragment is detached, or when it
        // has no activity.
        async {
            // Only touch the views while the fragment is still attached to an activity
            val fragment = weakRef.get() ?: return@async
            if (!fragment.isDetached) {
                val activity = fragment.activity ?: return@async
                activity.runOnUiThread {
                    guizi_spring_view.visibility = if (currentGuiziNotShangmen) View.VISIBLE else View.GONE
                    shangmen_spring_view.visibility = if (!currentGuiziNotShangmen) View.VISIBLE else View.GONE
                }
            }
        }

        Logger.e("currentGuiziNotShangmen1", "$currentGuiziNotShangmen , " + "position($position) == 0?${position == 0}")
        if (currentGuiziNotShangmen) {
            if (guiziList.isEmpty())
                // The pull starts once the current thread's queue is idle. Returning false removes
                // the handler, so it runs only once for each call.
                Looper.myQueue().addIdleHandler {
                    guizi_spring_view.callFresh()
                    return@addIdleHandler false
                }
        } else {
            if (shangmenList.isEmpty())
                Looper.myQueue().addIdleHandler {
                    shangmen_spring_view.callFresh()
                    return@addIdleHandler false
                }
        }
    }

    /**
     * An inner class, so every bind reads the fragment's current mode and tab flags rather than
     * values captured when the adapter was made.
     */
    inner class OrderAdapter(
            context: Context?,
            dataList: MutableList<WorkeModel>) : BaseOrderAdapter(context, dataList) {

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: BaseOrderAdapter.ViewHolder, position: Int) {
            (holder.itemView as CardView).setCardBackgroundColor(resources.getColor(if (currentTakeNotSend) R.color.blue_grey_600 else R.color.grey_600))
            val model = dataList[position]
            val itemView: View = holder.itemView
            itemView.findViewById<TextView>(R.id.orderSn).text = "订单编号:" + model.orderSn
            itemView.findViewById<TextView>(R.id.contactName).text = "用户姓名:" + model.contactName
            itemView.findViewById<TextView>(R.id.contactPhone).text = "用户电话:" + model.contactPhone
            if (currentTakeNotSend) {
                if (currentGuiziNotShangmen) {
                    itemView.findViewById<TextView>(R.id.guiziName).text = "取自柜子名称:${model.cabinetName}:${model.cabinetShowNo}"
                    itemView.findViewById<TextView>(R.id.guiziAddress).text = "取自柜子地址:${model.cabinetLocation}"
                    itemView.tv_open_box.setOnClickListener {
                        val clothesId: Int = model.id
                        // When there is no current user, 0 is sent as the worker id.
                        val pickWorkerId: Int = LoginManager.currentUser?.id ?: 0

                        // The stored coordinates are sent as strings, built by concatenating them
                        // with an empty string.
                        val longitude = "" + HKFinalApplication.mLongitude
                        val latitude = "" + HKFinalApplication.mLatitude
                        AppInitializer.requestTakeClothesFromCabinet(HKTakeClothesFromCabinetData(clothesId, pickWorkerId, longitude, latitude)).subscribe({ body ->
                            Logger.V("开箱成功:" + body)
                            "开箱成功".toast()
                            // After the box opens, the barcode dialog opens for the same order.
                            showBindBarcodeDialog(model.id)
                        }, {
                            Logger.V("开箱失败:" + it)
                            "开箱失败:$it".toast()
                        })
                    }
                    itemView.tv_qrcode.setOnClickListener {
                        showBindBarcodeDialog(model.id)
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.contactAddress).text = "预约地址:${model.contactAddress}"
                    // Both times must be non-null and at least 16 characters long before they are
                    // cut, or substring(11, 16) could run past the end.
                    if (model.expectTakeStartTime != null && model.expectTakeEndTime != null &&
                            model.expectTakeStartTime.isNotEmpty() &&
                            model.expectTakeStartTime.length >= 16 &&
                            model.expectTakeEndTime.isNotEmpty() &&
                            model.expectTakeEndTime.length >= 16) {
                        // For a 19-character start value, the last three characters are dropped
                        // (16 remain), and the end value shows only its characters at index 11 to
                        // 15.
                        itemView.findViewById<TextView>(R.id.expectTakeTime).text = "预约时间:${model.expectTakeStartTime.substring(0, model.expectTakeStartTime.length - 3)} -- ${model.expectTakeEndTime.substring(11, 16)}"
                    } else {
                        itemView.findViewById<TextView>(R.id.expectTakeTime).text = "预约时间:"
                    }
                    itemView.tv_qrcode.setOnClickListener {
                        showPickupDialog(model.id)
                    }
                }
            } else {
                if (currentGuiziNotShangmen) {
                    itemView.findViewById<TextView>(R.id.guiziName).text = "送到柜子名称:${model.cabinetName}:${model.cabinetShowNo}"
                    itemView.findViewById<TextView>(R.id.guiziAddress).text = "送到柜子地址:${model.cabinetLocation}"

                    itemView.tv_open_box.setOnClickListener {
                        // The box id comes from the user's choice in the dialog shown by
                        // CabinetListConsumer; a null id is sent as 0.
                        fetchCabinets(model.cabinetId) { boxId ->
                            val clothesId = model.id
                            val cabinetId = model.cabinetId
                            val putBoxId = boxId ?: 0
                            val longitude = "" + HKFinalApplication.mLongitude
                            val latitude = "" + HKFinalApplication.mLatitude
                            val deliverWorkerId = LoginManager.currentUser?.id ?: 0
                            AppInitializer.requestPutCabinet(HKClothesPutCabinetData(clothesId, cabinetId, putBoxId, longitude, latitude, deliverWorkerId)).subscribe({ body ->
                                Logger.V("开箱成功:" + body)
                                "开箱成功".toast()
                            }, {
                                Logger.V("开箱失败:" + it)
                                "开箱失败:$it".toast()
                            })
                        }
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.contactAddress).text = "用户地址:${model.contactAddress}"
                    itemView.tv_ok.setOnClickListener {
                        confirmOrder(model.id)
                    }
                }
            }
        }

        /**
         * viewType is not used, so each new row gets the layout for the mode and tab at the moment
         * it is created, in one of the same four cases as in binding.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseOrderAdapter.ViewHolder {

            return BaseOrderAdapter.ViewHolder(LayoutInflater.from(context).inflate(when {
                currentTakeNotSend -> {
                    if (currentGuiziNotShangmen) {
                        R.layout.worker_quyifu_guizi_item
                    } else {
                        R.layout.worker_quyifu_no_guizi_item
                    }
                }
                currentGuiziNotShangmen -> {
                    R.layout.worker_songyifu_guizi_item
                }
                else -> {
                    R.layout.worker_songyifu_no_guizi_item
                }
            }, parent, false))
        }

        /**
         * A success goes to CabinetListConsumer, which shows the chooser; a failure only shows a
         * toast, and the callback is never called.
         */
        private fun fetchCabinets(cabinetId: Int, callback: (Int?) -> Unit) {
            AppInitializer.requestCabinetList(HKCabinetIdData(cabinetId)).subscribe(CabinetListConsumer(callback), Consumer<Throwable> {
                Logger.V("获取空箱子列表失败:" + it)
                ("获取空箱子列表失败:" + it).toast()
            })
        }

        /**
         * Casts the untyped response to a list of cabinet models. An empty list only shows a
         * toast; otherwise a dialog lists each box by showNo.
         */
        inner class CabinetListConsumer(val callback: (Int?) -> Unit) : Consumer<Any> {
            @Suppress("UNCHECKED_CAST")
            override fun accept(o: Any) {
                val data = o as List<HKCabinetModel>
                Logger.V("获取空箱子列表成功:" + data)
                if (data.isNullOrEmpty()) {
                    "暂时没有空箱子".toast()
                } else {
                    // With no context, no dialog is shown and the callback never runs.
                    context?.let { ctx ->
                        val builder = AlertDialog.Builder(ctx)
                        builder.setTitle("请选择一个箱子")
                        // The items are made from data in the same order, so a clicked index i
                        // points to data[i].
                        builder.setItems(data.map { "${it.showNo}" }.toTypedArray(), CabinetChoiceClickListener(data))

                        builder.create().show()
                    }
                }
            }

            /**
             * Closes the dialog first, then passes the id of the chosen box to the callback.
             */
            inner class CabinetChoiceClickListener(val list: List<HKCabinetModel>) : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    callback(list[i].id)
                }
            }
        }

        private fun showPickupDialog(orderId: Int) {
            // The entered code is handled by PickupQrCallback for this order.
            val dialog = BarcodeInputDialog(this@OrderListFragment.context, PickupQrCallback(orderId))
            dialog.show()
        }

        fun showBindBarcodeDialog(orderId: Int) {
            // Binds the entered code to the order. On success the visible tab reloads; on failure
            // a toast shows the error.
            BarcodeInputDialog(this@OrderListFragment.context, object : InputCallback {
                override fun onCodeEntered(qrCode: String) {
                    AppInitializer.requestBindBarcode(HKOrderIdWithBarcodeData(orderId, qrCode))
                            .subscribe({ body ->
                                Logger.V("绑定订单条形码成功:" + body)
                                "绑定订单条形码成功".toast()
                                refresh()
                            }, {
                                Logger.V("绑定订单条形码失败:" + it)
                                "绑定订单条形码失败:$it".toast()
                            })
                }
            }).show()
        }

        private fun confirmOrder(orderId: Int) {
            // On success, ConfirmOrderSuccessConsumer shows a toast and reloads the visible tab.
            AppInitializer.requestConfirmOrder(HKOrderIdData(orderId)).subscribe(ConfirmOrderSuccessConsumer(), Consumer<Throwable> {
                Logger.V("订单确认失败:" + it)
                ("订单确认失败:" + it).toast()
            })
        }

        /**
         * Sends the pickup with the order id, the current user's id and the scanned code.
         */
        inner class PickupQrCallback(val orderId: Int) : InputCallback {
            override fun onCodeEntered(qrCode: String) {
                val workerId = LoginManager.currentUser!!.id
                AppInitializer.requestPickup(HKOrderWithWorkerData(orderId, workerId, qrCode))
                        .subscribe(PickupSuccessConsumer(), Consumer<Throwable> {
                            Logger.V("上门取衣服失败:" + it)
                            ("上门取衣服失败:" + it).toast()
                        })
            }
        }
    }

    companion object {

        /**
         * The argument key that currentTakeNotSend reads; when it is missing, take mode is used.
         */
        const val CURRENT_TAKE_NOT_SEND = "currentTakeNotSend"
    }

    override fun onDestroyView() {
        // Disposes the loadOrders subscriptions that are still pending, so their answers do not
        // reach views that are gone. clear also leaves the container usable if the view is created
        // again.
        requests.clear()
        super.onDestroyView()
    }

    /**
     * Reloads the visible tab after a pickup, so the handled order's new state is shown.
     */
    inner class PickupSuccessConsumer : Consumer<Any> {
        override fun accept(data: Any) {
            Logger.V("上门取衣服成功:" + data)
            "上门取衣服成功".toast()
            refresh()
        }
    }

    /**
     * Reloads the visible tab after a confirmation, the same way as after a pickup.
     */
    inner class ConfirmOrderSuccessConsumer : Consumer<Any> {
        override fun accept(data: Any) {
            Logger.V("订单确认成功:" + data)
            "订单确认成功".toast()
            refresh()
        }
    }
}
