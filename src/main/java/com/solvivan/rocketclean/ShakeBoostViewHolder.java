/*
 * Holds the four views of the shake boost settings row. The constructor looks each one up by id,
 * and the static helpers give the layout id and inflate that layout.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

public final class ShakeBoostViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout container;
    public SwitchCompat toggle;
    public RadioGroup modeGroup;
    public LinearLayout modeContainer;

    public ShakeBoostViewHolder(View itemView) {
        super(itemView);
        container = (RelativeLayout) itemView.findViewById(R.id.ak_);
        toggle = (SwitchCompat) itemView.findViewById(R.id.akc);
        modeGroup = (RadioGroup) itemView.findViewById(R.id.b40);
        modeContainer = (LinearLayout) itemView.findViewById(R.id.b41);
    }

    /**
     * The layout id doubles as the view type, so this row's type is distinct from rows built from
     * other layouts.
     */
    public static int getLayoutId() {
        return R.layout.pi;
    }

    /**
     * Inflated with a null parent, so the layout params on the layout's root are not applied.
     */
    public static View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.pi, null);
    }
}
