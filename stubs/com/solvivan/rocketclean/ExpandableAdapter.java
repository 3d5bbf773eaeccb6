/*
 * Stand-in for eu.davidea FlexibleAdapter (the code calls it ExpandableAdapter). The library is
 * served only as an AndroidX build with another API, so this is a small working replacement with
 * just the members this code calls: a RecyclerView adapter over ExpandableItemBase rows, with
 * expandable groups, item clicks and swipe to remove.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows a list of rows. A row that is an ExpandableGroup shows its children below it while it is
 * expanded; groups that are expanded when the data set is set start open. Listeners passed to the
 * constructor get clicks (ItemClickListener) and swipes (ItemEventListener).
 */
public class ExpandableAdapter<T extends ExpandableItemBase> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A tap on a row; returns true when it was handled.
     */
    public interface ItemClickListener {
        boolean onItemClick(int position);
    }

    /**
     * A row swiped away; the listener removes it.
     */
    public interface ItemEventListener {
        void onItemSwiped(int position);
    }

    private final List<T> items = new ArrayList<>();
    private final List<T> footers = new ArrayList<>();
    private ItemClickListener clickListener;
    private ItemEventListener eventListener;
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    private boolean swipeEnabled;
    /**
     * When set, a tap on an open group leaves it open.
     */
    public boolean keepExpanded;
    private boolean animationOnScrolling;
    private Interpolator animationInterpolator;
    private int lastAnimatedPosition = -1;

    public ExpandableAdapter(List<T> items) {
        this(items, null);
    }

    /**
     * listener may implement ItemClickListener, ItemEventListener, both or neither.
     */
    public ExpandableAdapter(List<T> items, Object listener) {
        if (listener instanceof ItemClickListener) {
            clickListener = (ItemClickListener) listener;
        }
        if (listener instanceof ItemEventListener) {
            eventListener = (ItemEventListener) listener;
        }
        loadItems(items);
    }

    private void loadItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            for (T item : newItems) {
                items.add(item);
                addExpandedChildren(item, items);
            }
        }
        items.addAll(footers);
    }

    /**
     * Adds a row that stays after all others, also when the data set is replaced.
     */
    public void addScrollableFooter(T footer) {
        footers.add(footer);
        items.add(footer);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Sets the click and/or swipe listener after construction; listener may implement either or
     * both interfaces.
     */
    public void addListener(Object listener) {
        if (listener instanceof ItemClickListener) {
            clickListener = (ItemClickListener) listener;
        }
        if (listener instanceof ItemEventListener) {
            eventListener = (ItemEventListener) listener;
        }
    }

    /**
     * Replaces the rows; expanded groups show their children.
     */
    public void updateDataSet(List<T> newItems) {
        loadItems(newItems);
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void addExpandedChildren(ExpandableItemBase item, List<T> out) {
        if (item instanceof ExpandableGroup && ((ExpandableGroup) item).isExpanded()) {
            List<? extends ExpandableItemBase> children = ((ExpandableGroup) item).getChildren();
            if (children != null) {
                for (ExpandableItemBase child : children) {
                    out.add((T) child);
                    addExpandedChildren(child, out);
                }
            }
        }
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (T item : items) {
            if (item.getItemViewType() == viewType) {
                return item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
            }
        }
        throw new IllegalStateException("No row of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).bindViewHolder(this, holder, position);
        if (animationOnScrolling && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            List<Animator> animators = new ArrayList<>();
            if (holder instanceof FlexibleViewHolder) {
                ((FlexibleViewHolder) holder).addAnimators(animators);
            }
            if (!animators.isEmpty()) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animators);
                set.setDuration(300L);
                if (animationInterpolator != null) {
                    set.setInterpolator(animationInterpolator);
                }
                set.start();
                return;
            }
            holder.itemView.setAlpha(0f);
            holder.itemView.setTranslationY(holder.itemView.getResources().getDisplayMetrics().density * 24);
            holder.itemView.animate().alpha(1f).translationY(0f).setDuration(300L).setInterpolator(animationInterpolator).start();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        recyclerView = view;
        if (swipeEnabled) {
            attachTouchHelper();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView view) {
        super.onDetachedFromRecyclerView(view);
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }
        recyclerView = null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Notifies the row that shows this item again.
     */
    public void updateItem(T item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Removes the row and, for an expanded group, the rows of its children.
     */
    public void removeItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        int count = 1 + countVisibleChildren(position);
        for (int i = 0; i < count; i++) {
            items.remove(position);
        }
        notifyItemRangeRemoved(position, count);
    }

    public void removeItem(ExpandableItemBase item) {
        removeItem(items.indexOf(item));
    }

    /**
     * Removes the rows at the given positions, last first, so earlier positions stay valid.
     * payload is passed on to the change notification of the rows around them.
     */
    public void removeItems(List<Integer> positions, Object payload) {
        List<Integer> sorted = new ArrayList<>(positions);
        Collections.sort(sorted, Collections.<Integer>reverseOrder());
        for (int position : sorted) {
            removeItem(position);
        }
        if (payload != null && !items.isEmpty()) {
            notifyItemRangeChanged(0, items.size(), payload);
        }
    }

    /**
     * True when the row is an expanded group.
     */
    public boolean isExpanded(int position) {
        T item = getItem(position);
        return item instanceof ExpandableGroup && ((ExpandableGroup) item).isExpanded();
    }

    /**
     * Opens a collapsed group or closes an open one; other rows are left alone.
     */
    public void toggleExpansion(int position) {
        T item = getItem(position);
        if (!(item instanceof ExpandableGroup)) {
            return;
        }
        ExpandableGroup group = (ExpandableGroup) item;
        if (group.isExpanded() && keepExpanded) {
            return;
        }
        if (group.isExpanded()) {
            int count = countVisibleChildren(position);
            for (int i = 0; i < count; i++) {
                items.remove(position + 1);
            }
            group.setExpanded(false);
            notifyItemRangeRemoved(position + 1, count);
        } else {
            group.setExpanded(true);
            List<T> children = new ArrayList<>();
            addExpandedChildren(item, children);
            items.addAll(position + 1, children);
            notifyItemRangeInserted(position + 1, children.size());
        }
        notifyItemChanged(position, Boolean.TRUE);
    }

    /**
     * Rows below the one at position that belong to it, counted through nested expanded groups.
     */
    private int countVisibleChildren(int position) {
        List<T> children = new ArrayList<>();
        addExpandedChildren(items.get(position), children);
        int count = 0;
        for (T child : children) {
            if (position + 1 + count < items.size() && items.get(position + 1 + count) == child) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * Called by a row's holder when it is tapped.
     */
    public boolean performClick(int position) {
        if (position < 0 || position >= items.size()) {
            return false;
        }
        if (clickListener != null && clickListener.onItemClick(position)) {
            return true;
        }
        if (items.get(position) instanceof ExpandableGroup) {
            toggleExpansion(position);
            return true;
        }
        return false;
    }

    /**
     * Lets rows whose item is swipeable be swiped left or right. Must be called after the adapter
     * is set on its RecyclerView or before; the helper is attached when both are ready.
     */
    public ExpandableAdapter<T> setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (enabled && recyclerView != null && touchHelper == null) {
            attachTouchHelper();
        } else if (!enabled && touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }
        return this;
    }

    private void attachTouchHelper() {
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView view, RecyclerView.ViewHolder holder) {
                T item = getItem(holder.getAdapterPosition());
                return item != null && item.isSwipeable() && item.isEnabled() ? super.getSwipeDirs(view, holder) : 0;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                int position = holder.getAdapterPosition();
                if (eventListener != null) {
                    eventListener.onItemSwiped(position);
                } else {
                    removeItem(position);
                }
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Rows fade and slide in the first time they are bound while this is on.
     */
    public ExpandableAdapter<T> setAnimationOnScrolling(boolean enabled) {
        animationOnScrolling = enabled;
        return this;
    }

    /**
     * Opens every group whose expanded flag is set and whose children are not shown yet.
     */
    public ExpandableAdapter<T> expandItemsAtStartUp() {
        for (int position = 0; position < items.size(); position++) {
            T item = items.get(position);
            if (item instanceof ExpandableGroup && ((ExpandableGroup) item).isExpanded() && countVisibleChildren(position) == 0) {
                List<T> children = new ArrayList<>();
                addExpandedChildren(item, children);
                items.addAll(position + 1, children);
            }
        }
        notifyDataSetChanged();
        return this;
    }

    /**
     * Rows animate the first time they are bound (the holder's animators, or a fade).
     */
    public ExpandableAdapter<T> enableAnimations() {
        return setAnimationOnScrolling(true);
    }

    public ExpandableAdapter<T> setAnimationInterpolator(Interpolator interpolator) {
        animationInterpolator = interpolator;
        return this;
    }
}
