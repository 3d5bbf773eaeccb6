/*
 * Builds and shows the call-blocking screen as two categories. The first holds four settings rows:
 * three switches and one link. The second lists blacklisted numbers, each matched to a contact
 * name and photo where one exists. loadItems assembles both categories on a worker thread from the
 * stored switch preferences, BlacklistManager's number list and the contacts, then passes them to
 * the adapter on the UI thread. onCreateView sets up the adapter, an optional ad header, the
 * RecyclerView and a ContentObserver on the blacklist key that reruns loadItems. onDestroyView
 * cancels pending ad work, releases loaded ads and unregisters that observer.
 */
package com.bridazo.test.module.callassistant.blacklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.AdHeaderItem;
import com.solvivan.rocketclean.AddToBlacklistDialog;
import com.solvivan.rocketclean.AdConfig;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.BlacklistCategory;
import com.solvivan.rocketclean.BlacklistContactDialog;
import com.solvivan.rocketclean.BlacklistItem;
import com.solvivan.rocketclean.BlacklistManager;
import com.solvivan.rocketclean.CallAssistantModeActivity;
import com.solvivan.rocketclean.CallAssistantUtil;
import com.solvivan.rocketclean.ContactPickerActivity;
import com.solvivan.rocketclean.FeatureConfig;
import com.solvivan.rocketclean.NativeAdManagerWrapper;
import com.solvivan.rocketclean.NativeAdWrapper;
import com.solvivan.rocketclean.PreferenceStore2;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.epj;
import com.solvivan.rocketclean.epr;
import com.solvivan.rocketclean.epv;
import com.bridazo.test.view.FlashButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Tab of the call assistant home (CallAssistantHomeActivity). It shows the blocking switches and the blacklisted numbers, and
 * keeps the list in step with the stored blacklist.
 */
public class BlacklistFragment extends Fragment {
    /**
     * Host activity assigned in onAttach. It supplies strings, dialogs and popups, and loadItems
     * also reads it from its worker thread, so it must be set before any load starts.
     */
    ToolbarBaseActivity activity;
    private epj<epr> adapter;
    /**
     * Rebuilds the list whenever the stored blacklist changes. It is created and registered in
     * onCreateView and unregistered in onDestroyView.
     */
    private ContentObserver contentObserver;
    /**
     * Ad header, created only when ads have not been removed. When it is null, onDestroyView has
     * no ad work to cancel or release.
     */
    private AdHeaderItem headerItem;
    /**
     * Stays true until the tab is first shown to the user, so the view event is logged at most
     * once per fragment instance.
     */
    private boolean pendingViewTrack = true;

