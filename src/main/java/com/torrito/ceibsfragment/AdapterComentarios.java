package com.torrito.ceibsfragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class AdapterComentarios extends RecyclerView.Adapter<AdapterComentarios.ComentariosViewHolder>{

    /**
     * Static, so the list, tipo and uid are shared by all instances and set by the newest
     * constructor call.
     */
    static List<ComentariosForo> listaComentarios;
    static int tipo;
    static String uid;
    /**
     * Stored but unused; the layout is always comentario_tema_foro_layout.
     */
    private int layout;
    private OnItemLongClickListener itemLongClickListener;

    public AdapterComentarios(List<ComentariosForo> listaComentarios, String uid, int tipo, int layout, OnItemLongClickListener itemLongClickListener) {

        this.uid = uid;
        this.tipo = tipo;
        this.listaComentarios = listaComentarios;
        this.layout = layout;
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public ComentariosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comentario_tema_foro_layout, parent, false);
        ComentariosViewHolder holder = new ComentariosViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(ComentariosViewHolder holder, int position) {
        holder.bind(itemLongClickListener);
    }

    @Override
    public int getItemCount() {
        return listaComentarios.size();
    }


    public static class ComentariosViewHolder extends RecyclerView.ViewHolder {

        public TextView usuarioFechaComentario;
        public TextView textoComentario;

        public ComentariosViewHolder(View itemView) {
            super(itemView);
            this.usuarioFechaComentario = itemView.findViewById(R.id.usuarioFechaComentario);
            this.textoComentario = itemView.findViewById(R.id.textoComentario);
        }

        public void bind(final OnItemLongClickListener listener) {
            //Cargamos el objeto comentario de la posicion correspondiente del array
            final ComentariosForo comentario = listaComentarios.get(getAdapterPosition());
            final String fecha = comentario.getFecha();
            //Consultamos el nick del usuario en Firebase y lo mostramos junto a la fecha
            FirebaseDatabase.getInstance().getReference("usuarios").child(comentario.getUsuario()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Usuarios usuario = dataSnapshot.getValue(Usuarios.class);
                    // If the user node is missing, only the date is shown.
                    usuarioFechaComentario.setText(usuario != null ? usuario.getNick() + " - " + fecha : fecha);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

            });

            //Añadimos el texto del comentario al TextView correspondiente del layout
            textoComentario.setText(comentario.getTexto());

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press is passed on for tipo 1 or when the comment's author matches
                    // the current uid, while the row has a position. The uid must not be null.
                    if ((tipo == 1 || uid.equals(comentario.getUsuario())) && getAdapterPosition() != RecyclerView.NO_POSITION){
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
