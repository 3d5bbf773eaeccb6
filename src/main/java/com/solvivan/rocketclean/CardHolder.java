package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder of one card in a CardListAdapter list. reset clears what the last bind left
 * before the holder is bound again.
 */
public abstract class CardHolder extends RecyclerView.ViewHolder {

    public CardHolder(View itemView) {
        super(itemView);
    }

    public abstract void reset();
}
