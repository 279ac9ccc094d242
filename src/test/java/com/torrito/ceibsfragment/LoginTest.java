/*
 * Runs LoginActivity and ResetActivity under Robolectric, with accounts created through
 * FirebaseAuth.addAccount, which keeps them in maps held by a shared instance. A successful login
 * is expected to start MenuActivity with the uid and a tipo extra and to finish the login screen.
 * It is also expected to store USUARIO and UIDInicio in the default preferences and to drop
 * PASSWORD. Other tests cover the error toasts, the offline button that needs an earlier online
 * login followed by the menu, the password reset flow, and the back arrow on the reset screen.
 */
package com.torrito.ceibsfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//Inicio de sesión online y offline, y recuperación de la contraseña
public class LoginTest extends PruebaBase {

    /**
     * Builds the activity with an explicit intent through abrir, which also idles the main looper
     * so that work posted during creation has already run.
     */
    private LoginActivity abrirLogin() {
        return abrir(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private void escribir(View pantalla, int id, String valor) {
        ((EditText) pantalla.findViewById(id)).setText(valor);
    }

    /**
     * Both fields are looked up in the decor view. Idling after the click lets the callbacks that
     * the login posts to the main looper run before the caller checks toasts or started
     * activities.
     */
    private void entrar(LoginActivity login, String usuario, String password) {
        escribir(login.getWindow().getDecorView(), R.id.usuario, usuario);
        escribir(login.getWindow().getDecorView(), R.id.password, password);
        login.findViewById(R.id.btn_login).performClick();
        esperar();
    }

    /**
     * The same default preferences that the app uses, so the tests can seed values before a login
     * and inspect them afterwards.
     */
    private SharedPreferences preferencias() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void elAdministradorEntraAlMenuYQuedaGuardado() {
        // The account has a display name, and the test expects it to produce tipo 1; the student
        // test below passes null and expects tipo 0.
        String uid = FirebaseAuth.getInstance().addAccount("admin@centro.es", "clave123", "Admin");
        preferencias().edit().putString("PASSWORD", "vieja").commit();
        LoginActivity login = abrirLogin();
        entrar(login, "admin@centro.es", "clave123");

        // getNextStartedActivity hands back the recorded intent and removes it from the queue, so
        // each started activity can be read only once.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(uid, intent.getStringExtra("uid"));
        assertEquals(1, intent.getIntExtra("tipo", -1));
        assertTrue(login.isFinishing());
        assertEquals("admin@centro.es", preferencias().getString("USUARIO", ""));
        assertFalse(preferencias().contains("PASSWORD"));
        assertEquals(uid, preferencias().getString("UIDInicio", ""));
    }

    @Test
    public void unAlumnoEntraConTipoCero() {
        FirebaseAuth.getInstance().addAccount("alumno@centro.es", "clave123", null);
        LoginActivity login = abrirLogin();
        entrar(login, "alumno@centro.es", "clave123");
        assertEquals(0, shadowOf(login).getNextStartedActivity().getIntExtra("tipo", -1));
    }

    @Test
    public void losDatosQueFaltanOSonErroneosNoEntran() {
        FirebaseAuth.getInstance().addAccount("alumno@centro.es", "clave123", null);
        LoginActivity login = abrirLogin();

        // The account exists, so only the empty password can cause the missing-data toast.
        entrar(login, "alumno@centro.es", "");
        assertEquals(texto(R.string.login_falta_datos), ultimoToast());

        // The toasts are cleared so that each of the next checks sees only the toast from its own
        // attempt; otherwise the second datos_erroneos check could pass on the earlier, identical
        // text.
        ShadowToast.reset();
        entrar(login, "alumno@centro.es", "otra");
        assertEquals(texto(R.string.login_datos_erroneos), ultimoToast());
        assertEquals(View.GONE, login.findViewById(R.id.progresoLogin).getVisibility());

        ShadowToast.reset();

        entrar(login, "nadie@centro.es", "clave123");
        assertEquals(texto(R.string.login_datos_erroneos), ultimoToast());
        // After three failed attempts no activity has been started and the login screen stays
        // open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void elModoOfflineSeActivaTrasGuardarUnUsuarioYUsaSuUid() {
        // With nothing saved by an earlier login, the offline button starts disabled.
        assertFalse(abrirLogin().findViewById(R.id.modo_offline).isEnabled());

        //Un inicio online guarda el usuario, y el menú guarda su UID y su tipo
        String uid = FirebaseAuth.getInstance().addAccount("admin@centro.es", "clave123", "Admin");
        LoginActivity login = abrirLogin();
        entrar(login, "admin@centro.es", "clave123");
        // The menu has to be opened as well, because, as noted above, the menu is the part that
        // saves the UID and tipo that offline mode later reuses.
        abrirSiguiente(login, MenuActivity.class);

        // A new LoginActivity is needed so that the button state is read again from the values
        // that were just saved.
        LoginActivity sinRed = abrirLogin();
        View botonOffline = sinRed.findViewById(R.id.modo_offline);
        assertTrue(botonOffline.isEnabled());
        botonOffline.performClick();
        MenuActivity menu = abrirSiguiente(sinRed, MenuActivity.class);
        // Offline entry is expected to carry the saved uid and the tipo 1 of the admin account,
        // without any new sign-in.
        assertTrue(menu.valorOffline);
        assertEquals(uid, menu.UIDusuario);
        assertEquals(1, menu.tipo);
    }

    @Test
    public void recuperarLaContrasena() {
        FirebaseAuth.getInstance().addAccount("alumno@centro.es", "clave123", null);
        LoginActivity login = abrirLogin();
        login.findViewById(R.id.olvidoPassword).performClick();
        ResetActivity reset = abrirSiguiente(login, ResetActivity.class);
        EditText email = reset.findViewById(R.id.emailReset);
        View enviar = reset.findViewById(R.id.botonReset);

        // No esperar runs between this click and the assertion, so the address without '@' is
        // expected to be rejected at once, before any reset request is made.
        email.setText("alumno-sin-arroba.es");
        enviar.performClick();
        assertEquals(texto(R.string.login_error_introducir_correo), ultimoToast());

        // sendPasswordResetEmail fails for an address with no account; the test expects the
        // failure toast and an emptied email field.
        email.setText("nadie@centro.es");
        enviar.performClick();
        esperar();
        assertEquals(texto(R.string.login_reset_fallo), ultimoToast());
        assertEquals("", email.getText().toString());

        email.setText("alumno@centro.es");
        enviar.performClick();
        esperar();
        // A known address succeeds and shows a dialog, and accepting it with the positive button
        // closes ResetActivity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        assertTrue(reset.isFinishing());
    }

    @Test
    public void laFlechaVuelveAlLogin() {
        // The activity is built with no intent, because nothing on the reset screen needs extras.
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
        //Se toca la palabra "Volver", que está encima de la flecha: el toque tiene que llegar a la flecha
        ViewGroup marco = (ViewGroup) reset.findViewById(R.id.backLogin).getParent();
        // Index 1 of the arrow's parent is taken to be the "Volver" label, and the assertion on
        // the next line guards that layout assumption.
        TextView palabra = (TextView) marco.getChildAt(1);
        assertEquals(texto(R.string.volver), palabra.getText().toString());
        // getLeft and getTop are relative to the parent, so this is the label's centre in the
        // coordinates of marco; for example, left 40 and width 100 give x = 90.
        float x = palabra.getLeft() + palabra.getWidth() / 2f, y = palabra.getTop() + palabra.getHeight() / 2f;
        // A down at 0 ms and an up at 10 ms on the same point make a tap. It is dispatched through
        // the parent, so the test checks which child actually takes the touch.
        marco.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        marco.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        esperar();
        assertTrue(reset.isFinishing());
    }
}
