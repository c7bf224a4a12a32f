/*
 * A Gson TypeToken that keeps the generic type List<ApprovalCoreResultEnt>, so a JSON array can be
 * deserialized into that list.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import com.google.gson.reflect.TypeToken
import com.lanrivio.pengembalianbarang.data.ApprovalCoreResultEnt

class ExecuteRejectListType : TypeToken<List<ApprovalCoreResultEnt>>() {
}
