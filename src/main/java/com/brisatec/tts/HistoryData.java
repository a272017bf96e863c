package com.brisatec.tts;

/**
 * One main_db row in the history list: the text, the row _id and its sort value. The reserved
 * column is passed in but not kept, as nothing reads it.
 */
public class HistoryData {
    private final String content;
    private final int id;
    private final int sort;

    public HistoryData(String content, String reserved, int id, int sort) {
        this.content = content;
        this.id = id;
        this.sort = sort;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getSort() {
        return sort;
    }
}
