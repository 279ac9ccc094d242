/*
 * Screen for writing a new forum topic: it checks that the title and text are filled in, writes a
 * Foro record under a freshly pushed key in "foro" with the creator's uid and a timestamp, and
 * closes.
 */
package com.torrito.ceibsfragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

//Pantalla para abrir un nuevo tema del foro a nombre del usuario
public class CrearHiloForoActivity extends AppCompatActivity {

    String uid;
    EditText tituloHilo;
    EditText textoHilo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crear_hilo_foro);

        // The starting Intent must carry extras with "UID", or getExtras() is null and this line
        // throws.
        uid = getIntent().getExtras().getString("UID");
        tituloHilo = findViewById(R.id.tituloHilo);
        textoHilo = findViewById(R.id.textoHilo);
        Button publicarHilo = findViewById(R.id.publicarHilo);

        publicarHilo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String titulo = tituloHilo.getText().toString();
                String texto = textoHilo.getText().toString();
                // Both fields are required; a space counts as filled, because the text is not
                // trimmed.
                if (titulo.equals("") || texto.equals("")) {
                    Toast.makeText(CrearHiloForoActivity.this, R.string.foro_falta_datos, Toast.LENGTH_LONG).show();
                    return;
                }
                //Cada tema queda guardado bajo una clave nueva de "foro"
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference("foro").push();
                // Seconds are included so that topics created within the same minute still have
                // different dates.
                String fecha = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
                // The pushed key is also stored as the id, so the topic knows its own node for
                // later deletion or comments.
                ref.setValue(new Foro(ref.getKey(), titulo, texto, uid, fecha));
                // The screen closes as soon as the write is requested, without waiting for the
                // database to confirm it.
                finish();
            }
        });
    }
}
