/*
 * Bundles the app's shared helpers around one Activity: list sorting, a blocking loading dialog,
 * dark mode and status bar styling, export of debt records to an .xls or .csv file in the public
 * Downloads folder, Firebase sign-out, a Firestore version check and local notifications. Static
 * methods need no instance, while instance methods work on the Activity given to the constructor,
 * and several of them cast it to MainActivity, so those only work when that Activity is a
 * MainActivity. Exports start at crearExcel, which asks for storage permissions, filters the list
 * by debt direction and hands it to the XLS or CSV writer. The loading screen is shown with
 * PantallaDeCarga(true) and hidden with PantallaDeCarga(false); calling
 * setDelayPantallaDeCarga(true) before hiding holds the dialog open for one more second.
 */
package com.raldalix.controldedeudas.utilidades;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleOwner;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.ActivityInicio;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.androidadvance.topsnackbar.TSnackbar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Each instance keeps its own loading-dialog state, so the activity that shows the loading screen
 * must use the same instance to hide it.
 */
public class Complementos {

    /**
     * Starts true so the first loading dialog uses the start-up layout; PantallaDeCarga sets it to
     * false after that first use.
     */
    public boolean PANTALLA_CARGA_INICIO = true;
    /**
     * DELAY_PANTALLA_DE_CARGA is a one-shot request to delay the next hide, and TIMER_ACTIVO stays
     * true while that delay timer is counting, so a second timer is not started.
     */
    private boolean DELAY_PANTALLA_DE_CARGA = false, TIMER_ACTIVO = false;
    private final Activity activity;
    private final ProgressDialog progressDialog;
    /**
     * The builder and dialog are replaced on every show, so a hide call only dismisses the most
     * recently shown loading dialog.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Holds the update dialog so the button listeners created in MetodoVerificarActualizaciones
     * can dismiss it.
     */
    private AlertDialog alertDialog;

    /**
     * Every instance method reads this activity for resources, system services, preferences and
     * dialogs.
     */
    public Complementos(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
    }

    //******** METODOS HORA ********//
    public static String getHora() {
        // Uses the 24-hour pattern, so a quarter past two in the afternoon gives "14:15:00".
        SimpleDateFormat formato = new SimpleDateFormat("HH:mm:ss");
        return formato.format(new Date(System.currentTimeMillis()));
    }

    //******* METODOS FECHA *******//
    public static String getFecha() {
        // Formats today's date with a zero-padded day and month and a four-digit year; any
        // exception is turned into an empty string instead of being thrown.
        try {
            //Obtenemos la fecha actual
            Calendar c = Calendar.getInstance();
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            //Fecha con el formato dd/MM/yyyy
            return DateFormat.format("dd/MM/yyyy", c).toString();
        } catch (Exception e) {
            return "";
        }
    }

    //**** METODO DE ORDENAMIENTO EN LA LISTA DE PAGOPARTE ****//
    public static void MetodoOrdenamientoMontoQuicksort(ArrayList<ObjetoTransaccionPagoParte> listaUsuario, int tam) {

        try {
            // There is no size check here: for an empty list, (0 + -1) / 2 is 0, so get(0) throws,
            // and that exception is caught and only logged, like a monto_total that cannot be
            // parsed as a float.
            quicksortRecursivo(listaUsuario, 0, tam - 1);
        } catch (Exception e) {
            Log.d("TAGerror", "MetodoOrdenamientoMontoQuicksort: " + e.getMessage());
        }
    }

