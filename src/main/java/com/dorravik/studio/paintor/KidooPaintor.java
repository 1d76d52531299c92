/*
 * Drives the painting screen. It builds a horizontal brush panel from BrushIconAdapter, turns
 * brush taps into style, mode and colour on paintView, and stores brush settings and the
 * shake-to-clear flag in the activity's SharedPreferences. Brush id 1105 is replaced by 1361 while
 * paintView reports OpenGL off, both in selectBrush and again in applyBrushStyle. The eraser sets
 * style 112 on paintView without changing brushStyle, so refreshPaint restores the stored brush.
 * Shakes reach clearCanvas through ShakeClearListener, and the detector runs only while
 * shakeToClear is set.
 */
package com.dorravik.studio.paintor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.dorravik.android.jlmyll.R;
import com.dorravik.studio.brushstyle.BrushStyleProvider;
import com.dorravik.studio.config.edition.ProVersionCheck;
import com.dorravik.studio.engine.provider.BrushBase;
import com.dorravik.studio.paintorcore.paintor.PaintorActivityBase;
import com.dorravik.util.ShakeDetector;
import com.dorravik.util.SoundPlayer;

public class KidooPaintor extends PaintorActivityBase {
	private ShakeDetector shakeDetector = new ShakeDetector();
	/**
	 * Menu item id for the shake toggle. It has no case in the switch of onOptionsItemSelected and
	 * is handled after it.
	 */
	private final int shakeMenuId = 136;
	private boolean shakeToClear = false;

	private TableRow brushGrid;
	private BrushIconAdapter brushAdapter;
	private HorizontalScrollView brushPanel;

	private int savedBrushStyle = 642;
	private float defaultBrushSize = 70;

	/**
	 * Looks up brush_panel and brush_grid, so the layout must already be set. Each entry gets a
	 * new view with this activity as click listener, so taps arrive in onClick.
	 */
	private void setupBrushPanel() {
		// find the layout containing the brush icons
		brushPanel = (HorizontalScrollView) findViewById(R.id.brush_panel);

		// Define brush grid
		brushGrid = (TableRow) findViewById(R.id.brush_grid);
		brushAdapter = new BrushIconAdapter(this);
		int cnt = brushAdapter.getCount();
		for (int i = 0; i < cnt; i++) {
			View itemView = brushAdapter.getView(i, null, null);
			itemView.setTag(brushAdapter.getItem(i));
			itemView.setOnClickListener(this);
			brushGrid.addView(itemView);
		}
	}

	private void hideBrushPanel() {
		brushPanel.setVisibility(View.GONE);
	}

