/*
 * Room database holding the watch history table, kept as a lazily built process-wide singleton on
 * the application context. destroyInstance only clears the cached reference, so the next
 * getInstance call builds a new database object.
 */
package com.linecorp.linetv.history.local

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.linecorp.linetv.LineTvApplication

@Database(
    entities = [LocalWatchHistoryModel::class],
    version = 1,
    exportSchema = true
)
abstract class LocalWatchHistoryDatabase : RoomDatabase() {

    abstract fun dao(): LocalWatchHistoryDAO

    companion object {

        const val DB_NAME = "local_watch_history.db"
        const val TABLE_NAME = "local_watch_record"
        @Volatile
        private var instance: LocalWatchHistoryDatabase? = null

        @JvmStatic
        fun getInstance(): LocalWatchHistoryDatabase {
            // The volatile read skips locking once an instance exists. The second null check
            // inside the lock stops a thread that was waiting on the lock from building another
            // database after a different thread has already set instance.
            val result = instance ?: synchronized(LocalWatchHistoryDatabase::class) {
                instance ?: Room.databaseBuilder(
                    LineTvApplication.getContext(),
                    LocalWatchHistoryDatabase::class.java,
                    DB_NAME
                )
                    .fallbackToDestructiveMigration() // version update 가 등록 될때 마이그레이션 전략이 없으면 강제로 db 재생성 한다.
                    .build()
                    .also { instance = it }
            }
            return result
        }

        //DB 인스턴스 참조를 해제한다.
        @JvmStatic
        fun destroyInstance() {
            instance = null
        }
    }
}
