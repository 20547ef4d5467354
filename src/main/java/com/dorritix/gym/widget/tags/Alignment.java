/*
 * Three alignment choices: left, right and center. FlowLayoutOptions defaults to CENTER.
 */
package com.dorritix.gym.widget.tags;

public enum Alignment {
    LEFT, RIGHT, CENTER
}
