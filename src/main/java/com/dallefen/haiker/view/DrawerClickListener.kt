/*
 * Handles clicks on MainActivity controls by kind: 0 closes the drawer and opens the shop, 1 acts
 * as back, and any other value opens the drawer.
 */
package com.dallefen.haiker.view

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class DrawerClickListener(private val activity: MainActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                (activity.binding.iconButton as DrawerLayout).closeDrawers()
                activity.replaceFragment(ShopFragment())
            }

            1 -> {
                activity.onBackPressed()
            }

            else -> {
                (activity.binding.iconButton as DrawerLayout).open();
            }
        }
    }
}
