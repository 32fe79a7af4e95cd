package template

import android.os.Environment
import android.text.TextUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * 缓存管理器，提供缓存目录，并按模块在内存中缓存数据
 */
object CacheManager {
    /**
     * Two levels: each module name maps to its own key-value map.
     */
    private val cache = ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()

    /***
     * 获得缓存文件目录句柄
     */
    @JvmStatic
    val cacheDir: File
        get() {
            val file: File

            // The root is chosen on every access. It is the external app folder when storage is
            // mounted, otherwise the internal filesDir, so the result can change if the mount
            // state changes.
            if (SystemUtils.isExternalStorageMounted) {
                file = File(Environment.getExternalStorageDirectory().absolutePath + "/Android/data/" + AppHolder.application.packageName)
            } else {
                file = File(AppHolder.application.filesDir.absolutePath)
            }

            if (!file.exists()) {
                file.mkdirs()
            }

            val cache = File(file, "cache")
            if (!cache.exists()) {
                cache.mkdirs()
            }
            return cache
        }

    /***
     * 获得数据目录
     */
    private val dataDir: File
        get() {
            val file: File

            if (SystemUtils.isExternalStorageMounted) {
                file = File(Environment.getExternalStorageDirectory().absolutePath + "/Android/data/" + AppHolder.application.packageName)
            } else {
                file = File(AppHolder.application.filesDir.absolutePath)
            }

            if (!file.exists()) {
                file.mkdirs()
            }
            return file
        }

    /***
     *
     * 根据提供的子路径获得相对应的缓存文件目录句柄
     *
     * @param childDir 子路径
     */
    private fun getChildCacheDir(childDir: String): File {
        // An empty child name returns the cache folder itself.
        if (TextUtils.isEmpty(childDir)) {
            return cacheDir
        }

        val file = File(cacheDir, childDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /***
     * 通过传递的module来缓存数据
     *
     * @param module 模块名，用来分类而已
     */
    @JvmStatic
    fun put(module: String, key: String, value: Any) {
        // An empty module or key is ignored without error.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            return
        }

        // 先由module将数据取出来; getOrPut on a concurrent map keeps one map per module when
        // two threads put at once
        val moduleCache: ConcurrentHashMap<String, Any> = cache.getOrPut(module) { ConcurrentHashMap() }

        moduleCache[key] = value
    }

    /***
     * 通过模块名和key来获取缓存在内存中的数据
     *
     * @param module 模块名
     */
    @JvmStatic
    fun get(module: String, key: String): Any? {
        return getOrDefault<Any>(module, key, null)
    }

    /**
     * 通过模块名和key来获取缓存在内存中的数据，若模块不存在，则返回默认值
     *
     * @param module 模块名
     */
    @JvmStatic
    fun <T> getOrDefault(module: String, key: String, defaultValue: T?): T? {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            return defaultValue
        }

        // 先由module将数据取出来
        val moduleCache = cache[module] ?: return defaultValue

        try {
            // T is erased, so this cast is not checked here. A value of another type fails only
            // where the caller uses it.
            return moduleCache[key] as T?
        } catch (e: Exception) {
            e.printStackTrace()
            return defaultValue
        }

    }

    /***
     * 通过传递的module来移除缓存数据
     *
     * @param module 模块名
     */
    @JvmStatic
    fun remove(module: String) {
        if (TextUtils.isEmpty(module)) {
            return
        }

        cache.remove(module)
    }

    /***
     * 通过传递的module和key来移除缓存数据
     *
     * @param module 模块名
     */
    @JvmStatic
    fun removeKey(module: String, key: String) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            return
        }

        // 先由module将数据取出来. For an unknown module this stores an empty map under that name.
        // The map is changed in place and not written back, so a module removed meanwhile stays
        // removed.
        val moduleCache: ConcurrentHashMap<String, Any> = cache.getOrPut(module) { ConcurrentHashMap() }

        moduleCache.remove(key)
    }

    interface Callback<T> {
        fun onSuccess()

        fun onFailure()
    }
}
