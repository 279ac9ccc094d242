/*
 * Tests for attendance taking: the QR reader keeps scans in SQLite and marks "asistido" in
 * Firebase, the history screen lists a user's classes, and the control page opens the reader.
 * Camera results are injected as activity results, and each test reads back both the on-screen
 * lists and the stored data.
 */
package com.torrito.ceibsfragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//Lector QR con SQLite, historial de asistencias y página de control
public class AsistenciaTest extends PruebaBase {

    static final String CONFERENCIA = "Conferencia inaugural";
    static final String TALLER = "Taller de liderazgo";

    /**
     * Writes an enrolment record at "usuarios/<uid>/asistencias/<clase>", the node the reader
     * checks and the history lists.
     */
    private static void inscribir(String uid, String clase, String tipo, String fecha, int asistido) {
        Asistencia2 asistencia = new Asistencia2();
        asistencia.setNombre(clase);
        asistencia.setTipo(tipo);
        asistencia.setFecha(fecha);
        asistencia.setAsistido(asistido);
        guardar("usuarios/" + uid + "/asistencias/" + clase, asistencia);
    }

    @Before
    public void inscribirAlumnos() {
        // Both students start enrolled in the conference with asistido 0, so any later 1 comes
        // from a scan or a send.
        inscribir("a1", CONFERENCIA, "Conferencia", "10/02/2020 10:00", 0);
        inscribir("a2", CONFERENCIA, "Conferencia", "10/02/2020 10:00", 0);
    }

    private static LectorQrActivity abrirLector(boolean offline) {
        // The reader reads this flag as "valorOffline"; true blocks sending.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LectorQrActivity.class).putExtra("valorOffline", offline);
        return abrir(LectorQrActivity.class, intent);
    }

