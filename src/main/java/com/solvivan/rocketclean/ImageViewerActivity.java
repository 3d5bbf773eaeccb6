/*
 * Pages through the intruder photo paths passed in the intent, starting at the passed index. For
 * the current page it shows an app label and icon taken from the file name, plus the file's
 * last-modified time. updateInfo reads the pager's current item and runs once at creation, on each
 * page selection and after each deletion. The delete menu item removes the current photo through
 * IntruderPhotoManager and from the adapter's list, and closes the screen once none remain.
 * AppLockIntroActivity rebuilds its list in onStart, so a deletion made here shows there on
 * return.
 */
package com.solvivan.rocketclean;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.intruderselfie.ImageViewPager;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderPhotoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class ImageViewerActivity extends ToolbarBaseActivity {


    private ImagePagerAdapter adapter;

    private ImageViewPager viewPager;
    private ImageView imageView;
    private TextView nameText;
    private TextView dateText;
    private ViewGroup adContainer;
    private TextView hintText;


    /**
     * Refreshes the label, icon and date for the page the pager shows now. With an empty list it
     * leaves the views untouched.
     */
    private void updateInfo() {
        if (!adapter.imageUrls.isEmpty()) {
            final String path = adapter.getImageUrl(viewPager.getCurrentItem());
            String[] parts = path.split("/");
            // The key is the file-name text before the last underscore, e.g. ".../pkg_123.jpg"
            // gives "pkg". A name with no underscore yields the whole file name.
            String fileName = parts[parts.length - 1];
            int underscore = fileName.lastIndexOf('_');

            final String key = underscore >= 0 ? fileName.substring(0, underscore) : fileName;

            // An empty label falls back to the same fixed string the intro screen uses.
            final String name = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(key);
            final String showName = TextUtils.isEmpty(name) ? getString(R.string.a_7) : name;
            nameText.setText(showName);
            // The icon is loaded from the key itself, with the launcher icon shown until it
            // resolves.
            ImageLoader.with(this).load(key).placeholder(R.mipmap.ic_launcher).into(imageView);

            Calendar calendar = Calendar.getInstance();
            // A missing file gives a last-modified time of 0, which formats as the epoch rather
            // than as an empty string.
            calendar.setTimeInMillis(new File(path).lastModified());

            CharSequence formatedTime = DateFormat.format("hh:mm a  dd/MM/yyyy", calendar);
            String date = formatedTime.toString();

            if (TextUtils.isEmpty(date)) {
                dateText.setText("");
            } else {
                dateText.setText(date);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f1);

        final ArrayList<String> imageList = getIntent().getStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST");

        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.w6);
        toolbar.setTitle(getString(R.string.vt));

        imageView = (ImageView) findViewById(R.id.jn);
        nameText = (TextView) findViewById(R.id.zt);
        dateText = (TextView) findViewById(R.id.zu);
        adContainer = (ViewGroup) findViewById(R.id.ay7);
        hintText = (TextView) findViewById(R.id.ay9);

        // CENTER_CROP is passed to the adapter for the page images.
        adapter = new ImagePagerAdapter(this, imageList, ImageView.ScaleType.CENTER_CROP);
        viewPager = (ImageViewPager) findViewById(R.id.zs);
        viewPager.setAdapter(adapter);

        // The start index defaults to 0. It is set before the listener is added, so no
        // onPageSelected call covers the first page; the explicit updateInfo call at the end of
        // onCreate does that instead.
        int showPos = getIntent().getIntExtra("INTENT_EXTRA_IMAGE_INDEX", 0);
        viewPager.setCurrentItem(showPos);
        // Only onPageSelected refreshes the info; the other two callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ImageViewerActivity.this.updateInfo();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });


        updateInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.h, menu);

        // The menu resource is shared with the intro screen; here only the search item is hidden.
        MenuItem searchItem = menu.findItem(R.id.atp);
        searchItem.setVisible(false);

        MenuItem delItem = menu.findItem(R.id.atr);
        delItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showDialog(new BaseDialog.AlertDialogBuilder(ImageViewerActivity.this)
                        .setTitle(getString(R.string.vh)).setMessage(getString(R.string.vi))
                        .setPositiveButton(getString(R.string.qw), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(final DialogInterface dialogInterface, int i) {
                                // An already empty list just closes the screen.
                                if (adapter.getImageCount() == 0) {
                                    ImageViewerActivity.this.finish();
                                } else {
                                    // The current path is read and deleted before the same index
                                    // is removed from the adapter. Swapping these two steps would
                                    // delete the next photo's file.
                                    IntruderPhotoManager.getInstance().deletePhoto(adapter.getImageUrl(viewPager.getCurrentItem()));
                                    adapter.imageUrls.remove(viewPager.getCurrentItem());
                                    // Removing the last photo closes the screen. Otherwise the
                                    // pager is notified, and updateInfo re-reads the current item
                                    // before the dialog is dismissed.
                                    if (adapter.getImageCount() == 0) {
                                        ImageViewerActivity.this.finish();
                                    } else {
                                        adapter.notifyDataSetChanged();
                                        updateInfo();
                                        dialogInterface.dismiss();
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.d9), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        })
                        .create());
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes the screen; unlike on the intro screen, the item is still passed to super
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


}
