package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrollable header of the blacklist tab that holds the native ads of the tab. No ad is loaded
 * here: adLoader stays null and adItems empty, so the header is an empty row.
 */
public class AdHeaderItem extends epr implements epv {
    public NativeAdRequest adLoader;
    public final List<NativeAdWrapper> adItems = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void bindViewHolder(ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
    }
}
