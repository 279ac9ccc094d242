/*
 * Tests for the start screen with Robolectric: each test sets up the Firebase session and the
 * saved login time, runs SplashScreen through its delay, and checks which screen it opens next.
 * Without a session it goes to login and saves the current month. With a fresh session it goes to
 * the menu with the uid, type and online flag. With a login that is 50 minutes old it returns to
 * login.
 */
package com.torrito.ceibsfragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//La pantalla de inicio
public class ArranqueTest extends PruebaBase {

    //Abre SplashScreen como el lanzador y devuelve lo que abre pasados 4 s
    private Intent arrancar() {
        // The first assert confirms nothing starts before the delay; after the last second the
        // splash must be finishing and must have started exactly the screen returned.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        esperar(3);
        assertNull(shadowOf(splash).getNextStartedActivity());
        esperar(1);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private void iniciarSesion(String email, String displayName) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The account is created in the test auth instance before signing in, so the sign-in has a
        // user to find.
        auth.addAccount(email, "clave123", displayName);
        auth.signInWithEmailAndPassword(email, "clave123");
    }

    //Guarda la hora de inicio de sesión con minutosAtras de antigüedad
    private void guardarInicio(int minutosAtras) {
        // The time is moved back by minutosAtras minutes; Calendar carries the change across hour
        // and day boundaries, so 50 minutes before 00:20 is 23:30 of the previous day.
        Calendar fecha = Calendar.getInstance();
        fecha.add(Calendar.MINUTE, -minutosAtras);
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Calendar.MONTH counts from 0, hence the +1: March is stored as 3.
        preferencias.edit().putInt("mes", fecha.get(Calendar.MONTH) + 1).putInt("dia", fecha.get(Calendar.DAY_OF_MONTH))
                .putInt("hora", fecha.get(Calendar.HOUR_OF_DAY)).putInt("minuto", fecha.get(Calendar.MINUTE)).apply();
    }

    @Test
    public void sinSesionAbreElLoginYGuardaLaHora() {
        LoginActivity login = abrir(LoginActivity.class, arrancar());
        assertTrue(login.findViewById(R.id.btn_login).isShown());
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The stored month must be the current one, which shows that opening login without a
        // session saves a fresh start time.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, preferencias.getInt("mes", 0));
    }

    @Test
    public void conSesionVigenteAbreElMenu() {
        // The test expects this account to open the menu as type 1.
        iniciarSesion("admin@centro.es", "Admin");
        // A start time of now counts as a current session, so the splash skips login.
        guardarInicio(0);
        Intent intent = arrancar();
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), intent.getStringExtra("uid"));
        assertEquals(1, intent.getIntExtra("tipo", -1));
        // The default is true, so the assert only passes if the extra is actually sent as false.
        assertFalse(intent.getBooleanExtra("offline", true));
    }

    @Test
    public void conSesionCaducadaVuelveAlLogin() {
        iniciarSesion("alumno@centro.es", null);
        // 50 minutes back is treated as an expired session, even though the user is still signed
        // in.
        guardarInicio(50);
        assertEquals(LoginActivity.class.getName(), arrancar().getComponent().getClassName());
    }
}
