/*
 * Shows the forum thread list when the fragment is online, and shows an access-denied layout
 * otherwise. onCreate reads the user id, the offline flag and the user type from the arguments, so
 * those must be set before the fragment is shown. onCreateView connects the adapter, a long-press
 * delete dialog, a live thread listener and a button that opens the thread-creation screen.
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

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment may implement the
 * {@link ForoFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class ForoFragment extends Fragment {

    FloatingActionButton botonNuevoTema;
    String uid;
    boolean valorOffline;
    int tipo;

    List<Foro> listaTemas;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    Firebase firebase;


    private OnFragmentInteractionListener mListener;

    public ForoFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle here; the fragment has no fallback values.
        uid = getArguments().getString("UID");
        valorOffline = getArguments().getBoolean("valorOffline");
        tipo = getArguments().getInt("tipo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A fresh Firebase helper is created each time the view is built, and it is shared by the
        // delete dialog and the list listener below.
        firebase = new Firebase();
        final View viewForo;

            if (!valorOffline){
                //Inflate the layout for this fragment
                viewForo = inflater.inflate(R.layout.fragment_foro, container, false);
                recyclerView = viewForo.findViewById(R.id.recyclerViewForo);

                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

                listaTemas = new ArrayList<Foro>();
                // The user id and type are passed so the adapter can decide per row whether a long
                // press should be offered.
                adapter = new AdapterTemas(listaTemas, uid, tipo, R.layout.temas_foro_layout, new AdapterTemas.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int position) {

                        // The list index is mirrored from the adapter position. For example, with
                        // 5 threads, a long press at position 0 gives index 4, the last element of
                        // listaTemas as loaded.
                        final int posicionEliminada = listaTemas.size() - 1 - position;
                        final int posit = position; //creamos una constante posit igual a la propia posicion para poder ocuparla en el onClick

                        AlertDialog.Builder builderBorrar = new AlertDialog.Builder(getContext());

                        builderBorrar.setMessage(R.string.foro_borrar_hilo_texto)
                                .setCancelable(false)
                                .setTitle(R.string.foro_borrar_hilo_titulo)
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The id is read at the mirrored index before that row is
                                        // removed below. The raw adapter position is what is
                                        // passed on for notifyItemRemoved.
                                        firebase.eliminarTemaForo(adapter, listaTemas.get(posicionEliminada).getId(), posit);
                                        // The row is removed locally at once. The live listener in
                                        // mostrarListaForo will also rebuild the list when the
                                        // database deletion arrives.
                                        listaTemas.remove(posicionEliminada);
                                    }
                                });
                        AlertDialog dialogBorrar = builderBorrar.create();
                        dialogBorrar.show();
                    }
                });
                recyclerView.setAdapter(adapter);
                //Cargamos los temas del foro ordenados por fecha y mantenemos el listado actualizado
                firebase.mostrarListaForo(adapter, listaTemas);

                //La funcionalidad del botón flotante para crear nuevo tema
                botonNuevoTema = viewForo.findViewById(R.id.crearTema);
                botonNuevoTema.setVisibility(View.VISIBLE);
                botonNuevoTema.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), CrearHiloForoActivity.class);
                        intent.putExtra("UID", uid);
                        // The current user id is sent so the new thread can be attributed. Request
                        // code 1 marks the result as coming from that screen.
                        startActivityForResult(intent, 1);
                    }
                });

            } else{

            // When offline, no list, adapter or listener is created, so those fields stay null.
            viewForo = inflater.inflate(R.layout.acceso_denegado_layout, container, false);

            }

        setHasOptionsMenu(true);
        return viewForo;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only if the host implements the interface; otherwise onButtonPressed
        // does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is cleared so the detached host is not kept or called.
        mListener = null;
    }

    /**
     * This interface can be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
