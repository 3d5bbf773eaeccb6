/*
 * Backs a list of apps, each row showing an icon loaded by package name, a title and a checkbox.
 * Rows are recycled through a ViewHolder stored as the view tag. Checking a box updates both the
 * row's AppItem and the public selectedPackages list, which callers read to learn the chosen
 * packages.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AppSelectAdapter extends BaseAdapter {
  private Context context;
  private List<AppItem> items;

  /**
   * Package names of checked rows. It starts empty, and the contains check in the checkbox
   * listener keeps it free of duplicates.
   */
  public ArrayList<String> selectedPackages;

  public AppSelectAdapter(Context context, List<AppItem> itemList) {
    this.context = context;
    this.items = itemList;
    this.selectedPackages = new ArrayList<>();
  }

  @Override public final int getCount() {
    // A null list counts as empty, so the list view shows no rows instead of failing.
    return items == null ? 0 : items.size();
  }

  @Override public final Object getItem(int i) {
    return items.get(i);
  }

  @Override public final long getItemId(int i) {
    return 0;
  }

  @Override
  public final View getView(int i, View convertView, ViewGroup viewGroup) {
    ViewHolder viewHolder;

    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.b0, null);
      viewHolder = new ViewHolder();
      viewHolder.icon = (ImageView) convertView.findViewById(R.id.jn);
      viewHolder.title = (TextView) convertView.findViewById(R.id.e0);
      viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.jo);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    final AppItem item = items.get(i);
    // The listener is replaced before setChecked below. On a recycled view the change then fires
    // for the item now bound; if the listener were set afterwards, the previous row's listener
    // would write this row's state into the wrong AppItem.
    viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        item.selected = isChecked;
        if (!isChecked) {
          selectedPackages.remove(item.packageName);
        } else {
          if (!selectedPackages.contains(item.packageName)) {
            selectedPackages.add(item.packageName);
          }
        }
      }
    });

    ImageLoader.with(AppContext.getContext()).load(item.packageName).into(viewHolder.icon);
    viewHolder.title.setText(item.title);
    viewHolder.checkBox.setChecked(item.selected);

    return convertView;
  }

  final class ViewHolder {
    ImageView icon;
    TextView title;
    CheckBox checkBox;
  }

  public final static class AppItem {
    String title;
    String packageName;
    boolean selected;

    public AppItem(String title, String packageName) {
      this.title = title;
      this.packageName = packageName;
      this.selected = false;
    }
  }

}
