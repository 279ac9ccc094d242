/*
 * Sustituto de Firebase Authentication (firebase-auth no se sirve en ningún repositorio, y un servicio
 * de inicio de sesión no se reconstruye): un sustituto sencillo que deja funcionar el código de la app.
 * Las cuentas viven en memoria y se dan de alta con addAccount.
 */
package com.google.firebase.auth;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instancia;

    private final Map<String, FirebaseUser> usuarios = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser usuarioActual;

    public static synchronized FirebaseAuth getInstance() {
        if (instancia == null) {
            instancia = new FirebaseAuth();
        }
        return instancia;
    }

    /** Propio del sustituto: olvida cuentas, sesión y listeners, para empezar de cero. */
    public static synchronized void reset() {
        instancia = null;
    }

    /** Propio del sustituto: da de alta una cuenta y devuelve su uid. Un nombre visible la marca como de administrador. */
    public String addAccount(String email, String password, String displayName) {
        FirebaseUser usuario = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), displayName);
        usuarios.put(email, usuario);
        passwords.put(email, password);
        return usuario.getUid();
    }

    public FirebaseUser getCurrentUser() {
        return usuarioActual;
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!usuarios.containsKey(email)) {
            return Tasks.forException(new FirebaseException("No hay ninguna cuenta con este correo"));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("La contraseña no es válida"));
        }
        usuarioActual = usuarios.get(email);
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
        return Tasks.forResult(new AuthResult());
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!usuarios.containsKey(email)) {
            return Tasks.forException(new FirebaseException("No hay ninguna cuenta con este correo"));
        }
        return Tasks.forResult(null);
    }
}
