/*
 * Sustituto de Firebase Realtime Database: la base en memoria no cancela nunca una escucha.
 */
package com.google.firebase.database;

public class DatabaseError {
}
