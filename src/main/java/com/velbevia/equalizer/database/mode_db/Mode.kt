/*
 * Room entity for a saved equalizer preset: the name is the primary key, and five band levels are
 * stored as strings defaulting to 0.
 */
package com.velbevia.equalizer.database.mode_db

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
class Mode(
    @PrimaryKey(
        autoGenerate = false
    )
    var name: String = "",
    @ColumnInfo(name = "value1") var value1: String = "0",
    @ColumnInfo(name = "value2") var value2: String = "0",
    @ColumnInfo(name = "value3") var value3: String = "0",
    @ColumnInfo(name = "value4") var value4: String = "0",
    @ColumnInfo(name = "value5") var value5: String = "0"
)
