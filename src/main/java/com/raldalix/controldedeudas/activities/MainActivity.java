/*
 * Hosts the app's single fragment container and keeps in-memory copies of the signed-in user's
 * Firestore data, which fragments read directly through this activity's public fields. onCreate
 * starts a profile listener. Each profile snapshot stores the name and email, then re-registers
 * the loan and savings listeners, which rebuild the lists and running totals. The first loan
 * snapshot picks the lock screen or the main screen, and the loading screen is hidden once the
 * lists account for every document in a snapshot. Navigation goes through MostrarFragments, which
 * also counts toward interstitial ads, and a back callback decides per fragment tag how far to pop
 * the back stack.
 */
package com.raldalix.controldedeudas.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.fragments.FragmentBlock;
import com.raldalix.controldedeudas.fragments.FragmentCrearTransaccion;
import com.raldalix.controldedeudas.fragments.FragmentMain;
import com.raldalix.controldedeudas.fragments.FragmentVerTransaccion;
import com.raldalix.controldedeudas.utilidades.Ads;
import com.raldalix.controldedeudas.utilidades.ClaseFirebase;
import com.raldalix.controldedeudas.utilidades.Complementos;
import com.raldalix.controldedeudas.utilidades.FirebaseCloudMessage;
import com.raldalix.controldedeudas.utilidades.ObjetoAhorro;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccion;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    private View vistaAppBar;
    private AlertDialog alertDialog;
    /**
     * INICIO starts true and is cleared by the first successful loan snapshot, so the initial
     * fragment is shown once per activity instance even though that listener keeps firing.
     */
    private boolean DIALOG_ACTIVO = false,INICIO = true;

    /**
     * Static so other classes can reach these helpers without an activity reference; each onCreate
     * replaces them with instances bound to the newest activity, and ads is assigned in
     * PublicidadActivity.
     */
    public static Complementos complementos;
    public static ClaseFirebase firebase;
    public static Ads ads;

    public FirebaseAuth auth;
    public FirebaseFirestore firestore;
    /**
     * nombre and email come from the profile document, and email is the document key for the
     * Transacciones query, so MostrarOperacionesPrestamos can only run after a profile snapshot.
     * vence keeps the raw expiry text of the matching premium document.
     */
    public String nombre, email,vence = "",WHATSAPP = "";
    /**
     * Distinct contact names seen in any transaction, whatever its state.
     */
    public ArrayList<String> nombresArrayList;
    /**
     * medebeDeboArrayList holds transactions whose state is PENDIENTE; pagadasArrayList holds
     * every other state.
     */
    public ArrayList<ObjetoTransaccion> medebeDeboArrayList, pagadasArrayList;
    public ArrayList<ObjetoAhorro> ahorroArrayList;
    /**
     * Reassigned for every document change the loan listener processes, so after a snapshot it
     * holds the last parsed transaction.
     */
    public ObjetoTransaccion objetoTransaccion;
    /**
     * Float sums of amount strings parsed with Float.parseFloat. Pending totals use Monto, the
     * paid total uses Monto_inicial, and the savings totals are recomputed by
     * MetodoCalcularTotalAhorros.
     */
    public float TOTAL_DEBO = 0,TOTAL_ME_DEBE = 0,TOTAL_AHORRADO = 0,TOTAL_ESPERADO = 0,TOTAL_PAGADAS =0;
    /**
     * Counts MostrarFragments calls since the last interstitial check; see MostrarInterstitial.
     */
    int cont=0;
    /**
     * Defaults to true and becomes false only when a premium document matches the user's email and
     * has a future expiry date.
     */
    public static boolean USER_NO_PREMIUN = true;
    /**
     * Kept so a listener can be removed before it is registered again and when the activity is
     * destroyed.
     */
    private ListenerRegistration escuchaPerfil, escuchaPrestamos, escuchaAhorros;

    @SuppressLint({"UseCompatLoadingForDrawables", "WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        firebase = new ClaseFirebase(this);
        complementos = new Complementos(this);
        setContentView(R.layout.activity_main);
        // The decor no longer fits system windows, so the root view is padded by the system bar
        // insets to keep content out from under the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // The loading screen stays up until the loan listener decides its data has arrived, or
        // until profile registration fails.
        complementos.PantallaDeCarga(true);
        // Without a signed-in user the activity closes before any listener runs, because the later
        // calls dereference auth.getCurrentUser().
        if (auth.getCurrentUser() == null) {finish();return;}
        MetodoDatosPerfil();
        MetodoUsuariosPremiun();
        complementos.PermisosApp();
        // startForegroundService only exists from API 26 (O), so older devices use startService.
        Intent intent = new Intent(this,FirebaseCloudMessage.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(intent);
        else
            startService(intent);

        cont = 0;
        PublicidadActivity();
        // MetodoActionBar dereferences this view, so it must be assigned before any
        // MostrarFragments or back handling calls that method.
        vistaAppBar = findViewById(R.id.app_bar);
        complementos.MetodoVerificarActualizaciones();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // System back presses are routed to handleBackPressed instead of the default finish-or-pop
        // behavior.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed();
            }
        });
    }
    /**
     * Listens to the whole premium collection and marks the user premium when a document's Email,
     * trimmed and lower-cased, equals the account email as returned by auth, and its expiry date
     * lies in the future.
     */
    private void MetodoUsuariosPremiun(){
        try {
            if (auth==null)return;
            USER_NO_PREMIUN = true; //El usuario que entra no hereda el premium del anterior
            firestore.collection("Usuarios Premiun")
                    .orderBy("Email", Query.Direction.ASCENDING)
                    .addSnapshotListener((value, error) -> {
                        if (error==null){
                            for (QueryDocumentSnapshot doc:value){
                                try {
                                    if (auth!=null&&doc.getData().get("Email").toString().trim().toLowerCase()
                                            .equals(Objects.requireNonNull(auth.getCurrentUser()).getEmail())) {
                                        try {
                                            Date a = new Date(System.currentTimeMillis());
                                            // The dd/MM/yyyy text parses to the first instant of
                                            // that day in the default time zone, so premium status
                                            // ends as the expiry day begins. vence is assigned
                                            // inside the parse call.
                                            Date b = new Date(new SimpleDateFormat("dd/MM/yyyy").parse(vence = doc.getData().get("Fecha Vencimiento").toString()).getTime());
                                            Log.d("TAGfecha","MetodoFechas: "+"ACTUAL: "+a+" Base "+b);
                                            if (b.after(a)){
                                                USER_NO_PREMIUN = !true;
                                            }
                                        }catch (ParseException e) {
                                            // An unparsable date sets the user back to non-premium
                                            // and stops scanning the rest of this snapshot.
                                            e.printStackTrace();
                                            USER_NO_PREMIUN = true;
                                            break;
                                        }
                                    }
                                }catch (Exception e){
                                    // Other failures, such as a missing field, are logged and the
                                    // loop moves on to the next document.
                                    Log.d("TAGerror","MetodoUsuariosPremiun: "+e.getMessage());
                                }
                            }
                        }
                    });
        }catch (Exception e){
            Log.d("TAGerror","MetodoUsuariosPremiun: "+e.getMessage());
        }
    }

    /**
     * Chooses a back action from the tag of the fragment currently in nav_host_fragment. Tags are
     * the ones passed to MostrarFragments, so both must be changed together.
     */
    private void handleBackPressed() {
        try {
            Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Evaluated before any pop, so the arrow reflects the entry count as it was when back
            // was pressed.
            MetodoActionBar(fragmentManager.getBackStackEntryCount()>2);
            if (myFragment == null) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                    finish();
                else getSupportFragmentManager().popBackStack();
            } else {
                String tag = myFragment.getTag();
                // Back never leaves the lock fragment; it only shows a snackbar asking for the
                // PIN.
                if ("FRAGMENT BLOCK".equals(tag))
                    complementos.showSnackBar(R.string.ingrese_su_pin, R.drawable.ic_warning, R.color.colorRed);
                else if ("FRAGMENT MAIN".equals(tag)) {
                    // The exit dialog does not block, so the stack is popped right away down to
                    // and including entry 0, which clears every entry. This is why the dialog's No
                    // button shows a new FragmentMain.
                    MetodoFinalizarApp();
                    fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                else if ("FRAGMENT VER TRANSACCIONES PERSONA".equals(tag)||
                        "Fragment Mi Perfil".equals(tag) ||
                        "FRAGMENT CONFIGURACIONES".equals(tag) ||
                        "FRAGMENT INDIVIDUOS PARTE".equals(tag) ||
                        "FRAGMENT CONTACTAR".equals(tag) ||
                        "Fragment DEBO-ME DEBEN".equals(tag) ||
                        "FRAGMENT AHORROS".equals(tag) ||
                        "Fragment Pagadas".equals(tag))
                    fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getId(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                else if ("FRAGMENT CREAR TRANSACCIONES".equals(tag)) {
                    // If MetodoComprobarCamposLlenos returns true, the user must confirm before
                    // the entered data is discarded. The dialog is not cancelable, so only Yes
                    // (pop) or No (stay) closes it.
                    if (((FragmentCrearTransaccion) myFragment).MetodoComprobarCamposLlenos()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.regresar));
                        builder.setMessage(getString(R.string.seguro_que_desea_regresar_y_perder_los_cambios_no_guardados));
                        builder.setPositiveButton(getString(R.string.si), (dialog, id) ->
                                fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getId(),
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE));
                        builder.setNegativeButton(getString(R.string.no), (dialog, id) -> dialog.dismiss());
                        builder.setCancelable(false).create().show();
                    } else
                        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getId(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else if ("FRAGMENT PAGAR PARTE".equals(tag)) {
                    // Pops from index 1 inclusive, leaving only the bottom entry. For example,
                    // with four entries one remains.
                    fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(1).getId(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else if ("FRAGMENT VER TRANSACCION".equals(tag)) {
                    FragmentManager.BackStackEntry backStackEntry;
                    // Tras un pago se regresa tres pantallas atrás
                    if (((FragmentVerTransaccion) myFragment).ISPAGO) {
                        // With five entries, index 2 is popped inclusive and two remain. Fewer
                        // than three entries makes getBackStackEntryAt throw, which the outer
                        // catch logs. ISPAGO is reset so that the next back press pops one screen.
                        backStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 3);
                        ((FragmentVerTransaccion) myFragment).ISPAGO = false;
                    }else backStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
                    fragmentManager.popBackStack(backStackEntry.getId(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else if ("Fragment Individuos".equals(tag)) {
                    // Totals are recomputed from the pending list before popping, so the previous
                    // screen reads fresh values.
                    MetodoSumarDeboMeDebe();
                    fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getId(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                } else getSupportFragmentManager().popBackStack();
            }
        }catch (Exception e){
            // Any failure, such as an out-of-range entry index on an empty stack, is only logged,
            // and the back press then does nothing.
            Log.d("TAGerror","onBackPressed: "+e.getMessage());
        }
    }

    /**
     * The same app bar button is either a back arrow that goes through onBackPressed and so
     * through the registered callback, or a share button for the app.
     */
    public void MetodoActionBar(boolean mostrarAtras) {
        if (mostrarAtras) {
            vistaAppBar.findViewById(R.id.Batras).setBackground(getDrawable(R.drawable.ic_atras));
            vistaAppBar.findViewById(R.id.Batras).setOnClickListener(v -> onBackPressed());
        } else {
            vistaAppBar.findViewById(R.id.Batras).setBackground(getDrawable(R.drawable.ic_share));
            vistaAppBar.findViewById(R.id.Batras).setOnClickListener(v -> MetodoCompartirApp());
        }
    }

    private void MetodoFinalizarApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.salir));
        builder.setMessage(getString(R.string.desea_salir_de_la_aplicacion));
        // Yes removes the task and closes the activity; No recomputes both totals from the lists
        // and pushes a fresh main fragment onto the cleared stack.
        builder.setPositiveButton(getString(R.string.si), (dialog, id) -> {
            finishAndRemoveTask();
            finish();
        });
        builder.setNegativeButton(getString(R.string.no), (dialog, id) -> {
            MetodoSumarDeboMeDebe();
            MetodoSumarPagadas();
            MostrarFragments(new FragmentMain(), "FRAGMENT MAIN");
            dialog.dismiss();
        });
        builder.setCancelable(false).create().show();
    }

    /**
     * Replaces the container's fragment and adds an unnamed back stack entry, which is why
     * handleBackPressed pops by entry id. Every tag except FRAGMENT MAIN gets the back arrow, and
     * each call counts toward an interstitial.
     */
    public void MostrarFragments(final Fragment fragment, String tag) {
        complementos.PermisosApp();
        try {
            MetodoActionBar(!tag.equals("FRAGMENT MAIN"));
            MostrarInterstitial();
            // A failing commit, for example after state has been saved, is only logged, and the
            // screen stays as it was.
            getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment, tag).addToBackStack(null).commit();
        } catch (Exception e) {Log.d("TAGerror", "MostrarFragments: " + e.getMessage());
        }
    }

    /**
     * Clears the savings list and re-registers its listener, so the first snapshot delivers every
     * plan as ADDED. contains, indexOf and remove depend on ObjetoAhorro's equals.
     */
    public void MostrarOperacionesAhorros(@Nullable RecyclerView recyclerView) {
        try {
            if (ahorroArrayList==null)ahorroArrayList=new ArrayList<>();else ahorroArrayList.clear();
            if (escuchaAhorros!=null)escuchaAhorros.remove();
            escuchaAhorros = firestore.collection("Usuarios")
                    .document(Objects.requireNonNull(Objects.requireNonNull(auth.getCurrentUser()).getEmail()))
                    .collection("Planes Ahorro")
                    .orderBy("Nombre", Query.Direction.ASCENDING)
                    .addSnapshotListener(MetadataChanges.INCLUDE,(value, error) -> {
                        if (error==null){
                            for (DocumentChange documentChange: value.getDocumentChanges()){
                                ObjetoAhorro auxiliar = new ObjetoAhorro();
                                auxiliar.setId(documentChange.getDocument().getId());
                                auxiliar.setNombre(documentChange.getDocument().getData().get("Nombre").toString());
                                auxiliar.setEstado(documentChange.getDocument().getData().get("Estado actual").toString());
                                auxiliar.setFecha(documentChange.getDocument().getData().get("Fecha Inicio").toString());
                                auxiliar.setMonto_inicial(documentChange.getDocument().getData().get("Monto Inicial").toString());
                                auxiliar.setMonto(documentChange.getDocument().getData().get("Monto de dinero").toString());
                                switch (documentChange.getType()){
                                    case ADDED:
                                        if (!ahorroArrayList.contains(auxiliar))ahorroArrayList.add(auxiliar);
                                        // With a null recyclerView the call throws and is ignored;
                                        // the list is still updated for whoever shows it later.
                                        try {recyclerView.getAdapter().notifyDataSetChanged();} catch (Exception ignored) {}
                                        break;
                                    case MODIFIED:
                                        if (ahorroArrayList.contains(auxiliar)) ahorroArrayList.set(ahorroArrayList.indexOf(auxiliar),auxiliar);
                                        try {recyclerView.getAdapter().notifyDataSetChanged();} catch (Exception ignored) {}
                                        break;
                                    case REMOVED:
                                        ahorroArrayList.remove(auxiliar);
                                        try {recyclerView.getAdapter().notifyDataSetChanged();} catch (Exception ignored) {}
                                        break;
                                }
                            }
                        }
                    });
        } catch (Exception e) {Log.d("TAGerror", "MostrarOperaciones: " + e.getMessage());}
    }

    /**
     * Resets totals and lists before re-registering, so the first snapshot rebuilds everything
     * from ADDED changes. Repeated calls never double-count because the old listener is removed
     * first.
     */
    public void MostrarOperacionesPrestamos() {
        TOTAL_DEBO = 0;TOTAL_ME_DEBE = 0;TOTAL_PAGADAS = 0;
        if (nombresArrayList==null)nombresArrayList=new ArrayList<>();else nombresArrayList.clear();
        if (medebeDeboArrayList==null)medebeDeboArrayList=new ArrayList<>();else medebeDeboArrayList.clear();
        if (pagadasArrayList==null)pagadasArrayList=new ArrayList<>();else pagadasArrayList.clear();
        if (escuchaPrestamos!=null)escuchaPrestamos.remove();
        escuchaPrestamos = firestore.collection("Usuarios").document(email).collection("Transacciones")
                .orderBy("Nombre", Query.Direction.ASCENDING)
                .addSnapshotListener(MetadataChanges.INCLUDE,(value, error) -> {
                    if (error==null){
                        for (DocumentChange documentChange: value.getDocumentChanges()){
                            objetoTransaccion = new ObjetoTransaccion();
                            objetoTransaccion.setFecha_Prestamo(documentChange.getDocument().getData().get("Fecha de Prestamo").toString());
                            objetoTransaccion.setNombre(documentChange.getDocument().getData().get("Nombre").toString());
                            objetoTransaccion.setCelular(documentChange.getDocument().getData().get("Celular").toString());
                            objetoTransaccion.setMonto(documentChange.getDocument().getData().get("Monto de dinero").toString());
                            objetoTransaccion.setDescripcion(documentChange.getDocument().getData().get("Descripcion").toString());
                            // Only the exact text "Me Deben" marks money owed to the user; any
                            // other value counts as a debt the user owes.
                            objetoTransaccion.setMeDeben(documentChange.getDocument().getData().get("Quien debe").toString().equals("Me Deben"));
                            objetoTransaccion.setEstado(documentChange.getDocument().getData().get("Estado actual").toString());
                            objetoTransaccion.setFecha_Pagar(documentChange.getDocument().getData().get("Fecha para el Pago").toString());
                            objetoTransaccion.setId(documentChange.getDocument().getId());
                            objetoTransaccion.setMonto_inicial(documentChange.getDocument().getData().get("Monto Inicial").toString());
                            switch (documentChange.getType()){
                                case ADDED:
                                    if (!nombresArrayList.contains(objetoTransaccion.getNombre()))nombresArrayList.add(objetoTransaccion.getNombre());
                                    // A new pending transaction adds its remaining Monto to its
                                    // side's total, and the list is re-sorted by name after each
                                    // insert.
                                    if (objetoTransaccion.getEstado().equals("PENDIENTE")) {
                                        if (!medebeDeboArrayList.contains(objetoTransaccion)) {
                                            if (objetoTransaccion.isMeDeben())TOTAL_ME_DEBE+=Float.parseFloat(objetoTransaccion.getMonto());
                                            else TOTAL_DEBO+=Float.parseFloat(objetoTransaccion.getMonto());
                                            medebeDeboArrayList.add(objetoTransaccion);
                                            Complementos.MetodoOrdenamientoNombreQuicksort(medebeDeboArrayList, medebeDeboArrayList.size());
                                        }
                                    }else {
                                        // Non-pending transactions are summed by Monto_inicial,
                                        // the original amount, rather than the remaining one.
                                        if (!pagadasArrayList.contains(objetoTransaccion)){
                                            pagadasArrayList.add(objetoTransaccion);
                                            TOTAL_PAGADAS+=Float.parseFloat(objetoTransaccion.getMonto_inicial());
                                            Complementos.MetodoOrdenamientoNombreQuicksort(pagadasArrayList,pagadasArrayList.size());
                                        }
                                    }
                                    break;
                                case MODIFIED:
                                    // A pending entry is kept only while its amount text is not
                                    // exactly "0" and its state is still PENDIENTE. Totals are
                                    // then recomputed from the list instead of being adjusted.
                                    if (medebeDeboArrayList.contains(objetoTransaccion)) {
                                        if (!objetoTransaccion.getMonto().equals("0") && objetoTransaccion.getEstado().equals("PENDIENTE"))medebeDeboArrayList.set(medebeDeboArrayList.indexOf(objetoTransaccion), objetoTransaccion);
                                        else medebeDeboArrayList.remove(objetoTransaccion);
                                        MetodoSumarDeboMeDebe();
                                    }
                                    // For example, a debt whose state leaves PENDIENTE is removed
                                    // from the pending list above and appended here. Both totals
                                    // are then rebuilt.
                                    if (pagadasArrayList.contains(objetoTransaccion)){
                                        pagadasArrayList.set(pagadasArrayList.indexOf(objetoTransaccion),objetoTransaccion);
                                        MetodoSumarPagadas();
                                    }else if (!objetoTransaccion.getEstado().equals("PENDIENTE")){
                                        //la deuda que se pago pasa a las pagadas
                                        pagadasArrayList.add(objetoTransaccion);
                                        Complementos.MetodoOrdenamientoNombreQuicksort(pagadasArrayList,pagadasArrayList.size());
                                        MetodoSumarPagadas();
                                    }
                                    break;
                                case REMOVED:
                                    // Removals adjust the running totals by subtraction. This uses
                                    // the amount from the removed document's last known data.
                                    if (medebeDeboArrayList.contains(objetoTransaccion)) {
                                        medebeDeboArrayList.remove(objetoTransaccion);
                                        if (objetoTransaccion.isMeDeben())TOTAL_ME_DEBE-=Float.parseFloat(objetoTransaccion.getMonto());
                                        else TOTAL_DEBO-=Float.parseFloat(objetoTransaccion.getMonto());}
                                    if (pagadasArrayList.contains(objetoTransaccion)){
                                        pagadasArrayList.remove(objetoTransaccion);
                                        TOTAL_PAGADAS-=Float.parseFloat(objetoTransaccion.getMonto_inicial());
                                    }
                                    break;
                            }
                        }
                        // Runs once after the first successful loan snapshot: the lock fragment if
                        // MetodoVerificarBloqueo is true, otherwise the main fragment.
                        if (INICIO){
                            INICIO=false;
                            if (complementos.MetodoVerificarBloqueo()) MostrarFragments(new FragmentBlock(),"FRAGMENT BLOCK");
                            else MostrarFragments(new FragmentMain(),"FRAGMENT MAIN");
                        }
                        try {
                            // value.size() counts the documents currently in the query. With five
                            // documents, three pending and two paid, 3 + 2 >= 5 hides the loading
                            // screen. Any exception hides it anyway.
                            if (medebeDeboArrayList.size()+pagadasArrayList.size() >= value.size()) {
                                complementos.setDelayPantallaDeCarga(true);
                                complementos.PantallaDeCarga(false);
                            }
                        }catch (Exception e){
                            complementos.PantallaDeCarga(false);
                        }
                    }
                });
    }
    /**
     * Rebuilds the paid total from the list; an empty list gives 0, and an unparsable amount
     * throws to the caller.
     */
    private void MetodoSumarPagadas(){
        TOTAL_PAGADAS = 0;
        for (ObjetoTransaccion transaccion:pagadasArrayList){
            TOTAL_PAGADAS+=Float.parseFloat(transaccion.getMonto_inicial());
        }
    }
    /**
     * For example, pending Me Deben amounts 50 and 20 with one owed amount of 30 give
     * TOTAL_ME_DEBE 70 and TOTAL_DEBO 30.
     */
    public void MetodoSumarDeboMeDebe(){
        TOTAL_ME_DEBE = 0;
        TOTAL_DEBO = 0;
        for (ObjetoTransaccion transaccion:medebeDeboArrayList){
            if (transaccion.isMeDeben()) TOTAL_ME_DEBE+=Float.parseFloat(transaccion.getMonto());
            else TOTAL_DEBO+=Float.parseFloat(transaccion.getMonto());
        }
    }

    public void PublicidadActivity(){
        // Each call creates a new Ads bound to this activity and replaces the static instance used
        // by MostrarInterstitial.
        ads = new Ads(this);
        ads.setBanner(findViewById(R.id.ad_view));
    }

    /**
     * Nothing happens until cont passes 20. On the first install the 21st call only stores the
     * flag and leaves cont at 21, so the 22nd call resets it and shows the ad to non-premium
     * users. After that, every 21st call tries again.
     */
    public void MostrarInterstitial() {
        if (++cont>20){
            if (!VerificarPreferencias("Primera Vez")) {
                GuardarOpcion("Primera Vez","Primera Vez",true);
            }else {
                Log.d("TAGad","onPostResume:  Valor "+cont);
                cont=0;
                if (USER_NO_PREMIUN) {
                    ads.showInterstitial();
                }
            }
        }
    }
    /**
     * Always reads from the preferences file named Primera Vez, whatever key is asked for, and
     * returns false when the key is absent.
     */
    public boolean VerificarPreferencias(String p) {
        return getSharedPreferences("Primera Vez", MODE_PRIVATE).getBoolean(p, false);
    }
    /**
     * Writes asynchronously with apply into the file named by nombre; callers pass Primera Vez so
     * that VerificarPreferencias can read the value back.
     */
    private void GuardarOpcion(String nombre, String parametro, boolean bandera) {
        getSharedPreferences(nombre, MODE_PRIVATE).edit().putBoolean(parametro, bandera).apply();
    }
    /**
     * Renders the view into a JPEG and offers it through a share chooser. The bitmap is 500 px
     * taller than the view, and that strip keeps the colorFondo fill.
     */
    public void sendToWhatsApp(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight()+500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable!=null)
        {
            canvas.drawColor(getResources().getColor(R.color.colorFondo));
            // The background drawable is drawn over the color fill, then the view itself is drawn
            // on top.
            bgDrawable.draw(canvas);
        }
        else
        {
            canvas.drawColor(getResources().getColor(R.color.colorFondo));
        }
        view.draw(canvas);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setType("image/*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            complementos.PermisosApp();
            // From API 29 (Q) the image is inserted into the shared media store and the returned
            // content URI is shared; on older versions a cache file is shared instead.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, getResources().getString(R.string.app_name), null);
            Uri contentUri = Uri.parse(path);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            try {
                File file = File.createTempFile(
                        "sharedImage",  /* prefix */
                        ".jpeg",         /* suffix */
                        getExternalCacheDir()     /* directory */
                );
                // deleteOnExit only removes the file when the VM shuts down normally, so shared
                // images can remain in the external cache.
                FileOutputStream fo = new FileOutputStream(file);
                file.deleteOnExit();
                fo.write(bytes.toByteArray());
                fo.close();

                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build()); //Permite compartir la Uri del archivo, como FragmentVerTransaccion
                Uri imageUri = Uri.fromFile(file);
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
            } catch (IOException e) {
                // On an IOException the intent carries no stream, but the chooser still opens.
                e.printStackTrace();
            }
        }

        startActivity(Intent.createChooser(share, getResources().getString(R.string.compartir_usando)));
    }

    // Porcentaje ahorrado respecto al total esperado
    public int MetodoCalcularTotalAhorros() {
        // For example, plans with Monto 30 and 20 and Monto_inicial 100 each give 50 * 100 / 200 =
        // 25. The totals are reset on every call.
        TOTAL_AHORRADO = 0;
        TOTAL_ESPERADO = 0;
        try {
            for (ObjetoAhorro objetoAhorro : ahorroArrayList) {
                TOTAL_AHORRADO += Float.parseFloat(objetoAhorro.getMonto());
                TOTAL_ESPERADO +=Float.parseFloat(objetoAhorro.getMonto_inicial());
            }
        }catch (Exception e){
            // A parse failure stops the loop and keeps the partial sums gathered so far.
            Log.d("TAGerror","MetodoCalcularTotalAhorros: "+e.getMessage());
        }

        // The cast truncates, so 33.3 becomes 33. With no plans, 0 / 0 is NaN and casts to 0; a
        // positive total over zero expected is Infinity and casts to Integer.MAX_VALUE.
        return (int) (TOTAL_AHORRADO*100/TOTAL_ESPERADO);
    }

    /**
     * Every change to the profile document re-registers both data listeners, so their lists are
     * cleared and rebuilt. The savings list gets no RecyclerView here, so no adapter is notified
     * until a fragment passes one.
     */
    private void MetodoDatosPerfil() {
        try {
            escuchaPerfil = firestore.collection("Usuarios")
                    .document(auth.getCurrentUser().getEmail())
                    .addSnapshotListener((value, error) -> {
                        if (error==null){
                            try {
                                nombre = value.get("Nombre").toString();
                                email = value.get("Email").toString();
                                MostrarOperacionesPrestamos();
                                MostrarOperacionesAhorros(null);
                            }catch (Exception e){Log.d("TAG","MetodoDatosPerfil: "+e.getMessage());}
                        }});
        }catch (Exception e){
            // If registration fails, no loan snapshot will ever hide the loading screen, so it is
            // hidden here.
            complementos.PantallaDeCarga(false);
            Log.d("TAGerror","MetodoDatosPerfil: "+e.getMessage());
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the three stored listeners so their callbacks no longer update a destroyed
        // activity.
        if (escuchaPerfil!=null)escuchaPerfil.remove();
        if (escuchaPrestamos!=null)escuchaPrestamos.remove();
        if (escuchaAhorros!=null)escuchaAhorros.remove();
    }
    /**
     * Opens a chooser for mail apps (type message/rfc822) with the recipient and subject filled
     * in; if starting it fails, an error snackbar is shown.
     */
    public void MetodoEnviarCorreo() {
        String subject = getString(R.string.app_name)+" Reporte o Sugerencia";
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.darkwolfapps_gmail_com)});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.setType("message/rfc822");
            startActivity(Intent.createChooser(intent, "Reporte"));
        } catch (Exception e) {
            complementos.showSnackBar(R.string.algo_salio_mal,R.drawable.ic_warning,R.color.colorRed);
        }
    }

    public void MetodoCompartirApp() {
        // The four strings are joined without separators, so any spacing must come from the string
        // resources themselves.
        String share = getString(R.string.hola_te_invito_a_descargar) +
                getString(R.string.app_name) +
                getString(R.string.una_aplicación_maravillosa_para_controlar_todos_sus_prestamos) +
                getString(R.string.link_play_store);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, share);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.compartir_via)));
    }
}
