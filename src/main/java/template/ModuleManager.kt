package template

/**
 * 模块管理；moduleName 区分各模块保存的配置
 */
class ModuleManager(val moduleName: String)
