/*
 * Lets a page fill the menu and handle clicks on its items.
 */
package com.drarilia.photoeditorpro.gallery.control;

import android.view.Menu;
import android.view.MenuItem;

public interface MenuCallbacks {
    void prepareMenu(Menu menu);

    boolean onPageMenuItemClick(MenuItem item);
}
