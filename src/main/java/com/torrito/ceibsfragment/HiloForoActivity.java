package com.torrito.ceibsfragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HiloForoActivity extends AppCompatActivity{

    Foro hilo;
    FirebaseDatabase database;

    int tipo;

    String uid;
    List<ComentariosForo> listaComentarios;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;

    private EditText textoAnadirComentario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hilo_foro);

        final Firebase firebase = new Firebase();
        database = FirebaseDatabase.getInstance();

        Toolbar toolbar = findViewById(R.id.toolbarMenuHilo);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.menu_navigation_foro);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Recogemos y guardamos datos que nos interesan de los Extras recibidos
        uid = getIntent().getExtras().getString("UID");
        // The extras must carry "UID", "tipo" and a serializable "hilo". Without them, the lines
        // that read them throw.
        tipo = getIntent().getExtras().getInt("tipo");

        //Seleccionamos elementos de la vista a configurar posteriormente
        final TextView tituloHilo = findViewById(R.id.tituloComentarioTema);
        final TextView usuarioHilo = findViewById(R.id.usuarioComentarioTema);
        TextView fechaHilo = findViewById(R.id.fechaComentarioTema);
        TextView textoHilo = findViewById(R.id.textoComentarioTema);
        textoAnadirComentario = findViewById(R.id.textoAnadirComentario);
        final ImageView anadirComentario = findViewById(R.id.anadirComentarios);

        //Recogemos y guardamos datos que nos interesan del HILO recibido por los Extras y configuramos TextView según ese hilo seleccionado
        hilo = (Foro) getIntent().getExtras().getSerializable("hilo");
        tituloHilo.setText(hilo.getTitulo());
        // consultarNick returns the text the view already holds. The nick is filled in later, when
        // the lookup completes. Passing 0 shows the bare nick without a comment count.
        usuarioHilo.setText(firebase.consultarNick(hilo.getUsuario(), 0, usuarioHilo));
        fechaHilo.setText(hilo.getFecha());
        textoHilo.setText(hilo.getTexto());

        //Configuración del RecyclerView
        recyclerView = findViewById(R.id.recyclerComentarios);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //Configuramos la listaComentarios con AdapterComentarios y al realizar el longClick "comprobamos" si el comentario es del usuario que lo selecciona para borrarlo o no
        listaComentarios = new ArrayList<ComentariosForo>();
        adapter = new AdapterComentarios(listaComentarios, uid, tipo, R.layout.comentario_tema_foro_layout, new AdapterComentarios.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {

                final int posit = position; //creamos una constante posit igual a la propia posicion para poder ocuparla en el onClick

                AlertDialog.Builder builderBorrar = new AlertDialog.Builder(HiloForoActivity.this);

                builderBorrar.setMessage(R.string.foro_dialog_borrar_comentario_texto)
                        .setCancelable(false)
                        .setTitle(R.string.foro_dialog_borrar_comentario_titulo)
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The comment id is read before remove(), because afterwards posit
                                // would point at the next comment. Here, list index and displayed
                                // position are the same.
                                firebase.eliminarComentarioForo(adapter, hilo.getId(), listaComentarios.get(posit).getId(), posit);
                                listaComentarios.remove(posit);
                            }
                        });
                AlertDialog dialogBorrar = builderBorrar.create();
                dialogBorrar.show();
            }
        });

        recyclerView.setAdapter(adapter);
        // Scrolling is handed to the enclosing layout, so the thread header scrolls together with
        // the comments.
        recyclerView.setNestedScrollingEnabled(false);

        firebase.mostrarListaComentarios(adapter, listaComentarios, hilo);

        anadirComentario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text is ignored, so no blank comment is written. Text made only of spaces
                // still passes this check.
                if (!textoAnadirComentario.getText().toString().equals("")){

                    //Utilizamos el push para en cada hilo (comentario por comentario) dejar creada una clave
                    DatabaseReference ref = database.getReference("foro").child(hilo.getId()).child("comentarios").push();
                    // The date is stored as formatted text. Any ordering by "fecha" therefore
                    // compares these strings character by character.
                    ref.setValue(new ComentariosForo(ref.getKey(), textoAnadirComentario.getText().toString(), uid, fechaActual()));


                    textoAnadirComentario.setText("");

                    //ocultar el teclado tras añadir el comentario de forma automática
                    View view = HiloForoActivity.this.getCurrentFocus();
                    if (view != null) {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden only when some view has focus. Otherwise there is
                        // no window token to pass.
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home) {
            finish();
        }

        // This returns true for every item, so nothing is passed on to the superclass.
        return true;
    }

    //Método para obtener la fecha y hora del sistema a día de hoy formateada de este modo: dd/MM/yyyy HH:mm:ss
    String fechaActual(){

        Date fecha = new Date();
        // The pattern uses the device's default locale and time zone.
        SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        return formatoFecha.format(fecha);

    }
}
