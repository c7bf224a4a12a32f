/*
 * Keeps the generic List<ApprovalSchemeEnt> type at runtime, which erasure would lose, so Gson can
 * build typed lists.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.reflect.TypeToken
import com.lanrivio.pengembalianbarang.data.ApprovalSchemeEnt

class ApprovalSchemeListType : TypeToken<List<ApprovalSchemeEnt>>() {}
