/*
 * Captures the generic type List of PengembalianHeaderEnt so Gson can deserialize whole lists at
 * runtime.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.reflect.TypeToken
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt

class PengembalianHeaderListType : TypeToken<List<PengembalianHeaderEnt>>()
