/*
 * Supplies the factories behind the app's lazy values: invoking one builds the value for its kind.
 * Values range from preferences and a unit formatter to map bitmap descriptors, default area
 * colours and a configured Firebase Remote Config instance. Some kinds read other lazies, so kind
 * 1 first creates MarkerBubbles.preferences (kind 0) and kind 9 creates FigureFactory.wayPointIcon
 * (kind 8). Unlisted kinds return Unit.
 */
package app.koin.support

import com.dallefen.haiker.App
import com.dallefen.haiker.Config
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.UnitFormatter
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.TextureStyle
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Initializer for lazily created values; [kind] selects the value it builds.
 */
class LazyInitializer(kind: Int) : () -> Any? {
    val kind: Int
    init {
        this.kind = kind
    }

    override fun invoke(): Any? {
        return when (kind) {
            0 -> Preferences(App.context)
            1 -> UnitFormatter(MarkerBubbles.preferences.value as Preferences)
            // Kinds 2 to 8 load drawables through BitmapDescriptorFactory, which needs the Maps
            // SDK initialised before value is first read.
            2 -> BitmapDescriptorFactory.fromResource(2131230979)
            3 -> BitmapDescriptorFactory.fromResource(2131230980)
            4 -> BitmapDescriptorFactory.fromResource(2131230946)
            5 -> BitmapDescriptorFactory.fromResource(2131230947)
            6 -> BitmapDescriptorFactory.fromResource(2131230866)
            7 -> BitmapDescriptorFactory.fromResource(2131230861)
            8 -> BitmapDescriptorFactory.fromResource(2131231028)
            9 -> TextureStyle.newBuilder(FigureFactory.wayPointIcon.value as BitmapDescriptor).build()
            // Kinds 10 and 11 return the singleton objects themselves rather than building
            // anything.
            10 -> MarkerIconCache
            11 -> IconCache
            12 -> Config.computeDefaultAreaColor()
            13 -> Config.computeDefaultAreaStrokeColor()
            14 -> Config.computeDefaultAreaStrokeColorSelected()
            15 -> Unit
            16 -> {
                val remoteConfig = FirebaseRemoteConfig.getInstance()
                // Fetched values stay fresh for 3600 seconds, and both flags read false until a
                // fetch supplies others. Neither async setter is awaited before the instance is
                // returned.
                val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build()
                remoteConfig.setConfigSettingsAsync(configSettings)
                remoteConfig.setDefaultsAsync(mapOf("show_subs_only" to false, "enable_security" to false))
                remoteConfig
            }
            else -> Unit
        }
    }
}
