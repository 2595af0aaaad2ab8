package ads

import android.app.Activity
import android.view.View
import com.dallefen.haiker.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * Shows the banner [adView] to users without pro and loads an ad into it; pro users see no banner.
 */
fun Activity.setupAds(adView: AdView, isPro: Boolean) {
    if (isPro) {
        adView.visibility = View.GONE
        return
    }
    adView.visibility = View.VISIBLE
    if (adView.adSize == null) adView.setAdSize(AdSize.BANNER)
    if (adView.adUnitId == null) adView.adUnitId = getString(R.string.ad_unit_my_maps)
    adView.loadAd(AdRequest.Builder().build())
}
