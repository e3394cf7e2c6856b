package com.velbevia.equalizer.database.mode_db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

@Dao
interface ModeDao{
    @Query("SELECT * FROM mode")
    fun getAllMode():List<Mode>

    /**
     * name is matched with LIKE, so % and _ act as wildcards; only the first matching row is
     * returned, or null when no row matches.
     */
    @Query("SElECT * FROM mode WHERE name LIKE :name LIMIT 1")
    fun getModeByName(name:String):Mode?

    @Update
    fun updateMode(mode: Mode)

    @Delete
    fun deleteMode(mode: Mode)

    /**
     * Inserting a name that already exists overwrites that preset.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMode(mode: Mode)

}