    //Pulsa escanear y devuelve lo que leería la cámara
    private static void escanear(LectorQrActivity lector, String codigo) {
        // The scan button starts the scanner activity, and its Intent is captured so a result can
        // be sent back to it.
        lector.findViewById(R.id.button2).performClick();
        Intent camara = shadowOf(lector).getNextStartedActivity();
        // The scanned text travels under Intents.Scan.RESULT, the same key the reader reads.
        shadowOf(lector).receiveResult(camara, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, codigo));
        // Waits so that the Firebase lookup triggered by the scan completes before the asserts.
        esperar();
    }

    private static List<String> alumnosEnSQLite() {
        List<String> alumnos = new ArrayList<>();
        // Opens the same database name and version as the reader, so the test sees exactly the
        // rows it stored.
        Cursor c = new BaseSQLite(RuntimeEnvironment.getApplication(), "DBAsistencia", null, 1).getReadableDatabase()
                .rawQuery("SELECT id_clase, id_alumno FROM asistencia", null);
        while (c.moveToNext()) {
            // Each row becomes "clase/alumno", for example "Conferencia inaugural/a1".
            alumnos.add(c.getString(0) + "/" + c.getString(1));
        }
        c.close();
        return alumnos;
    }

    private static String recuento(LectorQrActivity lector) {
        return texto(lector.getWindow().getDecorView(), R.id.textRecuento);
    }

    @Test
    public void elLectorRegistraCadaAlumnoUnaVezYLoRecuerda() {
        LectorQrActivity lector = abrirLector(false);
        assertEquals(texto(R.string.recuento_no_asistencia), recuento(lector));

        escanear(lector, "a1");
        // The same student scanned twice counts once: the count still shows the single-attendance
        // text.
        escanear(lector, "a1");
        assertEquals(texto(R.string.recuento_asistencia_unica), recuento(lector));
        escanear(lector, "a2");
        assertEquals("2 asistencias registradas", recuento(lector));
        RecyclerView lista = lector.findViewById(R.id.recyclerAsistencia);
        // The newest scan is at row 0, since the list is shown in reverse.
        assertEquals("a2", texto(fila(lista, 0), R.id.nombreAlumno));
        assertEquals(CONFERENCIA, texto(fila(lista, 0), R.id.nombreClase));
        // A scan also sets asistido to 1 in the student's enrolment record.
        assertEquals(1, leer("usuarios/a1/asistencias/" + CONFERENCIA, Asistencia2.class).getAsistido());
        assertEquals(1, leer("usuarios/a2/asistencias/" + CONFERENCIA, Asistencia2.class).getAsistido());

        // A code with no enrolment in the chosen class is rejected with a message and is not
        // stored.
        escanear(lector, "desconocido");
        assertEquals("El usuario escaneado NO está registrado para la cena", ultimoToast());

        //La lista sobrevive a un reinicio porque está en SQLite
        assertEquals(2, abrirLector(false).listaQR.size());
        assertEquals(2, alumnosEnSQLite().size());
    }

    @Test
    public void soloCuentaLaInscripcionEnLaClaseElegida() {
        LectorQrActivity lector = abrirLector(false);
        ((Spinner) lector.findViewById(R.id.spinner)).setSelection(1);
        esperar();
        escanear(lector, "a1");
        assertEquals("El usuario escaneado NO está registrado para la cena", ultimoToast());
        // A rejected scan adds nothing to the list.
        assertEquals(0, lector.listaQR.size());

        inscribir("a1", TALLER, "Taller", "11/02/2020 10:30", 0);
        escanear(lector, "a1");
        // Once enrolled, the same code is stored with the selected class, not the conference.
        assertEquals(TALLER + "/a1", alumnosEnSQLite().get(0));
    }

    @Test
    public void seBorraUnaAsistenciaOTodas() {
        LectorQrActivity lector = abrirLector(false);
        escanear(lector, "a1");
        escanear(lector, "a2");
        RecyclerView lista = lector.findViewById(R.id.recyclerAsistencia);

        //La fila 1 es la del primer alumno, porque la lista sale al revés
        fila(lista, 1).performLongClick();
        // Confirming the dialog removes the row from both the list and SQLite; cancelling would
        // leave both.
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("a2", texto(fila(lista, 0), R.id.nombreAlumno));
        assertEquals(CONFERENCIA + "/a2", alumnosEnSQLite().get(0));
        assertEquals(1, alumnosEnSQLite().size());

        // The menu option clears every row and resets the count text.
        shadowOf(lector).clickMenuItem(R.id.borrar_historial);
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, lista.getAdapter().getItemCount());
        assertEquals(0, alumnosEnSQLite().size());
        assertEquals(texto(R.string.recuento_no_asistencia), recuento(lector));

        //Un cambio posterior en la inscripción no vuelve a meter al alumno
        inscribir("a1", CONFERENCIA, "Conferencia", "10/02/2020 10:00", 0);
        esperar();
        assertEquals(0, lista.getAdapter().getItemCount());
    }

    @Test
    public void seEnvianTodasSalvoSinRed() {
        LectorQrActivity lector = abrirLector(false);
        escanear(lector, "a1");
        // asistido is reset to 0 after the scan, so only the send can set it back to 1.
        inscribir("a1", CONFERENCIA, "Conferencia", "10/02/2020 10:00", 0);
        esperar();
        shadowOf(lector).clickMenuItem(R.id.enviar_asistencias);
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        // Sending writes asistido 1 again for each stored scan.
        assertEquals(1, leer("usuarios/a1/asistencias/" + CONFERENCIA, Asistencia2.class).getAsistido());

        LectorQrActivity sinRed = abrirLector(true);
        // Offline, sending shows a message instead of a confirmation dialog.
        shadowOf(sinRed).clickMenuItem(R.id.enviar_asistencias);
        assertEquals(texto(R.string.enviar_asistencias_offline), ultimoToast());
    }

    @Test
    public void elHistorialMarcaLasClasesPasadasYValoraLosTalleres() {
        //Son las 6 y pico de la mañana, así que la mesa redonda de hoy a las 12:30 aún no ha pasado
        TimeZone zona = TimeZone.getDefault();
        // The hour is read in UTC so that the offset chosen below does not depend on the machine's
        // own zone.
        int horaUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset makes the local hour 6: with UTC hour 10, (6 - 10 + 36) % 24 - 12 = -4,
        // giving GMT-4 and a local 06:xx; with UTC hour 20 the offset is +10 and the local time is
        // 06:xx the next day. The +36 keeps the remainder positive, and the result always lies
        // between -12 and +11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (6 - horaUtc + 36) % 24 - 12)));
        try {
            // The date is formatted after the zone has changed, so "today" matches the local 6
            // a.m. and 12:30 is still ahead.
            comprobarHistorial(new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + " 12:30");
        } finally {
            // The default zone is process-wide, so it is restored even if an assert fails.
            TimeZone.setDefault(zona);
        }
    }

    private void comprobarHistorial(String hoyAMediodia) {
        inscribir("u1", CONFERENCIA, "Conferencia", "10/02/2020 10:00", 0);
        inscribir("u1", TALLER, "Taller", "11/02/2020 10:30", 1);
        inscribir("u1", "Mesa redonda", "Mesa redonda", hoyAMediodia, 0);
        // Four enrolments are stored, but the list is expected to show three of them.
        inscribir("u1", "Cena de clausura", "Cena", "14/02/2020 09:00", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistorialActivity.class).putExtra("UID", "u1");
        HistorialActivity historial = abrir(HistorialActivity.class, intent);
        RecyclerView lista = historial.findViewById(R.id.recyclerAsistenciaAlumno);

        //Un cambio con la pantalla abierta no repite filas
        guardar("usuarios/u1/asistencias/Mesa redonda/asistido", 1);
        esperar();
        assertEquals(3, lista.getAdapter().getItemCount());
        View conferencia = fila(lista, 0);
        assertEquals("Conferencia", texto(conferencia, R.id.tipoClaseHistorial));
        assertEquals(CONFERENCIA, texto(conferencia, R.id.nombreClaseHistorial));
        assertEquals("10/02/2020 10:00", texto(conferencia, R.id.fechaClaseHistorial));
        // A past class that was not attended is marked "NO ASISTIDO" and has no rating button.
        assertEquals("NO ASISTIDO", texto(conferencia, R.id.asistidoClaseHistorial));
        assertEquals(View.GONE, conferencia.findViewById(R.id.valoracionClaseHistorial).getVisibility());
        // The third row hides its attendance label.
        assertEquals(View.GONE, fila(lista, 2).findViewById(R.id.asistidoClaseHistorial).getVisibility());

        View taller = fila(lista, 1);
        assertEquals("ASISTIDO", texto(taller, R.id.asistidoClaseHistorial));
        // An attended workshop shows a rating button that opens a web form with ACTION_VIEW.
        taller.findViewById(R.id.valoracionClaseHistorial).performClick();
        Intent valoracion = shadowOf(historial).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, valoracion.getAction());
        assertEquals(Uri.parse("https://docs.google.com/forms/d/e/FORM_ID/viewform?usp=sf_link"), valoracion.getData());

        //Las clases en las que el alumno no está inscrito no salen
        intent.putExtra("UID", "a1");
        // a1 has only the conference enrolment from @Before, so exactly one row appears.
        assertEquals(1, ((HistorialActivity) abrir(HistorialActivity.class, intent)).listaAsistencia.size());
    }

    @Test
    public void laPaginaDeControlAbreElLectorAunSinRed() {
        // The arguments are the uid, the type (1 for administrator) and the offline flag.
        MenuActivity menu = abrirMenu("admin", 1, true);
        menu.findViewById(R.id.botonLectorQr).performClick();
        LectorQrActivity lector = abrirSiguiente(menu, LectorQrActivity.class);
        // The offline flag reaches the reader through the control page unchanged.
        assertTrue(lector.valorOffline);

        // For type 0 the button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, abrirMenu("u1", 0, false).findViewById(R.id.botonLectorQr).getVisibility());
    }
}
