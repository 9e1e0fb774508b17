/*
 * Photo picker. On creation it walks the public DCIM and Pictures folders recursively and collects
 * the paths of JPEG and PNG files into imagePaths, then sizes the parallel checked array to match
 * and shows the photos in a grid. Each cell's checkbox writes into checked at its position. Done
 * gathers the checked paths in list order into the "result" extra and finishes with RESULT_OK.
 */
package com.obrotra.narindia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

// Picks photos from the device's DCIM and Pictures folders; Done returns their paths as "result"
public class MultiPhotoSelectActivity extends HeaderActivity {

	ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * One flag for each entry of imagePaths, at the same index.
	 */
	boolean[] checked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_photo_select);
		setupHeader("Select Photos");
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		// Sized only after both folder scans, because the adapter and Done index it by the same
		// positions as imagePaths.
		checked = new boolean[imagePaths.size()];
		((GridView) findViewById(R.id.gridView)).setAdapter(new ImageAdapter());

		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> result = new ArrayList<String>();
				// Keeps scan order; with nothing checked the result is an empty list, still sent
				// with RESULT_OK.
				for (int i = 0; i < checked.length; i++)
					if (checked[i])
						result.add(imagePaths.get(i));
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", result));
				finish();
			}
		});
	}

	void findImages(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder, so an absent DCIM or Pictures
		// adds nothing.
		if (files == null)
			return;
		for (File f : files) {
			String name = f.getName().toLowerCase();
			// Subfolders such as DCIM/Camera are searched too. The extension test uses the
			// lowercased name, so "IMG_1.JPG" counts and files with any other extension do not.
			if (f.isDirectory())
				findImages(f);
			else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
				imagePaths.add(f.getAbsolutePath());
		}
	}

	class ImageAdapter extends BaseAdapter {

		public int getCount() {
			return imagePaths.size();
		}

		public Object getItem(int position) {
			// The position serves as both item and id, because getView reads imagePaths and
			// checked directly.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Cells are recycled, so the image and checkbox below are both reset for the new
			// position.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.multi_photo_item, parent, false);
			ImageLoader.getInstance().displayImage("file://" + imagePaths.get(position),
					(ImageView) convertView.findViewById(R.id.image));
			CheckBox box = (CheckBox) convertView.findViewById(R.id.checkBox);
			// Cleared first: otherwise setChecked on a recycled cell would fire the previous
			// position's listener and copy this cell's state into the wrong slot of checked.
			box.setOnCheckedChangeListener(null);
			box.setChecked(checked[position]);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// position is final, so each listener writes to its own cell's slot;
					// unchecking writes false back.
					checked[position] = isChecked;
				}
			});
			return convertView;
		}
	}
}
