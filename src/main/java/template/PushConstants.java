/*
 * Push-related constants; PUSH_PERMISSION is one string joined from two literals at compile time.
 */
package template;

/**
 * 定义推送相关常量
 *
 */
public final class PushConstants {

    /**
     * 权限相关
     */
    public final static class Permissions {
        public final static String PUSH_PERMISSION = "baidu.push.permission.WRITE_PUSHINFOPROVIDER."
                + "com.example.app";
    }

}
