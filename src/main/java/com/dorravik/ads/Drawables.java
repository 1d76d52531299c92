/*
 * Gives the house-ad code the drawable resource ids of app icons and posters under short names.
 * Each constant holds the matching value from the library's R.drawable, so both names refer to the
 * same drawable.
 */
package com.dorravik.ads;

import com.welsarex.zen.tylibrary.R;

/**
 * App icons and posters of the house ads.
 */
public class Drawables {
	/**
	 * An app's icon is mostly followed by its poster. Both are plain int resource ids, the kind
	 * AppEntry keeps in iconResource and posterResource.
	 */
	public static final int app_kidsdoodle = R.drawable.app_kidsdoodle;
	public static final int kidsdoodle_poster = R.drawable.kidsdoodle_poster;
	/**
	 * This icon lacks the app_ prefix, but the poster after it follows the usual pairing.
	 */
	public static final int paintjoy_128px = R.drawable.paintjoy_128px;
	public static final int paintjoy_poster = R.drawable.paintjoy_poster;
	public static final int app_kaleido = R.drawable.app_kaleido;
	public static final int kaleidomagic_poster = R.drawable.kaleidomagic_poster;
	public static final int app_coloring_bunny = R.drawable.app_coloring_bunny;
	public static final int coloring_bonny_poster = R.drawable.coloring_bonny_poster;
	public static final int app_coloring_xmas = R.drawable.app_coloring_xmas;
	public static final int coloring_xmas_poster = R.drawable.coloring_xmas_poster;
	public static final int app_coloring_princess = R.drawable.app_coloring_princess;
	public static final int coloring_princess_poster = R.drawable.coloring_princess_poster;
	public static final int app_sketchguru = R.drawable.app_sketchguru;
	public static final int sketchguru_poster = R.drawable.sketchguru_poster;
	public static final int app_cobo1 = R.drawable.app_cobo1;
	public static final int coloringbook_v1 = R.drawable.coloringbook_v1;
	/**
	 * app_cobo2, app_cobo3 and app_cobo4 have no poster constant here.
	 */
	public static final int app_cobo2 = R.drawable.app_cobo2;
	public static final int app_cobo3 = R.drawable.app_cobo3;
	public static final int app_cobo4 = R.drawable.app_cobo4;
	public static final int app_zoo = R.drawable.app_zoo;
	public static final int coloring_zoo_poster = R.drawable.coloring_zoo_poster;
	/**
	 * Neither this icon, the next one, nor app_kaleido_bk after them has a poster constant here.
	 */
	public static final int app_coloring_girl = R.drawable.app_coloring_girl;
	public static final int app_coloring_pets = R.drawable.app_coloring_pets;
	public static final int app_kaleido_bk = R.drawable.app_kaleido_bk;
	public static final int app_xmas_doodle = R.drawable.app_xmas_doodle;
	public static final int xmas_doodle_poster = R.drawable.xmas_doodle_poster;
	public static final int app_kaleidoo = R.drawable.app_kaleidoo;
	public static final int kaleidoo_poster = R.drawable.kaleidoo_poster;
}
