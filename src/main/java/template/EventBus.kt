package template

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * description:事件总线
 *
 */
object EventBus {


    /**
     * 获取事件总线对象
     * @return PublishSubject
     */
    private val bus: PublishSubject<Any> by lazy {
        // Subscribers receive only events posted after they subscribe; nothing earlier is
        // replayed.
        PublishSubject.create<Any>()
    }

    /**
     * 发送事件
     *
     * @param event 事件对象
     */
    @JvmStatic
    fun post(event: Any) {
        bus.onNext(event)
    }

    /**
     * 观察指定类型的Event
     * @param eventType T
     * @param <T> T
     * @return Observable<T>
     */
    @JvmStatic
    fun <T> observeEvent(eventType: Class<T>): Observable<T> {
        // Instances of subclasses of eventType are delivered too.
        return bus.ofType(eventType)
    }

}
