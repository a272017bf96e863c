/*
 * Drives MainActivity under Robolectric with the engine voices and MediaStore provider that Host
 * installs. Each test builds the activity and starts the engine so the voices load. It then saves
 * text through the button and checks the SQLite rows, the shown history, the voice picker and the
 * player screen's files. rows reads storage order by sort while shown reads the list on screen, so
 * the two can be compared.
 */
package com.brisatec.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    RecyclerView history;

    @Before
    public void setUp() {
        Host.install();
        // Host.install comes first because the provider and voices must exist when onCreate runs;
        // startEngine comes after, as it reaches the engine that onCreate created.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.startEngine();
        history = activity.findViewById(R.id.rcy_history);
    }

    void save(String text) {
        ((EditText) activity.findViewById(R.id.edt_text)).setText(text);
        activity.findViewById(R.id.btn_save).performClick();
        // Runs any main-looper work the save posted.
        Gestures.idle(100);
    }

    List<String> rows() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new MySQLiteOpenHelper(activity).getReadableDatabase();
        // Reads storage order straight from the database, independent of the list on screen.
        try (Cursor cursor = db.rawQuery("SELECT content FROM main_db ORDER BY sort", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        return rows;
    }

    String shown(int position) {
        Gestures.idle(100);
        // The idle in front lets the layout catch up before the row's view is read.
        return ((TextView) history.getLayoutManager().findViewByPosition(position)).getText().toString();
    }

    @Test
    public void playerButtonOpensThePlayerScreen() {
        activity.findViewById(R.id.btn_open_player).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayTTSActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void voicesAreSortedByNameAndThePickedOneIsUsed() {
        Spinner spinner = activity.findViewById(R.id.spn_voice);
        assertEquals(3, spinner.getCount());
        assertEquals("de-de-x-nfh", spinner.getItemAtPosition(0).toString());
        assertEquals("en-us-x-tpf", spinner.getItemAtPosition(1).toString());
        assertEquals("ko-kr-x-ism", spinner.getItemAtPosition(2).toString());

        spinner.setSelection(2);
        Gestures.idle(100);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("ko-kr-x-ism", shadowOf(tts).getCurrentVoice().getName());
    }

    @Test
    public void emptyTextOnlyGetsAToast() {
        save("  ");
        assertEquals(activity.getString(R.string.tts_empty_text), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSynthesizeToFileText());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void savingWritesFilesForThePlayerAndTopsTheHistory() throws InterruptedException {
        save("first text");
        // After the engine's callback the dialog is closed and its toast names the saved file.
        assertEquals(activity.getString(R.string.save_path) + " Music/tts/" + MainActivity.filePath, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(1000); // file names go by the second
        save("second text");

        // Each save sorts below the previous one, so the newer text comes first in storage and in
        // the list.
        assertEquals(List.of("second text", "first text"), rows());
        assertEquals("second text", shown(0));
        assertEquals("first text", shown(1));

        // A fresh player screen lists both saved files; the later one, named by the current
        // filePath, is second.
        PlayTTSActivity player = Robolectric.buildActivity(PlayTTSActivity.class).setup().get();
        assertEquals(2, player.mDataSet.size());
        assertEquals(MainActivity.filePath, player.mDataSet.get(1).getFilename());
        assertNotEquals(player.mDataSet.get(0).getFilename(), player.mDataSet.get(1).getFilename());
        assertTrue(player.mDataSet.get(1).getFilename().matches("\\d{8}_\\d{6}\\.wav"));
        assertTrue(new java.io.File(player.mDataSet.get(1).getFileLocation()).length() > 0);
    }

    @Test
    public void historySwipeDeletesDragReordersAndTapFillsTheInput() {
        save("one");
        save("two");
        save("three");
        assertEquals(List.of("three", "two", "one"), rows());

        // Dragging the top row two places down moves three to the end in storage and on screen.
        Gestures.drag(history, 0, 2);
        assertEquals(List.of("two", "one", "three"), rows());
        assertEquals("three", shown(2));

        // A left swipe on one deletes its row.
        Gestures.swipe(history, 1, -1);
        assertEquals(List.of("two", "three"), rows());
        // In the history a right swipe deletes as well, since the callback renames only for
        // RecyclerListAdapter.
        Gestures.swipe(history, 0, 1);
        assertEquals(List.of("three"), rows());

        // A tap copies the row's text into the input.
        Gestures.tap(history, 0);
        assertEquals("three", ((EditText) activity.findViewById(R.id.edt_text)).getText().toString());
    }
}
