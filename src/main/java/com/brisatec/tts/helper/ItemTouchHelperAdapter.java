package com.brisatec.tts.helper;

/**
 * An adapter that a drag or swipe on its list changes.
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
