/*
 * Shows the dialog_save_loading layout in a dialog with no title and a transparent window. Each
 * time it stops, it shows a long toast with the save path built from MainActivity.filePath,
 * prefixed with Music/tts/ on Android Q and later.
 */
package com.brisatec.tts;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

public class SaveLoadingDialog extends Dialog {
    Context mContext;

    public SaveLoadingDialog(Context context) {
        super(context);
        mContext = context;
        Log.i("sinwhod", "dialog 생성자");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("sinwhod", "dialog onCreate");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_save_loading);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("sinwhod", "dialgo onStop()");
        // From Q on, the message puts Music/tts/ in front of filePath, e.g. a.wav shows as
        // Music/tts/a.wav after the save_path text; earlier versions show filePath as it is.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            Toast.makeText(mContext, mContext.getString(R.string.save_path) + " Music/tts/" + MainActivity.filePath, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.save_path) + " " + MainActivity.filePath, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("sinwhod", "dialgo onStart()");
    }
}
