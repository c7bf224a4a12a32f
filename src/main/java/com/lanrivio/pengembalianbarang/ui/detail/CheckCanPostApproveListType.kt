/*
 * Gson TypeToken that captures List<ApprovalCoreResultEnt>, so the element type survives erasure
 * during deserialization.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import com.google.gson.reflect.TypeToken
import com.lanrivio.pengembalianbarang.data.ApprovalCoreResultEnt

class CheckCanPostApproveListType: TypeToken<List<ApprovalCoreResultEnt>>()
