/*
 * Tests for the forum: topic list, topic creation, the thread with its comments, and who may
 * delete what. Each test starts from the same seeded data, opens the menu as a given uid and type,
 * and checks rows, dialogs and database nodes. Topics are listed newest first, while comments
 * within a thread are listed oldest first.
 */
package com.torrito.ceibsfragment;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//Temas del foro, nuevo tema e hilo con sus comentarios
public class ForoTest extends PruebaBase {

    @Before
    public void guardarForo() {
        guardarNick("u1", "Ana");
        guardarNick("u2", "Luis");
        guardarNick("admin", "Dirección");
        // t1 has two comments and is older than t2, so t2 comes first in the list.
        guardar("foro/t1", new Foro("t1", "Horarios", "¿A qué hora empieza?", "u1", "01/03/2020 10:00:00"));
        guardar("foro/t1/comentarios/c1", new ComentariosForo("c1", "A las diez", "u2", "01/03/2020 11:00:00"));
        guardar("foro/t1/comentarios/c2", new ComentariosForo("c2", "Gracias", "u1", "01/03/2020 12:00:00"));
        guardar("foro/t2", new Foro("t2", "Aparcamiento", "¿Hay sitio?", "u2", "05/03/2020 09:00:00"));
    }

    private RecyclerView abrirForo(MenuActivity menu) {
        menu.findViewById(R.id.navigation_foro).performClick();
        esperar();
        return menu.findViewById(R.id.recyclerViewForo);
    }

    private HiloForoActivity abrirHilo(String uid, int tipo) {
        MenuActivity menu = abrirMenu(uid, tipo, false);
        // Row 1 is t1, the older topic, because the list starts with the newest.
        fila(abrirForo(menu), 1).performClick();
        return abrirSiguiente(menu, HiloForoActivity.class);
    }

    @Test
    public void losTemasSalenDelMasNuevoConSusComentariosYAutor() {
        RecyclerView lista = abrirForo(abrirMenu("u1", 0, false));
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("Aparcamiento", texto(fila(lista, 0), R.id.tituloTemaForo));
        // A topic with no comments shows only the author's nick.
        assertEquals("Luis", texto(fila(lista, 0), R.id.usuarioTemaForo));
        assertEquals("Horarios", texto(fila(lista, 1), R.id.tituloTemaForo));
        // With comments, the row shows the comment count followed by the author's nick.
        assertEquals("2 comentario/s - Creado por Ana", texto(fila(lista, 1), R.id.usuarioTemaForo));
        assertEquals("01/03/2020 10:00:00", texto(fila(lista, 1), R.id.fechaTemaForo));
    }

    @Test
    public void soloElAdministradorBorraUnTema() {
        RecyclerView lista = abrirForo(abrirMenu("u2", 0, false));
        fila(lista, 0).performLongClick();
        // For a non-administrator a long press opens no dialog, so nothing can be deleted.
        assertNull(ShadowDialog.getLatestDialog());

        lista = abrirForo(abrirMenu("admin", 1, false));
        // The counter records removal notifications on the list's adapter, showing the row was
        // removed rather than the whole list refreshed.
        int[] quitadas = contarQuitadas(lista);
        fila(lista, 0).performLongClick();
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        // Confirming deletes the topic node in the database.
        assertNull(leer("foro/t2", Foro.class));
        assertEquals(1, quitadas[0]);
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Horarios", texto(fila(lista, 0), R.id.tituloTemaForo));

        //Un cambio en el autor del tema borrado no toca la fila que ahora muestra otro tema
        guardarNick("u2", "Luis Gómez");
        esperar();
        assertEquals("2 comentario/s - Creado por Ana", texto(fila(lista, 0), R.id.usuarioTemaForo));
    }

    @Test
    public void unUsuarioCreaUnTemaASuNombre() {
        MenuActivity menu = abrirMenu("u1", 0, false);
        RecyclerView lista = abrirForo(menu);
        menu.findViewById(R.id.crearTema).performClick();
        CrearHiloForoActivity crear = abrirSiguiente(menu, CrearHiloForoActivity.class);

        ((EditText) crear.findViewById(R.id.tituloHilo)).setText("Comida");
        // With only a title, publishing is refused and the screen stays open.
        crear.findViewById(R.id.publicarHilo).performClick();
        assertEquals(texto(R.string.foro_falta_datos), ultimoToast());
        assertFalse(crear.isFinishing());

        ((EditText) crear.findViewById(R.id.textoHilo)).setText("¿Dónde se come?");
        crear.findViewById(R.id.publicarHilo).performClick();
        assertTrue(crear.isFinishing());
        // Waits for the new topic to reach the list through the database listener.
        esperar();

        assertEquals(3, lista.getAdapter().getItemCount());
        assertEquals("Comida", texto(fila(lista, 0), R.id.tituloTemaForo));
        // A new topic has no comments, so only the nick is shown.
        assertEquals("Ana", texto(fila(lista, 0), R.id.usuarioTemaForo));
        // Index 2 of the static list holds the newest topic, even though it is shown first.
        Foro nuevo = AdapterTemas.temasForo.get(2);
        // The topic is stored under the creator's uid, read back from its own id.
        assertEquals("u1", leer("foro/" + nuevo.getId(), Foro.class).getUsuario());
    }

