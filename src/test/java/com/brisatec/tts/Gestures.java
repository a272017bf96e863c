package com.brisatec.tts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

/**
 * A finger on a list: taps, swipes and long-press drags sent to the RecyclerView as touch
 * events, with the main looper's clock run on between them.
 */
final class Gestures {
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static long down;

    private static void send(RecyclerView list, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private static View row(RecyclerView list, int position) {
        idle(100);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        down = SystemClock.uptimeMillis();
        send(list, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        send(list, MotionEvent.ACTION_UP, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        idle(100);
    }

    /** Swipes a row most of the list's width, to the right when direction is 1, to the left when -1. */
    static void swipe(RecyclerView list, int position, int direction) {
        View row = row(list, position);
        float x = list.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        down = SystemClock.uptimeMillis();
        send(list, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 8; i++) {
            idle(16);
            send(list, MotionEvent.ACTION_MOVE, x + direction * i * list.getWidth() / 20f, y);
        }
        send(list, MotionEvent.ACTION_UP, x + direction * 8 * list.getWidth() / 20f, y);
        idle(1000);
    }

    /**
     * Long-presses a row and drags it down or up to another position, one row at a time. The row
     * must stay inside the list: the host's frames do not advance the clock, so an auto-scroll
     * at the list's edge would never end.
     */
    static void drag(RecyclerView list, int from, int to) {
        View row = row(list, from);
        float x = list.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        down = SystemClock.uptimeMillis();
        send(list, MotionEvent.ACTION_DOWN, x, y);
        idle(1000);
        int step = Integer.signum(to - from) * (row.getHeight() + 2);
        for (int i = 1; i <= Math.abs(to - from); i++) {
            for (int j = 1; j <= 4; j++) {
                send(list, MotionEvent.ACTION_MOVE, x, y + (i - 1) * step + j * step / 4f);
                idle(50);
            }
        }
        send(list, MotionEvent.ACTION_UP, x, y + (to - from) * Math.abs(step));
        idle(1000);
    }
}
