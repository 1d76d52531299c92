/*
 * Lists seven fixed five-colour palettes in a vertical RecyclerView. Each row shows a disabled
 * LineColorPicker next to a check box. The adapter remembers the holder of the row checked last,
 * so checking one box unchecks the box checked before it. createData builds the list, and
 * onActivityCreated sets it on the adapter after the layout manager is configured.
 */
package com.welsarex.zen.tylibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsarex.zen.framework.ui.BaseBottomFragment;

import java.util.ArrayList;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

public class PaletteFragment extends BaseBottomFragment {
    public static final String TAG = "PaletteFragment";

    private RecyclerView mRecyclerView;
    private PaletteAdapter myAdapter;

    public static PaletteFragment newInstance() {
        PaletteFragment fragment = new PaletteFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the framework module's R class, so the RecyclerView id looked up
        // below must come from there too.
        return inflater.inflate(com.welsarex.zen.framework.R.layout.fragment_base_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(com.welsarex.zen.framework.R.id.RecyclerView01);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindListener uses myAdapter, which initializeData creates, so this order must be kept.
        initializeUI(savedInstanceState);
        initializeData();
        bindListener();
    }

    private void initializeUI(Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Keeps up to 20 detached item views, which is more than the seven rows, so rows that
        // scroll away can come back without being rebound.
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
    }

    private void initializeData() {
        myAdapter = new PaletteAdapter(createData());
        mRecyclerView.setAdapter(myAdapter);
    }


    private void bindListener() {
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }
        });
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void scrollToTop() {
        // Scrolls back to the first palette with an animation.
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Builds the palettes in display order. Each entry gets its own PaletteInfo with five colours
     * parsed from hex strings, so a malformed string would make parseColor throw when this runs.
     */
    private List<PaletteInfo> createData() {
        List<PaletteInfo> temp = new ArrayList<>();
        PaletteInfo info = new PaletteInfo();
        info.colors = new int[] {Color.parseColor("#1A535C"), Color.parseColor("#4ECDC4"), Color.parseColor("#E0F5FF"), Color.parseColor("#CC80E6"), Color.parseColor("#FC9973")};
        temp.add(info);

        info = new PaletteInfo();
        info.colors = new int[] {Color.parseColor("#320A28"), Color.parseColor("#511730"), Color.parseColor("#8E443D"), Color.parseColor("#CB9173"), Color.parseColor("#F1BF98")};
        temp.add(info);

        info = new PaletteInfo();
        info.colors = new int[] {Color.parseColor("#FCFAED"), Color.parseColor("#333333"), Color.parseColor("#A7D2CB"), Color.parseColor("#F2D388"), Color.parseColor("#C98474")};
        temp.add(info);

        info = new PaletteInfo();
        info.colors = new int[] {Color.parseColor("#0B3954"), Color.parseColor("#087E8B"), Color.parseColor("#2CA58D"), Color.parseColor("#FF5A5F"), Color.parseColor("#C81D25")};
        temp.add(info);

        info = new PaletteInfo();
        info.colors = new int[] {Color.parseColor("#000000"), Color.parseColor("#F6C808"), Color.parseColor("#DAA520"), Color.parseColor("#EEC643"), Color.parseColor("#EEF0F2")};
        temp.add(info);

        info = new PaletteInfo();
        info.colors = new int[] {Color.parseColor("#9B471A"), Color.parseColor("#FFB675"), Color.parseColor("#2F8AF9"), Color.parseColor("#FF5B5B"), Color.parseColor("#FDFDFF")};
        temp.add(info);

        info = new PaletteInfo();
        info.colors = new int[] {Color.parseColor("#B1ECEB"), Color.parseColor("#86EBDA"), Color.parseColor("#36E6D7"), Color.parseColor("#35DECF"), Color.parseColor("#D50216")};
        temp.add(info);

        return temp;
    }

    /**
     * Plain holder for one row's colours, which the adapter's convert reads.
     */
    static class PaletteInfo {
        int[] colors;
    }

    private class PaletteAdapter extends BaseQuickAdapter<PaletteInfo, BaseViewHolder> {
        /**
         * Holder of the row whose box was checked most recently, or null before any check. It is
         * shared by every row of this adapter and is not cleared when a box is unchecked.
         */
        private BaseViewHolder lastCheckedHolder;

        public PaletteAdapter(List<PaletteInfo> imgData) {
            super(R.layout.palette_item, imgData);
        }

        @Override
        protected void convert(final BaseViewHolder holder, PaletteInfo item) {
            LineColorPicker picker = (LineColorPicker) holder.getView(R.id.picker01);
            picker.setColors(item.colors);
            // Clearing the selection and disabling the picker make it display-only, which leaves
            // the check box as the row's only control.
            picker.clearSelectedColor();
            picker.setEnabled(false);

            CheckBox checkBox = (CheckBox) holder.getView(R.id.cb);
            // Each bind sets a new listener, replacing the one left on the holder by its previous
            // item.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        // Checking a different row unchecks the previous row's box. That
                        // setChecked(false) calls this listener again with isChecked false, which
                        // does nothing, so it cannot loop. Example: check row 2 and then row 5;
                        // row 2 is cleared and row 5's holder is stored.
                        if(lastCheckedHolder != null && lastCheckedHolder != holder)
                            ((CheckBox) lastCheckedHolder.getView(R.id.cb)).setChecked(false);
                        lastCheckedHolder = holder;
                    }
                }
            });
        }
    }
}
