/*
 * Opens MenuActivity through abrirMenu and checks that the bottom navigation and the five-page
 * ViewPager move together in both directions. It also checks that offline mode shows a warning
 * toast only on the pages that need the network (profile and news), and stays silent on the
 * others.
 */
package com.torrito.ceibsfragment;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

//El menú principal con sus cinco páginas
public class MenuTest extends PruebaBase {

    @Test
    public void laNavegacionYElDeslizamientoCambianDePagina() {
        guardarNick("u1", "Ana");
        MenuActivity menu = abrirMenu("u1", 0, false);
        ViewPager paginas = menu.findViewById(R.id.viewpager);
        BottomNavigationView navegacion = menu.findViewById(R.id.navigation);
        assertEquals(texto(R.string.app_name), menu.getSupportActionBar().getTitle());
        assertEquals(5, paginas.getAdapter().getCount());

        // The ids are ordered by page index, so selecting botones[i] should show page i.
        int[] botones = {R.id.navigation_control, R.id.navigation_noticias, R.id.navigation_foro, R.id.navigation_perfil, R.id.navigation_ceibs};
        // Walking from 4 down to 0 makes every selection move the pager away from its current
        // page, including the last step back to page 0.
        for (int pagina = 4; pagina >= 0; pagina--) {
            navegacion.setSelectedItemId(botones[pagina]);
            esperar();
            assertEquals(pagina, paginas.getCurrentItem());
            // Page 3 is the profile, which shows the nick saved for u1 at the start.
            if (pagina == 3) {
                assertEquals("Ana", texto(menu.getWindow().getDecorView(), R.id.nickPerfil));
            }
        }

        //Deslizar marca la página en la barra de abajo
        paginas.setCurrentItem(2);
        esperar();
        assertTrue(navegacion.getMenu().getItem(2).isChecked());
        // The user is online, so no page change should have raised the warning toast.
        assertNull(ultimoToast());
    }

    @Test
    public void sinRedAvisaEnLasPaginasOnline() {
        // tipo 1 with offline set to true.
        MenuActivity menu = abrirMenu("u1", 1, true);
        ViewPager paginas = menu.findViewById(R.id.viewpager);
        BottomNavigationView navegacion = menu.findViewById(R.id.navigation);

        navegacion.setSelectedItemId(R.id.navigation_ceibs);
        esperar();
        assertNull(ultimoToast());

        navegacion.setSelectedItemId(R.id.navigation_perfil);
        esperar();
        assertEquals(texto(R.string.advertencia_modo_online), ultimoToast());

        // The toast is cleared so that the null check after swiping to page 0 reflects only the
        // swipe, not the earlier warning on the profile page.
        ShadowToast.reset();
        paginas.setCurrentItem(0);
        esperar();
        assertNull(ultimoToast());
        paginas.setCurrentItem(1);
        esperar();
        assertEquals(texto(R.string.advertencia_modo_online), ultimoToast());
    }
}
