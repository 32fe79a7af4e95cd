package template

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class SingleThreadExecutor {

    private var taskQueue: BlockingQueue<Runnable>
    private var executor: ThreadPoolExecutor

    /**
     * singe Thread mode
     */
    constructor() {
        //1.size of queue not limit
        taskQueue = LinkedBlockingQueue<Runnable>()
        // One core and one max thread over an unbounded queue, so tasks run one at a time in
        // submission order and no second thread is ever started.
        executor = ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, taskQueue)
    }

    /**
     * bounded queue mode
     *
     * @param corePoolSize    coreThreadSize
     * @param maximumPoolSize maxThreadSize
     * @param queueSize       excess the queue Size than throw Exception
     * @param keepAliveTime   alive time
     */
    private constructor(corePoolSize: Int, maximumPoolSize: Int, queueSize: Int, keepAliveTime: Long) {
        //specify a fair ArrayBlockingQueue size
        taskQueue = ArrayBlockingQueue<Runnable>(queueSize, true)
        // Extra threads up to maximumPoolSize start only once the fair bounded queue is full; past
        // that, execute rejects the task.
        executor = ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, taskQueue)
    }

    /**
     * @param coreNum         coreThreadSize
     * @param isSynchronize:  synchronous queue
     */
    private constructor(coreNum: Int, isSynchronize: Boolean) {
        if (isSynchronize) {
            //synchronous queue
            taskQueue = SynchronousQueue<Runnable>()
            // SynchronousQueue holds nothing, so each task goes to an idle thread or a new one,
            // and idle threads end at once.
            executor = ThreadPoolExecutor(0, Integer.MAX_VALUE, 0, TimeUnit.MILLISECONDS, taskQueue)
        } else {
            //1.size of queue not limit
            taskQueue = LinkedBlockingQueue<Runnable>()
            executor = ThreadPoolExecutor(coreNum, coreNum, 0, TimeUnit.MILLISECONDS, taskQueue)
        }
    }

    private fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