    /**
     * serveLater is true only for the build started from onCreateView, and only that build runs
     * the first-time check that can collapse the settings category. Reloads triggered by the
     * observer pass false, so they never touch the first-time flag and leave the category's
     * expansion as BlacklistCategory constructs it.
     */
    private void loadItems(final boolean serveLater) {
        (new Thread(new Runnable() {
            @Override
            public final void run() {
                // Receives the two categories in display order: settings first, blacklist second.
                List items = new ArrayList();
                BlacklistCategory serveLaterItem = new BlacklistCategory("CATEGORY_DATE");
                if (serveLater) {
                    // On the very first build the stored flag is still at its default of true, so
                    // the category stays as constructed and the flag is cleared through
                    // BlacklistManager.Prefs. On later initial builds the category starts
                    // collapsed.
                    if (PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_call_assistant").getBoolean("PREF_KEY_IS_FIRST_TIME_SHOWN", true)) {
                        BlacklistManager.Prefs.putBoolean("PREF_KEY_IS_FIRST_TIME_SHOWN", false);
                    } else {
                        serveLaterItem.expanded = false;
                    }
                }
                // Row type 1 is the private-number switch. Its checked state comes from the stored
                // preference, and toggling it writes the new state and logs the change.
                BlacklistItem dateItem = new BlacklistItem(1);
                serveLaterItem.addItem(dateItem);
                dateItem.title = BlacklistFragment.this.activity.getString(R.string.yj);
                dateItem.summary = BlacklistFragment.this.activity.getString(R.string.ng);
                dateItem.checked = BlacklistManager.Prefs.getBoolean("PREF_KEY_BLOCK_PRIVATE_NUMBERS");
                dateItem.listener = new BlacklistItem.Listener() {
                    @Override
                    public final void onCheckedChanged(boolean z) {
                        BlacklistManager.Prefs.putBoolean("PREF_KEY_BLOCK_PRIVATE_NUMBERS", z);
                        EventTracker.logEventWithParamArray("CallAss_MainPage_Switch_Clicked", new String[]{"SwitchType", "Private", "TurnType", String.valueOf(z)});
                    }

                    @Override
                    public final void onItemClicked(BlacklistItem item) {
                    }

                    @Override
                    public final void onClicked() {
                    }
                };
                // Row type 2 is the unknown-number switch. Its state is stored under
                // PREF_KEY_BLOCK_UNKNOWN_NUMBERS and logged with the switch type "Contact".
                BlacklistItem invertedStatusItem = new BlacklistItem(2);
                serveLaterItem.addItem(invertedStatusItem);
                invertedStatusItem.title = BlacklistFragment.this.activity.getString(R.string.a82);
                invertedStatusItem.summary = BlacklistFragment.this.activity.getString(R.string.a81);
                invertedStatusItem.checked = BlacklistManager.Prefs.getBoolean("PREF_KEY_BLOCK_UNKNOWN_NUMBERS");
                invertedStatusItem.listener = new BlacklistItem.Listener() {
                    @Override
                    public final void onCheckedChanged(boolean itemStatus) {
                        EventTracker.logEventWithParamArray("CallAss_MainPage_Switch_Clicked", new String[]{"SwitchType", "Contact", "TurnType", String.valueOf(itemStatus)});
                        // Only turning the switch on can show the hint dialog, and only when
                        // CallAssistantUtil.shouldShowDefaultAppHint returns true. Turning it off
                        // just logs and stores the new state.
                        if (itemStatus && CallAssistantUtil.shouldShowDefaultAppHint()) {
                            PackageManager pm = BlacklistFragment.this.activity.getPackageManager();
                            String appName = "";
                            // If the target package is not installed, NameNotFoundException is
                            // swallowed and appName stays empty, so the hint text is formatted
                            // with an empty app name.
                            try {
                                ApplicationInfo ai = pm.getApplicationInfo(FeatureConfig.getTargetPackage(), 0);
                                if (ai != null) {
                                    appName = (String) pm.getApplicationLabel(ai);
                                }
                            } catch (PackageManager.NameNotFoundException ex) {
                                // ignore
                            }

                            View view = View.inflate(AppContext.getContext(), R.layout.h0, null);
                            ((TextView) view.findViewById(R.id.a_9)).setText(BlacklistFragment.this.activity.getString(R.string.x8));
                            ((TextView) view.findViewById(R.id.a__)).setText(BlacklistFragment.this.activity.getString(R.string.x9, appName));
                            // The dialog is shown through the host activity's showDialog, and its
                            // flashing button closes it with the same activity's dismissDialog.
                            AlertDialog dialog = (new AlertDialog.Builder(BlacklistFragment.this.activity)).setView(view).create();
                            FlashButton button = (FlashButton) view.findViewById(R.id.a_a);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    BlacklistFragment.this.activity.dismissDialog();
                                }
                            });
                            // The button is set to flash with a repeat count of 5 before the
                            // dialog is shown.
                            button.setRepeatCount(5);
                            button.startFlash();
                            BlacklistFragment.this.activity.showDialog((Dialog) dialog);
                        }

                        // The new state is saved after the hint dialog is shown, so the setting
                        // takes effect whether or not the user acts on the hint.
                        BlacklistManager.Prefs.putBoolean("PREF_KEY_BLOCK_UNKNOWN_NUMBERS", itemStatus);
                    }

                    @Override
                    public final void onItemClicked(BlacklistItem item) {
                    }

                    @Override
                    public final void onClicked() {
                    }
                };
                // Row type 3 is the block-all-calls switch. It follows the same pattern as the
                // private-number switch, under PREF_KEY_BLOCK_ALL_NUMBERS.
                BlacklistItem blacklistAllStatistics = new BlacklistItem(3);
                serveLaterItem.addItem(blacklistAllStatistics);
                blacklistAllStatistics.title = BlacklistFragment.this.activity.getString(R.string.ln);
                blacklistAllStatistics.summary = BlacklistFragment.this.activity.getString(R.string.lm);
                blacklistAllStatistics.checked = BlacklistManager.Prefs.getBoolean("PREF_KEY_BLOCK_ALL_NUMBERS");
                blacklistAllStatistics.listener = new BlacklistItem.Listener() {
                    @Override
                    public final void onClicked() {}

                    @Override
                    public final void onCheckedChanged(boolean z) {
                        BlacklistManager.Prefs.putBoolean("PREF_KEY_BLOCK_ALL_NUMBERS", z);
                        EventTracker.logEventWithParamArray("CallAss_MainPage_Switch_Clicked", new String[]{"SwitchType", "AllCalls", "TurnType", String.valueOf(z)});
                    }

                    @Override
                    public final void onItemClicked(BlacklistItem item) {

                    }
                };
                // Row type 4 is a link row with no checked state. Clicking it opens
                // CallAssistantModeActivity with mode type 4, and its switch callback does
                // nothing.
                BlacklistItem privateNumberStatistics = new BlacklistItem(4);
                serveLaterItem.addItem(privateNumberStatistics);
                privateNumberStatistics.title = BlacklistFragment.this.activity.getString(R.string.a8f);
                privateNumberStatistics.summary = BlacklistFragment.this.activity.getString(R.string.a8e);
                privateNumberStatistics.listener = new BlacklistItem.Listener() {
                    @Override
                    public final void onClicked() {
                        Intent privateNumberIntent = new Intent(BlacklistFragment.this.activity, CallAssistantModeActivity.class);
                        privateNumberIntent.putExtra("EXTRA_MODE_TYPE", 4);
                        BlacklistFragment.this.startActivity(privateNumberIntent);
                    }

                    @Override
                    public final void onCheckedChanged(boolean z) {
                    }

                    @Override
                    public final void onItemClicked(BlacklistItem item) {
                    }
                };
                BlacklistCategory blacklistItem = new BlacklistCategory("CATEGORY_BLACKLIST");
                // Each stored number is checked against every contact, so the cost grows with
                // numbers times contacts. The first contact that PhoneNumberUtils.compare treats
                // as the same number supplies the name and photo, even when the formatting
                // differs, such as spaces or dashes.
                List<String> blacklistNumberList = BlacklistManager.getBlacklist();
                List<CallAssistantUtil.Contact> contactList = CallAssistantUtil.getContacts();
                List<CallAssistantUtil.Contact> blacklistContactList = new ArrayList<>();
                for (String number : blacklistNumberList) {
                    CallAssistantUtil.Contact contactBean = new CallAssistantUtil.Contact();
                    contactBean.number = number;
                    for (CallAssistantUtil.Contact contactListItem : contactList) {
                        if (PhoneNumberUtils.compare(contactListItem.number, number)) {
                            contactBean.name = contactListItem.name;
                            contactBean.photoUri = contactListItem.photoUri;
                            break;
                        }
                    }
                    // When no contact matches, or the matched contact has no name, the number
                    // itself becomes the display name, so every row has a title.
                    if (TextUtils.isEmpty(contactBean.name)) {
                        contactBean.name = number;
                    }
                    // Duplicates are judged by Contact.equals, so two stored numbers are merged
                    // into one row only when that equality holds.
                    if (!blacklistContactList.contains(contactBean)) {
                        blacklistContactList.add(contactBean);
                    }
                }

                // Sorts rows by Contact.toString using the default-locale Collator, so entries
                // follow the user's language ordering rather than raw character codes.
                Collections.sort(blacklistContactList, new Comparator<CallAssistantUtil.Contact>() {
                    @Override
                    public final int compare(CallAssistantUtil.Contact object1, CallAssistantUtil.Contact object2) {
                        return Collator.getInstance().compare(object1.toString(), object2.toString());
                    }
                });

                for (CallAssistantUtil.Contact blacklistContactItem : blacklistContactList) {
                    // Each blacklisted contact becomes a type 0 row. Setting category lets the
                    // remove action take the row out of the category that owns it.
                    BlacklistItem nameItem = new BlacklistItem(0);
                    nameItem.title = blacklistContactItem.name;
                    nameItem.summary = blacklistContactItem.number;
                    nameItem.photoUri = blacklistContactItem.photoUri;
                    blacklistItem.addItem(nameItem);
                    nameItem.category = blacklistItem;
                    nameItem.listener = new BlacklistItem.Listener() {
                        @Override
                        public final void onItemClicked(final BlacklistItem item) {
                            // A null title or photo URI is replaced with an empty string before
                            // reaching the dialog. The dialog's mode is set to 1 before it is
                            // shown.
                            BlacklistContactDialog dialog = new BlacklistContactDialog(BlacklistFragment.this.activity, item.title == null ? "" : item.title, item.getNumber(), item.photoUri == null ? "" : item.photoUri);
                            dialog.mode = 1;
                            dialog.listener = new BlacklistContactDialog.Listener() {
                                @Override
                                public final void onCancelClicked() {
                                    BlacklistFragment.this.activity.dismissDialog();
                                }

                                @Override
                                public final void onRemoveClicked() {
                                    // Removes the row from its in-memory category and the number
                                    // from BlacklistManager, then closes the dialog.
                                    item.category.items.remove(item);
                                    BlacklistManager.removeNumber(item.getNumber());
                                    BlacklistFragment.this.activity.dismissDialog();
                                }

                                @Override
                                public final void onConfirmClicked() {
                                    // Passes the row's number to CallAssistantUtil.openNumber,
                                    // then closes the dialog.
                                    CallAssistantUtil.openNumber(item.getNumber());
                                    BlacklistFragment.this.activity.dismissDialog();
                                }
                            };
                            BlacklistFragment.this.activity.showPopup(dialog);
                        }

                        @Override
                        public final void onCheckedChanged(boolean z) {
                        }

                        @Override
                        public final void onClicked() {
                        }
                    };
                }
                
                items.add(serveLaterItem);
                items.add(blacklistItem);
                
                // The adapter is updated only on the UI thread, so the finished list is posted
                // there instead of being applied from the worker.
                BlacklistFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        BlacklistFragment.this.adapter.p(items);
                    }
                });
            }
        })).start();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a ToolbarBaseActivity, or this cast throws ClassCastException.
        this.activity = (ToolbarBaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hc, null);
        // The load starts before the adapter exists. This still works because the worker hands its
        // result back through runOnUiThread, and that posted work cannot run until this UI-thread
        // method has returned and the adapter is assigned.
        loadItems(true);
        this.adapter = new epj<>(null);
        this.adapter.pl().p(true).p().p(new FastOutSlowInInterpolator());
        // The ad front-chance report and AdConfig.load run on every view creation. The header is
        // built only when AdConfig reports that ads have not been removed.
        NativeAdManagerWrapper.reportFrontChance("CallAssistantBlackList");
        AdConfig.load();
        if (!AdConfig.hasRemovedAds()) {
            this.headerItem = new AdHeaderItem();
            // Adds the ad header as a scrollable header of the adapter
            epj<epr> adapter = this.adapter;
            epv header = this.headerItem;
            if (epj.cc) {
            }
            if (!adapter.i.contains(header)) {
                header.j();
                header.o(false);
                ((List) adapter.i).add((Object) header);
                adapter.p = true;
                adapter.p(0, Collections.singletonList(header), true);
                adapter.p = false;
            } else {
            }
        }
        SmoothScrollLinearLayoutManager smoothScrollLinearLayoutManager = new SmoothScrollLinearLayoutManager(this.activity);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.aa1);
        recyclerView.setLayoutManager(smoothScrollLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(this.adapter);
        // The Handler is created here on the UI thread, so onChange runs there and starts a new
        // worker through loadItems(false). Each reload therefore skips the first-time check and
        // rebuilds both categories from stored state.
        this.contentObserver = new ContentObserver(new Handler()) {
            @Override
            public final void onChange(boolean selfChange) {
                super.onChange(selfChange);
                loadItems(false);
            }
        };
        // The observer watches the PREF_KEY_BLACK_LIST key. This registration is paired with
        // PreferenceStore2.unregisterObserver in onDestroyView, so it does not outlive the view.
        BlacklistManager.registerObserver(this.contentObserver, "PREF_KEY_BLACK_LIST");
        ((TextView) view.findViewById(R.id.aa3)).setText(this.activity.getString(R.string.a7t));
        View addButton = view.findViewById(R.id.aa2);
        // Marks the button pressed on every touch event, and returns false so normal touch
        // handling continues and the click listener still fires.
        addButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                v.setPressed(true);
                return false;
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventTracker.logEventWithParamArray("CallAss_MainPage_Button_Clicked", new String[]{"From", "BlackList"});
                // The dialog offers two ways to add a number: picking from contacts with blacklist
                // mode set, or manual entry in CallAssistantModeActivity with mode type 3. Each
                // path starts its activity and then closes the dialog.
                AddToBlacklistDialog q = new AddToBlacklistDialog(BlacklistFragment.this.activity, 0);
                q.listener = new AddToBlacklistDialog.Listener() {
                    @Override
                    public final void onAddFromContacts() {
                        Intent intent = new Intent(BlacklistFragment.this.activity, ContactPickerActivity.class);
                        intent.putExtra("EXTRA_IS_BLACK_LIST_MODE", true);
                        BlacklistFragment.this.startActivity(intent);
                        BlacklistFragment.this.activity.dismissDialog();
                    }
                    
                    @Override
                    public final void onAddManually() {
                        Intent intent = new Intent(BlacklistFragment.this.activity, CallAssistantModeActivity.class);
                        intent.putExtra("EXTRA_MODE_TYPE", 3);
                        BlacklistFragment.this.startActivity(intent);
                        BlacklistFragment.this.activity.dismissDialog();
                    }
                };
                BlacklistFragment.this.activity.showPopup(q);
            }
        });
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // headerItem exists only when ads were shown, so this block is skipped when ads were
        // removed.
        if (this.headerItem != null) {
            AdHeaderItem headerItem = this.headerItem;
            // A load still pending is cancelled and logged as a cancel event. Every loaded native
            // ad is then released, whether or not a load was pending.
            if (headerItem.adLoader != null) {
                headerItem.adLoader.cancel();
                EventTracker.logEventWithParamArray("App_ManyInOne_Status",
                        new String[]{"Content", "CallAssistantBlackList", "Action", "Load", "Result", "Cancel"});
            }
            for (NativeAdWrapper adItem : headerItem.adItems) {
                adItem.nativeAd.release();
            }
        }
        // Stops reloads once the view is gone. Without this, observer callbacks would keep running
        // loadItems against a destroyed view.
        PreferenceStore2.unregisterObserver(AppContext.getContext(), this.contentObserver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint that was just set. pendingViewTrack ensures the view event fires
        // only the first time the tab becomes visible.
        if (getUserVisibleHint() && this.pendingViewTrack) {
            this.pendingViewTrack = false;
            EventTracker.logEvent2("CallAss_MainPage_BlackList_Viewed");
        }
    }

}
