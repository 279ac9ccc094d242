/*
 * Sustituto de Firebase Authentication: el resultado de un inicio de sesión correcto.
 */
package com.google.firebase.auth;

public class AuthResult {
}
