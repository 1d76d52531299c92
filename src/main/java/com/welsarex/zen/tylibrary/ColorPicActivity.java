/*
 * Turns a gallery photo into a picture to colour and lets the user fill regions of it by tapping.
 * At start-up it loads a sketch texture into native code, decodes the photo into bitmaps and
 * OpenCV Mats, and runs a gray-cartoon filter on a worker thread. The result is posted to the main
 * thread and shown in NoColorView, scaled to the view. Depending on keepOrigImage, the view shows
 * either the plain photo, where taps fill with the picked colour, or the cartoon, where taps copy
 * the photo's pixels back. Each tap runs FillColorTask in the background, which cuts a window
 * around the point, flood-fills it with OpenCV, and pastes the window back into the view's bitmap,
 * which is later saved as a JPEG.
 */
package com.welsarex.zen.tylibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ajscape.pixatoon.lib.Filter;
import com.ajscape.pixatoon.lib.FilterManager;
import com.ajscape.pixatoon.lib.FilterType;
import com.ajscape.pixatoon.lib.Native;
import com.plattysoft.leonids.ParticleSystem;
import com.squareup.picasso.Picasso;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.ui.BaseActivity;
import com.welsarex.zen.framework.utils.BitmapUtils;
import com.welsarex.zen.framework.utils.IOUtils;
import com.welsarex.zen.framework.utils.SharedPreferencesUtils;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.kidpainter.Starter;
import com.welsarex.zen.tylibrary.common.Constants;
import com.welsarex.zen.tylibrary.common.SoundUtils;

import java.io.File;
import java.io.IOException;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;
import uz.shift.colorpicker.Palette;

public class ColorPicActivity extends BaseActivity {

    public static final String TAG = "ColorPicActivity";

    private LineColorPicker picker01;
    private LineColorPicker picker02;
    private ImageView iv_original;
    private CardView card_view;
    private RelativeLayout rl_no_color;
    /**
     * ARGB colour from whichever picker was touched last; it is read when a tap starts a fill.
     */
    private int mCurrentColor;
    private SharedPreferencesUtils mSpUtils;
    private MediaPlayer mBgmPlayer;
    private Toolbar toolbar;

