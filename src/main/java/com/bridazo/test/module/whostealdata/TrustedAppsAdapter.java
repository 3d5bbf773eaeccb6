/*
 * Shows a list of package names as trusted_app_item rows, each with the app's icon and name. The
 * adapter keeps the caller's list itself. A remove click takes the package out of that list, saves
 * the rest through WhoStealDataStore, logs an event, and calls the listener. The adapter never
 * calls notifyDataSetChanged itself, so the rows change only through the listener's response.
 */
package com.bridazo.test.module.whostealdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.rocketclean.AppInfoManager;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.ImageLoader;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.WhoStealDataStore;

import java.util.List;

/**
 * Rows of the trusted apps list. The remove button takes the app off the stored trusted list and
 * reports the change to the listener.
 */
public final class TrustedAppsAdapter extends BaseAdapter {

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private final Context context;
    /**
     * Shared with the caller; getCount and getItem read it live, and removals change the caller's
     * list too.
     */
    private final List<String> packages;
    private final OnDataChangedListener listener;

    public TrustedAppsAdapter(Context context, List<String> packages, OnDataChangedListener listener) {
        this.context = context;
        this.packages = packages;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public String getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids shift after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is safe because icon, name and click listener are all set again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.trusted_app_item, parent, false);
        // The listener captures the package name, not the position, so it removes the right entry
        // even after earlier rows have gone.
        final String packageName = packages.get(position);
        ImageLoader.with(context).load(packageName).into((ImageView) view.findViewById(R.id.trusted_app_icon));
        ((TextView) view.findViewById(R.id.trusted_app_name)).setText(AppInfoManager.AppInfoHelper.getInstance().getAppName(packageName));
        view.findViewById(R.id.trusted_app_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(Object) takes out only the first equal entry if a package appears twice.
                packages.remove(packageName);
                // The whole remaining list is saved after each removal.
                WhoStealDataStore.setTrustedApps(packages);
                Analytics.logEvent("DataThieves_TrustedApp_Removed");
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        });
        return view;
    }
}
