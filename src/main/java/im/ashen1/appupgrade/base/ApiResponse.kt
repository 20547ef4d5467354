package im.ashen1.appupgrade.base

/**
 * The upgrade API answers in the app's own envelope {code, msg, data, count}, so the upgrade
 * module reads it through the same class.
 */
typealias ApiResponse<T> = com.dorritix.gym.base.ApiResponse<T>
