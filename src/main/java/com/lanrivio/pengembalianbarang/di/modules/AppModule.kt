/*
 * Dagger module that supplies app-wide objects built from the Application given to its
 * constructor: the Room database and its DAO, context, session manager, utilities and a list
 * layout manager. Singleton providers share one instance per component, while unscoped ones build
 * a new object on every injection.
 */
package com.lanrivio.pengembalianbarang.di.modules

import android.app.Application
import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.room.Room

import com.lanrivio.pengembalianbarang.data.source.local.Database
import com.lanrivio.pengembalianbarang.data.source.local.PengembalianDao
import com.lanrivio.pengembalianbarang.misc.SessionManager
import com.lanrivio.pengembalianbarang.utility.Utils

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AppModule(val app: Application) {

    @Provides
    @Singleton
    fun provideApplication(): Application {
        return app
    }

    @Provides
    @Singleton
    fun provideCryptocurrenciesDatabase(app: Application): Database {
        // A schema change without a matching migration drops and recreates every table, wiping
        // local data.
        return Room.databaseBuilder(app, Database::class.java,"tqaassessment_db")
            .fallbackToDestructiveMigration()
            .build()
    }

    /**
     * Unscoped, so each RecyclerView gets its own layout manager.
     */
    @Provides
    fun provideLinearLayoutManager(context: Context): LinearLayoutManager {
        return LinearLayoutManager(context)
    }

    @Provides
    @Singleton
    fun provideContext(): Context {
        return app.baseContext
    }

    /**
     * Unscoped, so each injection creates a fresh SessionManager over the base context.
     */
    @Provides
    fun provideSessionManager(): SessionManager {
        return SessionManager(app.baseContext)
    }

    @Provides
    @Singleton
    fun providePengembalianHeaderDao(database: Database): PengembalianDao{
        return database.pengembalianheaderDao()
    }

    @Provides
    @Singleton
    fun provideUtils(): Utils{
        return Utils(app)
    }

}
