/*
 * Toggles FLAG_NOT_TOUCHABLE on the activity's window, so touches are ignored between a block call
 * and its matching unblock.
 */
package com.elbelio.HiKumo.extension

import android.app.Activity
import android.view.WindowManager

/**
 * Makes the window ignore touches until [unblockInput].
 */
fun Activity.blockInput() {
    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
}

fun Activity.unblockInput() {
    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
}
