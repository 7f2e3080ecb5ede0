/*
 * Builds a dialog holding one ListView whose rows mirror a list of File objects. refresh clears
 * and refills that list and the adapter's labels together, so a row's position indexes the same
 * entry in both. The current folder is kept in a one-element array so the click listener can
 * change it. Tapping a folder refreshes the same list in place; tapping a file dismisses the
 * dialog before passing its path and name on.
 */
package com.branelio.circle.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A file chooser dialog. It lists the folders and the files with one of the given suffixes
 * (";"-separated), starting at the SD card; tapping a file hands its "path" and "name" to the
 * callback and closes the dialog.
 */
public class OpenFileDialog {

	private static final String PARENT = "..";

	public static Dialog createDialog(int id, Context context, String title, final CallbackBundle callback,
			final String suffix, Map<String, Integer> images) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(title);
		final ListView listView = new ListView(context);
		final File[] current = { Environment.getExternalStorageDirectory() };
		final List<File> files = new ArrayList<File>();
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				File file = files.get(position);
				if (file.isDirectory()) {
					current[0] = file;
					refresh(current[0], suffix, files, adapter);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("path", file.getPath());
					bundle.putString("name", file.getName());
					dialog.dismiss();
					callback.callback(bundle);
				}
			}
		});
		refresh(current[0], suffix, files, adapter);
		dialog.setContentView(listView);
		return dialog;
	}

	private static void refresh(File dir, String suffix, List<File> files, ArrayAdapter<String> adapter) {
		files.clear();
		adapter.clear();
		// The parent folder is listed first, shown as "..", except at a filesystem root, where
		// getParentFile is null.
		if (dir.getParentFile() != null) {
			files.add(dir.getParentFile());
			adapter.add(PARENT);
		}
		// listFiles gives null for a folder that cannot be read, which leaves only the parent row.
		File[] list = dir.listFiles();
		if (list != null) {
			for (File file : list) {
				if (file.isDirectory() || hasSuffix(file.getName(), suffix)) {
					files.add(file);
					adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private static boolean hasSuffix(String name, String suffix) {
		for (String s : suffix.split(";")) {
			// The match ignores case, and empty pieces from doubled or trailing semicolons are
			// skipped; e.g. suffix ".jpg;.PNG;" accepts "a.png" but not "a.gif".
			if (s.length() > 0 && name.toLowerCase().endsWith(s.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}
