/*
 * Adapts ShopFragment to incoming shop data. Each instance is invoked with a value and casts it to
 * SubState when mode is MODE_STATE, or to ShopEvent otherwise. Events are forwarded to
 * GlobalSubscriptionHandler. States rewrite the fragment's binding: each shows one section and
 * hides the rest, and fills in price or order details. For unpurchased products, each product is
 * stored on its card's tag before the fragment refreshes prices and actions.
 */
package com.dallefen.haiker.view

import android.widget.TextView
import com.dallefen.haiker.R
import com.dallefen.haiker.shop.GlobalSubscriptionHandler
import com.dallefen.haiker.shop.SubState
import com.dallefen.haiker.shop.displayPrice
import com.dallefen.haiker.vm.ShopEvent
import ui.bindings.ToolbarDrawerBinding
import com.google.android.material.button.MaterialButton
import extensions.hide
import extensions.show
import logging.Logger2 as Logger

/**
 * Handles shop states (mode [MODE_STATE]) and shop events (any other mode) for [ShopFragment].
 */
class ShopStateObserver(
    private val fragment: ShopFragment, private val mode: Int,
) : (Any?) -> Unit {

    companion object {
        internal const val MODE_STATE = 0
    }

    override fun invoke(it: Any?) {
        when (mode) {
            // A value of the wrong type for this instance's mode, or null, fails its cast and
            // throws.
            MODE_STATE -> onState(it as SubState)
            else -> onEvent(it as ShopEvent)
        }
    }

    private fun onEvent(event: ShopEvent) = when (event) {
        is ShopEvent.CheckSubscription -> GlobalSubscriptionHandler.checkSubscription(
            fragment.requireContext()
        )
    }

    /**
     * Every branch sets all four sections so that exactly one is visible: Loading shows firstRow,
     * CantConnect shows headerSection, NotPurchased shows secondRow and Purchased shows
     * toolbarSection.
     */
    @Suppress("LongMethod", "CognitiveComplexMethod")
    private fun onState(state: SubState) = when (state) {
        is SubState.Loading -> with(fragment.binding) {
            firstRow.show()
            secondRow.hide()
            toolbarSection.rootGroup.hide()
            headerSection.containerView.hide()
        }

        is SubState.CantConnect -> with(fragment.binding) {
            firstRow.hide()
            secondRow.hide()
            toolbarSection.rootGroup.hide()
            headerSection.containerView.show()
        }

        is SubState.NotPurchased -> with(fragment.binding) {
            val productSubs = state.subsSku
            val productSubsYearly = state.subsYearlySku
            val productInApp = state.oneTimeSku

            firstRow.hide()
            secondRow.show()
            toolbarSection.rootGroup.hide()
            headerSection.containerView.hide()

            // The yearly price string feeds both the yearly card title and the monthly equivalent
            // shown in fourthText.
            val formattedPrice = productSubsYearly.displayPrice

            thirdCardTitle.text = "$formattedPrice / ${fragment.getString(R.string.shop_year)}"
            // For example, "€23,99" keeps only digits, dots and commas ("23,99"), the comma
            // becomes a dot, and 23.99 is parsed. "1,234.56" turns into "1.234.56" and parses to
            // null.
            val numericValue = try {
                val numericString =
                    formattedPrice.replace(Regex("[^\\d.,]"), "").replace(",", ".")
                numericString.toDoubleOrNull()
            } catch (e: Exception) {
                Logger.logThrowable(e)
                null
            }
            val currencySymbol = try {
                // Takes the first character that is not a digit, separator or whitespace, such as
                // "€" from "€23,99". A price with no such character yields null.
                val regex = Regex("[^\\d.,\\s]")
                regex.find(formattedPrice)?.value
            } catch (e: Exception) {
                Logger.logThrowable(e)
                null
            }
            // For example, 23.99 / 12 = 1.999…, which %.2f rounds to 2.00, giving "(€2.00 / " plus
            // the shop_month string and ")". The format uses the default locale, so the decimal
            // mark may be a comma. If either part is null, fourthText is hidden.
            if (numericValue != null && currencySymbol != null) {
                // yearly price spread over twelve months
                val totalPrice = numericValue / 12.0
                fourthText.text = String.format(
                    "(%s%.2f / " + fragment.getString(
                        R.string.shop_month
                    ) + ")", currencySymbol, totalPrice
                )
            } else {
                fourthText.hide()
            }
            secondCardTitle.text = "${productSubs.displayPrice} / ${
                fragment.getString(
                    R.string.shop_month
                )
            }"
            firstCardTitle.text = productInApp.oneTimePurchaseOfferDetails?.formattedPrice ?: "-"

            // Each card keeps its product object as its tag, and all titles and tags are set
            // before updatePrices and updateActions run.
            secondCard.tag = productSubs
            thirdCard.tag = productSubsYearly
            firstCard.tag = productInApp

            fragment.updatePrices()
            fragment.updateActions()
        }

        is SubState.Purchased -> with(fragment.binding) {
            val orderIdInApp = state.inAppOrderId
            val orderIdSubs = state.subsOrderId
            val orderIdSubsYearly = state.subsYearlyOrderId
            val orderIdSubsV2 = state.subsOrderIdV2
            val orderIdSubsYearlyV2 = state.subsYearlyOrderIdV2
            val productInApp = state.oneTimeSku
            val productSubs = state.subsSku
            val productSubsYearly = state.subsYearlySku

            firstRow.hide()
            secondRow.hide()
            headerSection.containerView.hide()
            toolbarSection.rootGroup.show()

            subtitleText.setText(R.string.shop_key_settings)
            titleText.hide()

            val toolbar = ToolbarDrawerBinding.bind(toolbarSection.rootGroup)
            val iconButton = toolbar.iconButton as TextView
            val primaryControl = toolbar.primaryControl as MaterialButton
            val secondaryControl = toolbar.secondaryControl as TextView
            val titleView = toolbar.titleView as TextView

            // Only one purchase is displayed, chosen in this order: one-time, yearly, monthly,
            // yearly V2, then monthly V2.
            val purchaseInfo = when {
                null != orderIdInApp -> PurchaseInfo(
                    fragment.getString(
                        R.string.shop_granted
                    ),
                    orderIdInApp,
                    productInApp.oneTimePurchaseOfferDetails?.formattedPrice ?: "-",
                    isSubscription = false
                )

                null != orderIdSubsYearly -> PurchaseInfo(
                    fragment.getString(R.string.shop_yearly),
                    orderIdSubsYearly,
                    "${productSubsYearly.displayPrice} / ${fragment.getString(
                        R.string.shop_year
                    )}",
                    isSubscription = true
                )

                null != orderIdSubs -> PurchaseInfo(
                    fragment.getString(R.string.shop_monthly),
                    orderIdSubs,
                    "${productSubs.displayPrice} / ${fragment.getString(
                        R.string.shop_month
                    )}",
                    isSubscription = true
                )

                null != orderIdSubsYearlyV2 -> PurchaseInfo(
                    fragment.getString(R.string.shop_yearly),
                    orderIdSubsYearlyV2,
                    "${productSubsYearly.displayPrice} / ${fragment.getString(
                        R.string.shop_year
                    )}",
                    isSubscription = true
                )

                null != orderIdSubsV2 -> PurchaseInfo(
                    fragment.getString(R.string.shop_monthly),
                    orderIdSubsV2,
                    "${productSubs.displayPrice} / ${fragment.getString(
                        R.string.shop_month
                    )}",
                    isSubscription = true
                )

                else -> return@with
            }

            // When no order id is set, the branch has already returned by this point, after the
            // sections were switched, so the toolbar texts keep their previous values.
            secondaryControl.text = purchaseInfo.type
            titleView.text = fragment.getString(R.string.order_id, purchaseInfo.orderId)
            // Billing info and the primary control are shown only for subscriptions. For a
            // one-time purchase this branch leaves them untouched.
            if (purchaseInfo.isSubscription) {
                iconButton.show()
                iconButton.text = fragment.getString(R.string.shop_bill_info, purchaseInfo.price)
                primaryControl.show()
            }

            // Clicking the order id hands the fragment and the chosen PurchaseInfo to
            // OrderIdCopyListener.
            titleView.setOnClickListener(
                OrderIdCopyListener(
                    fragment,
                    purchaseInfo
                )
            )
        }
    }
}
