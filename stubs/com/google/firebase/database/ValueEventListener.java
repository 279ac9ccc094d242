/*
 * Sustituto de Firebase Realtime Database: recibe el valor de una ruta al engancharse y tras cada cambio.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
