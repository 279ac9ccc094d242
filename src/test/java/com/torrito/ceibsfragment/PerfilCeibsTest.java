/*
 * Checks the profile page and the page with the centre's links, both opened from MenuActivity as a
 * student. The profile is expected to show the saved nick, open HistorialActivity with the uid,
 * and be absent offline. Each link is expected to open an ACTION_VIEW intent: it uses the web
 * address until the matching app package is installed in the package manager, and the app-specific
 * URI after that.
 */
package com.torrito.ceibsfragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

//La página del perfil y los enlaces del centro
public class PerfilCeibsTest extends PruebaBase {

    /**
     * Saves the nick "Ana" for the uid, opens the menu as tipo 0, clicks the given navigation item
     * and idles so the page is built.
     */
    private static MenuActivity abrirPagina(String uid, boolean offline, int boton) {
        guardarNick(uid, "Ana");
        MenuActivity menu = abrirMenu(uid, 0, offline);
        menu.findViewById(boton).performClick();
        esperar();
        return menu;
    }

    //Pulsa la vista y devuelve la dirección que se abre
    private static Uri pulsar(MenuActivity menu, int id) {
        menu.findViewById(id).performClick();
        // The intent is taken off the queue here, so consecutive calls each check the intent from
        // their own click.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    @Test
    public void elPerfilMuestraElNickYAbreElHistorial() {
        MenuActivity menu = abrirPagina("u1", false, R.id.navigation_perfil);
        assertEquals("Ana", texto(menu.getWindow().getDecorView(), R.id.nickPerfil));

        menu.findViewById(R.id.botonHistorial).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(HistorialActivity.class.getName(), intent.getComponent().getClassName());
        // The history screen receives the uid under the key "UID", while the menu gets it under
        // "uid".
        assertEquals("u1", intent.getStringExtra("UID"));
    }

    @Test
    public void sinRedElPerfilNoSeMuestra() {
        assertNull(abrirPagina("u1", true, R.id.navigation_perfil).findViewById(R.id.nickPerfil));
    }

    @Test
    public void losEnlacesAbrenLaWebOLaAppInstalada() {
        MenuActivity menu = abrirPagina("u1", false, R.id.navigation_ceibs);
        assertEquals(Uri.parse(CeibsFragment.LOGO_URL), pulsar(menu, R.id.logoCeibsOrganigrama));
        assertEquals(Uri.parse(CeibsFragment.FACEBOOK_URL), pulsar(menu, R.id.iconoFb));
        assertEquals(Uri.parse(CeibsFragment.INSTAGRAM_URL), pulsar(menu, R.id.iconoInstagram));
        assertEquals(Uri.parse(CeibsFragment.TWITTER_URL), pulsar(menu, R.id.iconoTwitter));

        // The three packages are registered with Robolectric's package manager; the same three
        // taps are then expected to produce app URIs instead of web ones.
        for (String paquete : new String[]{"com.facebook.katana", "com.instagram.android", "com.twitter.android"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = paquete;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
        assertEquals(Uri.parse("fb://page/" + CeibsFragment.FACEBOOK_PAGE_ID), pulsar(menu, R.id.iconoFb));
        assertEquals(Uri.parse("http://instagram.com/_u/centroejemplo"), pulsar(menu, R.id.iconoInstagram));
        assertEquals(Uri.parse("twitter://user?screen_name=CentroEjemplo"), pulsar(menu, R.id.iconoTwitter));
    }
}
