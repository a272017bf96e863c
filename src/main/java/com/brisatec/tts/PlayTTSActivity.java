/*
 * Plays audio files from a list in a RecyclerView, using one MediaPlayer, a seek bar and transport
 * buttons. On Android Q and later the list comes from MediaStore rows under Music/tts/; below Q it
 * comes from a plain folder scan. Both paths refill the single mDataSet list, which the adapter
 * and the drag helper share. Tapping a row resets the player and prepares it synchronously; Play
 * starts it and schedules a Timer task that pushes the position through mHandler into the seek bar
 * and time label, while pause, completion, onPause and onDestroy cancel that timer. Renaming runs
 * through a dialog and, on Q and later, through MediaStore updates that may first launch a system
 * consent screen with request code 55.
 */
package com.brisatec.tts;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codekidlabs.storagechooser.StorageChooser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.brisatec.tts.helper.OnStartDragListener;
import com.brisatec.tts.helper.SimpleItemTouchHelperCallback;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own drag listener, so the adapter can ask the ItemTouchHelper to start dragging a
 * row through onStartDrag.
 */
public class PlayTTSActivity extends AppCompatActivity implements OnStartDragListener {
    SeekBar sbPlayTTS;
    MediaPlayer mediaPlayer;
    ImageButton imgbSelectFolder, imgbRewind, imgbPlay, imgbPause, imgbForward, imgbBackward, imgBack;
    TextView txvPlayTime, txvPlayEndTime, txvCurrentPlayFilename;

    /**
     * An empty string means no file is selected, and Play then refuses to start;
     * getFileListInFolderApiQ also uses the empty value to decide whether to preload a file.
     */
    String playFileName = "";
    String playFileLocation = "";
    String folderPath = "";
    private AdView mAdView;

    /**
     * Set to true only by the prepared listener and cleared on each new row selection; Play and
     * user seeking do nothing while it is false.
     */
    boolean isPrepare = false;
    /**
     * Reset to 0 on selection and set from the player when Pause is pressed.
     */
    int currentPlayPosition = 0;

    /**
     * A cancelled Timer cannot schedule again, so every cancel in this class is followed by a
     * fresh Timer.
     */
    Timer timer;
    Handler mHandler;

    /**
     * Base collection for all audio queries; row Uris are built by appending a _ID to it.
     */
    Uri extUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    RecyclerView mRecyclerView;
    RecyclerListAdapter mAdapter;
    ItemTouchHelper mItemTouchHelper;

    RenameDialog renameDialog;

