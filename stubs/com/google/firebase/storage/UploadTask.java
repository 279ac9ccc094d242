/*
 * Sustituto de Firebase Storage: lo que recibe quien sube un fichero con putStream.
 */
package com.google.firebase.storage;

public class UploadTask {

    public static class TaskSnapshot {
    }
}
