package com.brisatec.tts.helper;

/**
 * A row told when a drag or swipe on it starts and ends, with its adapter position.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected(int position);

    void onItemClear(int position);
}
