package template;

/**
 * 从另一个可抛出对象创建的 {@link RuntimeException} 对象。
 *
 */
public final class WrappedRuntimeException extends RuntimeException {

    /**
     * 构造 {@link WrappedRuntimeException} 对象。
     *
     * @param cause 原可抛出对象。
     */
    public WrappedRuntimeException(Throwable cause) {
        // Keeps the original throwable as the cause, so its stack trace is kept.
        super(cause);
    }

}
