/*
 * Checks that a bound band's camera key drives the camera screen. The test registers a back and a
 * front camera with ShadowCamera, binds the band through the settings tab and opens CameraActivity
 * from the settings row. After switching to the front camera, it gives two media store rows output
 * streams and presses the band key twice in a row. It expects one picture in the gallery and a
 * toast. Back must finish the activity and leave the band's camera mode at 1.
 */
package com.selmemex.max.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Gallery;

import com.selmemex.max.AppTest;
import com.selmemex.max.BandStandIn;
import com.selmemex.max.R;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.main.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CameraRemoteTest {

	/** Switch opens the front camera; band key takes one picture, a quick second is refused; Back leaves camera mode. */
	@Test
	public void bandKeyTakesPicturesAndBackEndsCameraMode() throws Exception {
		// Facing 0 is CAMERA_FACING_BACK and 1 is CAMERA_FACING_FRONT; both must exist for the
		// switch to have a camera to move to.
		for (int facing = 0; facing < 2; facing++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
		// One day of zero hours is enough, since only the bind matters here.
		BandStandIn band = new BandStandIn(Collections.singletonList(new int[24][2])).attach();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_setting).performClick();
		AppTest.waitFor(() -> true, 0);
		main.findViewById(R.id.switch_bluetooth).performClick();
		band.advertise(-60);
		// The camera row is used only once the zone is stored and no sync is running.
		AppTest.waitFor(() -> SettingsFragment.getDeviceZoon(main) != null && !MainActivity.isSyncing, 10000);

		main.findViewById(R.id.row_camera).performClick();
		// Building CameraActivity from the intent the row started keeps whatever extras the row
		// put on it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		activity.findViewById(R.id.camera_switch).performClick();
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
		// The preview must be drawn on the activity's own surface holder and already running after
		// the switch.
		assertSame(activity.surfaceHolder, shadowOf(activity.camera).getPreviewDisplay());
		assertTrue(shadowOf(activity.camera).isPreviewing());

		// The media store's rows, as numbered by Robolectric's inserts, take the pictures.
		for (int id = 2; id > 0; id--) {
			shadowOf(activity.getContentResolver()).registerOutputStream(
					Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id), new ByteArrayOutputStream());
		}
		Gallery gallery = activity.findViewById(R.id.picture_gallery);
		// Two presses well within 1200 ms: the first takes a picture, the second only shows a toast.
		band.pressCameraKey();
		band.pressCameraKey();
		AppTest.waitFor(() -> true, 0);
		// A single gallery item, row 1, shows that only the first of the two presses saved a
		// picture.
		assertEquals(1, gallery.getAdapter().getCount());
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery.getAdapter().getItem(0));
		assertEquals(activity.getString(R.string.toast_camera_taking), ShadowToast.getTextOfLatestToast());

		activity.onBackPressed();
		// Leaving is complete only once the band's camera mode has changed, so that is awaited
		// before checking isFinishing.
		AppTest.waitFor(() -> band.cameraMode == 1, 1000);
		assertTrue(activity.isFinishing());
	}
}
