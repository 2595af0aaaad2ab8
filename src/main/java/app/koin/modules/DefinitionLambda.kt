package app.koin.modules

import android.content.Context
import android.content.Intent
import app.format.DataBlockBuilder
import app.geo.HaikerUtils
import app.koin.module.ModuleBuilder
import app.koin.support.ServiceDefinition
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.repository.FiguresRepository as FiguresRepositoryImpl
import com.dallefen.haiker.backup.Backup
import com.dallefen.haiker.creator.CacheWriter
import com.dallefen.haiker.creator.FigureCreator
import com.dallefen.haiker.creator.GpsTrackCreator
import com.dallefen.haiker.creator.TrackSplitter
import com.dallefen.haiker.db.AppDatabase
import com.dallefen.haiker.db.FiguresDao
import com.dallefen.haiker.db.MapWithCounts
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.db.RecentSearchDao
import com.dallefen.haiker.di.KoinDefinitions
import com.dallefen.haiker.export.exporter.Exporter
import com.dallefen.haiker.export.exporter.tools.KmlCreator
import com.dallefen.haiker.import_.reader.GpxReader
import com.dallefen.haiker.import_.reader.KmlReader
import com.dallefen.haiker.import_.reader.parseTrackliaGpx
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.search.SearchViewModel
import com.dallefen.haiker.settings.SettingsBuilder
import com.dallefen.haiker.shop.GlobalSubscriptionHandler
import com.dallefen.haiker.shop.ShopHelper
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.AntiDebugManager
import com.dallefen.haiker.util.AreaUnitSystem
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.util.DistanceUnitSystem
import com.dallefen.haiker.util.ElevationUnitSystem
import com.dallefen.haiker.util.FigureDeduplicator
import com.dallefen.haiker.util.FigureItemMapper
import com.dallefen.haiker.util.IntegerFormatter
import com.dallefen.haiker.util.LocationTracker
import com.dallefen.haiker.util.LocationUpdateService
import com.dallefen.haiker.util.MarkerDetailsProvider
import com.dallefen.haiker.util.PhotoManager
import com.dallefen.haiker.util.SecurityChecker
import com.dallefen.haiker.util.SecurityMonitor
import com.dallefen.haiker.util.SpeedUnitSystem
import com.dallefen.haiker.util.TrackDetailsPresenter
import com.dallefen.haiker.util.TrackStatsBuilder
import com.dallefen.haiker.util.UnitFormatter
import com.dallefen.haiker.vm.BackupViewModel
import com.dallefen.haiker.vm.ListMapFigure
import com.dallefen.haiker.vm.MainViewModel
import com.dallefen.haiker.vm.MapFiguresImportViewModel
import com.dallefen.haiker.vm.MapVM
import com.dallefen.haiker.vm.MergeTracksViewModel
import com.dallefen.haiker.vm.MyMapsVM
import com.dallefen.haiker.vm.MyMapsViewModel
import com.dallefen.haiker.vm.ShopViewModel
import com.dallefen.haiker.vm.TrackPointsViewModel
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadMapsVM
import com.google.android.gms.internal.play_billing.t_2
import com.google.gson.g_2
import me.himanshusoni.gpxparser.modal.TrackSegment
import me.himanshusoni.gpxparser.modal.Waypoint
import org.koin.core.definition.Kind
import org.w3c.dom.Node
import java.io.File
import java.util.zip.ZipEntry

