/*
 * Carries a task's failure, or null on success, and exposes the process-wide default
 * uncaught-exception handler.
 */
package template;

/**
 * 任务：保存执行失败时的异常
 *
 */
public final class Task<T> {

    private final Throwable error;

    Task(Throwable error) {
        this.error = error;
    }

    /**
     * 处理无人读取的错误的处理器：线程默认的未捕获异常处理器，没有时为 null。
     */
    public static Thread.UncaughtExceptionHandler getErrorHandler() {
        return Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * 任务失败时的异常，成功时为 null。
     */
    public Throwable getError() {
        return error;
    }
}
