package com.torrito.ceibsfragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.NoticiasViewHolder>{

    /**
     * Static, so every Adapter instance shares one list and one tipo; building a new adapter
     * replaces them for the view holders of all existing adapters.
     */
    static List<Noticias> noticias;
    static Imagenes imagenes = new Imagenes();
    static int tipo;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * tipo 1 is the only value that lets a long press reach the listener.
     */
    public Adapter(List<Noticias> noticias, int tipo, OnItemLongClickListener itemLongClickListener) {
        this.tipo = tipo;
        this.noticias = noticias;
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public NoticiasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout, parent, false);
        NoticiasViewHolder holder = new NoticiasViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(NoticiasViewHolder holder, int position) {
        // The position argument is ignored; bind reads the holder's adapter position instead.
        holder.bind(itemLongClickListener);
    }

    @Override
    public int getItemCount() {
        return noticias.size();
    }

    public static class NoticiasViewHolder extends RecyclerView.ViewHolder {

        public ImageView itemImage;
        public TextView itemTitle;

        public NoticiasViewHolder(View itemView) {
            super(itemView);
            this.itemImage = itemView.findViewById(R.id.imageView);
            this.itemTitle = itemView.findViewById(R.id.nombreAlumno);

        }

        /**
         * Items are shown newest first: adapter position p maps to list index size - p - 1, so
         * with 5 items position 0 shows index 4.
         */
        public void bind(final OnItemLongClickListener listener) {
            //Cargamos el objeto noticia de la posicion correspondiente
            final Noticias noticia = noticias.get(noticias.size() - getAdapterPosition() - 1);
            //Seleccionamos el titulo de la noticia y cargamos la imagen desde la URL enviada
            itemTitle.setText(noticia.getTitulo());
            Firebase firebase = new Firebase();
            itemImage = firebase.cargarImagen(noticia.getImagen(), itemImage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time and mapped the same reversed way,
                    // so the detail screen gets the item currently shown in this row. While a data
                    // change is still pending there is no position, and the click is ignored.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION)
                        return;
                    //Creamos un intent para salir de la actividad actual e ir a la actividad de detalle para mostrar todos los datos de la noticia seleccionada
                    Intent intent = new Intent(v.getContext(), DetalleNoticiaActivity.class);
                    intent.putExtra("id", noticias.get(noticias.size() - posicion - 1));
                    intent.putExtra("tipo", tipo);
                    v.getContext().startActivity(intent);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so a normal click can
                    // still follow.
                    if (tipo == 1 && getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onItemLongClick(getAdapterPosition());
                    return false;
                }
            });
        }
    }

    public interface OnItemLongClickListener{
        void onItemLongClick(int position);
    }

}
