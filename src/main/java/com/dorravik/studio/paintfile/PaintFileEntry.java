/*
 * Names, finds, reads and writes saved paintings in the app's private "paintings" folder. Each
 * painting is a .paint file written by PaintFileIo, with a .png thumbnail beside it. getName and
 * getThumbnail derive both paths from one base name. save writes the document first, then shrinks
 * the document's bitmap into the thumbnail. read builds a fresh PaintDocument and lets PaintFileIo
 * fill it.
 */
package com.dorravik.studio.paintfile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorravik.studio.f.persistence.PaintFileIo;
import com.welsarex.zen.framework.utils.BitmapUtils;

/**
 * A saved painting in the app's paint folder: NAME.paint (the document, by PaintFileIo) and
 * NAME.png (its thumbnail).
 */
public class PaintFileEntry {
	private static final String EXTENSION = ".paint";
	private static final int THUMBNAIL_SIZE = 200;

	public final File file;

	public PaintFileEntry(File file) {
		this.file = file;
	}

	public String getName() {
		String n = file.getName();
		// Assumes the file name ends in .paint: for paint_1.paint it cuts the last 6 characters,
		// giving paint_1.
		return n.substring(0, n.length() - EXTENSION.length());
	}

	public File getThumbnail() {
		return new File(file.getParentFile(), getName() + ".png");
	}

	public PaintDocument read() throws IOException {
		PaintDocument doc = new PaintDocument();
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			new PaintFileIo().readDocument(doc, in);
		} finally {
			in.close();
		}
		return doc;
	}

	public static File folder(Context context) {
		File dir = new File(context.getFilesDir(), "paintings");
		// On first use this creates the folder; when the folder exists, the result of mkdirs is
		// ignored.
		dir.mkdirs();
		return dir;
	}

	public static PaintFileEntry named(Context context, String name) {
		return new PaintFileEntry(new File(folder(context), name + EXTENSION));
	}

	public static String newName() {
		// Fixed-width digits in Locale.US make the names sort by time as plain strings, which list
		// relies on.
		return new SimpleDateFormat("'paint_'yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
	}

	/** The saved paintings, newest name first. */
	public static List<PaintFileEntry> list(Context context) {
		File folder = folder(context);
		String[] names = folder.list();
		// Sorting ascending and walking backwards gives newest first. The suffix test skips the
		// .png thumbnails.
		Arrays.sort(names);
		List<PaintFileEntry> entries = new ArrayList<PaintFileEntry>();
		for (int i = names.length - 1; i >= 0; i--) {
			if (names[i].endsWith(EXTENSION)) {
				entries.add(new PaintFileEntry(new File(folder, names[i])));
			}
		}
		return entries;
	}

	/** Writes the document and a thumbnail of its bitmap under this name. */
	public static PaintFileEntry save(Context context, String name, PaintDocument doc) throws IOException {
		PaintFileEntry entry = named(context, name);
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(entry.file)));
		try {
			new PaintFileIo().writeDocument(doc, out);
		} finally {
			out.close();
		}
		Bitmap b = doc.getBitmap();
		// The thumbnail's longer side is capped at 200 px and a bitmap is never enlarged. A
		// 1080x1920 bitmap gives 200/1920 ≈ 0.104, about 112x200, while a 150x100 bitmap keeps
		// scale 1. Math.max keeps each side at least 1 px.
		float scale = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(b.getWidth(), b.getHeight()));
		Bitmap thumb = Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * scale)),
				Math.max(1, (int) (b.getHeight() * scale)), true);
		BitmapUtils.saveBitmapToPNG(thumb, entry.getThumbnail());
		return entry;
	}
}
