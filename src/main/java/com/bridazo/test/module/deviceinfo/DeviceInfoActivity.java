/*
 * Shows device information as a vertical list of five sections, each with an icon, a title and a
 * nested list of label/value rows. onCreate reads values from DeviceInfo.instance, MemoryInfo and
 * StorageUtils and wraps them in InfoItem rows. It gives each group its own InfoAdapter and hands
 * the SectionItems to a SectionAdapter, whose optional header takes position 0. Binding a section
 * attaches its InfoAdapter to the nested RecyclerView, whose vertical scrolling is switched off.
 */
package com.bridazo.test.module.deviceinfo;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.MemoryInfo;
import com.bridazo.test.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoActivity extends ToolbarBaseActivity {

    /**
     * The labels are resolved from the application context when the activity object is created,
     * before onCreate, so AppContext must already hold a context. SectionAdapter also compares the
     * section titles by value to pick a divider.
     */
    private final String cpuTitle = AppContext.getContext().getResources().getString(R.string.eb);
    private final String gpuTitle = AppContext.getContext().getResources().getString(R.string.er);
    private final String batteryTitle = AppContext.getContext().getResources().getString(R.string.ei);
    private final String networkTitle = AppContext.getContext().getResources().getString(R.string.ek);
    private final String sensorTitle = AppContext.getContext().getResources().getString(R.string.ec);
    private final String modelLabel = AppContext.getContext().getResources().getString(R.string.ed);
    private final String manufacturerLabel = AppContext.getContext().getResources().getString(R.string.en);
    private final String androidVersionLabel = AppContext.getContext().getResources().getString(R.string.ea);
    private final String cpuLabel = AppContext.getContext().getResources().getString(R.string.eq);
    private final String screenLabel = AppContext.getContext().getResources().getString(R.string.ee);
    private final String resolutionLabel = AppContext.getContext().getResources().getString(R.string.el);
    private final String ramLabel = AppContext.getContext().getResources().getString(R.string.ep);
    private final String storageLabel = AppContext.getContext().getResources().getString(R.string.em);
    private final String cameraLabel = AppContext.getContext().getResources().getString(R.string.ej);
    private final String batteryCapacityLabel = AppContext.getContext().getResources().getString(R.string.eh);
    private final String batteryLevelLabel = AppContext.getContext().getResources().getString(R.string.ef);
    private final String cpuCoresLabel = AppContext.getContext().getResources().getString(R.string.eo);
    private final String cpuFrequencyLabel = AppContext.getContext().getResources().getString(R.string.ew);
    private final String uptimeLabel = AppContext.getContext().getResources().getString(R.string.eg);
    private final String sensorsLabel = AppContext.getContext().getResources().getString(R.string.eu);
    private final String unitLabel = AppContext.getContext().getResources().getString(R.string.et);
    private final String valueLabel = AppContext.getContext().getResources().getString(R.string.es);

    @Override
    protected final int getActivityThemeResId() {
        return R.style.ml;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);
        // Removes the window background, so only the layout's own backgrounds are drawn behind the
        // content.
        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        setSupportActionBar(toolbar);
        // The action bar exists here because the toolbar was just installed as the support action
        // bar.
        ActionBar actionBar = getDelegate().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.ev);
        // The navigation arrow finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SectionAdapter sectionAdapter = new SectionAdapter();
        // The header must be set before the adapter counts items, since getItemCount and
        // getItemViewType both treat position 0 as the header when it is non-null. The insert
        // notice is sent before the adapter is attached to any list.
        sectionAdapter.headerView = View.inflate(this, R.layout.c9, null);
        sectionAdapter.notifyItemInserted(0);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.fp);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(sectionAdapter);

        List<InfoItem> hardwareItems = new ArrayList<>();
        // String.valueOf turns a null model or manufacturer into the text "null"; the other fields
        // are passed through unchanged.
        hardwareItems.add(new InfoItem(modelLabel, String.valueOf(DeviceInfo.instance.model)));
        hardwareItems.add(new InfoItem(manufacturerLabel, String.valueOf(DeviceInfo.instance.manufacturer)));
        hardwareItems.add(new InfoItem(androidVersionLabel, String.valueOf(Build.VERSION.RELEASE)));
        hardwareItems.add(new InfoItem(cpuLabel, DeviceInfo.instance.cpuName));
        hardwareItems.add(new InfoItem(screenLabel, DeviceInfo.instance.screen));
        hardwareItems.add(new InfoItem(resolutionLabel, DeviceInfo.instance.resolution));
        InfoAdapter hardwareAdapter = new InfoAdapter();
        hardwareAdapter.setItems(hardwareItems);

        List<InfoItem> memoryItems = new ArrayList<>();
        // Each memory row puts two lines in one value: the total after unitLabel, then the
        // available amount after valueLabel, both passed through FormatUtils.format.
        memoryItems.add(new InfoItem(ramLabel, unitLabel + " " + FormatUtils.format(MemoryInfo.getTotalMemory()) + "\n" + valueLabel + " " + FormatUtils.format(MemoryInfo.getAvailableMemory())));
        memoryItems.add(new InfoItem(storageLabel, unitLabel + " " + FormatUtils.format(StorageUtils.getTotal()) + "\n" + valueLabel + " " + FormatUtils.format(StorageUtils.getAvailable())));
        InfoAdapter memoryAdapter = new InfoAdapter();
        memoryAdapter.setItems(memoryItems);

        List<InfoItem> batteryItems = new ArrayList<>();
        batteryItems.add(new InfoItem(cameraLabel, DeviceInfo.instance.camera));
        batteryItems.add(new InfoItem(batteryCapacityLabel, String.valueOf(DeviceInfo.instance.batteryCapacity)));
        // The level range is shown as min-max, with each end formatted separately.
        batteryItems.add(new InfoItem(batteryLevelLabel, FormatUtils.format(DeviceInfo.instance.minBatteryLevel) + "-" + FormatUtils.format(DeviceInfo.instance.maxBatteryLevel)));
        InfoAdapter batteryAdapter = new InfoAdapter();
        batteryAdapter.setItems(batteryItems);

        List<InfoItem> cpuItems = new ArrayList<>();
        cpuItems.add(new InfoItem(cpuCoresLabel, DeviceInfo.instance.cpuCores));
        cpuItems.add(new InfoItem(cpuFrequencyLabel, DeviceInfo.instance.cpuFrequency));
        // Uptime is divided by 1000 in long arithmetic first, so the remainder is dropped before
        // the float conversion: 12345 becomes 12.0.
        cpuItems.add(new InfoItem(uptimeLabel, FormatUtils.format((float) (DeviceInfo.instance.uptime / 1000L))));
        InfoAdapter cpuAdapter = new InfoAdapter();
        cpuAdapter.setItems(cpuItems);

        List<InfoItem> sensorItems = new ArrayList<>();
        sensorItems.add(new InfoItem(sensorTitle, DeviceInfo.instance.sensorInfo));
        sensorItems.add(new InfoItem(sensorsLabel, DeviceInfo.instance.sensorList));
        InfoAdapter sensorAdapter = new InfoAdapter();
        sensorAdapter.setItems(sensorItems);

        List<SectionItem> sections = new ArrayList<>();
        // Each section pairs a title with one of the adapters built above, in this order; the
        // titles also serve as keys for the divider choice in SectionAdapter.
        sections.add(new SectionItem(R.drawable.h2, cpuTitle, hardwareAdapter));
        sections.add(new SectionItem(R.drawable.h6, gpuTitle, memoryAdapter));
        sections.add(new SectionItem(R.drawable.h4, batteryTitle, batteryAdapter));
        sections.add(new SectionItem(R.drawable.h5, networkTitle, cpuAdapter));
        sections.add(new SectionItem(R.drawable.h3, sensorTitle, sensorAdapter));
        // The adapter's list is replaced rather than appended to, and one full refresh then binds
        // the header and all five sections.
        sectionAdapter.sections.clear();
        sectionAdapter.sections.addAll(sections);
        sectionAdapter.notifyDataSetChanged();

        EventTracker.logEvent("DeviceInfo_Viewed");
    }

    /**
     * Holds one label/value row shown by InfoAdapter.
     */
    final class InfoItem {
        String title;
        String value;

        InfoItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    /**
     * Backs the nested list inside one section. setItems copies the given rows into its own list
     * and sends no change notice, so whoever calls it must refresh the adapter.
     */
    final class InfoAdapter extends RecyclerView.Adapter {
        List<InfoItem> items = new ArrayList<>();

        final void setItems(List<InfoItem> newItems) {
            items.clear();
            items.addAll(newItems);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This adapter's onCreateViewHolder only creates InfoViewHolder, so the check always
            // passes here.
            if (holder instanceof InfoViewHolder) {
                InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                InfoItem infoItem = items.get(position);
                infoViewHolder.titleView.setText(infoItem.title);
                infoViewHolder.valueView.setText(infoItem.value);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so the inflater does not apply the root layout
            // parameters from the XML.
            return new InfoViewHolder(View.inflate(DeviceInfoActivity.this, R.layout.ca, null));
        }

        final class InfoViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView valueView;

            InfoViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.no);
                valueView = (TextView) itemView.findViewById(R.id.np);
            }
        }
    }

    /**
     * One outer row: an icon resource, the title shown beside it, and the adapter that fills its
     * nested list.
     */
    final class SectionItem {
        int icon;
        String title;
        InfoAdapter adapter;

        SectionItem(int icon, String title, InfoAdapter adapter) {
            this.icon = icon;
            this.title = title;
            this.adapter = adapter;
        }
    }

    /**
     * Outer list adapter: view type 0 is the header at position 0 and type 1 is every section. The
     * section index is the layout position minus one when a header exists.
     */
    final class SectionAdapter extends RecyclerView.Adapter {
        List<SectionItem> sections = new ArrayList<>();
        View headerView;

        @Override
        public final int getItemCount() {
            // A header plus five sections gives six rows.
            return headerView == null ? sections.size() : sections.size() + 1;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) != 0) {
                // Example: with a header, layout position 3 maps to sections.get(2), the third
                // section.
                int index = headerView == null ? holder.getLayoutPosition() : holder.getLayoutPosition() - 1;
                if (holder instanceof SectionViewHolder) {
                    SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                    SectionItem sectionItem = sections.get(index);
                    sectionViewHolder.iconView.setImageResource(sectionItem.icon);
                    sectionViewHolder.titleView.setText(sectionItem.title);

                    // Titles are compared as strings, so the first matching branch wins if two
                    // titles resolve to the same text. If none matches, a recycled holder keeps
                    // its previous divider background.
                    if (TextUtils.equals(sectionItem.title, cpuTitle)) {
                        sectionViewHolder.divider.setBackgroundResource(R.drawable.fs);
                    } else if (TextUtils.equals(sectionItem.title, gpuTitle)) {
                        sectionViewHolder.divider.setBackgroundResource(R.drawable.fw);
                    } else if (TextUtils.equals(sectionItem.title, batteryTitle)) {
                        sectionViewHolder.divider.setBackgroundResource(R.drawable.fu);
                    } else if (TextUtils.equals(sectionItem.title, networkTitle)) {
                        sectionViewHolder.divider.setBackgroundResource(R.drawable.fv);
                    } else if (TextUtils.equals(sectionItem.title, sensorTitle)) {
                        sectionViewHolder.divider.setBackgroundResource(R.drawable.ft);
                    }

                    // A new layout manager is set on every bind. Vertical scrolling is turned off
                    // so that drag gestures scroll the outer list.
                    sectionViewHolder.nestedList.setLayoutManager(new LinearLayoutManager(DeviceInfoActivity.this) {
                        @Override
                        public final boolean canScrollVertically() {
                            return false;
                        }
                    });
                    sectionViewHolder.nestedList.setAdapter(sectionItem.adapter);
                    // A refresh is needed here because setItems sends no change notice.
                    sectionItem.adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public final int getItemViewType(int position) {
            // Without a header, every position is a section of type 1.
            return headerView != null && position == 0 ? 0 : 1;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header holder reuses the same header view instance; any other view type inflates
            // a new section layout.
            return headerView != null && viewType == 0 ? new SectionViewHolder(headerView) : new SectionViewHolder(View.inflate(DeviceInfoActivity.this, R.layout.c_, null));
        }

        final class SectionViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView iconView;
            View divider;
            TextView titleView;
            RecyclerView nestedList;

            SectionViewHolder(View itemView) {
                super(itemView);

                // The header view has none of the section child views
                if (itemView != headerView) {
                    // These fields stay null for the header holder, and onBindViewHolder never
                    // reads them because it skips view type 0.
                    iconView = (AppCompatImageView) itemView.findViewById(R.id.nl);
                    divider = itemView.findViewById(R.id.nk);
                    titleView = (TextView) itemView.findViewById(R.id.nm);
                    nestedList = (RecyclerView) itemView.findViewById(R.id.nn);
                }
            }
        }
    }
}
