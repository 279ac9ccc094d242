/*
 * Sustituto de Firebase Authentication: la contraseña no corresponde a la cuenta.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String mensaje) {
        super(mensaje);
    }
}
