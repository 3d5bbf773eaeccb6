package com.solvivan.rocketclean;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * An overflow menu anchored to a view of the screen: the caller inflates into menu and shows
 * popup; item clicks go to menuItemListener.
 */
public final class ToolbarMenuHelper {

    public interface ToolbarMenuItemListener {
        boolean onMenuItemClick(MenuItem menuItem);
    }

    public final PopupMenu popup;
    public final Menu menu;
    public ToolbarMenuItemListener menuItemListener;

    public ToolbarMenuHelper(Activity activity, View anchor) {
        popup = new PopupMenu(activity, anchor);
        menu = popup.getMenu();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return menuItemListener != null && menuItemListener.onMenuItemClick(item);
            }
        });
    }

    public MenuInflater getMenuInflater() {
        return popup.getMenuInflater();
    }
}
