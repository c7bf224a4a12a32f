/*
 * Gson TypeToken that keeps the List<ApprovalCoreResultEnt> element type available for
 * deserialization.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import com.google.gson.reflect.TypeToken
import com.lanrivio.pengembalianbarang.data.ApprovalCoreResultEnt

class ExecuteApproveListType: TypeToken<List<ApprovalCoreResultEnt>>()
