/*
 * Robolectric tests of the add-property screen and its photo flow. photo writes a real cyan JPEG
 * into DCIM/Camera, so MultiPhotoSelectActivity can find it and a list screen's image can later be
 * recognised by its colour. choose and fillAll put the form into a given type and subtype with
 * every field filled, so a test can blank only the field it checks. Screens are started and driven
 * directly, results are passed back through Robolectric's shadow activity, and waits give
 * background tasks and the main looper time to finish.
 */
package com.obrotra.narindia;

import static com.obrotra.narindia.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddPropertyTest {

	// A cyan JPEG in the device's camera folder
	static String photo(String name) throws Exception {
		// The picker searches DCIM recursively, so a file in its Camera subfolder is found.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.CYAN);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG compression can shift the pure colour slightly, which is why showsCyan checks
			// ranges rather than an exact value.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	static void choose(AddProperty add, int type, int subtype) {
		// Idling after each selection lets the screen's selection callbacks run before the next
		// selection or any visibility check.
		add.propertyType.setSelection(type);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		add.propertySubType.setSelection(subtype);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static void fillAll(AddProperty add) {
		// Every field gets "12", whether it is visible or not, so the only blank field is the one
		// a test clears afterwards.
		for (EditText field : new EditText[] { add.title, add.city, add.address, add.locality, add.bedrooms,
				add.bathrooms, add.totalRooms, add.yearBuilt, add.seater, add.carpetArea, add.superBuiltArea,
				add.area, add.builtArea, add.landArea, add.description, add.price })
			field.setText("12");
	}

	static boolean showsCyan(ImageView image) {
		if (!(image.getDrawable() instanceof BitmapDrawable))
			return false;
		// Pixel (2,2) lies inside the picture. Pure cyan is red 0 with green and blue 255, and the
		// thresholds leave room for compression and scaling.
		int pixel = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(2, 2);
		return Color.red(pixel) < 60 && Color.green(pixel) > 200 && Color.blue(pixel) > 200;
	}

	@Test
	public void savesAListingWithAPhotoThatTheListShowsFirst() throws Exception {
		// Stores the profile keys a login would store; the name is expected back below as the
		// saved listing's agentName.
		prefs().edit().putString("memberid", "NAR1001").putString("memberName", "Asha Rajesh Mehta").commit();
		final AddProperty add = start(AddProperty.class);
		// Type 1, subtype 0 is the combination that typeAndSubtypeShowTheirFields shows with
		// seater and furnished.
		choose(add, 1, 0);
		fillAll(add);
		add.title.setText("Corner office with a cyan front");
		add.addImages.performClick();
		// Opening the gallery asks for a result. Robolectric does not launch the picker itself, so
		// the test starts it below with the intent that was sent.
		add.popUp.getContentView().findViewById(R.id.buttonOpenGallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		// Written after the request is taken and before the picker starts, because the picker
		// scans the folders in its onCreate.
		String path = photo("front.jpg");
		MultiPhotoSelectActivity picker = start(MultiPhotoSelectActivity.class, pick.intent);
		// front.jpg must be the only photo found, so grid cell 0 below holds its checkbox.
		assertEquals(Arrays.asList(path), picker.imagePaths);
		((GridView) picker.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.checkBox).performClick();
		picker.findViewById(R.id.done).performClick();
		// Hands the picker's result code and "result" intent back to AddProperty under the
		// original request, as the system would after the picker finishes.
		shadowOf(add).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The grid's adapter is set later, hence the wait for a single cell.
		waitFor(() -> add.imageGrid.getAdapter() != null && add.imageGrid.getAdapter().getCount() == 1);

		add.save.performClick();
		// Saving runs in the background; the test waits for it to finish the screen before
		// checking the result code.
		waitFor(() -> add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		waitForToast("Your property has been submitted");

		final PropertyList list = start(PropertyList.class);
		// Ten listings are expected once the new one is saved, with the new one first, at index 0.
		waitFor(() -> list.list.size() == 10);
		assertEquals("Corner office with a cyan front", list.list.get(0).get("title"));
		assertEquals("Asha Rajesh Mehta", list.list.get(0).get("agentName"));
		// getView starts the image load for row 0; showsCyan then waits until that image shows the
		// saved photo.
		final ImageView image = (ImageView) list.dataAdapter.getView(0, null, list.propertyList).findViewById(R.id.image);
		waitFor(() -> showsCyan(image));
	}

	@Test
	public void eachTypeRefusesItsBlankField() throws Exception {
		AddProperty add = start(AddProperty.class);
		// Each case gives a type, a subtype, the field that combination requires, and the toast
		// AddProperty shows when that field is blank.
		Object[][] cases = { { 0, 0, add.bedrooms, "No. of Bedrooms cannot be blank" },
				{ 1, 0, add.superBuiltArea, "Super Built Area cannot be blank" },
				{ 2, 1, add.area, "Area cannot be blank" } };
		for (Object[] c : cases) {
			choose(add, (Integer) c[0], (Integer) c[1]);
			// Refilling before each case restores the field that the previous case cleared.
			fillAll(add);
			((EditText) c[2]).setText("");
			add.save.performClick();
			waitForToast((String) c[3]);
		}
		// None of the cases may have saved, so the screen must still be open.
		assertFalse(add.isFinishing());
	}

	@Test
	public void typeAndSubtypeShowTheirFields() {
		AddProperty add = start(AddProperty.class);
		choose(add, 0, 1);
		assertEquals(View.VISIBLE, add.bedrooms.getVisibility());
		assertEquals(View.GONE, add.seater.getVisibility());
		assertEquals(View.GONE, add.area.getVisibility());
		choose(add, 1, 0);
		assertEquals(View.VISIBLE, add.seater.getVisibility());
		assertEquals(View.VISIBLE, add.furnished.getVisibility());
		assertEquals(View.GONE, add.bedrooms.getVisibility());
		// Subtype matters within type 1: subtype 1 hides seater and furnished again.
		choose(add, 1, 1);
		assertEquals(View.GONE, add.seater.getVisibility());
		assertEquals(View.GONE, add.furnished.getVisibility());
		choose(add, 2, 1);
		assertEquals(View.VISIBLE, add.area.getVisibility());
		assertEquals(View.GONE, add.yearBuilt.getVisibility());
		// For type 2, the area hint shows acres for subtype 1 and square feet for subtype 0.
		assertEquals("Area(acres)", add.area.getHint().toString());
		choose(add, 2, 0);
		assertEquals("Area(sq. ft.)", add.area.getHint().toString());
	}

	@Test
	public void aCameraPhotoIsAddedWhenTheScreenWasMadeAgainWhileTheCameraWasOpen() throws Exception {
		// Registers a camera app so that ACTION_IMAGE_CAPTURE resolves and the take-photo button
		// starts it with an EXTRA_OUTPUT file.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
		ActivityController<AddProperty> screen = Robolectric.buildActivity(AddProperty.class).setup();
		screen.get().addImages.performClick();
		screen.get().popUp.getContentView().findViewById(R.id.buttonTakePhoto).performClick();
		Uri photo = shadowOf(screen.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// recreate destroys the activity and builds it again, as a configuration change would,
		// while the camera is still open; the result then goes to the new instance.
		AddProperty add = screen.recreate().get();
		// Camera apps that write to EXTRA_OUTPUT return no data, so the path can only come from
		// what the screen kept across recreation.
		add.onActivityResult(AddProperty.REQUEST_TAKE_PHOTO, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(photo.getPath()), add.finalImagePaths);
	}

	@Test
	public void morePhotosThanThreeAreCutToTheFirstThreeAndOneCanBeDeleted() throws Exception {
		final AddProperty add = start(AddProperty.class);
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < 4; i++)
			paths.add(photo(i + ".jpg"));
		add.addImages.performClick();
		add.popUp.getContentView().findViewById(R.id.buttonOpenGallery).performClick();
		// Four paths are returned directly, without going through the picker.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("result", paths));
		waitForToast("You can only upload a maximum of 3 photos");
		// Beyond three photos the extras are dropped, and the first three are kept in order.
		assertEquals(paths.subList(0, 3), add.finalImagePaths);
		waitFor(() -> add.imageGrid.getAdapter() != null && add.imageGrid.getAdapter().getCount() == 3);

		ListAdapter grid = add.imageGrid.getAdapter();
		// Tapping cell 1's image opens the view-or-delete popup for that photo; deleting it leaves
		// photos 0 and 2, in order.
		grid.getView(1, null, add.imageGrid).findViewById(R.id.image).performClick();
		add.viewDelPopUp.getContentView().findViewById(R.id.buttonDeletePhoto).performClick();
		assertEquals(Arrays.asList(paths.get(0), paths.get(2)), add.finalImagePaths);
		// The grid is rebuilt later, so the test waits for it to drop to two cells.
		waitFor(() -> add.imageGrid.getAdapter().getCount() == 2);
	}
}
