package com.obrotra.narindia;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class NarIndiaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Every screen that calls displayImage needs the loader set up once
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
