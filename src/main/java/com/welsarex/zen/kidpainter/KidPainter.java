/*
 * Runs the painting screen on top of the KidooPaintor base activity, driven by the intent that
 * Starter builds. onCreate reads the background colour and gallery folder, adjusts margins for
 * square photo doodles, and may show a banner ad. The saved flag ties saving and exiting together:
 * savePhotoToGallery sets it after writing a JPG, hideToolbar clears it when drawing resumes, and
 * confirmExit only asks before leaving while it is false. Other base hooks are overridden to hide
 * the new button and the menu, clear the tool selection and put the intent's colour into
 * preferences.
 */
package com.welsarex.zen.kidpainter;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravik.studio.paintor.KidooPaintor;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.utils.BitmapUtils;
import com.welsarex.zen.framework.utils.DeviceUtils;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;

import java.io.File;
import java.io.IOException;

public class KidPainter extends KidooPaintor {
    public static final String TAG = "KidPainter";
    private String galleryFolder;

    private boolean saved;
    private int backgroundColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            // Both extras are read before super.onCreate, so any overridden hook the base calls
            // during its setup already sees them. A missing colour defaults to white.
            backgroundColor = getIntent().getIntExtra("background-color", Color.WHITE);
            galleryFolder = getIntent().getStringExtra("gallery_folder");

            super.onCreate(savedInstanceState);
            paintView.getDrawingCache();
            // Toolbar buttons are looked up by a tag equal to their drawable resource id. The
            // new-canvas button is hidden when it is present.
            View btnNew = rootView.findViewWithTag(R.drawable.btn_new);
            if (btnNew != null) {
                btnNew.setVisibility(View.GONE);
            }
            rootView.findViewWithTag(R.drawable.btn_save);

            MyPaintView paintView = (MyPaintView) this.paintView;

            // a square photo is centered vertically between the toolbars
            if ("Doodle On Photo".equals(this.getIntent().getAction())
                    && "square".equals(getIntent().getStringExtra("photo_shape"))) {
                RelativeLayout.LayoutParams paintViewLayoutParams = (RelativeLayout.LayoutParams) paintView.getLayoutParams();
                int[] widthAndHeight = DeviceUtils.getScreenWidthAndHeight(this);
                int screenWidth = widthAndHeight[0];
                int screenHeight = widthAndHeight[1];
                // Splits the spare height above and below the square. On a 1080x1920 px screen at
                // density 3, 56dp and 72dp come to 168 and 216 px. blankHeight is then
                // (1920-168-216-1080)/2 = 228, giving a top margin of 228 and a bottom margin of
                // 216+228 = 444. A screen shorter than its width plus both bars gives negative
                // margins.
                int blankHeight = (screenHeight - YHUtils.dip2px(this, 56) - YHUtils.dip2px(this, 72) - screenWidth) / 2;
                paintViewLayoutParams.bottomMargin = YHUtils.dip2px(this, 72) + blankHeight;
                paintViewLayoutParams.topMargin = blankHeight;

                paintView.setLayoutParams(paintViewLayoutParams);
            }

            ViewGroup adContainer = (ViewGroup) findViewById(R.id.adContainer);
            // The banner is requested only when isCurrentChannelOpened returns false for
            // AD_XIAOMI. AdProxyManager supplies whichever proxy is current.
            if (!YHUtils.isCurrentChannelOpened(this, AdConfig.AD_XIAOMI)) {
                AdProxyManager.getCurrentAdProxy().showBanner(this, adContainer);
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    double random = Math.random();
                    if (random > 0.7) {
                    }
                }
            }, 1000);
        } catch (Exception e) {
            // Any exception during setup is printed and the remaining setup steps are skipped,
            // while the activity stays open.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void resetDefaults() {
        super.resetDefaults();

        // Set after the base reset, so no tool stays selected whatever the base chose.
        selectedTool = -1;
    }

    @Override
    public void loadPreferences() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // commit writes synchronously, so the intent's colour is already stored under this key
        // when super.loadPreferences runs.
        preferences.edit().putInt("background-color", backgroundColor).commit();

        super.loadPreferences();
    }

    @Override
    protected void applyDefaultTool() {
        // Selects defaultTool through the same handler a toolbar tap uses.
        onToolbarIcon(defaultTool);
    }

    @Override
    protected void confirmExit() {
        // saved becomes true after a successful save and false again when a new stroke begins.
        if (!saved) {
            new MaterialDialog.Builder(this).title("提示").content("保存您的作品吗？").positiveText("保存").negativeText("不保存").
                    onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            savePhotoToGallery();
                            // Stays open when the save failed, so the drawing is not lost.
                            if (saved) {
                                finish();
                            }
                        }
                    }).
                    onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    }).
                    show();
        } else {
            finish();
        }
    }

    private void savePhotoToGallery() {
        try {
            MyPaintView paintView = (MyPaintView) this.paintView;
            Bitmap bmp = paintView.getPaintDocument().getBitmap();
            // Names the file by the current time, for example mg_12345.jpg when currentTimeMillis
            // returns 12345. If galleryFolder is null, the File constructor uses the bare name as
            // a relative path.
            File dst = new File(galleryFolder, String.format("mg_%d.jpg", System.currentTimeMillis()));

            BitmapUtils.saveBitmapToJPG(bmp, dst);
            ToastUtils.showShort(this, "保存成功，请到'我的作品'查看");
            // Reached only when the write did not throw. On IOException, saved keeps its old value
            // and the user sees a failure toast.
            saved = true;

        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort(this, "保存失败");
        }
    }

    @Override
    protected void hideToolbar() {
        // the finger touches the canvas: a new stroke begins
        saved = false;
        super.hideToolbar();
    }

    @Override
    protected void askSavePainting() {
        // The negative callback is null, so that choice just closes the dialog. Unlike
        // confirmExit, saving from here never finishes the activity.
        new MaterialDialog.Builder(this).title("提示").content("是否保存当前所画？").positiveText("是").negativeText("否").
                onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        savePhotoToGallery();

                    }
                }).
                onNegative(null).
                show();
    }

    // the base behaviour is switched off here
    @Override
    protected void onExtraAction() {
    }

}
