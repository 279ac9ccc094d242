/*
 * Wraps the Firebase Realtime Database and Storage calls used by the forum, news and profile
 * screens. The list methods attach persistent listeners that refill a list the caller owns and
 * then refresh its RecyclerView adapter. The delete methods read a node once, remove it and notify
 * the adapter of the position the caller passes in. The lookup methods fill an ImageView or
 * TextView later, from a callback, so their return values only reflect the view as it was when the
 * call returned.
 */
package com.torrito.ceibsfragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Firebase {

    /**
     * Both handles are taken once per Firebase object and shared by every method, so creating one
     * Firebase per screen reuses the same default app instances.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    FirebaseStorage storage = FirebaseStorage.getInstance();

    //Obtenemos la lista de noticias de la BBDD y actualizamos el listado en caso de haber cambios
    void mostrarListaNoticias(final RecyclerView.Adapter adapter, final List<Noticias> listaNoticias){

        // The listener is never removed here, so it fires once with the current data and again
        // after each change under "noticias" for as long as the database connection lives.
        database.getReference("noticias").orderByChild("fecha").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list is emptied in place rather than replaced because the adapter holds this
                // same list object; a new list would leave the adapter showing stale rows.
                listaNoticias.removeAll(listaNoticias);
                for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                    // Each child is mapped onto Noticias by matching property names, so Noticias
                    // needs a no-argument constructor.
                    Noticias noticia = snapshot.getValue(Noticias.class);
                    listaNoticias.add(noticia);
                }
                // A full refresh is used because the whole list was rebuilt and item-level changes
                // are not tracked.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //Obtenemos la lista de temas del foro de la base de datos y actualizamos el listado en caso de haber cambios
    void mostrarListaForo(final RecyclerView.Adapter adapter, final List<Foro> listaTemas){
        // Threads come back ordered by their "fecha" child, and the listener stays attached,
        // refilling listaTemas on every change including new comments.
        database.getReference("foro").orderByChild("fecha").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listaTemas.removeAll(listaTemas);
                for (DataSnapshot snapshot: dataSnapshot.getChildren()){

                    Log.i("TAAAAAAAG", "El id es " + snapshot.getKey());
                    Foro tema = snapshot.getValue(Foro.class);
                    // The comment count is not a stored field; it is the number of direct children
                    // under "comentarios". For example, a thread with three comment nodes gets 3,
                    // and one with none gets 0.
                    int numComentarios = (int) snapshot.child("comentarios").getChildrenCount();
                    tema.setNumComentarios(numComentarios);
                    listaTemas.add(tema);

                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //Método para eliminar un evento de las "noticias"
    void eliminarNoticia(final RecyclerView.Adapter adapterNoticias, final String idEliminar, final int posicionEliminada){

        final DatabaseReference databaseReferenceNoticias = database.getReference("noticias");

        // A single read is enough because the node only needs to be located once; the listener
        // then detaches itself.
        databaseReferenceNoticias.child(idEliminar).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot's reference points at noticias/<idEliminar>, so this removes the
                // whole news entry. The adapter is notified right away, without waiting for the
                // removal to finish.
                dataSnapshot.getRef().removeValue();
                adapterNoticias.notifyItemRemoved(posicionEliminada);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The stored image named "<id>.jpg" is deleted independently of the database entry, and
        // both outcomes are ignored by the empty callbacks.
        StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_STORAGE_BUCKET").child(idEliminar + ".jpg");
        storageRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

            }
        });
    }

    //Método para eliminar un tema del foro
    void eliminarTemaForo(final RecyclerView.Adapter adapterTemas, final String idEliminar, final int posicionEliminada){

        final DatabaseReference databaseReferenceForos = database.getReference("foro");

        databaseReferenceForos.child(idEliminar).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Deleting the thread node also deletes its "comentarios" children, since they
                // live beneath it. The caller must remove the row from its own list so the
                // adapter's count matches.
                dataSnapshot.getRef().removeValue();
                adapterTemas.notifyItemRemoved(posicionEliminada);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //Método para eliminar un comentario del foro
    void eliminarComentarioForo(final RecyclerView.Adapter adapterComentarios, final String idEliminar, final String idComentario, final int posicionEliminada){

        final DatabaseReference databaseReferenceForos = database.getReference("foro");

        // The path is foro/<thread id>/comentarios/<comment id>, so both ids must be non-null for
        // the child lookups.
        databaseReferenceForos.child(idEliminar).child("comentarios").child(idComentario).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataSnapshot.getRef().removeValue();
                adapterComentarios.notifyItemRemoved(posicionEliminada);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //Método para asignar imágenes a las "noticias" a partir de Firebase Storage
    ImageView cargarImagen(String ruta, final ImageView itemImage){
        // The file is downloaded to a new temporary file on each call, deleted once it is decoded
        // or the download fails. The ImageView is updated later, from the success callback.
        StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_STORAGE_BUCKET").child(ruta);
        // An IOException from creating the temp file skips the download entirely and leaves the
        // ImageView unchanged.
        try {
            final File localFile = File.createTempFile("images", "jpg");
            storageRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    String rutaImagen = localFile.getAbsolutePath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size above 1 makes the decoder produce a smaller bitmap than the
                    // full image, which reduces memory per list row.
                    options.inSampleSize = 3;
                    Bitmap bitmap = BitmapFactory.decodeFile(rutaImagen, options);
                    localFile.delete();
                    itemImage.setImageBitmap(bitmap);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    localFile.delete();
                }
            });
        } catch (IOException e) {
        }
        // Returned before the download completes, so the caller receives the ImageView still
        // showing whatever it had before.
        return itemImage;
    }

    //Método que obtiene el NICK del usuario al que corresponde el UID que le pasamos
    String consultarNick(String uid, final int numComentarios, final TextView itemUsuario){
        // A single read of usuarios/<uid>; the TextView is set only when that read returns.
        database.getReference("usuarios").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Usuarios usuario = dataSnapshot.getValue(Usuarios.class);
                // If the count is zero, only the nick is shown. For example, 3 shows "3
                // comentario/s - Creado por <nick>". A user that no longer exists leaves the line empty.
                if (usuario == null){
                    itemUsuario.setText("");
                }
                else if (numComentarios != 0){
                    itemUsuario.setText(numComentarios + " comentario/s - Creado por " + usuario.getNick());
                }
                else{
                    itemUsuario.setText(usuario.getNick());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // This runs before the callback, so it returns the view's current text, not the nick. A
        // caller that passes this value back into setText on the same view sees its old text until
        // the callback overwrites it.
        return itemUsuario.getText().toString();
    }

    //Método que obtiene la lista de comentarios para un hilo del foro
    void mostrarListaComentarios(final RecyclerView.Adapter adapter, final List<ComentariosForo> listaComentarios, Foro hilo){

        // The thread's id must be set, because it selects the node whose comments are listened to.
        // This listener, like the others, stays attached after the screen stops using it.
        database.getReference("foro").child(hilo.getId()).child("comentarios").orderByChild("fecha").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listaComentarios.removeAll(listaComentarios);
                for (DataSnapshot snapshot: dataSnapshot.getChildren()){
                    ComentariosForo comentario = snapshot.getValue(ComentariosForo.class);
                    listaComentarios.add(comentario);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

}
