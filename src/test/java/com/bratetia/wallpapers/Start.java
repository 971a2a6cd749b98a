package com.bratetia.wallpapers;

import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

// The launcher: does the host's part, starting MainActivity, and prints what its screen shows.
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100 && MainActivity.PlaceholderFragment.listImage.isEmpty(); i++) {
            shadowOf(activity.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("Title: " + activity.getActionBar().getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.println("Section: " + drawer.getItemAtPosition(i));
        }
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        for (int i = 0; i < MainActivity.PlaceholderFragment.listImage.size(); i++) {
            System.out.println("Tile: " + grid.getItemAtPosition(i + grid.getNumColumns())
                    + " " + MainActivity.PlaceholderFragment.listImage.get(i));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
    }
}
