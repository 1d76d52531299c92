/*
 * Lists the asset files of a folder ordered by their numeric name prefix, and builds asset URLs
 * for them.
 */
package com.welsarex.zen.tylibrary.common;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Utils {
    public static List<String> getImagesFromAssert(Context activity, String dir) {
        try {
            String[] fileList = activity.getAssets().list(dir);
            if (fileList != null) {
                List<String> strings = Arrays.asList(fileList);
                Collections.sort(strings, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        int res=0;
                        try{
                            // Sorts by the integer before the first dot, so 10.jpg follows 2.jpg;
                            // a name with no dot or a non-numeric prefix throws here, and the pair
                            // then compares as equal.
                            int left= Integer.parseInt(lhs.substring(0, lhs.indexOf(".")));
                            int right= Integer.parseInt(rhs.substring(0, rhs.indexOf(".")));
                            res=(left-right);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        return res;
                    }
                });
                return strings;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached when the asset listing is null or fails with IOException.
        return Collections.emptyList();
    }

    public static String toImagePath(String fileName, String dir) {

        return String.format("file:///android_asset/%s/%s", dir, fileName);
    }
}
