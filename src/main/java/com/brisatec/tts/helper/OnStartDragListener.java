/*
 * Lets a list row ask its owner to start dragging it.
 */
package com.brisatec.tts.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
