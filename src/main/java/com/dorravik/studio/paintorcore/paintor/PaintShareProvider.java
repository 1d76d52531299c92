package com.dorravik.studio.paintorcore.paintor;

import java.io.File;
import java.io.FileNotFoundException;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

/**
 * Lets the app a painting is shared with read it: content://PACKAGE.paintfiles/NAME is the file
 * NAME in the cache's share folder, read only.
 */
public class PaintShareProvider extends ContentProvider {

	static File shareFolder(Context context) {
		File dir = new File(context.getCacheDir(), "share");
		dir.mkdirs();
		return dir;
	}

	static Uri uriFor(Context context, File file) {
		return Uri.parse("content://" + context.getPackageName() + ".paintfiles/" + Uri.encode(file.getName()));
	}

	private File fileFor(Uri uri) {
		return new File(shareFolder(getContext()), new File(uri.getLastPathSegment()).getName());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		File file = fileFor(uri);
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		cursor.addRow(new Object[] { file.getName(), file.length() });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
