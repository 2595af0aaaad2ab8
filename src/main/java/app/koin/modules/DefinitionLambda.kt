/*
 * Packs many small one-argument function bodies into one Function1 class, where an integer fixed
 * at construction chooses which body runs. The index-1 body is the app's Koin module setup: it
 * registers view models, factories and singles on a Module. The other bodies turn files, intents,
 * zip entries, GPX nodes, list rows, numbers and unit systems into values. invoke reads nothing
 * but caseIndex and its argument, so calls share no state and may come in any order.
 */
package app.koin.modules

import android.content.Context
import android.content.Intent
import app.format.DataBlockBuilder
import app.geo.HaikerUtils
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
import com.dallefen.haiker.import_.reader.GpxReader
import com.dallefen.haiker.import_.reader.parseTrackliaGpx
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.search.SearchViewModel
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
import com.dallefen.haiker.util.IntegerFormatter as RemoteConfigManager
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
import com.dallefen.haiker.vm.MapViewModel
import com.dallefen.haiker.vm.MergeTracksViewModel
import com.dallefen.haiker.vm.MapFiguresVM
import com.dallefen.haiker.vm.MyMapsViewModel
import com.dallefen.haiker.vm.ShopViewModel
import com.dallefen.haiker.vm.TrackPointsViewModel
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadMapsVM
import com.google.gson.Gson
import me.himanshusoni.gpxparser.modal.TrackSegment
import me.himanshusoni.gpxparser.modal.Waypoint
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.w3c.dom.Node
import java.io.File
import java.util.zip.ZipEntry

