package com.raldalix.controldedeudas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.ExportarComprobante;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import static org.junit.Assert.*;

// Trabajo 24: imagen de comprobante (ExportarComprobante.saveBitMap). Ninguna pantalla de la app la
// llama todavia; se le da la vista del inicio ya dibujada.
@RunWith(RobolectricTestRunner.class)
public class ComprobanteTest extends PruebaApp {

    @Test
    public void guardaLaVistaComoPngEnLosArchivosDeLaApp() throws IOException {
        deuda("Luis", "50", true, "PENDIENTE");
        MainActivity main = entrar();
        View vista = pantalla(main).getView();
        assertTrue(vista.getWidth() > 0 && vista.getHeight() > 0);

        File archivo = new ExportarComprobante(main).saveBitMap(vista);
        assertEquals(new File(main.getFilesDir(), "Control de Deudas"), archivo.getParentFile());
        assertTrue(archivo.getName().matches("CD-\\d+\\.png"));
        byte[] cabecera = new byte[8];
        try (FileInputStream entrada = new FileInputStream(archivo)) {
            assertEquals(8, entrada.read(cabecera));
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, cabecera);
        // La imagen tiene 500 pixeles mas de alto que la vista
        Bitmap imagen = BitmapFactory.decodeFile(archivo.getPath());
        assertEquals(vista.getWidth(), imagen.getWidth());
        assertEquals(vista.getHeight() + 500, imagen.getHeight());
        // Se avisa a la galeria
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(archivo.getAbsolutePath()));
    }
}
