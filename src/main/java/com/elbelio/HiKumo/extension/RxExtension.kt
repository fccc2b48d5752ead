package com.elbelio.HiKumo.extension

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Emits [item] after the source completes (the counterpart of startWith).
 */
fun <T> Observable<T>.endWith(item: T): Observable<T> = concatWith(Observable.just(item))

fun <T> T.justSingle(): Single<T> = Single.just(this)