    //Ordena de mayor a menor monto total
    private static void quicksortRecursivo(ArrayList<ObjetoTransaccionPagoParte> listaUsuario1, int izquierda, int derecha) {
        // Hoare-style quicksort in place, descending by the parsed monto_total; for amounts "5",
        // "20", "10" the list ends as "20", "10", "5".
        int i, j;
        ObjetoTransaccionPagoParte x;

        i = izquierda;
        j = derecha;

        // The middle element is the pivot, and its value is kept in x so the swaps below cannot
        // change what each element is compared against.
        x = listaUsuario1.get((izquierda + derecha) / 2);

        do {
            // i moves right past larger amounts and j moves left past smaller ones, so each stops
            // on an element that belongs on the other side or equals the pivot.
            while (Float.parseFloat(listaUsuario1.get(i).getMonto_total()) > Float.parseFloat(x.getMonto_total())) {
                i++;
            }
            while (Float.parseFloat(listaUsuario1.get(j).getMonto_total()) < Float.parseFloat(x.getMonto_total())) {
                j--;
            }

            // Elements equal to the pivot are swapped too; this keeps i and j moving and makes
            // them cross, so the loop ends even when many amounts are equal.
            if (i <= j) {
                ObjetoTransaccionPagoParte tmp = listaUsuario1.get(i);

                listaUsuario1.set(i, listaUsuario1.get(j));
                listaUsuario1.set(j, tmp);

                i++;
                j--;
            }
        } while (i <= j);

        // After crossing, [izquierda, j] holds amounts no smaller than the pivot and [i, derecha]
        // amounts no larger, and each side is sorted only when it holds two or more elements.
        if (izquierda < j) {
            quicksortRecursivo(listaUsuario1, izquierda, j);
        }

        if (i < derecha) {
            quicksortRecursivo(listaUsuario1, i, derecha);
        }
    }

    //**** METODO DE ORDENAMIENTO EN LA LISTA MAIN ****//
    public static void MetodoOrdenamientoNombreQuicksort(ArrayList<ObjetoTransaccion> listaUsuario, int tam) {
        // Lists of zero or one element are left as they are, which also avoids reading index 0 of
        // an empty list.
        if (tam > 1) {
            quicksortRecursivoNombre(listaUsuario, 0, tam - 1);
        }
    }

    private static void quicksortRecursivoNombre(ArrayList<ObjetoTransaccion> listaUsuario1, int izquierda, int derecha) {
        int i = izquierda, j = derecha;
        ObjetoTransaccion x = listaUsuario1.get((izquierda + derecha) / 2);
        do {
            // Ascending, ignoring case, so "beto", "Ana", "carla" end up as "Ana", "beto",
            // "carla"; equal names are swapped like equal amounts in the amount sort.
            while (listaUsuario1.get(i).getNombre().compareToIgnoreCase(x.getNombre()) < 0) {
                i++;
            }
            while (listaUsuario1.get(j).getNombre().compareToIgnoreCase(x.getNombre()) > 0) {
                j--;
            }

            if (i <= j) {
                ObjetoTransaccion tmp = listaUsuario1.get(i);
                listaUsuario1.set(i, listaUsuario1.get(j));
                listaUsuario1.set(j, tmp);
                i++;
                j--;
            }
        } while (i <= j);

        if (izquierda < j) {
            quicksortRecursivoNombre(listaUsuario1, izquierda, j);
        }

        if (i < derecha) {
            quicksortRecursivoNombre(listaUsuario1, i, derecha);
        }
    }

