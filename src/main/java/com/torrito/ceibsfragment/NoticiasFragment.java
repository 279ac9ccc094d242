/*
 * Shows the news page. When online, it lists news in a RecyclerView, confirms and deletes an entry
 * on a long press, and offers admins a floating button to create one. When offline, an
 * access-denied layout replaces it. The offline flag and user type come from the arguments in
 * onCreate, so arguments must be set before creation, as MenuActivity does. One list instance is
 * shared by the adapter, the Firebase helper and the delete handler. A host implementing
 * OnFragmentInteractionListener receives URIs through onButtonPressed.
 */
package com.torrito.ceibsfragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NoticiasFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    RecyclerView recyclerView;
    List<Noticias> listaNoticias;
    RecyclerView.Adapter adapter;
    int tipo;
    /**
     * Starts true but is overwritten in onCreate; a missing key reads as false, which means
     * online.
     */
    private boolean valorOffline = true;
    Firebase firebase;
    FloatingActionButton botonNuevaNoticia;

    public NoticiasFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a check, so setArguments must have been called before
        // this fragment is created.
        valorOffline = getArguments().getBoolean("valorOffline");
        tipo=getArguments().getInt("tipo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new Firebase helper is made each time the view is built, in both branches.
        firebase = new Firebase();
        final View viewNoticias;

        if (!valorOffline) { // SI ESTA EN MODO ONLINE
            // Inflate the layout for this fragment
            viewNoticias = inflater.inflate(R.layout.fragment_noticias, container, false);

            recyclerView = viewNoticias.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Starts empty for every new view; the adapter and the delete handler hold this same
            // instance.
            listaNoticias = new ArrayList<>();

            adapter = new Adapter(listaNoticias, tipo, new Adapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(final int position) {
                    // Maps the displayed position onto the list from its end: with 5 items,
                    // position 0 is index 4 and position 4 is index 0. It is computed at press
                    // time, with the size at that moment.
                    final int posicionEliminada = (listaNoticias.size() - 1) - position;
                    final int posit = position;
                    AlertDialog.Builder builderBorrar = new AlertDialog.Builder(getContext());
                    // Not cancelable, so the dialog closes only through its two buttons.
                    builderBorrar.setMessage(R.string.noticias_borrar_texto).setCancelable(false).setTitle(R.string.noticias_borrar_titulo).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The id is read before the entry is removed. The unmirrored position
                            // posit goes to the helper together with the adapter.
                            firebase.eliminarNoticia(adapter, listaNoticias.get(posicionEliminada).getId(), posit);
                            listaNoticias.remove(posicionEliminada);

                        }
                    });

                    AlertDialog dialogBorrar = builderBorrar.create();
                    dialogBorrar.show();

                }
            });

            recyclerView.setAdapter(adapter);

            // Passes the adapter and the still-empty list, so the helper works on the same objects
            // the adapter displays.
            firebase.mostrarListaNoticias(adapter, listaNoticias);

            botonNuevaNoticia = viewNoticias.findViewById(R.id.crearNoticia);

            // INVISIBLE hides the button but keeps its space in the layout.
            if (tipo == 0) { // SI NO ES ADMIN
                botonNuevaNoticia.setVisibility(View.INVISIBLE);
            } else { //Si es admin
                botonNuevaNoticia.setVisibility(View.VISIBLE);
                botonNuevaNoticia.setOnClickListener(new View.OnClickListener() { //opcion de añadir noticia
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), CrearNoticiaActivity.class);
                        // modificar=false marks a new entry rather than an edit; the result
                        // returns under request code 1.
                        intent.putExtra("modificar", false);
                        startActivityForResult(intent, 1);
                    }
                });

            }
        } else { // SI ESTA EN MODO OFFLINE
            // Offline, recyclerView, adapter and the button are never set up for this view.
            viewNoticias = inflater.inflate(R.layout.acceso_denegado_layout, container, false);
        }

        // Called in both branches, online and offline.
        setHasOptionsMenu(true);
        return viewNoticias;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken only from a host implementing the interface; otherwise it stays
        // null and onButtonPressed does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the detached activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
