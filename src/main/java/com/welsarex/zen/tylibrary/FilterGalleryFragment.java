/*
 * Shows the shared gallery list in a vertical RecyclerView, drawing each picture through OpenCV's
 * gray-cartoon filter, or through a saved repaired bitmap when preferences say one exists. Tapping
 * a row opens FloodFillActivity with the row position. onViewCreated binds the list and helpers,
 * onActivityCreated sets the layout, and onStart rebuilds the adapter and bumps a counter that is
 * part of the Picasso transformation key, so results cached before are not reused.
 */
package com.welsarex.zen.tylibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ajscape.pixatoon.lib.Filter;
import com.ajscape.pixatoon.lib.FilterManager;
import com.ajscape.pixatoon.lib.FilterType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.welsarex.zen.framework.ui.BaseBottomFragment;
import com.welsarex.zen.framework.utils.BitmapUtils;
import com.welsarex.zen.framework.utils.SharedPreferencesUtils;
import com.welsarex.zen.tylibrary.common.Res;

import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class FilterGalleryFragment extends BaseBottomFragment {

	public static final String TAG = "GalleryFragment";
	private RecyclerView mRecyclerView;
	private GalleryAdapter myAdapter;

	/**
	 * Raised once per onStart and appended to the transformation key, e.g. "GRAY_CARTOON1" after
	 * the first start and "GRAY_CARTOON2" after the next, so Picasso filters every row again
	 * instead of using an older cached bitmap.
	 */
	private int transformCacheStatus;

	static {
		// Loaded when the class initializes, so OpenCV Mat and the native filters are ready before
		// any row is converted.
		System.loadLibrary("opencv_java3");
		System.loadLibrary("image_filters");
	}

	public static FilterGalleryFragment newInstance() {
		FilterGalleryFragment fragment = new FilterGalleryFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.welsarex.zen.framework.R.layout.fragment_base_recycler, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRecyclerView = (RecyclerView) view.findViewById(com.welsarex.zen.framework.R.id.RecyclerView01);
		// Both helpers are kept in fields because the transformation in GalleryAdapter reads them
		// while it loads each image.
		mFilterManager = FilterManager.getInstance();
		mSpUtils = new SharedPreferencesUtils(getContext());
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initializeUI(savedInstanceState);
		initializeData();
		bindListener();
	}

	private FilterManager mFilterManager;
	private SharedPreferencesUtils mSpUtils;

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart: ");
		transformCacheStatus++;
		// The adapter is rebuilt on each start over the same static list, so every row is drawn
		// again under the new cache key.
		myAdapter = new GalleryAdapter(createData());
		myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
				Intent intent = new Intent(getActivity(), FloodFillActivity.class);
				// Only the list position is sent, not the GalleryInfo object itself.
				intent.putExtra("PIC_POSITION", i);
				getActivity().startActivity(intent);
			}
		});
		mRecyclerView.setAdapter(myAdapter);
	}

	private void initializeUI(Bundle savedInstanceState) {
		setTitle(getString(R.string.all_gallery));
		// Runs from onActivityCreated, after onViewCreated has set mRecyclerView and before
		// onStart attaches the adapter.
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setItemViewCacheSize(20);
		mRecyclerView.setDrawingCacheEnabled(true);
	}

	private void initializeData() {
	}

	private void bindListener() {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden)
			setTitle(getString(R.string.all_gallery));
	}

	@Override
	public void scrollToTop() {
		mRecyclerView.smoothScrollToPosition(0);
	}

	private List<GalleryInfo> createData() {
		return MyApplicationContext.sGalleryInfoList;
	}

	private class GalleryAdapter extends BaseQuickAdapter<GalleryInfo, BaseViewHolder> {

		Picasso picasso;

		public GalleryAdapter(List<GalleryInfo> imgData) {
			super(R.layout.gallery_item, imgData);
			picasso = Picasso.with(getActivity().getApplicationContext());
		}

		@Override
		protected void convert(BaseViewHolder holder, final GalleryInfo item) {
			final ImageView imageView = holder.getView(R.id.iv);
			TextView textView = holder.getView(R.id.tv_to_color);
			textView.setText(Res.getString(getContext(), R.string.to_color));
			picasso.load(item.getPicPath()).fit().transform(new Transformation() {
				@Override
				public Bitmap transform(Bitmap source) {
					Bitmap scaledOutputBitmap;
					// The repair key is the picture file name plus ".repair", e.g. "cat.png" gives
					// "cat.png.repair".
					if (mSpUtils.getBoolean(MyApplicationContext.getRepairKey(item))) {
						// The decoded source is not needed here, because the repaired file is
						// loaded from disk in its place.
						source.recycle();
						String repairPath = MyApplicationContext.getRepairPath(item);
						Log.d(TAG, "transform: " + repairPath);
						scaledOutputBitmap = BitmapUtils.loadBitmap(getContext(), repairPath);
					} else {
						// A mutable copy with the same config becomes the output target, since
						// matToBitmap writes into an existing bitmap and the source is recycled
						// below.
						scaledOutputBitmap = source.copy(source.getConfig(), true);
						// Both mats are 8-bit with four channels and sized to the source, which
						// fits the form of data bitmapToMat puts in them.
						Mat scaledInputMat = new Mat(source.getHeight(), source.getWidth(), CvType.CV_8UC4);
						Mat scaledOutputMat = new Mat(source.getHeight(), source.getWidth(), CvType.CV_8UC4);

						Utils.bitmapToMat(source, scaledInputMat);
						scaledInputMat.copyTo(scaledOutputMat);

						mFilterManager.setCurrentFilter(FilterType.GRAY_CARTOON);
						Filter currentFilter = mFilterManager.getCurrentFilter();

						// Any scale factor below 1.0 is raised to 1.0 before processing. A factor
						// already at or above 1.0 is left as it is.
						if (mFilterManager.getFilterScaleFactor() < 1.0)
							mFilterManager.setFilterScaleFactor(1.0d);
						currentFilter.process(scaledInputMat, scaledOutputMat);

						Utils.matToBitmap(scaledOutputMat, scaledOutputBitmap);
						// Mats hold native memory, so they are released here rather than left for
						// the garbage collector.
						scaledInputMat.release();
						scaledOutputMat.release();
						source.recycle();
					}
					return scaledOutputBitmap;
				}

				@Override
				public String key() {
					return "GRAY_CARTOON" + transformCacheStatus;
				}
			}).into(imageView);
		}
	}

}
