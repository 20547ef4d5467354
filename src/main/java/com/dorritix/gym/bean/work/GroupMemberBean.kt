/*
 * Read-only member entry whose name defaults to a fixed sample value and whose avatar defaults to
 * empty.
 */
package com.dorritix.gym.bean.work

class GroupMemberBean(
    val memberName: String = "张三",
    val avatar: String = ""
) {
}
