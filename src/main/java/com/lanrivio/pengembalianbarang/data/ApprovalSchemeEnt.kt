package com.lanrivio.pengembalianbarang.data

import java.io.Serializable

/**
 * Equality compares only ApprovalName, so two entries with the same name are equal.
 */
data class ApprovalSchemeEnt(
        var ApprovalName: String?): Serializable
