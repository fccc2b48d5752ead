package com.elbelio.HiKumo.extension

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the list out as a vertical list.
 */
fun RecyclerView.linearLayout(context: Context) {
    layoutManager = LinearLayoutManager(context)
}
