/*
 * Stand-in for eu.davidea.viewholders.FlexibleViewHolder (obfuscated in the code as eqb), part of
 * the ExpandableAdapter replacement; only the members this code calls.
 */
package eu.davidea.viewholders;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvivan.rocketclean.ExpandableAdapter;

import java.util.List;

/**
 * Holder of one ExpandableAdapter row. A tap on the row goes to the adapter, which passes it to
 * its click listener or opens and closes a group.
 */
public class FlexibleViewHolder extends RecyclerView.ViewHolder {
    protected final ExpandableAdapter adapter;

    public FlexibleViewHolder(View view, ExpandableAdapter adapter) {
        this(view, adapter, false);
    }

    /**
     * stickyHeader is accepted for the library's signature; rows here never stick.
     */
    public FlexibleViewHolder(View view, final ExpandableAdapter adapter, boolean stickyHeader) {
        super(view);
        this.adapter = adapter;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.performClick(getAdapterPosition());
            }
        });
    }

    /**
     * Adds the animators that play when the row is first shown while the adapter animates rows;
     * a holder that adds none gets the adapter's default fade.
     */
    public void addAnimators(List<Animator> animators) {
    }

    /**
     * Elevation, in pixels, of the row while it is lifted.
     */
    public float getElevation() {
        return 0f;
    }
}
