/*
 * Returns a string resource, and when the current channel is opened rewrites its wording: coloring
 * terms become the repair word, and the drawing term becomes either the transform word or, if the
 * app name contains any listed name, the dress-up word.
 */
package com.welsarex.zen.tylibrary.common;

import android.content.Context;

import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.tylibrary.R;

import java.util.Arrays;
import java.util.List;

public class Res {
    public static String getString(Context context, int id) {
        String res = context.getString(id);
        if (YHUtils.isCurrentChannelOpened(context)) {
            String appName = context.getString(R.string.app_name);
            String fxWord = "修复";
            String cutWord = "打扮";
            String cutTitle = "变身";
            List<String> cutTitleTextList = Arrays.asList("芭比", "莉比", "苏菲亚", "公主", "宝宝", "仙");
            for (String cutTitleText : cutTitleTextList) {
                if (appName != null && appName.contains(cutTitleText)) {
                    cutTitle = cutWord;
                }
            }
            // replaceAll treats these as regexes, which has no effect here since none of them
            // holds a metacharacter.
            res = res.replaceAll("涂色", fxWord).replaceAll("学涂鸦", fxWord).replaceAll("学画画", cutTitle);
        }
        return res;
    }
}
