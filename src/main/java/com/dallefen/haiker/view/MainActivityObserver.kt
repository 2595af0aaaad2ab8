/*
 * Routes one-shot events from the activity's live data to screens and dialogs, with the
 * constructor's type deciding how the payload is read. With type 0 each payload is cast to
 * ImportAction and turned into navigation: fragment replacements, focusing a figure or point on an
 * open MapFragment, or opening search. With any other type it is cast to PurchaseState and
 * answered with a dialog or an error. Because content comes from getContentIfNotHandled, a payload
 * that has already been handled is not acted on again.
 */
package com.dallefen.haiker.view

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.dallefen.haiker.R
import com.dallefen.haiker.search.SearchFragment
import com.dallefen.haiker.shop.PurchaseState
import com.dallefen.haiker.shop.showPurchaseError
import com.dallefen.haiker.util.Fa
import com.dallefen.haiker.vm.ImportAction
import com.dallefen.haiker.vm.OpenMapFiguresList
import com.dallefen.haiker.vm.OpenMapFigure
import com.dallefen.haiker.vm.OpenSearch
import com.dallefen.haiker.vm.OpenSearchPoint
import com.dallefen.haiker.vm.OpenShopEvent
import com.dallefen.haiker.vm.OpenTrackEvent
import com.dallefen.haiker.vm.SubscriptionClearedEvent
import com.google.android.material.navigation.NavigationView
import bindings.DrawerContentBinding
import app.core.base.Event
import kotlin.NoWhenBranchMatchedException

/**
 * Observes the activity's events: type 0 handles navigation actions,
 * any other type handles purchase results.
 */
class MainActivityObserver(private val activity: MainActivity, private val type: Int) :
	Observer<Event<*>?> {
	/**
	 * Does nothing when the event is null or getContentIfNotHandled() yields null, so each payload is acted on
	 * only when one is returned.
	 */
	override fun onChanged(value: Event<*>?) {
		when (type) {
			// Precondition: a type 0 observer must only receive ImportAction payloads, since the
			// cast throws ClassCastException for anything else.
			0 -> value?.getContentIfNotHandled()?.let { handled ->
				val action = handled as ImportAction
				when (action) {
					is OpenTrackEvent -> {
						activity.showMap(action.id, true)
					}
					is OpenMapFiguresList -> activity.replaceFragment(
						MapFiguresFragment().apply {
							// The map travels as a Serializable under the key "my_map", so it must
							// be read back with that same key.
							arguments = Bundle().apply {
								putSerializable(
									"my_map",
									action.map
								)
							}
						}, 2131296445
					)
					is OpenMapFigure -> {
						// Popping with a null name and the inclusive flag clears every back-stack
						// entry, then the manager's current fragments are searched for a
						// MapFragment.
						activity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
						val fragment = activity.supportFragmentManager.fragments
							.firstOrNull { it is MapFragment }
							?.let {
								it as MapFragment
							}
						// With a MapFragment present, the figure is shown through its controller,
						// and nothing happens if the controller is null; otherwise a new
						// MapFragment is opened on the figure's group and the drawer's map item is
						// checked.
						if (fragment != null) {
							fragment.mapController?.showMapFigure(action.mapFigure)
						} else {
							// The figure's group is stored as the last opened map id, so here the
							// group serves as the map's id.
							activity.mainViewModel.preferences.lastOpenedMapId = action.mapFigure.group
							activity.replaceFragment(
								MapFragment.newInstance(
									action.mapFigure.group,
									action.mapFigure,
									false
								)
							)
							((activity.binding.primaryControl as DrawerContentBinding).root as NavigationView).setCheckedItem(R.id.map)
						}
					}
					is OpenShopEvent -> activity.replaceFragment(ShopFragment())
					is OpenSearchPoint -> {
						activity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
						val fragment = activity.supportFragmentManager.fragments
							.firstOrNull { it is MapFragment }
							?.let {
								it as MapFragment
							}

						// Without a MapFragment or its controller the point is dropped; the camera
						// focus follows the fragment's preference.
						fragment?.mapController?.apply {
							showMapPoint(
								action.point,
								fragment.preferences.focusCameraOnFigureSelect
							)
						}
					}
					is OpenSearch -> {
						activity.utilityServiceLazy.value.logEvent(Fa.MapAction.Search)
						// Search is placed in android.R.id.content, the activity's root content
						// view, and receives only the map's int id under "map_id".
						activity.replaceFragment(SearchFragment().apply {
							arguments = Bundle().apply {
								putInt("map_id", action.map.id)
							}
						}, android.R.id.content)
					}
					else -> throw NoWhenBranchMatchedException()
				}
			}
			else -> value?.getContentIfNotHandled()?.let { handled ->
				when (handled as PurchaseState) {
					// Only a completed purchase also posts SubscriptionClearedEvent; postValue
					// queues it for the main thread instead of delivering it at once.
					PurchaseState.Purchased -> {
						AlertDialog.Builder(activity)
							.setIcon(2131231030)
							.setTitle(2131886653)
							.setMessage(2131886723)
							.setPositiveButton(2131886575, null)
							.show()
						activity.mainViewModel.subscriptionEvents.postValue(SubscriptionClearedEvent)
					}
					// A pending purchase shows a dialog only and leaves subscription state
					// untouched.
					PurchaseState.Pending -> {
						AlertDialog.Builder(activity)
							.setIcon(2131230964)
							.setTitle(2131886824)
							.setMessage(2131886724)
							.setPositiveButton(2131886575, null)
							.show()
					}
					PurchaseState.Failed -> showPurchaseError(activity)
					else -> throw NoWhenBranchMatchedException()
				}
			}
		}
	}
}
