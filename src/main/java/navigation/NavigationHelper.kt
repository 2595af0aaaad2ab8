package navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dallefen.haiker.model.MapPoint
import java.util.Locale

object NavigationHelper {

    /**
     * Starts navigation to [point] in a maps app. Without an app that can navigate, [onNoApp]
     * gets the point.
     */
    fun navigateTo(context: Context, point: MapPoint, onNoApp: (Any?) -> Any?) {
        val uri = Uri.parse(String.format(Locale.US, "google.navigation:q=%f,%f", point.latitude, point.longitude))
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            onNoApp(point)
        }
    }
}