    /**
     * Created once and only cleared and refilled in place afterwards, so the adapter and the touch
     * helper callback keep pointing at the same list.
     */
    ArrayList<CustomTTSListData> mDataSet;

    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tts_play);
        Log.i("sinwhod", "tts plat oncreate");

        sbPlayTTS = this.findViewById(R.id.sb_play);

        imgbRewind = this.findViewById(R.id.imgb_rewind);
        imgbPlay = this.findViewById(R.id.imgb_play);
        imgbPause = this.findViewById(R.id.imgb_pause);
        imgbSelectFolder = this.findViewById(R.id.imgbtn_selected_folder);
        imgbForward = this.findViewById(R.id.imgb_forward);
        imgbBackward = this.findViewById(R.id.imgb_backward);
        imgBack = this.findViewById(R.id.imgbtn_back);

        txvPlayTime = this.findViewById(R.id.txv_play_time);
        txvPlayEndTime = this.findViewById(R.id.txv_play_end_time);
        txvCurrentPlayFilename = this.findViewById(R.id.txv_playing_filename);
        mRecyclerView = this.findViewById(R.id.rcy_view);

        getWindow().setStatusBarColor(Color.BLACK);

        mDataSet = new ArrayList<>();

        txvCurrentPlayFilename.setText("-");
        renameDialog = new RenameDialog(PlayTTSActivity.this);
        renameDialog.setCanceledOnTouchOutside(false);

        sbPlayTTS.setProgress(0);

        folderPath = Environment.getExternalStorageDirectory().toString() + "/brisatecTTS";
        Log.i("sinwhod", "folder location = " + folderPath);

        mediaPlayer = new MediaPlayer();
        timer = new Timer();

        // ProgressUpdate calls dispatchMessage directly rather than posting, so this callback runs
        // on the Timer thread; arg1 carries the player position in milliseconds.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                final int playTime = msg.arg1;
                sbPlayTTS.setProgress(msg.arg1);
                PlayTTSActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The label text is posted to the UI thread because this code runs on the
                        // Timer thread.
                        txvPlayTime.setText(convertPlayTime(playTime));
                    }
                });
                return true;
            }
        });

        // Ads are set up only when the remove_ad preference is false, which is also its default;
        // the banner view is created and loaded after the Mobile Ads SDK reports that
        // initialization is done.
        if(!isRemoveAd()) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    adContainerView = findViewById(R.id.ad_view_container);

                    mAdView = new AdView(getApplicationContext());
                    mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                    adContainerView.addView(mAdView);
                    loadBanner();
                }
            });
        }

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The activity is passed both as the context and as the OnStartDragListener.
        mAdapter = new RecyclerListAdapter(this, this, mDataSet);
        mRecyclerView.setAdapter(mAdapter);
        // Only the positive action is handled, and it opens the rename dialog for the tapped row.
        mAdapter.setRenameListener(new RenameListener() {
            @Override
            public void onPositiveClicked(int position) {
                Log.i("sinwhod", "setRenameListener = " + position);
                showRenameDialog(position);
            }

            @Override
            public void onNegativeClicked() {

            }
        });

        // The callback gets the same adapter and mDataSet instance that the list shows.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(this, mAdapter, mDataSet);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        folderPath = Environment.getExternalStorageDirectory().toString() + "/brisatecTTS";
        // Fills mDataSet before any row can be tapped; on Q and later this may also preload a file
        // into the player.
        loadList();

        sbPlayTTS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Only changes made by the user seek the player; the timer's setProgress calls
                // arrive with fromUser false, so they do not feed back into seekTo.
                if(isPrepare && fromUser) {
                    // SEEK_CLOSEST exists from API 26 and seeks to the exact frame; older versions
                    // fall back to the default seek.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mediaPlayer.seekTo(progress, MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mediaPlayer.seekTo(progress);
                    }

                    PlayTTSActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txvPlayTime.setText(convertPlayTime(progress));
                        }
                    });
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Selecting a row only loads it and does not start playback, so the user must
                // press Play afterwards.
                playFileName = mDataSet.get(position).getFilename();
                playFileLocation = mDataSet.get(position).getFileLocation();
                txvCurrentPlayFilename.setText(playFileName);
                currentPlayPosition = 0;
                // Cleared so that Play and seeking stay disabled until the prepared listener runs
                // for the new source.
                isPrepare = false;

                try {
                    Log.i("sinwhod", "file location = " + playFileLocation + ", filename = " + playFileName);
                    Log.i("sinwhod", "d = "  + playFileLocation + "/" + playFileName);

                    String filePath = playFileLocation + "/" + playFileName;
                    Log.i("sinwhod", "filePath = " + filePath);

                    // reset returns the player to the idle state, which setDataSource needs
                    // whether or not a file was loaded before.
                    mediaPlayer.reset();
                    // From Q on, rows carry a MediaStore Uri. Below Q, rows have a null Uri, so
                    // the path is built from the row's folder plus the file name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        mediaPlayer.setDataSource(getApplication(), mDataSet.get(position).getUri());
                    } else {
                        mediaPlayer.setDataSource(filePath);
                    }
                    // Preparation is synchronous, so the duration is available right away for the
                    // seek bar max and the end time label.
                    mediaPlayer.prepare();
                    sbPlayTTS.setProgress(0);
                    sbPlayTTS.setMax(mediaPlayer.getDuration());
                    txvPlayEndTime.setText(convertPlayTime(mediaPlayer.getDuration()));

                } catch (Exception e) {
                    // On a failed load only a log line is written, while playFileName keeps the
                    // new row's name.
                    Log.i("sinwhod", "mediaplayer e = " + e);
                }
            }
        }));

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepare = true;
            }
        });

        // At the end of playback the player and the bar return to 0 and the ticks stop, so the
        // next Play starts from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i("sinwhod", "onCompletion");
                mediaPlayer.seekTo(0);
                sbPlayTTS.post(new Runnable() {
                    @Override
                    public void run() {
                        sbPlayTTS.setProgress(0);
                    }
                });
                // The timer is replaced because a cancelled Timer rejects new tasks.
                timer.cancel();
                timer = new Timer();
            }
        });

        buttonEvent();
    }

    /**
     * Picks the listing source by API level and then redraws the adapter once.
     */
    public void loadList() {
        mDataSet.clear();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // api 29 >= 안드로이드 Q 버전 체크
            Log.i("sinwhod", "Q 이상");
            getFileListInFolderApiQ("");
            // The folder picker is hidden on Q and later because the list there comes only from
            // MediaStore.
            imgbSelectFolder.setVisibility(View.GONE);
        } else {
            Log.i("sinwhod", "Q 미만");
            getFileListInFolder(folderPath);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each call installs new click listeners on the shared dialog, replacing the old ones, so the
     * position captured here is always the row that was just chosen.
     */
    public void showRenameDialog(final int position) {
        renameDialog.show();

        Button btnWrite = renameDialog.findViewById(R.id.btn_write);
        Button btnCancel = renameDialog.findViewById(R.id.btn_cancel);
        final EditText edtTitle = renameDialog.findViewById(R.id.edt_rename);

        // Shows the current name with every ".wav" occurrence removed; the extension is added back
        // on save.
        renameDialog.setText(mDataSet.get(position).getFilename().replace(".wav", ""));

        btnWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rename = edtTitle.getText().toString();

                // Rejects a name that is blank after trimming, or one that contains any of \ / : *
                // ? " < > |; the dialog stays open in both cases.
                if(rename.trim().length() <= 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.dialog_enter_filename), Toast.LENGTH_SHORT).show();
                    return;
                } else if(rename.contains("\\") || rename.contains("/") || rename.contains(":") || rename.contains("*") ||
                        rename.contains("?") || rename.contains("\"") || rename.contains("<") || rename.contains(">") ||
                        rename.contains("|")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.dialog_filename_no_contain), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // api 29 >= 안드로이드 Q 버전 체크
                    // On Q and later the rename goes through MediaStore, and renameFileApiQ
                    // reloads the list itself when it succeeds.
                    renameFileApiQ(getApplicationContext(), edtTitle.getText() + ".wav", mDataSet.get(position).getFilename());
                } else {
                    // Below Q both paths are built under the brisatecTTS folder at the external
                    // storage root, with ".wav" appended to the new name.
                    File beforeFile = new File(Environment.getExternalStorageDirectory(), "brisatecTTS/" + mDataSet.get(position).getFilename());
                    File afterFile = new File(Environment.getExternalStorageDirectory(), "brisatecTTS/" + edtTitle.getText()+ ".wav");
                    renameFile(beforeFile, afterFile);
                    // The list is reloaded even when renameFile returns false.
                    loadList();
                }
                // The dialog closes after either branch, including a MediaStore rename that is
                // waiting on a consent screen.
                renameDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog.dismiss();
            }
        });
    }

    /**
     * super runs first and finishes the activity, and then any playing audio is stopped.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if(mediaPlayer.isPlaying()) {
            Log.i("sinwhod", "onBackPressed");
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("sinwhod", "onPause");
        // Playback pauses when the activity leaves the foreground, and the ticks stop so they do
        // not keep polling the player.
        if(mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            timer.cancel();
            timer = new Timer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled before release so no later tick queries a released player; a tick already
        // running holds the lock that the release waits for, and then finds the player null.
        timer.cancel();
        if(mediaPlayer.isPlaying()) {
            Log.i("sinwhod", "onStop");
            mediaPlayer.pause();
        }
        synchronized (this) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Log.i("sinwhod", "onDestroy");
    }

    /**
     * Formats milliseconds as minutes:seconds with no hour field, for example 125000 becomes
     * "2:05" and 3600000 becomes "60:00".
     */
    private String convertPlayTime(int milliseconds) {
        String convertTime = "";
        // Integer division drops partial seconds, so 1999 ms shows as "0:01".
        convertTime += String.valueOf((milliseconds / 1000) / 60);
        convertTime += ":";
        convertTime += String.format("%02d", (milliseconds / 1000) % 60);
        return convertTime;
    }

    private void buttonEvent() {

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgbRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moveSeek already sets the bar to 0, and the posted update sets it to 0 again on
                // the UI thread.
                moveSeek(0);
                sbPlayTTS.post(new Runnable() {
                    @Override
                    public void run() {
                        sbPlayTTS.setProgress(0);
                    }
                });
            }
        });

        imgbPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    currentPlayPosition = mediaPlayer.getCurrentPosition();
                    // The ticks stop as in onPause, so the next Play schedules the only task.
                    timer.cancel();
                    timer = new Timer();
                }
            }
        });

        imgbPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play needs a selected file, a player that is not already running, and a prepared
                // source; in any other state the click does nothing apart from the toast or the
                // log.
                if(playFileName.equals("")) {
                    Log.i("sinwhod", "파일을 선택해 주세요");
                    Toast.makeText(getApplicationContext(),  getString(R.string.tts_select_file), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (mediaPlayer.isPlaying()) {
                        Log.i("sinwhod", "이미 시작중입니다");
                        return;
                    } else {
                        if (isPrepare) {
                            Log.i("sinwhod", "준비완료");
                            mediaPlayer.start();
                            // The task runs every 1 ms with no delay, and each Pause, completion
                            // or onPause cancels it before Play can schedule another.
                            timer.schedule(new ProgressUpdate(), 0, 1);
                        }
                    }
                }
                Log.i("sinwhod", "imgPlay button click");
            }
        });

        imgbSelectFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a directory chooser that allows custom paths; the chosen path replaces the
                // list contents through getFileListInFolder.
                StorageChooser storageChooser = new StorageChooser.Builder()
                        .withActivity(PlayTTSActivity.this)
                        .withFragmentManager(getFragmentManager())
                        .withMemoryBar(false)
                        .allowCustomPath(true)
                        .setType("dir")
                        .build();
                storageChooser.show();
                storageChooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                    @Override
                    public void onSelect(String path) {
                        Log.i("sinwhod", "selected path = " + path);
                        //선택한 경로를 변수로 전달받아서 함수 실행 (파라미터 전달)
                        getFileListInFolder(path);
                        // getFileListInFolder changes mDataSet but does not notify the adapter, so
                        // the redraw happens here.
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // Jumps back 30000 ms and clamps at 0, for example 45000 becomes 15000 and 20000 becomes
        // 0.
        imgbBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //빠르게 이전 버튼 눌렀을때 이전으로 이동으로한다.
                int seekPosition = 0;
                if(mediaPlayer.getCurrentPosition() > 3 * (10 * 1000)) {
                    seekPosition = mediaPlayer.getCurrentPosition() - 3 * (10 * 1000);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(seekPosition, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo(seekPosition);
                }
                // The bar and the label are set directly because the timer may not be running
                // while paused.
                sbPlayTTS.setProgress(seekPosition);
                txvPlayTime.setText(convertPlayTime(seekPosition));
            }
        });

        // Jumps forward 30000 ms and clamps at the duration, for example a current position of
        // 80000 in a 100000 ms file becomes 100000.
        imgbForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //빠르게 다음 버튼 눌렀을때 다음으로 이동으로한다.
                int seekPosition = mediaPlayer.getDuration();
                Log.i("sinwhod", "seekPosition = " + seekPosition + ", getCurrentPosition + 3000 = " + (mediaPlayer.getCurrentPosition() + (3 * (10 * 1000))));
                if(seekPosition > mediaPlayer.getCurrentPosition() + (3 * (10 * 1000))) {
                    seekPosition = mediaPlayer.getCurrentPosition() + (3 * (10 * 1000));
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(seekPosition, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo(seekPosition);
                }
                sbPlayTTS.setProgress(seekPosition);
                txvPlayTime.setText(convertPlayTime(seekPosition));
            }
        });

    }

    /**
     * Seeks the player and moves the bar to the same position, but leaves the time label
     * unchanged.
     */
    public void moveSeek(final int position) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
        } else {
            mediaPlayer.seekTo(position);
        }
        sbPlayTTS.setProgress(position);
    }

    /**
     * A TimerTask that reads the player position under the activity lock and hands it to mHandler.
     */
    private class ProgressUpdate extends TimerTask {
        @Override
        public void run() {
            // This lock is the one onDestroy holds while it releases the player and sets it to
            // null, so a tick never reads from a player while it is being released.
            synchronized (PlayTTSActivity.this) {
                if (mediaPlayer == null) {
                    return;
                }
                Message msg = new Message();
                msg.arg1 = mediaPlayer.getCurrentPosition();
                // dispatchMessage handles the message on this Timer thread instead of queuing it
                // on the main looper.
                mHandler.dispatchMessage(msg);
            }
        }
    }

    /**
     * Called by the adapter when a drag starts on a row's handle.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Opens the system document tree picker; the result arrives in onActivityResult under request
     * code 201.
     */
    public void performFileSearch() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The extra asks the picker to show advanced storage roots.
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        startActivityForResult(intent, 201);
    }

    /**
     * Lists only regular files, not subfolders, in mPath, and records mPath as each row's location
     * with a null Uri.
     */
    public void getFileListInFolder(String mPath) {
        Log.d("sinwhod", "Path : " + mPath);
        mDataSet.clear();

        File dir = null;
        try {
            dir = new File(mPath);
            Log.i("sinwhod", "dir = " + dir);
        } catch (Exception e) {
            Log.i("sinwhod", "Uri e = " + e);
        }

        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile();
            }
        });

        // listFiles returns null when the path is not a readable directory, and in that case the
        // list stays empty.
        if (null != files) {
            for (int i = 0; i < files.length; i++) {
                Log.i("sinwhod", "FileName:" + files[i].getName());
                mDataSet.add(new CustomTTSListData(files[i].getName(), mPath, 1, 1, null));
            }
        }

    }

    /**
     * Lists the audio rows whose RELATIVE_PATH is exactly Music/tts/; the mPath argument is not
     * used in the query.
     */
    public void getFileListInFolderApiQ(String mPath) {
        mDataSet.clear();

        // The trailing slash is needed because the selection compares with equality, not with a
        // prefix match.
        String[] selectionArgs = new String[]{Environment.DIRECTORY_MUSIC + "/tts/"};
        String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.MIME_TYPE};
        String selection = MediaStore.Audio.Media.RELATIVE_PATH + "=?";

        Cursor cursor = getContentResolver()
                .query(extUri, projection, selection, selectionArgs, null);

        Uri lastUri = null;

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Each row gets a content Uri built from its _ID for playback, and its file system
                // path from a second query in getPathFromUri.
                long grantedId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                Uri grantedUri = ContentUris.withAppendedId(extUri, grantedId);
                String grantedDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

                mDataSet.add(new CustomTTSListData(grantedDisplayName, getPathFromUri(grantedUri), 1, 1, grantedUri));
                lastUri = grantedUri;
            } while (cursor.moveToNext());

            // lastUri holds the Uri of the last row the cursor visited, so while no file is loaded
            // yet, that file is loaded into the player and the seek bar max and end time come from
            // its duration. A later reload, as after a rename, leaves the loaded file playing.
            if (playFileName.equals("")) {
                // Preparation is synchronous, so the end time label and the seek bar max can be
                // set from the duration straight away.
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(this, lastUri);
                    mediaPlayer.prepare();
                    sbPlayTTS.setProgress(0);
                    sbPlayTTS.setMax(mediaPlayer.getDuration());
                    txvPlayEndTime.setText(convertPlayTime(mediaPlayer.getDuration()));

                    // Any non-empty value stops later reloads from preloading again and lets Play
                    // start this preloaded file.
                    playFileName = "zzz";

                } catch (Exception e) {
                    Log.i("sinwhod", "eee = " + e);
                }
            }

        } else {
            Log.i("sinwhod", "cursor null or cursor is empty");
        }
        // The cursor is closed whether or not it returned any rows.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The result depends only on whether DocumentFile.fromSingleUri returns a non-null wrapper.
     */
    boolean isExistFile(Uri path) {
        DocumentFile docFile = DocumentFile.fromSingleUri(getApplicationContext(),path);
        if (docFile != null) {
            return true;
        }
        return false;
    }

    /**
     * Reads the _data column, which holds the absolute file path, from the first row of the Uri;
     * the query is expected to return exactly one row.
     */
    public String getPathFromUri(Uri uri) {
        Cursor mCursor = getContentResolver().query(uri, null, null, null, null);
        mCursor.moveToNext();
        String path = mCursor.getString(mCursor.getColumnIndex("_data"));
        mCursor.close();

        return path;
    }

    /**
     * Works like getPathFromUri but projects only _data, and logs the path it finds.
     */
    public String getRealPathFromURI(Uri fileUri) {
        String[] projection = { "_data" };
        Cursor mCursor = getContentResolver().query(fileUri, projection, null, null, null);
        mCursor.moveToNext();
        String path = mCursor.getString(mCursor.getColumnIndex("_data"));

        mCursor.close();
        Log.i("sinwhod", "convert path = " + path);
        return path;
    }

    /**
     * Scans the rows in Music/tts/ and returns the _ID of the first row whose display name matches
     * exactly, or null when none does; the cursor is closed on both paths.
     */
    Long getIdFromDisplayName(String displayName) {
        Log.i("sinwhod", "displayName = " + displayName);

        String[] selectionArgs = new String[]{Environment.DIRECTORY_MUSIC + "/tts/"};
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.MIME_TYPE
        };

        String selection = MediaStore.Audio.Media.RELATIVE_PATH + "=?";

        Cursor cursor = getContentResolver()
                .query(extUri, projection, selection, selectionArgs, null);
        Log.i("sinwhod", "cursor.getCount() = " + cursor.getCount());

        while (cursor.moveToNext()) {
            if(cursor.getString(cursor.getColumnIndex(projection[1])).equals(displayName)) {
                Log.i("sinwhod", "filename = " + cursor.getString(cursor.getColumnIndex(projection[1])));
                long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
                cursor.close();
                return id;
            }
        }
        cursor.close();
        Log.i("sinwhod", "getIdFromDisplayName null");

        return null;
    }

    /**
     * Renames a row in the same way as renameFileApiQ, but without the same-name check and without
     * reloading the list.
     */
    boolean renameFile2(Context context, String afterName, String selectionName) {
        try {
            Long id = getIdFromDisplayName(selectionName);

            ContentResolver resolver = context.getContentResolver();
            // When no row matches, unboxing the null id throws, and control moves to the catch
            // below.
            Uri media = ContentUris.withAppendedId(extUri, id);

            ContentValues values = new ContentValues();
            // The row is first marked as pending, and then the new display name and the cleared
            // pending flag are written in a second update.
            values.put(MediaStore.Audio.Media.IS_PENDING, 1);
            resolver.update(media, values, null, null);

            values.clear();
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, afterName);
            values.put(MediaStore.Audio.Media.IS_PENDING, 0);
            resolver.update(media, values, null, null);

            return true;
        } catch (Exception e) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (e instanceof RecoverableSecurityException) {
                    RecoverableSecurityException exception = (RecoverableSecurityException) e;

                    // Signal to the Activity that it needs to request permission and
                    // try again if the user approves.
                    IntentSender intentSender = exception.getUserAction().getActionIntent().getIntentSender();
                    try {
                        startIntentSenderForResult(intentSender, 55, null, 0, 0, 0);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    return false;
                } else {
                    // Any other failure on Q and later asks for write access through a Uri built
                    // from the collection, the folder and the old name.
                    requestWritePermissions(this, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + Environment.DIRECTORY_MUSIC + "/tts/" + selectionName));
                }
            } else {
                // Below Q the failure is rethrown as an unchecked exception with the original as
                // its cause.
                throw new RuntimeException(e.getMessage(), e);
            }
            return false;
        }
    }

    /**
     * Renames only when both the parent folder and the source file exist; otherwise it returns
     * false without trying.
     */
    boolean renameFile(File beforeFile, File afterFile) {

        if(beforeFile.getParentFile().exists()) {
            if(beforeFile.exists()) {
                return beforeFile.renameTo(afterFile);
            }
        }
        return false;
    }

    /**
     * Returns true when the rename succeeds or the name does not change, and false when consent is
     * needed or the update fails.
     */
    boolean renameFileApiQ(Context context, String afterName, String selectionName) {
        try {
            // The names are compared with ".wav" removed, so a new name of "memo.wav" against
            // "memo.wav" returns early without touching MediaStore.
            String after = afterName.replace(".wav", "");
            String selection = selectionName.replace(".wav", "");

            if(after.equals(selection)) {
                Log.i("sinwhod", "파일 이름 변경 없음");
                return true;
            }

            Long id = getIdFromDisplayName(selectionName);

            Uri media = ContentUris.withAppendedId(extUri, id);

            ContentResolver resolver = context.getContentResolver();

            ContentValues values = new ContentValues();
            // As in renameFile2, the row is marked pending first, and the second update writes the
            // new name and clears the flag.
            values.put(MediaStore.Audio.Media.IS_PENDING, 1);
            resolver.update(media, values, null, null);

            values.clear();
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, afterName);
            values.put(MediaStore.Audio.Media.IS_PENDING, 0);
            int updated = resolver.update(media, values, null, null);

            // The reload here is what refreshes the list on Q and later, because showRenameDialog
            // reloads only below Q.
            loadList(); // 파일이름 변경 후 바뀐 리스트를 업데이트 해야한다.
            Log.i("sinwhod", "updated = " + updated);

            return true;
        } catch (Exception e) {
            Log.i("sinwhod", "error 2 = " + e);
            // A RecoverableSecurityException carries a system consent screen, which is launched
            // with request code 55 so that onActivityResult sees the answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (e instanceof RecoverableSecurityException) {
                    RecoverableSecurityException exception = (RecoverableSecurityException) e;
                    // Signal to the Activity that it needs to request permission and
                    // try again if the user approves.
                    IntentSender intentSender = exception.getUserAction().getActionIntent().getIntentSender();
                    try {
                        startIntentSenderForResult(intentSender, 55, null, 0, 0, 0);
                    } catch (Exception e2) {
                        Log.i("sinwhod", "error 1 = " + e2);
                        e2.printStackTrace();
                    }
                    return false;
                } else {
                    requestWritePermissions(this, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + Environment.DIRECTORY_MUSIC + "/tts/" + selectionName));
                }
            } else {
                // Below Q the failure is rethrown as an unchecked exception with the original as
                // its cause.
                throw new RuntimeException(e.getMessage(), e);
            }
            return false;
        }
    }

    /**
     * From API 30 this checks whether write access to fileUri is already granted; if it is not, it
     * launches the MediaStore write request and returns false. Below API 30 it returns true
     * without any check.
     */
    public static boolean requestWritePermissions(Activity activity, Uri fileUri) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean hasPermission = (activity.checkUriPermission(fileUri, Binder.getCallingPid(),
                    Binder.getCallingUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    == PackageManager.PERMISSION_GRANTED);
            List<Uri> uriList = new ArrayList<Uri>();
            uriList.add(fileUri);
            if (!hasPermission) {
                // createWriteRequest builds the system consent screen for the listed Uris, and its
                // answer returns under request code 55.
                PendingIntent pi = MediaStore.createWriteRequest(activity.getContentResolver(), uriList);
                try {
                    activity.startIntentSenderForResult(pi.getIntentSender(), 55, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Code 201 only logs the chosen tree path. Code 55 marks an approved MediaStore consent and
     * redraws the list from the current mDataSet.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 201 is the request code used by performFileSearch.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            if (data != null) {
                Log.i("sinwhod", "data = " + data.getData().getPath());
            }
        }

        if (requestCode == 55 && resultCode == RESULT_OK) {
            Log.i("sinwhod", "tofile = " + toFile);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * toFile is logged when a consent result comes back.
     */
    String toFile = "";
    String fromFile = "";

    ArrayList<String> arrFileListInFolder = new ArrayList<>();

    /**
     * Maps a file system path to an audio content Uri through its MediaStore _ID; when no row
     * matches, the id is 0, so the Uri ends in /0.
     */
    public static Uri getAudioUriFromFS(Context mContext, File file) {
        long mediaID = getFilePathToMediaID(file, mContext);
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaID);
    }

    /**
     * Looks up the audio row whose _data column equals the file's absolute path and returns its
     * _ID, or 0 when there is no match.
     */
    public static long getFilePathToMediaID(File file, Context pContext) {
        long id = 0;
        String mMediaColumn = "_id";
        String[] mProjection = { mMediaColumn };
        String mMediaPath = file.getAbsolutePath();
        String mMediaSelection = "_data=? ";
        String[] mMediaSelectionArgs = { mMediaPath };
        Cursor mCursor = pContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mProjection, mMediaSelection,
                mMediaSelectionArgs, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            int id_index = mCursor.getColumnIndex(MediaStore.MediaColumns._ID);
            id = mCursor.getLong(id_index);
            mCursor.close();
        }
        return id;
    }

    /**
     * Sizes the banner for the current screen width, then requests an ad.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    /**
     * Works out the screen width in density-independent pixels for an anchored adaptive banner in
     * the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The width is divided by the density and truncated, so 1080 px at a density of 2.75 gives
        // 392 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * Reads the remove_ad flag from the private preferences file; when it is missing, the default
     * of false means ads are shown.
     */
    public boolean isRemoveAd() {
        SharedPreferences pref = getSharedPreferences("brisatec_tts", Activity.MODE_PRIVATE);
        return pref.getBoolean("remove_ad", false);
    }
}
