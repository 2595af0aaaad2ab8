/*
 * Builds map line and area styles and the app's injected objects from one callable class, with id
 * choosing the branch. The style branches derive a stroke width from an integer width. The other
 * branches take a Koin Scope and resolve each constructor argument with scope.get by type and no
 * qualifier. Every type a branch asks for must therefore be registered in that scope before the
 * branch runs. Many branches resolve objects built by other ids here, such as UnitFormatter,
 * CryptoPreferences and Exporter. An argument of the wrong type fails its cast with
 * ClassCastException.
 */
package app.koin.support

import app.format.DataBlockBuilder
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.repository.FiguresRepository as FiguresRepositoryImpl
import com.dallefen.haiker.Config
import com.dallefen.haiker.backup.Backup
import com.dallefen.haiker.creator.CacheWriter
import com.dallefen.haiker.creator.FigureCreator
import com.dallefen.haiker.creator.GpsTrackCreator
import com.dallefen.haiker.creator.TrackSplitter
import com.dallefen.haiker.db.AppDatabase
import com.dallefen.haiker.db.FiguresDao
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.db.RecentSearchDao
import com.dallefen.haiker.export.exporter.Exporter
import com.dallefen.haiker.search.SearchViewModel
import com.dallefen.haiker.shop.GlobalSubscriptionHandler
import com.dallefen.haiker.shop.ShopHelper
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.AntiDebugManager
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.util.FigureDeduplicator
import com.dallefen.haiker.util.FigureItemMapper
import com.dallefen.haiker.util.LocationTracker
import com.dallefen.haiker.util.MarkerDetailsProvider
import com.dallefen.haiker.util.PhotoManager
import com.dallefen.haiker.util.IntegerFormatter as RemoteConfigManager
import com.dallefen.haiker.util.TrackDetailsPresenter
import com.dallefen.haiker.util.TrackStatsBuilder
import com.dallefen.haiker.util.UnitFormatter
import com.dallefen.haiker.vm.MainViewModel
import com.dallefen.haiker.vm.MapViewModel
import com.dallefen.haiker.vm.MyMapsViewModel
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope
import org.oscim.backend.canvas.Paint
import org.oscim.theme.styles.AreaStyle
import org.oscim.theme.styles.LineStyle

// Shared definition function; [id] selects which style or dependency is built.
// Ids 0-4 take (color, width), all others take (scope, parameters).
class ServiceDefinition(val id: Int) : (Any?, Any?) -> Any? {

