package com.dallefen.haiker.di

import androidx.room.Room
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.repository.FiguresRepository as FiguresRepositoryImpl
import com.dallefen.haiker.db.AppDatabase
import com.dallefen.haiker.db.FiguresDao
import com.dallefen.haiker.db.Migrations
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.LocationTracker
import com.dallefen.haiker.util.SecurityChecker
import com.dallefen.haiker.util.SecurityMonitor
import com.dallefen.haiker.vm.BackupViewModel
import com.dallefen.haiker.vm.MapFiguresImportViewModel
import com.dallefen.haiker.vm.MergeTracksViewModel
import com.dallefen.haiker.vm.MapFiguresVM
import com.dallefen.haiker.vm.ShopViewModel
import com.dallefen.haiker.vm.TrackPointsViewModel
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadMapsVM
import com.google.gson.Gson
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

// Definition functions of the app module (DefinitionLambda case 1) for the dependencies that
// AppModule.kt declares, and for the security monitor and checker; [id] selects which one is built.
// Each takes the scope and the parameters; the parameters are not used.
class KoinDefinitions(val id: Int) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        val scope = first as Scope
        return when (id) {
            0 -> SecurityMonitor(scope.get(), scope.get(), scope.get())
            1 -> MapFiguresVM(scope.androidContext(), scope.get(), scope.get(), scope.get())
            2 -> SecurityChecker(scope.androidContext())
            3 -> MapFiguresImportViewModel(scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get())
            4 -> MergeTracksViewModel(scope.get(), scope.get(), scope.get(), scope.get())
            5 -> TrackPointsViewModel(scope.get(), scope.get())
            6 -> DownloadMapsVM()
            7 -> Gson()
            8 -> ShopViewModel(scope.androidContext(), scope.get(), scope.get(), scope.get())
            9 -> BackupViewModel(scope.get(), scope.get())
            // A new repository on each lookup, all wrapping the same singleton DAO.
            10 -> FiguresRepository(scope.get<FiguresDao>())
            // The refresh interval is read once, when the tracker is first created.
            11 -> LocationTracker(scope.androidContext(), scope.get<Preferences>().gpsRefreshInterval)
            12 -> FiguresRepositoryImpl(scope.get())
            13 -> Preferences(context = scope.androidContext())
            // Every schema step is listed, so an installed database of any earlier version is
            // upgraded when opened.
            14 -> Room.databaseBuilder(scope.androidContext(), AppDatabase::class.java, "app-db.db")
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
            else -> scope.get<AppDatabase>().figuresDao()
        }
    }
}
