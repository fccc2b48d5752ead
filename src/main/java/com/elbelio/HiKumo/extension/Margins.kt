package com.elbelio.HiKumo.extension

import android.view.View
import android.view.ViewGroup

/**
 * Sets the view's margins, in pixels, when its layout params carry margins.
 */
fun View.margins(left: Float, top: Float, right: Float, bottom: Float) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.setMargins(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        layoutParams = it
    }
}
