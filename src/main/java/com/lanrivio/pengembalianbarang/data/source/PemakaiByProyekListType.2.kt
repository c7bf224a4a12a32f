package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.reflect.TypeToken
import com.lanrivio.pengembalianbarang.data.PemakaiByProyekEnt

/**
 * Subclassing TypeToken keeps the PemakaiByProyekEnt element type past erasure for Gson.
 */
class PemakaiByProyekListType : TypeToken<List<PemakaiByProyekEnt>>()
