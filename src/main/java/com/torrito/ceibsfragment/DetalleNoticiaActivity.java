/*
 * Detail screen for one news item: it takes the whole Noticias object from the Intent and fills
 * the title, text and date, loading the image through Firebase by its stored name.
 */
package com.torrito.ceibsfragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

//Pantalla con todos los datos de la noticia pulsada en el listado
public class DetalleNoticiaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_noticia);

        // Despite the key name "id", the extra holds the whole serialized Noticias, so no database
        // read is needed to show the item.
        Noticias noticia = (Noticias) getIntent().getExtras().getSerializable("id");
        ((TextView) findViewById(R.id.tituloDetalle)).setText(noticia.getTitulo());
        new Firebase().cargarImagen(noticia.getImagen(), findViewById(R.id.imagenDetalle));
        ((TextView) findViewById(R.id.textoDetalle)).setText(noticia.getTexto());
        ((TextView) findViewById(R.id.fechaDetalle)).setText(noticia.getFecha());
    }
}