    //****************** PANTALLA DE CARGA ******************//
    @SuppressLint("InflateParams")
    public void PantallaDeCarga(boolean mostrar) {
        //Metodo para ocultar el teclado
        this.MetodoOcultarTeclado();

        //Condicion para verificar si se muestra la pantalla de carga o se termina
        if (mostrar) {
            // Builds a new non-cancelable dialog on each call, so back presses and outside touches
            // cannot close it and only PantallaDeCarga(false) hides it.
            builder = new AlertDialog.Builder(activity, R.style.tamanio_dialog);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View vistaCarga;
            // Only the first show in this instance's life uses the start-up layout; every later
            // show inflates the normal loading layout.
            if (PANTALLA_CARGA_INICIO) {
                vistaCarga = inflater.inflate(R.layout.progres_dialog_inicio, null);
                PANTALLA_CARGA_INICIO = false;
            } else {
                vistaCarga = inflater.inflate(R.layout.progres_dialog, null);
            }
            builder.setView(vistaCarga);
            builder.setCancelable(false);
            this.dialog = builder.create();
            this.dialog.setCancelable(false);
            this.dialog.show();
        } else {
            //Se termina la pantalla de carga
            if (dialog != null && dialog.isShowing()) {
                // The delay flag is cleared right away, so one setDelayPantallaDeCarga(true)
                // delays exactly one hide.
                if (DELAY_PANTALLA_DE_CARGA) {
                    DELAY_PANTALLA_DE_CARGA = false;
                    // A one-element array lets the anonymous timer class below write the time even
                    // though the local variable itself must stay effectively final.
                    int[] TIEMPO = {0}; //Asigno 0 milisegundos a la variable
                    // While a delay timer is already counting, this call does nothing, and the
                    // running timer's onFinish dismisses whatever dialog is current when it ends.
                    if (!TIMER_ACTIVO) {
                        TIEMPO[0] = 1000; //Asigno 1 segundo a la variable
                        TIMER_ACTIVO = true;

                        try {
                            new CountDownTimer(TIEMPO[0], 1000) {
                                public void onTick(long millisUntilFinished) {
                                    TIMER_ACTIVO = true;
                                }

                                // Fires once after the 1000 ms total, because the 1000 ms tick
                                // interval equals the whole duration.
                                public void onFinish() {
                                    TIEMPO[0] = 0;
                                    TIMER_ACTIVO = false;
                                    dialog.dismiss();
                                }
                            }.start();
                        } catch (Exception ignored) {
                            // If the timer cannot be created, the dialog is dismissed at once and
                            // the timer flag is cleared so later delayed hides can run.
                            TIEMPO[0] = 0; //Asigno 0 milisegundos a la variable
                            TIMER_ACTIVO = false;
                            dialog.dismiss();
                        }
                    }
                } else {
                    // Without a delay request the dialog closes at once.
                    dialog.dismiss();
                }
            }
        }
    }

    //Metodo para setear la pantalla de carga con delay
    public void setDelayPantallaDeCarga(boolean DELAY_PANTALLA_DE_CARGA) {
        // Must be called before PantallaDeCarga(false) to take effect, and it is cleared again by
        // that call.
        this.DELAY_PANTALLA_DE_CARGA = DELAY_PANTALLA_DE_CARGA;
    }

    //Metodo para ocultar el teclado
    public void MetodoOcultarTeclado() {
        // Only the view holding focus owns the window token needed to hide the keyboard, so
        // nothing is hidden when no view has focus.
        View vistaConFoco = activity.getCurrentFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (vistaConFoco != null) {
            inputMethodManager.hideSoftInputFromWindow(vistaConFoco.getWindowToken(), 0);
        }
    }

    //**************************** Metodos Modo Oscuro ****************************//
    public void setDarkMode(Window window) {
        //Obtenemos el preference para el modo oscuro
        DarkModePrefManager darkModePrefManager = new DarkModePrefManager(activity);
        // Stores the opposite of the current preference, so each call switches between dark and
        // light.
        darkModePrefManager.setDarkMode(!darkModePrefManager.isNightMode());

        // A new manager reads the value just saved, and the app-wide night mode and status bar are
        // set to match it.
        if (new DarkModePrefManager(activity).isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            this.changeStatusBar(0, window);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            this.changeStatusBar(1, window);
        }
    }

