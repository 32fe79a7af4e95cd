/*
 * Describes one hybrid module's configuration: identity, debug flag, update strategy, URLs and MD5
 * checksums for the zip and each file. Equality and hashing use only name and version, so configs
 * differing elsewhere count as equal.
 */
package template

import com.smart.library.bundle.strategy.HKHybirdUpdateStrategy

data class HKHybirdConfigModel(

        var moduleName: String = "",//模块名称
        var moduleVersion: String = "",//版本号
        var moduleDebug: Boolean = AppHolder.isDebug(),//是否为debug版本
        var moduleUpdateStrategy: HKHybirdUpdateStrategy = HKHybirdUpdateStrategy.ONLINE,//更新策略
        var moduleMainUrl: String = "",//主模块地址
        private var moduleScriptUrl: String = "",//脚本地址
        var moduleConfigUrl: String = "",//配置文件地址
        var moduleDownloadUrl: String = "",//下载地址
        var moduleZipMd5: String = "",//压缩包MD5
        var moduleFilesMd5: HashMap<String, String> = HashMap()//每个文件的MD5
) {
    // 只按模块名称和版本号判断是否相同
    override fun equals(other: Any?): Boolean {
        return other is HKHybirdConfigModel && moduleVersion == other.moduleVersion && moduleName == other.moduleName
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so equal configs always share a hash code, and a
        // HashSet keeps one config per name and version.
        return moduleName.hashCode() * 31 + moduleVersion.hashCode()
    }
}
