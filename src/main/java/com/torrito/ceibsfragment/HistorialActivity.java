/*
 * Shows one student's attendance history. It issues one single-value read per class name under
 * usuarios/<UID>/asistencias and collects each non-null record into a list shown by
 * AdapterAsistenciaAlumno. Reads run in parallel, so rows appear in the order responses arrive
 * rather than in array order. A progress dialog covers the loading and closes on the first
 * response or on a failure.
 */
package com.torrito.ceibsfragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class HistorialActivity extends AppCompatActivity{

    RecyclerView recyclerView;
    RecyclerView.Adapter adapterVista;

    List<Asistencia2> listaAsistencia;

    String[] nombreClases;
    String[] fechaClases;
    private String UIDalumno;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial);

        getSupportActionBar().setTitle(R.string.menu_superior_historial);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nombreClases = getResources().getStringArray(R.array.nombreClases);
        fechaClases = getResources().getStringArray(R.array.fechaClases);
        listaAsistencia = new ArrayList<Asistencia2>();
        // The student's UID must be in the launching intent's extras; it selects whose attendance
        // is read.
        UIDalumno = getIntent().getExtras().getString("UID");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Cargando datos de asistencia");
        progressDialog.show();

        // The requests are issued before the RecyclerView and adapter exist. This works because
        // the callbacks are delivered after onCreate returns.
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        //Consultamos la asistencia del alumno para cada clase de "nombreClases" salvo la última
        for (int j = 0; j < nombreClases.length - 1; j++){

            // Each class is read once. A class the student is not enrolled in has no record and
            // adds no row.
            database.getReference("usuarios").child(UIDalumno).child("asistencias").child(nombreClases[j]).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The stored record is mapped onto Asistencia2 by property names; a missing
                    // class node yields null.
                    Asistencia2 asistencia = dataSnapshot.getValue(Asistencia2.class);
                    if (asistencia != null)
                        listaAsistencia.add(asistencia);
                    // The first answer to arrive closes the dialog, even while other classes are
                    // still loading.
                    progressDialog.dismiss();
                    adapterVista.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressDialog.dismiss();
                    // A failed read for any single class shows a connection-error toast, while
                    // rows already received stay in the list.
                    Toast.makeText(HistorialActivity.this, R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
        }

        recyclerView = findViewById(R.id.recyclerAsistenciaAlumno);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps the same list the callbacks fill, so notifyDataSetChanged shows the
        // new rows without passing the list again.
        adapterVista = new AdapterAsistenciaAlumno(listaAsistencia);
        recyclerView.setAdapter(adapterVista);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow just closes the screen and returns to the previous one.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
