/*
 * Sustituto de Firebase Storage: un fichero dentro de la carpeta de su bucket.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final File fichero;

    StorageReference(File fichero) {
        this.fichero = fichero;
    }

    public StorageReference child(String ruta) {
        return new StorageReference(new File(fichero, ruta));
    }

    public Task<Void> delete() {
        if (fichero.delete()) {
            return Tasks.forResult(null);
        }
        // Any failed delete, not only a missing file, fails here with a FileNotFoundException,
        // whereas Firebase Storage fails with a StorageException.
        return Tasks.forException(new FileNotFoundException(fichero.getPath()));
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File destino) {
        try {
            Files.copy(fichero.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<UploadTask.TaskSnapshot> putStream(InputStream datos) {
        try {
            fichero.getParentFile().mkdirs();
            Files.copy(datos, fichero.toPath(), StandardCopyOption.REPLACE_EXISTING);
            datos.close();
            return Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
