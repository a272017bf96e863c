/*
 * Shows main_db rows in a RecyclerView ordered by their sort column and writes swipes and drags
 * back to the database. The constructor opens one writable connection that every method shares,
 * and a swipe deletes its row by _id at once. A drag only animates the move in onItemMove and
 * leaves mItems in its old order. When the item is released, the holder's onItemClear rewrites the
 * sort values between the start and end positions, then reloads the table and sorts it by sort.
 */
package com.brisatec.tts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.tts.helper.ItemTouchHelperAdapter;
import com.brisatec.tts.helper.ItemTouchHelperViewHolder;
import com.brisatec.tts.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

public class RecyclerViewHistoryAdapter extends RecyclerView.Adapter<RecyclerViewHistoryAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private final OnStartDragListener mDragStartListener;
    public ArrayList<HistoryData> mItems;
    Context mContext;
    int fontSize;
    private MySQLiteOpenHelper helper;
    private SQLiteDatabase db;
    private Cursor cursor;
    private int dragStartPosition, dragEndPosition;
    private Integer mode;
    /**
     * Set by onItemMove and cleared at the end of onItemClear, so a selection released without
     * moving writes nothing.
     */
    boolean isMove = false;

    int swapFromPosition, swapToPosition;

    public RecyclerViewHistoryAdapter(Context context, OnStartDragListener dragListener, ArrayList<HistoryData> items) {
        mDragStartListener = dragListener;
        mItems = items;
        mContext = context;

        helper = new MySQLiteOpenHelper(mContext);
        try {
            // On failure the exception is only printed and db stays null for the later calls.
            db = helper.getWritableDatabase();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Non-static so it can record the drag positions and reach the adapter's database and list.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final TextView txvContent;

        public ItemViewHolder(View itemView) {
            super(itemView);

            txvContent = itemView.findViewById(R.id.txv_history_content);

        }

        @Override
        public void onItemSelected(int position) {
            Log.i("sinwhod", "onItemSelected");
            // Records where the drag began; onItemClear pairs it with the release position.
            dragStartPosition = position;
        }

        @Override
        public void onItemClear(int position) {
            Log.i("sinwhod", "onItemClear");
            if (!isMove) return;
            dragEndPosition = position;
            for (int i = 0; i < mItems.size(); i ++) {
                Log.i("sinwhod", "mItem[" + i +"] = " + mItems.get(i).getSort());
            }

            // shift the stored sort values between the drag start and end positions
            int current;
            // mItems is still in its pre-drag order here. Example with sorts s0..s3 and a drag
            // from 1 to 3: item1 gets s3, item2 gets s1 and item3 gets s2. Sorted, that is item0,
            // item2, item3, item1. For a drag from 3 to 1 the items get item3=s1, item1=s2,
            // item2=s3.
            if (dragStartPosition < dragEndPosition) {
                // Every sort value is read from mItems, which these updates leave untouched, so
                // each read still sees the pre-drag value whatever the update order.
                current = dragStartPosition;
                updateSortID(mItems.get(dragEndPosition).getSort(), mItems.get(current).getId());
                while (current <= dragEndPosition-1) {
                    // The pre-increment reads the sort of the item at current and assigns it to
                    // the item one place further along.
                    updateSortID(mItems.get(current).getSort(), mItems.get(++current).getId());
                }
            } else if (dragStartPosition > dragEndPosition) {
                current = dragStartPosition;
                updateSortID(mItems.get(dragEndPosition).getSort(), mItems.get(current).getId());
                // Walks from the start back toward the end, handing each item's sort to the item
                // just before it.
                while (current >= dragEndPosition+1) {
                    updateSortID(mItems.get(current).getSort(), mItems.get(current-1).getId());
                    current--;
                }
            }

            // Rebuilds mItems from the table so the list order follows the new sort values.
            loadAddDbData();
            isMove = false;
        }

        public void loadAddDbData(){
            // Clears the shared list before refilling it, so every row comes from the table.
            mItems.clear();
            cursor = db.rawQuery("SELECT content, _id, sort FROM main_db", null);

            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    int id = cursor.getInt(1);
                    int sort = cursor.getInt(2);
                    mItems.add(new HistoryData(name, "", id, sort));
                }
            } catch (Exception ex) {
                Log.i("sinwhod", "ex2 = " + ex);
            }
            cursor.close();
            // The query has no ORDER BY, so the order comes from this ascending sort on the sort
            // column.
            Collections.sort(mItems, new SortHistory());
            notifyDataSetChanged();
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rcy_history_item_layout, parent ,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.txvContent.setText(mItems.get(position).getContent());
    }

    public void addItem(int position, HistoryData data) {
        mItems.add(position, data);
        notifyItemInserted(position);
    }

    public void addNewItem(HistoryData data) {
        // Inserts at index 0 so the newest entry shows first, animating only that row.
        mItems.add(0, data);
        notifyItemInserted(0);
    }

    public void addItem(HistoryData data) {
        mItems.add(data);
        // Appends at the end but redraws every row.
        notifyDataSetChanged();
    }

    public void modifyItem(HistoryData data, int p) {
        mItems.set(p, data);
        notifyItemChanged(p);
    }

    public void refreshItem() {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDismiss(int position) {
        Log.i("sinwhod", "main onItemDismiss");
        // The id is read before the entry is removed, since removal shifts the later positions
        // down.
        String deleteSql = "DELETE FROM main_db WHERE _id = " + mItems.get(position).getId() + ";";
        db.execSQL(deleteSql);
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Log.i("sinwhod", "onItemMove");
        isMove = true;
        // Only the animation moves here; mItems keeps its order until onItemClear reloads it.
        notifyItemMoved(fromPosition, toPosition);


        swapFromPosition = fromPosition;
        swapToPosition = toPosition;

        return true;
    }

    public void updateSortID(int sort, int id) {
        ContentValues values = new ContentValues();
        values.put("sort", sort);
        // Updates the row whose _id matches, with the id written into the where clause as a quoted
        // literal.
        db.update("main_db", values, "_id = '" + id + "'", null);
    }

    public void updateDbData(String listId, int colorCode, int id) {
        ContentValues values = new ContentValues();
        values.put("list", listId);
        values.put("color", colorCode);
        db.update("main_db", values, "_id = '" + id + "'", null);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
