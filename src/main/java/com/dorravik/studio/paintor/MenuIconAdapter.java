/*
 * Supplies the toolbar icons, in the listed order, to PaintorIconAdapterBase by assigning iconIds.
 * KidooPaintor.onToolbarIcon recognises the eraser by its btn_eraser resource id.
 */
package com.dorravik.studio.paintor;

import com.dorravik.android.jlmyll.R;
import com.dorravik.studio.paintorcore.paintor.PaintorActivityBase;
import com.dorravik.studio.paintorcore.paintor.PaintorIconAdapterBase;

public class MenuIconAdapter extends PaintorIconAdapterBase {

	protected int[] menuIconIds = {
		R.drawable.btn_new,
		R.drawable.btn_brush,
		R.drawable.btn_eraser,
		R.drawable.btn_undo,
		R.drawable.btn_redo,
		R.drawable.btn_movie,
		R.drawable.btn_save
	};

	public MenuIconAdapter(PaintorActivityBase activity) {
		super(activity);
		this.activity = activity;
		iconIds = menuIconIds;
	}
}