    private NoColorView mNoColorView;
    private FilterManager mFilterManager;
    private GalleryInfo mGalleryInfo;
    /**
     * Input photo and its filtered copy, as Mats and bitmaps of equal size; FilterThread works on
     * them and onDestroy frees them under the activity's lock.
     */
    private Mat mScaledInputMat;
    private Mat mScaledOutputMat;
    private Bitmap mScaledInputBitmap;
    private Bitmap mScaledOutputBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_pic);

        mSpUtils = new SharedPreferencesUtils(this);
        mFilterManager = FilterManager.getInstance();

        // The parcelable extra is needed here, because initializeUI, the filter set-up and saving
        // all read the picture path or position from it.
        mGalleryInfo = getIntent().getParcelableExtra("GALLERY_INFO");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        card_view = (CardView) findViewById(R.id.card_view);
        iv_original = (ImageView) findViewById(R.id.iv_original);
        rl_no_color = (RelativeLayout) findViewById(R.id.rl_no_color);
        picker01 = (LineColorPicker) findViewById(R.id.picker01);
        picker02 = (LineColorPicker) findViewById(R.id.picker02);

        // The views must be found first, because initializeUI adds NoColorView and starts the
        // filter thread that will later post its bitmap to that view.
        this.initializeUI(savedInstanceState);
        this.bindListener();

        SoundUtils.load(this);
        // The player is only created and set to loop here; onResume starts it if the sound
        // preference is on.
        mBgmPlayer = MediaPlayer.create(this, R.raw.bgm);
        mBgmPlayer.setLooping(true);

        this.addBanner();
    }

    private void addBanner() {
        // On that ad channel no banner is shown, and the method returns before asking the ad
        // proxy.
        if (YHUtils.isCurrentChannelOpened(this, AdConfig.AD_XIAOMI)) return;
        AdProxyManager.getCurrentAdProxy().showBanner(this, (ViewGroup) findViewById(R.id.adContainer));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // setLooping(true) in onCreate makes this check pass, so the music is paused whenever the
        // activity leaves the foreground.
        if (mBgmPlayer.isLooping()) {
            mBgmPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Music starts only when the stored "sound" value equals OPEN; CLOSE or an unset value
        // keeps it silent.
        switch (mSpUtils.getInt("sound")) {
            case Constants.OPEN:
                mBgmPlayer.start();
                break;
            default:
                break;
        }
    }

    /**
     * Frees the music player, bitmaps and native Mat memory before the activity is torn down,
     * once a running filter thread is done with them.
     */
    @Override
    public synchronized void onDestroy() {
        mBgmPlayer.release();
        if (mScaledInputBitmap != null) {
            mScaledInputBitmap.recycle();
            mScaledInputBitmap = null;
        }
        if (mScaledOutputBitmap != null) {
            mScaledOutputBitmap.recycle();
            mScaledOutputBitmap = null;
        }
        if (mScaledInputMat != null) {
            mScaledInputMat.release();
        }
        if (mScaledOutputMat != null) {
            mScaledOutputMat.release();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.item_toggle_sound) {
            // Flips the stored preference and the icon together; any value other than OPEN,
            // including an unset one, counts as off and switches sound on.
            switch (mSpUtils.getInt("sound")) {
                case Constants.OPEN:
                    item.setIcon(R.drawable.ic_sound_off);
                    mSpUtils.addInt("sound", Constants.CLOSE);
                    mBgmPlayer.pause();
                    break;
                default:
                    item.setIcon(R.drawable.ic_sound_on);
                    mSpUtils.addInt("sound", Constants.OPEN);
                    mBgmPlayer.start();
                    break;
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_color_pic, menu);

        MenuItem item = menu.findItem(R.id.item_toggle_sound);
        // The icon reflects the stored preference, so it matches what onResume chose to play.
        switch (mSpUtils.getInt("sound")) {
            case Constants.OPEN:
                item.setIcon(R.drawable.ic_sound_on);
                break;
            default:
                item.setIcon(R.drawable.ic_sound_off);
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("保存您的作品吗？")
                .positiveText("保存")
                .negativeText("不保存")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Saves the view's bitmap, which is at view size and includes every fill
                        // so far. Stays open when the save failed, so the work is not lost.
                        if (addPhotoToGallery(mNoColorView.getBitmap())) {
                            ColorPicActivity.this.finish();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ColorPicActivity.this.finish();
                    }
                })
                .show();
    }

    private void initializeUI(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // fit() scales the photo to the ImageView's measured size, so this is a reference copy
        // separate from the bitmaps that get coloured.
        Picasso.with(this)
                .load(mGalleryInfo.getPicPath())
                .fit()
                .into(iv_original);

        picker01.setColors(Palette.DEFAULT02);
        picker02.setColors(Palette.DEFAULT);
        // Preselecting the first colour of the first picker means a tap before any choice still
        // has a real colour to fill with.
        picker01.setSelectedColor(Palette.DEFAULT02[0]);
        mCurrentColor = picker01.getColor();

        mNoColorView = new NoColorView(this);
        // The view is attached before drawNoColorView starts the filter; if the result arrives
        // before layout, setBitmap waits for the size.
        rl_no_color.addView(mNoColorView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        drawNoColorView();
    }

    private void bindListener() {
        // Choosing in one picker clears the other, so only one selection shows and mCurrentColor
        // always follows the last one touched.
        picker01.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                mCurrentColor = c;
                picker02.clearSelectedColor();
            }
        });

        picker02.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                mCurrentColor = c;
                picker01.clearSelectedColor();
            }
        });

        // open paint
        card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored during monkey testing so that the external painter is not
                // launched.
                if (YHUtils.isMonkeyTesting(ColorPicActivity.this)) {
                    return;
                }

                try {
                    String galleryFolder = MyApplicationContext.getMyGalleryRoot().getAbsolutePath();

                    // The painter gets a temporary copy of the photo by Uri together with the
                    // gallery folder; any failure is only printed and nothing opens.
                    File temp = IOUtils.copy2Temp(ColorPicActivity.this, mGalleryInfo.getPicPath());
                    Uri data = Uri.fromFile(temp);
                    Starter.startSquarePhotoPainter(ColorPicActivity.this, data, galleryFolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void drawNoColorView() {
        final Resources res = this.getApplicationContext().getResources();
        final int sketchTexRes = R.drawable.sketch_texture;

        // The texture goes to native code first, so it is already set when loadSFilterBitmap
        // starts the filter thread.
        loadSketchTexture(res, sketchTexRes);
        loadSFilterBitmap();
    }

    private void loadSFilterBitmap() {
        mScaledInputBitmap = BitmapUtils.loadBitmap(this, mGalleryInfo.getPicPath());
        // The output bitmap is a mutable copy because FilterThread writes the filtered Mat back
        // into it with matToBitmap.
        mScaledOutputBitmap = mScaledInputBitmap.copy(mScaledInputBitmap.getConfig(), true);

        // A Mat left from an earlier load is released before it is replaced, so its native memory
        // is not orphaned.
        if (mScaledInputMat != null) {
            mScaledInputMat.release();
        }
        // Mats take rows, then columns, so height comes before width; four 8-bit channels match
        // what bitmapToMat produces.
        mScaledInputMat = new Mat(
                mScaledInputBitmap.getHeight(), mScaledInputBitmap.getWidth(), CvType.CV_8UC4);
        if (mScaledOutputMat != null) {
            mScaledOutputMat.release();
        }
        mScaledOutputMat = new Mat(
                mScaledInputBitmap.getHeight(), mScaledInputBitmap.getWidth(), CvType.CV_8UC4);

        Utils.bitmapToMat(mScaledInputBitmap, mScaledInputMat);
        // The output starts as the photo itself, so it holds valid pixels until the filter
        // overwrites it.
        mScaledInputMat.copyTo(mScaledOutputMat);

        new FilterThread().start();
    }

    static {
        // Both native libraries load when the class is initialised, before onCreate builds any Mat
        // or calls Native.
        System.loadLibrary("opencv_java3");
        System.loadLibrary("image_filters");
    }

    private void loadSketchTexture(Resources res, int sketchTexRes) {
        final Bitmap bmp = BitmapFactory.decodeResource(res, sketchTexRes);
        final Mat tempMat = new Mat(bmp.getHeight(), bmp.getWidth(), CvType.CV_8UC4);
        Utils.bitmapToMat(bmp, tempMat);

        // The texture is passed to native code as one 8-bit gray channel, made from the decoded
        // RGBA by cvtColor.
        final Mat mat = new Mat(tempMat.size(), CvType.CV_8UC1);

        Imgproc.cvtColor(tempMat, mat, Imgproc.COLOR_RGBA2GRAY);
        Native.setSketchTexture(mat.getNativeObjAddr());
    }

    private int getCurrentColor() {
        return mCurrentColor;
    }

    private void playSound(int soundId) {
        SoundUtils.play(soundId);
    }

    public boolean addPhotoToGallery(Bitmap bmp) {
        try {
            // Names are built from the save time and the gallery position, e.g.
            // mg_1700000000000_3.jpg; only an IOException is caught, and then a toast is shown and
            // false returned.
            File file = new File(MyApplicationContext.getMyGalleryRoot(),
                    String.format("mg_%d_%d.jpg",
                            System.currentTimeMillis(), mGalleryInfo.getPosition()));
            BitmapUtils.saveBitmapToJPG(bmp, file);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort(this, "保存失败");
            return false;
        }
    }

    /**
     * One task per tap, so each fill works on its own point, colour and window.
     */
    class FillColorTask extends AsyncTask<Void, Integer, Bitmap> {

        /**
         * pt is the tap in view and bitmap coordinates; touchRect is this task's own copy of the
         * window it fills.
         */
        Point pt;
        int targetColor;
        Rect touchRect;

        public FillColorTask(Point point, int color) {
            pt = point;
            targetColor = color;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Runs off the main thread. touchBitmapFragment must come first because it sets mTouchRect
         * and mTouchBitmapFragment, which floodFill reads. The task keeps its own window, since a
         * later tap's task may set mTouchRect before this task's onPostExecute runs.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            touchBitmapFragment(pt);
            touchRect = mTouchRect;
            return floodFill(pt, targetColor);
        }

        @Override
        protected void onPostExecute(Bitmap fragmentBitmap) {
            // Runs on the main thread, pasting the filled window at its top-left corner in the
            // view's bitmap so that only that area changes, then redrawing.
            if (mNoColorView != null) {
                final Canvas canvas = new Canvas(mNoColorView.getBitmap());
                canvas.drawBitmap(fragmentBitmap, touchRect.left, touchRect.top, null);
                canvas.save();
                canvas.restore();

                mNoColorView.invalidate();
            }
        }

    }

    class FilterThread extends Thread {

        @Override
        public void run() {
            // Raises the filter scale factor to at least 1.0, e.g. 0.5 becomes 1.0, while larger
            // values are kept.
            mFilterManager.setCurrentFilter(FilterType.GRAY_CARTOON);
            final Filter currentFilter = mFilterManager.getCurrentFilter();
            if (mFilterManager.getFilterScaleFactor() < 1.0) {
                mFilterManager.setFilterScaleFactor(1.0);
            }

            // Runs on this worker thread. The Mats and bitmaps must already be allocated by
            // loadSFilterBitmap before the thread starts. onDestroy, synchronized on the activity,
            // frees them only outside this block, and a null bitmap means it already has.
            synchronized (ColorPicActivity.this) {
                if (mScaledOutputBitmap == null) {
                    return;
                }
                currentFilter.process(mScaledInputMat, mScaledOutputMat);
                Utils.matToBitmap(mScaledOutputMat, mScaledOutputBitmap);
            }

            // The bitmap is handed to the view through the main looper, since views may only be
            // changed on the UI thread.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Shows the unfiltered photo or the gray-cartoon output as the picture to
                    // colour, depending on the mode; nothing once onDestroy has freed them.
                    if (mScaledOutputBitmap == null) {
                        return;
                    }
                    if (keepOrigImage()) {
                        mNoColorView.setBitmap(mScaledInputBitmap);
                    } else {
                        mNoColorView.setBitmap(mScaledOutputBitmap);
                    }
                }
            });
        }
    }

    /**
     * Draws the picture being coloured and turns taps into fill tasks; mBitmap is always the
     * view-sized copy, and fills are painted onto it.
     */
    private class NoColorView extends View {
        Bitmap mBitmap;
        Paint mPaint = new Paint();
        int mWidth, mHeight;

        public NoColorView(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            mWidth = this.getWidth();
            mHeight = this.getHeight();
        }

        public void setBitmap(final Bitmap bitmap) {
            // With a known size the bitmap is scaled at once; otherwise scaling waits for the
            // global layout callback, when onLayout has stored the size.
            if (mWidth > 0 && mHeight > 0) {
                mBitmap = BitmapUtils.zoomImg(bitmap, mWidth, mHeight);
                this.invalidate();
            } else {
                // not laid out yet: scale once the size is known
                YHUtils.onGlobalLayout(NoColorView.this, new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Any earlier scaled bitmap is recycled before a new one takes its place.
                        if (mBitmap != null) {
                            mBitmap.recycle();
                            mBitmap = null;
                        }

                        Log.d(TAG, "onGlobalLayout: " + mBitmap);
                        mBitmap = BitmapUtils.zoomImg(bitmap, mWidth, mHeight);
                        NoColorView.this.invalidate();
                    }
                });
            }
        }

        /**
         * Returns the same view-sized bitmap that taps fill, paste into and that saving writes
         * out, or null before the filter result arrives.
         */
        public Bitmap getBitmap() {
            return mBitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // White first, so the area outside a smaller bitmap, or the whole view before one
            // arrives, is not left blank.
            canvas.drawColor(Color.WHITE);

            Log.d(TAG, "onDraw: " + mBitmap);
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, 0, 0, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();

            switch (event.getAction()) {
                // Returning true for the down event is what lets this view receive the matching up
                // event, where the fill happens.
                case MotionEvent.ACTION_DOWN:
                    playSound(SoundUtils.IMG_TOUCH);
                    break;
                case MotionEvent.ACTION_UP:
                    final Point point = new Point((int) x, (int) y);
                    // Taps outside the scaled bitmap, or before it exists, are ignored; the window
                    // and fragment code need the point inside the bitmap.
                    if (mBitmap == null || point.x >= mBitmap.getWidth() || point.y >= mBitmap.getHeight()) {
                        return false;
                    }

                    // In cartoon mode the colour is unused, since the fill copies photo pixels
                    // instead, so 0 is passed.
                    int targetColor = 0;
                    if (keepOrigImage()) {
                        targetColor = getCurrentColor();
                    }

                    // A short burst of star particles marks the tap; the y coordinate is moved 75
                    // dp down before emitting.
                    new ParticleSystem(ColorPicActivity.this, 80, R.drawable.ic_star_24dp, 400l)
                            .setSpeedModuleAndAngleRange(0.1f, 0.2f, 50, 480)
                            .setScaleRange(0, 1.5f)
                            .setFadeOut(400l)
                            .emit(point.x, point.y + YHUtils.dip2px(getContext(), 75), 300, 50);

                    new FillColorTask(point, targetColor).execute();

                    break;
            }
            return true;
        }
    }

    /**
     * Handed from touchBitmapFragment to floodFill on background threads: the window last cut and
     * the pixels inside it.
     */
    private Rect mTouchRect;
    private Bitmap mTouchBitmapFragment;

    private void touchBitmapFragment(Point point) {
        final int bw = mNoColorView.getBitmap().getWidth();
        final int bh = mNoColorView.getBitmap().getHeight();

        // The window is a quarter of the bitmap in each direction, centred on the tap and clipped
        // to the edges; with an 800x600 bitmap, wr=100 and hr=75, so a tap at (50,300) gives left
        // 0, top 225, right 150, bottom 375.
        final int wr = bw / 4 / 2;
        final int hr = bh / 4 / 2;

        final int l = (point.x - wr < 0) ? 0 : (point.x - wr);
        final int t = (point.y - hr < 0) ? 0 : (point.y - hr);
        final int r = (point.x + wr > bw) ? bw : (point.x + wr);
        final int b = (point.y + hr > bh) ? bh : (point.y + hr);

        mTouchRect = new Rect(l, t, r, b);
        // The fragment from the last tap is recycled before a new one is cut, so only one is held
        // at a time.
        if (mTouchBitmapFragment != null) {
            mTouchBitmapFragment.recycle();
            mTouchBitmapFragment = null;
        }
        mTouchBitmapFragment = Bitmap.createBitmap(
                mNoColorView.getBitmap(),
                mTouchRect.left, mTouchRect.top, mTouchRect.width(), mTouchRect.height());
    }

    private Bitmap floodFill(Point point, int color) {
        // The fragment becomes an RGBA Mat, then a 3-channel BGR one, before the fill.
        Mat img = new Mat(mTouchBitmapFragment.getHeight(), mTouchBitmapFragment.getWidth(), CvType.CV_8UC4);
        Utils.bitmapToMat(mTouchBitmapFragment, img);

        Log.d(TAG, "floodFill: channels " + img.channels());
        Imgproc.cvtColor(img, img, Imgproc.COLOR_RGB2BGR);
        // The tap is moved into the window's coordinates, e.g. (50,300) with window origin (0,225)
        // becomes (50,75); Color.red/green/blue split the ARGB int, so 0xFFFF8800 gives 255, 136,
        // 0 and alpha is dropped.
        final Mat mat = floodFill(img, point.x - mTouchRect.left, point.y - mTouchRect.top,
                Color.red(color), Color.green(color), Color.blue(color));

        final Bitmap floodFillBitmapFragment = Bitmap.createBitmap(
                mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, floodFillBitmapFragment);

        return floodFillBitmapFragment;
    }

    private Mat floodFill(Mat img, int x, int y, int r, int g, int b) {
        // OpenCV needs the flood mask two pixels larger than the image in each direction, with a
        // one-pixel border on every side.
        Mat masked = Mat.zeros(img.rows() + 2, img.cols() + 2, CvType.CV_8UC1);

        org.opencv.core.Rect rect = new org.opencv.core.Rect();
        // 4-connectivity, mask value 255, only the mask is filled
        Imgproc.floodFill(img, masked,
                new org.opencv.core.Point(x, y),
                new Scalar(255), rect,
                new Scalar(1, 1, 1), new Scalar(1, 1, 1),
                4 | (255 << 8) | Imgproc.FLOODFILL_MASK_ONLY);

        // Cropping away the one-pixel border lines the mask up pixel for pixel with img, so it can
        // be used as a mask in setTo or copyTo.
        rect = new org.opencv.core.Rect(1, 1, img.cols(), img.rows());
        masked.submat(rect).copyTo(masked);

        // Keep-original mode turns the window back to RGB and paints the region the chosen colour;
        // the other mode copies the same region from the photo.
        if (keepOrigImage()) {
            Imgproc.cvtColor(img, img, Imgproc.COLOR_BGR2RGB);
            img.setTo(new Scalar(r, g, b), masked);
        } else {
            final Mat src = new Mat(img.size(), CvType.CV_8UC4);
            // The photo is scaled to the view bitmap's size before the window is cut, so its
            // pixels line up with the fragment being filled.
            final Bitmap srcBitmap = Bitmap.createBitmap(
                    BitmapUtils.zoomImg(mScaledInputBitmap,
                            mNoColorView.getBitmap().getWidth(), mNoColorView.getBitmap().getHeight()),
                    mTouchRect.left, mTouchRect.top, mTouchRect.width(), mTouchRect.height());
            Utils.bitmapToMat(srcBitmap, src);

            final Mat temp = new Mat();
            // temp starts empty, so copyTo sizes it and fills it with the photo's pixels where the
            // mask is set and zeros elsewhere.
            src.copyTo(temp, masked);

            src.release();
            srcBitmap.recycle();
            img = temp;
        }

        return img;
    }

    /**
     * The mode comes from the string resource ty matched against a fixed literal, not from any
     * user setting.
     */
    private boolean keepOrigImage() {
        return "原画".equals(getString(R.string.ty));
    }
}
