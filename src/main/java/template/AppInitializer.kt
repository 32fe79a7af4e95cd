/*
 * Holds one Retrofit client for the worker backend and exposes each endpoint as an Observable of
 * the unwrapped result. initialize must run first, after AppHolder has set the Application,
 * because it reads BASE_URL from the manifest and fills the lateinit service. Any request* called
 * before that throws UninitializedPropertyAccessException. Each request* wraps its data in
 * HKRequest(params = ...) and hands Retrofit's Observable to request. request unwraps the response
 * and converts failures through apiException.
 */
package template

import android.content.pm.PackageManager
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.smart.housekeeper.repository.remote.core.HKResponseModel
import com.smart.housekeeper.repository.remote.exception.HKRetrofitApiException
import com.smart.housekeeper.repository.remote.exception.HKRetrofitError
import com.smart.housekeeper.repository.remote.exception.HKRetrofitServerException
import com.smart.housekeeper.repository.remote.model.HKCabinetIdData
import com.smart.housekeeper.repository.remote.model.HKCabinetModel
import com.smart.housekeeper.repository.remote.model.HKClothesPutCabinetData
import com.smart.housekeeper.repository.remote.model.HKListData
import com.smart.housekeeper.repository.remote.model.HKLoginRequestData
import com.smart.housekeeper.repository.remote.model.HKOrderIdData
import com.smart.housekeeper.repository.remote.model.HKOrderIdWithBarcodeData
import com.smart.housekeeper.repository.remote.model.HKOrderWithWorkerData
import com.smart.housekeeper.repository.remote.model.HKRequest
import com.smart.housekeeper.repository.remote.model.HKTakeClothesFromCabinetData
import com.smart.housekeeper.repository.remote.model.WorkeModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import java.io.IOException

/**
 * 网络请求: every call posts an HKRequest to the backend named by the manifest meta-data BASE_URL,
 * runs on Schedulers.io() and delivers the result of its HKResponseModel on the main thread. A
 * non-zero errorCode and every other failure reach the error consumer as HKRetrofitApiException.
 */
object AppInitializer {

    /**
     * Retrofit generates the implementation; each path is resolved against the base URL, and the
     * body is written as JSON by the Gson converter.
     */
    interface HKWorkerService {
        @POST("worker/login")
        fun login(@Body request: HKRequest<HKLoginRequestData>): Observable<HKResponseModel<UserModel>>

        @POST("order/list")
        fun list(@Body request: HKRequest<HKListData>): Observable<HKResponseModel<MutableList<WorkeModel>>>

        @POST("order/takeFromCabinet")
        fun takeClothesFromCabinet(@Body request: HKRequest<HKTakeClothesFromCabinetData>): Observable<HKResponseModel<WorkeModel>>

        @POST("order/putCabinet")
        fun putCabinet(@Body request: HKRequest<HKClothesPutCabinetData>): Observable<HKResponseModel<WorkeModel>>

        @POST("cabinet/emptyBoxes")
        fun cabinetList(@Body request: HKRequest<HKCabinetIdData>): Observable<HKResponseModel<MutableList<HKCabinetModel>>>

        @POST("order/bindBarcode")
        fun bindBarcode(@Body request: HKRequest<HKOrderIdWithBarcodeData>): Observable<HKResponseModel<WorkeModel>>

        @POST("order/confirm")
        fun confirmOrder(@Body request: HKRequest<HKOrderIdData>): Observable<HKResponseModel<WorkeModel>>

        @POST("order/pickup")
        fun pickup(@Body request: HKRequest<HKOrderWithWorkerData>): Observable<HKResponseModel<WorkeModel>>
    }

    private lateinit var service: HKWorkerService

    fun initialize() {
        val context = AppHolder.context
        // BASE_URL must be present in the application meta-data, or the !! throws. Retrofit also
        // rejects a base URL that does not end with a slash.
        val baseUrl = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData.getString("BASE_URL")
        service = Retrofit.Builder()
                .baseUrl(baseUrl!!)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HKWorkerService::class.java)
    }

    /**
     * Nothing is sent until the returned Observable is subscribed, and each subscription makes a
     * new HTTP call.
     */
    fun requestWorkerLogin(data: HKLoginRequestData): Observable<UserModel> = request(service.login(HKRequest(params = data)))

    fun requestList(workerId: Int, isCabinet: Boolean, isTake: Boolean): Observable<MutableList<WorkeModel>> =
            request(service.list(HKRequest(params = HKListData(workerId, isCabinet, isTake))))

    fun requestTakeClothesFromCabinet(data: HKTakeClothesFromCabinetData): Observable<WorkeModel> = request(service.takeClothesFromCabinet(HKRequest(params = data)))

    fun requestPutCabinet(data: HKClothesPutCabinetData): Observable<WorkeModel> = request(service.putCabinet(HKRequest(params = data)))

    fun requestCabinetList(data: HKCabinetIdData): Observable<MutableList<HKCabinetModel>> = request(service.cabinetList(HKRequest(params = data)))

    fun requestBindBarcode(data: HKOrderIdWithBarcodeData): Observable<WorkeModel> = request(service.bindBarcode(HKRequest(params = data)))

    fun requestConfirmOrder(data: HKOrderIdData): Observable<WorkeModel> = request(service.confirmOrder(HKRequest(params = data)))

    fun requestPickup(data: HKOrderWithWorkerData): Observable<WorkeModel> = request(service.pickup(HKRequest(params = data)))

    /**
     * subscribeOn puts the HTTP call on the io scheduler; observeOn then delivers the value, or
     * the HKRetrofitApiException, on the main thread.
     */
    private fun <T> request(call: Observable<HKResponseModel<T>>): Observable<T> {
        return call
                .map { response ->
                    if (response.errorCode != 0) {
                        // Thrown inside map, so it reaches onErrorResumeNext like any transport
                        // error and is converted by apiException with the server's own code and
                        // message.
                        throw HKRetrofitServerException(response.errorCode, response.errorMessage)
                    }
                    // If errorCode is 0 but result is null, this throws NullPointerException,
                    // which apiException reports as UNKNOWN with "未知错误".
                    response.result!!
                }
                .onErrorResumeNext(Function<Throwable, Observable<T>> { Observable.error(apiException(it)) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun apiException(throwable: Throwable): HKRetrofitApiException {
        // Order matters: Gson's MalformedJsonException is an IOException. Checking IOException
        // first would report bad JSON as a network error. An HTTP 404, for example, becomes
        // HTTP_ERROR with "协议错误:404".
        val (code, message) = when (throwable) {
            is HKRetrofitServerException -> Pair(throwable.code, throwable.msg)
            is HttpException -> Pair(HKRetrofitError.HTTP_ERROR, "协议错误:${throwable.code()}")
            is JsonParseException, is MalformedJsonException -> Pair(HKRetrofitError.PARSE_ERROR, "解析错误")
            is IOException -> Pair(HKRetrofitError.NETWORK_ERROR, "网络连接异常")
            else -> Pair(HKRetrofitError.UNKNOWN, "未知错误")
        }
        // Keeps the original throwable together with the chosen code and sets the text picked
        // above as displayMessage.
        return HKRetrofitApiException(throwable, code).apply { displayMessage = message }
    }
}
