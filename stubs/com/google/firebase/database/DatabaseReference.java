/*
 * Sustituto de Firebase Realtime Database: una ruta del árbol en memoria de FirebaseDatabase.
 * Tras orderByChild, los hijos se recorren por el valor de ese hijo.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {

    final FirebaseDatabase database;
    final String ruta;
    final String ordenarPor;

    DatabaseReference(FirebaseDatabase database, String ruta, String ordenarPor) {
        this.database = database;
        this.ruta = ruta;
        this.ordenarPor = ordenarPor;
    }

    public DatabaseReference child(String ruta) {
        String unida = (this.ruta + "/" + ruta).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new DatabaseReference(database, unida, null);
    }

    public String getKey() {
        return ruta.isEmpty() ? null : ruta.substring(ruta.lastIndexOf('/') + 1);
    }

    public DatabaseReference push() {
        return child(database.nuevaClave());
    }

    public Task<Void> setValue(Object valor) {
        database.escribir(ruta, valor);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public DatabaseReference orderByChild(String hijo) {
        return new DatabaseReference(database, ruta, hijo);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.escuchar(this, listener);
        return listener;
    }

    // Un solo aviso con el valor actual; después no queda enganchado
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.avisar(listener, this);
    }
}
