/*
 * Shows up to six recommended packages in a list with every entry preselected, lets the user
 * toggle each one, and locks the chosen packages when the button is pressed. onCreate records the
 * visit time in a preference store, cancels a notification, copies the package names from the
 * intent and fills the adapter. Each toggle in the adapter calls updateUnlockButton, which reads
 * the adapter's selection to enable the button and show the count. Pressing the button passes the
 * selection to AppLockPrefs.addLockedPackages, opens AppLockHomeActivity and finishes this screen.
 */
package com.solvivan.rocketclean;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class RecommendLockAppActivity extends ToolbarBaseActivity {

  private Button unlockButton;
  private AppListAdapter adapter;
  private RecyclerView recyclerView;
  private List<String> recommendedPackages = new ArrayList<>();

  /**
   * Recomputes the selection on each call: with zero selected the button ignores clicks and gets
   * the other background, and the text is the format string filled with the count, e.g. 3 when
   * three rows are selected.
   */
  private void updateUnlockButton() {
    if (adapter.getSelectedPackages().size() == 0) {
      unlockButton.setClickable(false);
      unlockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ma));
    } else {
      unlockButton.setClickable(true);
      unlockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ao));
    }
    unlockButton.setText(String.format(getString(R.string.a8v), adapter.getSelectedPackages().size()));
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dd);

    PreferenceStore2 recommendAppLockStore = PreferenceStore2.getInstance(
        this, "optimizer_recommend_app_lock");

    recommendAppLockStore.putLong("PREF_KEY_INTO_REC_APP_PROTECTED_TIME", System.currentTimeMillis());
    recommendAppLockStore.putBoolean("PREF_KEY_IS_TWICE_PUSH", false);

    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (null != mNotificationManager) {
      mNotificationManager.cancel(17091);
    }

    Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
    setSupportActionBar(toolbar);
    ActionBar supportActionBar = getSupportActionBar();
    supportActionBar.setDisplayHomeAsUpEnabled(true);
    supportActionBar.setTitle(getString(R.string.m6));

    toolbar.setNavigationIcon(R.drawable.a_m);

    recyclerView = (RecyclerView) findViewById(R.id.b1p);
    unlockButton = (Button) findViewById(R.id.b1o);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setHasFixedSize(true);

    View footerView = LayoutInflater.from(this).inflate(R.layout.on, recyclerView, false);
    adapter = new AppListAdapter();
    adapter.footerView = footerView;
    Intent intent = getIntent();
    // The list extra must be present, since its result goes straight to addAll. The names are then
    // capped: nine names show only the first six, and four names show all four.
    recommendedPackages.addAll(intent.getStringArrayListExtra("EXTRA_RECOMMEND_LOCK_APP_LIST"));
    if (recommendedPackages.size() <= 6) {
      adapter.addPackages(recommendedPackages);
    } else {
      adapter.addPackages(recommendedPackages.subList(0, 6));
    }
    recyclerView.setAdapter(adapter);

    unlockButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The size check repeats the clickable rule, so an empty selection never locks anything or
        // leaves the screen.
        if (adapter.getSelectedPackages().size() > 0) {
          AppLockPrefs.addLockedPackages(adapter.getSelectedPackages());
          Toast.makeText(getApplicationContext(), getString(R.string.abj), Toast.LENGTH_SHORT).show();
          Intent intent = new Intent(RecommendLockAppActivity.this, AppLockHomeActivity.class);
          RecommendLockAppActivity.this.startActivity(intent);
          // Finishing after starting the home activity removes this screen from the back stack.
          finish();
        }
      }
    });
    // Runs once after the adapter is filled; since every item starts selected, the button opens
    // enabled unless the list is empty.
    updateUnlockButton();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  /**
   * Position 0 holds the footer view whenever one is set, so item positions are shifted by one:
   * getItemCount adds one and binding reads items at position - 1.
   */
  final class AppListAdapter extends RecyclerView.Adapter {
    View footerView;

    private List<AppItem> items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The footer view is used as passed in, not inflated, so its holder wraps that one instance.
      if (footerView != null && viewType == 1) {
        return new AppViewHolder(footerView);
      }

      View holderView;
      holderView = View.inflate(RecommendLockAppActivity.this, R.layout.om, null);
      return new AppViewHolder(holderView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      if (getItemViewType(position) == 1) {
        return;
      } else {
        if (holder instanceof AppViewHolder) {
          final AppViewHolder vh = (AppViewHolder) holder;
          // With the footer at position 0, position 3 reads items.get(2); without a footer it
          // reads items.get(3).
          final AppItem item = items.get(footerView != null ? position - 1 : position);
          ImageLoader.with(getApplicationContext()).load(item.packageName).into(vh.appIcon);
          vh.nameText.setText(item.label);
          if (item.selected) {
            vh.lockIcon.setImageDrawable(getResources().getDrawable(R.drawable.w1));
          } else {
            vh.lockIcon.setImageDrawable(getResources().getDrawable(R.drawable.w4));
          }

          // The click flips the item's flag and swaps the icon on this holder directly, without
          // notifying the adapter, then refreshes the button from the new selection.
          vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (item.selected) {
                vh.lockIcon.setImageDrawable(getResources().getDrawable(R.drawable.w4));
                item.selected = false;
              } else {
                vh.lockIcon.setImageDrawable(getResources().getDrawable(R.drawable.w1));
                item.selected = true;
              }
              updateUnlockButton();
            }
          });

        }
      }
    }

    @Override
    public int getItemViewType(int position) {
      if (footerView != null && position == 0) {
        return 1;
      }
      return 0;
    }

    @Override
    public int getItemCount() {
      if (footerView == null) {
        return items.size();
      } else {
        return items.size() + 1;
      }
    }

    final class AppItem {
      String label;
      String packageName;
      boolean selected;

      public AppItem(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
        // New items start selected, so every recommended package is locked unless the user
        // deselects it.
        selected = true;
      }
    }

    final class AppViewHolder extends RecyclerView.ViewHolder {
      TextView nameText;
      AppCompatImageView appIcon;
      AppCompatImageView lockIcon;
      public AppViewHolder(View view) {
        super(view);

        // The footer view has none of the row's child views, so its holder leaves all three fields
        // null.
        if (view != footerView) {
          appIcon = (AppCompatImageView) view.findViewById(R.id.i_);
          lockIcon = (AppCompatImageView) view.findViewById(R.id.ib);
          nameText = (TextView) view.findViewById(R.id.ia);
        }
      }
    }

    /**
     * Builds a new list on each call, in the order the packages were added.
     */
    final ArrayList<String> getSelectedPackages() {
      ArrayList<String> lockedApps = new ArrayList<>();
      for (AppItem item : items) {
        if (item.selected) {
          lockedApps.add(item.packageName);
        }
      }
      return lockedApps;
    }

    /**
     * Appends without checking for duplicates; each label is looked up from its package name once,
     * here.
     */
    final void addPackages(List<String> packageNames) {
      for (String packageName : packageNames) {
        AppItem item = new AppItem(
            AppInfoManager.AppInfoHelper.getInstance().getAppLabel(packageName),
            packageName);
        items.add(item);
      }
    }
  }

}
