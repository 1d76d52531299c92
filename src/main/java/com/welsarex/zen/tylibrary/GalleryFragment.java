/*
 * Shows the shared gallery list through plain Picasso loads with no transformation. Tapping a row
 * opens ColorPicActivity with both the GalleryInfo and its position. The adapter is created once
 * in initializeUI, and bindListener then attaches the click handler to it, so the call order in
 * onActivityCreated matters.
 */
package com.welsarex.zen.tylibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.welsarex.zen.framework.ui.BaseBottomFragment;
import com.welsarex.zen.tylibrary.common.Res;

import java.util.List;

public class GalleryFragment extends BaseBottomFragment {

    public static final String TAG = "GalleryFragment";
    private RecyclerView mRecyclerView;
    private GalleryAdapter myAdapter;

    static {
        System.loadLibrary("opencv_java3");
        System.loadLibrary("image_filters");
    }

    public static GalleryFragment newInstance() {
        GalleryFragment fragment = new GalleryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.welsarex.zen.framework.R.layout.fragment_base_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list view exists only from here on. Every later step reaches it through this field.
        mRecyclerView = (RecyclerView) view.findViewById(com.welsarex.zen.framework.R.id.RecyclerView01);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initializeUI must run before bindListener, because bindListener uses myAdapter. Swapping
        // the two would throw a NullPointerException.
        initializeUI(savedInstanceState);
        initializeData();
        bindListener();
    }

    private void initializeUI(Bundle savedInstanceState) {
        setTitle(getString(R.string.all_gallery));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        myAdapter = new GalleryAdapter(createData());
        mRecyclerView.setAdapter(myAdapter);
    }

    private void initializeData() {
    }

    private void bindListener() {
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(getActivity(), ColorPicActivity.class);
                // For putExtra to take the object, GalleryInfo has to be Serializable or
                // Parcelable. The position is sent alongside it.
                intent.putExtra("GALLERY_INFO", (GalleryInfo) baseQuickAdapter.getItem(i));
                intent.putExtra("PIC_POSITION", i);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is set again whenever the fragment is shown, so it replaces whatever title the
        // sibling tab set.
        if (!hidden)
            setTitle(getString(R.string.all_gallery));
    }

    @Override
    public void scrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    private List<GalleryInfo> createData() {
        // Returns the static list that MyApplicationContext.onCreate filled, not a copy, so both
        // gallery fragments share the same items.
        return MyApplicationContext.sGalleryInfoList;
    }

    private class GalleryAdapter extends BaseQuickAdapter<GalleryInfo, BaseViewHolder> {

        Picasso picasso;

        public GalleryAdapter(List<GalleryInfo> imgData) {
            super(R.layout.gallery_item, imgData);
            picasso = Picasso.with(getActivity().getApplicationContext());
        }

        @Override
        protected void convert(BaseViewHolder holder, GalleryInfo item) {
            ImageView imageView = holder.getView(R.id.iv);
            TextView textView = holder.getView(R.id.tv_to_color);
            textView.setText(Res.getString(getContext(), R.string.to_color));
            // fit() scales the image to the ImageView's measured size, so the load waits until the
            // row has been laid out.
            picasso.load(item.getPicPath()).fit().into(imageView);
        }
    }

}
