/*
 * Checked exception for channel read or write failures, carrying a message and optionally a cause.
 */
package template;

/**
 * 读写渠道异常
 *
 */
public final class ChannelException extends Exception {

    private static final long serialVersionUID = 1L;
    public ChannelException(String message) {
        super(message);
    }

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }

}
