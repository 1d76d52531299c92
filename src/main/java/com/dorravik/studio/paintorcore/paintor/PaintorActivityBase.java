package com.dorravik.studio.paintorcore.paintor;

import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.dorravik.android.jlmyll.R;
import com.dorravik.ads.HouseAdDialog;
import com.dorravik.studio.engine.provider.BrushBase;
import com.dorravik.studio.paintfile.PaintDocument;
import com.dorravik.studio.paintfile.PaintFileEntry;
import com.welsarex.zen.framework.share.YHShare;

/**
 * The painter screen: a paint view, a toolbar of icons tagged with their drawable ids, the brush
 * settings and their preferences, saving, sharing, the gallery and replay.
 * Intents: "New Blank Canvas"; "Doodle On Photo" (data: the photo, drawn under the painting);
 * ACTION_OPEN_PAINT and ACTION_SHARE_PAINT with "paint_name" (a saved painting).
 */
public abstract class PaintorActivityBase extends Activity implements View.OnClickListener {
	public static final String ACTION_OPEN_PAINT = "com.dorravik.studio.action.OPEN_PAINT";
	public static final String ACTION_SHARE_PAINT = "com.dorravik.studio.action.SHARE_PAINT";
	/** Opens the saved paintings; the app's thumbnail screen answers it. */
	public static final String ACTION_PAINT_GALLERY = "com.dorravik.studio.action.PAINT_GALLERY";

	protected PaintView paintView;
	/** Records the strokes; the paint view does it. */
	protected PaintView strokeRecorder;
	protected View rootView, toolbar, decorView, brushLayer, paintLayer;
	/** A brush preview; these layouts have none. */
	protected View previewView;
	protected LinearLayout menuBarContainer;
	protected TableRow menuIconGrid;
	protected PaintorIconAdapterBase menuIconAdapter;
	protected Animation hideAnimation;
	protected boolean toolbarHidden;
	protected float density;
	protected String logTag = "Paintor";

	protected int backgroundColor, brushStyle, brushColor, brushMode, brushPressure, brushFlow;
	protected float brushSize;
	protected BrushBase brushProvider;

	/** What the painter was last asked for (1: a new painting). */
	protected int pendingAction;
	/** Where a share was asked for (2: the options menu). */
	protected int shareTarget;
	/** Whether clearing the canvas also starts a new painting on a new background. */
	protected boolean startNewOnClear;
	/** The toolbar icon last used, and the one applied at start (0: none). */
	protected int selectedTool, defaultTool;

	public abstract void setMainLayout();

	/** Sets brushProvider. */
	public abstract void createBrushProvider();

	protected abstract void initMenuBar();

	protected abstract void onSaveChoice(boolean saveChanges);

	public abstract void resetDefaults();

	public abstract void refreshPaint();

	public abstract void openBrushPanel();

	protected abstract void hideToolbar();

	protected abstract void showToolbar();

	protected abstract void hideMenuBars();

	protected abstract void savePreferences();

	protected abstract void loadPreferences();

