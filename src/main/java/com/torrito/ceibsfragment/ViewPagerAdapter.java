/*
 * Page adapter for the menu: pages are kept in a list, and each page's position is its index in
 * the order addFragment was called.
 */
package com.torrito.ceibsfragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

//Adaptador de las páginas de MenuActivity, en el orden en que se añaden
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Order matters: position 0 is the first fragment added.
     */
    private final List<Fragment> listaFragments = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return listaFragments.get(position);
    }

    @Override
    public int getCount() {
        return listaFragments.size();
    }

    /**
     * Pages should be added before the adapter is attached, since this does not call
     * notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment) {
        listaFragments.add(fragment);
    }
}
