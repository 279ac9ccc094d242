/*
 * Sustituto de Firebase Storage: firebase-storage no se sirve en ningún repositorio.
 * Los ficheros viven en una carpeta de esta máquina, la que nombra la propiedad del sistema
 * firebase.storage.dir (por defecto firebase-storage bajo java.io.tmpdir), con una subcarpeta
 * por cada bucket de las direcciones gs://.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    public static final String PROPIEDAD_CARPETA = "firebase.storage.dir";

    private static final FirebaseStorage instancia = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instancia;
    }

    // gs://<bucket>/<ruta>
    public StorageReference getReferenceFromUrl(String url) {
        String porDefecto = new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath();
        File carpeta = new File(System.getProperty(PROPIEDAD_CARPETA, porDefecto));
        String[] partes = url.replaceFirst("^gs://", "").split("/", 2);
        StorageReference bucket = new StorageReference(new File(carpeta, partes[0]));
        return partes.length == 1 ? bucket : bucket.child(partes[1]);
    }
}
