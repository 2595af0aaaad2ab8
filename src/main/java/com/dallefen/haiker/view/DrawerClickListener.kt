package com.dallefen.haiker.view

import android.view.View

/**
 * Kind 0 closes the drawer and opens the shop. Kind 1 acts as back. Any other kind opens the
 * drawer.
 */
class DrawerClickListener(private val activity: MainActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                activity.binding.iconButton.closeDrawers()
                activity.replaceFragment(ShopFragment())
            }

            1 -> {
                activity.onBackPressed()
            }

            else -> {
                activity.binding.iconButton.open();
            }
        }
    }
}
