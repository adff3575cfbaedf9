/*
 * Checks CameraActivity under Robolectric through what it leaves behind: camera parameters, its
 * static fields, toasts, started intents, saved files and log lines. StartAppAd only writes log
 * lines, so adsShown counts the showAd lines, and each ad check compares that count before and
 * after an action. Each test offers preview sizes with cameraSizes before it calls launch. The
 * helpers that click also idle the main looper, so posted work has run before the test asserts.
 */
package pred.greenapps.predatorvisioncameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

//each feature of the activity, started as the host starts it, with a stand-in camera
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	/**
	 * Ordered largest first, so index 3 is 640x480, the size the launch test expects the activity
	 * to pick from all eight.
	 */
	static final int[][] SIZES={{1920,1080},{1280,960},{1280,720},{640,480},{352,288},{320,240},{176,144},{160,120}};

	ActivityController<CameraActivity> controller;
	CameraActivity activity;

	@Before
	public void clearFrame(){
		// lastFrame is static and would otherwise keep a bitmap from an earlier test, which would
		// defeat the null check made after a paused frame.
		CameraActivity.lastFrame=null;
	}

	//gives camera 0 the first count sizes of SIZES
	static void cameraSizes(int count){
		Camera camera=Camera.open();
		Camera.Parameters params=camera.getParameters();
		// Starts an empty list, so only the sizes added below are offered; with count 0 the list
		// stays empty.
		shadowOf(params).initSupportedPreviewSizes();
		for(int i=0;i<count;i++){
			shadowOf(params).addSupportedPreviewSize(SIZES[i][0], SIZES[i][1]);
		}
		camera.setParameters(params);
		camera.release();
	}

	//starts the activity and waits for the ad that the timer shows at once
	void launch(){
		// setup() runs create, start and resume, so the camera is already open and the preview
		// attached when it returns.
		controller=Robolectric.buildActivity(CameraActivity.class).setup();
		activity=controller.get();
		// The ad comes from a Timer, which runs on its own thread, so one idle may end before the
		// ad fires. The loop idles again until a showAd is logged or 5 seconds pass, and it does
		// not fail on timeout. The count covers the whole test, so a later launch in the same test
		// does not wait.
		long end=System.currentTimeMillis()+5000;
		while(adsShown()==0&&System.currentTimeMillis()<end){
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static int adsShown(){
		int count=0;
		for(ShadowLog.LogItem item:ShadowLog.getLogsForTag("StartAppAd")){
			if(item.msg.equals("showAd")) count++;
		}
		return count;
	}

	Camera camera(){
		// Reads the activity's private camera field, so after a resume it returns the newly opened
		// camera, not the first one.
		return ReflectionHelpers.getField(activity, "camera");
	}

	void press(int id){
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent nextStarted(){
		return shadowOf(activity).getNextStartedActivity();
	}

	//a 640x480 NV21 frame, grey, brighter from left to right
	static byte[] frame(){
		// NV21 is a 640x480 luma plane followed by interleaved V/U bytes at a quarter of the
		// resolution: 640*480*3/2 = 460800 bytes in all.
		byte[] nv21=new byte[640*480*3/2];
		for(int y=0;y<480;y++){
			for(int x=0;x<640;x++){
				// Luma is 0 at x=0, 127 at x=320 and 255 at x=639, the same on every row.
				nv21[y*640+x]=(byte)(x*255/639);
			}
		}
		// Chroma 128 makes U and V zero, so every pixel is pure grey, with R, G and B equal to its
		// luma.
		java.util.Arrays.fill(nv21, 640*480, nv21.length, (byte)128);
		return nv21;
	}

	@Test
	public void launchOpensCameraAtFourthSizeAndShowsAd(){
		cameraSizes(8);
		launch();
		assertEquals(1, ShadowLog.getLogsForTag("StartAppSDK").size());
		// Indexes 0 and 1 mean the splash and the slider are logged before any showAd from the
		// timer.
		assertEquals("showSplash", ShadowLog.getLogsForTag("StartAppAd").get(0).msg);
		assertEquals("showSlider", ShadowLog.getLogsForTag("StartAppAd").get(1).msg);
		Camera.Size size=camera().getParameters().getPreviewSize();
		assertEquals(640, size.width);
		assertEquals(480, size.height);
		assertEquals(640, CameraActivity.previewWidth);
		assertEquals(480, CameraActivity.previewHeight);
		FrameLayout container=activity.findViewById(R.id.camera_preview);
		assertTrue(container.getChildAt(0) instanceof CameraPreview);
		assertEquals(1, adsShown());
		assertEquals(1, activity.getPreferences(Activity.MODE_PRIVATE).getInt("numRun", 0));
	}

	@Test
	public void cameraWithTooFewSizesGivesErrorAndFinishes(){
		// Each pass relaunches with fewer sizes; even the first four, which include 640x480, count
		// as too few.
		for(int count:new int[]{4, 0}){
			cameraSizes(count);
			launch();
			assertEquals("ERROR: Another app is using the camera!", ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void frameIsTurnedDistortedAndRecoloured(){
		cameraSizes(8);
		launch();
		shadowOf(camera()).invokePreviewCallback(frame());
		Bitmap shown=CameraActivity.lastFrame;
		// 480 wide by 640 high: the 640x480 frame comes back turned a quarter turn.
		assertEquals(480, shown.getWidth());
		assertEquals(640, shown.getHeight());
		ImageView view=activity.findViewById(R.id.previewImageView);
		assertSame(shown, ((BitmapDrawable)view.getDrawable()).getBitmap());
		// turned: the brightness now runs down the rows
		int top=shown.getPixel(90, 0)&0xff, bottom=shown.getPixel(90, 600)&0xff;
		// The source brightened along x, so after the turn rows 0 and 600 differ by over 200
		// levels; either sign is accepted, so the turn may go either way.
		assertTrue(bottom-top>200||top-bottom>200);
		// column 0 reads 40 rows further down (cos 0), column 90 its own row (cos 90)
		int shifted=shown.getPixel(0, 100)&0xff;
		// Each row now steps brightness by about 255/639 ≈ 0.4, so a 40-row shift is about 16
		// levels. Being within 3 of row 140 shows the shift took place, and being 10 or more from
		// row 100 shows column 0 did not keep its own row.
		assertTrue(Math.abs(shifted-(shown.getPixel(90, 140)&0xff))<=3);
		assertTrue(Math.abs(shifted-(shown.getPixel(90, 100)&0xff))>=10);
		// alpha and red are flipped, green and blue are kept
		int pixel=shown.getPixel(90, 300);
		assertEquals(0, pixel>>>24);
		// The source was grey, so flipping red gives about 255 minus blue while green stays equal
		// to blue; 3 levels of slack cover rounding.
		assertTrue(Math.abs(((pixel>>16)&0xff)-(255-(pixel&0xff)))<=3);
		assertTrue(Math.abs(((pixel>>8)&0xff)-(pixel&0xff))<=3);
	}

	@Test
	public void snapSavesShownFrameAndEverySecondSaveShowsAd(){
		cameraSizes(8);
		launch();
		File folder=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PredatorVisions");
		press(R.id.takepic);
		assertFalse(folder.exists()&&folder.list().length>0);
		assertNull(ShadowToast.getLatestToast());

		shadowOf(camera()).invokePreviewCallback(frame());
		int ads=adsShown();
		press(R.id.takepic);
		File[] saved=folder.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		// the shown frame is opaque, so the PNG keeps its colours with full alpha
		Bitmap png=BitmapFactory.decodeFile(saved[0].getPath());
		int[] want=new int[480*640], got=new int[480*640];
		CameraActivity.lastFrame.getPixels(want, 0, 480, 0, 0, 480, 640);
		png.getPixels(got, 0, 480, 0, 0, 480, 640);
		for(int i=0;i<want.length;i++){
			// OR-ing 0xff000000 into the expected value ignores the frame's own alpha, so every
			// RGB byte of the decoded file must match exactly.
			assertEquals(want[i]|0xff000000, got[i]);
		}
		assertEquals("SAVED: "+saved[0], ShadowToast.getTextOfLatestToast());
		ShadowContentResolver.InsertStatement insert=shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals(saved[0].toString(), insert.getContentValues().getAsString("_data"));
		// The first save shows no ad and the second shows one, which is the every-second-save
		// rule.
		assertEquals(ads, adsShown());
		press(R.id.takepic);
		assertEquals(ads+1, adsShown());
	}

	@Test
	public void sharePicksWritesTemporaryFileAndOpensChooser(){
		cameraSizes(8);
		launch();
		ShadowActivity shadow=shadowOf(activity);
		press(R.id.sharePics);
		ShadowActivity.IntentForResult pick=shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(123, pick.requestCode);
		shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivityForResult());
		// a picked image that cannot be opened is not shared
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/missing.jpg"))));
		assertNull(shadow.getNextStartedActivityForResult());

		ByteArrayOutputStream png=new ByteArrayOutputStream();
		// A 2x2 PNG is served through the content resolver; a width of 2 in the shared file shows
		// the file was made from the picked image.
		Bitmap.createBitmap(new int[]{0xff336699, 0xff336699, 0xff336699, 0xff336699}, 2, 2, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked=Uri.parse("content://media/external/images/media/7");
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		File shared=new File(Environment.getExternalStorageDirectory(), "temporary_file_to_share.jpg");
		assertEquals(2, BitmapFactory.decodeFile(shared.getPath()).getWidth());
		ShadowActivity.IntentForResult chooser=shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		assertEquals("Share Image", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(124, chooser.requestCode);
		int ads=adsShown();
		shadow.receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertEquals(ads+1, adsShown());
	}

	@Test
	public void torchSwitchesOnAndOff(){
		cameraSizes(8);
		launch();
		press(R.id.toggletorch);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		press(R.id.toggletorch);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
	}

	//presses Rate, sets the stars and presses the given dialog button
	void rate(float stars, int button){
		press(R.id.RateApp);
		AlertDialog dialog=(AlertDialog)ShadowAlertDialog.getLatestDialog();
		((RatingBar)dialog.findViewById(R.id.RatingBar01)).setRating(stars);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ratingOpensStoreOrEmailAndCancelShowsAd(){
		cameraSizes(8);
		launch();
		rate(3, DialogInterface.BUTTON_POSITIVE);
		// Three stars lead to the store page and 2.5 lead to email, so the cut-off lies above 2.5
		// and at or below 3.
		assertEquals("market://details?id=pred.greenapps.predatorvisioncameraeffect", nextStarted().getDataString());

		rate(2.5f, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Help Us Improve...", ShadowToast.getTextOfLatestToast());
		// The started intent is a chooser wrapping the email intent, which is read back through
		// EXTRA_INTENT.
		Intent email=nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("suggestions@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		int ads=adsShown();
		rate(5, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(ads+1, adsShown());
		// getNextStartedActivity removes each intent it returns, and the earlier rate calls'
		// intents were already taken, so null here means the negative button started nothing.
		assertNull(nextStarted());
	}

	@Test
	public void everyThirdLaunchAsksForRating(){
		cameraSizes(8);
		// Preferences survive between launches within a test, so numRun grows by one per launch,
		// and only the third launch shows the prompt.
		launch();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		launch();
		AlertDialog prompt=ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate App?", shadowOf(prompt).getTitle());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ShadowAlertDialog.getLatestDialog().findViewById(R.id.RatingBar01));
	}

	@Test
	public void buyOpensStore(){
		cameraSizes(8);
		launch();
		press(R.id.buyapp);
		Intent intent=nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=", intent.getDataString());
	}

	@Test
	public void pauseAndBackReleaseCameraAndResumeOpensIt(){
		cameraSizes(8);
		launch();
		Camera first=camera();
		FrameLayout container=activity.findViewById(R.id.camera_preview);
		controller.pause();
		assertTrue(shadowOf(first).isReleased());
		assertEquals(0, container.getChildCount());
		assertTrue(CameraActivity.paused);
		// A frame that arrives on the released camera while paused must not produce a bitmap.
		shadowOf(first).invokePreviewCallback(frame());
		assertNull(CameraActivity.lastFrame);

		controller.resume();
		assertNotEquals(first, camera());
		assertFalse(CameraActivity.paused);
		assertTrue(container.getChildAt(0) instanceof CameraPreview);

		Camera second=camera();
		activity.onBackPressed();
		assertTrue(shadowOf(second).isReleased());
		assertTrue(activity.isFinishing());
		// destroy cancels the ad timer
		controller.pause().stop().destroy();
		try{
			((Timer)ReflectionHelpers.getField(activity, "scheduler")).schedule(new TimerTask(){public void run(){}}, 60000);
			fail("the ad timer still runs");
		}catch(IllegalStateException cancelled){}
	}
}
