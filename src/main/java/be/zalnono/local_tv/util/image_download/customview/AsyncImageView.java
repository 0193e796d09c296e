/*
 * Image view that shows a picture identified by an id. It takes the picture from local storage
 * when FileHelper has it, and otherwise downloads it with DownloadImage, which calls back
 * onImageReceived or onImageFailed. A downloaded bitmap is stored under the current id, so the
 * next load of that id skips the network. Each load first cancels the running download and puts a
 * fresh DownloadImage in place.
 */
package be.zalnono.local_tv.util.image_download.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import be.zalnono.actv.R;
import be.zalnono.local_tv.util.image_download.io.FileHelper;
import be.zalnono.local_tv.util.image_download.network.DownloadImage;

public class AsyncImageView extends ImageView implements DownloadImage.DownloadImageListener{
	
	
	
	private void init(Context context){
		this.downloadImage = new DownloadImage(this);
		setImageBitmap(null);
		
		//local
		this.fileHelper=new FileHelper(context);
	}
	
	@Override
	protected void finalize() throws Throwable {
		cancel();
		super.finalize();
	}
	
	
	
	private DownloadImage downloadImage;
	
	private FileHelper fileHelper;
	private String id;
	
	//construction & init
	
	private void reset(){
		this.downloadImage = new DownloadImage(this);
		setImageBitmap(null);
	}
	
	public AsyncImageView(Context context) {
		super(context);
		init(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	public void loadImageWithId(final String id, final String url){
		this.cancel();
		
		this.id=id;
		
		if(fileHelper.fileExists(id)){
			Bitmap bitmap = fileHelper.getBitmap(id);
			this.setImageBitmap(bitmap);
		}
		else{
			loadUrl(url);
		}
	
	}
	
	
	public void loadUrl(final String url) {
		this.cancel();
		this.downloadImage.execute(url);
	}
	
	/**
	 * Cancelling also blanks the view and swaps in a new downloader, which the next execute uses.
	 */
	public void cancel() {
		downloadImage.cancel(true);
		reset();
	}

	@Override
	public void onImageReceived(Bitmap bitmapResult) {
		try{
			// Until loadImageWithId sets an id, received images are shown but not stored; a
			// storage failure is printed and the image is still shown.
			if(id != null)
				fileHelper.storeBitmap(bitmapResult, id);
		}
		catch(Exception e){
			e.printStackTrace();
		}
			
		
		this.setImageBitmap(bitmapResult);
	}

	@Override
	public void onImageFailed() {
		this.setImageResource(R.drawable.logo_colored);
	}
}
