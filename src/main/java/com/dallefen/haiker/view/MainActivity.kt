/*
 * Runs the app's main screen: a drawer layout holding a toolbar, a navigation drawer, one fragment
 * container that usually shows a MapFragment, and a promo panel. onCreate looks up every required
 * view by hand and wires the drawer. It then opens the last used map, subscribes to view-model and
 * subscription events, decides whether to show the promo, and starts an in-app update check. The
 * InAppUpdateManager created there is shared by onResume, which reacts to a downloaded update, and
 * by onDestroy, which unregisters its listener after clearing the icon and marker caches. Back
 * presses and volume keys go to the map fragment when one is attached.
 */
package com.dallefen.haiker.view

import android.os.Bundle
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.WindowCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.core.base.BaseActivity
import bindings.DrawerContentBinding
import ui.bindings.ToolbarDrawerBinding
import app.koin.support.IconCache
import app.koin.support.MarkerBubbles
import app.koin.support.MarkerIconCache
import com.dallefen.haiker.R
import com.dallefen.haiker.shop.FeatureAdapter
import com.dallefen.haiker.shop.featureComparison
import com.dallefen.haiker.shop.GlobalSubscriptionHandler
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.InAppUpdateManager
import com.dallefen.haiker.vm.MainViewModel
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.launch
import logging.Logger2
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import extensions.ViewUtils

/**
 * Implements MainHost and needs onCreate to run first, because binding, toggle and
 * inAppUpdateManager are lateinit and later callbacks read them.
 */
class MainActivity : BaseActivity(), MainHost {

    /**
     * Assembled in onCreate from views looked up one by one; the casts below show which slot holds
     * what: titleView the toolbar, iconButton the drawer layout, primaryControl the drawer content
     * and secondaryControl the promo panel.
     */
    lateinit var binding: ToolbarDrawerBinding

    val mainViewModel by viewModel<MainViewModel>()

    private val globalSubscriptionHandler by inject<GlobalSubscriptionHandler>()
    val utilityServiceLazy = inject<AnalyticsLogger>()
    private val utilityService by utilityServiceLazy
    lateinit var toggle: ActionBarDrawerToggle
    lateinit var inAppUpdateManager: InAppUpdateManager
    /**
     * Created on the first tap of the promo's secondary button and reused after that, so the
     * isAdded check in launchPromoView can tell whether this same sheet is already showing.
     */
    private val featureHelper by lazy {
        FeatureComparisonBottomSheet()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, true)

        support.ActivitySupport.getInstance().attach(this, null)

