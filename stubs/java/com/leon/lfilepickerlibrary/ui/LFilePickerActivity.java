/*
 * Stand-in for LFilePicker's picker screen (com.leon.lfilepickerlibrary), a library no registry here
 * serves. A layout-free list of the folders (and, in file mode, files) of the current directory,
 * starting at external storage: a tap on a folder opens it, ".." goes up, the button returns the
 * current folder, a tap on a file (file mode) returns the file. The result is RESULT_OK with "path".
 */
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LFilePickerActivity extends Activity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CHOOSE_MODE = "chooseMode";
    public static final String RESULT_PATH = "path";

    private static final String PARENT = "..";

    private boolean mChooseFile;
    private File mCurrentDir;
    private TextView mTvPath;
    private ArrayAdapter<String> mAdapter;
    private final List<File> mEntries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChooseFile = getIntent().getBooleanExtra(EXTRA_CHOOSE_MODE, true);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tvTitle = new TextView(this);
        tvTitle.setText(getTitle());
        tvTitle.setTextSize(18);
        root.addView(tvTitle);
        mTvPath = new TextView(this);
        root.addView(mTvPath);
        Button btnChoose = new Button(this);
        btnChoose.setText("选择此文件夹");
        btnChoose.setOnClickListener(v -> finishWith(mCurrentDir));
        root.addView(btnChoose);
        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = mEntries.get(position);
            if (file.isDirectory()) {
                open(file);
            } else {
                finishWith(file);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        open(Environment.getExternalStorageDirectory());
    }

    private void open(File dir) {
        mCurrentDir = dir;
        mTvPath.setText(dir.getAbsolutePath());
        mEntries.clear();
        mAdapter.clear();
        if (dir.getParentFile() != null) {
            mEntries.add(dir.getParentFile());
            mAdapter.add(PARENT);
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                if (file.isDirectory() || mChooseFile) {
                    mEntries.add(file);
                    mAdapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
    }

    private void finishWith(File file) {
        // In this stub every result, including a tapped file, comes back as one string under
        // "path"; LFilePicker returns a chosen folder under "path" but chosen files as a list
        // under "paths".
        setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, file.getAbsolutePath()));
        finish();
    }
}
