/*
 * Lists which dialog button was pressed, with UNSET meaning none yet.
 */
package com.dorritix.gym.util.dialog

enum class DialogButtonType {
    UNSET, LEFT, RIGHT
}
