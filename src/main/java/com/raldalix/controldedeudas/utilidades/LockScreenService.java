/*
 * While running, this service listens for the screen turning off. When that happens and default
 * preferences hold a PASSWORD key, it restarts MainActivity in a new, cleared task. The receiver
 * is registered in onCreate and unregistered in onDestroy. The service cannot be bound.
 */
package com.raldalix.controldedeudas.utilidades;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.raldalix.controldedeudas.activities.MainActivity;

// Servicio que vuelve a pedir el PIN cuando se apaga la pantalla
public class LockScreenService extends Service {

    private BroadcastReceiver receptorPantalla;

    @Override
    public void onCreate() {
        super.onCreate();
        // SCREEN_OFF is only delivered to receivers registered in code, which is why the receiver
        // lives inside the running service.
        receptorPantalla = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //Solo si hay un PIN guardado se regresa a la pantalla del PIN
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) &&
                        PreferenceManager.getDefaultSharedPreferences(context).contains("PASSWORD")) {
                    Intent main = new Intent(context, MainActivity.class);
                    // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK
                    // drops the existing activities, so the user lands on a fresh MainActivity.
                    main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(main);
                }
            }
        };
        IntentFilter filtro = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // The flagged overload is only called from API 33 (TIRAMISU) up. RECEIVER_NOT_EXPORTED
        // keeps other apps from sending to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receptorPantalla, filtro, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receptorPantalla, filtro);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receptorPantalla);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }
}
