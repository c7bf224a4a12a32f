/*
 * Captures the generic type List of PemakaiByProyekEnt so Gson can deserialize whole lists.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.reflect.TypeToken
import com.lanrivio.pengembalianbarang.data.PemakaiByProyekEnt

class PemakaiByProyekListType : TypeToken<List<PemakaiByProyekEnt>>()
