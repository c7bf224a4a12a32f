/*
 * Room database holding the project master, return header and return detail tables, exposed
 * through one DAO; raising the version needs a migration or a schema rebuild.
 */
package com.lanrivio.pengembalianbarang.data.source.local

import androidx.room.RoomDatabase

import com.lanrivio.pengembalianbarang.data.PengembalianDetailEnt
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt
import com.lanrivio.pengembalianbarang.data.ProyekMasterEnt

@androidx.room.Database(entities = [ProyekMasterEnt::class, PengembalianHeaderEnt::class, PengembalianDetailEnt::class], version = 13, exportSchema = false)
abstract class Database : RoomDatabase() {
    abstract fun pengembalianheaderDao() : PengembalianDao
}
