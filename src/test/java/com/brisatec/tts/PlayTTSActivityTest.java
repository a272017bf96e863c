/*
 * Drives PlayTTSActivity under Robolectric against files put into Music/tts/ through Host. Each
 * test adds files and builds the screen. It then uses taps, swipes, drags and button clicks and
 * checks the data set, the rows on screen, the media player and the labels. Host makes every file
 * last 100 seconds, which fixes the expected times.
 */
package com.brisatec.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTTSActivityTest {
    ActivityController<PlayTTSActivity> controller;
    PlayTTSActivity activity;
    RecyclerView list;
    Uri first;
    /**
     * Every screen a test builds, so tearDown can end them all.
     */
    List<ActivityController<PlayTTSActivity>> launched = new ArrayList<>();

    @Before
    public void setUp() {
        Host.install();
    }

    /** Ends each screen, and with it the progress timer's thread. */
    @After
    public void tearDown() {
        for (ActivityController<PlayTTSActivity> screen : launched) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Files go into MediaStore before the screen is built, so it lists them on creation; first
     * keeps the Uri of the first file added in the test.
     */
    void launch(String... files) throws Exception {
        for (String file : files) {
            Uri uri = Host.addFile(file);
            if (first == null) {
                first = uri;
            }
        }
        // setup brings the screen up to resumed and visible.
        controller = Robolectric.buildActivity(PlayTTSActivity.class).setup();
        launched.add(controller);
        activity = controller.get();
        list = activity.findViewById(R.id.rcy_view);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (CustomTTSListData item : activity.mDataSet) {
            names.add(item.getFilename());
        }
        return names;
    }

    List<String> shownNames() {
        Gestures.idle(100);
        List<String> names = new ArrayList<>();
        // Reads the rows as laid out, in on-screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txv_filename)).getText().toString());
        }
        return names;
    }

    void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // A button may start or stop the progress timer, so a tick follows each click.
        tick();
    }

    /**
     * Lets the progress timer's thread tick, then runs what it posted, so that the seek bar and
     * the time label show the player's position.
     */
    void tick() throws InterruptedException {
        Gestures.idle(100);
        Thread.sleep(50);
        Gestures.idle(10);
    }

    @Test
    public void listsTheSavedFilesAndLoadsTheLast() throws Exception {
        launch("a.wav", "b.wav");
        assertEquals(List.of("a.wav", "b.wav"), shownNames());
        assertTrue(activity.mDataSet.get(0).getFileLocation().endsWith("/Music/tts/a.wav"));
        // DURATION is 100000 ms, 100 seconds, shown as 1:40.
        assertEquals("1:40", text(R.id.txv_play_end_time));
        // The seek bar spans the whole file in milliseconds.
        assertEquals(Host.DURATION, ((SeekBar) activity.findViewById(R.id.sb_play)).getMax());
    }

    @Test
    public void playerControlsFollowTheTappedFile() throws Exception {
        launch("a.wav", "b.wav");
        SeekBar seekBar = activity.findViewById(R.id.sb_play);
        Gestures.tap(list, 0);
        assertEquals("a.wav", text(R.id.txv_playing_filename));
        // The tapped row's Uri becomes the player's data source.
        assertEquals(DataSource.toDataSource(activity.getApplication(), first), shadowOf(activity.mediaPlayer).getDataSource());
        assertEquals("1:40", text(R.id.txv_play_end_time));
        assertEquals(Host.DURATION, seekBar.getMax());

        click(R.id.imgb_play);
        assertTrue(activity.mediaPlayer.isPlaying());
        // Advancing the clock 40 seconds while playing moves the label to 0:40.
        Gestures.idle(40_000);
        tick();
        assertEquals("0:40", text(R.id.txv_play_time));

        click(R.id.imgb_pause);
        assertFalse(activity.mediaPlayer.isPlaying());
        int paused = activity.mediaPlayer.getCurrentPosition();
        // With the player paused, a progress reset that survives a tick shows the timer no longer
        // writes to the bar.
        seekBar.setProgress(0);
        tick();
        assertEquals("Pause stops the ticks", 0, seekBar.getProgress());
        // Backward steps 30 seconds: from a pause just past 40 s it lands just past 10 s, shown as
        // 0:10.
        click(R.id.imgb_backward);
        assertEquals(paused - 30_000, activity.mediaPlayer.getCurrentPosition());
        assertEquals(paused - 30_000, seekBar.getProgress());
        assertEquals("0:10", text(R.id.txv_play_time));
        // From about 10 seconds a second step back stops at 0 rather than going negative.
        click(R.id.imgb_backward);
        assertEquals(0, activity.mediaPlayer.getCurrentPosition());
        // Forward adds 30 seconds: 0 becomes 30000.
        click(R.id.imgb_forward);
        assertEquals(30_000, seekBar.getProgress());
        // Rewind returns both the player and the bar to 0.
        click(R.id.imgb_rewind);
        assertEquals(0, activity.mediaPlayer.getCurrentPosition());
        assertEquals(0, seekBar.getProgress());

        // A user move of the bar to 90000 seeks the player there; the label reads 1:30.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 90_000, true);
        tick();
        assertEquals(90_000, activity.mediaPlayer.getCurrentPosition());
        assertEquals("1:30", text(R.id.txv_play_time));
        // From 90 s a forward step of 30 s stops at the 100 s end.
        click(R.id.imgb_forward);
        assertEquals(Host.DURATION, activity.mediaPlayer.getCurrentPosition());

        click(R.id.imgb_rewind);
        click(R.id.imgb_play);
        // Playing past the end leaves the player stopped at 0 with the bar reset.
        Gestures.idle(Host.DURATION + 1000);
        tick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(0, activity.mediaPlayer.getCurrentPosition());
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void playWithNoFileAsksForOne() throws Exception {
        // With no file loaded, play only shows a toast.
        launch();
        click(R.id.imgb_play);
        assertEquals(activity.getString(R.string.tts_select_file), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    void confirmDelete(int position) {
        Gestures.swipe(list, position, -1);
        // A left swipe opens a confirmation dialog; its negative button is the one that deletes.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Gestures.idle(1000);
    }

    @Test
    public void swipeLeftDeletesAfterConfirmingOrSaysItFailed() throws Exception {
        launch("a.wav", "b.wav", "c.wav");
        // Kept before the delete, to check that the file itself is removed.
        File file = new File(activity.mDataSet.get(0).getFileLocation());
        confirmDelete(0);
        assertEquals(List.of("b.wav", "c.wav"), shownNames());
        assertFalse(file.exists());

        // Removing the MediaStore row first makes the next delete fail: a toast, and both rows
        // stay.
        activity.getContentResolver().delete(activity.mDataSet.get(0).getUri(), null, null);
        confirmDelete(0);
        assertEquals(activity.getString(R.string.file_delete_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("b.wav", "c.wav"), shownNames());
    }

    void rename(String name) {
        // Fills the dialog's name field and presses its write button.
        RenameDialog dialog = (RenameDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_rename)).setText(name);
        dialog.findViewById(R.id.btn_write).performClick();
        Gestures.idle(100);
    }

    @Test
    public void swipeRightRenamesWithNameChecks() throws Exception {
        launch("a.wav", "b.wav");
        Gestures.swipe(list, 0, 1);
        RenameDialog dialog = (RenameDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog opens with the name without its .wav ending.
        assertEquals("a", ((EditText) dialog.findViewById(R.id.edt_rename)).getText().toString());

        // A blank name and one with ? are refused with their own toasts, and the dialog stays
        // open.
        rename(" ");
        assertEquals(activity.getString(R.string.dialog_enter_filename), ShadowToast.getTextOfLatestToast());
        rename("a?b");
        assertEquals(activity.getString(R.string.dialog_filename_no_contain), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Starts the second file so the rename of the first can be checked not to disturb
        // playback.
        Gestures.tap(list, 1);
        click(R.id.imgb_play);
        rename("renamed");
        assertFalse(dialog.isShowing());
        assertTrue("renaming leaves playback alone", activity.mediaPlayer.isPlaying());
        assertEquals("b.wav", text(R.id.txv_playing_filename));
        // .wav is added back to the new name, and the file exists under Music/tts/ with it.
        assertEquals(List.of("renamed.wav", "b.wav"), shownNames());
        assertTrue(new File(activity.mDataSet.get(0).getFileLocation()).exists());
        assertTrue(activity.mDataSet.get(0).getFileLocation().endsWith("/Music/tts/renamed.wav"));
    }

    @Test
    public void dragReordersTheList() throws Exception {
        launch("a.wav", "b.wav", "c.wav");
        // Dragging the first row one place down swaps it with the second in the data set and on
        // screen.
        Gestures.drag(list, 0, 1);
        assertEquals(List.of("b.wav", "a.wav", "c.wav"), names());
        assertEquals(List.of("b.wav", "a.wav", "c.wav"), shownNames());
    }

    @Test
    public void folderChooserListsTheChosenFolder() throws Exception {
        launch("a.wav");
        // Written after the launch, so these files show only once brisatecTTS is picked in the
        // chooser.
        File folder = new File(Environment.getExternalStorageDirectory(), "brisatecTTS");
        folder.mkdirs();
        for (String name : new String[]{"x.wav", "y.wav"}) {
            try (FileWriter writer = new FileWriter(new File(folder, name))) {
                writer.write(name);
            }
        }
        click(R.id.imgbtn_selected_folder);
        android.app.AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        List<String> folders = new ArrayList<>();
        for (CharSequence item : shadowOf(chooser).getItems()) {
            folders.add(item.toString());
        }
        shadowOf(chooser).clickOnItem(folders.indexOf("brisatecTTS"));
        List<String> shown = shownNames();
        // Sorted first, so the check does not depend on the folder's listing order.
        shown.sort(null);
        assertEquals(List.of("x.wav", "y.wav"), shown);
    }

    @Test
    public void bannerShowsUnlessAdsAreRemoved() throws Exception {
        launch();
        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        // By default the ad container holds a banner.
        assertTrue(container.getChildAt(0) instanceof AdView);

        // remove_ad set in brisatec_tts makes the next launched screen leave the container empty.
        activity.getSharedPreferences("brisatec_tts", Activity.MODE_PRIVATE).edit().putBoolean("remove_ad", true).commit();
        launch();
        container = activity.findViewById(R.id.ad_view_container);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void leavingPausesAndBackStopsAndCloses() throws Exception {
        launch("a.wav");
        Gestures.tap(list, 0);
        click(R.id.imgb_play);
        // Pausing the screen pauses playback.
        controller.pause();
        assertFalse(activity.mediaPlayer.isPlaying());

        controller.resume();
        click(R.id.imgb_play);
        // Back stops the player and finishes the screen.
        activity.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.mediaPlayer).getState());
        assertTrue(activity.isFinishing());

        launch();
        // The back button finishes a screen with no file loaded too.
        click(R.id.imgbtn_back);
        assertTrue(activity.isFinishing());
    }
}
