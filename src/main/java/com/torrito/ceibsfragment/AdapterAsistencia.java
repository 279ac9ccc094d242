/*
 * Displays attendance records as cards in a RecyclerView, drawing the stored list in reverse so
 * its last element fills the top row. onBindViewHolder hands the work to the holder's bind, which
 * reads the record from the list in the static field and fills the three text views. Long presses
 * are forwarded to the caller's listener with the raw adapter position.
 */
package com.torrito.ceibsfragment;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class AdapterAsistencia extends RecyclerView.Adapter<AdapterAsistencia.AsistenciaViewHolder>{

    /**
     * Static, so every instance and holder shares the list passed to the most recent constructor.
     * The holders read it from here because they are static nested classes with no adapter
     * reference.
     */
    static List<Asistencia> listaAsistencia;
    private int layout;
    private OnItemLongClickListener itemLongClickListener;

    public AdapterAsistencia(List<Asistencia> listaAsistencia, int layout, OnItemLongClickListener itemLongClickListener) {
        this.listaAsistencia = listaAsistencia;
        this.layout = layout;
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public AsistenciaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.asistencia_historial_layout, parent, false);
        AsistenciaViewHolder holder = new AsistenciaViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(AsistenciaViewHolder holder, int position) {
        holder.bind(itemLongClickListener);
    }

    @Override
    public int getItemCount() {
        return listaAsistencia.size();
    }


    public static class AsistenciaViewHolder extends RecyclerView.ViewHolder {

        public TextView idAlumno;
        public TextView idClase;
        public TextView fechaHora;
        public CardView tarjetaAsistencia;

        public AsistenciaViewHolder(View itemView) {
            super(itemView);
            this.idAlumno = itemView.findViewById(R.id.nombreAlumno);
            this.idClase = itemView.findViewById(R.id.nombreClase);
            this.fechaHora = itemView.findViewById(R.id.fechaHora);
            this.tarjetaAsistencia = itemView.findViewById(R.id.bloqueAsistencia);
        }

        public void bind(final OnItemLongClickListener listener) {
            //Cargamos el objeto asistencia de la posicion correspondiente del array
            final Asistencia asistencia = listaAsistencia.get(listaAsistencia.size() - getAdapterPosition() - 1);
            idAlumno.setText(asistencia.getIdAlumno());
            idClase.setText(asistencia.getIdClase());
            fechaHora.setText(asistencia.getFecha());

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener receives the adapter position, not the reversed list index, so
                    // the caller must map it the same way. Returning false marks the long press as
                    // not consumed.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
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
