package com.elbelio.HiKumo.extension

import androidx.annotation.StringRes
import com.elbelio.HiKumo.ApplicationClass
import java.util.Locale

/**
 * Resolves a string resource id with the application context.
 */
fun @receiver:StringRes Int.getString(): String = ApplicationClass.context.getString(this)

/**
 * Upper-cases the first character in the default locale, e.g. "janvier-24" gives "Janvier-24".
 */
fun String.toCapitalize(): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
