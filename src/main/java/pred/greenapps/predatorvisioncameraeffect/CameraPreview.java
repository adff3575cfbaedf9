/*
 * Shows a camera that was opened elsewhere. The constructor makes the view its own holder's
 * callback, and surfaceCreated then binds the holder as the preview display before it starts the
 * preview. The caller still opens and releases the camera.
 */
package pred.greenapps.predatorvisioncameraeffect;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

//the live camera view: starts the preview once its surface is there
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;

	public CameraPreview(Context context, Camera camera){
		super(context);
		this.camera=camera;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder){
		try{
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		}catch(IOException e){
			// On IOException, startPreview is skipped and the error is only logged, so the caller
			// never learns of it.
			Log.d("CameraPreview", "Error setting camera preview: " + e.getMessage());
		}
	}

	//the activity releases the camera, so nothing to do here
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder){}
}
