/*
 * Shows two canvas choices, each previewing the first gallery picture: the first through a gray
 * cartoon filter that OpenCV applies inside a Picasso transformation, the second unfiltered.
 * onViewCreated looks up the views, and onActivityCreated then sets the text, starts both image
 * loads and attaches the click handlers, so the lookups must come first. Tapping the first card
 * opens FloodFillActivity. Tapping the second copies a randomly chosen gallery picture to a
 * temporary file and hands its Uri to the photo painter. A reserve button is added, and given a
 * listener, only when the current channel is opened.
 */
package com.welsarex.zen.tylibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ajscape.pixatoon.lib.Filter;
import com.ajscape.pixatoon.lib.FilterManager;
import com.ajscape.pixatoon.lib.FilterType;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.welsarex.zen.framework.ui.BaseBottomFragment;
import com.welsarex.zen.framework.utils.IOUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.kidpainter.Starter;
import com.welsarex.zen.tylibrary.common.Res;
import com.welsarex.zen.xiepintu.LoadActivity;

import java.io.File;
import java.util.Random;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class NewCanvasFragment3 extends BaseBottomFragment {

    private int flag;
    private View mCG01View;
    private View mCG02View;
    private ImageView mCG01Image;
    private ImageView mCG02Image;
    private TextView textView1;
    private TextView textView2;
    /**
     * Stays null unless the channel check in onViewCreated passed; bindListener relies on that
     * null to skip attaching a listener.
     */
    private View mReserveView;

    private FilterManager mFilterManager;

    static{
        // Loads the native OpenCV and filter libraries once, when the class is first loaded, so
        // the native calls made through FilterManager and Utils can find them.
        System.loadLibrary("opencv_java3");
        System.loadLibrary("image_filters");
    }

    public static NewCanvasFragment3 newInstance() {
        NewCanvasFragment3 fragment = new NewCanvasFragment3();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_canvas3, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCG01View = view.findViewById(R.id.cg_view01);
        mCG02View = view.findViewById(R.id.cg_view02);
        mCG01Image = view.findViewById(R.id.cg_image01);
        mCG02Image = view.findViewById(R.id.cg_image02);

        textView1 = view.findViewById(R.id.textView1);
        textView2 = view.findViewById(R.id.textView2);

        mFilterManager = FilterManager.getInstance();
        if(YHUtils.isCurrentChannelOpened(getActivity())) {
            RelativeLayout reserveLayout = (RelativeLayout) view.findViewById(R.id.reserve_layout);
            mReserveView = LayoutInflater.from(getActivity()).inflate(R.layout.button_reserve, null);
            // The button fills reserve_layout both ways.
            reserveLayout.addView(mReserveView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initializeUI(savedInstanceState);
        bindListener();
    }

    private void initializeUI(Bundle savedInstanceState) {
        setTitle(getString(R.string.new_canvas_item));
        textView1.setText(Res.getString(getContext(), R.string.white_canvas));
        textView2.setText(Res.getString(getContext(), R.string.black_canvas));

        // Both loads read index 0 of sGalleryInfoList, so the list must hold at least one entry
        // before this runs.
        Picasso picasso = Picasso.with(getActivity().getApplicationContext());
        picasso.load(MyApplicationContext.sGalleryInfoList.get(0).getPicPath())
                .transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        // Setup the input and output bitmaps
                        Bitmap outBitmap = source.copy(source.getConfig(), true);
                        // Four 8-bit channels match the RGBA layout that Utils.bitmapToMat
                        // produces. The output starts as a copy of the input, so any pixels the
                        // filter leaves alone keep their source values.
                        Mat inMat = new Mat(source.getHeight(), source.getWidth(), CvType.CV_8UC4);
                        Mat outMat = new Mat(source.getHeight(), source.getWidth(), CvType.CV_8UC4);

                        Utils.bitmapToMat(source, inMat);
                        inMat.copyTo(outMat);
                        // Run the filter on the input Mat, overflowing into the output Mat

                        mFilterManager.setCurrentFilter(FilterType.GRAY_CARTOON);
                        Filter filter = mFilterManager.getCurrentFilter();
                        // Raises any scale factor below 1.0 to 1.0 before processing; a factor of
                        // 1.0 or more is kept as it is.
                        if(mFilterManager.getFilterScaleFactor() < 1.0) mFilterManager.setFilterScaleFactor(1.0);

                        filter.process(inMat, outMat);

                        // Cleanup the images and bitmaps
                        Utils.matToBitmap(outMat, outBitmap);
                        inMat.release();
                        outMat.release();
                        // Picasso expects the source to be recycled when a different bitmap is
                        // returned. outBitmap is a separate mutable copy, so recycling source does
                        // not affect the result.
                        source.recycle();
                        return outBitmap;
                    }

                    @Override
                    public String key() {
                        // This key keeps the filtered result apart in Picasso's cache from the
                        // plain load of the same path below.
                        return "GRAY_CARTOON";
                    }
                })
                .fit().into(mCG01Image);

        picasso.load(MyApplicationContext.sGalleryInfoList.get(0).getPicPath())
                .fit().into(mCG02Image);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // Sets the title again each time the fragment becomes visible; hiding the fragment
            // leaves the title untouched.
            setTitle(getString(R.string.new_canvas_item));
        }
    }

    private void bindListener() {
        if(mReserveView != null) {
            mReserveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), LoadActivity.class));
                }
            });
        }

        mCG01View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FloodFillActivity.class);
                getActivity().startActivity(intent);
            }
        });

        mCG02View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Random random = new Random();
                // Picks an index from 0 to size-1, for example 0 to 4 for five entries. An empty
                // list makes nextInt throw before the try block is reached.
                int index = random.nextInt(MyApplicationContext.sGalleryInfoList.size());
                GalleryInfo info = MyApplicationContext.sGalleryInfoList.get(index);
                try {
                    String galleryFolder = MyApplicationContext.getMyGalleryRoot().getAbsolutePath();
                    // The picture is copied to a temporary file so that the painter receives a
                    // file Uri. Any exception thrown here or while starting the painter is only
                    // printed.
                    File temp = IOUtils.copy2Temp(getActivity(), info.getPicPath());
                    Uri imgUri = Uri.fromFile(temp);
                    Starter.startSquarePhotoPainter(getActivity(), imgUri, galleryFolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
