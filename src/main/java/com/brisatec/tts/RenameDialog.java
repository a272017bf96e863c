/*
 * Shows a rename dialog with no title, a transparent window, an edit field, and write and cancel
 * buttons. Views are looked up in onCreate, so setText works only once the dialog has been
 * created. onStop empties the field, so each showing starts blank unless setText fills it again.
 */
package com.brisatec.tts;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class RenameDialog extends Dialog {
    EditText edtRename;
    Button btnWrite, btnCancel;
    Context context;
    /**
     * Last text given to setText, kept even after onStop clears the field.
     */
    String str;

    public RenameDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("sinwhod", "dialog onCreate");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rename);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnWrite = findViewById(R.id.btn_write);
        btnCancel = findViewById(R.id.btn_cancel);

        edtRename = findViewById(R.id.edt_rename);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("sinwhod", "dialgo onStart()");
    }

    public void setText(String str) {
        Log.i("sinwhod", "setMemo = " + str);
        this.str = str;
        edtRename.setText(str);

    }

    @Override
    protected void onStop() {
        super.onStop();
        edtRename.setText("");
        Log.i("sinwhod", "RenameDialog onStop()");
    }

}
