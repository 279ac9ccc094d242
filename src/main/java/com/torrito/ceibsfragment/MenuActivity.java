/*
 * Hosts the app's main screen: a toolbar, a five-page ViewPager and a bottom navigation bar kept
 * in step with each other. onCreate reads the offline flag, user UID and user type from the
 * launching intent. It falls back to the default shared preferences when no UID arrives, and
 * otherwise saves the values there, before wiring the two listeners and building the pages.
 * Tapping a navigation item moves the pager, and each page change marks the matching menu item
 * checked, so the menu order and the page order must agree. Every page fragment receives the same
 * arguments bundle from pasarBundle.
 */
package com.torrito.ceibsfragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

public class MenuActivity extends AppCompatActivity {
    private ViewPager viewPager;
    /**
     * Menu item checked on the last page change, unchecked before the next one is checked; null
     * until the first page change.
     */
    MenuItem prevMenuItem;
    CeibsFragment ceibsFragment;
    NoticiasFragment noticiasFragment;
    PerfilFragment perfilFragment;
    ForoFragment foroFragment;
    ControlFragment controlFragment;
    /**
     * True when the session runs offline; pages 1 to 3 then show a warning toast.
     */
    boolean valorOffline;
    String UIDusuario;
    String[] organizadores;
    /**
     * User type; the news page treats 0 as a non-admin and any other value as an admin.
     */
    int tipo;
    SharedPreferences myPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // getExtras() is dereferenced directly, so the launching intent must carry extras; absent
        // keys read as false, null and 0.
        valorOffline = getIntent().getExtras().getBoolean("offline");  //Obtengo el valor de offline
        UIDusuario = getIntent().getExtras().getString("uid");  //Obtengo el user UID del usuario
        tipo = getIntent().getExtras().getInt("tipo");				//Obtengo el tipo del usuario

        myPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A null UID, as from an intent without the "uid" key, restores the last saved UID and
        // type; with nothing saved they become the empty string and 0.
        if(UIDusuario==null) {			//Si no llega UID, se recupera de las preferencias

            UIDusuario = myPreferences.getString("UID", "");
            tipo = myPreferences.getInt("tipo", 0);
        }else {							    //Si llega UID, se guarda en las preferencias
            // Otherwise the incoming values are stored so a later launch without them can recover
            // them; apply() writes asynchronously.
            SharedPreferences.Editor myEditor = myPreferences.edit();
            myEditor.putString("UID", UIDusuario);
            myEditor.putInt("tipo", tipo);
            myEditor.apply();
        }
        Toolbar toolbar = findViewById(R.id.toolbarMenu);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar was called on the
        // line before.
        getSupportActionBar().setTitle(R.string.app_name);
        viewPager = findViewById(R.id.viewpager);

        final BottomNavigationView navigation=findViewById(R.id.navigation);

        // Each navigation item maps to a fixed page index: control 0, noticias 1, foro 2, perfil
        // 3, ceibs 4. These must match the order in which setupViewPager adds the fragments.
        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.navigation_noticias:
                                // Offline, the news, forum and profile pages still open; only a
                                // warning toast is shown first.
                                if(valorOffline){
                                    Toast.makeText(MenuActivity.this, R.string.advertencia_modo_online, Toast.LENGTH_LONG).show();
                                }
                                viewPager.setCurrentItem(1);
                                break;
                            case R.id.navigation_control:
                                viewPager.setCurrentItem(0);
                                break;
                            case R.id.navigation_foro:
                                if(valorOffline){
                                    Toast.makeText(MenuActivity.this, R.string.advertencia_modo_online, Toast.LENGTH_LONG).show();
                                }
                                viewPager.setCurrentItem(2);
                                break;
                            case R.id.navigation_ceibs:
                                viewPager.setCurrentItem(4);
                                break;
                            case R.id.navigation_perfil:
                                if(valorOffline){
                                    Toast.makeText(MenuActivity.this, R.string.advertencia_modo_online, Toast.LENGTH_LONG).show();
                                }
                                viewPager.setCurrentItem(3);
                                break;
                        }
                        // Returning false leaves the tapped item unchecked here. The checked state
                        // is set by onPageSelected once the pager moves, so swipes and taps update
                        // the bar the same way.
                        return false;
                    }
                });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only pages 1 to 3 (news, forum, profile) warn in offline mode; pages 0 and 4 do
                // not.
                if(valorOffline) {
                    if (position > 0 && position < 4) {
                        Toast.makeText(MenuActivity.this, R.string.advertencia_modo_online, Toast.LENGTH_LONG).show();
                    }

                }

                // The first time there is no previous item, so menu item 0 is unchecked instead,
                // since a BottomNavigationView starts with its first item checked.
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                }
                else
                {
                    navigation.getMenu().getItem(0).setChecked(false);
                }
                // Uses the page position directly as the menu index, relying on the menu listing
                // its items in page order.
                navigation.getMenu().getItem(position).setChecked(true);
                prevMenuItem = navigation.getMenu().getItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setupViewPager(viewPager);


    }

    /**
     * Packs the offline flag, UID and type under the keys the fragments read; NoticiasFragment,
     * for example, reads "valorOffline" and "tipo". Each call builds a new Bundle.
     */
    public Bundle pasarBundle(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("valorOffline", valorOffline);
        bundle.putString("UID", UIDusuario);
        bundle.putInt("tipo", tipo);
        return bundle;
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        controlFragment = new ControlFragment();
        noticiasFragment = new NoticiasFragment();
        foroFragment = new ForoFragment();
        perfilFragment = new PerfilFragment();
        ceibsFragment = new CeibsFragment();

        // One bundle instance is set as the arguments of all five fragments, so they share it.
        Bundle bundle = pasarBundle();
        noticiasFragment.setArguments(bundle);
        controlFragment.setArguments(bundle);
        foroFragment.setArguments(bundle);
        perfilFragment.setArguments(bundle);
        ceibsFragment.setArguments(bundle);


        // This adding order matches the page indices used by the navigation listener and by
        // onPageSelected.
        adapter.addFragment(controlFragment);
        adapter.addFragment(noticiasFragment);
        adapter.addFragment(foroFragment);
        adapter.addFragment(perfilFragment);
        adapter.addFragment(ceibsFragment);
        viewPager.setAdapter(adapter);
    }

}
