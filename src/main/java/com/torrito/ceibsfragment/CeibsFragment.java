/*
 * Shows the centre's logo and three social-network icons; each tap builds an ACTION_VIEW intent
 * and starts it. The logo opens LOGO_URL. Each icon asks getSocialURL for a target, which points
 * into the network's own app when appInstalledOrNot finds its package and otherwise falls back to
 * the web address. The host activity is kept as an interaction listener between onAttach and
 * onDetach.
 */
package com.torrito.ceibsfragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CeibsFragment extends Fragment {

    /**
     * These public static constants are the web addresses and the ids that getSocialURL joins to
     * an app scheme prefix.
     */
    public static String FACEBOOK_URL = "https://www.facebook.com/centroejemplo/";
    public static String FACEBOOK_PAGE_ID = "FACEBOOK_PAGE_ID";
    public static String INSTAGRAM_URL = "https://www.instagram.com/centroejemplo/";
    public  static String INSTAGRAM_USER = "centroejemplo";
    public static String TWITTER_URL = "https://www.twitter.com/CentroEjemplo/";
    public static String TWITTER_USER = "CentroEjemplo";
    public static String LOGO_URL = "https://centroejemplo.example";

    ImageView logo;
    ImageView iconoFb;
    ImageView iconoInstagram;
    ImageView iconoTwitter;

    private OnFragmentInteractionListener mListener;

    boolean valorOffline;

    public CeibsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewCeibs = inflater.inflate(R.layout.fragment_ceibs, container, false);
        // The fragment must be created with an arguments bundle, or this call throws; a missing
        // key reads as false.
        valorOffline = getArguments().getBoolean("valorOffline");

        logo = viewCeibs.findViewById(R.id.logoCeibsOrganigrama);
        iconoFb = viewCeibs.findViewById(R.id.iconoFb);
        iconoInstagram = viewCeibs.findViewById(R.id.iconoInstagram);
        iconoTwitter = viewCeibs.findViewById(R.id.iconoTwitter);

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(LOGO_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        iconoFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                // In getSocialURL, tipo 0, 1 and 2 select the Facebook, Instagram and Twitter
                // targets.
                String facebookUrl = getSocialURL(getContext(),0);
                facebookIntent.setData(Uri.parse(facebookUrl));
                startActivity(facebookIntent);
            }

        });

        iconoInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW);
                String instagramUrl = getSocialURL(getContext(),1);
                instagramIntent.setData(Uri.parse(instagramUrl));
                startActivity(instagramIntent);
            }
        });

        iconoTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                String twitterUrl = getSocialURL(getContext(),2);
                twitterIntent.setData(Uri.parse(twitterUrl));
                startActivity(twitterIntent );
            }
        });

        // Asks the host to include this fragment in its options menu callbacks.
        setHasOptionsMenu(true);

        return viewCeibs;
    }

    /**
     * Forwards the uri only while a host implementing the listener is attached; otherwise the call
     * does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is still accepted and leaves mListener
        // null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer holds the activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Maps tipo to a package name, id, web URL and app prefix, and only 0, 1 and 2 are handled.
     * When the package is installed, the result is the prefix followed by the id; for example,
     * tipo 2 joins the user-scheme prefix with TWITTER_USER. Otherwise the web URL is returned
     * unchanged.
     */
    public static String getSocialURL(Context context, int tipo){
        String paquete = "";
        String id = "";
        String url = "";
        String pageUrl = "";

        switch (tipo) {
            case 0:
                paquete = "com.facebook.katana";
                id = FACEBOOK_PAGE_ID;
                url = FACEBOOK_URL;
                pageUrl = "fb://page/";
                break;
            case 1:
                paquete = "com.instagram.android";
                id = INSTAGRAM_USER;
                url = INSTAGRAM_URL;
                // Unlike the other two prefixes this one is an http address, so the installed case
                // also yields a web-style link.
                pageUrl = ("http://instagram.com/_u/");
                break;
            case 2:
                paquete = "com.twitter.android";
                id = TWITTER_USER;
                url = TWITTER_URL;
                pageUrl = "twitter://user?screen_name=";
                break;
        }

        // With the app installed, open the page directly in it
        if(appInstalledOrNot(context, paquete)){

            try
            {
                url = pageUrl+id;
            }
            catch (Exception e)
            {
                if (tipo == 0) {
                    url = "fb://facewebmodal/f?href=" + url;
                }
            }
        }
        return url;
    }


    // Check if application's installed
    private static boolean appInstalledOrNot(Context context, String paquete){
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try
        {
            // getPackageInfo throws NameNotFoundException when no package with that name is
            // installed, which is the only case reported as false.
            pm.getPackageInfo(paquete, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }


}
