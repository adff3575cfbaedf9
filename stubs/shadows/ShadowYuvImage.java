// Stand-in for YuvImage.compressToJpeg, which Robolectric leaves empty: a Robolectric shadow that
// converts the NV21 data inside the rectangle to RGB and writes it as a JPEG. Registered for every
// run in src/test/resources/robolectric.properties.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {

	@RealObject YuvImage image;

	/**
	 * Android throws IllegalArgumentException for a rectangle outside the image and also decodes
	 * YUY2; this stub checks no bounds and reads every format as NV21.
	 */
	@Implementation
	protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream){
		byte[] data=image.getYuvData();
		int[] strides=image.getStrides();
		int chromaStart=strides[0]*image.getHeight();
		int[] pixels=new int[rect.width()*rect.height()];
		for(int y=0;y<rect.height();y++){
			for(int x=0;x<rect.width();x++){
				int row=rect.top+y, col=rect.left+x;
				int luma=data[row*strides[0]+col]&0xff;
				// NV21: one V,U pair for each 2x2 block
				int chroma=chromaStart+(row/2)*strides[1]+(col/2)*2;
				int v=(data[chroma]&0xff)-128;
				int u=(data[chroma+1]&0xff)-128;
				pixels[y*rect.width()+x]=0xff000000
						|clamp(luma+1.402*v)<<16
						|clamp(luma-0.344136*u-0.714136*v)<<8
						|clamp(luma+1.772*u);
			}
		}
		Bitmap bitmap=Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
	}

	private static int clamp(double value){
		return (int)Math.max(0, Math.min(255, Math.round(value)));
	}
}