        // Bind the activity layout, failing on any missing view
        val root = layoutInflater.inflate(2131492982, null, false)
        // Each lookup casts to the expected widget type and throws, naming the resource, when the
        // view is absent.
        val fragmentContainer = ViewBindings.findChildViewById<View>(root, 2131296445) as FrameLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131296445))
        val drawerRoot = ViewBindings.findChildViewById<View>(root, 2131296461)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131296461))
        val navigationView = ViewBindings.findChildViewById<View>(drawerRoot, 2131296811) as NavigationView?
            ?: throw NullPointerException("Missing required view with ID: " + drawerRoot.resources.getResourceName(2131296811))
        val proContainer = ViewBindings.findChildViewById<View>(drawerRoot, 2131296919) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + drawerRoot.resources.getResourceName(2131296919))
        val proText = ViewBindings.findChildViewById<View>(drawerRoot, 2131296920) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + drawerRoot.resources.getResourceName(2131296920))
        val drawerContent = DrawerContentBinding(navigationView, proContainer, proText)
        // The inflated root itself must be a DrawerLayout, since it serves as both the content
        // view and the drawer.
        val drawerLayout = root as DrawerLayout
        val promoRoot = ViewBindings.findChildViewById<View>(root, 2131296928)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131296928))
        val featuresList = ViewBindings.findChildViewById<View>(promoRoot, 2131296568) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: " + promoRoot.resources.getResourceName(2131296568))
        // This result and a few others below are discarded, but the lookup still makes inflation
        // fail if the view is missing.
        ViewBindings.findChildViewById<View>(promoRoot, 2131296567) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + promoRoot.resources.getResourceName(2131296567))
        ViewBindings.findChildViewById<View>(promoRoot, 2131296571) as CardView?
            ?: throw NullPointerException("Missing required view with ID: " + promoRoot.resources.getResourceName(2131296571))
        val primaryButton = ViewBindings.findChildViewById<View>(promoRoot, 2131296597) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + promoRoot.resources.getResourceName(2131296597))
        ViewBindings.findChildViewById<View>(promoRoot, 2131296701) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + promoRoot.resources.getResourceName(2131296701))
        val secondaryButton = ViewBindings.findChildViewById<View>(promoRoot, 2131296926) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + promoRoot.resources.getResourceName(2131296926))
        val closeButton = ViewBindings.findChildViewById<View>(promoRoot, 2131296927) as ImageButton?
            ?: throw NullPointerException("Missing required view with ID: " + promoRoot.resources.getResourceName(2131296927))
        ViewBindings.findChildViewById<View>(promoRoot, 2131297054) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + promoRoot.resources.getResourceName(2131297054))
        ViewBindings.findChildViewById<View>(promoRoot, 2131297100) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + promoRoot.resources.getResourceName(2131297100))
        val promoBinding = ToolbarDrawerBinding(promoRoot as LinearLayout, featuresList, primaryButton, secondaryButton, closeButton)
        val toolbar = ViewBindings.findChildViewById<View>(root, 2131297108) as Toolbar?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131297108))
        binding = ToolbarDrawerBinding(drawerLayout, fragmentContainer, drawerContent, drawerLayout, promoBinding, toolbar)
        setContentView(drawerLayout)

        // Set up toolbar
        setSupportActionBar(binding.titleView as Toolbar)
        val drawer = binding.primaryControl as DrawerContentBinding
        (drawer.leftView as NavigationView).setNavigationItemSelectedListener(NavigationItemListener(this))
        (drawer.rightView as TextView).setText(if (mainViewModel.cryptoPreferences.isPro) 2131886701 else 2131886700)
        (drawer.middleView as LinearLayout).setOnClickListener(DrawerClickListener(this, 0))

        val lastOpenedMap = mainViewModel.preferences.lastOpenedMapId
        // The extra is read once and then removed, so any later read of this same intent object
        // sees false.
        val afterImport = intent?.getBooleanExtra("after_import", false) ?: false
        intent?.removeExtra("after_import")
        showMap(lastOpenedMap, afterImport)
        // Both observers are tied to this activity's lifecycle, so they stop receiving events once
        // it is destroyed.
        mainViewModel.events.observe(this, MainActivityObserver(this, 0))
        globalSubscriptionHandler.event.observe(this, MainActivityObserver(this, 1))
        MainViewModel.showChangelog(this, false)

        // Registering the toggle as a drawer listener and calling syncState keeps the toolbar's
        // drawer icon in step with whether the drawer is open.
        toggle = ActionBarDrawerToggle(this, binding.iconButton as DrawerLayout, binding.titleView as Toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close).apply {
            (binding.iconButton as DrawerLayout).addDrawerListener(this)
            syncState()
        }
        supportFragmentManager.addOnBackStackChangedListener(MainActivityHolder(this))

        val promo = binding.secondaryControl as ToolbarDrawerBinding
        val promoCount = mainViewModel.preferences
        // Worked case: if the promo was last shown 30 hours ago, the gap is 108,000,000 ms, below
        // 129,600,000, so nothing shows; after 37 hours it shows, as long as the user is not pro
        // and has completed the showcase intro.
        var shouldShow = !mainViewModel.cryptoPreferences.isPro &&
                System.currentTimeMillis() - promoCount.lastPromoShownTime > 129_600_000L && // 36 hours
                promoCount.showcaseIntroCompleted
        if (shouldShow) {
            // The time is stamped before the panel appears, so the 36-hour wait restarts even if
            // the user closes the panel at once.
            promoCount.lastPromoShownTime = System.currentTimeMillis()
        }
        if (shouldShow) {
            ViewUtils.setVisible(promo.rootGroup as LinearLayout, true)
            launchPromoView(promo)
        }
        // Assigned here because onResume and onDestroy read this lateinit field.
        inAppUpdateManager = InAppUpdateManager(this)

        // Launched in lifecycleScope, so the check is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch {
            inAppUpdateManager.checkForUpdates(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Empties the three shared caches when the activity goes away; IconCache is cleared while
        // holding the cache object's monitor.
        val iconCache = IconCache.cache
        synchronized(iconCache) {
            iconCache.evictAll()
        }

        MarkerIconCache.clear()

        MarkerBubbles.cache.evictAll()

        // Uses the manager from onCreate to drop the listener it registered with the app update
        // manager.
        inAppUpdateManager.appUpdateManager.unregisterListener(inAppUpdateManager.listener) // Cleanup
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        // Only the first attached MapFragment is considered; without one, volume keys get the
        // default handling.
        val mapFragment = fragments.firstOrNull { it is MapFragment } as? MapFragment

        // When zoom-by-volume is on, both volume keys return true even if mapController is null,
        // so the key is consumed and the default handling never sees it; any other key, or the
        // preference being off, falls through to super.
        if (mapFragment != null && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && mapFragment.preferences.volumeButtonsZoom) {
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    mapFragment.mapController?.zoomIn()
                    return true
                }

                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    mapFragment.mapController?.zoomOut()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        val updateManager = inAppUpdateManager
        val appUpdateInfo = updateManager.appUpdateManager.appUpdateInfo
        // The listener runs on the main thread executor, so showUpdateCompleted is called on the
        // UI thread.
        appUpdateInfo.addOnSuccessListener(TaskExecutors.MAIN_THREAD) {
            // An update was already downloaded but not yet installed
            if (it.installStatus() == 11) {
                updateManager.showUpdateCompleted()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Only logs the call; saving state is left to the superclass.
        Logger2.log("MainActivity", "onSaveInstanceState")

    }

    /**
     * Replaces the container's content without addToBackStack, so the fragment list normally holds
     * just the current screen, and onBackPressed relies on that count.
     */
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.commit {
            replace(R.id.fragmentContainer, fragment)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        }
    }

    /**
     * Also checks the map entry in the navigation drawer, so the menu matches the screen shown.
     */
    fun showMap(mapId: Int, afterImport: Boolean) {
        replaceFragment(MapFragment.newInstance(mapId, null, afterImport))
        ((binding.primaryControl as DrawerContentBinding).leftView as NavigationView).setCheckedItem(R.id.map)
    }

    override fun onBackPressed() {
        // A second attached fragment, such as the feature comparison sheet added with showNow,
        // pushes the count above one and leaves the press to the default handling.
        if (supportFragmentManager.fragments.size > 1) super.onBackPressed()
        else {
            val fragmentList = supportFragmentManager.fragments

            // last() throws on an empty list, so this branch relies on a fragment already being
            // attached; the positive button finishes the activity, while the negative button only
            // dismisses the dialog.
            if (fragmentList.last() is MapFragment) {
                MaterialAlertDialogBuilder(this).apply {
                    this.setIcon(2131231037)
                    this.setTitle(2131886124)
                    this.setMessage(2131886127)
                    this.setPositiveButton(2131886828) { _, _ ->
                        finish()
                    }
                    this.setNegativeButton(2131886549, null)
                    show()
                }
            } else {
                // From any other single screen, back returns to the last opened map instead of
                // leaving the app, with afterImport forced to false.
                val afterImport = false
                val lastOpenedMap = mainViewModel.preferences.lastOpenedMapId
                replaceFragment(MapFragment.newInstance(lastOpenedMap, null, afterImport))
                ((binding.primaryControl as DrawerContentBinding).leftView as NavigationView).setCheckedItem(R.id.map)
            }
        }
    }

    private fun launchPromoView(promo: ToolbarDrawerBinding) {
        // Fills the promo list with the feature comparison rows; the close button and the primary
        // button both only hide the panel, while the secondary button opens the comparison sheet.
        val featureList = featureComparison(this)
        val adapter = FeatureAdapter(featureList)

        val promoRecyclerView = promo.primaryControl as RecyclerView
        promoRecyclerView.apply {
            layoutManager = LinearLayoutManager(this.context)
            this.adapter = adapter
        }

        ((promo.iconButton) as ImageButton).setOnClickListener {
            ViewUtils.setVisible(promo.rootGroup as LinearLayout, false)
        }

        ((promo.titleView) as Button).setOnClickListener {
            ViewUtils.setVisible(promo.rootGroup as LinearLayout, false)
        }

        ((promo.secondaryControl) as Button).setOnClickListener {
            // showNow commits right away, and the isAdded check keeps the same sheet instance from
            // being added twice, which FragmentManager rejects with an exception.
            if (!featureHelper.isAdded) featureHelper.showNow(supportFragmentManager, null)
        }

    }
    companion object {
        const val NO_FLAG = 0
    }
}
