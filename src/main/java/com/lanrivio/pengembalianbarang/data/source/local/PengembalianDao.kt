/*
 * Room DAO that reads a return header and its detail rows by the same penerimaanUniqueID, and
 * writes back an edited header.
 */
package com.lanrivio.pengembalianbarang.data.source.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEnt
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt

/**
 * Room generates this DAO's implementation.
 */
@Dao
interface PengembalianDao {

    @Query("SELECT * FROM PengembalianHeaderEnt WHERE penerimaanUniqueID = :id")
    fun getPengembalianHeaderById(id: Int): PengembalianHeaderEnt

    /**
     * Returns an empty list when no detail row matches the id.
     */
    @Query("SELECT * FROM PengembalianDetailEnt WHERE penerimaanUniqueID = :id")
    fun getAllPengembalianDetailById(id: Int): List<PengembalianDetailEnt>

    /**
     * Room finds the row to update by the entity's primary key.
     */
    @Update
    fun updatePengembalianHeader(header: PengembalianHeaderEnt)
}
