/*
 * Shows one junk entry as a selectable row of an expandable junk list, binding the title,
 * formatted size and checkbox to the wrapped JunkWrapper. Toggling the checkbox writes the
 * selection into the wrapper and redraws the list. When a removeCallback is set, a long press
 * ignores the entry. The entry is stored on the matching ignore list in JunkCleanStore, its row is
 * removed from the adapter, and an emptied group row is removed from the adapter and the group's
 * category. The callback then receives the wrapper.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Third-level row of the junk result: one system cache, obsolete APK or app cache, with its own
 * checkbox. A long press on a row with a removeCallback puts it on its ignore list.
 */
public final class JunkItem extends ExpandableItemBase {
    private final Context context;
    final JunkWrapper wrapper;
    /**
     * This is the parent group row; while it is null, removal touches only this row.
     */
    JunkResultGroup group;
    /**
     * Receives the wrapper after it is ignored; while it is null, binding sets no long-press
     * handler.
     */
    JunkWrapperListener removeCallback;

    public JunkItem(Context context, JunkWrapper wrapper) {
        this.context = context;
        this.wrapper = wrapper;
    }

    /**
     * Adds the junk to its ignore list (system cache by package, app cache by package and kind),
     * removes the row and an emptied group, and tells removeCallback.
     */
    void ignore(ExpandableAdapter adapter) {
        if (TextUtils.equals(wrapper.getType(), "SYSTEM_JUNK")) {
            JunkCleanStore.addSystemIgnoreItem(wrapper.getPackageName());
        } else if (wrapper instanceof AppJunkWrapper) {
            AppJunkWrapper appJunk = (AppJunkWrapper) wrapper;
            PackageFileRule rule = new PackageFileRule(appJunk.getPackageName(), appJunk.getAppName());
            for (HSAppJunkCache cache : appJunk.caches) {
                // Each cache's l is added to the rule, so the rule lists every cache of this app
                // junk.
                rule.addFileName(cache.l);
            }
            JunkCleanStore.addCacheJunk(rule);
        } else {
            // Any other kind of junk is left in place, so the row, the group and the callback are
            // untouched.
            return;
        }
        adapter.removeItem(this);
        if (group != null) {
            group.items.remove(this);
            // The group row goes once its last item is removed, so no empty header stays in the
            // list.
            if (group.items.isEmpty()) {
                adapter.removeItem(group);
                if (group.category != null) {
                    group.category.removeGroup(group);
                }
            }
        }
        if (removeCallback != null) {
            removeCallback.accept(wrapper);
        }
        // Redraws all rows after the removals above.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_result_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ItemViewHolder(inflater.inflate(R.layout.junk_result_item, parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        String title = wrapper instanceof AppJunkWrapper ? ((AppJunkWrapper) wrapper).getLabel() : wrapper.getAppName();
        // Falls back to the package name when the label is empty; a null package name shows as the
        // text "null".
        viewHolder.titleView.setText(TextUtils.isEmpty(title) ? String.valueOf(wrapper.getPackageName()) : title);
        viewHolder.sizeView.setText(new FormattedSize(wrapper.getSize()).text);
        viewHolder.checkBox.setChecked(wrapper.isSelected());
        // This is a click listener rather than a checked-change one, so setChecked above during
        // binding does not write the selection back.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrapper.setSelected(((CheckBox) v).isChecked());
                adapter.notifyDataSetChanged();
            }
        });
        // Holders are reused, so passing null clears a handler left from an earlier bind.
        viewHolder.itemView.setOnLongClickListener(removeCallback == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ignore(adapter);
                return true;
            }
        });
    }

    static final class ItemViewHolder extends FlexibleViewHolder {
        final TextView titleView;
        final TextView sizeView;
        final CheckBox checkBox;

        ItemViewHolder(View view, ExpandableAdapter adapter) {
            super(view, adapter);
            titleView = (TextView) view.findViewById(R.id.junk_result_title);
            sizeView = (TextView) view.findViewById(R.id.junk_result_size);
            checkBox = (CheckBox) view.findViewById(R.id.junk_result_check);
        }
    }
}
