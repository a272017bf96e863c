/*
 * Callbacks for the rename dialog; setRename forwards a row position to onPositiveClicked.
 */
package com.brisatec.tts;

public interface RenameListener {

    void onPositiveClicked(int position);
    void onNegativeClicked();

}