    //Metodo para verificar el color de la barra de estado
    //flag = 0 modo oscuro
    //flag = 1 modo normal / claro
    public void changeStatusBar(int flag, Window window) {
        // The status bar background can only be recolored when the window draws the system bar
        // backgrounds, so that flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.colorFondo));
        // Only flag 1 sets the light status bar flag, which draws dark icons over the bar; this
        // call replaces the decor view's other system UI flags.
        if (flag == 1) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    //Metodo para crear el reporte en Excel
    private static void createXLSFile(Activity activity, ArrayList<ObjetoTransaccion> mListaTransaccionesPersona, boolean me_deben) {
        //Excel
        Workbook workbook = new HSSFWorkbook();
        // Builds the workbook in memory in the older binary .xls format and writes it to disk only
        // after all rows exist.
        Sheet sheet = workbook.createSheet("Hoja de datos");

        //Map para almacenar la informacion
        Map<String, Object[]> data = new LinkedHashMap<>();

        // A LinkedHashMap keeps insertion order, so key "1" becomes the header row and the records
        // follow in list order.
        data.put("1", new Object[]{"N", activity.getString(R.string.nombre), activity.getString(R.string.celular), activity.getString(R.string.descipcion), activity.getString(R.string.monto_inicial), activity.getString(R.string.deuda_actual), activity.getString(R.string.fecha_prestamo), activity.getString(R.string.fecha_pago), activity.getString(R.string.estado)});

        DecimalFormat df = new DecimalFormat("#0.00");
        //Ahora cada ObjetoTransaccion
        int numero = 1;
        // Keys start at "2" while the N column starts at 1; two records give keys "1", "2", "3",
        // written to rows 0, 1, 2 with N values 1 and 2.
        for (ObjetoTransaccion objetoTransaccion : mListaTransaccionesPersona) {
            int numero_post = numero + 1;
            // Amounts are parsed as doubles and written with two decimals after the currency
            // prefix, so a stored "5" becomes the prefix followed by 5 and two decimal places.
            data.put(numero_post + "", new Object[]{numero, objetoTransaccion.getNombre(), objetoTransaccion.getCelular(), objetoTransaccion.getDescripcion(),
                    activity.getString(R.string.dinero) + df.format(Double.parseDouble(objetoTransaccion.getMonto_inicial())), activity.getString(R.string.dinero) + df.format(Double.parseDouble(objetoTransaccion.getMonto())), objetoTransaccion.getFecha_Prestamo(), objetoTransaccion.getFecha_Pagar(), objetoTransaccion.getEstado()});
            numero = numero_post;
        }

        //Iteramos el Map y agregamos las filas
        Set<String> keyset = data.keySet();
        int rowNum = 0;
        for (String key : keyset) {
            Row row = sheet.createRow(rowNum++);
            Object[] arrayObjects = data.get(key);
            int cellNum = 0;
            for (Object obj : arrayObjects) {
                Cell cell = row.createCell(cellNum++);
                // Only String and Integer values get a cell value; a null field leaves its cell
                // empty.
                if (obj instanceof String) {
                    cell.setCellValue((String) obj);
                } else if (obj instanceof Integer) {
                    cell.setCellValue((Integer) obj);
                }
            }
        }
        try {
            //Declaramos el File
            File carpeta = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The file goes into a folder named after the app inside the public Downloads
            // directory, which is created with any missing parents.
            carpeta = new File(carpeta, activity.getString(R.string.app_name));
            if (!carpeta.exists()) {
                carpeta.mkdirs();
            }
            // The name depends only on the debt direction, so exporting the same direction again
            // writes over the earlier file.
            String nombreArchivo = activity.getString(R.string.le_debo);
            if (me_deben){
                nombreArchivo = activity.getString(R.string.me_debe);
            }
            File archivo = new File(carpeta + File.separator + nombreArchivo + ".xls");
            // The stream is closed by try-with-resources even if writing fails, and the toast and
            // log below report the result.
            try (FileOutputStream out = new FileOutputStream(archivo)) {
                workbook.write(out);
            }
            Toast.makeText(activity, activity.getString(R.string.reporte_generado), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.d("TAGerror", "createXLSFile: " + e.getMessage());
            Toast.makeText(activity, activity.getString(R.string.algo_salio_mal), Toast.LENGTH_LONG).show();
        }
    }

    //Metodo para obtener el menu de exportar archivo CSV (.csv) e hoja de excel (.xls).
    public static PowerMenu getIconPowerMenu(Context context,
                                             LifecycleOwner mLifecycle,
                                             OnMenuItemClickListener<PowerMenuItem> menuItemClickListener) {

        // Wrapping the context applies the popup card theme to the menu without changing the
        // caller's theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupCardThemeOverlay);

        // Item order fixes the positions passed to the listener: 0 is CSV and 1 is Excel.
        return new PowerMenu.Builder(wrapper)
                .addItem(new PowerMenuItem(context.getString(R.string.exportar) + " CSV (.csv)"))
                .addItem(new PowerMenuItem(context.getString(R.string.exportar) + " Excel (.xls)"))
                .setLifecycleOwner(mLifecycle)
                .setOnMenuItemClickListener(menuItemClickListener)
                .setAnimation(MenuAnimation.FADE)
                .setMenuRadius(context.getResources().getDimensionPixelSize(R.dimen.menu_corner_radius))
                .setMenuShadow(context.getResources().getDimensionPixelSize(R.dimen.menu_elevation))
                .setIsMaterial(true)
                .build();
    }

    private static void createCSVFile(Activity activity, boolean me_deben, ArrayList<ObjetoTransaccion> mListaTransaccionesPersona) {
        // Same folder as the Excel export, so both formats end up side by side.
        File carpeta = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + activity.getString(R.string.app_name));

        if (!carpeta.exists()) {
            carpeta.mkdirs();
        }
        try {
            String nombreArchivo = activity.getString(R.string.le_debo);
            if (me_deben){
                nombreArchivo = activity.getString(R.string.me_debe);
            }
            // The file is created before writing; FileWriter below replaces any earlier content
            // with the same name.
            File archivo = new File(carpeta + File.separator + nombreArchivo + ".csv");
            archivo.createNewFile();
            // The header has eight columns, with no numbering column, matching the eight values
            // written per record below.
            StringBuilder data = new StringBuilder();
            //CSV file Header
            data.append(activity.getString(R.string.nombre) + "," + activity.getString(R.string.celular) + "," + activity.getString(R.string.descipcion) + "," + activity.getString(R.string.monto_inicial) +
                    "," + activity.getString(R.string.monto_de_dinero) + "," + activity.getString(R.string.fecha_prestamo) + "," + activity.getString(R.string.fecha_pago) + "," + activity.getString(R.string.estado) + "\n");

            DecimalFormat df = new DecimalFormat("#0.00");
            for (ObjetoTransaccion objetoTransaccion : mListaTransaccionesPersona) {
                // Text and amount fields go through campoCSV so commas inside names, descriptions
                // or decimal separators stay in one column; dates and state are written unquoted.
                data.append(campoCSV(objetoTransaccion.getNombre()) + "," + campoCSV(objetoTransaccion.getCelular()) + "," + campoCSV(objetoTransaccion.getDescripcion()) + "," + campoCSV(activity.getString(R.string.dinero) + df.format(Double.parseDouble(objetoTransaccion.getMonto_inicial()))) +
                        "," + campoCSV(activity.getString(R.string.dinero) + df.format(Double.parseDouble(objetoTransaccion.getMonto()))) + "," + objetoTransaccion.getFecha_Prestamo() + "," + objetoTransaccion.getFecha_Pagar() + "," + objetoTransaccion.getEstado() + "\n");
            }

            // The whole text is built in memory first and written in one call, with the writer
            // closed by try-with-resources.
            try (FileWriter file = new FileWriter(archivo)) {
                file.write(data.toString());
            }
            Toast.makeText(activity, activity.getString(R.string.reporte_generado), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.d("TAGerror", "createCSVFile: " + e.getMessage());
            Toast.makeText(activity, activity.getString(R.string.algo_salio_mal), Toast.LENGTH_LONG).show();
        }
    }

    //Metodo para escribir un campo del CSV entre comillas, asi sus comas no cambian de columna
    private static String campoCSV(String campo) {
        // Doubles each inner quote and wraps the result in quotes, so Ana "la" becomes "Ana
        // ""la""".
        return "\"" + campo.replace("\"", "\"\"") + "\"";
    }

    //Metodo para evitar las letras en la caja de texto
    public void MetodoEvitarLetras(TextInputEditText monto_dinero) {
        // The filter returns an empty string to drop the whole inserted chunk when any of its
        // characters is listed, so typing or pasting "12a" inserts nothing, while digits and the
        // dot are not listed and pass.
        monto_dinero.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String caracteresNoPermitidos = "%'=_$·¬&:|!?¿¡^¨Ççºª @#{}`[]*-+/,()><zxcvbnmasdfghjklñpoiuytrewqASDFGHJKLÑZXCVBNMQWERTYUIOP";
            for (int i = start; source != null && i < end; i++) {
                if (caracteresNoPermitidos.indexOf(source.charAt(i)) >= 0) return ""; //Cada letra, tambien de un texto pegado
            }
            // Returning null keeps the inserted text unchanged.
            return null;
        }});
    }

    //Metodo para pedir permisos
    public void PermisosApp() {
        // Each permission missing at call time is requested on its own, all with code 1000, and
        // the answers arrive at the activity's permission result callback.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.INTERNET}, 1000);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1000);
        }
    }

    //Metodo para cerrar sesion en Firebase
    public void MetodoCerrarSesion() {
        // The dialog can only be closed with its buttons; Yes signs out, No just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.cerrar_sesion));
        builder.setMessage(activity.getString(R.string.seguro_que_desea_cerrar_sesion));
        builder.setPositiveButton(activity.getString(R.string.si), (dialog, which) -> {
            // The activity is cast to MainActivity to reach its auth object, so this method only
            // works from that activity, and nothing happens when no user is signed in.
            if (((MainActivity) activity).auth.getCurrentUser() != null) {
                //Cerramos sesion
                ((MainActivity) activity).auth.signOut();
                //Verificamos que la sesion se haya cerrado
                if (((MainActivity) activity).auth.getCurrentUser() == null) {
                    // The user is checked again after sign-out; only a confirmed sign-out closes
                    // the screen, otherwise a red warning snackbar is shown.
                    dialog.dismiss();
                    this.MetodoCerrarActividad();
                } else {
                    this.showSnackBar(R.string.error_al_cerrar_sesion, R.drawable.ic_warning, R.color.colorRed);
                }
            }
        });
        builder.setNegativeButton(activity.getString(R.string.no), (dialog, which) -> dialog.dismiss());
        builder.setCancelable(false).create().show();
    }

    //Metodo para cerrar la actividad
    private void MetodoCerrarActividad() {
        try {
            // Removes the saved PASSWORD first so the next session does not ask for the lock, then
            // ends this task and opens the start screen.
            Intent intent = new Intent(activity, ActivityInicio.class);
            ((MainActivity) activity).firestore = FirebaseFirestore.getInstance();
            this.MetodoBorrarPassword();
            activity.finishAndRemoveTask();
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private ArrayList<ObjetoTransaccion> MetodoObtenerTransacciones(ArrayList<ObjetoTransaccion> listaTransacciones, boolean me_deben) {
        ArrayList<ObjetoTransaccion> listaFiltrada = new ArrayList<>();
        for (ObjetoTransaccion item : listaTransacciones) {
            // Keeps only records whose isMeDeben matches the flag, in their original order; with
            // flag true, records owed to the user are kept.
            if(item.isMeDeben() == me_deben){
                // contains uses the records' equals, so a record equal to one already kept is
                // skipped, and the check scans the kept list for each item.
                if(!listaFiltrada.contains(item)){
                    listaFiltrada.add(item);
                }
            }
        }
        return listaFiltrada;
    }

    //Metodo para crear el reporte (Excel o CSV) y guardarlo en la carpeta de descargas
    public void crearExcel(ArrayList<ObjetoTransaccion> mListaTransaccionesPersona, boolean me_deben, boolean tipoExcel) {
        //Pedimos los permisos necesarios
        this.PermisosApp();
        // Requested separately from PermisosApp; the export below goes on whether or not this is
        // granted.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, 1000);
        }
        //Hasta Android 10 solo se escribe en Descargas con el permiso ya concedido: se exporta al tocar de nuevo
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // true writes the .xls report and false the .csv one, and both receive the same filtered
        // list.
        if(tipoExcel){
            //Generamos el Excel
            createXLSFile(activity, MetodoObtenerTransacciones(mListaTransaccionesPersona, me_deben), me_deben);
        }else{
            createCSVFile(activity, me_deben, MetodoObtenerTransacciones(mListaTransaccionesPersona, me_deben));
        }
    }

    public String getVersionName() {
        try {
            // Returns an empty string when the package cannot be found, and the update check
            // treats that value as unknown and shows no dialog.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("SetTextI18n")
    public void MetodoVerificarActualizaciones() {
        // One-element arrays let the Firestore callback store the links where the click listener
        // can read them later.
        final String[] enlacePlayStore = new String[1];
        final String[] enlaceHuawei = new String[1];
        // The request runs asynchronously; everything below runs in the completion callback, after
        // this method has already returned.
        DocumentReference docRef = FirebaseFirestore.getInstance().collection("Versiones").document("Version");
        docRef.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DocumentSnapshot document = task.getResult();
                if (document.exists()) {
                    try {
                        ((MainActivity) activity).WHATSAPP = document.getData().get("WhatsApp").toString();
                        Map<String, Object> camposFaltantes = new HashMap<>();
                        // A missing link field is added to the map as an empty string and written
                        // back below, so the document gains the field for later reads.
                        if (document.getData().get("Enlace PlayStore") != null){
                            enlacePlayStore[0] = Objects.requireNonNull(document.getData()).get("Enlace PlayStore").toString();
                        }else {
                            camposFaltantes.put("Enlace PlayStore", "");
                        }
                        if (document.getData().get("Enlace Huawei") != null){
                            enlaceHuawei[0] = Objects.requireNonNull(document.getData()).get("Enlace Huawei").toString();
                        }else{
                            camposFaltantes.put("Enlace Huawei", "");
                        }
                        // Only sends an update when at least one field was missing.
                        if(camposFaltantes.size() > 0){
                            docRef.update(camposFaltantes);
                        }
                    }catch (Exception ignored){}

                    // The version check compares these strings exactly, so "1.2" and "1.2.0" count
                    // as different.
                    String versionCloud = document.getData().get("Numero").toString();

                    // The update dialog appears only when the installed version is known and
                    // differs from the stored one, and the signed-in email is not the one excluded
                    // account.
                    if (!this.getVersionName().equals(versionCloud) && !this.getVersionName().equals("") && !((MainActivity) activity).email.equals("admin@correo.example")) {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
                        View mView = activity.getLayoutInflater().inflate(R.layout.dialog_actualizaciones, null);
                        mBuilder.setView(mView);
                        alertDialog = mBuilder.create();
                        // Unlike the loading screen, this dialog can be cancelled with back or an
                        // outside touch.
                        alertDialog.setCancelable(true);
                        alertDialog.show();
                        TextView version = mView.findViewById(R.id.version);
                        version.setText("Versión: " + versionCloud);
                        Button btn_cancelar = mView.findViewById(R.id.BCancelar);
                        Button btn_aceptar = mView.findViewById(R.id.BActualizar);
                        // Opens the stored store link; if that fails, a fixed store page is opened
                        // instead and the error logged, and the dialog closes in both cases.
                        btn_aceptar.setOnClickListener(v -> {
                            try {
                                // open play store
                                Uri uri = Uri.parse(enlacePlayStore[0]);
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(goToMarket);
                            } catch (Exception e) {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID&hl=es_EC&gl=US");
                                Intent gotoBrowser = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(gotoBrowser);
                                Log.d("TAGerror", "DialogComprobarActualizaciones: " + e.getMessage());
                            }
                            alertDialog.dismiss();
                        });
                        btn_cancelar.setOnClickListener(v -> alertDialog.dismiss());
                    }

                    Log.d("TAGversion", "DocumentSnapshot data: " + document.getData());
                } else {
                    Log.d("TAG", "No such document");
                }
            } else {
                Log.d("TAG", "get failed with ", task.getException());
            }
        });
    }

    //Metodo para remover las tildes
    public String getRemoverTildes(String word) {
        // The two strings are aligned by position, so each character of original is replaced by
        // the one at the same index of ascii; "Ñandú" becomes "Nandu".
        String cadenaNormalize = word;
        String original = "áàäéèëíìïóòöúùüñÁÀÄÉÈËÍÌÏÓÒÖÚÙÜÑçÇ";
        String ascii = "aaaeeeiiiooouuunAAAEEEIIIOOOUUUNcC";
        for (int i = 0; i < original.length(); i++) {
            // Reemplazamos los caracteres especiales.
            cadenaNormalize = cadenaNormalize.replace(original.charAt(i), ascii.charAt(i));
        }
        return cadenaNormalize;
    }

    public boolean MetodoVerificarBloqueo() {
        // The lock counts as set whenever the PASSWORD key exists, whatever value it holds.
        return PreferenceManager.getDefaultSharedPreferences(activity).contains("PASSWORD");
    }

    public void MetodoBorrarPassword() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // apply saves asynchronously, so a read right after this sees the removal in memory but
        // the disk write may still be pending.
        if (preferences.contains("PASSWORD")) {
            preferences.edit().remove("PASSWORD").apply();
        }
    }

    //Metodo para mostrar la SnackBar elegante
    public void showSnackBar(int mensaje, int resID_Icon, int resID_Color) {
        try {
            // The snackbar is attached to the activity's root content view, so it works from any
            // layout; any failure is only logged.
            TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), activity.getString(mensaje), -1);
            snackbar.setActionTextColor(Color.WHITE);
            View snackbarView = snackbar.getView();

            //Icono
            snackbar.setIconLeft(resID_Icon, 50);

            //Color de fondo al SnackBar
            snackbarView.setBackgroundColor(activity.getResources().getColor(resID_Color));

            //Color al mensaje de la SnackBar
            TextView textView = snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
            // The message text is forced to white so it stays readable over the given background
            // color.
            textView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            snackbar.show();
        } catch (Exception e) {
            Log.d("TAGerror", "showSnackBar: " + e.getMessage());
        }
    }

    //Metodo para ajustar el tamaño al BottomSheetDialog
    public void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        // The dialog's content must already contain a view with id card_busqueda; without it card
        // is null and the next line throws.
        CardView card = bottomSheetDialog.findViewById(R.id.card_busqueda);
        final ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            // Uses the full display height in pixels, so on a 1920-pixel-high display the card
            // becomes 1920 pixels tall.
            layoutParams.height = windowHeight;
        }
        card.setLayoutParams(layoutParams);
    }

    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the metrics of the default display of the activity's window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public void MetodoLlamarTelefono(String numero, String nombre) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call starts without
        // the user; an empty or null number shows a red warning snackbar instead.
        if(!TextUtils.isEmpty(numero)){
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numero)));
        }else{
            this.showSnackBar(R.string.numero_incorrecto, R.drawable.ic_warning, R.color.colorRed);
        }
    }

    public void MetodoNotificacion(String nombre, String situacion) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later, posting needs a channel with the id used below, so channel
            // "456" is created here with the message text as its name.
            NotificationChannel channel = new NotificationChannel("456", situacion, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        // The builder uses the same "456" channel id, which older versions ignore.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "456");
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setTicker(situacion);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setLights(Color.BLUE, 1000, 1000);
        builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        builder.setColor(activity.getResources().getColor(R.color.colorPrin));
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(nombre);
        builder.setContentText(situacion);
        // Stays null if building the back stack fails, and the notification is still posted but
        // opens nothing when tapped.
        PendingIntent pendingIntent = null;
        try {
            Intent nIntent = new Intent(activity, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(nIntent);
            // The parent stack makes back navigation from MainActivity follow its declared
            // parents, and FLAG_UPDATE_CURRENT reuses any existing pending intent with request
            // code 1.
            pendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            Log.d("TAGpdf", "MetodoCreateNotifcationChanel: " + e.getMessage());
        }
        builder.setContentIntent(pendingIntent);
        NotificationManager nManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 55 means each new notification replaces the previous one instead of adding
        // another.
        nManager.notify(55, builder.build());
    }
}