// Single-argument lambdas sharing one class; caseIndex selects the body.
internal class DefinitionLambda(@JvmField val caseIndex: Int) : Function1<Any?, Any?> {
    /**
     * The type p must have depends on caseIndex. A null or wrongly typed p fails at the cast with
     * an exception; it never yields null.
     */
    override fun invoke(p: Any?): Any? {
        // Indices 0 to 27 have their own branch. Any other value, negative ones included, goes to
        // the else branch.
        when (caseIndex) {
            0 -> {
                val context = p as Context
                // The child path keeps its leading slash but is still resolved under the parent: a
                // cacheDir of /c gives /c/tmpShareFiles. Only a File object is built here; nothing
                // is created on disk.
                return File(context.cacheDir, "/tmpShareFiles")
            }
            1 -> {
                // Registers the app's definitions on the module
                val module = p as ModuleBuilder
                // In Koin, Kind.Factory builds a new instance on every lookup. This value is
                // reused by every later definition that assigns factory, including several after
                // Kind.Single appears.
                val factory = Kind.Factory
                val mainViewModelDefinition = org.koin.core.definition.a_2<MainViewModel>(MainViewModel::class).apply {
                    // Each number passed to ServiceDefinition is used once in this list.
                    // KoinDefinitions also gets each of its values once, covering 0 to 15 with no
                    // gaps.
                    c = ServiceDefinition(15)
                    b(factory)
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                val definitions = module.definitions
                definitions.add(mainViewModelDefinition)
                // Only the definitions from MainViewModel through SearchViewModel are passed to
                // t_2.m after being added. From the g_2 definition on, definitions are only
                // appended to the list.
                t_2.m(mainViewModelDefinition)
                val mapVmDefinition = org.koin.core.definition.a_2<MapVM>(MapVM::class).apply {
                    c = ServiceDefinition(7)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(mapVmDefinition)
                t_2.m(mapVmDefinition)
                val myMapsViewModelDefinition = org.koin.core.definition.a_2<MyMapsViewModel>(MyMapsViewModel::class).apply {
                    c = ServiceDefinition(19)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(myMapsViewModelDefinition)
                t_2.m(myMapsViewModelDefinition)
                val myMapsVmDefinition = org.koin.core.definition.a_2<MyMapsVM>(MyMapsVM::class).apply {
                    c = KoinDefinitions(1)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(myMapsVmDefinition)
                t_2.m(myMapsVmDefinition)
                val importViewModelDefinition = org.koin.core.definition.a_2<MapFiguresImportViewModel>(MapFiguresImportViewModel::class).apply {
                    c = KoinDefinitions(3)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(importViewModelDefinition)
                t_2.m(importViewModelDefinition)
                val mergeTracksViewModelDefinition = org.koin.core.definition.a_2<MergeTracksViewModel>(MergeTracksViewModel::class).apply {
                    c = KoinDefinitions(4)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(mergeTracksViewModelDefinition)
                t_2.m(mergeTracksViewModelDefinition)
                val trackPointsViewModelDefinition = org.koin.core.definition.a_2<TrackPointsViewModel>(TrackPointsViewModel::class).apply {
                    c = KoinDefinitions(5)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(trackPointsViewModelDefinition)
                t_2.m(trackPointsViewModelDefinition)
                val downloadMapsVmDefinition = org.koin.core.definition.a_2<DownloadMapsVM>(DownloadMapsVM::class).apply {
                    c = KoinDefinitions(6)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(downloadMapsVmDefinition)
                t_2.m(downloadMapsVmDefinition)
                val shopViewModelDefinition = org.koin.core.definition.a_2<ShopViewModel>(ShopViewModel::class).apply {
                    c = KoinDefinitions(8)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(shopViewModelDefinition)
                t_2.m(shopViewModelDefinition)
                val backupViewModelDefinition = org.koin.core.definition.a_2<BackupViewModel>(BackupViewModel::class).apply {
                    c = KoinDefinitions(9)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(backupViewModelDefinition)
                t_2.m(backupViewModelDefinition)
                val searchViewModelDefinition = org.koin.core.definition.a_2<SearchViewModel>(SearchViewModel::class).apply {
                    c = ServiceDefinition(26)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(searchViewModelDefinition)
                t_2.m(searchViewModelDefinition)
                // Unlike the definitions above it, this one and every one after it skip t_2.m.
                val gsonDefinition = org.koin.core.definition.a_2<g_2>(g_2::class).apply {
                    c = KoinDefinitions(7)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(gsonDefinition)
                val figuresRepositoryDefinition = org.koin.core.definition.a_2<FiguresRepository>(FiguresRepository::class).apply {
                    c = KoinDefinitions(10)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(figuresRepositoryDefinition)
                // In Koin, Kind.Single keeps one shared instance per container. Definitions below
                // that assign single are reused across lookups; those that assign factory still
                // get a new instance each time.
                val single = Kind.Single
                val locationTrackerDefinition = org.koin.core.definition.a_2<LocationTracker>(LocationTracker::class).apply {
                    c = KoinDefinitions(11)
                    b(single)
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(locationTrackerDefinition)
                val figuresRepositoryImplDefinition = org.koin.core.definition.a_2<FiguresRepositoryImpl>(FiguresRepositoryImpl::class).apply {
                    c = KoinDefinitions(12)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(figuresRepositoryImplDefinition)
                val preferencesDefinition = org.koin.core.definition.a_2<Preferences>(Preferences::class).apply {
                    c = KoinDefinitions(13)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(preferencesDefinition)
                val appDatabaseDefinition = org.koin.core.definition.a_2<AppDatabase>(AppDatabase::class).apply {
                    c = KoinDefinitions(14)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(appDatabaseDefinition)
                val figuresDaoDefinition = org.koin.core.definition.a_2<FiguresDao>(FiguresDao::class).apply {
                    c = KoinDefinitions(15)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(figuresDaoDefinition)
                val recentSearchDaoDefinition = org.koin.core.definition.a_2<RecentSearchDao>(RecentSearchDao::class).apply {
                    c = ServiceDefinition(5)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(recentSearchDaoDefinition)
                val dataBlockBuilderDefinition = org.koin.core.definition.a_2<DataBlockBuilder>(DataBlockBuilder::class).apply {
                    c = ServiceDefinition(6)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(dataBlockBuilderDefinition)
                val exporterDefinition = org.koin.core.definition.a_2<Exporter>(Exporter::class).apply {
                    c = ServiceDefinition(8)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(exporterDefinition)
                // This one is back to factory although singles surround it. The kind is chosen per
                // definition, not by its position in the list.
                val markerDetailsProviderDefinition = org.koin.core.definition.a_2<MarkerDetailsProvider>(MarkerDetailsProvider::class).apply {
                    c = ServiceDefinition(9)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(markerDetailsProviderDefinition)
                val figureCreatorDefinition = org.koin.core.definition.a_2<FigureCreator>(FigureCreator::class).apply {
                    c = ServiceDefinition(10)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(figureCreatorDefinition)
                val trackSplitterDefinition = org.koin.core.definition.a_2<TrackSplitter>(TrackSplitter::class).apply {
                    c = ServiceDefinition(11)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(trackSplitterDefinition)
                val unitFormatterDefinition = org.koin.core.definition.a_2<UnitFormatter>(UnitFormatter::class).apply {
                    c = ServiceDefinition(12)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(unitFormatterDefinition)
                val trackStatsBuilderDefinition = org.koin.core.definition.a_2<TrackStatsBuilder>(TrackStatsBuilder::class).apply {
                    c = ServiceDefinition(13)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(trackStatsBuilderDefinition)
                val figureItemMapperDefinition = org.koin.core.definition.a_2<FigureItemMapper>(FigureItemMapper::class).apply {
                    c = ServiceDefinition(14)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(figureItemMapperDefinition)
                val analyticsLoggerDefinition = org.koin.core.definition.a_2<AnalyticsLogger>(AnalyticsLogger::class).apply {
                    c = ServiceDefinition(16)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(analyticsLoggerDefinition)
                val cryptoPreferencesDefinition = org.koin.core.definition.a_2<CryptoPreferences>(CryptoPreferences::class).apply {
                    c = ServiceDefinition(17)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(cryptoPreferencesDefinition)
                val subscriptionHandlerDefinition = org.koin.core.definition.a_2<GlobalSubscriptionHandler>(GlobalSubscriptionHandler::class).apply {
                    c = ServiceDefinition(18)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(subscriptionHandlerDefinition)
                val shopHelperDefinition = org.koin.core.definition.a_2<ShopHelper>(ShopHelper::class).apply {
                    c = ServiceDefinition(20)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(shopHelperDefinition)
                val trackDetailsPresenterDefinition = org.koin.core.definition.a_2<TrackDetailsPresenter>(TrackDetailsPresenter::class).apply {
                    c = ServiceDefinition(21)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(trackDetailsPresenterDefinition)
                val backupDefinition = org.koin.core.definition.a_2<Backup>(Backup::class).apply {
                    c = ServiceDefinition(22)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(backupDefinition)
                val cacheWriterDefinition = org.koin.core.definition.a_2<CacheWriter>(CacheWriter::class).apply {
                    c = ServiceDefinition(23)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(cacheWriterDefinition)
                val gpsTrackCreatorDefinition = org.koin.core.definition.a_2<GpsTrackCreator>(GpsTrackCreator::class).apply {
                    c = ServiceDefinition(24)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(gpsTrackCreatorDefinition)
                val figureDeduplicatorDefinition = org.koin.core.definition.a_2<FigureDeduplicator>(FigureDeduplicator::class).apply {
                    c = ServiceDefinition(25)
                    f = factory
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(figureDeduplicatorDefinition)
                val photoManagerDefinition = org.koin.core.definition.a_2<PhotoManager>(PhotoManager::class).apply {
                    c = ServiceDefinition(27)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(photoManagerDefinition)
                val integerFormatterDefinition = org.koin.core.definition.a_2<IntegerFormatter>(IntegerFormatter::class).apply {
                    c = ServiceDefinition(28)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(integerFormatterDefinition)
                val antiDebugManagerDefinition = org.koin.core.definition.a_2<AntiDebugManager>(AntiDebugManager::class).apply {
                    c = ServiceDefinition(29)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(antiDebugManagerDefinition)
                val securityMonitorDefinition = org.koin.core.definition.a_2<SecurityMonitor>(SecurityMonitor::class).apply {
                    c = KoinDefinitions(0)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(securityMonitorDefinition)
                val securityCheckerDefinition = org.koin.core.definition.a_2<SecurityChecker>(SecurityChecker::class).apply {
                    c = KoinDefinitions(2)
                    f = single
                    d.createdAtStart = false
                    d.allowOverride = false
                }
                definitions.add(securityCheckerDefinition)
                // Registration has no result. Unit fills the Any? return that Function1 requires.
                return Unit
            }
            2 -> {
                // Cases 2 to 12 each pass p unchanged to one function and return its result as is,
                // typed only as Any?.
                return KmlCreator.determineAltitudeMode(p as MapPoint)
            }
            3 -> {
                return GpxReader.processTrackSegmentPoints(p as TrackSegment)
            }
            4 -> {
                return GpxReader.processTrackSegment(p as TrackSegment)
            }
            5 -> {
                return GpxReader.processWaypoint(p as Waypoint)
            }
            6 -> {
                return KmlReader.isDirectoryEntry(p as ZipEntry)
            }
            7 -> {
                return KmlReader.isKmlFile(p as ZipEntry)
            }
            8 -> {
                return KmlReader.hasKmlName(p as ZipEntry)
            }
            9 -> {
                return KmlReader.isDirectoryZipEntry(p as ZipEntry)
            }
            10 -> {
                return parseTrackliaGpx(p as Node)
            }
            11 -> {
                return SettingsBuilder.identity(p as String)
            }
            12 -> {
                return HaikerUtils.pointToString(p as MapPoint)
            }
            13 -> {
                // Case 15 has this same body, as do the pairs 14/16, 17/19 and 18/20. Callers
                // select by caseIndex, so every one of those indices has to keep returning the
                // same field.
                return (p as ListMapFigure).mapFigure.createdAt
            }
            14 -> {
                return (p as ListMapFigure).mapFigure.figureName
            }
            15 -> {
                return (p as ListMapFigure).mapFigure.createdAt
            }
            16 -> {
                return (p as ListMapFigure).mapFigure.figureName
            }
            17 -> {
                return (p as MapWithCounts).id
            }
            18 -> {
                return (p as MapWithCounts).name
            }
            19 -> {
                return (p as MapWithCounts).id
            }
            20 -> {
                return (p as MapWithCounts).name
            }
            21 -> {
                // Plain intent for LocationUpdateService with no extras.
                return Intent(p as Context, LocationUpdateService::class.java)
            }
            22 -> {
                val intent = Intent(p as Context, LocationUpdateService::class.java)
                // The only difference from case 21 is this boolean extra under the key "stop".
                intent.putExtra("stop", true)
                return intent
            }
            23 -> {
                // Cases 23, 25, 27 and else each return a unit system's description. Cases 24 and
                // 26, between them, format raw numbers.
                return (p as DistanceUnitSystem).description
            }
            24 -> {
                // Plain decimal form with no grouping: 1234 becomes "1234" and -5 becomes "-5".
                return (p as Int).toString()
            }
            25 -> {
                return (p as AreaUnitSystem).description
            }
            26 -> {
                // Double's default text plus an "s" suffix. 2.5 gives "2.5s" and 3.0 gives "3.0s".
                // From 1.0E7 up it switches to scientific form, so 1.0E7 gives "1.0E7s".
                return "${p as Double}s"
            }
            27 -> {
                return (p as ElevationUnitSystem).description
            }
            else -> {
                // This branch catches every index above 27 and below 0. A caseIndex with no branch
                // of its own is treated as the speed-unit case and throws unless p is a
                // SpeedUnitSystem.
                return (p as SpeedUnitSystem).description
            }
        }
    }
}
