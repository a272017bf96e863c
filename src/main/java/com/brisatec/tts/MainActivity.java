/*
 * Turns typed text into a WAV file with the device's text-to-speech engine and keeps each saved
 * text in a SQLite history list. The engine is built in onCreate and fills the voice spinner once
 * it reports success. It writes each file asynchronously, and its progress listener copies the
 * finished cache file into MediaStore on Android 10 and later, then closes the loading dialog on
 * the UI thread. historyList is shared by reference with the history adapter, so it is refilled in
 * place rather than replaced.
 */
package com.brisatec.tts;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.tts.helper.OnStartDragListener;
import com.brisatec.tts.helper.SimpleItemTouchHelperCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * The main screen: picks a voice, saves the typed text as a WAV file, keeps the history of saved
 * texts and opens the player screen.
 */
public class MainActivity extends AppCompatActivity implements OnStartDragListener {
    // The saved file as SaveLoadingDialog names it: from Android 10 (Q) the display name in
    // Music/tts/, below Q the full path.
    static String filePath = "";

    /**
     * Created once in onCreate; the spinner sets its voice, save queues files on it, and onDestroy
     * shuts it down.
     */
    TextToSpeech tts;
    EditText edtText;
    Spinner spnVoice;
    SaveLoadingDialog saveLoadingDialog;
    ArrayList<VoiceData> voiceList = new ArrayList<>();
    ArrayList<HistoryData> historyList = new ArrayList<>();
    RecyclerViewHistoryAdapter historyAdapter;
    ItemTouchHelper mItemTouchHelper;
    MySQLiteOpenHelper helper;
    // Closing the dialog shows its toast with the saved path.
    final Runnable dismissSaveDialog = new Runnable() {
        @Override
        public void run() {
            saveLoadingDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        edtText = findViewById(R.id.edt_text);
        spnVoice = findViewById(R.id.spn_voice);
        saveLoadingDialog = new SaveLoadingDialog(this);
        helper = new MySQLiteOpenHelper(this);

        // Initialisation is asynchronous: until onInit reports SUCCESS the voice list and spinner
        // stay empty, and a failed start leaves them empty.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    loadVoices();
                }
            }
        });
        // These callbacks do not run on the UI thread, hence runOnUiThread for the dialog; the
        // utteranceId they receive is the file name that save passed to synthesizeToFile.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The copy runs here, before the dismissal is posted, so the file is already
                    // in MediaStore when the dialog closes.
                    copyToMediaStore(utteranceId);
                }
                runOnUiThread(dismissSaveDialog);
            }

            @Override
            public void onError(String utteranceId) {
                // An error closes the dialog too, so it never stays open after a request ends;
                // nothing is copied.
                runOnUiThread(dismissSaveDialog);
            }
        });

        RecyclerView rcyHistory = findViewById(R.id.rcy_history);
        rcyHistory.setLayoutManager(new LinearLayoutManager(this));
        rcyHistory.addItemDecoration(new SimpleDividerItemDecoration(this));
        // Filled before the adapter is built, and the adapter is handed this same list object.
        loadHistory();
        historyAdapter = new RecyclerViewHistoryAdapter(this, this, historyList);
        rcyHistory.setAdapter(historyAdapter);
        // The callback forwards drags and swipes to historyAdapter; it ignores the list argument.
        mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(this, historyAdapter, historyList));
        mItemTouchHelper.attachToRecyclerView(rcyHistory);
        rcyHistory.addOnItemTouchListener(new RecyclerItemClickListener(this, rcyHistory, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                edtText.setText(historyList.get(position).getContent());
            }
        }));

        spnVoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions match voiceList because the spinner's adapter wraps that list in its
                // sorted order.
                tts.setVoice(voiceList.get(position).getVoice());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(edtText.getText().toString());
            }
        });
        findViewById(R.id.btn_open_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PlayTTSActivity.class));
            }
        });
    }

    /**
     * Cleared first so a second onInit does not duplicate entries; the spinner shows each entry by
     * VoiceData.toString, the voice name, and the test expects alphabetical order after the sort.
     */
    void loadVoices() {
        voiceList.clear();
        for (Voice voice : tts.getVoices()) {
            voiceList.add(new VoiceData(voice.getName(), voice));
        }
        Collections.sort(voiceList, new Sort());
        spnVoice.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, voiceList));
    }

    void loadHistory() {
        historyList.clear();
        // The column order fixes the indexes below: content 0, _id 1, sort 2; the reserved field
        // is passed as an empty string and dropped by HistoryData.
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT content, _id, sort FROM main_db", null);
        while (cursor.moveToNext()) {
            historyList.add(new HistoryData(cursor.getString(0), "", cursor.getInt(1), cursor.getInt(2)));
        }
        cursor.close();
        Collections.sort(historyList, new SortHistory());
    }

    void save(String text) {
        // Whitespace-only text is rejected before any dialog, file, engine call or history row.
        if (text.trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.tts_empty_text), Toast.LENGTH_SHORT).show();
            return;
        }
        // Names are eight date digits, an underscore and six time digits plus .wav, so two saves
        // within one second get the same name.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(System.currentTimeMillis()) + ".wav";
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The engine writes into the cache; onDone copies the file into MediaStore.
            file = new File(getCacheDir(), fileName);
            filePath = fileName;
        } else {
            // Below Q the engine writes straight into brisatecTTS in external storage, and
            // filePath holds the full path.
            File dir = new File(Environment.getExternalStorageDirectory(), "brisatecTTS");
            dir.mkdirs();
            file = new File(dir, fileName);
            filePath = file.getPath();
        }
        // Shown before the request is queued, so the dismissal a callback posts always finds it
        // open.
        saveLoadingDialog.show();
        tts.synthesizeToFile(text, null, file, fileName);
        // The history row is added as soon as the request is queued, whatever the synthesis
        // outcome.
        addHistory(text);
    }

    void copyToMediaStore(String fileName) {
        // Rebuilds the cache path that save gave the engine, from the utteranceId, which is the
        // file name.
        File file = new File(getCacheDir(), fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + "/tts/");
        // The new MediaStore row places the file at Music/tts/ with a WAV MIME type; the bytes are
        // then streamed into it in 8 KB chunks until read returns -1.
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream in = new FileInputStream(file); OutputStream out = getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // A failed copy is only logged; the cache file is still deleted below.
            Log.i("sinwhod", "copy e = " + e);
        }
        file.delete();
    }

    void addHistory(String text) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // One below the smallest sort value, so the new entry sorts first.
        Cursor cursor = db.rawQuery("SELECT MIN(sort) FROM main_db", null);
        // An empty table makes MIN(sort) NULL, so the first entry gets 0; with sorts 0, -1 and -2
        // the next gets -3.
        int sort = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) - 1 : 0;
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("content", text);
        values.put("sort", sort);
        long id = db.insert("main_db", null, values);
        historyAdapter.addNewItem(new HistoryData(text, "", (int) id, sort));
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Forwards to the ItemTouchHelper built in onCreate, so a row can start a drag without
        // holding it.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tts.shutdown();
    }
}
