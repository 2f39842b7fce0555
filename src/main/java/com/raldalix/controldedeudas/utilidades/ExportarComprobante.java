/*
 * Renders a view into a bitmap and saves it as a PNG in the app's private files directory, then
 * asks the media scanner to index the file. saveBitMap is the entry point: it prepares the folder,
 * builds a unique file name, draws the view and writes it out. It returns the file, or null when
 * the folder cannot be created or the image cannot be written.
 */
package com.raldalix.controldedeudas.utilidades;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.util.Log;
import android.view.View;

import com.raldalix.controldedeudas.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExportarComprobante {
    private final Activity activity;

    public ExportarComprobante(Activity activity){
        this.activity=activity;
    }

    public File saveBitMap(View container){
        // getFilesDir is app-private storage, so no storage permission is needed to write here.
        File pictureFileDir = new File(activity.getFilesDir(), "Control de Deudas");
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            // A failed directory creation aborts with null, as a failed write does below.
            if(!isDirectoryCreated) {
                Log.i("TAGerror", "No se pudo crear el directorio");
                return null;
            }
        }
        // The millisecond timestamp keeps names unique between saves, e.g. CD-1700000000000.png.
        String filename = pictureFileDir.getPath() +File.separator+ "CD-"+ System.currentTimeMillis() +".png";
        File pictureFile = new File(filename);

        // The view must already be laid out, since a zero width or height makes
        // Bitmap.createBitmap throw.
        Bitmap bitmap = getBitmapFromView(container);
        try {
            pictureFile.createNewFile();
            try (FileOutputStream oStream = new FileOutputStream(pictureFile)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
                oStream.flush();
            }
        } catch (IOException e) {
            // A write error is logged and, like a failed folder, gives null.
            e.printStackTrace();
            Log.i("TAGerror", "No se pudo guardar la imagen");
            return null;
        }
        // indicar al sistema multimedia que existe la imagen nueva
        scanGallery(pictureFile.getAbsolutePath());
        return pictureFile;
    }

    /**
     * Crea un mapa de bits desde una vista
     * @param view La vista de donde tomar el bitmap
     * @return Un mapa de bits que representa la vista dada
     */
    public Bitmap getBitmapFromView(View view) {
        // The bitmap is 500 pixels taller than the view; those extra rows keep the fill color,
        // since the view draws only within its own height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight() + 500,  Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            // The canvas is filled first in both branches, so transparent parts of the view show
            // this color rather than transparency.
            canvas.drawColor(activity.getResources().getColor(R.color.colorFondo));
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(activity.getResources().getColor(R.color.colorFondo));
        }
        // Drawing the view last puts its content above the background.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The scan result callback is empty; the scan only makes the file known to media apps.
     */
    private void scanGallery(String path) {
        try {
            MediaScannerConnection.scanFile(activity, new String[]{path}, null, (rutaEscaneada, uri) -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAGerror", "There was an issue scanning gallery.");
        }
    }

}
