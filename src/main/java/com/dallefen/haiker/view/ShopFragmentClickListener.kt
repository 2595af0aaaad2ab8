/*
 * Handles shop screen clicks, with kind choosing the action. Kinds 0 to 2 switch the selected plan
 * and redraw, 3 starts a purchase for that plan, 4 goes back, 5 shows the feature comparison
 * sheet, 6 opens the subscriptions page, and any other kind reconnects the billing helper. The
 * purchase path reads ProductDetails from the card tags, so those tags must be set before buy is
 * pressed.
 */
package com.dallefen.haiker.view

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.android.billingclient.api.ProductDetails
import com.dallefen.haiker.R

class ShopFragmentClickListener(
    val fragment: ShopFragment,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                fragment.purchaseOption = ShopFragment.PurchaseOption.YEARLY
                fragment.updateSelection()
                fragment.refreshPrices()
            }
            1 -> {
                fragment.purchaseOption = ShopFragment.PurchaseOption.MONTHLY
                fragment.updateSelection()
                fragment.refreshPrices()
            }
            2 -> {
                fragment.purchaseOption = ShopFragment.PurchaseOption.LIFETIME
                fragment.updateSelection()
                fragment.refreshPrices()
            }
            3 -> {
                // Cards map in reverse order: yearly reads thirdCard, monthly secondCard and
                // lifetime firstCard. A tag that is missing or not ProductDetails gives null, and
                // the click then does nothing.
                val selectedOffer: ProductDetails? = when (fragment.purchaseOption) {
                    ShopFragment.PurchaseOption.YEARLY -> fragment.binding.thirdCard.tag as? ProductDetails
                    ShopFragment.PurchaseOption.MONTHLY -> fragment.binding.secondCard.tag as? ProductDetails
                    ShopFragment.PurchaseOption.LIFETIME -> fragment.binding.firstCard.tag as? ProductDetails
                }

                selectedOffer?.let { product ->
                    when (fragment.purchaseOption) {
                        ShopFragment.PurchaseOption.YEARLY, ShopFragment.PurchaseOption.MONTHLY -> {
                            // Subscription purchases need an offer token; the first offer's token
                            // is used, and a product with no offers is skipped silently.
                            val tokenToUse = product.subscriptionOfferDetails?.firstOrNull()?.offerToken
                            if (tokenToUse != null) {
                                fragment.viewModel.shopHelper.buy(fragment.requireActivity(), product, tokenToUse)
                            }
                        }
                        ShopFragment.PurchaseOption.LIFETIME -> {
                            // One-time products go through the buy overload that takes no token.
                            fragment.viewModel.shopHelper.buy(fragment.requireActivity(), product)
                        }
                    }
                }
            }
            4 -> fragment.requireActivity().onBackPressed()
            5 -> FeatureComparisonBottomSheet().show(fragment.childFragmentManager, FeatureComparisonBottomSheet::class.simpleName)
            6 -> {
                val context = fragment.requireContext()
                val url = fragment.viewModel.subscriptionsUrl
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                        // A missing handler or a bad URL makes startActivity throw; the catch
                        // prints the trace and shows a long error toast instead.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context.startActivity(intent)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show()
                }
            }
            else -> fragment.viewModel.shopHelper.startConnection()
        }
    }
}
