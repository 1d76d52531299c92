/*
 * Builds the brush panel's views from a fixed brushes array. Each view shows its entry's drawable,
 * is tagged with the brush id and gets the shared id brush_icon_convertView. KidooPaintor.onClick
 * uses that id to tell brush taps from other clicks, then reads the chosen brush id from the tag.
 */
package com.dorravik.studio.paintor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorravik.android.jlmyll.R;

public class BrushIconAdapter extends BaseAdapter {
	
	private String logTag = "BrushIconAdapter";
	
	private void log(String tag, String message) {
	}

	/**
	 * Array order is panel order. Id 1105 may be swapped for 1361 by KidooPaintor while OpenGL is
	 * off.
	 */
	public BrushIcon[] brushes = {
			new BrushIcon(this, R.drawable.brush_demo_neonbright, 53), 
			new BrushIcon(this, R.drawable.brush_demo_sketchy, 272), 
			new BrushIcon(this, R.drawable.brush_demo_sparkler, 131), 
			new BrushIcon(this, R.drawable.brush_demo_shape, 51), 
			new BrushIcon(this, R.drawable.brush_demo_rainbow, 39), 
			new BrushIcon(this, R.drawable.brush_demo_neon, 130), 
			new BrushIcon(this, R.drawable.brush_demo_firework, 1105),
			new BrushIcon(this, R.drawable.brush_demo_emboss, 96),
			new BrushIcon(this, R.drawable.brush_demo_slope_cross_star, 1030),		
			new BrushIcon(this, R.drawable.brush_demo_cross_star, 1029), 
			new BrushIcon(this, R.drawable.brush_demo_scatter_star_2, 1028),
			new BrushIcon(this, R.drawable.brush_demo_necklace, 129),
			new BrushIcon(this, R.drawable.brush_demo_ribbon, 266),
			new BrushIcon(this, R.drawable.brush_demo_circlechasis, 268),
            new BrushIcon(this, R.drawable.brush_demo_5p_star, 1027),
			new BrushIcon(this, R.drawable.brush_demo_bubble_circle, 1026),
			new BrushIcon(this, R.drawable.brush_demo_bubble_heart, 1025),
			new BrushIcon(this, R.drawable.brush_demo_wax, 785),
			new BrushIcon(this, R.drawable.brush_demo_crayon, 512),
			new BrushIcon(this, R.drawable.brush_demo_pen, 81),
			new BrushIcon(this, R.drawable.brush_demo_wetcolor, 608),
			new BrushIcon(this, R.drawable.brush_demo_kidsgradient, 40),
			new BrushIcon(this, R.drawable.brush_demo_labi, 784),
			new BrushIcon(this, R.drawable.brush_demo_dryoil, 528),
			new BrushIcon(this, R.drawable.brush_demo_starspray, 624),
			new BrushIcon(this, R.drawable.brush_demo_circleflower, 262)
	};

	LayoutInflater mLayoutInflater;

	public BrushIconAdapter(Activity context) {
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return brushes.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the brush id, autoboxed to Integer, not the BrushIcon. KidooPaintor casts the
		// tag back to Integer, so the type must stay Integer.
		return brushes[position].brushId;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		log(logTag, "getView " + position);
		
		View v;
		if (convertView == null) {
			// Inflated without a parent. setupBrushPanel always passes a null convertView, so each
			// entry gets a fresh view.
			v = mLayoutInflater.inflate(R.layout.brush_icon, null);
		} else {
			v = convertView;
		}
		ImageView iView = (ImageView) v.findViewById(R.id.menu_icon);
		// Every view gets this same id, so the tag set next is the only thing that tells entries
		// apart.
		v.setId(R.id.brush_icon_convertView);
		v.setTag(getItem(position));
		iView.setImageResource(brushes[position].iconResId);
		return v;
	}
}
