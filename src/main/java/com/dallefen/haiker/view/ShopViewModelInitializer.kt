package com.dallefen.haiker.view

import com.dallefen.haiker.vm.ShopViewModel
import app.util2.DialogUtils
import qualifiers.DependencyQualifier

class ShopViewModelInitializer(
    private val owner: androidx.lifecycle.w_2,
    qualifier: DependencyQualifier?,
    private val parameters: (() -> Any?)?
) : () -> androidx.lifecycle.b0_2 {
    /**
     * Resolves ShopViewModel for owner on every call, forwarding the optional parameters supplier.
     */
    override fun invoke(): androidx.lifecycle.b0_2 {
        return DialogUtils.resolveViewModel(owner, ShopViewModel::class, parameters)
    }
}
