package be.zalnono.local_tv.util.download;

import android.content.Context;
import android.os.AsyncTask;

import be.zalnono.local_tv.util.connexion.ConnexionChecker;
import be.zalnono.local_tv.util.download.listener.DownloadFileListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * Permet le telechargement d'un fichier sur le web (json pour la pluparrt)
 * 
 */
public class DownloadFile extends AsyncTask<String, Integer, String> {

	//pas de connexion internet
	public final static int NO_CONNEXION=404;
	
	//echec du telechargement
	public final static int FAIL=505;
	
	
	
	//code d'erreur du telechargement, 0 quand il a reussi
	private int errorCode;
	
	/**
	 * Reports the outcome once, on the main thread: onError with its code when the download
	 * failed, else onSucces.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(errorCode!=0)listener.onError(errorCode);
		else listener.onSucces(result);
	}

	
	@Override
	protected String doInBackground(String... params) {
		// Only the first URL is used.
		return contentFromUrl(params[0]);
	}	
	

	
	
	/**
	 * Permet d'avoir la chaine json complete
	 * grace a l'url voulu
	 **/
	private String contentFromUrl(String url){
		
		 // Stays "" when offline or when the request fails; a failed read is reported as FAIL.
		 String result = "";
		 
		 //test la connexion au net
		 if(ConnexionChecker.isOnline(context)){
					
			 //utilisation d'un client http
					InputStream is = null;
						try{
					         HttpClient httpclient = new DefaultHttpClient();
					         HttpGet httpget = new HttpGet();
					         
					         URI uri= new URI(url);
					         httpget.setURI(uri);
					         
					         HttpResponse response = httpclient.execute(httpget);
					         
					         is = response.getEntity().getContent();
					         
					         BufferedInputStream bis=new BufferedInputStream(is);
					         
					         result=extractStringFromStream(bis);
					         
					         
					        
					        }catch(Exception e){
					        	// Catches every exception, including a malformed URL rejected by
					        	// new URI.
					        	errorCode=DownloadFile.FAIL;

					        }finally{
					        	// The stream is closed whether or not reading succeeded.
					        	try{if(is!=null)is.close();}catch(IOException e){e.printStackTrace();}
					        }
					        
					        
		 }
		 else{
			 errorCode=DownloadFile.NO_CONNEXION;
		 }
					
	    return result;
	}
	
	private String extractStringFromStream(BufferedInputStream is){
		
		// Decoded once at the end, so a character split across two reads stays whole.
		ByteArrayOutputStream strFileContents=new ByteArrayOutputStream();
		 byte[] contents = new byte[1024];
		 
		 // A read error fails the download.
		 try {
			int bytesRead;
			while ((bytesRead = is.read(contents))!=-1){
				 strFileContents.write(contents, 0, bytesRead);
			 }
		} catch (IOException e) {
			e.printStackTrace();
			errorCode=DownloadFile.FAIL;
		}
		
		return strFileContents.toString();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		
	}
	

	//listener
	private DownloadFileListener listener;
	/**
	 * Must be set before execute, because every outcome calls the listener.
	 */
	public void setListener(DownloadFileListener listener){
		
		this.listener=listener;
	}
	
	//le context 
	private Context context;
	/**
	 * Must be set before execute, because the online check uses it.
	 */
	public void setContext(Context context){
		this.context=context;
	}

}
