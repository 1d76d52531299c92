/*
 * Shows one image in a zoomable PhotoView and offers sharing from the toolbar menu. onCreate reads
 * the image path from the "photo" extra, decodes it, and sets the share text and link. Both share
 * menu items pass these to YHShare together with that same path.
 */
package com.welsarex.zen.tylibrary;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.share.YHShare;
import com.welsarex.zen.framework.ui.BaseActivity;
import com.welsarex.zen.framework.utils.BitmapUtils;

public class PhotoViewer extends BaseActivity {
    public static final String TAG = "PhotoViewer";

    private String mPhoto;
    private PhotoView mPhotoView;
    private Toolbar toolbar;

    /**
     * These are static, so all instances share the values; each onCreate rewrites them before any
     * menu item can use them.
     */
    private static String SHARE_LINK;
    private static String SHARE_TEXT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPhoto = getIntent().getStringExtra("photo");
        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
        mPhotoView.setImageBitmap(BitmapUtils.loadBitmap(this, mPhoto));

        // Default link, replaced below when the ad configuration holds a non-empty shareLink.
        SHARE_LINK = "http://openbox.mobilem.360.cn/index/d/sid/YOUR_APP_ID";
        SHARE_TEXT = "我正在玩《" + getString(R.string.app_name) + "》,非常好玩,你也加入吧!";

        AdConfig config = AdConfigManager.getInstance(this).getAdConfig();
        // A null config, or a shareLink that is null or empty, keeps the default.
        if(config != null && !TextUtils.isEmpty(config.shareLink)) {
            SHARE_LINK = config.shareLink;
        }

        // The tap listener only logs the tap coordinates and the displayed rectangle.
        mPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                Log.d(TAG, "onPhotoTap: x = " + x + " y = " + y);
                Log.d(TAG, "onPhotoTap: " + mPhotoView.getDisplayRect());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // Home acts as back. The two share items differ only in the YHShare method they call. Any
        // other item goes to the superclass, and its result is returned.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if(item.getItemId() == R.id.item_share) {
            YHShare.create(this, mPhoto, SHARE_TEXT, SHARE_LINK).shareTo();
        } else if(item.getItemId() == R.id.item_timg) {
            YHShare.create(this, mPhoto, SHARE_TEXT, SHARE_LINK).shareToTimg();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
