/*
 * Screen where a news item is written: the user picks an image through the system chooser, and
 * publishing uploads that image to Firebase Storage. Once the upload succeeds, the Noticias record
 * is written under the same key in "noticias". The image name and the record key come from one
 * pushed reference, so they stay paired.
 */
package com.torrito.ceibsfragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

//Pantalla en la que un administrador escribe una noticia con su imagen
public class CrearNoticiaActivity extends AppCompatActivity {

    /**
     * Request code that lets onActivityResult tell the image pick apart from other results.
     */
    final int ELEGIR_IMAGEN = 1;

    EditText tituloNoticia;
    EditText textoNoticia;
    /**
     * Stays null until an image has been picked; publishing is refused while it is null.
     */
    Uri uriImagen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crear_noticia);

        tituloNoticia = findViewById(R.id.tituloNoticia);
        textoNoticia = findViewById(R.id.textoNoticia);
        Button elegirImagen = findViewById(R.id.elegirImagen);
        Button publicarNoticia = findViewById(R.id.publicarNoticia);

        //El usuario elige la imagen con el selector del sistema
        elegirImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, ELEGIR_IMAGEN);
            }
        });

        publicarNoticia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publicarNoticia();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves any earlier choice in place.
        if (requestCode == ELEGIR_IMAGEN && resultCode == RESULT_OK && data != null) {
            uriImagen = data.getData();
        }
    }

    //Sube la imagen como "<clave>.jpg" y, cuando está subida, guarda la noticia bajo esa clave
    void publicarNoticia() {
        String titulo = tituloNoticia.getText().toString();
        // The body text may be empty; only the title and the image are required.
        if (titulo.equals("") || uriImagen == null) {
            Toast.makeText(this, R.string.noticias_falta_datos, Toast.LENGTH_LONG).show();
            return;
        }
        // push() creates the key on the device before anything is uploaded, so the image can be
        // named after the record it belongs to.
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference("noticias").push();
        String fecha = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
        // The key is reused for the image file: a key "k1" gives the Storage object "k1.jpg", and
        // that name is stored in the imagen field.
        final Noticias noticia = new Noticias(ref.getKey(), titulo, textoNoticia.getText().toString(), ref.getKey() + ".jpg", fecha);
        try {
            // The picked content is streamed straight from the ContentResolver into the Storage
            // object.
            FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_STORAGE_BUCKET").child(noticia.getImagen())
                    .putStream(getContentResolver().openInputStream(uriImagen))
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // The record is written only after the upload succeeds, so the news
                            // list never points at an image that is not there yet.
                            ref.setValue(noticia);
                            // If the upload fails, nothing is written and the screen stays open.
                            finish();
                        }
                    });
        } catch (FileNotFoundException e) {
            // A URI that can no longer be opened gets the same message as a missing image.
            Toast.makeText(this, R.string.noticias_falta_datos, Toast.LENGTH_LONG).show();
        }
    }
}
