/*
 * Stand-in for Firebase Authentication: email and password accounts kept in memory for the
 * process, and the one signed-in user. Every call answers through a Task that completes later
 * on the main thread, as the service's do.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static FirebaseAuth instancia;

    // Email -> contrasena
    private final Map<String, String> cuentas = new HashMap<>();
    private FirebaseUser usuarioActual;

    private FirebaseAuth() {}

    public static synchronized FirebaseAuth getInstance() {
        if (instancia == null) instancia = new FirebaseAuth();
        return instancia;
    }

    /** For tests: forgets every account and signs out. */
    public static synchronized void reset() {
        getInstance().cuentas.clear();
        getInstance().usuarioActual = null;
    }

    public FirebaseUser getCurrentUser() {
        return usuarioActual;
    }

    /** Creates the account and signs it in; an email already taken fails. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (cuentas.containsKey(email))
            return terminada(new FirebaseAuthUserCollisionException("The email address is already in use: " + email));
        cuentas.put(email, password);
        usuarioActual = new FirebaseUser(email);
        return terminada(null);
    }

    /** Signs in when the password is the account's; otherwise fails. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (password == null || !password.equals(cuentas.get(email)))
            return terminada(new Exception("Wrong email or password"));
        usuarioActual = new FirebaseUser(email);
        return terminada(null);
    }

    public void signOut() {
        usuarioActual = null;
    }

    private Task<AuthResult> terminada(Exception error) {
        TaskCompletionSource<AuthResult> fuente = new TaskCompletionSource<>();
        FirebaseUser usuario = usuarioActual;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) fuente.setResult(() -> usuario);
            else fuente.setException(error);
        });
        return fuente.getTask();
    }
}
