/*
 * Covers the news page of the menu. Items are read from the database under noticias/<id>, and
 * their images from the files that imagenGuardada resolves inside the test folder. The tests check
 * the listing order (the newest date first) and that images load. They also check that an admin
 * can delete an item, which removes both its record and its image, and can create one only after
 * choosing an image. A student gets neither action, offline mode hides the page contents, and
 * tapping a row opens its detail, except while the list has not yet caught up with a change.
 */
package com.torrito.ceibsfragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//Listado, creación y detalle de noticias
public class NoticiasTest extends PruebaBase {

    /**
     * The record points at <id>.jpg, and a real PNG is written at that stored path so that the
     * list and detail screens have an image to load.
     */
    private void guardarNoticia(String id, String titulo, String fecha) throws IOException {
        guardar("noticias/" + id, new Noticias(id, titulo, "Texto de " + titulo, id + ".jpg", fecha));
        crearImagen(imagenGuardada(id + ".jpg"));
    }

    /**
     * The RecyclerView is looked up from the activity and comes back null when the page shows no
     * list, which the offline test relies on.
     */
    private RecyclerView abrirNoticias(MenuActivity menu) {
        menu.findViewById(R.id.navigation_noticias).performClick();
        esperar();
        return menu.findViewById(R.id.recyclerView);
    }

    @Test
    public void elListadoMuestraLaMasNuevaPrimeroConSuImagen() throws IOException {
        guardarNoticia("n1", "Bienvenida", "01/03/2020 10:00:00");
        // n2 has the later date, so the test expects it in row 0 and n1 below it.
        guardarNoticia("n2", "Programa", "05/03/2020 09:00:00");
        RecyclerView lista = abrirNoticias(abrirMenu("u1", 0, false));

        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("Programa", texto(fila(lista, 0), R.id.nombreAlumno));
        assertEquals("Bienvenida", texto(fila(lista, 1), R.id.nombreAlumno));
        assertNotNull(((ImageView) fila(lista, 0).findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void elAdministradorBorraUnaNoticiaYSuImagen() throws IOException {
        guardarNoticia("n1", "Bienvenida", "01/03/2020 10:00:00");
        guardarNoticia("n2", "Programa", "05/03/2020 09:00:00");
        RecyclerView lista = abrirNoticias(abrirMenu("admin", 1, false));
        // The observer is registered before the delete so that the removal notification is
        // counted.
        int[] quitadas = contarQuitadas(lista);

        // Row 0 is n2 ("Programa"). The long press opens a confirmation dialog, and the positive
        // answer deletes the item.
        fila(lista, 0).performLongClick();
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        esperar();

        // The adapter is expected to report exactly one removed row, and the database, list and
        // storage must agree: only n2 and its image are gone.
        assertEquals(1, quitadas[0]);
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Bienvenida", texto(fila(lista, 0), R.id.nombreAlumno));
        assertNull(leer("noticias/n2", Noticias.class));
        assertEquals("Bienvenida", leer("noticias/n1", Noticias.class).getTitulo());
        assertFalse(imagenGuardada("n2.jpg").exists());
        assertTrue(imagenGuardada("n1.jpg").exists());
    }

    @Test
    public void unAlumnoNoCreaNiBorraNoticias() throws IOException {
        guardarNoticia("n1", "Bienvenida", "01/03/2020 10:00:00");
        MenuActivity menu = abrirMenu("u1", 0, false);
        RecyclerView lista = abrirNoticias(menu);

        // For tipo 0 the create button is present but invisible, and a long press opens no dialog
        // and removes nothing.
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.crearNoticia).getVisibility());
        fila(lista, 0).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, lista.getAdapter().getItemCount());
    }

    @Test
    public void sinRedLasNoticiasNoSeMuestran() {
        // Offline, neither the list nor the create button exists in the view hierarchy.
        MenuActivity menu = abrirMenu("u1", 1, true);
        assertNull(abrirNoticias(menu));
        assertNull(menu.findViewById(R.id.crearNoticia));
    }

    @Test
    public void elAdministradorCreaUnaNoticiaConSuImagen() throws IOException {
        MenuActivity menu = abrirMenu("admin", 1, false);
        RecyclerView lista = abrirNoticias(menu);
        menu.findViewById(R.id.crearNoticia).performClick();
        CrearNoticiaActivity crear = abrirSiguiente(menu, CrearNoticiaActivity.class);

        //Sin imagen no se publica
        ((EditText) crear.findViewById(R.id.tituloNoticia)).setText("Jornada de puertas abiertas");
        // With a title but no text or image, publishing is refused with a toast and the screen
        // stays open.
        crear.findViewById(R.id.publicarNoticia).performClick();
        assertEquals(texto(R.string.noticias_falta_datos), ultimoToast());
        assertFalse(crear.isFinishing());

        crear.findViewById(R.id.elegirImagen).performClick();
        Intent selector = shadowOf(crear).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, selector.getAction());
        assertEquals("image/*", selector.getType());
        File elegida = crearImagen(new File(carpeta.getRoot(), "galeria/foto.png"));
        shadowOf(crear).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));

        ((EditText) crear.findViewById(R.id.textoNoticia)).setText("El centro abre sus puertas");
        crear.findViewById(R.id.publicarNoticia).performClick();
        esperar();
        assertTrue(crear.isFinishing());

        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Jornada de puertas abiertas", texto(fila(lista, 0), R.id.nombreAlumno));
        // The item is read from the adapter's noticias list, because its id is generated at
        // publish time. Both the stored file and the record's image field must be <id>.jpg.
        Noticias guardada = ((Adapter) lista.getAdapter()).noticias.get(0);
        assertTrue(imagenGuardada(guardada.getId() + ".jpg").exists());
        assertEquals(guardada.getId() + ".jpg", guardada.getImagen());
    }

    @Test
    public void alPulsarUnaNoticiaSeVeSuDetalle() throws IOException {
        guardarNoticia("n1", "Bienvenida", "01/03/2020 10:00:00");
        guardarNoticia("n2", "Programa", "05/03/2020 09:00:00");
        MenuActivity menu = abrirMenu("u1", 0, false);
        RecyclerView lista = abrirNoticias(menu);

        //Un toque mientras llega un cambio y la lista aún no se ha recolocado no abre nada
        View bienvenida = fila(lista, 1);
        guardarNoticia("n3", "Horarios", "06/03/2020 09:00:00");
        shadowOf(Looper.getMainLooper()).runOneTask();
        bienvenida.performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());

        // After fila idles, the order is Horarios, Programa, Bienvenida, so "Bienvenida" is now
        // row 2.
        fila(lista, 2).performClick();

        DetalleNoticiaActivity detalle = abrirSiguiente(menu, DetalleNoticiaActivity.class);
        View pantalla = detalle.getWindow().getDecorView();
        assertEquals("Bienvenida", texto(pantalla, R.id.tituloDetalle));
        assertEquals("Texto de Bienvenida", texto(pantalla, R.id.textoDetalle));
        assertEquals("01/03/2020 10:00:00", texto(pantalla, R.id.fechaDetalle));
        assertNotNull(((ImageView) detalle.findViewById(R.id.imagenDetalle)).getDrawable());
    }
}