	private void showBrushPanel() {
		brushPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Brush selected. Hide the brush panel.
	 */
	private void selectBrush(int brushStyle) {
		// Style 112 is the same id the eraser uses. this.brushStyle is kept unchanged and copied
		// into savedBrushStyle, and the colour is set to white.
		if (brushStyle == 112) {
			// remember the current brush
			savedBrushStyle = brushStyle == 112 ? this.brushStyle : savedBrushStyle; 
			paintView.setBrushStyle(brushStyle);
			paintView.setBrushColor(Color.WHITE);
		} else {     
	     	// workaround 
			if (brushStyle == 1105) {
					// this.brushStyle keeps the replaced id, so preferences may store 1361.
					// applyBrushStyle maps it back to 1105 once OpenGL is on.
					if (!paintView.isOpenGlEnabled()) {
						// opengl support is turned off.
						brushStyle = 1361;
					}
			}
			this.brushStyle = brushStyle;
			// Same mode 6 that loadPreferences and applyBrushStyle set.
			paintView.setBrushMode(6);
			paintView.setBrushStyle(this.brushStyle);
			paintView.setBrushColor(brushColor);
		}

		// Runs for both branches, so any brush tap closes the panel until openBrushPanel shows it
		// again.
		hideBrushPanel();

	}


	@Override
	public void setMainLayout() {
        // ProVersionCheck picks the layout. Either layout must contain brush_panel and brush_grid,
        // or setupBrushPanel fails on the null grid.
        if (ProVersionCheck.isPro()) {
			setContentView(R.layout.main_pro);
		} else {
			setContentView(R.layout.kidoo_main_lite);
		}
	}

	@Override
	protected void onToolbarIcon(int resId) {
		// The eraser draws with style 112 in the background colour, at 30 times density, for
		// example 60 at density 2. brushStyle and brushColor stay unchanged, so the next
		// refreshPaint switches back to the stored brush.
		if (resId == R.drawable.btn_eraser) {
			paintView.setBrushStyle(112);
			paintView.setBrushSize((int) (30.0F * density));
			paintView.setBrushColor(backgroundColor);
		} else {
			super.onToolbarIcon(resId);
		}
	}

	@Override
	public void handleIntent(Intent intent) {
	}

	@Override
	protected void onSaveChoice(boolean saveChanges) {
		if (saveChanges) {
			// BrushStyleProvider.supportsAlpha() always returns false, so with that provider
			// saving writes the painting under a new name, starts a fresh canvas with a new
			// background and returns before the save-as dialog.
			if (!brushProvider.supportsAlpha()) {
				savePaint();
                backgroundColor = brushProvider.pickBackgroundColor(); // new color
                strokeRecorder.clear();
				this.pendingAction = 1;
				paintView.setBaseLayerColor(backgroundColor);
                resetPaintState();
				paintView.clearLayers();
				
				// Recording restarts on the cleared canvas, just as clearCanvas does after a
				// shake.
				strokeRecorder.begin(null, false);
				refreshPaint();
				return;
			}
			showSaveAsDialog();
		} else {
			SoundPlayer.play(this, 400);
		}
		// Reached after showSaveAsDialog or when changes are discarded. In both cases the paint
		// state and recorded strokes are reset.
		resetPaintState();
        strokeRecorder.clear();
		this.pendingAction = 1;
		refreshPaint();
	}
	
	@Override
	public void resetDefaults() {

		// These match the fallbacks that loadPreferences uses for background, style, colour and
		// size.
		backgroundColor = Color.BLACK;
		brushStyle = 53;
		brushSize = 8f; 
		brushColor = Color.RED;
		brushMode = 1;
		brushPressure = 255; 
		brushFlow = 255;
	}

	@Override
	public void createBrushProvider() {
		// the brush provider of this app
		brushProvider = new BrushStyleProvider();
	}

	
	@Override
	public String getShareText() {
		return getString(R.string.share_text);
	}

	@Override
	public void openBrushPanel() {
		showBrushPanel();
	}

	@Override
	public void refreshPaint() {
	    applyBrushStyle();
	}
	
	/**
	 * Maps 1105 and 1361 to whichever suits the current OpenGL state, in both directions. For
	 * example, a stored 1361 becomes 1105 once OpenGL is on.
	 */
	public void applyBrushStyle() {       
		// workaround 
		if (brushStyle == 1105 || brushStyle == 1361) {
			if (!paintView.isOpenGlEnabled()) {
				// opengl support is turned off.
				brushStyle = 1361;
			} else {
			    brushStyle = 1105;
			}
		}
		paintView.setBrushMode(6);
		paintView.setBrushStyle(brushStyle);
		paintView.setBrushColor(brushColor);
	}

	@Override
	protected void initMenuBar() {
		menuBarContainer = (LinearLayout) findViewById(R.id.scroll_paint_menu_bar_container);
		menuIconGrid = (TableRow) findViewById(R.id.menu_icon_grid);
		menuIconAdapter = new MenuIconAdapter(this);

		int n = menuIconAdapter.getCount();
		for (int i = 0; i < n; i++) {
			View v = getMenuIconView(i, null, null);
			v.setTag(menuIconAdapter.getItem(i));
			menuIconGrid.addView(v);
		}
	}

	@Override
	protected void hideToolbar() {
		if (!toolbarHidden) {
			// The flag is set first, so the ternaries below resolve to GONE. The brush panel is
			// hidden together with the toolbar.
			toolbarHidden = true;
			toolbar.startAnimation(hideAnimation);
			toolbar.setVisibility(toolbarHidden ? View.GONE : View.VISIBLE);
			brushPanel.setVisibility(toolbarHidden ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void hideMenuBars() {
		menuBarContainer.setVisibility(View.GONE);
		brushPanel.setVisibility(View.GONE);
	}

	@Override
	protected void showToolbar() {
		// Only the toolbar comes back. The brush panel stays hidden until openBrushPanel.
		if (toolbarHidden == true) {
			toolbarHidden = false;
			toolbar.setVisibility(toolbarHidden ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Here we store the current settings of the application so that the next
	 * time the app starts, we can load these saved values.
	 */
	@Override
	protected void savePreferences() {
		SharedPreferences pref = getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString("pref-saved", "yes");

		// Save Brush settings
		editor.putInt("background-color", backgroundColor);

		editor.putInt("brush-style", brushStyle);
		editor.putInt("brush-color", brushColor);
		editor.putFloat("brush-size", brushSize);
		editor.putInt("brush-mode", brushMode);
		// Both "brush-alpha" and "brush-pressure" hold brushPressure.
		editor.putInt("brush-alpha", brushPressure);
		editor.putInt("brush-pressure", brushPressure);
		editor.putInt("brush-flow", brushFlow);

		editor.putBoolean("shake-to-clear", shakeToClear);

		// commit writes synchronously on the calling thread, and its result is ignored.
		editor.commit();
	}

	/**
	 * Called on Paint launch. Loads the previously saved settings.
	 */
	@Override
	protected void loadPreferences() {
		SharedPreferences pref = getPreferences(Activity.MODE_PRIVATE);

		pref.getString("pref-saved", null);

		backgroundColor = pref.getInt("background-color", Color.BLACK);

		brushStyle = pref.getInt("brush-style", 53);
		brushColor = pref.getInt("brush-color", Color.RED);
		brushSize = pref.getFloat("brush-size", 8f);
		// the stored mode is read but the normal mode is always used
		pref.getInt("brush-mode", 6);
		brushMode = 6;
		// The second read overwrites the first, so brushPressure comes from "brush-pressure". With
		// nothing saved it ends at 65, not 255, and brushFlow also falls back to 65.
		brushPressure = pref.getInt("brush-alpha", 255);
		brushPressure = pref.getInt("brush-pressure", 65);
		brushFlow = pref.getInt("brush-flow", 65);


		paintView.setBaseLayerColor(backgroundColor);
		paintView.setBrushStyle(brushStyle);
		// Style 112 is painted in the background colour, matching what onToolbarIcon does for the
		// eraser.
		if (brushStyle == 112) {
			paintView.setBrushColor(backgroundColor);
		} else {
			paintView.setBrushColor(brushColor);
		}
		paintView.setBrushSize(brushSize);
		paintView.setBrushMode(brushMode);
		paintView.setBrushPressure(brushPressure);
		paintView.brushFlow = brushFlow;
		paintView.brushAngle = 1;
		
		shakeToClear = pref.getBoolean("shake-to-clear", false);
		if (shakeToClear) {
			shakeDetector.start();
		} else {
			shakeDetector.stop();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.brush_icon_convertView) {
			// The tag is the Integer brush id set by BrushIconAdapter. Every other view goes to
			// the base handler.
			selectBrush((Integer) view.getTag());
			return;
		} else {
			super.onClick(view);
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Static field, so the value applies to every BrushBase, not only to this activity's
		// provider.
		BrushBase.maxSampleCount = 4;

		shakeDetector.attach(this);

		// Shakes reach clearCanvas through this listener, but the detector only starts once
		// shakeToClear is set.
		shakeDetector.setListener(new ShakeClearListener(this));
		// brushPanel stays null until this runs, and hideToolbar or hideMenuBars would throw
		// before then.
		setupBrushPanel();
	}
	

	  /** 
     * Clear the current canvas - called when device is shaken
     */
    final void clearCanvas() {
		if (paintView != null) {
	    	// With startNewOnClear, a new background is picked and applied. Otherwise the
	    	// background is kept and only layers, paint state and strokes are cleared. Either way,
	    	// recording restarts with begin(null, false).
	    	if (startNewOnClear) {
                backgroundColor = brushProvider.pickBackgroundColor();            
                strokeRecorder.clear();
	    		this.pendingAction = 1;
				paintView.setBaseLayerColor(backgroundColor);
				resetPaintState();
				paintView.clearLayers();
		        strokeRecorder.begin(null, false);
		    } else {
		    	// we just reset the base layer	
               paintView.clearLayers();
 	            resetPaintState();
 	            strokeRecorder.clear();
     		    this.pendingAction = 1;
			    strokeRecorder.begin(null, false);
		    }
	    }
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		decorView = null;
		brushLayer = null;
		menuBarContainer = null;
		paintLayer = null;
		previewView = null;
		brushPanel = null;
		brushGrid = null;
		if (shakeDetector != null) {
			shakeDetector.release();
			shakeDetector = null;
		}
		System.gc();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopped only under the flag that started it. onResume starts it again under the same
		// flag.
		if (shakeToClear)
			shakeDetector.stop();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The base class's items are removed, leaving only the shake toggle, titled by the current
		// state, and Share with id 50.
		menu.clear();
		String shakeMenuTitle = !shakeToClear ? "Enable Shake-to-Clear" : "Disable Shake-to-Clear";

		menu.add(Menu.NONE, shakeMenuId, Menu.NONE, shakeMenuTitle);
		menu.add(Menu.NONE, 50, Menu.NONE, "Share").setIcon(
				R.drawable.ic_btn_share);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		log(logTag, "onOptionsItemSelected");
		switch (item.getItemId()) {
		case 0:
			savePaint();
			break;
		case 1:
			playMovie();
			break;
		case 20: {
	        if (ProVersionCheck.isPro()) {
	            showProOptions();
	        } else {
    			showUpgradePrompt();
	    	}
		}	
			break;
		case 40: {
			openGallery();
		}
			break;
		case 50: {
			shareTarget = 2;
			sharePaint();
		}
			break;
		case 60: {
			openBrushPanel();
		}
			break;
		case 100:
			pendingAction = 3;
			break;
		case 110: {
			newPaint();
		}
			break;
		case 120:
			pendingAction = 4;
			break;
		default:
			break;
		}

		// Flips the flag and starts or stops the detector at once. The new flag is what
		// savePreferences stores.
		if (item.getItemId() == shakeMenuId) {
			shakeToClear = !shakeToClear;
			if (!shakeToClear) {
				shakeDetector.stop();
			} else {
				shakeDetector.start();
			}
		}
		// super runs for every item, including those handled above.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (shakeToClear) {
			shakeDetector.start();
		}
	}

}
