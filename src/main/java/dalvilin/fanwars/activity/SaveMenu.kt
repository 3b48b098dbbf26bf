/*
 * Adds the shared edit menu to an activity with only its Save item visible and sends that item to
 * a callback; because the activity is passed as the lifecycle owner, the provider is removed when
 * the activity is destroyed.
 */
package dalvilin.fanwars.activity

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.activity.ComponentActivity
import androidx.core.view.MenuProvider
import dalvilin.fanwars.R

/** The edit menu with its Save item only (Next hidden); Save runs [onSave]. */
internal fun ComponentActivity.addSaveMenu(onSave: () -> Unit) = addMenuProvider(object : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_edit, menu)
    }

    override fun onPrepareMenu(menu: Menu) {
        menu.findItem(R.id.action_next).isVisible = false
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_save) {
            onSave()
            return true
        }
        // Any other item returns false, so normal handling continues.
        return false
    }
}, this)
