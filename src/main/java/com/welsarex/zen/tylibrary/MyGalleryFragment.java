/*
 * Shows the image files in the gallery root folder as a two-column grid, opens a tapped image in
 * PhotoViewer, and deletes a file once the user confirms in a dialog. The RecyclerView is found in
 * onViewCreated, and onActivityCreated then sets up the grid, the adapter and the click listener
 * in that order, because each step uses what the one before it created. onStart rebuilds the list
 * from disk, so the grid follows the folder contents each time the fragment starts. The adapter's
 * item list is the shared state: deletion edits it in place, while createData replaces it as a
 * whole.
 */
package com.welsarex.zen.tylibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.welsarex.zen.framework.ui.BaseBottomFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyGalleryFragment extends BaseBottomFragment {

     public static final String TAG = "MyGalleryFragment";
	 private RecyclerView mRecyclerView;
	 private MyGalleryAdapter myAdapter;

	public static MyGalleryFragment newInstance() {
		MyGalleryFragment fragment = new MyGalleryFragment();
		 return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_gallery, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

         // The RecyclerView id comes from the framework module's resources, not from this
         // package's R.
         mRecyclerView = (RecyclerView)view.findViewById(com.welsarex.zen.framework.R.id.RecyclerView01);
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		// Order matters here: initializeUI gives mRecyclerView its layout manager, initializeData
		// binds the adapter to it, and bindListener needs myAdapter to exist.
		initializeUI(savedInstanceState);
		initializeData();
		bindListener();
	}

    /**
     * Reloads the gallery list every time the fragment starts.
     */
	@Override
	public void onStart(){
		super.onStart();

		// onStart runs after onActivityCreated, so myAdapter is already set; on first show this
		// reads the folder a second time, and on each later start it picks up files added or
		// deleted meanwhile.
		myAdapter.setNewData(createData());
		myAdapter.notifyDataSetChanged();
	}
	
	private void initializeUI(Bundle savedInstanceState){

		setTitle(getString(R.string.my_gallery));

		// set layout manager
		GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
		mRecyclerView.setLayoutManager(manager);

		// Keeps up to 20 off-screen item views out of the recycled pool, so they can be reattached
		// without rebinding.
		mRecyclerView.setItemViewCacheSize(20);
		mRecyclerView.setDrawingCacheEnabled(true);

	}
	
	private void initializeData() {

		myAdapter = new MyGalleryAdapter(createData());
		// Each item takes one of the manager's 2 spans, so a row holds two images; five files fill
		// three rows, with one image in the last.
		myAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
			@Override
			public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
				return 1; // every item takes one span
			}
		});
		// setEmptyView(int) inflates its layout against the bound RecyclerView, so binding has to
		// come first; the empty layout shows when createData finds no files.
		myAdapter.bindToRecyclerView(mRecyclerView);
		myAdapter.setEmptyView(R.layout.empty_view);

	}

	private void bindListener(){

		myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				Intent intent = new Intent(getActivity(), PhotoViewer.class);
				// The item is cast back to MyGalleryInfo, and only its absolute path is passed to
				// the viewer, under the extra key photo.
				intent.putExtra("photo", ((MyGalleryInfo) baseQuickAdapter.getItem(position)).path);
				getActivity().startActivity(intent);
			}
		});

	}

	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);

		// A fragment that is hidden and then shown does not restart, so the title is set again
		// here each time it becomes visible.
		if(!hidden){
			setTitle(getString(R.string.my_gallery));
		}
	}

    @Override
    public void scrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * origPosition holds the number parsed from the file name, or -1 when the name does not parse.
     */
    static class MyGalleryInfo {
		String path;
		int origPosition;
	}

	/**
	 * 必须得x_y.jpg的命名方式，
	 * 否则无法提取原始的位置索引
	 */
	private List<MyGalleryInfo> createData() {

		File root = MyApplicationContext.getMyGalleryRoot();
		// listFiles promises no order, so the grid order follows whatever the file system returns.
		File[] files = root.listFiles();

		List<MyGalleryInfo> galleryInfoList = new ArrayList<>();
		for(File file: files){
			MyGalleryInfo info = new MyGalleryInfo();
			info.path = file.getAbsolutePath();
			String name = file.getName();
			try {
				// Takes the text between the last underscore and the last dot, so 3_12.jpg gives
				// 12; with no underscore the start is 0, so 12.jpg also gives 12, while a name
				// with no dot makes substring throw.
				String positionText = name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf("."));
				info.origPosition = Integer.parseInt(positionText);
			}catch (Exception e){
				// A name that does not parse still gets listed, just with -1.
				info.origPosition = -1;
				e.printStackTrace();
			}

			galleryInfoList.add(info);
		}

		return galleryInfoList;
	}

	// created gallery adapter
	private class MyGalleryAdapter extends BaseQuickAdapter<MyGalleryInfo, BaseViewHolder> {

	    /**
	     * Picasso.with returns the shared singleton, built from the application context on first
	     * use.
	     */
	    Picasso picasso = Picasso.with(getActivity().getApplicationContext());

		public MyGalleryAdapter(List<MyGalleryInfo> imgData) {
			super(R.layout.my_gallery_item, imgData);
		}

		@Override
		protected void convert(final BaseViewHolder holder, final MyGalleryInfo item) {

			ImageView imageView = holder.getView(R.id.iv);
			ImageButton deleteButton = holder.getView(R.id.btn_delete);

			Log.d(TAG, "convert: path" +item.path);
			// fit() waits for the ImageView to be measured, then decodes the file scaled to that
			// size.
			picasso.load(new File(item.path)).fit().into(imageView);

			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						new MaterialDialog.Builder(getActivity())
							.title("提示")
							.content("确定删除吗？")
							.positiveText("是")
							.negativeText("否")
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									// The file is deleted first and the result of delete() is not
									// checked, so the entry at the row's current layout position
									// is removed from the data and animated out in either case.
									new File(item.path).delete();
									getData().remove(holder.getLayoutPosition());
									notifyItemRemoved(holder.getLayoutPosition());
								}
							}).show();
				}
			});
		}
	}
}
