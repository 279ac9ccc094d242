/*
 * Records attendance by scanning QR codes. The scanned text is taken as a student id and paired
 * with the class chosen in the spinner. Each scan is checked against the Firebase path
 * usuarios/{student}/asistencias/{class}. If that node exists and the pair is not already in the
 * in-memory list, the entry is added to the list, marked asistido=1 in Firebase, inserted into the
 * local SQLite table asistencia and shown in the RecyclerView. listaQR is the shared state: it is
 * loaded from SQLite at startup, and each insert, single delete and delete-all updates the list,
 * the database and the adapter together, then refreshes the count label.
 */
package com.torrito.ceibsfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LectorQrActivity extends AppCompatActivity {
    Spinner spinner;
    Button escanear;
    TextView textRecuento;
    /**
     * Request code passed to requestPermissions when asking for the camera.
     */
    final int RequestPermissionCode = 1;
    /**
     * Class name currently chosen in the spinner; each scan uses it as the class key both in
     * Firebase and in the local table.
     */
    String idElegido;

    RecyclerView recyclerView;
    RecyclerView.Adapter adapterVista;
    /**
     * In-memory copy of the asistencia table in insertion order. The adapter, the duplicate check,
     * the count label and the bulk send all read this one list, so it must stay in step with
     * SQLite.
     */
    List<Asistencia> listaQR;

    String[] nombreClases;
    String[] fechaClases;
    /**
     * Helper for the local database DBAsistencia at version 1; readable and writable handles are
     * opened from it per operation and closed right after.
     */
    BaseSQLite baseDatos;
    SQLiteDatabase baseDatosLectura;
    SQLiteDatabase baseDatosEscritura;
    Cursor c;

    /**
     * Read from the launching intent; when true, the bulk send to Firebase is refused with a
     * toast.
     */
    boolean valorOffline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lector_qr);

        //BARRA DE MENÚ
        Toolbar toolbar = findViewById(R.id.toolbarMenuLector);
        setSupportActionBar(toolbar);
        // The title is left empty, and the up arrow enabled next is handled as android.R.id.home
        // by finishing the activity.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //RECOGIDA DEL VALOR OFFLINE
        valorOffline = getIntent().getExtras().getBoolean("valorOffline");

        //BASE DE DATOS
        baseDatos = new BaseSQLite(this, "DBAsistencia", null, 1);

        spinner = findViewById(R.id.spinner);
        escanear = findViewById(R.id.button2);
        textRecuento = findViewById(R.id.textRecuento);

        //RELLENO DE COMPONENTES CON DATOS
        nombreClases = getResources().getStringArray(R.array.nombreClases);
        fechaClases = getResources().getStringArray(R.array.fechaClases);
        // The spinner lists the names from nombreClases, and the chosen name becomes the class key
        // for scans.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item, nombreClases);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name itself is stored, not its index, so entries are keyed on the text of
                // the class name.
                idElegido = nombreClases[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //RELLENO DE LA LISTA CON LA BASE DE DATOS LOCAL
        listaQR = new ArrayList<>();
        baseDatosLectura = baseDatos.getReadableDatabase();
        // Rebuilds the list from every saved row, so recorded attendance is still shown after the
        // activity restarts.
        c = baseDatosLectura.rawQuery("SELECT * FROM asistencia", null);
        if(c.moveToFirst())
        {
            do
            {
                // Columns 1 to 3 are read as class, student and date, the same order a scan passes
                // to the constructor; column 0 is not read.
                Asistencia asistencia = new Asistencia(c.getString(1), c.getString(2), c.getString(3));
                listaQR.add(asistencia);
            }while(c.moveToNext());
        }
        // Cursor and read handle are both closed here; later writes open their own writable handle
        // through ejecutarBD.
        c.close();
        baseDatosLectura.close();

        // The label is set only after loading, e.g. 2 saved rows give the several-attendances text
        // with 2.
        recontarAsistencias();


        //ADAPTADOR RECYCLERVIEW
        recyclerView = findViewById(R.id.recyclerAsistencia);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapterVista = new AdapterAsistencia(listaQR, R.layout.asistencia_historial_layout, new AdapterAsistencia.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int item) {
                //LA LISTA SE MUESTRA EN ORDEN INVERSO
                final int posicionEliminada = listaQR.size()-1-item;
                // item is the tapped row in the view and is kept for the adapter notification,
                // while posicionEliminada is the matching list index, e.g. with 5 entries a long
                // press on row 0 maps to listaQR index 4, the newest entry.
                final int posit = item;

                AlertDialog.Builder builderBorrar = new AlertDialog.Builder(LectorQrActivity.this);
                // Nothing is deleted until the user confirms, and the dialog cannot be dismissed
                // by tapping outside it or pressing back.
                builderBorrar.setMessage(R.string.dialogo_borrar_asistencia)
                        .setCancelable(false)
                        .setTitle(R.string.titulo_dialogo_borrar_asistencia)
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                            // The SQLite delete reads class and student from the list entry, so it
                            // must run before that entry is removed from listaQR. It matches on
                            // class and student only; scans never add a pair already in the list,
                            // so that pair points to one row.
                            public void onClick(DialogInterface dialog, int id) {
                                //BORRAR DE SQLITE
                                ejecutarBD("DELETE FROM asistencia " +
                                        "WHERE id_clase=? " +
                                        "AND id_alumno=?;",
                                        new Object[]{listaQR.get(posicionEliminada).getIdClase(), listaQR.get(posicionEliminada).getIdAlumno()});

                                //BORRAR DEL RECYCLERVIEW
                                listaQR.remove(posicionEliminada);
                                // Uses the view row, not the list index, so the removal animates
                                // where the user pressed.
                                adapterVista.notifyItemRemoved(posit);

                                // Recount after removal, e.g. going from 2 entries to 1 switches
                                // the label to the single-attendance text.
                                recontarAsistencias();
                            }
                        });
                AlertDialog dialogBorrar = builderBorrar.create();
                dialogBorrar.show();

            }
        });
        recyclerView.setAdapter(adapterVista);


        //OPERACIONES AL APRETAR EL BOTÓN ESCANEAR
        escanear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator integrator = new IntentIntegrator(LectorQrActivity.this);
                // Only QR formats are accepted, with camera 0, a beep on a hit and orientation
                // locked. The result comes back through onActivityResult.
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                integrator.setCameraId(0);
                integrator.setPrompt("");
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(true);
                integrator.initiateScan();
            }
        });

        //COMPROBACIÓN INICIAL SOBRE PERMISOS
        if (ContextCompat.checkSelfPermission(LectorQrActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            // Permission is requested only when it is currently denied; the scan button is wired
            // either way.
            RequestRuntimePermission();
        }


    }

    //FUNCIÓN PARA PEDIR PERMISOS EN TIEMPO DE EJECUCIÓN
    private void RequestRuntimePermission() {
        // The explanatory toast is shown only when the platform says a rationale should be given;
        // the request is made in both cases.
        if (ActivityCompat.shouldShowRequestPermissionRationale(LectorQrActivity.this, android.Manifest.permission.CAMERA)) {
            Toast.makeText(LectorQrActivity.this,"La cámara es necesaria para poder realizar el escaneo de los códigos QR",Toast.LENGTH_SHORT).show();
        }
        ActivityCompat.requestPermissions(LectorQrActivity.this, new String[]{android.Manifest.permission.CAMERA}, RequestPermissionCode);
    }


    //RECIBIR RESULTADO DE LA CÁMARA AL ESCANEAR
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Null when the result does not belong to a scan started by IntentIntegrator; such results
        // are only passed on to the base class.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if(result != null){
            // Null contents mean the scan was cancelled or read nothing.
            if(result.getContents() == null){
                Toast.makeText(getApplicationContext(), R.string.error_lectura, Toast.LENGTH_LONG).show();
            }else{
                try{
                    final String id_alumno = result.getContents();
                    // Built before the lookup, so the date records the moment of the scan rather
                    // than the Firebase reply.
                    final Asistencia asistencia = new Asistencia(idElegido,id_alumno, fechaActual());

                    // Single read of the node; the answer arrives later on the callback. The
                    // surrounding try therefore covers only building the entry and query, not
                    // anything inside onDataChange.
                    FirebaseDatabase.getInstance().getReference("usuarios").child(id_alumno).child("asistencias").child(idElegido).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // An existing node is taken as the student being registered for the
                            // chosen class. A duplicate pair is dropped with no message.
                            if(dataSnapshot.exists()){//SI EXISTE GUARDAR LA ASISTENCIA
                                //si el usuario no se ha metido ya en la lista de QR -> se puede guardar
                                if(!comprobarDuplicados(listaQR,asistencia)){

                                    //LISTA QR LOCAL
                                    listaQR.add(asistencia);

                                    /////ENVIO DIRECTO A LA BASE DE DATOS FIREBASE
                                    FirebaseDatabase.getInstance().getReference("usuarios").child(id_alumno).child("asistencias").child(idElegido).child("asistido").setValue(1);

                                    //INSERTAR DATOS EN LA BASE DE DATOS
                                    ejecutarBD("INSERT INTO asistencia (id_clase,id_alumno,fecha) VALUES (?,?,?)",
                                            new Object[]{listaQR.get(listaQR.size()-1).getIdClase(), listaQR.get(listaQR.size()-1).getIdAlumno(), listaQR.get(listaQR.size()-1).getFecha()});

                                    //NOTIFICAR EL CAMBIO AL ADAPTADOR
                                    adapterVista.notifyItemInserted(0);

                                    //RECONTAR
                                    recontarAsistencias();
                                }
                            }else{//SI NO EXISTE APARECE UN TOAST
                                // Reached when the node is missing, so an unknown code ends here
                                // with nothing saved.
                                Toast.makeText(LectorQrActivity.this,"El usuario escaneado NO está registrado para la cena",Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // The read failed or was refused, and nothing is stored locally or
                            // remotely.
                            Toast.makeText(LectorQrActivity.this, R.string.error_conexion, Toast.LENGTH_LONG).show();
                        }
                    });

                }catch(Exception e){
                    // Any exception while building the entry or query shows the same read error as
                    // an empty scan.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.error_lectura, Toast.LENGTH_LONG).show();
                }

            }
        }
        // Called for every request, so results not handled here still reach the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //COMPROBAR QUE LA PERSONA NO ESTE DUPLICADA
    public boolean comprobarDuplicados(List<Asistencia> listaQR, Asistencia asistencia){
        // Two entries count as the same when class and student both match, and the date is
        // ignored. For example, the same student scanned twice for one class is a duplicate, but
        // the same student scanned for another class is not.
        String clase = asistencia.getIdClase();
        String alumno = asistencia.getIdAlumno();

        // Linear pass over the whole list; returns on the first match.
        for(int i = 0;i < listaQR.size(); i++){
            if(clase.equals(listaQR.get(i).getIdClase()) && alumno.equals(listaQR.get(i).getIdAlumno())){
                return true;
            }
        }
        return false;
    }

    //MENÚ
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflates the actions handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_lector, menu);
        return true;
    }

    //FUNCIONALIDAD MENÚ
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            //BOTÓN PARA BORRAR TODO EL HISTORIAL DE ASISTENCIAS
            case R.id.borrar_historial:
                AlertDialog.Builder builderBorrarTodo = new AlertDialog.Builder(LectorQrActivity.this);
                builderBorrarTodo.setMessage(R.string.dialogo_borrar_asistencias)
                        .setCancelable(false)
                        .setTitle(R.string.titulo_dialogo_borrar_asistencias)
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                            // SQLite table names are case-insensitive, so this matches asistencia.
                            // Rows are cleared first, then the list and the adapter.
                            public void onClick(DialogInterface dialog, int id) {
                                //BORRAR DE SQLITE
                                ejecutarBD("DELETE FROM ASISTENCIA;");

                                //BORRAR DEL RECYCLERVIEW
                                listaQR.clear();
                                // The whole data set changed, so a full refresh is used instead of
                                // per-item notifications.
                                adapterVista.notifyDataSetChanged();
                                // Same text recontarAsistencias would choose for an empty list.
                                textRecuento.setText(R.string.recuento_no_asistencia);
                            }
                        });
                AlertDialog dialogBorrarTodo = builderBorrarTodo.create();
                dialogBorrarTodo.show();
                break;

            //BOTÓN INUTILIZADO EN MODO OFFLINE
            case R.id.enviar_asistencias:
                // Bulk send is refused when offline. Each entry was already written once at scan
                // time, so this writes asistido=1 again for every listed pair.
                if(!valorOffline){//SI HAY RED
                    AlertDialog.Builder builderEnviar = new AlertDialog.Builder(LectorQrActivity.this);
                    builderEnviar.setMessage(R.string.dialogo_enviar_asistencias)
                            .setCancelable(false)
                            .setTitle(R.string.titulo_dialogo_enviar_asistencias)
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //ENVIAR TODAS LAS ASISTENCIAS DE LA LISTA A FIREBASE
                                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                                    // One write per entry, issued without waiting for completion;
                                    // writing the same value again leaves an existing node
                                    // unchanged.
                                    for(int i=0;i<listaQR.size();i++){
                                        Log.i("DEPURAR", listaQR.get(i).getIdAlumno() + "  " + listaQR.get(i).getIdClase());
                                        database.getReference("usuarios").child(listaQR.get(i).getIdAlumno()).child("asistencias").child(listaQR.get(i).getIdClase()).child("asistido").setValue(1);
                                    }
                                }
                            });
                    AlertDialog dialogEnviar = builderEnviar.create();
                    dialogEnviar.show();
                }else{
                    Toast.makeText(this,R.string.enviar_asistencias_offline,Toast.LENGTH_LONG).show();
                }
                break;


            //BOTÓN DE VOLVER A LA ACTIVIDAD ANTERIOR
            case android.R.id.home:
                // Closes this screen and returns to the one that opened it.
                finish();
                break;

            default:
                // Other items go to the base class; items handled above fall through to return
                // true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    //EJECUTAR LA SENTENCIA DE LA BASE DE DATOS
    public void ejecutarBD(String orden){
        // Opens a writable handle for each statement and closes it afterwards, so no handle stays
        // open between calls.
        baseDatosEscritura = baseDatos.getWritableDatabase();
        if(baseDatosEscritura != null){
            baseDatosEscritura.execSQL(orden);
        }
        baseDatosEscritura.close();
    }

    //EJECUTAR LA SENTENCIA DE LA BASE DE DATOS CON PARÁMETROS
    public void ejecutarBD(String orden, Object[] argumentos){
        // Values fill the ? placeholders in order, so class names and student ids are bound as
        // values, not pasted into the SQL.
        baseDatosEscritura = baseDatos.getWritableDatabase();
        if(baseDatosEscritura != null){
            baseDatosEscritura.execSQL(orden, argumentos);
        }
        baseDatosEscritura.close();
    }

    //FUNCIÓN PARA REFRESCAR EL RECUENTO DE ASISTENCIAS
    public void recontarAsistencias(){
        // Picks among three texts, e.g. 0 entries gives the none text, 1 the single text, and 4
        // puts "4" into the several-attendances format.
        switch (listaQR.size()){
            case 0:
                textRecuento.setText(R.string.recuento_no_asistencia);
                break;
            case 1:
                textRecuento.setText(R.string.recuento_asistencia_unica);
                break;
            default:
                textRecuento.setText(String.format(getResources().getString(R.string.recuento_varias_asistencias),""+listaQR.size()));
                break;
        }
    }

    //FORMATO DE FECHA
    String fechaActual(){
        Date fecha = new Date();
        // Day/month/four-digit year with 24-hour time, formatted in the device's default locale
        // and time zone.
        SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        return formatoFecha.format(fecha);
    }
}
