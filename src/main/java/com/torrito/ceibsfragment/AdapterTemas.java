/*
 * Lists forum topics with title, date and author line, drawing the stored list in reverse so its
 * last topic appears at the top. Each holder's bind fills the row and passes the author's uid,
 * comment count and author TextView to consultarNick. It also sets a click that opens the thread
 * screen for a result and, for tipo 1, a long press forwarded to the caller. The list, uid and
 * tipo live in static fields that the holders read at bind and click time.
 */
package com.torrito.ceibsfragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class AdapterTemas extends RecyclerView.Adapter<AdapterTemas.TemasViewHolder>{

    /**
     * Static fields are shared by every AdapterTemas instance. Constructing a new adapter
     * therefore changes the list, uid and tipo that existing rows use on their next click.
     */
    static List<Foro> temasForo;
    static int tipo;
    static String uid;
    private int layout;
    private OnItemLongClickListener itemLongClickListener;

    public AdapterTemas(List<Foro> temasForo, String uid, int tipo, int layout, OnItemLongClickListener itemLongClickListener) {

        this.uid = uid;
        this.tipo = tipo;
        this.temasForo = temasForo;
        this.layout = layout;
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public TemasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.temas_foro_layout, parent, false);
        TemasViewHolder holder = new TemasViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(TemasViewHolder holder, int position) {
        holder.bind(itemLongClickListener);
    }

    @Override
    public int getItemCount() {
        return temasForo.size();
    }


    public static class TemasViewHolder extends RecyclerView.ViewHolder {

        public TextView tituloTemaForo;
        public TextView usuarioTemaForo;
        public TextView fechaTemaForo;

        public TemasViewHolder(View itemView) {
            super(itemView);
            this.tituloTemaForo = itemView.findViewById(R.id.tituloTemaForo);
            this.usuarioTemaForo = itemView.findViewById(R.id.usuarioTemaForo);
            this.fechaTemaForo = itemView.findViewById(R.id.fechaTemaForo);
        }

        public void bind(final OnItemLongClickListener listener) {
            //Cargamos el objeto tema de la posicion correspondiente del array
            final Foro tema = temasForo.get(temasForo.size() - getAdapterPosition() - 1);
            //Añadimos el titulo del tema al TextView correspondiente del layout y la fecha
            tituloTemaForo.setText(tema.getTitulo());
            fechaTemaForo.setText(tema.getFecha());
            //Llamamos a consultarNick con el UID, el numero de comentarios y el elemento del layout
            Firebase firebase = new Firebase();
            firebase.consultarNick(tema.getUsuario(), tema.getNumComentarios(), usuarioTemaForo);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posicion =  getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION)
                        return;
                    //Creamos un intent para salir de la actividad actual e ir a la actividad de Hilo donde se mostrará un tema con todos sus comentarios
                    Intent intent = new Intent(v.getContext(), HiloForoActivity.class);
                    // The position is read again at click time and reversed the same way as in
                    // bind, so the thread opened is the one this row currently shows.
                    intent.putExtra("hilo", temasForo.get(temasForo.size() - posicion - 1));
                    intent.putExtra("UID", uid);
                    intent.putExtra("tipo", tipo);
                    ((Activity) v.getContext()).startActivityForResult(intent, 2);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only tipo 1 forwards long presses. The listener gets the raw adapter
                    // position rather than the reversed list index.
                    if (tipo == 1 && getAdapterPosition() != RecyclerView.NO_POSITION){
                        listener.onItemLongClick(getAdapterPosition());
                    }
                    return false;
                }
            });
        }
    }

    public interface OnItemLongClickListener{
        void onItemLongClick(int position);
    }

}
