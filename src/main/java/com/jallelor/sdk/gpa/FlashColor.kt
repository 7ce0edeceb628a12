/*
 * FlashHandler parses a profile's colour names with valueOf, so each name must match a constant
 * exactly, for example RED.
 */
package com.jallelor.sdk.gpa

import com.jallelor.sdk.R

/**
 * A colour that the screen flashes, as its colour resource; the session profile names them in the
 * order they are shown.
 */
enum class FlashColor(val colorRes: Int) {
    RED(R.color.jallelor_flash_red),
    GREEN(R.color.jallelor_flash_green),
    BLUE(R.color.jallelor_flash_blue)
}
