/*
 * Launches MainActivity through MainActivityTest.launch, so the first page is in, then prints the
 * action bar title, each drawer section, each tile's save count with its image address, and the
 * promo dialog if it is up.
 */
package com.bratetia.wallpapers;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

// The start (mvn test -Dtest=Start): does the host's part, launching MainActivity, and prints what its screen shows.
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        System.out.println("Title: " + activity.getActionBar().getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.println("Section: " + drawer.getItemAtPosition(i));
        }
        // listImage and the grid share positions, so tile(i) is the count for image i.
        for (int i = 0; i < MainActivity.PlaceholderFragment.listImage.size(); i++) {
            System.out.println("Tile: " + MainActivityTest.tile(activity, i) + " saves, "
                    + MainActivity.PlaceholderFragment.listImage.get(i));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The promo request can finish after the first page, so the dialog may be absent or
        // already dismissed, and then nothing is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
    }
}
