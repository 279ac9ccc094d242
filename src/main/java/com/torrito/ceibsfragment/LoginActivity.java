/*
 * Signs the user in with email and password through FirebaseAuth, or skips to the menu in offline
 * mode. After a successful sign-in, the email is saved under USUARIO, any stored PASSWORD is
 * removed and the UID is saved under UIDInicio. MenuActivity is then started with offline=false,
 * the uid, and a tipo of 1 when the account has a display name or 0 otherwise. At startup the
 * saved USUARIO and PASSWORD fill the fields, and the offline link is disabled when no user is
 * saved. An auth state listener, attached in onStart and detached in onStop, only logs sign-in
 * changes.
 */
package com.torrito.ceibsfragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;

public class LoginActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    /**
     * Only logs whether a user is signed in; it takes no part in navigation.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    private ProgressDialog progressDialog;

    Button btn_login;
    TextView btn_off;
    EditText usuario;
    EditText password;
    ProgressBar progresoLogin;
    String textoUsuario;
    String textoPassword;
    /**
     * Default shared preferences, holding USUARIO, PASSWORD and UIDInicio.
     */
    SharedPreferences myPreferences;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //COGER INSTANCIA DE AUTENTICACIÓN
        mAuth = FirebaseAuth.getInstance();

        //CADA VEZ QUE CAMBIE ALGO SOBRE LA AUTENTICACIÓN SE REGISTRA SI HAY UN USUARIO ABIERTO O NO
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if(user != null) {
                    // User is signed in
                    Log.d("TAG", "onAuthStateChanged:signed_in:" + user.getUid());
                }
                else {
                    // User is signed out
                    Log.d("TAG", "onAuthStateChanged:signed_out");
                }
            }
        };

        //ASOCIAR EDITTEXT Y TEXTVIEW
        btn_login = findViewById(R.id.btn_login);
        btn_off = findViewById(R.id.modo_offline);
        usuario = findViewById(R.id.usuario);
        password = findViewById(R.id.password);
        progresoLogin = findViewById(R.id.progresoLogin);


        //GESTIÓN DE LAS PREFERENCIAS DE USUARIO
        myPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty default means a first launch leaves both fields blank.
        String usuarioGuardado = myPreferences.getString("USUARIO", "");
        String passwordGuardado = myPreferences.getString("PASSWORD", "");
        usuario.setText(usuarioGuardado);
        password.setText(passwordGuardado);

        //SI SE DESEA ENTRAR EN MODO OFFLINE, PERO LA MISMA MÁQUINA VA A EMPEZAR DE 0
        //EN VEZ DE APARECER EL BOTÓN, SE DEJARÁ EN GRIS
        if((usuarioGuardado==""))
        {
            btn_off.setTextColor(Color.parseColor("#C4857F"));
            // A disabled link ignores taps, so offline mode needs a user saved by an earlier
            // successful online login.
            btn_off.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached on every start and removed on stop, so it listens only while the screen is
        // visible.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    //INCIO DE SESIÓN ONLINE
    public boolean loguear(View view){

        //RECOGER EL TEXTO DE LOS CAMPOS
        textoUsuario = usuario.getText().toString();
        textoPassword = password.getText().toString();



            // Both fields must be non-empty before any network call is made; otherwise only a
            // toast is shown.
            if ((!textoUsuario.equals("")) && (!textoPassword.equals(""))) {
                progresoLogin.setVisibility(View.VISIBLE);
                // Asynchronous; the progress bar stays visible until the completion callback hides
                // it, on success or on failure.
                mAuth.signInWithEmailAndPassword(textoUsuario, textoPassword)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if(task.isSuccessful()) {
									SharedPreferences.Editor myEditor = myPreferences.edit();
									myEditor.putString("USUARIO",textoUsuario);
									//LA CONTRASEÑA NO SE GUARDA EN CLARO: SE BORRA LA QUE QUEDARA GUARDADA
									myEditor.remove("PASSWORD");
                                    final Intent intent = new Intent(LoginActivity.this, MenuActivity.class);

                                    // The offline extra is false here, while loguearOffline sends
                                    // true.
                                    intent.putExtra("offline", false);

                                    FirebaseUser user = mAuth.getCurrentUser();
                                    if(user != null){
                                        intent.putExtra("uid", user.getUid());
                                        myEditor.putString("UIDInicio", user.getUid());
										// The editor's changes, including USUARIO and the PASSWORD
										// removal, are applied only here, so they are stored only
										// when a current user exists.
										myEditor.apply();
                                        if(user.getDisplayName() != null){
                                            // tipo is 1 when the account has a display name and 0
                                            // when it does not.
                                            intent.putExtra("tipo", 1);
                                        }else{
                                            intent.putExtra("tipo", 0);

                                        }
                                    }

                                    progresoLogin.setVisibility(View.GONE);
                                    startActivity(intent);
                                    // Finishing removes the login screen, so back from the menu
                                    // does not return to it.
                                    finish();
                                }
                                else{
                                    progresoLogin.setVisibility(View.GONE);
                                    try{
                                        // Rethrows the failure so the catch clauses sort it by
                                        // type. Network errors get the connection message, and bad
                                        // credentials and any other error get the wrong-data
                                        // message.
                                        throw task.getException();
                                    }catch (FirebaseNetworkException e){
                                        Toast.makeText(LoginActivity.this,R.string.error_conexion,Toast.LENGTH_LONG).show();
                                    }catch (FirebaseAuthInvalidCredentialsException e){
                                        Toast.makeText(LoginActivity.this, R.string.login_datos_erroneos, Toast.LENGTH_LONG).show();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        //MENSAJE DE ERROOOOOOR
                                        Toast.makeText(LoginActivity.this, R.string.login_datos_erroneos, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
            }
            //MENSAJE DE ERROOOOOOR
            else{
                Toast.makeText(LoginActivity.this, R.string.login_falta_datos, Toast.LENGTH_LONG).show();
            }


        // Returns true on every path, whatever the outcome of the sign-in.
        return true;
    }

    //INICIO DE SESIÓN OFFLINE
    public void loguearOffline(View view){
		Intent intent = new Intent(this, MenuActivity.class);
		// Offline entry sends no uid or tipo extras and needs no credentials.
		intent.putExtra("offline", true);
		startActivity(intent);
		// Finishing keeps the login screen out of the back stack.
		finish();
    }



    //FUNCIÓN PARA INTENTAR RECORDAR LA CONTRASEÑA
    public void resetPass(View view){
        Intent intent = new Intent(this,ResetActivity.class);
        // Request code 7 marks the result coming back from the reset screen.
        startActivityForResult(intent,7);
    }

}
