package com.dallefen.haiker.view

import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.core.base.BaseFragment
import com.android.billingclient.api.ProductDetails
import com.dallefen.haiker.R
import com.dallefen.haiker.vm.ShopViewModel
import com.google.android.material.button.MaterialButton
import databinding.FragmentShopModernBinding

/**
 * The Pro version shop: the one-time product and the two subscriptions with their prices, the
 * buy and restore buttons, and, once bought, the order of the purchase.
 */
class ShopFragment : BaseFragment(R.layout.fragment_shop_modern) {

    /**
     * The offer the buy button buys. The yearly subscription is chosen when the screen opens.
     */
    enum class PurchaseOption {
        YEARLY,
        MONTHLY,
        LIFETIME
    }

    val viewModel: ShopViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ShopViewModelInitializer(this, null, null).invoke() as ShopViewModel
    }

    lateinit var binding: FragmentShopModernBinding

    var purchaseOption = PurchaseOption.YEARLY

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = ShopBindingFunction(view)
        requireActivity().title = getString(R.string.pro_version)

        binding.backButton.setOnClickListener(ShopFragmentClickListener(this, 4))
        // The cards choose the offer: the third holds the yearly subscription, the second the
        // monthly one and the first the one-time product (ShopStateObserver puts them in the tags).
        binding.thirdCard.setOnClickListener(ShopFragmentClickListener(this, 0))
        binding.secondCard.setOnClickListener(ShopFragmentClickListener(this, 1))
        binding.firstCard.setOnClickListener(ShopFragmentClickListener(this, 2))
        binding.firstButton.setOnClickListener(ShopFragmentClickListener(this, 3))
        binding.thirdText.setOnClickListener(ShopFragmentClickListener(this, 5))
        (binding.toolbarSection.primaryControl as MaterialButton).setOnClickListener(ShopFragmentClickListener(this, 6))
        // Restoring and retrying both reconnect, which loads the purchases again.
        binding.secondButton.setOnClickListener(ShopFragmentClickListener(this, 7))
        binding.headerSection.buttonView.setOnClickListener(ShopFragmentClickListener(this, 7))

        updateSelection()

        viewModel.state.observeAction(ShopStateObserver(this, ShopStateObserver.MODE_STATE))
        viewModel.messages2.observeAction(ShopStateObserver(this, 1))
        viewModel.messages.observeEvent { message ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }
    }

    fun showMessage(messageRes: Int) {
        Toast.makeText(requireContext(), messageRes, Toast.LENGTH_SHORT).show()
    }

    /**
     * Checks the card of the chosen offer and unchecks the others.
     */
    fun updateSelection() {
        val selected = PurchaseOptionSwitchMap.`$SwitchMap$com$edsa$haiker$view$ShopFragment$PurchaseOption`[purchaseOption.ordinal]
        binding.thirdCard.isChecked = selected == 1
        binding.secondCard.isChecked = selected == 2
        binding.firstCard.isChecked = selected == 3
    }

    /**
     * Writes the price of the chosen offer on the buy button; before the products are loaded
     * the button keeps its plain text.
     */
    fun refreshPrices() {
        val price = when (purchaseOption) {
            PurchaseOption.YEARLY -> binding.thirdCardTitle.text
            PurchaseOption.MONTHLY -> binding.secondCardTitle.text
            PurchaseOption.LIFETIME -> binding.firstCardTitle.text
        }
        if (selectedCard().tag is ProductDetails && !price.isNullOrEmpty()) {
            binding.firstButton.text = getString(R.string.shop_buy_price, price)
        } else {
            binding.firstButton.setText(R.string.get_pro)
        }
    }

    /**
     * Called when the prices of the products have been written on the cards.
     */
    fun updatePrices() {
        updateSelection()
        refreshPrices()
    }

    /**
     * The buy button works only while the chosen card holds its product.
     */
    fun updateActions() {
        binding.firstButton.isEnabled = selectedCard().tag is ProductDetails
        binding.secondButton.isEnabled = true
    }

    private fun selectedCard() = when (purchaseOption) {
        PurchaseOption.YEARLY -> binding.thirdCard
        PurchaseOption.MONTHLY -> binding.secondCard
        PurchaseOption.LIFETIME -> binding.firstCard
    }
}
