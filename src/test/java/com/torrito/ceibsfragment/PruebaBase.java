/*
 * The base class for every test here, run with Robolectric. It gives each test its own temporary
 * folder for stored files and resets the database, the authentication instance and the storage
 * folder property afterwards. It also provides helpers that the subclasses combine: abrir,
 * abrirMenu and abrirSiguiente start activities and idle the main looper, so that posted callbacks
 * have run before the tests assert. Other helpers read and write database paths, find rows, count
 * list removals, press dialog buttons, and create or locate image files under the same folder.
 */
package com.torrito.ceibsfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

//Base de las pruebas: cada una empieza con la base de datos, las cuentas y el almacenamiento vacíos
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so stored images
     * never leak from one test into the next.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Before
    public void prepararAlmacenamiento() {
        // Sets the property named by FirebaseStorage.PROPIEDAD_CARPETA to this test's folder;
        // imagenGuardada looks for files under that same root.
        System.setProperty(FirebaseStorage.PROPIEDAD_CARPETA, carpeta.getRoot().getPath());
    }

    @After
    public void limpiarFirebase() {
        // FirebaseAuth.reset clears the shared instance, so the next getInstance starts with no
        // accounts, no signed-in user and no listeners.
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        System.clearProperty(FirebaseStorage.PROPIEDAD_CARPETA);
    }

    static void esperar() {
        // Runs every task queued on the main looper that is due now, which is how callbacks posted
        // by the app get delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void esperar(int segundos) {
        // Advances the looper clock by the given number of seconds and runs the delayed tasks that
        // fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    static void guardar(String ruta, Object valor) {
        FirebaseDatabase.getInstance().getReference(ruta).setValue(valor);
    }

    //Lee el valor guardado en una ruta, como lo recibiría un listener de la app
    static <T> T leer(String ruta, final Class<T> clase) {
        // A list collects the values because the anonymous listener cannot assign a local
        // variable; it keeps every value it is delivered.
        final List<T> valor = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference(ruta).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                valor.add(dataSnapshot.getValue(clase));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // After idling, the last value the listener delivered is returned, which is null when
        // nothing is stored at the path. If no callback arrived at all, get(-1) throws
        // IndexOutOfBoundsException.
        esperar();
        return valor.get(valor.size() - 1);
    }

    static String texto(int idCadena) {
        return RuntimeEnvironment.getApplication().getString(idCadena);
    }

    static String ultimoToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    //Deja un usuario con su nick en "usuarios/<uid>"
    static void guardarNick(String uid, String nick) {
        guardar("usuarios/" + uid + "/nick", nick);
    }

    static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before the looper
        // is idled.
        T actividad = Robolectric.buildActivity(clase, intent).setup().get();
        esperar();
        return actividad;
    }

    static MenuActivity abrirMenu(String uid, int tipo, boolean offline) {
        // The extras use the same keys that LoginActivity puts on the menu intent: offline, uid
        // and tipo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)
                .putExtra("offline", offline).putExtra("uid", uid).putExtra("tipo", tipo);
        return abrir(MenuActivity.class, intent);
    }

    //Abre la actividad que la anterior ha lanzado, como haría Android
    static <T extends Activity> T abrirSiguiente(Activity origen, Class<T> clase) {
        // The recorded intent is consumed and reused as it is, so the new activity receives the
        // same extras the app attached, and the assertion fails if a different screen was started.
        Intent intent = shadowOf(origen).getNextStartedActivity();
        org.junit.Assert.assertEquals(clase.getName(), intent.getComponent().getClassName());
        return abrir(clase, intent);
    }

    static View fila(RecyclerView lista, int posicion) {
        // Idling, scrolling and idling again makes the row laid out and bound before its holder is
        // looked up; if the position is still not bound, the lookup returns null and itemView
        // throws.
        esperar();
        lista.scrollToPosition(posicion);
        esperar();
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    //Cuenta las filas que la lista da por quitadas
    static int[] contarQuitadas(RecyclerView lista) {
        // A one-element array lets the observer add to the count and the caller read it
        // afterwards. For example, removing ranges of 1 and then 2 rows leaves 3.
        final int[] quitadas = {0};
        lista.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int inicio, int cuantas) {
                quitadas[0] += cuantas;
            }
        });
        return quitadas;
    }

    //Pulsa el botón del último diálogo
    static void responderDialogo(int boton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(boton).performClick();
        // Idles after the click so that the work triggered by the button, such as a deletion, has
        // finished.
        esperar();
    }

    File imagenGuardada(String ruta) {
        // The path is inside the per-test folder, under the same root that the storage property
        // points at.
        return new File(carpeta.getRoot(), "YOUR_STORAGE_BUCKET/" + ruta);
    }

    File crearImagen(File fichero) throws IOException {
        // The parent directories are created first, because FileOutputStream fails when they are
        // missing.
        fichero.getParentFile().mkdirs();
        try (FileOutputStream salida = new FileOutputStream(fichero)) {
            // Writes a real 4x4 PNG so that image decoding on the screens yields a drawable; the
            // file is returned so that callers can pass it straight on.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        return fichero;
    }
}
