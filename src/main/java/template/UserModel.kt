package template

/**
 * 用户信息实体类
 *
 * Properties:
 *   @field    creator            创建人
 *   @field    updater            修改人
 *   @field    createTime         创建时间
 *   @field    updateTime         修改时间
 *   @field    version            版本
 *   @field    isDeleted          删除标识
 *   @field    pageBean           查询条件封装对象
 *   @field    id                 id
 *   @field    merchantNumber     商户编号
 *   @field    merchantId         商户id
 *   @field    shopId             门店
 *   @field    loginName          登录名
 *   @field    password           密码
 *   @field    confirmPassword    确认密码
 *   @field    nickName           昵称
 *   @field    userName           姓名
 *   @field    gender             性别
 *   @field    age                年龄
 *   @field    empNumber          工号
 *   @field    phone              手机号
 *   @field    email              email
 *   @field    avatar             头像
 *   @field    type               来源
 *   @field    accessToken        token
 *   @field    idCardNumber       身份证号
 *   @field    newRecord          是否新的 记录
 */
data class UserModel private constructor(
        /**
         * 创建人
         */
        private var creator: String,

        /**
         * 修改人
         */
        private var updater: String,

        /**
         * 创建时间
         */
        private var createTime: String,

        /**
         * 修改时间
         */
        private var updateTime: String,

        /**
         * 版本
         */
        private var version: Int = 0,

        /**
         * 删除标识
         */
        private var isDeleted: Int = 0,

        /**
         * 查询条件封装对象
         */
        private var pageBean: String,

        /**
         * id
         */
        var id:Int = 0,

        /**
         * 商户编号
         */
        private var merchantNumber: String,

        /**
         * 商户id
         */
        private var merchantId: Int = 0,

        /**
         * 门店
         */
        private var shopId: String,

        /**
         * 登录名
         */
        var loginName: String,

        /**
         * 密码
         */
        private var password: String,

        /**
         * 确认密码
         */
        private var confirmPassword: String,

        /**
         * 昵称
         */
        private var nickName: String,

        /**
         * 姓名
         */
        internal var userName: String,

        /**
         * 性别
         */
        private var gender: String,

        /**
         * 年龄
         */
        private var age: String,

        /**
         * 工号
         */
        private var empNumber: String,

        /**
         * 手机号
         */
        private var phone: String,

        /**
         * email
         */
        private var email: String,

        /**
         * 头像
         */
        private var avatar: String,

        /**
         * 来源
         */
        private var type: String,

        /**
         * token
         */
        internal var accessToken: String,

        /**
         * 身份证号
         */
        private var idCardNumber: String,

        /**
         * 是否新的 记录
         */
        private var newRecord: Boolean
) {
    /**
     * This replaces the toString Kotlin generates for a data class, so it no longer follows the
     * constructor by itself. Any property added, renamed or removed there must be changed here by
     * hand. equals, hashCode and the componentN functions are still generated from every
     * constructor property.
     */
    override fun toString(): String {
        // The label is the fixed text "CXUserModel", not the class name, so renaming the class
        // leaves this output unchanged. Fields appear in constructor order, each as name=value and
        // separated by ", ". Int and Boolean values are concatenated through their own toString,
        // giving decimal digits and true or false.
        return "CXUserModel(creator=" + creator + ", updater=" + updater + ", createTime=" + createTime +
                ", updateTime=" + updateTime + ", version=" + version + ", isDeleted=" + isDeleted + ", pageBean=" +
                pageBean + ", id=" + id + ", merchantNumber=" + merchantNumber + ", merchantId=" + merchantId +
                ", shopId=" + shopId + ", loginName=" + loginName + ", password=" + password +
                ", confirmPassword=" + confirmPassword + ", nickName=" + nickName + ", userName=" + userName +
                ", gender=" + gender + ", age=" + age + ", empNumber=" + empNumber + ", phone=" + phone +
                ", email=" + email + ", avatar=" + avatar + ", type=" + type + ", accessToken=" + accessToken +
                ", idCardNumber=" + idCardNumber + ", newRecord=" + newRecord + ")"
    }
}
