/*
 * Lists a student's classes with type, name and date, and for classes whose date has passed shows
 * whether the student attended. Binding happens directly in onBindViewHolder. It parses the stored
 * date string and compares it with the current time to choose between hiding the badge, an
 * attended badge or a not-attended badge. Attended workshop rows of type "Taller" also get a
 * button that opens an external form in a viewer app.
 */
package com.torrito.ceibsfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdapterAsistenciaAlumno extends RecyclerView.Adapter<AdapterAsistenciaAlumno.AsistenciaAlumnoViewHolder>{

    /**
     * Static, so it holds the list of the most recently constructed adapter, shared by all
     * instances.
     */
    static List<Asistencia2> listaAsistencia;

    public AdapterAsistenciaAlumno(List<Asistencia2> listaAsistencia) {
        this.listaAsistencia = listaAsistencia;
    }

    @Override
    public AsistenciaAlumnoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.asistencia_historial_layout_alt, parent, false);
        AsistenciaAlumnoViewHolder holder = new AsistenciaAlumnoViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(final AsistenciaAlumnoViewHolder holder, final int position) {
        holder.tipoClase.setText(listaAsistencia.get(position).getTipo());
        holder.nombreClase.setText(listaAsistencia.get(position).getNombre());
        holder.fechaClase.setText(listaAsistencia.get(position).getFecha());

        // Both are hidden first because holders are recycled. A row that showed them before must
        // not keep them when its class is still ahead or its date fails to parse.
        holder.asistido.setVisibility(View.GONE);
        holder.valoracionClase.setVisibility(View.GONE);

        // The format uses HH, the 24-hour field, so "25/03/2020 12:30" is half past noon.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        try {
            Date fechaActual = new Date();
            // Parsed in the device's default time zone. Text that cannot be read with the pattern
            // throws ParseException, which is handled below by leaving both views hidden.
            Date fechaClaseComparar = sdf.parse(listaAsistencia.get(position).getFecha());


            // The test is strict, so a class dated exactly now or later counts as upcoming and
            // shows no badge.
            if (fechaClaseComparar.before(fechaActual)){

                holder.asistido.setVisibility(View.VISIBLE);

                // Only the value 1 counts as attended; any other value gets the not-attended
                // style.
                if (listaAsistencia.get(position).getAsistido() == 1){
                    holder.asistido.setText("ASISTIDO");
                    holder.asistido.setBackgroundColor(Color.rgb(58,153,21));
                    holder.asistido.setTextColor(Color.WHITE);
                    holder.asistido.setTypeface(null, Typeface.BOLD);


                    // The match is exact and case-sensitive, and the type must not be null here.
                    if (listaAsistencia.get(position).getTipo().equals("Taller")){
                        holder.valoracionClase.setVisibility(View.VISIBLE);
                        holder.valoracionClase.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Uri uriValoracion = Uri.parse("https://docs.google.com/forms/d/e/FORM_ID/viewform?usp=sf_link");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uriValoracion);
                                // Uses the context captured when the holder was built, which is
                                // the one the row view was inflated with.
                                holder.context.startActivity(intent);

                            }
                        });

                    }



                }else {
                    // The background colour is cleared, so a recycled holder does not keep the
                    // green set for an attended row.
                    holder.asistido.setText("NO ASISTIDO");
                    holder.asistido.setBackgroundColor(Color.TRANSPARENT);
                    holder.asistido.setTextColor(Color.rgb(132,132,132));
                    holder.asistido.setTypeface(null, Typeface.BOLD);
                }

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return listaAsistencia.size();
    }

    public static class AsistenciaAlumnoViewHolder extends RecyclerView.ViewHolder{

        public TextView nombreClase;
        public TextView fechaClase;
        public TextView asistido;
        public TextView tipoClase;
        public Button valoracionClase;
        public Context context;


        public AsistenciaAlumnoViewHolder(View itemView) {
            super(itemView);
            this.nombreClase = itemView.findViewById(R.id.nombreClaseHistorial);
            this.fechaClase = itemView.findViewById(R.id.fechaClaseHistorial);
            this.asistido = itemView.findViewById(R.id.asistidoClaseHistorial);
            this.tipoClase = itemView.findViewById(R.id.tipoClaseHistorial);
            this.valoracionClase = itemView.findViewById(R.id.valoracionClaseHistorial);
            this.context = itemView.getContext();

        }




    }



}
