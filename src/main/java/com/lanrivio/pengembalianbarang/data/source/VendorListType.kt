/*
 * Captures the full generic List type at runtime so Gson can build typed lists.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.reflect.TypeToken
import com.lanrivio.pengembalianbarang.data.VendorEnt

class VendorListType : TypeToken<List<VendorEnt>>() {
}
