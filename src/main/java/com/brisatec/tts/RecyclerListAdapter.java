/*
 * Lists TTS output files in a RecyclerView and handles the swipe and drag events that arrive
 * through ItemTouchHelperAdapter. A swipe calls onItemDismiss, which restores the row and asks for
 * confirmation. Confirming deletes the file, through MediaStore by display name on Android Q and
 * later or by File path before that, and removes the entry only when the delete succeeds. A drag
 * calls onItemMove, which swaps two entries in mItems but keeps each position's id. The list is
 * the caller's own ArrayList, so the caller sees every removal and swap.
 */
package com.brisatec.tts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.tts.helper.ItemTouchHelperAdapter;
import com.brisatec.tts.helper.ItemTouchHelperViewHolder;
import com.brisatec.tts.helper.OnStartDragListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    private final OnStartDragListener mDragStartListener;
    public ArrayList<CustomTTSListData> mItems;
    Context mContext;
    private RenameListener dialogListener;
    int fontSize;
    /**
     * Audio collection on shared external storage; getUriFromDisplayName queries it and appends a
     * row id to it.
     */
    Uri extUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Positions of the latest onItemMove call, read back only within that call.
     */
    int swapFromPosition, swapToPosition;

    public RecyclerListAdapter(Context context, OnStartDragListener dragListener, ArrayList<CustomTTSListData> items) {
        mDragStartListener = dragListener;
        mItems = items;
        mContext = context;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder{
        ImageView imgvAppIcon;
        TextView txvFilename, txvFileLocation;

        public ItemViewHolder(View itemView) {
            super(itemView);

            imgvAppIcon = itemView.findViewById(R.id.imgv_appicon);
            txvFilename = itemView.findViewById(R.id.txv_filename);
            txvFileLocation = itemView.findViewById(R.id.txv_file_location);
        }

        @Override
        public void onItemSelected(int position) {
            Log.i("sinwhod", "onItemSelected");
        }

        @Override
        public void onItemClear(int position) {
            Log.i("sinwhod", "onItemClear");
        }
    }

    public void setRenameListener(RenameListener renameListener) {
        this.dialogListener = renameListener;
    }

    /**
     * Hands the position to the registered listener; setRenameListener must be called first, since
     * dialogListener starts out null.
     */
    public void setRename(int position) {
        dialogListener.onPositiveClicked(position);
    }

    @Override
    public RecyclerListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.swipe_row_item, parent ,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        try {
            holder.txvFilename.setText(mItems.get(position).getFilename());
            holder.txvFileLocation.setText(mItems.get(position).getFileLocation());
        } catch (Exception ex) {
            Log.i("sinwhod", "onbind e = " + ex);
            holder.txvFilename.setText("");
        }

        // Looks up the drawable named icon in the app package by name on every bind and shows it
        // on each row.
        int appIcon = mContext.getResources().getIdentifier("@drawable/icon", "drawable", mContext.getPackageName());
        holder.imgvAppIcon.setImageResource(appIcon);
    }
    @Override
    public void onItemDismiss(int position) {
        Log.i("sinwhod", "main onItemDismiss");
        // Redraws all rows so the swiped-away row comes back while the dialog is open; the row
        // leaves only after a confirmed delete.
        notifyDataSetChanged();
        showDeleteDialog(position);
    }

    private void showDeleteDialog(final int p) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle(mContext.getString(R.string.file_delete_title));
        alert
                .setMessage(mContext.getString(R.string.file_delete_message))
                .setNegativeButton(mContext.getString(R.string.file_delete_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("sinwhod", "version = " + android.os.Build.VERSION.SDK_INT);
                        Log.i("sinwhod", "file = "+mItems.get(p).getFileLocation() + ", " + mItems.get(p).getFilename());

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            Log.i("sinwhod", "Q");
                            boolean result = deleteFileApiQ(mItems.get(p).getFilename());
                            Log.i("sinwhod", "return = " + result);

                            if (result) {
                                // Removed only after the delete reports success, so a failed
                                // delete leaves the list as it was and shows a toast instead.
                                mItems.remove(p);
                                notifyItemRemoved(p);
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.file_delete_failed), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (deleteFile(mItems.get(p).getFileLocation(), mItems.get(p).getFilename())){
                                mItems.remove(p);
                                notifyItemRemoved(p);
                            }
                            else {
                                Toast.makeText(mContext, mContext.getString(R.string.file_delete_failed), Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                })
                .setPositiveButton(mContext.getString(R.string.file_delete_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alert.show();
    }


    public boolean deleteFile(String path, String fileName) {
        // Joins directory and name, e.g. dir and a.wav give dir/a.wav; File.delete returns false
        // rather than throwing when the file is missing.
        File file = new File(path, fileName);
        Log.i("sinwhod", "path = " + path);
        Log.i("sinwhod", "path1 = " + file);

        if (file.delete()) {
            Log.i("sinwhod", "파일 삭제 성공");
            return true;
        } else {
            Log.i("sinwhod", "파일 삭제 실패");
            return false;
        }
    }

    /**
     * Returns false when no media row matches the name, when the delete removes no row or when it
     * throws.
     */
    public boolean deleteFileApiQ(String fileName) {
        boolean deleteCheck = false;
        // A null uri means no media row matched, so deleteCheck stays false and no delete is
        // tried.
        Uri fileUri = getUriFromDisplayName(mContext, fileName);
        if (fileUri != null) {
            ContentResolver contentResolver = mContext.getContentResolver();
            String selectionClause = MediaStore.Images.Media.DISPLAY_NAME + "=?";
            String[] selectionArgs = new String[]{fileName};

            try {
                // The uri already points at one row; the display-name selection narrows it again,
                // with the same name as its argument.
                int deleteCount = contentResolver.delete(fileUri, selectionClause, selectionArgs);
                deleteCheck = deleteCount > 0;
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i("sinwhod", "파일 삭제 e = " + ex);
                deleteCheck = false;
            }
        }

        return deleteCheck;
    }

    public Uri getUriFromDisplayName(Context context, String fileDisplayName) {
        String[] fileInfo = {MediaStore.Images.Media._ID};
        // Matches DISPLAY_NAME with LIKE and the name as the bound argument, returning only the
        // _ID column.
        Cursor fileCursor = context.getContentResolver().query(extUri, fileInfo,
                MediaStore.Images.Media.DISPLAY_NAME + " "+
                        "LIKE ?", new String[] {fileDisplayName}, null);
        // moveToFirst runs before getCount so that, when a row exists, getLong reads the first
        // match's id.
        fileCursor.moveToFirst();
        if (fileCursor.getCount() > 0) {
            int cursorIndex = fileCursor.getColumnIndex(fileInfo[0]);
            Long fileID = fileCursor.getLong(cursorIndex);
            fileCursor.close();
            // Appends the id as a path segment, e.g. id 42 gives the collection uri followed by
            // /42.
            return Uri.parse(extUri.toString() + "/" + fileID.toString());
        } else {
            fileCursor.close();
            return null;
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps whole entries first, so names, locations, list ids and uris all trade places.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        swapFromPosition = fromPosition;
        swapToPosition = toPosition;

        Log.i("sinwhod", "fromPosition = " + fromPosition + ", toPosition = " + toPosition);
        // After the swap, tempData1 is the entry now at fromPosition and tempData2 the one now at
        // toPosition. Example: positions 2 and 3 holding A with id 7 and B with id 9 end up
        // holding B with id 7 and A with id 9.
        CustomTTSListData tempData1 = mItems.get(swapFromPosition);
        CustomTTSListData tempData2 = mItems.get(swapToPosition);

        // swap the ids back so each position keeps its original id
        mItems.set(swapToPosition, new CustomTTSListData(tempData2.getFilename(), tempData2.getFileLocation(), tempData1.getId(), tempData2.getListId(), tempData2.getUri()));
        mItems.set(swapFromPosition, new CustomTTSListData(tempData1.getFilename(), tempData1.getFileLocation(), tempData2.getId(), tempData1.getListId(), tempData1.getUri()));

        for (int i = 0; i < mItems.size(); i++) {
            Log.i("sinwhod", "mItem t = " + mItems.get(i).getFilename() + ", id = " + mItems.get(i).getId());
        }

        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
