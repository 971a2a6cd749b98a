/*
 * Drives MainActivity, Preview and Themes under Robolectric as a user would, and checks what they
 * show and which intents they start. Page loads and image fetches finish off the main thread and
 * post back, so each step is followed by waitFor, which polls a condition while idling the main
 * looper. Most conditions read the static lists and flags of MainActivity.PlaceholderFragment,
 * which all tests and helpers share. Tests that need the grid start with launch, which waits for
 * the first page; tile and tileView then address tiles past the grid's header row, and Start
 * reuses launch and tile.
 */
package com.bratetia.wallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static com.bratetia.wallpapers.MainActivity.PlaceholderFragment.listId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// What the app does, run through MainActivity as a user reaches it, against the stand-in server (stubs/server/start).
// Category 0 of stubs/server/wallpapers.tsv holds wallpapers 1 to 14, category 1 holds 15 to 18; a page is 10.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Polls up to 200 times. Each pass advances the main looper by 50 ms of virtual time so posted
     * callbacks run, and sleeps 50 ms of real time so network threads progress. That is about 10 s
     * in all, after which the final assertTrue fails the test rather than returning with the
     * condition unmet.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * An empty list counts as not loaded, so this stays false right after a sort clears the grid
     * until the new page is in and isLoad is false again.
     */
    static boolean loaded() {
        return !listId.isEmpty() && !MainActivity.PlaceholderFragment.isLoad;
    }

    static MainActivity launch() throws InterruptedException {
        // setup() runs create, start and resume and makes the activity visible; the wait then
        // holds until the first page is in, so every test starting here sees a filled grid.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(MainActivityTest::loaded);
        return activity;
    }

    static void click(View view) {
        view.performClick();
        // Idling runs what the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The options menu as the window shows it in the action bar.
    static Menu shownMenu(Activity activity) {
        // Reads the menu field of the window's options panel state through reflection on its
        // non-public getPanelState, so the test sees the menu as last prepared rather than as
        // first inflated.
        Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
                ReflectionHelpers.ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        return ReflectionHelpers.getField(panel, "menu");
    }

    static String tile(MainActivity activity, int i) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        // The item is the tile's save count as a String. The offset skips the first row of
        // numColumns positions, which GridViewWithHeaderAndFooter gives to the header, so with 2
        // columns tile 0 is position 2.
        return (String) grid.getItemAtPosition(i + grid.getNumColumns());
    }

    static View tileView(MainActivity activity, int i, int id) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        // getChildAt counts only views on screen, so this index matches the position only while
        // the grid is scrolled to its top.
        return grid.getChildAt(i + grid.getNumColumns()).findViewById(id);
    }

    @Test
    public void launchShowsTheDrawerAndFillsTheGridWithTheMostSaved() throws Exception {
        MainActivity activity = launch();
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        assertEquals(Arrays.asList(activity.getString(R.string.title_section1),
                activity.getString(R.string.title_section2), activity.getString(R.string.title_section3)),
                Arrays.asList(drawer.getItemAtPosition(0), drawer.getItemAtPosition(1), drawer.getItemAtPosition(2)));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container)
                instanceof MainActivity.PlaceholderFragment);
        assertEquals(activity.getString(R.string.app_name), activity.getActionBar().getTitle());
        // The first page is 10 of category 0's 14 wallpapers.
        assertEquals(10, listId.size());
        for (int i = 0; i < 10; i++) {
            // Ids up to 14 are category 0's, so the first section is category 0.
            assertTrue(Integer.parseInt(listId.get(i)) <= 14);
            assertEquals("http://content.example/wallpapers/images/" + listId.get(i) + ".png",
                    MainActivity.PlaceholderFragment.listImage.get(i));
            // The counts never rise from one tile to the next, so the default order is by saves,
            // most first.
            assertTrue(i == 0 || Integer.parseInt(tile(activity, i - 1)) >= Integer.parseInt(tile(activity, i)));
        }
    }

    @Test
    public void choosingASectionShowsThatCategoryAndClosesTheDrawer() throws Exception {
        MainActivity activity = launch();
        // Home opens the drawer first, so picking a section must also close it.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        // Position 1 is the second section.
        drawer.performItemClick(null, 1, 1);
        assertEquals(View.GONE, drawer.getVisibility());
        // loaded() alone can already hold for the old list, so the wait also needs a first id
        // above 14, which only category 1 has.
        waitFor(() -> loaded() && Integer.parseInt(listId.get(0)) > 14);
        assertEquals(Arrays.asList("16", "17", "18", "15"), listId);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageAndGoesOnPastTheLast() throws Exception {
        MainActivity activity = launch();
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        // Selecting the last position reaches the end and asks for the next page, which brings the
        // other 4 of category 0's 14.
        grid.setSelection(grid.getCount() - 1);
        waitFor(() -> loaded() && listId.size() == 14);
        // At the end again, the next page is past the last, and the server answers it with an
        // empty list.
        grid.setSelection(grid.getCount() - 1);
        // loaded() already holds here, so the wait is instead on iPage counting on past the last
        // page.
        waitFor(() -> MainActivity.PlaceholderFragment.iPage >= 3);
        assertEquals(14, listId.size());
        grid.setSelection(0);
        // Waiting here means no load is still in flight when the test ends.
        waitFor(MainActivityTest::loaded);
    }

    @Test
    public void sortMenuEmptiesTheGridAndReloadsItInItsOrder() throws Exception {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_order_new);
        // The list is cleared at once, before any answer arrives, and the order's name is shown as
        // a toast.
        assertTrue(listId.isEmpty());
        assertEquals(activity.getString(R.string.order_new), ShadowToast.getTextOfLatestToast());
        waitFor(MainActivityTest::loaded);
        // The server sorts new by the added column, latest first, and old by the same column the
        // other way. So old's page starts with 12, 5, 10, 3, which are new's last four (3, 10, 5,
        // 12) reversed.
        assertEquals(Arrays.asList("7", "2", "14", "9", "4", "11", "6", "1", "13", "8"), listId);
        // A change of order while a page is loading: only the last order's page is shown, never both.
        shadowOf(activity).clickMenuItem(R.id.action_order_random);
        shadowOf(activity).clickMenuItem(R.id.action_order_old);
        waitFor(MainActivityTest::loaded);
        // The wait can end on the old page alone, so one real second lets a late random answer
        // arrive, and the idle runs whatever it posts; the list must still be the old page.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("12", "5", "10", "3", "8", "13", "1", "6", "11", "4"), listId);
    }

    @Test
    public void rateDialogOpensTheMarketOrTheVkPage() throws Exception {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(Uri.parse("market://details?id=com.bratetia.wallpapers"),
                shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Uri.parse("http://vk.com/public100000000"), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertFalse(dialog.isShowing());
        // getNextStartedActivity removes each intent it returns, so null here means the neutral
        // button started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeButtonTogglesTheDrawerAndTheMenuHidesWhileItIsOpen() throws Exception {
        MainActivity activity = launch();
        View drawer = activity.findViewById(R.id.navigation_drawer);
        // While the drawer is closed, the shown menu holds the settings item.
        assertNotNull(shownMenu(activity).findItem(R.id.action_settings));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Idling runs the work posted by the toggle before the drawer and menu are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertNull(shownMenu(activity).findItem(R.id.action_settings));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, drawer.getVisibility());
        assertNotNull(shownMenu(activity).findItem(R.id.action_settings));
    }

    @Test
    public void promoDialogShowsTheServersItemAndYesOpensItsUrl() throws Exception {
        MainActivity activity = launch();
        // The promo comes from its own request, which can finish after the first page, so launch
        // does not wait for it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New wallpapers every day", shadowOf(dialog).getTitle());
        assertEquals("Try our daily wallpapers app!", shadowOf(dialog).getMessage());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Uri.parse("http://promo.example/wallpapers-daily"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void promoIsAskedAtMostOnceIn120SecondsAlsoAfterARestart() throws Exception {
        // The promo time is kept in the MainActivity preferences under iShowsN, in seconds since
        // the epoch.
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0);
        long now = System.currentTimeMillis() / 1000;
        // 60 s ago is inside the 120 s window, so neither this launch nor its pause and resume
        // asks again, and the stored time stays as it was.
        preferences.edit().putLong("iShowsN", now - 60).commit();
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        assertEquals(now - 60, preferences.getLong("iShowsN", 0));
        // 121 s ago is past the window, so this launch asks again and stores the current time, at
        // least the now taken above.
        preferences.edit().putLong("iShowsN", now - 121).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(preferences.getLong("iShowsN", 0) >= now);
        // Waits for this launch's page, so its load does not run on into the next test.
        waitFor(MainActivityTest::loaded);
    }

    @Test
    public void saveButtonPutsTheWallpaperInTheGalleryAndTheServerCountsIt() throws Exception {
        MainActivity activity = launch();
        // Tile 0 has the most saves, so one more save keeps it first and on the first page.
        String id = listId.get(0);
        int saves = Integer.parseInt(tile(activity, 0));
        click(tileView(activity, 0, R.id.btnSave));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.saved),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1)).getText().toString());
        // The first insert made through the content resolver is the picture, named wallpaper_0.
        assertEquals("wallpaper_0", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        // The server counts the save on its own request, which may land after the toast. So the
        // list is re-sorted by saves until the count changes, at most 20 times, and indexOf finds
        // the wallpaper wherever the sort put it.
        for (int i = 0; i < 20 && Integer.parseInt(tile(activity, listId.indexOf(id))) == saves; i++) {
            shadowOf(activity).clickMenuItem(R.id.action_order_saves);
            waitFor(MainActivityTest::loaded);
        }
        assertEquals(saves + 1, Integer.parseInt(tile(activity, listId.indexOf(id))));
    }

    @Test
    public void tappingATileOpensPreviewWhichShowsItAndClosesOnBack() throws Exception {
        MainActivity activity = launch();
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        // Enter on a selected tile clicks the item itself, which only logs it.
        assertTrue(grid.performItemClick(grid.getChildAt(grid.getNumColumns()), grid.getNumColumns(), 0));
        // Tapping the picture opens Preview, with the wallpaper's id and image address as extras.
        click(tileView(activity, 0, R.id.imageView1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(listId.get(0), intent.getStringExtra("id_wallpaper"));
        assertEquals(MainActivity.PlaceholderFragment.listImage.get(0), intent.getStringExtra("image"));
        // Preview is built by hand from the started intent.
        Preview preview = Robolectric.buildActivity(Preview.class, intent).setup().get();
        waitFor(() -> preview.findViewById(R.id.image1).getBackground() instanceof BitmapDrawable);
        click(preview.findViewById(R.id.btnBack));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void bannerShowsTheServersImageAndOpensTheDownloadAddress() throws Exception {
        MainActivity activity = launch();
        View banner = activity.findViewById(R.id.btnDownload);
        // The banner's picture loads on its own, so the wait is on its background becoming a
        // bitmap.
        waitFor(() -> banner.getBackground() instanceof BitmapDrawable);
        click(banner);
        assertEquals(Uri.parse("http://content.example/wallpapers/themes_top_android.php?download&language=en"),
                shadowOf(activity).getNextStartedActivity().getData());
        // After the click the grid has no header view left.
        assertEquals(0, ((GridViewWithHeaderAndFooter) activity.findViewById(R.id.gridView1)).getHeaderViewCount());
    }

    @Test
    public void themesShowsTheServersImageDownloadsAndClosesOnBack() throws Exception {
        // Themes is built directly, not through launch, so there is no grid to wait for.
        Themes themes = Robolectric.buildActivity(Themes.class).setup().get();
        waitFor(() -> themes.findViewById(R.id.image1).getBackground() instanceof BitmapDrawable);
        click(themes.findViewById(R.id.btnDownload));
        assertEquals(Uri.parse("http://wallpaper-server.example/wallpapers/themes_android.php?download&language=en"),
                shadowOf(themes).getNextStartedActivity().getData());
        click(themes.findViewById(R.id.btnBack));
        assertTrue(themes.isFinishing());
    }
}
