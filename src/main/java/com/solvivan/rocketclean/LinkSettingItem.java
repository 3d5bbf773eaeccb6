/*
 * Base for tappable settings rows. A subclass gives the title resource and the click action, and
 * may override getSubtitle. The base supplies the view type, builds the SettingsLinkViewHolder and
 * binds it. Every such row is visible.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

/**
 * A settings row that acts on a tap (SettingsLinkViewHolder): a title, an optional subtitle and
 * the click action.
 */
public abstract class LinkSettingItem implements CardProvider {

    protected abstract int getTitleResId();

    /**
     * Null or empty for no subtitle.
     */
    protected CharSequence getSubtitle(Context context) {
        return null;
    }

    protected abstract void onClick(Context context);

    @Override
    public int getViewType() {
        // The view type is the holder's layout id, so all link rows share one holder type.
        return SettingsLinkViewHolder.getLayoutId();
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        return new SettingsLinkViewHolder(SettingsLinkViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, final CardAdapter adapter, RecyclerView.ViewHolder holder) {
        // A holder of any other type is left untouched.
        if (!(holder instanceof SettingsLinkViewHolder)) {
            return;
        }
        final SettingsLinkViewHolder viewHolder = (SettingsLinkViewHolder) holder;
        viewHolder.title.setText(getTitleResId());
        CharSequence subtitle = getSubtitle(context);
        viewHolder.subtitle.setText(subtitle);
        // A null or empty subtitle hides its view, leaving the title alone in the row.
        viewHolder.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Qualified so it calls the item's onClick(Context) rather than this listener's
                // own onClick(View).
                LinkSettingItem.this.onClick(context);
            }
        });
    }

    /**
     * Binding keeps no resources that would need freeing.
     */
    @Override
    public void onRecycle() {
    }
}
