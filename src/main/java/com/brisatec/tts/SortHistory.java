/*
 * Orders history entries by ascending sort value; Integer.compare avoids the overflow that a
 * subtraction could hit.
 */
package com.brisatec.tts;

import java.util.Comparator;

public class SortHistory implements Comparator<HistoryData> {

    @Override
    public int compare(HistoryData lhs, HistoryData rhs) {
        return Integer.compare(lhs.getSort(), rhs.getSort());
    }
}
