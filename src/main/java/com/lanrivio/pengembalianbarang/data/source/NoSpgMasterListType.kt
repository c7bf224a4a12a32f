/*
 * Captures the generic type List of NoSPGMasterEnt so Gson can deserialize whole lists.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.reflect.TypeToken
import com.lanrivio.pengembalianbarang.data.NoSPGMasterEnt

class NoSpgMasterListType : TypeToken<List<NoSPGMasterEnt>>()