    @Test
    public void elHiloMuestraElTemaYSeComenta() {
        HiloForoActivity hilo = abrirHilo("u2", 0);
        View pantalla = hilo.getWindow().getDecorView();
        RecyclerView comentarios = hilo.findViewById(R.id.recyclerComentarios);
        assertEquals("Horarios", texto(pantalla, R.id.tituloComentarioTema));
        assertEquals("Ana", texto(pantalla, R.id.usuarioComentarioTema));
        assertEquals("¿A qué hora empieza?", texto(pantalla, R.id.textoComentarioTema));
        // Comments are listed oldest first, each as "nick - fecha".
        assertEquals("Luis - 01/03/2020 11:00:00", texto(fila(comentarios, 0), R.id.usuarioFechaComentario));
        assertEquals("Gracias", texto(fila(comentarios, 1), R.id.textoComentario));

        //El comentario de un usuario que ya no existe sale solo con su fecha
        guardar("foro/t1/comentarios/c0", new ComentariosForo("c0", "Hola", "baja", "01/03/2020 10:30:00"));
        assertEquals("01/03/2020 10:30:00", texto(fila(comentarios, 0), R.id.usuarioFechaComentario));
        // Writing null removes the extra comment again before the next checks.
        guardar("foro/t1/comentarios/c0", null);

        //Un comentario vacío no se guarda
        hilo.findViewById(R.id.anadirComentarios).performClick();
        esperar();
        assertEquals(2, comentarios.getAdapter().getItemCount());

        ((EditText) hilo.findViewById(R.id.textoAnadirComentario)).setText("Yo llego tarde");
        hilo.findViewById(R.id.anadirComentarios).performClick();
        esperar();
        assertEquals(3, comentarios.getAdapter().getItemCount());
        ComentariosForo nuevo = hilo.listaComentarios.get(2);
        assertEquals("Yo llego tarde", texto(fila(comentarios, 2), R.id.textoComentario));
        // The new comment carries the current user's nick and its own creation date.
        assertEquals("Luis - " + nuevo.getFecha(), texto(fila(comentarios, 2), R.id.usuarioFechaComentario));
        // The field is cleared after posting.
        assertEquals("", ((EditText) hilo.findViewById(R.id.textoAnadirComentario)).getText().toString());

        // The Up button closes the thread screen.
        shadowOf(hilo).clickMenuItem(android.R.id.home);
        assertTrue(hilo.isFinishing());
    }

    @Test
    public void cadaUnoBorraSusComentariosYElAdministradorTodos() {
        HiloForoActivity hilo = abrirHilo("u2", 0);
        RecyclerView comentarios = hilo.findViewById(R.id.recyclerComentarios);
        int[] quitadas = contarQuitadas(comentarios);
        // Row 1 was written by another user, so no delete dialog appears.
        fila(comentarios, 1).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        // Row 0 is u2's own comment, so it can be deleted.
        fila(comentarios, 0).performLongClick();
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        assertNull(leer("foro/t1/comentarios/c1", ComentariosForo.class));
        assertEquals(1, quitadas[0]);
        assertEquals(1, comentarios.getAdapter().getItemCount());

        //Un cambio en el autor del comentario borrado no toca la fila que ahora muestra otro
        guardarNick("u2", "Luis Gómez");
        esperar();
        assertEquals("Ana - 01/03/2020 12:00:00", texto(fila(comentarios, 0), R.id.usuarioFechaComentario));

        hilo = abrirHilo("admin", 1);
        comentarios = hilo.findViewById(R.id.recyclerComentarios);
        // An administrator can delete another user's comment.
        fila(comentarios, 0).performLongClick();
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        assertNull(leer("foro/t1/comentarios/c2", ComentariosForo.class));
        assertEquals(0, comentarios.getAdapter().getItemCount());
    }
}
