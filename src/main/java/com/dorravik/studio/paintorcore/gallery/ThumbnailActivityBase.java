/*
 * Shows the saved paintings in a grid and re-reads the list on each onResume, so paintings saved
 * elsewhere appear on return. A click passes the cell's position to the subclass through
 * onThumbnailClick. Positions index paintFiles, the newest-first list from PaintFileEntry.list.
 */
package com.dorravik.studio.paintorcore.gallery;

import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorravik.android.jlmyll.R;
import com.dorravik.studio.paintfile.PaintFileEntry;
import com.welsarex.zen.framework.utils.BitmapUtils;

/**
 * A grid with one thumbnail per saved painting, newest first.
 */
public abstract class ThumbnailActivityBase extends Activity {
	protected List<PaintFileEntry> paintFiles;

	public abstract void onThumbnailClick(int index);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paint_thumbnails);
		GridView grid = (GridView) findViewById(R.id.thumbnail_grid);
		// The adapter is attached before paintFiles is loaded, and getCount answers 0 until
		// onResume fills the list.
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onThumbnailClick(position);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		paintFiles = PaintFileEntry.list(this);
		// This makes the grid call getCount and getView again for the fresh list.
		adapter.notifyDataSetChanged();
	}

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return paintFiles == null ? 0 : paintFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return paintFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Entries have no id of their own, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused; only a new one is inflated from paint_thumbnail.
			ImageView v = convertView != null ? (ImageView) convertView
					: (ImageView) getLayoutInflater().inflate(R.layout.paint_thumbnail, parent, false);
			// A missing thumbnail loads as null, which empties the cell.
			v.setImageBitmap(BitmapUtils.loadBitmap(ThumbnailActivityBase.this,
					paintFiles.get(position).getThumbnail().getPath()));
			return v;
		}
	};
}
