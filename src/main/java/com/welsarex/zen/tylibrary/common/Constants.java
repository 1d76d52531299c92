/*
 * Shared string keys, asset folder names and on/off values used across the library; OPEN and CLOSE
 * are the int values stored under OPEN_SOUND.
 */
package com.welsarex.zen.tylibrary.common;

public class Constants {

    public static final String PIC_DIR = "pic";
    public static final String MY_GALLERY_DIR = "my_gallery";

    public static final String REPAIR_DIR = "repair";
    public static final String NO_COLOR_DIR = "nocolor";

    public final static String KEY_PHOTO = "photo";
    public final static String KEY_PIC_POSITION = "PIC_POSITION";
    public final static String KEY_GALLERY_INFO = "GALLERY_INFO";
    public final static String KEY_SHOW_RESERVE = "showPintu";

    public final static String OPEN_SOUND = "sound";
    /**
     * Compared against the stored OPEN_SOUND int to decide whether sounds play.
     */
    public final static int OPEN = 1;
    public final static int CLOSE = 0;
}
