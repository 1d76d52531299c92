/*
 * At startup, builds the static gallery list from the "pic" and "nocolor" asset folders, pairing
 * the files by index. It also creates the my_gallery and repair folders under internal storage.
 * Static helpers work out names, preference keys and paths from each picture's file name. Each one
 * relies on onCreate having set sApp first.
 */
package com.welsarex.zen.tylibrary;

import android.app.Application;

import com.welsarex.zen.tylibrary.common.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyApplicationContext extends Application {
    private static Application sApp;
    /**
     * Stays an empty immutable list until onCreate replaces it with a filled ArrayList.
     */
    public static List<GalleryInfo> sGalleryInfoList = Collections.emptyList();

    /**
     * Only the first call stores the application. Later calls leave sApp unchanged.
     */
    public void attacheContext(Application localApp) {
        if (sApp == null) {
            sApp = localApp;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        attacheContext(this);

        List<String> galleryPicList = Utils.getImagesFromAssert(sApp, "pic");
        List<String> galleryNoColorList = Utils.getImagesFromAssert(sApp, "nocolor");
        sGalleryInfoList = new ArrayList<>();
        for (int i = 0; i < galleryPicList.size(); i++) {
            GalleryInfo info = new GalleryInfo();
            info.setPicPath(Utils.toImagePath(galleryPicList.get(i), "pic"));
            // A no-color path is set only when both folders hold the same number of files, so the
            // files pair up by index. Otherwise no entry gets one.
            if (galleryNoColorList.size() == galleryPicList.size())
                info.setNoColorPath("nocolor" + "/" + galleryNoColorList.get(i));
            info.setPosition(i);
            sGalleryInfoList.add(info);
        }
        File myGalleryRoot = new File(getApp().getFilesDir().getAbsolutePath() + "/my_gallery");
        // mkdir creates only the final folder, which is enough because the files directory is its
        // parent.
        if (!myGalleryRoot.exists())
            myGalleryRoot.mkdir();

        File repairRoot = new File(getApp().getFilesDir().getAbsolutePath() + "/repair");
        if (!repairRoot.exists())
            repairRoot.mkdir();
    }

    public static File getMyGalleryRoot() {
        return new File(sApp.getFilesDir().getAbsolutePath() + "/my_gallery");
    }

    public static File getRepairRoot() {
        return new File(sApp.getFilesDir().getAbsolutePath() + "/repair");
    }

    public static String getPicName(GalleryInfo galleryInfo) {
        // Takes the text after the last slash, e.g. "pic/cat.png" gives "cat.png". A path with no
        // slash is returned whole, since lastIndexOf gives -1.
        return galleryInfo.getPicPath().substring(galleryInfo.getPicPath().lastIndexOf("/") + 1);
    }

    //修复记录的key
    public static String getRepairKey(GalleryInfo galleryInfo) {
        return getPicName(galleryInfo) + ".repair";
    }

    //在修复文件夹里获取文件路径
    public static String getRepairPath(GalleryInfo galleryInfo) {
        String repairName = getPicName(galleryInfo);
        // For the picture above, this gives "<filesDir>/repair/cat.png", the same file name as the
        // asset.
        return getRepairRoot().getAbsolutePath() + "/" + repairName;
    }

    public static Application getApp() {
        return sApp;
    }
}
