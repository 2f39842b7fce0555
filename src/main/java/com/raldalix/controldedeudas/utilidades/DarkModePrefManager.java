/*
 * Stores one boolean, the night-mode choice, in a private SharedPreferences file. ActivityInicio
 * reads it before super.onCreate.
 */
package com.raldalix.controldedeudas.utilidades;

import android.content.Context;
import android.content.SharedPreferences;

// Guarda en SharedPreferences si el modo oscuro esta activado
public class DarkModePrefManager {

    private static final String PREFERENCIA = "Modo Oscuro";
    private static final String MODO_NOCHE = "Modo Noche";
    private final SharedPreferences preferences;

    public DarkModePrefManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCIA, Context.MODE_PRIVATE);
    }

    public void setDarkMode(boolean activado) {
        // apply changes the value in memory at once and writes it to disk in the background.
        preferences.edit().putBoolean(MODO_NOCHE, activado).apply();
    }

    public boolean isNightMode() {
        // Defaults to false, so with nothing saved ActivityInicio uses MODE_NIGHT_NO.
        return preferences.getBoolean(MODO_NOCHE, false);
    }
}
