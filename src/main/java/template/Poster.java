package template;

/**
 * 投递 Runnable 去执行
 *
 */
public interface Poster {
    void post(Runnable r);
}
