package com.brisatec.tts;

import android.net.Uri;

/**
 * One saved file in the player list: its name, where it lies, and from Android 10 (Q) its
 * MediaStore Uri (null below Q).
 */
public class CustomTTSListData {
    private final String filename;
    private final String fileLocation;
    private final int id;
    private final int listId;
    private final Uri uri;

    public CustomTTSListData(String filename, String fileLocation, int id, int listId, Uri uri) {
        this.filename = filename;
        this.fileLocation = fileLocation;
        this.id = id;
        this.listId = listId;
        this.uri = uri;
    }

    public String getFilename() {
        return filename;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public int getId() {
        return id;
    }

    public int getListId() {
        return listId;
    }

    public Uri getUri() {
        return uri;
    }
}
