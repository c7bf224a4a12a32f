/*
 * Consumer that receives a subscription's Disposable and takes no action with it.
 */
package com.lanrivio.pengembalianbarang.data.source

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object NoSpgDisposableConsumer : Consumer<Disposable> {
    override fun accept(t: Disposable) {
    }
}
