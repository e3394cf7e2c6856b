/*
 * Room database holding the Mode table, reached through one lazily built instance whose getModeDao
 * gives the queries.
 */
package com.velbevia.equalizer.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

import com.velbevia.equalizer.database.mode_db.Mode
import com.velbevia.equalizer.database.mode_db.ModeDao

@Database(entities = arrayOf(Mode::class), version = 1)
abstract class MyDatabase : RoomDatabase() {
    companion object {
        private var db: MyDatabase? = null
        /**
         * Builds the database named my_database on the first call; later calls return that same
         * instance.
         */
        fun getMyDb(context: Context): MyDatabase {
            if (db == null) {
                db = Room.databaseBuilder(
                    context,
                    MyDatabase::class.java, "my_database"
                ).build()
            }
            return db!!
        }
    }

    abstract fun getModeDao(): ModeDao
}
