/*
 * Lists known apps, pairing each package name with a display name, plus OTHER.
 */
package im.ashen1.debugger2

enum class Pkg(val packageName: String, val appName: String) {
    LDD_GYM("com.dorritix.gym", "示例场馆端"),
    LDD_MEMBER("cn.liandodo.customer", "示例会员端"),

    JSB_GYM("com.dorritix.gym.jsb", "样本场馆端"),
    JSB_MEMBER("cn.liandodo.customer.jsb", "样本会员端"),

    OTHER("", "其他");
}
