/*
 * Turns a gallery picture into a grey cartoon with a native filter and lets the user tap regions
 * of it to bring back the original pixels, scoring the progress and saving the result as a PNG.
 * Once the photo view has been laid out and made square, loadFilterBitmap picks the picture, and
 * FilterTask builds mScaledInputBitmap (the original) and mScaledOutputBitmap (the shown, edited
 * copy) off the UI thread. Each tap runs FloodFillTask, which masks a region of the output near
 * the finger and pastes the matching original pixels over it. Each CalcCompleteTask compares the
 * two bitmaps with BRISK descriptors to get a percentage. The descriptor extractor is built on its
 * own thread, so the tap handler checks for it and both scoring paths wait for it under the
 * activity's monitor.
 */
package com.welsarex.zen.tylibrary;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ajscape.pixatoon.lib.Filter;
import com.ajscape.pixatoon.lib.FilterManager;
import com.ajscape.pixatoon.lib.FilterType;
import com.ajscape.pixatoon.lib.Native;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.plattysoft.leonids.ParticleSystem;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.share.YHShare;
import com.welsarex.zen.framework.ui.BaseActivity;
import com.welsarex.zen.framework.utils.BitmapUtils;
import com.welsarex.zen.framework.utils.SharedPreferencesUtils;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.ViewUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.tylibrary.common.ImageComparator;
import com.welsarex.zen.tylibrary.common.SoundUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.features2d.DescriptorExtractor;
import org.opencv.imgproc.Imgproc;

public class FloodFillActivity extends BaseActivity {

