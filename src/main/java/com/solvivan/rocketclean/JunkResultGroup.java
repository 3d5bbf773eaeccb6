/*
 * Builds a second-level row that works in one of two modes. When items is empty and a wrapper is
 * set, size and selection read and write that wrapper; otherwise they run over each child
 * JunkItem's wrapper. bindViewHolder draws the title, size, icon and checkbox. A checkbox tap
 * pushes the state down and redraws the list. A long press, attached only when removeCallback is
 * set, runs ignore, which records the junk in JunkCleanStore, detaches the row from the adapter
 * and its category, and reports the wrapper. category and removeCallback are plain fields set from
 * outside and may stay null.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.junkclean.model.JunkWrapper;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Second-level row of the junk result: either a group of JunkItems (system cache, obsolete APKs,
 * one app's caches), which expands to show them, or a single wrapper (residual, ad or memory
 * junk). A long press on a row with a removeCallback puts it on its ignore list.
 */
public final class JunkResultGroup extends ExpandableItemBase implements ExpandableGroup {
    private final Context context;
    final String groupType;
    /**
     * When non-empty, these children decide size and selection, and the group's own wrapper is
     * then used only for the title, icon and ignore.
     */
    final List<JunkItem> items = new ArrayList<>();
    JunkWrapper wrapper;
    JunkResultCategory category;
    JunkWrapperListener removeCallback;
    /**
     * Starts collapsed, unlike a category.
     */
    private boolean expanded;

    public JunkResultGroup(Context context, String groupType) {
        this.context = context;
        this.groupType = groupType;
    }

    public void addItem(JunkItem item) {
        items.add(item);
    }

    public void setWrapper(JunkWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Single-wrapper mode returns the wrapper's size. Otherwise the child sizes are summed: items
     * of 400 and 600 bytes give 1,000. A group with neither a wrapper nor items gives 0.
     */
    long getSize() {
        if (wrapper != null && items.isEmpty()) {
            return wrapper.getSize();
        }
        long size = 0;
        for (JunkItem item : items) {
            size += item.wrapper.getSize();
        }
        return size;
    }

    /**
     * In item mode, one unselected child gives false, and an empty group without a wrapper gives
     * false.
     */
    boolean isSelected() {
        if (wrapper != null && items.isEmpty()) {
            return wrapper.isSelected();
        }
        for (JunkItem item : items) {
            if (!item.wrapper.isSelected()) {
                return false;
            }
        }
        return !items.isEmpty();
    }

    /**
     * With items present, only the children change; the group's own wrapper keeps its state.
     */
    void setSelected(boolean selected) {
        if (wrapper != null && items.isEmpty()) {
            wrapper.setSelected(selected);
        }
        for (JunkItem item : items) {
            item.wrapper.setSelected(selected);
        }
    }

    /**
     * System and APK groups get fixed titles. Other types show the app name, or the package name
     * when the name is empty or JunkCleanStore.isNoneValue accepts it. A group without a wrapper
     * gets "".
     */
    String getTitle() {
        switch (groupType) {
            case "CATEGORY_SYSTEM_JUNK":
                return context.getString(R.string.junk_result_group_system);
            case "CATEGORY_APK_JUNK":
                return context.getString(R.string.junk_result_group_apk);
            default:
                if (wrapper == null) {
                    return "";
                }
                String name = wrapper.getAppName();
                // String.valueOf turns a null package name into the text "null" rather than
                // throwing.
                return TextUtils.isEmpty(name) || JunkCleanStore.isNoneValue(name) ? String.valueOf(wrapper.getPackageName()) : name;
        }
    }

    /**
     * Adds this group's junk to its ignore list, removes the row and its items from the list and
     * tells removeCallback. Only residual and ad groups are ignored as a whole.
     */
    void ignore(ExpandableAdapter adapter) {
        if (wrapper == null) {
            return;
        }
        // Residual junk is stored with both its package and its label, while ad junk is stored by
        // app name only.
        if (TextUtils.equals(groupType, "CATEGORY_RESIDUAL_JUNK")) {
            JunkCleanStore.addResidualIgnoreItem(new PackageLabel(wrapper.getPackageName(), wrapper.getAppName()));
        } else if (TextUtils.equals(groupType, "CATEGORY_AD_JUNK")) {
            JunkCleanStore.addAdIgnoreItem(wrapper.getAppName());
        } else {
            // Other group types leave here before anything is recorded or removed.
            return;
        }
        // The row goes from the adapter, then from its category, then the callback hears of it.
        // The final redraw lets the category row recompute its size and checkbox from the groups
        // that remain.
        adapter.removeItem(this);
        if (category != null) {
            category.removeGroup(this);
        }
        if (removeCallback != null) {
            removeCallback.accept(wrapper);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<JunkItem> getChildren() {
        return items;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_result_group;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new GroupViewHolder(inflater.inflate(R.layout.junk_result_group, parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        viewHolder.titleView.setText(getTitle());
        viewHolder.sizeView.setText(new FormattedSize(getSize()).text);
        // The icon is loaded by package name. Otherwise it is cleared, so a recycled holder does
        // not keep an earlier row's icon.
        if (wrapper != null && wrapper.getPackageName() != null) {
            ImageLoader.with(context).load(wrapper.getPackageName()).into(viewHolder.iconView);
        } else {
            viewHolder.iconView.setImageDrawable(null);
        }
        viewHolder.checkBox.setChecked(isSelected());
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read in onClick, isChecked is already the toggled state. The full redraw updates
                // the child rows and the parent category's checkbox.
                setSelected(((CheckBox) v).isChecked());
                adapter.notifyDataSetChanged();
            }
        });
        // A null listener clears any long-press handler a recycled holder kept from a row that
        // could be ignored.
        viewHolder.itemView.setOnLongClickListener(removeCallback == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ignore(adapter);
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    static final class GroupViewHolder extends FlexibleViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView sizeView;
        final CheckBox checkBox;

        GroupViewHolder(View view, ExpandableAdapter adapter) {
            super(view, adapter);
            iconView = (ImageView) view.findViewById(R.id.junk_result_icon);
            titleView = (TextView) view.findViewById(R.id.junk_result_title);
            sizeView = (TextView) view.findViewById(R.id.junk_result_size);
            checkBox = (CheckBox) view.findViewById(R.id.junk_result_check);
        }
    }
}
