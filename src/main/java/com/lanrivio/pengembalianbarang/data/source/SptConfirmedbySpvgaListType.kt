/*
 * Captures the full generic List type at runtime so Gson can build typed element lists.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.reflect.TypeToken
import com.lanrivio.pengembalianbarang.data.SPT_Validasi_ConfirmedbySPVGAEnt

class SptConfirmedbySpvgaListType : TypeToken<List<SPT_Validasi_ConfirmedbySPVGAEnt>>()
