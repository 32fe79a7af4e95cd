/*
 * Persists one module's configuration models in PreferenceStore under two keys built from the
 * module name: a list of current configurations and a stack of configurations deferred until the
 * module next loads. Reading the list drops entries whose version is not a float and orders the
 * rest by descending version through ConfigComparator. A deferred config is pushed after removing
 * any equal entry, so it sits on top exactly once. Methods are synchronized on the instance, so
 * each read-modify-write runs whole for callers sharing it.
 */
package template

import java.util.Stack

/**
 * 管理模块配置信息的存储(SharedPreferences)：
 *  1.保存所有配置信息;
 *  2.保存下次重新加载模块时才生效的配置信息。
 */
class ModuleConfigStore
    (private val manager: ModuleManager) {
    private val configKey: String
    private val nextConfigKey: String

    init {
        // Both keys end with the module name, so each module's lists are stored apart.
        this.configKey = "KEY-HYBIRD-CONFIG-" + manager.moduleName
        this.nextConfigKey = "KEY-HYBIRD_CONFIG_NEXT-" + manager.moduleName
    }

    /**
     * 保存配置信息，已存在的会被替换
     */
    @Synchronized
    fun saveConfigurations(configurationList: MutableList<HKHybirdConfigModel>) {
        PreferenceStore.saveList(configKey, configurationList)
        Logger.w(manager.moduleName, "保存配置信息到 sharedPreference: " + configurationList.map { it.moduleVersion })
    }

    /**
     * 将配置置于配置表的第一项，已存在的会先被移除
     */
    @Synchronized
    private fun promoteConfiguration(configuration: HKHybirdConfigModel) {
        val list = getConfigurations()
        if (list.contains(configuration)) {
            list.remove(configuration)
        }
        list.add(0, configuration)
        saveConfigurations(list)
    }

    /**
     * 只返回版本号可解析为数字的配置，按版本号降序排列
     */
    @Synchronized
    fun getConfigurations(): MutableList<HKHybirdConfigModel> {
        // Versions are compared as numbers: "2.0", "10" and "abc" give "10" then "2.0", and "abc"
        // is dropped.
        return PreferenceStore.getList(configKey, HKHybirdConfigModel::class.java)
            .filter { it.moduleVersion.toFloatOrNull() != null }
            .sortedWith(ConfigComparator()).toMutableList()
    }

    @Synchronized
    fun pushNextLaunchConfiguration(config: HKHybirdConfigModel) {
        //将配置压入栈
        val stack = getNextLaunchStack()
        // Removing first keeps each config in the stack once and moves a re-pushed config to the
        // top. This relies on HKHybirdConfigModel equality.
        if (stack.contains(config)) {
            stack.remove(config)
        }
        stack.push(config)
        //重新保存配置
        PreferenceStore.saveList(nextConfigKey, stack)
        Logger.f(
            manager.moduleName,
            "保存 '下次浏览器重新加载本模块才会生效的配置信息' " + config.moduleName + ":" + config.moduleVersion
                    + " 到 sharedPreference , 注:只有在该模块完全退出浏览器的时候才可以被应用生效"
        )
    }

    @Synchronized
    fun clearNextLaunchConfigurations() {
        // Writes an empty stack under the deferred key rather than removing the key.
        PreferenceStore.putObject(nextConfigKey, Stack<HKHybirdConfigModel>())
        Logger.f(manager.moduleName, "清空下次启动生效的配置信息")
    }

    @Synchronized
    fun getNextLaunchStack(): Stack<HKHybirdConfigModel> {
        return PreferenceStore.getStack(nextConfigKey, HKHybirdConfigModel::class.java)
    }

    @Synchronized
    private fun isQueuedForNextLaunch(configuration: HKHybirdConfigModel): Boolean {
        return getNextLaunchStack().contains(configuration)
    }

    /**
     * 按版本号降序比较，无法解析的版本号视为 -1
     */
    private class ConfigComparator : Comparator<HKHybirdConfigModel> {
        override fun compare(
            first: HKHybirdConfigModel,
            second: HKHybirdConfigModel
        ): Int {
            val secondVersion: Float = second.moduleVersion.toFloatOrNull() ?: -1f
            val firstVersion: Float = first.moduleVersion.toFloatOrNull() ?: -1f
            // Swapped operands give descending order: first 1.5 and second 2.0 return a positive
            // value, so 2.0 sorts first.
            return secondVersion.compareTo(firstVersion)
        }
    }
}
