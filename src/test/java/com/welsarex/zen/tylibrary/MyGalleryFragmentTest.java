/*
 * Checks the gallery fragment against two 40×40 JPGs written into the gallery root, with the
 * fragment hosted in a plain AppCompatActivity. Both works must sit side by side in one grid row.
 * Clicking a cell opens PhotoViewer with the file path in the "photo" extra. Deleting the first
 * cell twice through its confirmation dialog removes both files and leaves a single empty-list
 * text view.
 */
package com.welsarex.zen.tylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welsarex.zen.framework.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyGalleryFragmentTest {

    @Test
    public void worksInAGridOpenInTheViewerAndDeleteDownToTheEmptyView() throws Exception {
        FloodFillActivityTest.freshApp();
        File root = MyApplicationContext.getMyGalleryRoot();
        File[] works = {new File(root, "mg_1_3.jpg"), new File(root, "mg_2_7.jpg")};
        for (File f : works) {
            BitmapUtils.saveBitmapToJPG(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), f);
        }
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MyGalleryFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的作品", host.getTitle());
        RecyclerView list = host.findViewById(com.welsarex.zen.framework.R.id.RecyclerView01);
        assertEquals(2, list.getChildCount());
        // An equal top and a right edge at or before the other cell's left edge mean the grid lays
        // both works in one row with no overlap.
        assertEquals(list.getChildAt(0).getTop(), list.getChildAt(1).getTop());
        assertTrue(list.getChildAt(0).getRight() <= list.getChildAt(1).getLeft());

        list.getChildAt(1).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoViewer.class.getName(), open.getComponent().getClassName());
        String second = open.getStringExtra("photo");
        // The test does not fix the order of the cells, so either file is accepted as the second
        // one.
        assertTrue(second.equals(works[0].getPath()) || second.equals(works[1].getPath()));

        // `left` is the number of files that should remain after each deletion. The delete button
        // of cell 0 is pressed each time, and the dialog's positive button confirms it.
        for (int left = 1; left >= 0; left--) {
            list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(left, root.list().length);
            if (left == 1) {
                assertEquals(1, list.getChildCount());
                // Cell 0 was deleted, so the file that survives must be the one cell 1 opened.
                // Clicking the only remaining cell must open that same path.
                assertTrue(new File(second).exists());
                list.getChildAt(0).performClick();
                assertEquals(second, shadowOf(host).getNextStartedActivity().getStringExtra("photo"));
            }
        }
        assertEquals(1, list.getChildCount());
        // With no files left, the list shows one text view with the empty message instead of any
        // cell.
        assertEquals("还没有作品", ((TextView) list.getChildAt(0)).getText().toString());
        assertFalse(works[0].exists() || works[1].exists());
    }
}
