// Stand-in for the StorageChooser folder picker library (not served here), written from the app's
// calls: show() lists the folders of external storage in a dialog, and picking one calls
// onSelect with its full path.
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public class StorageChooser {
    public interface OnSelectListener {
        void onSelect(String path);
    }

    private final Activity activity;
    private OnSelectListener onSelectListener;

    private StorageChooser(Activity activity) {
        this.activity = activity;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void show() {
        File[] dirs = Environment.getExternalStorageDirectory().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (dirs == null) {
            dirs = new File[0];
        }
        Arrays.sort(dirs);
        final File[] folders = dirs;
        String[] names = new String[folders.length];
        for (int i = 0; i < folders.length; i++) {
            names[i] = folders[i].getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle("Choose a folder")
                .setItems(names, (dialog, which) -> {
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(folders[which].getAbsolutePath());
                    }
                })
                .show();
    }

    public static class Builder {
        private Activity activity;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withFragmentManager(FragmentManager fragmentManager) {
            return this;
        }

        /**
         * This and the next two setters ignore their arguments, so the dialog lists only the
         * top-level folders of external storage, unlike the library, whose options change what its
         * chooser shows.
         */
        public Builder withMemoryBar(boolean memoryBar) {
            return this;
        }

        public Builder allowCustomPath(boolean allowCustomPath) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public StorageChooser build() {
            return new StorageChooser(activity);
        }
    }
}
