/*
 * Shows a splash layout for 4000 ms, then opens either the main menu or the login screen. The main
 * menu is chosen only when Firebase has a signed-in user and calcularCaducidad finds a saved time
 * from the same month and day, at most 45 minutes earlier. The user type sent is 1 when the user
 * has a display name and 0 otherwise. On the login path the current month, day, hour and minute
 * are saved as the stamp the next check compares against. Leaving early cancels the pending
 * switch.
 */
package com.torrito.ceibsfragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Calendar;

public class SplashScreen extends AppCompatActivity {
    SharedPreferences myPreferences;
    /**
     * Created while the activity is constructed on the main thread, so the delayed runnable runs
     * there.
     */
    Handler espera = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        espera.postDelayed(new Runnable(){
            @Override
            public void run() {
                final FirebaseAuth mAuth = FirebaseAuth.getInstance();
                Intent intent;
                // Must run before the else branch, because this call is what assigns
                // myPreferences, which that branch uses.
                boolean caducado=calcularCaducidad();
                if(mAuth.getCurrentUser()!=null&&!caducado){
                    intent = new Intent(SplashScreen.this, MenuActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("offline", false);
                    intent.putExtra("uid", mAuth.getCurrentUser().getUid());
                    // A non-null display name is taken as an admin account.
                    if(mAuth.getCurrentUser().getDisplayName()!=null) {					//SI ES ADMIN
                        intent.putExtra("tipo", 1);

                    }else intent.putExtra("tipo", 0);									//SI NO LO ES

                }else {
                    intent = new Intent(SplashScreen.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Calendar fecha = Calendar.getInstance();
                    SharedPreferences.Editor myEditor = myPreferences.edit();
                    // Calendar.MONTH counts from 0, so 1 is added to store months 1 to 12,
                    // matching calcularCaducidad.
                    myEditor.putInt("mes", fecha.get(Calendar.MONTH)+1);
                    myEditor.putInt("dia", fecha.get(Calendar.DAY_OF_MONTH));
                    myEditor.putInt("hora", fecha.get(Calendar.HOUR_OF_DAY));
                    myEditor.putInt("minuto", fecha.get(Calendar.MINUTE));
                    myEditor.apply();
                }

                startActivity(intent);
                // Finishing removes the splash, so going back does not return to it.
                finish();
            }
        }, 4000);
    }

    //SI SE SALE ANTES DE TIEMPO, YA NO SE ABRE LA SIGUIENTE PANTALLA
    @Override
    protected void onDestroy() {
        super.onDestroy();
        espera.removeCallbacksAndMessages(null);
    }
    public boolean calcularCaducidad(){
        boolean caducado;
        Calendar fecha = Calendar.getInstance();
        int mes=fecha.get(Calendar.MONTH)+1;
        int dia=fecha.get(Calendar.DAY_OF_MONTH);
        int hora=fecha.get(Calendar.HOUR_OF_DAY);
        int minuto=fecha.get(Calendar.MINUTE);
        myPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int mesGuardado=myPreferences.getInt("mes", 0);
        int diaGuardado=myPreferences.getInt("dia", 0);
        int horaGuardado=myPreferences.getInt("hora", 0);
        int minutoGuardado=myPreferences.getInt("minuto", 0);

        // Times are compared as minutes since midnight: 10:30 is 630.
        int totalMinutosGuardado=horaGuardado*60+minutoGuardado;
        int totalMinutosActual=hora*60+minuto;

        // Example: with 630 (10:30) saved, 11:10 gives 670, a difference of 40, so not expired; at
        // 11:20 the difference is 50 and it is expired. With nothing saved the month reads 0,
        // which never equals 1 to 12, so the result is expired. The year is not compared.
        if(mesGuardado==mes&&dia==diaGuardado&&totalMinutosActual-totalMinutosGuardado<=45){
            caducado=false;
        }else caducado=true;

        return caducado;
    }
}
