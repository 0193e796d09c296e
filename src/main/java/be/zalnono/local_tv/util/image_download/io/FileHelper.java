package be.zalnono.local_tv.util.image_download.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileHelper {

    private Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    /**
     * Checks whether a file with the given filename exists.
     * @param filename Filename
     * @return Returns true when the file exists, false otherwise.
     */
    public boolean fileExists(String filename) {
        // getFileStreamPath points into the same files directory that openFileOutput writes to.
        File file = context.getFileStreamPath(filename);
        return file.exists();
    }

    /**
     * Stores bitmap to disk.
     * @param inputStream InputStream containing the bitmap
     * @param filename Filename
     */
    public void storeBitmap(InputStream inputStream, String filename) throws Exception {
        FileOutputStream fileOutputStream = getFileOutputStream(filename);
        byte[] bytes = new byte[1024];
        int read;
        // read() may fill only part of the buffer, so just the first read bytes are written; a
        // 2500-byte stream is written as 1024, 1024 and 452 bytes.
        try {
            while ((read = inputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, read);
            }
        } finally {
            fileOutputStream.close();
        }
    }

    /**
     * Stores bitmap to disk.
     * @param bitmap Bitmap
     * @param filename Filename
     */
    public void storeBitmap(Bitmap bitmap, String filename) throws Exception {
        FileOutputStream fileOutputStream = getFileOutputStream(filename);
        // JPEG has no alpha channel, so transparency is lost even at quality 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        fileOutputStream.close();
    }

    /**
     * Gets a Android FileOutputStream with given filename.
     * @param filename Filename
     */
    public FileOutputStream getFileOutputStream(String filename) throws Exception {
        // MODE_PRIVATE replaces any existing file of that name and keeps it private to this app.
        return context.openFileOutput(filename, Context.MODE_PRIVATE);
    }

    /**
     * Gets a Bitmap instance via the filename argument.
     * @param filename Filename
     * @return The bitmap instance.
     */
    public Bitmap getBitmap(String filename) {
        // Stays null when the file is missing or cannot be decoded.
        Bitmap bitmap = null;
        try {
            FileInputStream fileInputStream = context.openFileInput(filename);
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
