package com.lanrivio.pengembalianbarang.ui.detail

import com.lanrivio.pengembalianbarang.data.HeaderResponse

/**
 * Events posted on the EventBus.
 */
class Events {
    class WhenSavedPengembalian {
        var header: HeaderResponse? = null
    }
}
