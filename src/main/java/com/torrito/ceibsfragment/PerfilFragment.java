/*
 * Profile page in the menu's pager: while online it shows the user's nick, loaded through
 * Firebase, and a button that opens HistorialActivity for the same uid. While offline it shows an
 * access-denied layout instead, with no database access at all.
 */
package com.torrito.ceibsfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

//Página del perfil: el nick del usuario y el acceso a su historial de asistencias
public class PerfilFragment extends Fragment {

    String uid;
    boolean valorOffline;
    TextView nickPerfil;
    Button botonHistorial;

    public PerfilFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be set with "UID" and "valorOffline"; a missing flag reads as false,
        // which means online.
        uid = getArguments().getString("UID");
        valorOffline = getArguments().getBoolean("valorOffline");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View viewPerfil;

        // The layout is chosen once, when the view is created; a change of connection state takes
        // effect only when the view is rebuilt.
        if (!valorOffline) { // SI ESTA EN MODO ONLINE
            viewPerfil = inflater.inflate(R.layout.fragment_perfil, container, false);
            nickPerfil = viewPerfil.findViewById(R.id.nickPerfil);
            // The nick is requested from Firebase and the TextView is handed over to be filled, so
            // the field may appear empty briefly.
            new Firebase().consultarNick(uid, 0, nickPerfil);

            botonHistorial = viewPerfil.findViewById(R.id.botonHistorial);
            botonHistorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), HistorialActivity.class);
                    // The history screen reads this uid as the extra "UID" to find the user's
                    // attendance records.
                    intent.putExtra("UID", uid);
                    startActivity(intent);
                }
            });
        } else { // SI ESTA EN MODO OFFLINE
            // In this layout nickPerfil and botonHistorial stay null.
            viewPerfil = inflater.inflate(R.layout.acceso_denegado_layout, container, false);
        }
        return viewPerfil;
    }
}
