package com.dorravik.studio.paintorcore.gallery;

import java.io.IOException;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorravik.android.jlmyll.R;
import com.dorravik.studio.paintfile.PaintFileEntry;

/**
 * Shows the saved painting at "paint_index", with actions to open it in the painter or share it.
 */
public abstract class GalleryActivityBase extends Activity implements View.OnClickListener {
	protected List<PaintFileEntry> paintFiles;
	protected int paintIndex;

	/** Opens (or, sharing, shares) the painting at index in the painter. */
	public abstract void openPaint(int index, boolean isSharing);

	/** The text that goes with a shared painting. */
	public abstract String getShareText();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paint_gallery);
		paintFiles = PaintFileEntry.list(this);
		paintIndex = getIntent().getIntExtra("paint_index", 0);
		if (paintIndex < 0 || paintIndex >= paintFiles.size()) {
			finish();
			return;
		}
		try {
			((ImageView) findViewById(R.id.gallery_image)).setImageBitmap(paintFiles.get(paintIndex).read().getBitmap());
		} catch (IOException e) {
			finish();
			return;
		}
		setTitle(paintFiles.get(paintIndex).getName());
		findViewById(R.id.gallery_open).setOnClickListener(this);
		findViewById(R.id.gallery_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		openPaint(paintIndex, v.getId() == R.id.gallery_share);
	}
}
