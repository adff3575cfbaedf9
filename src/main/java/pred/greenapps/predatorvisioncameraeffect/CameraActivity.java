/*
 * Runs one camera screen that turns each NV21 preview frame into a rotated, wave-distorted,
 * colour-shifted bitmap shown in an ImageView, and lets the user save or share those frames.
 * Control runs from onCreate through initialize and startCamera to openCamera, whose static
 * preview callback passes each frame through rotateAndDistort (backed by TrigTable) into lastFrame
 * and previewImage. takepic saves lastFrame through savePicture, createMediaFile and
 * saveToGallery, while sharePics and onActivityResult re-encode a picked gallery image for a share
 * chooser. Static fields carry state into the static callback and helpers, so onCreate must create
 * trigTable and initialize must set appContext and previewImage before frames or toasts arrive.
 * Ads are shown on a timer, on every second save, after sharing and on rating cancel, and every
 * third launch prompts for a rating.
 */
package pred.greenapps.predatorvisioncameraeffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends Activity {

	/**
	 * Tracks whether toggletorch last switched the flash to torch mode; releaseCamera does not
	 * reset it.
	 */
	boolean torchOn=false;
	ArrayList<Size>supportedSizes=new ArrayList<Camera.Size>();
	/**
	 * Set true by onPause and onBackPressed and false by onResume and initialize; the ad timer
	 * skips showing ads while it is true.
	 */
	static boolean paused;
	static String folderName="PredatorVisions";
	static ImageView previewImage;
	static Context appContext;
	private Camera camera; 
	private CameraPreview preview;
	FrameLayout previewContainer;
	Handler handler;
	/**
	 * Set in startCamera to the chosen preview size; the static preview callback reads them to
	 * interpret the NV21 buffer and crop the JPEG.
	 */
	static int previewWidth;
	static int previewHeight;
    static Random random=new Random();
    Camera.Parameters cameraParams;
    int takeCount;
    /**
     * Select the branch in chooseOptimalSize; startCamera always sets useCustomPreviewSize true
     * and passes the offset.
     */
    boolean useCustomPreviewSize; int sizeOffset;
    static int frameCount=0;
    /**
     * Peak displacement in pixels used by rotateAndDistort: with 40, a pixel can be sampled from
     * up to 40 pixels away on each axis.
     */
    static int maxDistortion=40;
    static float zoomFactor=1.0f;
    static int rotationCount;
	//buy this app
	public void buyapp(View view){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="));
        appContext.startActivity(intent);
	}
	/**
	 * The single attachment still goes in a list because ACTION_SEND_MULTIPLE reads EXTRA_STREAM
	 * as an ArrayList of URIs.
	 */
	public static void sendEmail(Context context, String emailTo, String emailCC, String subject, String emailText, File fileItem) {  
		//need to "send multiple" to get more than one attachment
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);      
		// The message/rfc822 type narrows the chooser to mail-capable apps.
		emailIntent.setType("message/rfc822"); 
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailTo}); 
		emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{emailCC});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);   
		// the attachment
		ArrayList<Uri> uris=new ArrayList<Uri>();
		//convert from paths to Android files
		Uri u=Uri.fromFile(fileItem);        
		uris.add(u);
		emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
		context.startActivity(Intent.createChooser(emailIntent, "Email suggestions to help us improve"));  
	}
	//more ratings
	int ratingInterval=3; int runCount;
    public void showRatingDialog() {
	    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	    // Setting Dialog Title
	    alertDialog.setTitle("Rate The App (1 - 5 Stars)");
	       
	    final View ratingView = getLayoutInflater().inflate(R.layout.addratings, null);
	    alertDialog.setView(ratingView);
	    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            RatingBar ratingBar = (RatingBar) ratingView.findViewById(R.id.RatingBar01);
	            float rating = ratingBar.getRating();
	            // Ratings from 3.0 up open this package's store page; for example 2.5 stars
	            // instead opens the suggestion email chooser.
	            if (rating >= 3.0f) {
		        	showToast("Please rate us on the play store if you have the time");
		            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
		            .setData(Uri.parse("market://details?id="+appContext.getPackageName()));
		            startActivity(goToMarket);
		        } else {
		        	showToast("Help Us Improve...");
		        	sendEmail(CameraActivity.this, "suggestions@mail.example", "", "App Suggestions", "", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),""));
		        }
	            dialog.cancel();
	        }
	    });
	    alertDialog.setNegativeButton("CANCEL",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	            		// Shows the current ad and then loads the next one, the same
	            		// show-then-load pairing used at every ad point.
	            		ad.showAd();
	            		ad.loadAd();
	                dialog.cancel(); }});
	    alertDialog.show();
	 }
	
	 /**
	  * First step of the two-step rating flow: Ok opens showRatingDialog, while Cancel only
	  * dismisses.
	  */
	 void showRatePrompt() {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(appContext);
			alertDialog.setTitle("Rate App?");
			alertDialog.setMessage("Would you like to rate this app?");
			alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	dialog.cancel();
		                   }	
		                });
			alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		        public void onClick(final DialogInterface dialog, int which) {
		        	showRatingDialog();	        	
		        }
		    });
			alertDialog.show();
	 }
		
	public void RateApp(View view){
		showRatingDialog();
	}
		
	//takes a pic
	public void takepic(View view){
		try{
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			// Before the first processed frame lastFrame is null, so this throws, the catch below
			// swallows it and nothing is saved or counted; PNG ignores the quality value.
			lastFrame.compress(Bitmap.CompressFormat.PNG, 90, baos);
			byte[] b = baos.toByteArray();	
			savePicture(b);
			takeCount++;
			// takeCount grows on each call that gets past savePicture without an exception, so an
			// ad follows the 2nd, 4th, 6th such call.
			if(takeCount%2==0){
				ad.showAd();
				ad.loadAd();
			}
		}catch(Exception e){}
	}

	//shares pics
	public void sharePics(View view){
		// Request code 123 is matched in onActivityResult to start the share step.
		Intent i=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 123);
	}

	//flashlight (torch)
	public void toggletorch(View view){
		// camera is null between releaseCamera and the next startCamera, so this needs the
		// activity to be resumed.
		Camera.Parameters param = camera.getParameters();
		if(torchOn){
			torchOn=false;
			param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF );
			camera.setParameters(param);
		}else{
			param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(param);
			torchOn=true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles two stages: 123 carries the picked image to share, and 124 marks the return from
		// the share chooser.
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && requestCode == 123) {
			Uri targetUri = Uri.parse(data.getDataString());
			Bitmap bitmap;
			ContentResolver cr=this.getContentResolver();

			InputStream input=null;
			try {
				input = cr.openInputStream(targetUri);
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 1 decodes the image at full resolution.
			opts.inSampleSize = 1;
			bitmap = BitmapFactory.decodeStream(input, null, opts);
			// An image that cannot be opened or decoded is not shared.
			if (bitmap == null) {
				return;
			}

			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

			// Every share uses this fixed name, so each one overwrites the previous temporary
			// file.
			File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file_to_share.jpg");
			try {
				f.createNewFile();
				FileOutputStream fo = new FileOutputStream(f);
				fo.write(bytes.toByteArray());
				fo.close();
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			// Launched with 124 so that returning from the chooser reaches the ad branch below.
			startActivityForResult(Intent.createChooser(share, "Share Image"), 124);
		}
		if(requestCode==124){
			System.out.println("Activity result");
			ad.showAd();
			ad.loadAd();
		}
	}

    /**
     * Type 1 yields IMG_<timestamp>.jpg and type 2 VID_<timestamp>.mp4 inside the PredatorVisions
     * folder under Pictures; null comes back if the folder cannot be made.
     */
    private static File createMediaFile(int type){
        //create folder
        File mediaFile = null;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        //create folder if it doesnt exist (it wont exist the first time)
        if (!mediaStorageDir.exists()){
           if (!mediaStorageDir.mkdirs()){
               Log.d("MyCameraApp", "failed to create directory");
               return null;
           }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        if (type == 1){
           mediaFile = new File(mediaStorageDir.getPath() + File.separator +
           "IMG_" + timeStamp + ".jpg");
        } else if(type == 2) {
           mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                   "VID_"+ timeStamp + ".mp4");
        }
        // Any type other than 1 or 2 leaves mediaFile null.
        return mediaFile;
    }
    //save to gallery
    public void saveToGallery(String path){
		// Registers the written file with MediaStore by path so gallery apps list it, stamped with
		// the current time as date taken.
		ContentValues values = new ContentValues();
		values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		values.put("_data", path);
		ContentResolver cr = getContentResolver();
		cr.insert(Media.EXTERNAL_CONTENT_URI, values);
    }
	
    //save the picture method
    public void savePicture(byte[] data) {
		// A null file means the folder could not be created; the picture is silently dropped.
		File mediafile=createMediaFile(1);
        if (mediafile==null){
                return;
        }
        try {
           FileOutputStream fos = new FileOutputStream(mediafile);
           fos.write(data);
           fos.close();
        } 
        catch (FileNotFoundException e) {
           Log.d("TAG", "File not found: " + e.getMessage());
           return;
        } 
        catch (IOException e){
           Log.d("TAG", "Error accessing file: " + e.getMessage());
           return;
        }
        // These steps run only when the write succeeded.
        Log.d("TAG", "ON PICTURE TAKEN DONE");
        // Restarts the preview only after a successful write.
        camera.startPreview();
        showToast("SAVED: "+mediafile.toString());
        saveToGallery(mediafile.toString());
	}
	
    //release the camera for other applications
    private void releaseCamera(){
           // The null check makes repeat calls harmless, which onResume relies on when it releases
           // before reopening.
           if (camera != null){
               camera.stopPreview();
               previewContainer.removeView(preview);
               // The callback is cleared before release so no further frame reaches a callback
               // that queries a released camera.
               camera.setPreviewCallback(null);
               camera.release();
               camera = null;
           }
	}
	
    //choose the smallest preview size that fits the screen
	private Size chooseOptimalSize(){
		Size chosenSize=null;
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int height = dm.heightPixels;
	    int width = dm.widthPixels;
	    Camera.Parameters params=camera.getParameters();
	    // Because startCamera always sets useCustomPreviewSize, calls from it take only the else
	    // branch.
	    if (!useCustomPreviewSize){
	    for(int i=0;i<params.getSupportedPreviewSizes().size();i++){
	    	Size s=params.getSupportedPreviewSizes().get(i);
	    	System.out.println("dimensions = "+s.width+" "+s.height);
	    	supportedSizes.add(s);
	    	if(s.width>height||s.height>width){
	    		s=chosenSize;
	    	}
	    	if(chosenSize!=null){
	       	int oldArea=99999999;
	       	if (chosenSize!=null){
	       		oldArea=chosenSize.width*chosenSize.height;
	       	}
	        int newArea=s.width*s.height;	    	
	        if(newArea>=oldArea){
		    	s=chosenSize;
	        	}
	    	}
	    	chosenSize=s;
	    }
	    return chosenSize;
	    }
	    else{
	    	// Returns the entry at index size minus sizeOffset minus one of the reported list:
	    	// with 10 sizes and an offset of 4, the loop ends on index 5; with sizeOffset or fewer
	    	// entries the loop never runs and null is returned.
	    	for(int i=0;i<params.getSupportedPreviewSizes().size()-sizeOffset;i++){
	    		chosenSize=params.getSupportedPreviewSizes().get(i);
	    	}
	    	return chosenSize;
	    }
	 }

	void startCamera(int sizeOffsetIn){
		useCustomPreviewSize=true;
		sizeOffset=sizeOffsetIn;
		try{
           camera = openCamera();
           preview = new CameraPreview(this, camera);
           previewContainer=(FrameLayout)findViewById(R.id.camera_preview);
           previewContainer.addView(preview);
           cameraParams=camera.getParameters();
           // Each call re-reads the same list and returns the same entry, so the parameters and
           // the static dimensions agree.
           cameraParams.setPreviewSize(chooseOptimalSize().width,chooseOptimalSize().height);
           previewWidth=chooseOptimalSize().width;
           previewHeight=chooseOptimalSize().height;
           camera.setParameters(cameraParams);
		}
		catch(Exception e){
			showToast("ERROR: Another app is using the camera!");
			finish();
		}
	}

   //controlling the lifecycle of the camera and app 
   @Override
    public void onPause() {
        // Releasing here frees the camera for other apps, and paused stops timer ads while the
        // screen is hidden.
        releaseCamera();
		paused=true;
        super.onPause();
        ad.onPause();
    }

	@Override
	public void onDestroy(){
		// scheduler is created in initialize, which onCreate always runs before this can be
		// called.
		scheduler.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed(){
	ad.onBackPressed();	
	releaseCamera();
	paused=true;
	super.onBackPressed();
	}

    @Override
    public void onResume() {
        super.onResume();
        // On first launch initialize has already opened the camera, so this closes that instance
        // before startCamera reopens it.
        releaseCamera();
        startCamera(4);
		paused=false;
		ad.onResume();
    }
	
	//ad scheduler, cancelled at destroy
	Timer scheduler;
    void scheduleAds(int interval){
        scheduler = new Timer();
        scheduler.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run(){
				try{
					// The TimerTask runs on the Timer's thread; posting to the handler moves the
					// ad calls onto the thread that created it in initialize.
					handler.post(new Runnable(){
						@Override
						public void run(){
							if(!paused){
								ad.showAd();
								ad.loadAd();									
							}
						}
					});								
				}
				catch(Exception e){}
			}

		}, 0, interval*1000);    	
    }
	
   void initialize(){
	paused=false;	
	handler=new Handler();
	appContext=this;
	// appContext and previewImage are set before startCamera because showToast and the preview
	// callback read them.
	previewImage=(ImageView)findViewById(R.id.previewImageView);
	startCamera(4);
	handler=new Handler();
	scheduleAds(69);	
   }

	/**
	 * Built with this during construction, before onCreate runs.
	 */
	private StartAppAd ad = new StartAppAd(this);
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		// Created before initialize starts the camera, because every processed frame calls
		// rotateAndDistort, which reads trigTable.
		trigTable=new TrigTable();
		StartAppAd.showSplash(this, savedInstanceState);
		setContentView(R.layout.activity_main);
		StartAppAd.showSlider(this);
		initialize();
	    //rate app
		runCount=incrementRunCount();
		if(runCount%ratingInterval==0){
			showRatePrompt();
		}
	}
	
   //get number of times user has run the app
	int incrementRunCount(){
		// Reads numRun (0 if absent), stores it plus one and returns the new value, so the first
		// launch returns 1.
		int count=-1;
		SharedPreferences prefs=getPreferences(MODE_PRIVATE);
		int currentCount=prefs.getInt("numRun", 0);
		count=++currentCount;
		Editor prefsEditor=prefs.edit();
		prefsEditor.putInt("numRun", count);		
		// commit writes synchronously, so the new count is stored before the rate check runs.
		prefsEditor.commit();
		return count;		
	}
	
	/**
	 * Replaced by each processed NV21 frame and read by takepic when saving.
	 */
	static Bitmap lastFrame;
    static Bitmap rotatedBitmap; 
    static TrigTable trigTable;
    public class TrigTable{
        double[] cosTable=new double[361];
        double[] sinTable=new double[361];
        
        TrigTable(){
        	// Holds values for degrees 0 to 360; lookups go through angle%360, so index 360 is
        	// never read.
        	for(int i=0;i<=360;i++){
        		cosTable[i]=Math.cos(Math.toRadians(i));
        		sinTable[i]=Math.sin(Math.toRadians(i));
        	}        	
        }
        
        public double sin(int angle){
        	// sin(450) uses index 90 and returns 1.0; a negative angle would give a negative
        	// index, but rotateAndDistort passes only row and column numbers, which are
        	// non-negative.
        	int index=angle%360;
        	return sinTable[index];
        }
        
        public double cos(int angle){
        	int index=angle%360;
        	return cosTable[index];
        }        
    }

    //rotate the bitmap and distort it to create some interesting effects
    public static Bitmap rotateAndDistort(Bitmap originalBitmap, float angle){
    	 Matrix matrix = new Matrix();
    	 matrix.postRotate(angle);
    	 rotationCount++;
    	 // A 90-degree rotation swaps dimensions, so a 640x480 frame becomes 480x640 and all later
    	 // indexing uses the rotated width and height.
    	 rotatedBitmap=Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
    	 int rotatedHeight = rotatedBitmap.getHeight();
    	 int rotatedWidth = rotatedBitmap.getWidth();
    	 int[] distortedPixels=new int[rotatedWidth*rotatedHeight*2];
    	 int[] rotatedPixels=new int[rotatedWidth*rotatedHeight*2];
    	 rotatedBitmap.getPixels(rotatedPixels, 0, rotatedWidth, 0, 0, rotatedWidth, rotatedHeight);
    	 // Copied from maxDistortion on every call, so a change to maxDistortion takes effect on
    	 // the next frame.
    	 distortionScale=maxDistortion;
    	 //distort the bitmap to get some cool effects
    	 for(int i=0;i<rotatedHeight;i++){
    		 for(int j=0;j<rotatedWidth;j++){    		 
    			 // Each row shifts horizontally by sin(row) times the scale and each column
    			 // vertically by cos(column): at row 90, column 5 and scale 40, newX is 5+40 = 45.
    			 int newX=(int)(j+trigTable.sin(i)*distortionScale);
    			 int newY=(int)(i+trigTable.cos(j)*distortionScale);
    			 // A single wrap keeps coordinates in range only while the displacement does not
    			 // exceed the bitmap's width or height.
    			 if(newX>=rotatedWidth){newX=newX-rotatedWidth;}
    			 if(newX<0){newX=newX+rotatedWidth;}
    			 if(newY>=rotatedHeight){newY=newY-rotatedHeight;}
    			 if(newY<0){newY=newY+rotatedHeight;}
    			 // XOR with 0xffff0000 inverts the alpha and red bytes and leaves green and blue
    			 // unchanged.
    			 distortedPixels[i*rotatedWidth+j]=rotatedPixels[newY*rotatedWidth+newX]^0xffff0000;
    		 }
    	 }
    	 
    	 // The result is written back into the rotated bitmap, which is returned and also kept in
    	 // the static rotatedBitmap.
    	 rotatedBitmap.setPixels(distortedPixels, 0, rotatedWidth, 0, 0, rotatedWidth, rotatedHeight);
    	 return rotatedBitmap;
     }

     
	static int distortionScale;
    static PreviewCallback previewCallback;
	public static Camera openCamera()
	{
	    Camera cam = null;
	    try
	    {
	    	previewCallback=new Camera.PreviewCallback(){
		        @Override
		        public void onPreviewFrame(byte[] previewData, Camera previewCamera) { 
		           Camera.Parameters parameters = previewCamera.getParameters();
		           // Frames in any other format are ignored and lastFrame keeps its previous
		           // value.
		           if(parameters.getPreviewFormat()==ImageFormat.NV21){
		           //NV21 (YUV) preview frame
		           //encode it to a byte array
		           YuvImage im = new YuvImage(previewData, ImageFormat.NV21, previewWidth, previewHeight, null);
		           ByteArrayOutputStream baos = new ByteArrayOutputStream();
		           // The NV21 data goes through a JPEG at quality 80 because BitmapFactory cannot
		           // decode raw NV21 directly.
		           im.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 80, baos);
		           byte[] frameByteArray = baos.toByteArray();
		           //decode it into a bitmap
		           lastFrame = BitmapFactory.decodeByteArray(frameByteArray, 0, frameByteArray.length);
		           // Rotation by 90 degrees turns the landscape sensor frame upright before
		           // distortion.
		           lastFrame = rotateAndDistort(lastFrame, 90.0f);
		           //draw it to the ImageView
		           previewImage.setImageBitmap(lastFrame);
		           }
		        }
		    };
	        // Camera.open opens the first back-facing camera; any failure here leaves cam null,
	        // which startCamera's catch then handles.
	        cam = Camera.open();
	        cam.setPreviewCallback(previewCallback);
	    }
	    catch (Exception e)
	    {
	    }
	    return cam;
	}

	//toast message
    static void showToast(String toastMessage){
        // Uses appContext, so this works only after initialize has set it.
        Toast.makeText(appContext, toastMessage, Toast.LENGTH_LONG).show();
    }

}