    public static final String TAG = "FloodFillActivity";
    /**
     * Preferences key for the index of the picture to open when the intent carries no
     * PIC_POSITION.
     */
    public static final String REPAIRING_POSITION = "repairing_position";
    /**
     * Suffix added to the picture path to form the preferences key for that picture's cached
     * baseline distance between the original and the cartoon.
     */
    public static final String TOTAL_DISTANCE = "_total_distance";
    /**
     * Counts score runs; CalcCompleteTask shows an interstitial when this count modulo 6 is 5,
     * that is on the 5th, 11th, 17th run and so on.
     */
    int scoreCalcCount = 0;
    private SharedPreferencesUtils mSpUtils;
    private DescriptorExtractor mDescriptorExtractor;
    private GalleryInfo mGalleryInfo;
    private int mCurrentPicPosition;
    /**
     * Original picture scaled to the view size; it is the reference for scoring and the source of
     * the pixels that a fill restores.
     */
    private Bitmap mScaledInputBitmap;
    /**
     * Mutable bitmap that is shown, edited by fills, saved and shared; it starts as either the
     * fresh cartoon or the saved repair.
     */
    private Bitmap mScaledOutputBitmap;
    /**
     * Both dimensions are set from the photo view's width, so the scaled bitmaps are square.
     */
    private int mBitmapWidth;
    private int mBitmapHeight;
    /**
     * Set by a tap and cleared by a successful save or by loading a picture; onPause and the
     * next-picture button save only while it is set.
     */
    private boolean isDirty;
    private Toolbar toolbar;
    private PhotoView mPhotoView;
    private TextView mScoreText;
    private TabLayout mColorTab;
    private FilterManager mFilterManager;
    /**
     * Highest score string shown for the current picture, kept as text so it can be parsed again
     * with BigDecimal.
     */
    private String lastPercent = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floodfill);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSpUtils = new SharedPreferencesUtils(this);

        mFilterManager = FilterManager.getInstance();
        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
        mPhotoView.setMaximumScale(10f);
        mColorTab = (TabLayout) findViewById(R.id.colorTab);
        mScoreText = (TextView) findViewById(R.id.fill_score);
        SoundUtils.load(this);
        initializeUI();
        bindListener();
        addBanner();
        // The descriptor extractor is created off the UI thread; waiters block on the activity monitor.
        new Thread() {
            @Override
            public void run() {
                synchronized (FloodFillActivity.this) {
                    mDescriptorExtractor = DescriptorExtractor.create(DescriptorExtractor.BRISK);
                    // Wakes any task blocked in wait() on this monitor now that the extractor
                    // exists.
                    FloodFillActivity.this.notifyAll();
                }
            }
        }.start();
    }

    private void addBanner() {
        if (!YHUtils.isCurrentChannelOpened(this, AdConfig.AD_XIAOMI)) {
            AdProxyManager.getCurrentAdProxy().showBanner(this, (ViewGroup) findViewById(R.id.adContainer));
        }
    }

    static {
        // Loaded in the class initializer, so the OpenCV bindings and the Native filter calls find
        // their libraries before any instance code runs.
        System.loadLibrary("opencv_java3");
        System.loadLibrary("image_filters");
    }

    /**
     * Ten pen colours, one tab per entry in the same order, so a selected tab position indexes
     * straight into this array.
     */
    public static final int[] COLORS = new int[]{
            Color.parseColor("#e74c3c"),//0   //   rgb(231	76	60)
            Color.parseColor("#e67e22"),//1    //  rgb(230	126	34)
            Color.parseColor("#f1c40f"),//2    //  rgb(241	196	15)
            Color.parseColor("#2ecc71"),//3    //  rgb(46	204	113)
            Color.parseColor("#1abc9c"),//4   //   rgb(26	188	156)
            Color.parseColor("#3498db"),//5   //   rgb(52	152	219)
            Color.parseColor("#9b59b6"),//6   //   rgb(155	89	182)
            Color.parseColor("#ecf0f1"),//7   //   rgb(236	240	241)
            Color.parseColor("#95a5a6"),//8   //   rgb(149	165	166)
            Color.parseColor("#34495e")//9    //  rgb(52	73	94)
    };

    @Override
    public void onPause() {
        super.onPause();
        // Saves only when there are taps since the last save, so leaving an untouched picture does
        // not mark it as repaired.
        if (isDirty) {
            saveRepairBitmap();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of both scaled bitmaps when the activity goes away.
        releaseBitmap();
    }

    private void releaseBitmap() {
        if (mScaledInputBitmap != null) {
            mScaledInputBitmap.recycle();
            // Nulled after recycling so later calls skip a bitmap that is already recycled.
            mScaledInputBitmap = null;
        }
        if (mScaledOutputBitmap != null) {
            mScaledOutputBitmap.recycle();
            mScaledOutputBitmap = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_floodfill, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            ret = true;
        } else if (item.getItemId() == R.id.item_save) {
            // On an IOException saveRepairBitmap returns false and no toast is shown.
            if (saveRepairBitmap()) {
                ToastUtils.showShort(FloodFillActivity.this, getString(R.string.saved_success));
            }
            ret = true;
        } else if (item.getItemId() == R.id.item_renew) {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.prompt))
                    .content(getString(R.string.renew_all))
                    .positiveText(getString(R.string.yes))
                    .negativeText(getString(R.string.no))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            renew();
                        }
                    })
                    .show();
            ret = true;
        } else if (item.getItemId() == R.id.item_share) {
            String title = "我正在修复《"+ getString(R.string.app_name) + "》";
            // Shares the current edited bitmap, not the original picture.
            YHShare.create(this, mScaledOutputBitmap, title).shareTo();
            ret = true;
        } else if (item.getItemId() == R.id.item_timg) {
            String title = "我正在修复《"+ getString(R.string.app_name) + "》";
            YHShare.create(this, mScaledOutputBitmap, title).shareToTimg();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void initializeUI() {
        for (int i = 0; i < COLORS.length; i++) {
            TabLayout.Tab tab = mColorTab.newTab();
            tab.setCustomView(R.layout.custom_tab_view);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_color_pen);
            // From Lollipop on, the pen icon is tinted through DrawableCompat; older releases get
            // a mutated copy with an SRC_IN colour filter, so the tint stays on this tab's
            // drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(drawable, COLORS[i]);
            } else {
                drawable.mutate().setColorFilter(COLORS[i], PorterDuff.Mode.SRC_IN);
            }
            ImageView img = (ImageView) tab.getCustomView().findViewById(R.id.icon);
            img.setImageDrawable(drawable);
            mColorTab.addTab(tab);
        }
        // Selects the first colour so that getCurrentColor has a valid tab position from the
        // start.
        mColorTab.getTabAt(0).select();
        YHUtils.onGlobalLayout(mPhotoView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Makes the view as tall as it is wide and uses that width for both bitmap sides;
                // loading waits for layout because the view's size is unknown before it.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPhotoView.getLayoutParams();
                params.width = mPhotoView.getWidth();
                params.height = mPhotoView.getWidth();
                mPhotoView.setLayoutParams(params);
                mBitmapWidth = mPhotoView.getWidth();
                mBitmapHeight = mPhotoView.getWidth();
                loadFilterBitmap();
            }
        });
    }

    private void bindListener() {
        mPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                playSound(SoundUtils.IMG_TOUCH);
                FloodFillActivity.this.onPhotoTap(view, x, y);
            }
        });
        mScoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CalcCompleteTask().execute();
            }
        });
        findViewById(R.id.refresh_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CalcCompleteTask().execute();
            }
        });
    }

    private void loadFilterBitmap() {
        isDirty = false;
        // The intent extra wins, and -1 means none was given, so the saved REPAIRING_POSITION is
        // used instead; the next-picture button relies on this by setting the extra to -1 after
        // advancing the saved index.
        mCurrentPicPosition = getIntent().getIntExtra("PIC_POSITION", -1);
        if (mCurrentPicPosition == -1) {
            mCurrentPicPosition = mSpUtils.getInt(REPAIRING_POSITION);
        }
        // The position must lie inside the shared gallery list.
        mGalleryInfo = MyApplicationContext.sGalleryInfoList.get(mCurrentPicPosition);
        new FilterTask().execute();
    }

    private void loadSketchTexture(Resources res, int sketchTexRes) {
        Bitmap bmp = BitmapFactory.decodeResource(res, sketchTexRes);
        Mat tempMat = new Mat(bmp.getHeight(), bmp.getWidth(), CvType.CV_8UC4);
        Utils.bitmapToMat(bmp, tempMat);
        Mat mat = new Mat(tempMat.size(), CvType.CV_8UC1);
        Imgproc.cvtColor(tempMat, mat, Imgproc.COLOR_RGBA2GRAY);
        Native.setSketchTexture(mat.getNativeObjAddr());
    }

    private void onPhotoTap(ImageView view, float x, float y) {
        synchronized (FloodFillActivity.this) {
            // Taps are ignored until the background thread has created the extractor.
            if (mDescriptorExtractor == null) {
                return;
            }
        }
        // PhotoView reports x and y as fractions of the image, so they map to bitmap pixels by
        // multiplying: in a 900-pixel bitmap, x 0.5 gives column 450.
        Point point = new Point((int) (mBitmapWidth * x), (int) (mBitmapHeight * y));
        RectF displayRect = mPhotoView.getDisplayRect();
        // The display rect is the picture's on-screen bounds at the current zoom; it is used only
        // to place the star particles under the finger.
        float displayX = displayRect.width() * x + displayRect.left;
        float displayY = displayRect.height() * y + displayRect.top;
        Point rootPoint = ViewUtils.getRootViewRelativePosition(mPhotoView);
        new ParticleSystem(this, 80, R.drawable.ic_star_24dp, 400).setSpeedModuleAndAngleRange(0.1f,
                0.2f, 50, 480).setScaleRange(0, 1.5f).setFadeOut(400).emit(rootPoint.x + (int) displayX,
                rootPoint.y + (int) displayY, 300, 50);
        // The fill runs in the background, while isDirty is set at once, so a pause before the
        // fill ends still leads to a save.
        new FloodFillTask(point, getCurrentColor()).execute();
        isDirty = true;
    }

    private Bitmap floodFill(Rect touchRect, Point point, int color) {
        // Crops the touch window out of the edited output, so the fill only follows edges inside
        // that window.
        Bitmap touchBitmapFragment = Bitmap.createBitmap(mScaledOutputBitmap, touchRect.left,
                touchRect.top, touchRect.width(), touchRect.height());
        Mat img = new Mat(touchBitmapFragment.getHeight(), touchBitmapFragment.getWidth(), CvType.CV_8UC4);
        Utils.bitmapToMat(touchBitmapFragment, img);
        Imgproc.cvtColor(img, img, Imgproc.COLOR_BGR2RGB);
        // The touch point is shifted into the crop's own coordinates.
        Mat mat = floodFill(touchRect, img, point.x - touchRect.left, point.y - touchRect.top,
                Color.red(color), Color.green(color), Color.blue(color));
        // The masked result goes back into an ARGB bitmap the size of the window, and the
        // temporary crop and Mats are freed.
        Bitmap floodFillBitmapFragment = Bitmap.createBitmap(mat.cols(), mat.rows(),
                Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, floodFillBitmapFragment);
        touchBitmapFragment.recycle();
        img.release();
        mat.release();
        return floodFillBitmapFragment;
    }

    private Mat floodFill(Rect touchRect, Mat img, int x, int y, int red, int green, int blue) {
        // OpenCV's floodFill needs a mask two pixels wider and taller than the image, with each
        // image pixel offset by one inside it.
        Mat masked = Mat.zeros(img.rows() + 2, img.cols() + 2, CvType.CV_8UC1);
        org.opencv.core.Rect rect = new org.opencv.core.Rect();
        List<org.opencv.core.Point> seedPointList = new ArrayList<>();
        org.opencv.core.Point centerPoint = new org.opencv.core.Point(x, y);
        // Seed from every in-bounds pixel of a 9x9 square around the touch point
        final int touchSize = 9;
        for (int i = 0; i < touchSize; i++) {
            for (int j = 0; j < touchSize; j++) {
                // i and j run from 0 to 8, giving offsets from -4 to 4; a touch at (0, 0) keeps
                // only the 25 seeds with non-negative coordinates.
                int aroundPointX = i - 4 + (int) centerPoint.x;
                int aroundPointY = j - 4 + (int) centerPoint.y;
                if (aroundPointX >= 0 && aroundPointX < img.cols()
                        && aroundPointY >= 0 && aroundPointY < img.rows()) {
                    seedPointList.add(new org.opencv.core.Point(aroundPointX, aroundPointY));
                }
            }
        }
        for (org.opencv.core.Point seedPoint : seedPointList) {
            // Each seed floods 8-connected pixels that lie within 1 of a neighbour in every
            // channel; the flags write 255 into the mask only, so img itself stays unchanged and
            // the fills of all seeds add up in the mask.
            Imgproc.floodFill(img, masked, seedPoint, new Scalar(255),
                    rect, new Scalar(1, 1, 1), new Scalar(1, 1, 1),
                    Imgproc.FLOODFILL_MASK_ONLY | 8 | (255 << 8));
        }
        // Drops the one-pixel border so that the mask lines up with the window again.
        org.opencv.core.Rect roi = new org.opencv.core.Rect(1, 1, img.cols(), img.rows());
        masked.submat(roi).copyTo(masked);
        Mat src = new Mat(img.size(), CvType.CV_8UC4);
        // The same window of the original picture supplies the colours that are restored.
        Bitmap srcBitmap = Bitmap.createBitmap(mScaledInputBitmap, touchRect.left,
                touchRect.top, touchRect.width(), touchRect.height());
        Utils.bitmapToMat(srcBitmap, src);
        Mat temp = new Mat();
        // copyTo with a mask allocates temp and zero-fills it, so masked pixels carry the original
        // colours and all others are fully transparent.
        src.copyTo(temp, masked);
        src.release();
        masked.release();
        srcBitmap.recycle();
        return temp;
    }

    private int getCurrentColor() {
        return COLORS[mColorTab.getSelectedTabPosition()];
    }

    private void playSound(int soundId) {
        SoundUtils.play(soundId);
    }

    private void handleFillComplete() {
        new MaterialDialog.Builder(this)
                .content(getString(R.string.complete_text))
                .positiveText(getString(R.string.next_pic))
                .negativeText(getString(R.string.share))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String title = "我已完全修复了《"+ getString(R.string.title_name) + "》";
                        YHShare.create(FloodFillActivity.this, mScaledOutputBitmap, title).shareToTimg();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (isDirty) {
                            saveRepairBitmap();
                        }
                        // Clears the extra so that loadFilterBitmap falls back to the saved index,
                        // which is advanced with wrap-around: with 10 pictures, position 9 leads
                        // to 0.
                        getIntent().putExtra("PIC_POSITION", -1);
                        mSpUtils.addInt(REPAIRING_POSITION, (mCurrentPicPosition + 1) % MyApplicationContext.sGalleryInfoList.size());
                        // Reset so that a low first score on the new picture is not hidden behind
                        // the old picture's higher one.
                        lastPercent = "0";
                        loadFilterBitmap();
                    }
                })
                .show();
    }

    /**
     * The shown score never goes down. A result below lastPercent, which starts at "0" and goes
     * back to "0" when the next button loads a picture, is ignored, along with its sound and
     * particles.
     */
    private void setFillPercentText(String percent) {
        // The percent is either "100" or a string with two integer and two fraction digits, such
        // as "75.00".
        BigDecimal p = new BigDecimal(percent);
        BigDecimal pp = new BigDecimal(lastPercent);
        boolean isLess = p.floatValue() < pp.floatValue();
        if (!isLess) {
            lastPercent = percent;
            mScoreText.setText("修复：" + percent + "%");
            // The sound and the particles appear only when this channel check passes; the text
            // updates either way.
            if (YHUtils.isCurrentChannelOpened(this)) {
                playSound(SoundUtils.SCORE);
                Point rootPoint = ViewUtils.getRootViewRelativePosition(mScoreText);
                new ParticleSystem(this, 80, R.drawable.star_white, 400).setSpeedModuleAndAngleRange(0.1f,
                        0.2f, 50, 480).setScaleRange(0, 1.5f).setFadeOut(400).emit(rootPoint.x + mScoreText.getWidth() / 2,
                        rootPoint.y + mScoreText.getHeight() / 2, 500, 100);
            }
        }
    }

    private void renew() {
        // Clearing the flag makes FilterTask rebuild the cartoon instead of loading the saved
        // file; the cached baseline distance stays.
        mSpUtils.addBoolean(MyApplicationContext.getRepairKey(mGalleryInfo), false);
        File file = new File(MyApplicationContext.getRepairRoot(), MyApplicationContext.getPicName(mGalleryInfo));
        if (file.exists()) {
            file.delete();
        }
        loadFilterBitmap();
    }

    private boolean saveRepairBitmap() {
        try {
            // The repaired flag is set and isDirty cleared only when the PNG write succeeds.
            File photo = new File(MyApplicationContext.getRepairRoot(),
                    MyApplicationContext.getPicName(mGalleryInfo));
            BitmapUtils.saveBitmapToPNG(mScaledOutputBitmap, photo);
            mSpUtils.addBoolean(MyApplicationContext.getRepairKey(mGalleryInfo), true);
            isDirty = false;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads the picture for mGalleryInfo off the UI thread, shows the resulting output bitmap and
     * then starts a scoring run.
     */
    class FilterTask extends AsyncTask<Void, Integer, Bitmap> {
        MaterialDialog progress;

        @Override
        protected void onPreExecute() {
            // The view lets go of the picture that doInBackground recycles.
            mPhotoView.setImageBitmap(null);
            progress = new MaterialDialog.Builder(FloodFillActivity.this)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .cancelable(true)
                    .show();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // The previous picture's bitmaps are recycled before the new ones are made.
            releaseBitmap();
            mScaledInputBitmap = BitmapUtils
                    .zoomImg(BitmapUtils.loadBitmap(FloodFillActivity.this,
                            mGalleryInfo.getPicPath()), mBitmapWidth, mBitmapHeight);
            boolean repair = mSpUtils.getBoolean(MyApplicationContext
                    .getRepairKey(mGalleryInfo));
            if (!repair) {
                // The output starts as a mutable copy of the original, which matToBitmap then
                // overwrites with the filtered pixels.
                mScaledOutputBitmap = mScaledInputBitmap
                        .copy(mScaledInputBitmap.getConfig(), true);
                Mat scaledInputMat = new Mat(mScaledInputBitmap.getHeight(),
                        mScaledInputBitmap.getWidth(), CvType.CV_8UC4);
                Mat scaledOutputMat = new Mat(mScaledInputBitmap.getHeight(),
                        mScaledInputBitmap.getWidth(), CvType.CV_8UC4);
                Utils.bitmapToMat(mScaledInputBitmap, scaledInputMat);
                scaledInputMat.copyTo(scaledOutputMat);

                mFilterManager.setCurrentFilter(FilterType.GRAY_CARTOON);
                Filter currentFilter = mFilterManager.getCurrentFilter();
                // The filter scale factor is raised to at least 1 before processing.
                if (mFilterManager.getFilterScaleFactor() < 1) {
                    mFilterManager.setFilterScaleFactor(1);
                }
                currentFilter.process(scaledInputMat, scaledOutputMat);
                Utils.matToBitmap(scaledOutputMat, mScaledOutputBitmap);

                scaledInputMat.release();
                scaledOutputMat.release();
                // The baseline distance between the original and the fresh cartoon is cached per
                // picture path and computed only while the stored value is 0 or less; it is the
                // denominator of every later score.
                int totalDistance = mSpUtils.getInt(makeKey(TOTAL_DISTANCE));
                if (totalDistance <= 0) {
                    synchronized (FloodFillActivity.this) {
                        // Waits in a loop, so any wakeup that comes before the extractor is set
                        // goes back to waiting.
                        while (mDescriptorExtractor == null) {
                            try {
                                FloodFillActivity.this.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    totalDistance = ImageComparator.compare(mDescriptorExtractor, mScaledInputBitmap,
                            mScaledOutputBitmap);
                    mSpUtils.addInt(makeKey(TOTAL_DISTANCE), totalDistance);
                    Log.d(TAG, "floodFill: totalDistance=" + totalDistance);
                }
            } else {
                // A repaired picture loads the saved PNG, rescales it, and takes a mutable copy
                // because FloodFillTask draws into it with a Canvas.
                mScaledOutputBitmap = BitmapUtils.zoomImg(getRepairBitmap(), mBitmapWidth, mBitmapHeight);
                mScaledOutputBitmap = mScaledOutputBitmap.copy(mScaledOutputBitmap.getConfig(), true);
            }
            return mScaledOutputBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mPhotoView.setImageBitmap(bitmap);
            // Scores the freshly loaded picture, so the counter shows saved progress at once.
            new CalcCompleteTask().execute();
            if (progress != null) {
                progress.dismiss();
            }
        }
    }

    private String makeKey(String tail) {
        // A picture path p gives keys of the form p + tail, for example p + "_total_distance".
        return mGalleryInfo.getPicPath() + tail;
    }

    /**
     * Computes the repair percentage in the background from the current distance and the cached
     * baseline, and opens the completion dialog at 100.
     */
    class CalcCompleteTask extends AsyncTask<Void, Void, String> {
        MaterialDialog progress;

        @Override
        protected void onPreExecute() {
            progress = new MaterialDialog.Builder(FloodFillActivity.this)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .cancelable(true)
                    .show();
            // Counted before each run, which drives the interstitial schedule kept in
            // scoreCalcCount.
            scoreCalcCount++;
            if (scoreCalcCount % 6 == 5) {
                AdProxyManager.getCurrentAdProxy().showInterstitial(FloodFillActivity.this);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            synchronized (FloodFillActivity.this) {
                while (mDescriptorExtractor == null) {
                    try {
                        FloodFillActivity.this.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            int currentDistance = ImageComparator.compare(mDescriptorExtractor, mScaledInputBitmap,
                    mScaledOutputBitmap);
            Log.d(TAG, "floodFill: currentDistance=" + currentDistance);
            int totalDistance = mSpUtils.getInt(makeKey(TOTAL_DISTANCE));
            String ret;
            // A zero distance means the output matches the original; it is reported as exactly
            // "100", the string onPostExecute checks for.
            if (currentDistance == 0) {
                ret = "100";
            } else {
                // A decimal point in every locale, as setFillPercentText parses it with BigDecimal.
                NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                numberFormat.setMaximumFractionDigits(2);
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setMaximumIntegerDigits(2);
                numberFormat.setMinimumIntegerDigits(2);
                // The share of the baseline distance already removed: a baseline of 400 and a
                // current distance of 100 give (400 - 100) / 400 * 100, formatted as "75.00".
                ret = numberFormat.format((float) (totalDistance - currentDistance) / totalDistance * 100);
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String percent) {
            if (progress != null) {
                progress.dismiss();
            }
            setFillPercentText(percent);
            // Only the exact string "100" counts as complete.
            if (percent.equals("100")) {
                handleFillComplete();
            }
        }
    }

    private Bitmap getRepairBitmap() {
        String repairPath = MyApplicationContext.getRepairPath(mGalleryInfo);
        return BitmapUtils.loadBitmap(this, repairPath);
    }

    class FloodFillTask extends AsyncTask<Void, Integer, Bitmap> {
        Rect touchRect;

        int targetColor;

        Point point;

        public FloodFillTask(Point p, int tc) {
            point = p;
            targetColor = tc;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // The window must be computed first, since floodFill and onPostExecute both read
            // touchRect.
            touchBitmapFragment(point);
            return floodFill(touchRect, point, targetColor);
        }

        @Override
        protected void onPostExecute(Bitmap fragmentBitmap) {
            Canvas canvas = new Canvas(mScaledOutputBitmap);
            // Draws the fragment at the window's offset; its transparent pixels outside the mask
            // leave the output unchanged there.
            canvas.drawBitmap(fragmentBitmap, touchRect.left, touchRect.top, null);
            canvas.save();
            canvas.restore();
            Matrix matrix = new Matrix();
            // The zoom and pan matrix is saved before the bitmap is set again and restored after
            // it, so the view stays where the user had zoomed.
            mPhotoView.getDisplayMatrix(matrix);
            mPhotoView.setImageBitmap(mScaledOutputBitmap);
            mPhotoView.setDisplayMatrix(matrix);
        }

        // Limits the fill to a window one third of the bitmap size, centred on the touch point
        private void touchBitmapFragment(Point point) {
            int bitmapWidth = mBitmapWidth;
            int bitmapHeight = mBitmapHeight;
            // Each radius is one sixth of a side: a width of 900 gives 150, so a tap at x 100
            // yields left 0 and right 250, and a tap at x 850 yields left 700 and right 900.
            int xRadius = bitmapWidth / 3 / 2;
            int yRadius = bitmapHeight / 3 / 2;
            int left;
            if (point.x - xRadius < 0) {
                left = 0;
            } else {
                left = point.x - xRadius;
            }
            int top;
            if (point.y - yRadius < 0) {
                top = 0;
            } else {
                top = point.y - yRadius;
            }
            int right;
            if (point.x + xRadius > bitmapWidth) {
                right = bitmapWidth;
            } else {
                right = point.x + xRadius;
            }
            int bottom;
            if (point.y + yRadius > bitmapHeight) {
                bottom = bitmapHeight;
            } else {
                bottom = point.y + yRadius;
            }
            touchRect = new Rect(left, top, right, bottom);
        }
    }
}
