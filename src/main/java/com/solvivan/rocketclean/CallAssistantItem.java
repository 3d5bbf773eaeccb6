/*
 * A selectable row in an expandable list. It holds a title, a summary, an occurrence count and an
 * icon loaded by contentId. bindViewHolder decides where a tap toggles selection: only the check
 * area when clickable is true, and the whole row otherwise. It then redraws the check icon from
 * the selected flag. The flag lives on the item rather than on the holder, so it survives
 * recycling. ItemHolder looks up the row's views once, and asks the adapter to redraw the row
 * after an expand or collapse really takes effect.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public final class CallAssistantItem extends ExpandableItemBase {
    public DateSectionItem card;
    public String contentId, title, summary, subtitle;
    public boolean selected;
    /**
     * Starts at 1. The count label shows text only when count is above 1.
     */
    public int count = 1;
    /**
     * Selects which view toggles selection in bindViewHolder: the check area when true, the whole
     * row when false.
     */
    public boolean clickable = true;

    @Override
    public final boolean equals(Object o) {
        // Equality is by identity. Two items with equal fields are still different, so list
        // lookups match only this exact instance.
        return this == o;
    }

    public final String getSubtitle() {
        // A null subtitle reads as an empty string, so callers need no null check.
        return this.subtitle == null ? "" : this.subtitle;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.gc;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ItemHolder(layoutInflater.inflate(R.layout.gc, viewGroup, false), adapter);
    }

    @Override
    public final void bindViewHolder(ExpandableAdapter expandableAdapter, RecyclerView.ViewHolder holder, int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        if (this.clickable) {
            // Only the check area toggles the selection; the row itself does nothing.
            itemHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Flips the item's own selected field, so the choice stays with the item when
                    // the holder is rebound elsewhere. The icon is changed in place, with no
                    // rebind.
                    if (selected) {
                        selected = false;
                        itemHolder.checkIcon.setImageResource(R.drawable.c_);
                    } else {
                        selected = true;
                        itemHolder.checkIcon.setImageResource(R.drawable.c9);
                    }
                }
            });
            // Replaces any whole-row toggle that a recycled holder may carry from a non-clickable
            // item, so taps outside the check area do nothing.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                }
            });
        } else {
            // Clears any check-area toggle that a recycled holder may still carry from a
            // clickable item, so taps there reach the row.
            itemHolder.container.setOnClickListener(null);
            itemHolder.container.setClickable(false);
            // The whole row toggles the selection.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (selected) {
                        selected = false;
                        itemHolder.checkIcon.setImageResource(R.drawable.c_);
                    } else {
                        selected = true;
                        itemHolder.checkIcon.setImageResource(R.drawable.c9);
                    }
                }
            });
        }
        itemHolder.titleView.setText((CharSequence) this.title);
        // A null summary and an empty summary both show as blank text.
        if (TextUtils.isEmpty((CharSequence) this.summary)) {
            itemHolder.summaryView.setText((CharSequence) "");
        } else {
            itemHolder.summaryView.setText((CharSequence) this.summary);
        }
        // The icon is set from the flag on every bind, because a recycled holder still shows the
        // previous item's state.
        if (selected) {
            itemHolder.checkIcon.setImageResource(R.drawable.c9);
        } else {
            itemHolder.checkIcon.setImageResource(R.drawable.c_);
        }
        // For example, count 3 shows the y4 string formatted with 3, while count 1 or 0 clears the
        // label.
        if (count > 1) {
            itemHolder.countView.setText((CharSequence) AppContext.getContext().getString(R.string.y4, Integer.valueOf(count)));
        } else {
            itemHolder.countView.setText((CharSequence) "");
        }
        CallAssistantUtil.loadIcon(itemHolder.leftIcon, this.contentId);
    }

    final class ItemHolder extends ExpandableViewHolder {
        AppCompatImageView checkIcon;
        ViewGroup container;
        AppCompatImageView leftIcon;
        TextView titleView, summaryView, countView, subtitleView;

        public ItemHolder(View view, ExpandableAdapter expandableAdapter) {
            super(view, expandableAdapter);
            this.leftIcon = (AppCompatImageView) view.findViewById(R.id.a89);
            this.checkIcon = (AppCompatImageView) view.findViewById(R.id.a8e);
            this.container = (ViewGroup) view.findViewById(R.id.a8d);
            this.titleView = (TextView) view.findViewById(R.id.a8_);
            this.summaryView = (TextView) view.findViewById(R.id.a8b);
            this.countView = (TextView) view.findViewById(R.id.a8c);
            this.subtitleView = (TextView) view.findViewById(R.id.b4m);
        }

        @Override
        protected final void onItemCollapsed(int position) {
            super.onItemCollapsed(position);
            // The row is redrawn only if the position is collapsed after super runs. Passing a
            // payload lets RecyclerView bind the same holder again as a partial change.
            if (!this.adapter.isExpanded(position)) {
                this.adapter.notifyItemChanged(position, Boolean.valueOf(true));
            }
        }

        @Override
        public final void addAnimators(List<Animator> list) {
        }

        @Override
        public final void onClick(View view) {
            super.onClick(view);
        }

        @Override
        public final float getSwipeRatio() {
            return (float) BitmapUtils.dpToPx(4);
        }

        @Override
        protected final void onItemExpanded(int position) {
            super.onItemExpanded(position);
            // Mirrors onItemCollapsed: the row is redrawn only when the position is really
            // expanded now.
            if (this.adapter.isExpanded(position)) {
                this.adapter.notifyItemChanged(position, Boolean.valueOf(true));
            }
        }
    }
}
