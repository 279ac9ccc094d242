/*
 * Attendance page in the menu's pager: it reads the offline flag and user type from its arguments
 * and shows the QR reader button only to administrators, passing the offline flag on to
 * LectorQrActivity.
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

//Página de control de asistencia: la única que funciona también en modo offline
public class ControlFragment extends Fragment {

    boolean valorOffline;
    int tipo;
    Button botonLectorQr;

    public ControlFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, so the fragment has to be created with a Bundle; a
        // missing key reads as false or 0.
        valorOffline = getArguments().getBoolean("valorOffline");
        // A missing "tipo" reads as 0, so the button is then hidden, as for a non-administrator.
        tipo = getArguments().getInt("tipo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewControl = inflater.inflate(R.layout.fragment_control, container, false);
        botonLectorQr = viewControl.findViewById(R.id.botonLectorQr);

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (tipo == 0) { // SI NO ES ADMIN
            botonLectorQr.setVisibility(View.INVISIBLE);
        } else { //Si es admin, abre el lector QR
            botonLectorQr.setVisibility(View.VISIBLE);
            botonLectorQr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LectorQrActivity.class);
                    // The reader gets the same flag, so it can refuse to send attendance while
                    // offline.
                    intent.putExtra("valorOffline", valorOffline);
                    startActivity(intent);
                }
            });
        }
        return viewControl;
    }
}
