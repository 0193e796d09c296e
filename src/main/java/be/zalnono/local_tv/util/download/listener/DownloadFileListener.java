/*
 * Receives the outcome of a DownloadFile: the downloaded text, or an error code.
 */
package be.zalnono.local_tv.util.download.listener;

public interface DownloadFileListener {
	
	public void onSucces(String result);
	public void onError(int errorCode);

}
