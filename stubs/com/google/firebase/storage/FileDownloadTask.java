/*
 * Sustituto de Firebase Storage: lo que recibe quien descarga un fichero con getFile.
 */
package com.google.firebase.storage;

public class FileDownloadTask {

    public static class TaskSnapshot {
    }
}
