/*
 * Koin modules that wire the app's dependencies: Preferences, the Room database and its DAO are
 * singletons, the figures repository is rebuilt from that shared DAO on each injection, and view
 * models plus helpers draw their arguments from these definitions. Every get() is resolved by type
 * when an instance is first requested, so all these modules must be loaded together.
 */
package com.dallefen.haiker.di

import androidx.room.Room
import com.dallefen.haiker.db.AppDatabase
import com.dallefen.haiker.db.FiguresDao
import com.dallefen.haiker.db.Migrations
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.LocationTracker
import com.dallefen.haiker.util.ResourceProvider
import com.dallefen.haiker.util.UnitFormatter
import com.dallefen.haiker.vm.BackupViewModel
import com.dallefen.haiker.vm.MapFiguresImportViewModel
import com.dallefen.haiker.vm.MergeTracksViewModel
import com.dallefen.haiker.vm.MyMapsViewModel as MyMapsVM
import com.dallefen.haiker.vm.ShopViewModel
import com.dallefen.haiker.vm.TrackPointsViewModel
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadMapsVM
import com.google.gson.Gson as g_2
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.repository.FiguresRepository as FiguresRepositoryImpl

val repositoryModule = module {
      single<Preferences> {
          Preferences(context = androidContext())
      }

      // A factory, so each injection gets a new repository, but all of them wrap the one singleton
      // DAO below.
      factory<FiguresRepository> { FiguresRepository(get<FiguresDao>()) }


}
val daoModule = module {
      single<AppDatabase> {
          // Migrations carry existing databases step by step from version 1 to 7; the callback's
          // onCreate runs only when the database file is first created, not after a migration.
          Room.databaseBuilder(androidContext(), AppDatabase::class.java, "app-db.db")
              .addMigrations(
                  Migrations.MIGRATION_1_2,
                  Migrations.MIGRATION_2_3,
                  Migrations.MIGRATION_3_4,
                  Migrations.MIGRATION_4_5,
                  Migrations.MIGRATION_5_6,
                  Migrations.MIGRATION_6_7
              )
              .addCallback(DefaultDataCallback())
              .build()
      }

      // Taken from the single AppDatabase, so every DAO user works against the same database
      // instance.
      single<FiguresDao> { get<AppDatabase>().figuresDao() }

}

@get:JvmName("getRepositoryImplModule") internal val RepositoryModule = module {
      single<FiguresRepositoryImpl> { FiguresRepositoryImpl(get()) }
}

val appModule = module {
        // viewModel definitions are scoped to the requesting screen's lifecycle, and each get() is
        // matched by the constructor's parameter type.
        viewModel{ DownloadMapsVM() }
        viewModel { TrackPointsViewModel(get(), get()) }
        viewModel { MergeTracksViewModel(get(), get(), get(), get()) }
        viewModel { MapFiguresImportViewModel(get(), get(), get(), get(), get(), get(), get()) }
        viewModel { MyMapsVM(androidContext(), get(), get(), get(), get(), get()) }
        viewModel { BackupViewModel(get(), get()) }
        viewModel { ShopViewModel(androidContext(), get(), get(), get()) }

        // The refresh interval is read once, when the tracker is first created
        single { LocationTracker(androidContext(), get<Preferences>().gpsRefreshInterval) }
        single { ResourceProvider(androidContext()) }
        single { UnitFormatter(get()) }
        // A factory, so each injection receives its own Gson instance.
        factory { g_2() }
 }
