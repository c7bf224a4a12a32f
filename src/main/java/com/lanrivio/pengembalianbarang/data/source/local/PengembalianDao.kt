package com.lanrivio.pengembalianbarang.data.source.local

import androidx.room.Dao

/**
 * Room generates this DAO's implementation; it declares no queries.
 */
@Dao
interface PengembalianDao {

}