// Single-argument lambdas sharing one class; caseIndex selects the body.
internal class DefinitionLambda(@JvmField val caseIndex: Int) : Function1<Any?, Any?> {
    /**
     * Each branch casts p to the type it expects. An argument of another type throws
     * ClassCastException, and a null p also fails the cast, since no branch accepts a nullable
     * type.
     */
    override fun invoke(p: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val context = p as Context
                // java.io.File joins the child onto the parent even with the leading slash, so
                // this yields <cacheDir>/tmpShareFiles. The directory is only named here and is
                // not created.
                return File(context.cacheDir, "/tmpShareFiles")
            }
            1 -> {
                // Registers the app's definitions on the module
                val module = p as Module
                // In Koin, a factory builds a new instance on every lookup; a view model is a
                // factory kept by its owner's view model store.
                // Each number passed to ServiceDefinition is used once in this list.
                // KoinDefinitions also gets each of its values once, covering 0 to 15 with no
                // gaps.
                module.viewModel<MainViewModel>(null, ServiceDefinition(15) as Definition<MainViewModel>)
                // Only the definitions from MainViewModel through SearchViewModel are view models.
                module.viewModel<MapViewModel>(null, ServiceDefinition(7) as Definition<MapViewModel>)
                // A null qualifier registers each definition under its type alone, so a lookup by
                // type finds it without a name.
                module.viewModel<MyMapsViewModel>(null, ServiceDefinition(19) as Definition<MyMapsViewModel>)
                module.viewModel<MapFiguresVM>(null, KoinDefinitions(1) as Definition<MapFiguresVM>)
                module.viewModel<MapFiguresImportViewModel>(null, KoinDefinitions(3) as Definition<MapFiguresImportViewModel>)
                module.viewModel<MergeTracksViewModel>(null, KoinDefinitions(4) as Definition<MergeTracksViewModel>)
                module.viewModel<TrackPointsViewModel>(null, KoinDefinitions(5) as Definition<TrackPointsViewModel>)
                module.viewModel<DownloadMapsVM>(null, KoinDefinitions(6) as Definition<DownloadMapsVM>)
                module.viewModel<ShopViewModel>(null, KoinDefinitions(8) as Definition<ShopViewModel>)
                module.viewModel<BackupViewModel>(null, KoinDefinitions(9) as Definition<BackupViewModel>)
                module.viewModel<SearchViewModel>(null, ServiceDefinition(26) as Definition<SearchViewModel>)
                // Unlike the definitions above it, this one and every one after it is no view model.
                module.factory<Gson>(null, KoinDefinitions(7) as Definition<Gson>)
                module.factory<FiguresRepository>(null, KoinDefinitions(10) as Definition<FiguresRepository>)
                // In Koin, a single keeps one shared instance per container. Definitions below
                // that are single are reused across lookups; the factories still get a new
                // instance each time.
                module.single<LocationTracker>(null, false, KoinDefinitions(11) as Definition<LocationTracker>)
                module.single<FiguresRepositoryImpl>(null, false, KoinDefinitions(12) as Definition<FiguresRepositoryImpl>)
                module.single<Preferences>(null, false, KoinDefinitions(13) as Definition<Preferences>)
                module.single<AppDatabase>(null, false, KoinDefinitions(14) as Definition<AppDatabase>)
                module.single<FiguresDao>(null, false, KoinDefinitions(15) as Definition<FiguresDao>)
                module.single<RecentSearchDao>(null, false, ServiceDefinition(5) as Definition<RecentSearchDao>)
                module.single<DataBlockBuilder>(null, false, ServiceDefinition(6) as Definition<DataBlockBuilder>)
                module.single<Exporter>(null, false, ServiceDefinition(8) as Definition<Exporter>)
                module.factory<MarkerDetailsProvider>(null, ServiceDefinition(9) as Definition<MarkerDetailsProvider>)
                module.factory<FigureCreator>(null, ServiceDefinition(10) as Definition<FigureCreator>)
                module.factory<TrackSplitter>(null, ServiceDefinition(11) as Definition<TrackSplitter>)
                module.factory<UnitFormatter>(null, ServiceDefinition(12) as Definition<UnitFormatter>)
                module.factory<TrackStatsBuilder>(null, ServiceDefinition(13) as Definition<TrackStatsBuilder>)
                module.factory<FigureItemMapper>(null, ServiceDefinition(14) as Definition<FigureItemMapper>)
                module.single<AnalyticsLogger>(null, false, ServiceDefinition(16) as Definition<AnalyticsLogger>)
                module.single<CryptoPreferences>(null, false, ServiceDefinition(17) as Definition<CryptoPreferences>)
                module.factory<GlobalSubscriptionHandler>(null, ServiceDefinition(18) as Definition<GlobalSubscriptionHandler>)
                module.factory<ShopHelper>(null, ServiceDefinition(20) as Definition<ShopHelper>)
                module.factory<TrackDetailsPresenter>(null, ServiceDefinition(21) as Definition<TrackDetailsPresenter>)
                module.factory<Backup>(null, ServiceDefinition(22) as Definition<Backup>)
                module.single<CacheWriter>(null, false, ServiceDefinition(23) as Definition<CacheWriter>)
                module.single<GpsTrackCreator>(null, false, ServiceDefinition(24) as Definition<GpsTrackCreator>)
                module.factory<FigureDeduplicator>(null, ServiceDefinition(25) as Definition<FigureDeduplicator>)
                module.single<PhotoManager>(null, false, ServiceDefinition(27) as Definition<PhotoManager>)
                // RemoteConfigManager is only an import alias, so this single is keyed by the
                // IntegerFormatter type.
                module.single<RemoteConfigManager>(null, false, ServiceDefinition(28) as Definition<RemoteConfigManager>)
                module.single<AntiDebugManager>(null, false, ServiceDefinition(29) as Definition<AntiDebugManager>)
                module.single<SecurityMonitor>(null, false, KoinDefinitions(0) as Definition<SecurityMonitor>)
                module.single<SecurityChecker>(null, false, KoinDefinitions(2) as Definition<SecurityChecker>)
                // The registrations on the module are the only effect; Unit is the result a
                // Module-configuring lambda returns.
                return Unit
            }
            // The tuple puts longitude before latitude, then elevation, joined by commas without
            // spaces, the order KML coordinates use. For example, values 8.5, 47.3 and 410.0 give
            // "8.5,47.3,410.0".
            2 -> {
                // Cases 2 to 12 are the bodies of one-argument lambdas (KML tuple, GPX segment,
                // KMZ entry filters, ...); each returns its result as is, typed only as Any?.
                return "${(p as MapPoint).longitude},${p.latitude},${p.elevation}"
            }
            // Cases 3 to 5 pass the segment or waypoint straight to GpxReader and return whatever
            // it yields, unchanged.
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
                // True only for directory entries. Case 9 has the same body, so both give the same
                // answer for the same entry.
                return (p as ZipEntry).isDirectory
            }
            7 -> {
                // The match is case-sensitive and does not check for a dot: "doc.kml" gives true,
                // "DOC.KML" gives false. Case 8 is identical.
                return (p as ZipEntry).name.endsWith("kml")
            }
            8 -> {
                return (p as ZipEntry).name.endsWith("kml")
            }
            9 -> {
                return (p as ZipEntry).isDirectory
            }
            10 -> {
                return parseTrackliaGpx(p as Node)
            }
            11 -> {
                // This is an identity mapping: the string comes back unchanged and is only cast
                // from Any?.
                return p as String
            }
            12 -> {
                return HaikerUtils.pointToString(p as MapPoint)
            }
            13 -> {
                // Cases 13 and 15 read createdAt, and 14 and 16 read figureName, from the wrapped
                // mapFigure. Each pair has identical bodies.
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
                // Cases 17 and 19 return the row's id, and 18 and 20 its name. Each pair is
                // identical.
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
                // This builds an explicit intent aimed at LocationUpdateService and adds no
                // extras.
                return Intent(p as Context, LocationUpdateService::class.java)
            }
            22 -> {
                val intent = Intent(p as Context, LocationUpdateService::class.java)
                // The boolean extra "stop" set to true is the only thing that sets this intent
                // apart from the one in case 21.
                intent.putExtra("stop", true)
                return intent
            }
            23 -> {
                // Cases 23, 25 and 27 and the else branch each return the description of one
                // unit-system kind: distance, area, elevation and speed.
                return (p as DistanceUnitSystem).description
            }
            24 -> {
                // This gives the plain decimal form, for example 42 gives "42" and -7 gives "-7".
                return (p as Int).toString()
            }
            25 -> {
                return (p as AreaUnitSystem).description
            }
            26 -> {
                // This appends s to the Double's default string, so 1.5 gives "1.5s" and 2.0 gives
                // "2.0s", because Kotlin keeps the decimal point.
                return "${p as Double}s"
            }
            27 -> {
                return (p as ElevationUnitSystem).description
            }
            else -> {
                // This branch catches every index not listed, 28 and above as well as negatives.
                // Unless p is a SpeedUnitSystem, such an index ends in ClassCastException.
                return (p as SpeedUnitSystem).description
            }
        }
    }
}
