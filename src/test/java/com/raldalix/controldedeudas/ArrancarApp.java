/*
 * Starts the app's launcher activity under Robolectric, the way the home screen would. It prints
 * every visible text and saves a PNG of the window. The launch intent comes from the package
 * manager, the activity class is loaded by reflection from that intent's component, and then the
 * main looper is idled. Only then are the view tree walked and the decor view drawn into an ARGB
 * bitmap.
 */
package com.raldalix.controldedeudas;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

// Arranca la app bajo Robolectric como lo hace el lanzador: imprime los textos de la primera
// pantalla y deja una imagen de ella en target/inicio.png (comando de inicio del README).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArrancarApp {

    @Test
    public void arrancar() throws Exception {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // so the test needs one to be declared.
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ComponentName actividad = lanzador.getComponent();
        System.out.println("Actividad de inicio: " + actividad.getClassName());
        // asSubclass throws ClassCastException if the declared class is not an Activity. setup()
        // carries it through create, start and resume.
        android.app.Activity activity = Robolectric.buildActivity(
                Class.forName(actividad.getClassName()).asSubclass(android.app.Activity.class), lanzador).setup().get();
        // Idling runs the tasks already posted to the main thread, so the texts and pixels include
        // what they set.
        shadowOf(Looper.getMainLooper()).idle();
        View raiz = activity.getWindow().getDecorView();
        imprimirTextos(raiz);
        // The size comes from the laid-out decor view. NATIVE graphics mode makes draw() render
        // real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream salida = new FileOutputStream("target/inicio.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Imagen: target/inicio.png");
    }

    private void imprimirTextos(View vista) {
        // Both INVISIBLE and GONE views are skipped along with all their descendants.
        if (vista.getVisibility() != View.VISIBLE) return;
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0)
            System.out.println("  " + ((TextView) vista).getText());
        if (vista instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
                imprimirTextos(((ViewGroup) vista).getChildAt(i));
    }
}