    /**
     * Only ids 0-4 read second; every scope-based branch ignores it.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (id) {
            0 -> {
                val color = first as Int
                // Width is scaled by 0.67 and then by 1.9, so width 10 gives 12.73.
                val width = (second as Int) * 0.67F * 1.9F
                LineStyle(color, width, Paint.Cap.ROUND)
            }
            1 -> {
                val color = first as Int
                // The same scale without the 1.9 factor, so width 10 gives 6.7.
                val width = (second as Int) * 0.67F
                LineStyle(color, width, Paint.Cap.ROUND)
            }
            2 -> {
                val color = first as Int
                // Width is used unscaled, so 10 gives 10.0.
                val width = (second as Int).toFloat()
                LineStyle(color, width, Paint.Cap.ROUND)
            }
            3 -> {
                val color = first as Int
                val width = second as Int
                // With color 0x40FF0000, the stroke becomes 0xFFFF0000 and the fill stays
                // 0x40FF0000.
                AreaStyle(AreaStyle.builder().apply {
                    // Stroke is the fill color made fully opaque
                    strokeColor = 0xff000000.toInt() or color
                    fillColor = color
                    // Only the stroke width is scaled, so width 10 gives 6.7.
                    strokeWidth = width * 0.67F
                })
            }
            4 -> {
                val color = first as Int
                val width = second as Int
                AreaStyle(AreaStyle.builder().apply {
                    // Unlike id 3, the stroke is a fixed selection color from Config and does not
                    // come from the fill.
                    strokeColor = Config.DEFAULT_AREA_STROKE_COLOR_SELECTED
                    fillColor = color
                    // The 1.0 factor leaves the width equal to id 3's, so 10 still gives 6.7.
                    strokeWidth = width * 0.67F * 1.0F
                })
            }
            5 -> {
                val scope = first as Scope
                // Returns the DAO obtained from the resolved database, so AppDatabase must already
                // be registered.
                scope.get<AppDatabase>(AppDatabase::class, null).recentSearchDao()
            }
            6 -> {
                val scope = first as Scope
                // androidContext() needs the Koin application to have been started with an Android
                // context, or it throws.
                DataBlockBuilder(
                    scope.androidContext(),
                    scope.get<UnitFormatter>(UnitFormatter::class, null),
                )
            }
            7 -> {
                val scope = first as Scope
                // FiguresRepositoryImpl is only an import alias of FiguresRepository, so the first
                // two arguments resolve the same binding. This view model also pulls objects built
                // by ids 8, 10, 11, 12, 24 and 25.
                MapViewModel(
                    scope.get<FiguresRepository>(FiguresRepository::class, null),
                    scope.get<FiguresRepositoryImpl>(FiguresRepositoryImpl::class, null),
                    scope.get<DataBlockBuilder>(DataBlockBuilder::class, null),
                    scope.get<Preferences>(Preferences::class, null),
                    scope.get<UnitFormatter>(UnitFormatter::class, null),
                    scope.get<FigureDeduplicator>(FigureDeduplicator::class, null),
                    scope.get<LocationTracker>(LocationTracker::class, null),
                    scope.get<Exporter>(Exporter::class, null),
                    scope.get<FigureCreator>(FigureCreator::class, null),
                    scope.get<GpsTrackCreator>(GpsTrackCreator::class, null),
                    scope.get<TrackSplitter>(TrackSplitter::class, null),
                )
            }
            8 -> {
                val scope = first as Scope
                // This Exporter is resolved by ids 7 and 19.
                Exporter(
                    scope.androidContext(),
                    scope.get<PhotoManager>(PhotoManager::class, null),
                )
            }
            9 -> {
                val scope = first as Scope
                MarkerDetailsProvider(
                    scope.androidContext(),
                    scope.get<UnitFormatter>(UnitFormatter::class, null),
                )
            }
            10 -> {
                val scope = first as Scope
                FigureCreator(
                    scope.get<Preferences>(Preferences::class, null),
                )
            }
            11 -> {
                val scope = first as Scope
                TrackSplitter(
                    scope.androidContext(),
                    scope.get<UnitFormatter>(UnitFormatter::class, null),
                )
            }
            12 -> {
                val scope = first as Scope
                // UnitFormatter is requested by ids 6, 7, 9, 11, 13, 14 and 21.
                UnitFormatter(
                    scope.get<Preferences>(Preferences::class, null),
                )
            }
            13 -> {
                val scope = first as Scope
                // The result is resolved by id 21.
                TrackStatsBuilder(
                    scope.get<UnitFormatter>(UnitFormatter::class, null),
                )
            }
            14 -> {
                val scope = first as Scope
                FigureItemMapper(
                    scope.androidContext(),
                    scope.get<UnitFormatter>(UnitFormatter::class, null),
                )
            }
            15 -> {
                val scope = first as Scope
                // RemoteConfigManager is the import alias of IntegerFormatter, built by id 28.
                MainViewModel(
                    scope.get<Preferences>(Preferences::class, null),
                    scope.get<CryptoPreferences>(CryptoPreferences::class, null),
                    scope.get<RemoteConfigManager>(RemoteConfigManager::class, null),
                )
            }
            16 -> {
                val scope = first as Scope
                AnalyticsLogger(
                    scope.androidContext(),
                )
            }
            17 -> {
                val scope = first as Scope
                // Needs a Gson instance in the scope. The result is resolved by ids 15, 18 and 20.
                CryptoPreferences(
                    scope.androidContext(),
                    scope.get<Gson>(Gson::class, null),
                )
            }
            18 -> {
                val scope = first as Scope
                // ShopHelper comes from id 20 and itself needs CryptoPreferences, so both must
                // resolve in the same scope.
                GlobalSubscriptionHandler(
                    scope.androidContext(),
                    scope.get<ShopHelper>(ShopHelper::class, null),
                    scope.get<CryptoPreferences>(CryptoPreferences::class, null),
                    scope.get<Preferences>(Preferences::class, null),
                )
            }
            19 -> {
                val scope = first as Scope
                // The argument order differs from id 7, with the alias first, but both arguments
                // still resolve the same class.
                MyMapsViewModel(
                    scope.androidContext(),
                    scope.get<FiguresRepositoryImpl>(FiguresRepositoryImpl::class, null),
                    scope.get<FiguresRepository>(FiguresRepository::class, null),
                    scope.get<Preferences>(Preferences::class, null),
                    scope.get<FigureDeduplicator>(FigureDeduplicator::class, null),
                    scope.get<Exporter>(Exporter::class, null),
                )
            }
            20 -> {
                val scope = first as Scope
                ShopHelper(
                    scope.androidContext(),
                    scope.get<CryptoPreferences>(CryptoPreferences::class, null),
                )
            }
            21 -> {
                val scope = first as Scope
                // TrackStatsBuilder comes from id 13.
                TrackDetailsPresenter(
                    scope.get<Preferences>(Preferences::class, null),
                    scope.get<UnitFormatter>(UnitFormatter::class, null),
                    scope.get<TrackStatsBuilder>(TrackStatsBuilder::class, null),
                )
            }
            22 -> {
                val scope = first as Scope
                // FiguresDao is resolved directly and is not built by any branch in this class.
                Backup(
                    scope.get<FiguresDao>(FiguresDao::class, null),
                    scope.get<Preferences>(Preferences::class, null),
                    scope.get<PhotoManager>(PhotoManager::class, null),
                )
            }
            23 -> {
                val scope = first as Scope
                val context = scope.androidContext()
                // A new job is made each time this definition runs, so every CacheWriter built
                // gets its own coroutine scope; its writes run one at a time, in order.
                val dispatcher = Dispatchers.IO.limitedParallelism(1)
                // A null parent leaves the job unattached to any outer job. As a SupervisorJob,
                // one failed child does not cancel its siblings.
                val job = SupervisorJob(null)
                CacheWriter(
                    context,
                    CoroutineScope(job + dispatcher),
                )
            }
            24 -> {
                val scope = first as Scope
                // CacheWriter comes from id 23.
                GpsTrackCreator(
                    scope.get<CacheWriter>(CacheWriter::class, null),
                )
            }
            25 -> {
                val scope = first as Scope
                // The result is resolved by ids 7 and 19.
                FigureDeduplicator(
                    scope.get<FiguresRepository>(FiguresRepository::class, null),
                )
            }
            26 -> {
                val scope = first as Scope
                // RecentSearchDao comes from id 5, which in turn needs AppDatabase.
                SearchViewModel(
                    scope.get<FiguresRepository>(FiguresRepository::class, null),
                    scope.get<RecentSearchDao>(RecentSearchDao::class, null),
                )
            }
            27 -> {
                val scope = first as Scope
                // PhotoManager is resolved by ids 8 and 22.
                PhotoManager(
                    scope.androidContext(),
                )
            }
            28 -> {
                // The cast only checks that a Scope was passed; RemoteConfigManager takes no
                // dependencies.
                first as Scope
                RemoteConfigManager()
            }
            else -> {
                // Any id not matched above, including negatives and values over 28, builds
                // AntiDebugManager after the same Scope cast.
                first as Scope
                AntiDebugManager()
            }
        }
    }
}