	public abstract String getShareText();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		density = getResources().getDisplayMetrics().density;
		resetDefaults();
		createBrushProvider();
		brushProvider.densityRatio = density;
		setMainLayout();
		decorView = getWindow().getDecorView();
		rootView = findViewById(android.R.id.content);
		paintView = (PaintView) findViewById(R.id.paint_view);
		strokeRecorder = paintView;
		paintLayer = (View) paintView.getParent();
		toolbar = findViewById(R.id.toolbar);
		brushLayer = findViewById(R.id.brush_panel);
		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setDuration(300);
		paintView.setBrushProvider(brushProvider);
		paintView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// the toolbar makes room while the finger paints
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					hideToolbar();
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					showToolbar();
				}
				return false;
			}
		});
		initMenuBar();
		loadPreferences();
		applyDefaultTool();
		openIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	/** An intent that reaches the running painter. */
	public void handleIntent(Intent intent) {
		openIntent(intent);
	}

	private void openIntent(Intent intent) {
		String action = intent.getAction();
		try {
			if ("Doodle On Photo".equals(action) && intent.getData() != null) {
				InputStream in = getContentResolver().openInputStream(intent.getData());
				paintView.setBackgroundImage(BitmapFactory.decodeStream(in));
				in.close();
			} else if (ACTION_OPEN_PAINT.equals(action) || ACTION_SHARE_PAINT.equals(action)) {
				PaintDocument doc = PaintFileEntry.named(this, intent.getStringExtra("paint_name")).read();
				backgroundColor = doc.getBackgroundColor();
				strokeRecorder.begin(doc, true);
				if (ACTION_SHARE_PAINT.equals(action)) {
					shareTarget = 1;
					sharePaint();
				}
			}
		} catch (IOException e) {
			log(logTag, "cannot open " + intent + ": " + e);
		}
	}

	public View getMenuIconView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.brush_icon, parent, false);
		((ImageView) v.findViewById(R.id.menu_icon)).setImageResource(menuIconAdapter.iconIds[position]);
		v.setOnClickListener(this);
		return v;
	}

	/** Toolbar icons carry their drawable id as tag. */
	@Override
	public void onClick(View view) {
		if (view.getTag() instanceof Integer) {
			onToolbarIcon((Integer) view.getTag());
		}
	}

	protected void onToolbarIcon(int resId) {
		selectedTool = resId;
		if (resId == R.drawable.btn_new) {
			newPaint();
		} else if (resId == R.drawable.btn_brush) {
			openBrushPanel();
		} else if (resId == R.drawable.btn_undo) {
			paintView.undo();
		} else if (resId == R.drawable.btn_redo) {
			paintView.redo();
		} else if (resId == R.drawable.btn_movie) {
			playMovie();
		} else if (resId == R.drawable.btn_save) {
			askSavePainting();
		}
	}

	protected void applyDefaultTool() {
		selectedTool = defaultTool;
	}

	/** Clears the painting: no strokes, no undo history, the canvas at its base layer. */
	public void resetPaintState() {
		strokeRecorder.clear();
		paintView.clearLayers();
	}

	private void ask(String question, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
		new AlertDialog.Builder(this).setMessage(question).setPositiveButton("Yes", yes)
				.setNegativeButton("No", no).show();
	}

	public void newPaint() {
		ask("Save changes before a new painting?", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onSaveChoice(true);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onSaveChoice(false);
			}
		});
	}

	protected void askSavePainting() {
		ask("Save this painting?", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				savePaint();
			}
		}, null);
	}

	protected void confirmExit() {
		ask("Save before leaving?", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				savePaint();
				finish();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		savePreferences();
	}

	/** Between paintings: the house ad's poster, when one is due. */
	protected void onExtraAction() {
		HouseAdDialog.showIfDue(this);
	}

	public void showSaveAsDialog() {
		final EditText name = new EditText(this);
		name.setId(android.R.id.edit);
		name.setText(PaintFileEntry.newName());
		new AlertDialog.Builder(this).setTitle("Save as").setView(name)
				.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						savePaint(name.getText().toString().trim());
					}
				}).setNegativeButton("Cancel", null).show();
	}

	public void savePaint() {
		savePaint(PaintFileEntry.newName());
	}

	/** Writes the painting into the app's paint folder, with its thumbnail. */
	public void savePaint(String name) {
		try {
			PaintFileEntry.save(this, name.length() > 0 ? name : PaintFileEntry.newName(), paintView.paintDocument);
			Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
			onExtraAction();
		} catch (IOException e) {
			log(logTag, "save failed: " + e);
			Toast.makeText(this, "Could not save", Toast.LENGTH_SHORT).show();
		}
	}

	public void playMovie() {
		paintView.playMovie();
	}

	public void openGallery() {
		startActivity(new Intent(ACTION_PAINT_GALLERY).setPackage(getPackageName()));
	}

	/** Sends the painting as a PNG, with getShareText(), through the chooser. */
	public void sharePaint() {
		YHShare.create(this, paintView.paintDocument.getBitmap(), getShareText()).shareTo();
	}

	public void showUpgradePrompt() {
		new AlertDialog.Builder(this).setMessage("This option comes with the full edition.")
				.setPositiveButton("OK", null).show();
	}

	public void showProOptions() {
		showSaveAsDialog();
	}

	public void log(String tag, String message) {
		Log.d(tag, message);
	}
}
