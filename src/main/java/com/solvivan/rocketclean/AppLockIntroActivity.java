/*
 * Lists the saved intruder photos, each with an app icon and label taken from its file name and a
 * time taken from the file's last-modified stamp, and can also show a native ad, an interstitial
 * ad and a camera-permission prompt. onCreate sets up the views, the scroll-driven header fade and
 * the ads, and onStart rebuilds the list from IntruderPhotoManager every time the screen becomes
 * visible. The menu opens intruder settings or deletes every listed photo, and tapping a photo
 * opens ImageViewerActivity at that index. loader is non-null only while a native ad load runs;
 * onDestroy cancels it and releases both held ads.
 */
package com.solvivan.rocketclean;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.ActionBar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.intruderselfie.IntruderPhotoManager;
import com.bridazo.test.module.appprotect.view.SmartScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppLockIntroActivity extends ToolbarBaseActivity {

    private View headerView;
    private Toolbar toolbar;
    private ListView listView;
    private View footerView;
    private TextView hintText;
    private TextView titleText;
    private View placeholderView;
    private View emptyView;
    private PhotoAdapter photoAdapter;
    private ViewGroup adContainer;
    /**
     * Stays null until onCreateOptionsMenu runs, which can be after the first onStart, so onStart
     * checks it for null before touching it.
     */
    private MenuItem clearMenuItem;
    /**
     * Set while a native ad request is in flight and cleared by both load callbacks and by
     * onDestroy; loadRecord starts nothing while it is set.
     */
    private NativeAdLoaderWrapper loader;
    private SmartScrollView scrollView;
    private InterstitialAdItem interstitialAd;
    /**
     * The native ad currently held. Any earlier one is released before it is replaced, and
     * onDestroy releases the last one.
     */
    private NativeAdWrapper intruderRecord;


    /**
     * Starts a native ad request for the intruder placement unless one is already running. It is
     * called from onCreate and again from AppLockIntroAdCallback after the shown ad is clicked, so
     * a click swaps in a fresh ad when the new load succeeds.
     */
    final void loadRecord() {
        if (loader == null) {
            NativeAdManagerWrapper.recordChance("Intruder");
            loader = NativeAdManagerWrapper.createLoader("Intruder");
            loader.load2(new NativeAdLoaderWrapper.LoadCallback() {
                @Override
                public final void onFailure(PlacementError adError) {
                    // Clearing loader first lets a later loadRecord call start over. The failure
                    // event is logged only when an error object arrives.
                    loader = null;
                    if (adError != null) {
                        EventTracker.logEventWithParamArray("App_ManyInOne_Status", new String[]{"Content", "AppLockIntruder", "Action", "Load", "Result", "Fail"});
                    }
                }

                @Override
                public final void onSuccess(List<NativeAdWrapper> list) {
                    loader = null;
                    // A null or empty list changes nothing and logs nothing, so the previous ad,
                    // if any, stays in place.
                    if (list != null && !list.isEmpty()) {
                        if (intruderRecord != null) {
                            // Releasing the old ad before overwriting the field keeps at most one
                            // native ad held at a time.
                            intruderRecord.nativeAd.release();
                        }
                        intruderRecord = list.get(0);
                        NativeAdWrapper adRecord = intruderRecord;
                        // The ad is bound only if the screen is still alive and the ad has neither
                        // expired nor been released. Otherwise it stays in intruderRecord until
                        // onDestroy releases it, and the success event is logged either way.
                        if (!isFinishing() && adRecord != null && !adRecord.nativeAd.isExpired() && !adRecord.nativeAd.released) {
                            AdViewBinder.bindNativeAd(adRecord, adContainer, new AppLockIntroAdCallback(AppLockIntroActivity.this));
                            // R.id.ay_ is the ad container found in onCreate, so once an ad is
                            // bound the hint text is laid out below it.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hintText.getLayoutParams();
                            params.addRule(RelativeLayout.BELOW, R.id.ay_);
                        }
                        EventTracker.logEventWithParamArray("App_ManyInOne_Status", new String[]{"Content", "AppLockIntruder", "Action", "Load", "Result", "Success"});
                    }
                }
            });
        }
    }

    @Override
    protected final void applyToolbarColor() {
        // On API 19 and up the status bar turns translucent, so the toolbar is shifted down by the
        // status bar height to keep it from sitting under the bar.
        toolbar = (Toolbar) findViewById(R.id.dk);
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            toolbar.setTranslationY(StatusBarUtils.getStatusBarHeight((Context) this));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.b8);

        toolbar = (Toolbar) findViewById(R.id.dk);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.vy);
        toolbar.setNavigationIcon(R.drawable.w6);

        headerView = findViewById(R.id.z3);

        assert headerView != null;
        // The header starts fully transparent and is faded in only by the scroll listener below.
        headerView.setAlpha(0f);
        titleText = (TextView) findViewById(R.id.zx);
        placeholderView = findViewById(R.id.zv);
        emptyView = findViewById(R.id.zw);
        hintText = (TextView) findViewById(R.id.a01);
        hintText.setText(getString(R.string.ab9));
        footerView = findViewById(R.id.a00);

        listView = (ListView) findViewById(R.id.a02);
        listView.setFocusable(false);

        scrollView = (SmartScrollView) findViewById(R.id.zy);
        scrollView.setOnScrollChangedListener(new SmartScrollView.OnScrollChangedListener() {
            @Override
            public final void onScrollChanged(int y) {
                // The header alpha ramps linearly over scroll offsets 262 to 362. For example,
                // y=200 gives 0, y=312 gives (312-262)/100 = 0.5, and y=400 gives 1.
                int alphaMin = 262;
                int alphaMax = 362;
                if (y < alphaMin) {
                    headerView.setAlpha(0.0f);
                } else if (y >= alphaMin && y <= alphaMax) {
                    headerView.setAlpha((y - alphaMin) * 1f / (alphaMax - alphaMin));
                } else {
                    headerView.setAlpha(1f);
                }
            }
        });

        // The adapter starts empty; onStart fills it.
        photoAdapter = new PhotoAdapter();
        listView.setAdapter(photoAdapter);

        adContainer = (ViewGroup) findViewById(R.id.ay_);
        // With ads removed, neither the interstitial nor the native ad is requested and no
        // placement event is logged, so loader, intruderRecord and interstitialAd stay null.
        if (!AdConfig.hasRemovedAds()) {
            // The extra defaults to true, so a caller has to pass false explicitly to suppress the
            // interstitial.
            if (getIntent().getBooleanExtra("INTENT_EXTRA_NEED_INTERSTITIAL_AD", true)) {
                final String ngAppLockIntruderFullScreenId = "intruder";
                // A chance is recorded for the placement before fetching. Only the first fetched
                // item is shown, and nothing is shown when the list is empty.
                InterstitialCounter.recordChance(ngAppLockIntruderFullScreenId);
                List<InterstitialAdItem> list = InterstitialCounter.fetch(ngAppLockIntruderFullScreenId);
                if (!list.isEmpty()) {
                    interstitialAd = list.get(0);
                    if (interstitialAd != null) {
                        // A RemoteException from setting the listener or showing the ad is only
                        // printed, and the screen carries on. interstitialAd is still released in
                        // onDestroy.
                        try {
                            interstitialAd.setListener(new AppLockIntroAdListener(this));
                            interstitialAd.show();
                        } catch (final RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            loadRecord();
            EventTracker.logEventWithParamArray("App_ManyInOne_PlacementViewed", new String[]{"Content", "AppLockIntruder"});
        }

        // Opening the screen clears the intruder badge flag.
        AppLockPrefs.setIntruderBadge(false);
        EventTracker.logEvent2("xy_intruder_mainpage_view");

        // Runtime permissions exist from API 23; below that, the camera check and the guide dialog
        // are skipped entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionChecker.hasPermission(Manifest.permission.CAMERA)) {
                // The first runnable closes the screen. The second asks for the camera permission
                // and logs the turn-on click on every path.
                AppLockGuideDialog dialog = new AppLockGuideDialog(this, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // shouldShowRequestPermissionRationale is false both before the first
                        // request and after the user has blocked further prompts. The flag stored
                        // under 1005 by markPermissionRequested tells these two cases apart. A
                        // blocked permission sends the user to this app's system details screen,
                        // because a new prompt would not appear.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(AppLockIntroActivity.this, Manifest.permission.CAMERA)) {
                            // Request code 1 is the one onRequestPermissionsResult handles. The
                            // request is also marked, so a later visit can tell a first ask from a
                            // blocked one.
                            ActivityCompat.requestPermissions(AppLockIntroActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                            PermissionChecker.markPermissionRequested(1005);
                        } else {
                            boolean askedBefore = PermissionChecker.isPermissionRequested(1005);
                            if (askedBefore) {
                                // The settings package is passed to AppLockPrefs.unlock and a hint
                                // is shown before the details screen is launched; this screen then
                                // closes behind it.
                                AppLockPrefs.unlock("com.android.settings");
                                GuideOverlayManager.getInstance().showToastHint(AppLockIntroActivity.this, 1005);
                                Intent appQuiteIntent = new Intent();
                                appQuiteIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                appQuiteIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(appQuiteIntent);
                                finish();
                            } else {
                                ActivityCompat.requestPermissions(AppLockIntroActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                                PermissionChecker.markPermissionRequested(1005);
                            }
                        }
                        EventTracker.logEvent2("Intruder_PerimissonAlert_Turnon_Clicked");
                    }
                });
                showDialog(dialog);
                EventTracker.logEvent2("Intruder_PerimissonAlert_Viewed");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.h, menu);

        // Returning false leaves the click unconsumed, so normal menu handling still runs after
        // the settings screen is started.
        menu.findItem(R.id.atq).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                startActivity(new Intent(AppLockIntroActivity.this, IntruderSettingsActivity.class));
                return false;
            }
        });

        clearMenuItem = menu.findItem(R.id.atr);
        // The clear item is shown only when the photo manager reports photos.
        clearMenuItem.setVisible(IntruderPhotoManager.getInstance().hasPhotos());
        clearMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showDialog(new BaseDialog.AlertDialogBuilder(AppLockIntroActivity.this)
                        .setTitle(getString(R.string.vf)).setMessage(getString(R.string.vg))
                        .setPositiveButton(getString(R.string.qw), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The empty-state views are shown before the deletion, so the
                                // screen already looks empty while the files are removed.
                                clearMenuItem.setVisible(false);
                                titleText.setVisibility(View.VISIBLE);
                                placeholderView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                hintText.setVisibility(View.GONE);
                                footerView.setVisibility(View.GONE);

                                // Only the paths in the adapter are deleted, which are the photos
                                // loaded by the most recent onStart. Each one goes through
                                // IntruderPhotoManager.deletePhoto.
                                for (PhotoAdapter.PhotoItem photoItem : photoAdapter.items) {
                                    IntruderPhotoManager.getInstance().deletePhoto(photoItem.path);
                                }
                                photoAdapter.items.clear();
                                photoAdapter.notifyDataSetChanged();
                                // The new-intruder flag is reset, since no photos remain listed.
                                AppLockPrefs.setNewIntruderFlag(false);
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.d9), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        })
                        .create());
                // Returning true consumes the click.
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // A request still in flight is cancelled and logged with a Cancel result.
        if (loader != null) {
            loader.cancel2();
            EventTracker.logEventWithParamArray("App_ManyInOne_Status", new String[]{"Content", "AppLockIntruder", "Action", "Load", "Result", "Cancel"});
            loader = null;
        }
        // Both held ads are released and their fields cleared.
        if (intruderRecord != null) {
            intruderRecord.nativeAd.release();
            intruderRecord = null;
        }

        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 comes from the guide dialog's request. The result is re-checked through
            // PermissionChecker, and a missing camera permission closes the screen.
            case 1:
                if (PermissionChecker.hasPermission(Manifest.permission.CAMERA)) {
                    EventTracker.logEvent2("Intruder_PerimissonAlert_Turnon_Success");
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The list is rebuilt every time the screen becomes visible, so photos deleted in
        // ImageViewerActivity are gone on return. Clearing the list first keeps repeated starts
        // from duplicating rows.
        if (IntruderPhotoManager.getInstance().hasPhotos()) {
            listView.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            placeholderView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            photoAdapter.items.clear();

            List<IntruderPhotoManager.IntruderPhoto> photos = IntruderPhotoManager.getInstance().getPhotos();
            for (IntruderPhotoManager.IntruderPhoto intruderPhoto : photos) {
                String path = intruderPhoto.path;

                // The key is the last path segment up to its last underscore; for example,
                // ".../a.b_c_7.jpg" gives "a.b_c". The key is used both for the label lookup and,
                // in the adapter, as the icon source.
                String[] parts = path.split("/");
                String fileName = parts[parts.length - 1];
                int underscore = fileName.lastIndexOf('_');
                // Same key rule as the viewer: the file-name text before the last underscore.
                String key = underscore >= 0 ? fileName.substring(0, underscore) : fileName;

                // An empty or missing app label falls back to a fixed string resource.
                String name = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(key);
                if (TextUtils.isEmpty(name)) {
                    name = getString(R.string.a_7);
                }

                // The date is the file's last-modified time in a 12-hour pattern.
                // File.lastModified returns 0 for a missing file, which formats as the epoch in
                // the local zone.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(new File(path).lastModified());
                CharSequence charSequence = DateFormat.format("hh:mm a  dd/MM/yyyy", calendar);
                String date = charSequence.toString();

                photoAdapter.items.add(photoAdapter.new PhotoItem(path, key, name, date));
            }
            photoAdapter.notifyDataSetChanged();
            // On the first start the menu may not exist yet; onCreateOptionsMenu then sets the
            // item's visibility itself.
            if (clearMenuItem != null) {
                clearMenuItem.setVisible(true);
            }
        } else {
            // With no photos, the empty-state views replace the list, the hint and the footer.
            titleText.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            if (clearMenuItem != null) {
                clearMenuItem.setVisible(false);
            }
        }

        photoAdapter.notifyDataSetChanged();
        // Each visit also clears the new-intruder flag and logs a page view.
        AppLockPrefs.setNewIntruderFlag(false);
        EventTracker.logEvent2("Intruder_MainPage_Viewed");
    }

    /**
     * Adapter over items. The activity edits this list directly, in onStart and in the clear
     * dialog, and then calls notifyDataSetChanged.
     */
    final class PhotoAdapter extends BaseAdapter {

        List<PhotoItem> items = new ArrayList<>();

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int i) {
            return null;
        }

        @Override
        public final long getItemId(int i) {
            return 0;
        }

        @Override
        public final View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null || view.getTag() == null) {
                view = LayoutInflater.from(AppLockIntroActivity.this).inflate(R.layout.i_, null);
                holder = new ViewHolder();
                final ViewHolder rowHolder = holder;
                holder.photoView = (ImageView) view.findViewById(R.id.adf);
                holder.iconView = (ImageView) view.findViewById(R.id.adg);
                holder.nameText = (TextView) view.findViewById(R.id.adh);
                holder.dateText = (TextView) view.findViewById(R.id.zu);
                holder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The viewer receives every listed path plus the tapped index, so it can
                        // page through all the photos starting at the tapped one.
                        ArrayList<String> imageList = new ArrayList<>();
                        for (PhotoItem photoItem : items) {
                            imageList.add(photoItem.path);
                        }

                        Intent intent = new Intent(AppLockIntroActivity.this, ImageViewerActivity.class);
                        intent.putStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST", imageList);
                        intent.putExtra("INTENT_EXTRA_IMAGE_INDEX", rowHolder.position);
                        startActivity(intent);
                    }
                });
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.position = position;
            PhotoItem photoItem = items.get(position);
            if (!TextUtils.isEmpty(photoItem.path)) {
                // The photo is loaded from its file path with the RESULT disk cache strategy. The
                // icon below is loaded from the key, with the launcher icon as placeholder. Empty
                // strings skip either load.
                ImageLoader.with(AppLockIntroActivity.this).load(photoItem.path).diskCacheStrategy(ImageCacheStrategy.RESULT).into(holder.photoView);
            }

            if (!TextUtils.isEmpty(photoItem.key)) {
                ImageLoader.with(AppLockIntroActivity.this).load(photoItem.key).placeholder(R.mipmap.ic_launcher).into(holder.iconView);
            }

            holder.nameText.setText(photoItem.name);
            if (!TextUtils.isEmpty(photoItem.date)) {
                holder.dateText.setText(photoItem.date);
            }
            return view;
        }

        /**
         * An inner class of the adapter, so onStart creates instances through photoAdapter.new.
         */
        final class PhotoItem {
            String path;
            String key;
            String name;
            String date;

            PhotoItem(String imagePath, String imageKey, String name, String date) {
                this.path = imagePath;
                this.key = imageKey;
                this.name = name;
                this.date = date;
            }
        }

        final class ViewHolder {
            ImageView photoView;
            ImageView iconView;
            TextView nameText;
            TextView dateText;
            int position;
        }
    }

}
