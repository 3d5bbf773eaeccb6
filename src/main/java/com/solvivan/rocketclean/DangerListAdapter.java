/*
 * Shows danger cards in a RecyclerView, grouped into up to four sections: virus, risk, suggestion
 * and extra cards. Each non-empty section takes a header row followed by its cards, and every
 * position lookup recomputes offsets from the current list sizes. The constructor sorts cards by
 * card type and registers them by layout id, so a view type can be mapped back to a card that
 * creates holders. rebuildItems starts a Handler-driven chain that asks each displayed
 * always-shown card, then each other card, to enable protection; successful cards are animated out
 * and the same index is retried. Removal edits the section lists inside a delayed callback that
 * runs just before the RecyclerView is notified, which keeps counts and notifications in step.
 */
package com.solvivan.rocketclean;

import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DangerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both arrays are indexed by section in the order getSectionStarts uses (virus, risk,
     * suggestion, extra), and onBindViewHolder picks the entry by header index.
     */
    private static final int[] headerIcons = {R.drawable.a01, R.drawable.zy, R.drawable.a00, R.drawable.zz};
    private static final int[] headerTitles = {R.string.a1t, R.string.a1n, R.string.a1q, R.string.a1s};
    ToolbarBaseActivity context;
    /**
     * Holds the cards whose isAlwaysShown is true, filled by rebuildItems and resolved first;
     * removeItem shrinks it at once, which is what lets the resolve loop retry the same index.
     */
    List<DangerCard> frozenItems;
    /**
     * Checked at the start of both resolve steps; while it is false, a running chain stops at its
     * next step.
     */
    boolean active;
    /**
     * Maps a layout id to a card so onCreateViewHolder can ask a card of that view type to create
     * the holder; when cards share an id, only the last one appended is kept.
     */
    private SparseArray<DangerCard> itemsById;
    /**
     * Every extra card is stored under the single key R.layout.mv, so one entry, the last
     * appended, creates holders for all extra rows.
     */
    private SparseArray<SafeCardFactory> extraItemsById;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * adapter; every delayed removal and resolve step runs there.
     */
    Handler handler;
    /**
     * Set by rebuildItems and cleared when a card's details are opened; PendingItemRemover
     * restarts resolving only while it is still true.
     */
    boolean refreshPending;
    Runnable resolveFrozenRunnable;
    List<SafeCardFactory> extraItems;
    List<DangerCard> virusItems;
    List<DangerCard> riskItems;
    List<DangerCard> suggestionItems;
    List<DangerCard> normalItems;
    /**
     * The card currently being resolved, or whose details were opened; cleared when its protection
     * result arrives or when its removal callback runs.
     */
    DangerCard pendingItem;
    /**
     * Assigned in onAttachedToRecyclerView; the removal animations look up holders through it, so
     * they need the adapter attached first.
     */
    RecyclerView recyclerView;
    Callback listener;

    public interface Callback {
        void onDataChanged();

        void onItemRemoved();

        void onItemResolving(int index);

        void onExtraItemsCleared();
    }

    public DangerListAdapter(ToolbarBaseActivity context, List<DangerCard> dangerItems,
                             List<SafeCardFactory> extraItems, Callback listener) {
        this.handler = new Handler();
        this.resolveFrozenRunnable = new Runnable() {
            @Override
            public final void run() {
                DangerListAdapter.this.resolveDirectDangerItems(frozenItems, 0);
            }
        };
        this.virusItems = new ArrayList<>();
        this.riskItems = new ArrayList<>();
        this.suggestionItems = new ArrayList<>();
        this.extraItems = new ArrayList<>();
        this.itemsById = new SparseArray<>();
        this.extraItemsById = new SparseArray<>();
        this.frozenItems = new ArrayList<>();
        this.normalItems = new ArrayList<>();
        // Only card types 1, 2 and 3 enter a section, while every card, whatever its type, is
        // still registered by layout id below. Null or empty input leaves the lists empty.
        if (dangerItems != null && !dangerItems.isEmpty()) {
            for (DangerCard dangerItem : dangerItems) {
                switch (dangerItem.getCardType()) {
                    case 1:
                        this.virusItems.add(dangerItem);
                        break;
                    case 2:
                        this.riskItems.add(dangerItem);
                        break;
                    case 3:
                        this.suggestionItems.add(dangerItem);
                        break;
                    default:
                        break;
                }
            }
            for (DangerCard dangerItem2 : dangerItems) {
                this.itemsById.append(dangerItem2.getLayoutId(), dangerItem2);
            }
        }
        if (extraItems != null && !extraItems.isEmpty()) {
            this.extraItems.addAll(extraItems);
            for (SafeCardFactory extraItem : extraItems) {
                this.extraItemsById.append(R.layout.mv, extraItem);
            }
        }
        this.context = context;
        this.listener = listener;
    }

    /**
     * Maps an adapter position to an extra card by skipping each non-empty earlier section and the
     * extra header. For example, 2 virus and 1 suggestion cards give startPosition 5, so position
     * 5 (the header) yields index -1 and null, and position 6 yields extra card 0.
     */
    private SafeCardFactory getExtraItem(int position) {
        int index;
        int startPosition = 0;
        if (!this.virusItems.isEmpty()) {
            startPosition = (this.virusItems.size() + 1) + 0;
        }
        if (!this.riskItems.isEmpty()) {
            startPosition += this.riskItems.size() + 1;
        }
        if (!this.suggestionItems.isEmpty()) {
            startPosition += this.suggestionItems.size() + 1;
        }
        index = (position - startPosition) - 1;
        // Out-of-range indexes, including header and danger-card positions, return null rather
        // than throwing.
        return (index < 0 || index >= this.extraItems.size()) ? null : this.extraItems.get(index);
    }

    /**
     * Second stage of the resolve chain; it walks the non-always-shown cards the same way
     * resolveDirectDangerItems walks the always-shown ones.
     */
    private void resolveIndirectItems(final List<DangerCard> itemList, final int index) {
        if (!active) {
            return;
        }
        // At the end of the chain it takes the scanner's stored security entries, clears and saves
        // the emptied store, then hands the files at non-empty paths to the cache cleaner without
        // a listener.
        if (itemList.isEmpty() || index >= itemList.size()) {
            List<HSSecurityInfo> list = new ArrayList();
            final SecurityScanManager instance = SecurityScanManager.getInstance();
            List list2 = new ArrayList();
            list2.addAll(instance.securityInfos);
            list.addAll(list2);
            if (!list.isEmpty()) {
                SecurityScanManager.getInstance().securityInfos.clear();
                SecurityScanManager.getInstance().saveSecurityInfos();
                List arrayList = new ArrayList();
                for (HSSecurityInfo hSSecurityInfo : list) {
                    if (!TextUtils.isEmpty(hSSecurityInfo.getPath())) {
                        arrayList.add(new HSCommonFileCache(new File(hSSecurityInfo.getPath())));
                    }
                }
                CacheCleaner.CacheCleanerHolder.getInstance().cleanFiles(arrayList, (CacheCleaner.CleanListener) null);
            }
            // The listener hears onDataChanged only if a danger section still has cards; if every
            // section is empty, nothing is reported here.
            if (!this.virusItems.isEmpty() || !this.riskItems.isEmpty() || !this.suggestionItems.isEmpty()) {
                this.listener.onDataChanged();
                return;
            }
            return;
        }
        final DangerCard dangerItem = (DangerCard) itemList.get(index);
        // Cards that are no longer in any section, for example dismissed meanwhile, are skipped
        // without calling enableProtection.
        if (getAdapterPosition(dangerItem) < 0) {
            resolveIndirectItems(itemList, index + 1);
            return;
        }
        if (this.listener != null) {
            this.listener.onItemResolving(index);
        }
        this.pendingItem = dangerItem;
        dangerItem.enableProtection(this.context, new DangerCard.CardResultCallback() {
            @Override
            public final void onResult(boolean success) {
                DangerListAdapter.this.pendingItem = null;
                if (success) {
                    // On success the card slides out after 150 ms. removeItem drops it from
                    // normalItems at once, so retrying the same index at 400 ms reaches the next
                    // card, after the 150 ms animation and its 150 ms callback have both finished.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            DangerListAdapter.this.removeItem(dangerItem, true);
                        }
                    }, 150);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            resolveIndirectItems(itemList, index);
                        }
                    }, 400);
                    return;
                }
                // A failed card stays listed and the chain moves on to the next index.
                resolveIndirectItems(itemList, index + 1);
            }
        });
    }

    /**
     * Finds the card's adapter position by adding the header and cards of each earlier non-empty
     * section, or returns -1 if no danger section holds it. For example, with 2 virus cards and no
     * risk cards, suggestion card 0 gives 3 + 0 + 1 = 4.
     */
    private int getAdapterPosition(DangerCard item) {
        int adapterPosition = 0;
        if (!virusItems.isEmpty()) {
            int index = virusItems.indexOf(item);
            if (index >= 0) {
                return 1 + index;
            }
            adapterPosition = (virusItems.size() + 1) + 0;
        }
        if (!riskItems.isEmpty()) {
            int index = riskItems.indexOf(item);
            if (index >= 0) {
                return (adapterPosition + index) + 1;
            }
            adapterPosition += riskItems.size() + 1;
        }
        if (!suggestionItems.isEmpty()) {
            int index = suggestionItems.indexOf(item);
            if (index >= 0) {
                return (adapterPosition + index) + 1;
            }
        }
        return -1;
    }

    /**
     * Returns the danger card at an adapter position, or null for headers and for rows past the
     * suggestion section, which getItemViewType then treats as extra cards or headers.
     */
    private DangerCard getItemAt(int position) {
        boolean headerAt = false;
        int temp;
        int[] sectionStarts = getSectionStarts();
        for (int start : sectionStarts) {
            if (start == position) {
                headerAt = true;
                break;
            }
        }
        if (headerAt) {
            return null;
        }
        int i;
        // Row counts per section, including the header, and 0 when the section is empty; for
        // example, 2 virus, 0 risk and 1 suggestion cards give {3, 0, 2}.
        int[] sectionSizes = new int[]{
                virusItems.isEmpty() ? 0 : virusItems.size() + 1,
                riskItems.isEmpty() ? 0 : riskItems.size() + 1,
                suggestionItems.isEmpty() ? 0 : suggestionItems.size() + 1
        };
        if (position < sectionSizes[0]) {
            i = position - 1;
            return virusItems.get(i);
        } else if (position < sectionSizes[0] + sectionSizes[1]) {
            temp = virusItems.isEmpty() ? 1 : (virusItems.size() + 1) + 1;
            i = position - temp;
            return riskItems.get(i);
        } else if (position >= sectionSizes[0] + sectionSizes[1] + sectionSizes[2]) {
            return null;
        } else {
            // Skips the virus rows and the suggestion header, then the risk rows; with {3, 0, 2},
            // position 4 gives 4 - 4 = 0, the first suggestion card.
            temp = virusItems.isEmpty() ? 1 : (virusItems.size() + 1) + 1;
            i = riskItems.isEmpty() ? temp : (riskItems.size() + 1) + temp;
            i = position - i;
            return suggestionItems.get(i);
        }
    }

    /**
     * Fades or slides out the last card of a section together with its header. After 150 ms,
     * matching the animation, it runs the callback that edits the lists and notifies removal of
     * the whole range. headerPosition must not exceed itemPosition; for example, header 3 and item
     * 4 remove 2 rows.
     */
    final void removeItemAndHeader(final int itemPosition, final int headerPosition, final boolean toLeft, final Runnable callback) {
        final RecyclerView.ViewHolder findViewHolderForAdapterPosition = this.recyclerView.findViewHolderForAdapterPosition(itemPosition);
        final RecyclerView.ViewHolder findViewHolderForAdapterPosition2 = this.recyclerView.findViewHolderForAdapterPosition(headerPosition);
        // Rows that are not currently bound have no holder, so their animation is skipped, but the
        // notification still happens.
        final View view = findViewHolderForAdapterPosition != null ? findViewHolderForAdapterPosition.itemView : null;
        View view2 = findViewHolderForAdapterPosition2 != null ? findViewHolderForAdapterPosition2.itemView : null;
        if (toLeft) {
            if (view != null) {
                // Sliding left by the root view's width moves the row fully off screen.
                ViewCompat.animate(view).translationX((float) (-view.getRootView().getWidth())).setDuration(150L).start();
            }
            if (view2 != null) {
                ViewCompat.animate(view2).translationX((float) (-view2.getRootView().getWidth())).setDuration(150L).start();
            }
        } else {
            if (view != null) {
                ViewCompat.animate(view).alpha(0.0f).setDuration(150L).start();
            }
            if (view2 != null) {
                ViewCompat.animate(view2).alpha(0.0f).setDuration(150L).start();
            }
        }
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The callback shrinks the lists before the notification, so getItemCount already
                // matches the removed range when the RecyclerView queries it again.
                if (callback != null) {
                    callback.run();
                }
                DangerListAdapter.this.notifyItemRangeRemoved(headerPosition, itemPosition - headerPosition + 1);
            }
        }, 150);
    }

    /**
     * Single-row version of removeItemAndHeader, used when the section keeps other cards; the same
     * 150 ms delay lets the animation end before the callback and notifyItemRemoved run.
     */
    final void removeItemWithAnimation(final int itemPosition, final boolean toLeft, final Runnable callback) {
        RecyclerView.ViewHolder findViewHolderForAdapterPosition = this.recyclerView.findViewHolderForAdapterPosition(itemPosition);
        if (findViewHolderForAdapterPosition != null) {
            View view = findViewHolderForAdapterPosition.itemView;
            if (toLeft) {
                ViewCompat.animate(view).translationX((float) (-view.getRootView().getWidth())).setDuration(150L).start();
            } else {
                ViewCompat.animate(view).alpha(0.0f).setDuration(150L).start();
            }
        }
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (callback != null) {
                    callback.run();
                }
                DangerListAdapter.this.notifyItemRemoved(itemPosition);
            }
        }, 150);
    }

    // Removes the item from its section, animating its card (and the section header
    // when it is the last item of the section) out of the list.
    void removeItem(final DangerCard item, boolean toLeft) {
        int startPosition;
        int indexVirus;
        int indexRisk;
        int indexSuggestion;
        if (item != null) {
            // The card leaves frozenItems or normalItems at once, before the animation, so a
            // running resolve chain sees the shorter list at its next step.
            if (item.isAlwaysShown()) {
                frozenItems.remove(item);
                item.onCardDetached();
            } else {
                normalItems.remove(item);
                item.onCardDetached();
            }
            // Each case computes the card's adapter position from the sections before it; types
            // other than 1 to 3 are only dropped from the resolve lists.
            switch (item.getCardType()) {
                case 1:
                    indexVirus = virusItems.indexOf(item);
                    // A card that is absent from its section is ignored here.
                    if (indexVirus >= 0) {
                        startPosition = 0 + (indexVirus + 1);
                        // The last card of a section takes its header with it, using the header
                        // position from getSectionStarts before the list changes.
                        if (virusItems.size() == 1) {
                            removeItemAndHeader(startPosition, getSectionStarts()[0], toLeft, new Runnable() {
                                @Override
                                public final void run() {
                                    virusItems.remove(item);
                                    item.onCardDetached();
                                    pendingItem = null;
                                    if (listener != null) {
                                        listener.onItemRemoved();
                                    }
                                }
                            });
                        } else {
                            removeItemWithAnimation(startPosition, toLeft, new Runnable() {
                                @Override
                                public final void run() {
                                    virusItems.remove(item);
                                    item.onCardDetached();
                                    pendingItem = null;
                                    if (listener != null) {
                                        listener.onItemRemoved();
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 2:
                    indexRisk = riskItems.indexOf(item);
                    if (indexRisk >= 0) {
                        if (virusItems.isEmpty()) {
                            indexRisk++;
                        } else {
                            // Skips the virus header, its cards and the risk header; for example,
                            // 2 virus cards put risk card 0 at 0 + 4 = 4.
                            indexRisk += virusItems.size() + 2;
                        }
                        indexRisk += 0;
                        if (riskItems.size() == 1) {
                            removeItemAndHeader(indexRisk, getSectionStarts()[1], toLeft, new Runnable() {
                                @Override
                                public final void run() {
                                    riskItems.remove(item);
                                    item.onCardDetached();
                                    pendingItem = null;
                                    if (listener != null) {
                                        listener.onItemRemoved();
                                    }
                                }
                            });
                        } else {
                            removeItemWithAnimation(indexRisk, toLeft, new Runnable() {
                                @Override
                                public final void run() {
                                    riskItems.remove(item);
                                    item.onCardDetached();
                                    pendingItem = null;
                                    if (listener != null) {
                                        listener.onItemRemoved();
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 3:
                    indexSuggestion = suggestionItems.indexOf(item);
                    if (indexSuggestion >= 0) {
                        // Starts at the row after the suggestion header: 1 with no earlier
                        // sections, otherwise past the header and cards of each earlier non-empty
                        // section.
                        startPosition = 1;
                        if (!virusItems.isEmpty()) {
                            startPosition = virusItems.size() + 2;
                        }
                        if (!riskItems.isEmpty()) {
                            startPosition += riskItems.size() + 1;
                        }
                        indexSuggestion = (startPosition + indexSuggestion) + 0;
                        if (suggestionItems.size() == 1) {
                            removeItemAndHeader(indexSuggestion, getSectionStarts()[2], toLeft, new Runnable() {
                                @Override
                                public final void run() {
                                    suggestionItems.remove(item);
                                    item.onCardDetached();
                                    pendingItem = null;
                                    if (listener != null) {
                                        listener.onItemRemoved();
                                    }
                                }
                            });
                        } else {
                            removeItemWithAnimation(indexSuggestion, toLeft, new Runnable() {
                                @Override
                                public final void run() {
                                    suggestionItems.remove(item);
                                    item.onCardDetached();
                                    pendingItem = null;
                                    if (listener != null) {
                                        listener.onItemRemoved();
                                    }
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * First stage of the resolve chain: it walks the always-shown cards with one enableProtection
     * call at a time, and hands over to resolveIndirectItems with normalItems once the index
     * passes the end.
     */
    private void resolveDirectDangerItems(final List<DangerCard> itemList, final int index) {
        if (!active) {
            return;
        }
        if (itemList.isEmpty() || index >= itemList.size()) {
            resolveIndirectItems(this.normalItems, 0);
            return;
        }
        final DangerCard dangerItem = (DangerCard) itemList.get(index);
        // Same skip as in resolveIndirectItems for cards that are not in any section.
        if (getAdapterPosition(dangerItem) < 0) {
            resolveDirectDangerItems(itemList, index + 1);
            return;
        }
        if (this.listener != null) {
            // The listener gets the index inside the list being walked, not the adapter position.
            this.listener.onItemResolving(index);
        }
        this.pendingItem = dangerItem;
        dangerItem.enableProtection(this.context, new DangerCard.CardResultCallback() {
            @Override
            public final void onResult(boolean success) {
                DangerListAdapter.this.pendingItem = null;
                if (success) {
                    // Same timing as the indirect stage: removal at 150 ms shortens frozenItems,
                    // so the retry of this index at 400 ms reaches the next card.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            DangerListAdapter.this.removeItem(dangerItem, true);
                        }
                    }, 150);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            resolveDirectDangerItems(itemList, index);
                        }
                    }, 400);
                    return;
                }
                resolveDirectDangerItems(itemList, index + 1);
            }
        });
    }

    /**
     * Returns the header positions for virus, risk, suggestion and extra, with -1 for an empty
     * section; for example, 2 virus, 0 risk, 1 suggestion and 3 extra cards give {0, -1, 3, 5}.
     */
    final int[] getSectionStarts() {
        int i = 0;
        int[] validSectionIndices = new int[]{-1, -1, -1, -1};
        if (!this.virusItems.isEmpty()) {
            validSectionIndices[0] = 0;
            i = (this.virusItems.size() + 1) + 0;
        }
        if (!this.riskItems.isEmpty()) {
            validSectionIndices[1] = i;
            i += this.riskItems.size() + 1;
        }
        if (!this.suggestionItems.isEmpty()) {
            validSectionIndices[2] = i;
            i += this.suggestionItems.size() + 1;
        }
        if (!this.extraItems.isEmpty()) {
            validSectionIndices[3] = i;
        }
        return validSectionIndices;
    }

    @Override
    public final int getItemCount() {
        // Each non-empty section adds its cards plus one header; the example above gives 3 + 2 + 4
        // = 9.
        int itemCount = 0;
        if (!this.virusItems.isEmpty()) {
            itemCount = (this.virusItems.size() + 1) + 0;
        }
        if (!this.riskItems.isEmpty()) {
            itemCount += this.riskItems.size() + 1;
        }
        if (!this.suggestionItems.isEmpty()) {
            itemCount += this.suggestionItems.size() + 1;
        }
        if (!this.extraItems.isEmpty()) {
            itemCount += this.extraItems.size() + 1;
        }
        return itemCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // Danger cards use their own layout id as view type, extra cards use R.layout.mv, and
        // every other row (the headers) uses R.layout.mw; onCreateViewHolder maps these back to
        // holders.
        DangerCard dangerItem = getItemAt(position);
        if (dangerItem != null) {
            return dangerItem.getLayoutId();
        }
        return getExtraItem(position) != null ? R.layout.mv : R.layout.mw;
    }

    /**
     * Attaches every sectioned card, splits the cards by isAlwaysShown, then starts resolving the
     * always-shown ones; within each list the order is virus, then suggestion, then risk cards.
     */
    public final void rebuildItems() {
        this.refreshPending = true;
        this.frozenItems.clear();
        this.normalItems.clear();
        List<DangerCard> allItems = new ArrayList<>();
        allItems.addAll(this.virusItems);
        allItems.addAll(this.suggestionItems);
        allItems.addAll(this.riskItems);
        for (DangerCard dangerItem : allItems) {
            dangerItem.onCardAttached();
            if (dangerItem.isAlwaysShown()) {
                this.frozenItems.add(dangerItem);
            } else {
                this.normalItems.add(dangerItem);
            }
        }
        resolveDirectDangerItems(this.frozenItems, 0);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recycled rows may still carry the slide-out offset from a removal animation, so the
        // offset is reset before binding.
        holder.itemView.setTranslationX(0.0f);
        int[] sectionStarts = getSectionStarts();
        boolean isHeaderPosition = false;
        int headerIndex = 0;
        // headerIndex stops at the matching section, which selects the header's icon and title;
        // empty sections hold -1 and never match.
        while (headerIndex < 4) {
            if (position != sectionStarts[headerIndex]) {
                headerIndex++;
            } else {
                isHeaderPosition = true;
                break;
            }
        }
        if (isHeaderPosition) {
            SimpleCardViewHolder sectionHeaderViewHolder = (SimpleCardViewHolder) holder;
            // The header at position 0 hides its contentView, whichever section it heads.
            if (position == 0) {
                sectionHeaderViewHolder.contentView.setVisibility(View.GONE);
            } else {
                sectionHeaderViewHolder.contentView.setVisibility(View.VISIBLE);
            }
            sectionHeaderViewHolder.arrowIcon.setImageResource(headerIcons[headerIndex]);
            sectionHeaderViewHolder.labelText.setText(headerTitles[headerIndex]);
            return;
        }
        final DangerCard dangerItem = getItemAt(position);
        if (dangerItem != null) {
            // All four card actions remove the card with a fade. Opening details instead clears
            // refreshPending and marks the card pending, so a later PendingItemRemover run removes
            // it without restarting resolution.
            dangerItem.bindViewHolder(this.context, holder, new DangerCard.CardActions() {
                @Override
                public final void onDismiss() {
                    DangerListAdapter.this.removeItem(dangerItem, false);
                }

                @Override
                public final void onLearnMore() {
                    DangerListAdapter.this.removeItem(dangerItem, false);
                }

                @Override
                public final void onAfterClick() {
                    DangerListAdapter.this.removeItem(dangerItem, false);
                }

                @Override
                public final void onBeforeClick() {
                    DangerListAdapter.this.removeItem(dangerItem, false);
                }

                @Override
                public final void onDetailsOpened() {
                    DangerListAdapter.this.refreshPending = false;
                    DangerListAdapter.this.pendingItem = dangerItem;
                }
            });
            return;
        }
        SafeCardFactory extraItem = getExtraItem(position);
        if (extraItem != null) {
            extraItem.bindViewHolder(this.context, holder);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.mw) {
            return new SimpleCardViewHolder(LayoutInflater.from(this.context).inflate(R.layout.mw, null));
        }
        // Card view types are layout ids, so the registered card with that id builds the holder;
        // anything else is looked up among the extra cards under R.layout.mv.
        DangerCard dangerItem = (DangerCard) this.itemsById.get(viewType);
        if (dangerItem != null) {
            return dangerItem.createViewHolder(this.context);
        }
        return ((SafeCardFactory) this.extraItemsById.get(viewType)).createViewHolder(this.context);
    }

    /**
     * Card counts of the three danger sections, excluding headers and extra cards.
     */
    public final int[] getSectionSizes() {
        return new int[]{this.virusItems.size(), this.riskItems.size(), this.suggestionItems.size()};
    }
}
