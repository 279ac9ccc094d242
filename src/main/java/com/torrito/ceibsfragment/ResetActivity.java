/*
 * Sends a password-reset email through Firebase Authentication for the address the user typed.
 * resetearPassword first checks the text with depurarEntrada, then hides the keyboard, shows a
 * progress bar and starts the request. On completion the callback either shows a confirmation
 * dialog that closes the activity, or clears the field and shows a failure toast. Every exit
 * through finish reports RESULT_OK to the caller.
 */
package com.torrito.ceibsfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

// Esta clase permite al usuario resetear su contraseña en caso de olvidarla.
// Lo hace por email mediante el método proporcionado de Firebase.

public class ResetActivity extends AppCompatActivity {
    EditText emailReset;
    ImageView backLogin;
    ProgressBar progresoReset;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);


        //Widgets
        backLogin = findViewById(R.id.backLogin);
        emailReset = findViewById(R.id.emailReset);
        progresoReset = findViewById(R.id.progresoReset);

        // The back image closes the screen without sending anything.
        backLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
    public void resetearPassword (View view){
        // Invalid input only shows a toast; no request is made.
        if(depurarEntrada(emailReset.getText().toString())) {
            //Baja el teclado
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The passed view's window token identifies the window whose keyboard is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            progresoReset.setVisibility(View.VISIBLE);
            FirebaseAuth auth = FirebaseAuth.getInstance();

            // The callback runs when Firebase answers; the progress bar stays visible until then.
            auth.sendPasswordResetEmail(emailReset.getText().toString())
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {


                                AlertDialog.Builder builderReset = new AlertDialog.Builder(ResetActivity.this);
                                // Not cancelable, so the user must press OK, which hides the
                                // progress bar and closes the activity.
                                builderReset.setMessage(R.string.login_reset_exito_texto).setCancelable(false).setTitle(R.string.login_reset_exito_titulo)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                progresoReset.setVisibility(View.GONE);
                                                finish();
                                            }
                                        });

                                AlertDialog dialogReset = builderReset.create();
                                dialogReset.show();

                            } else {
                                // On failure the field is emptied so the address must be typed
                                // again.
                                progresoReset.setVisibility(View.GONE);
                                emailReset.setText("");
                                Toast.makeText(ResetActivity.this, R.string.login_reset_fallo, Toast.LENGTH_LONG).show();
                            }

                        }
                    });
        }else Toast.makeText(this, R.string.login_error_introducir_correo, Toast.LENGTH_LONG).show();
    }
    public boolean depurarEntrada(String s){
        boolean esValido = true;
        if (Objects.equals(s, "")||!s.contains("@")||!s.contains("."))esValido=false;
        return esValido;
    }

    @Override
    public void finish() {
        // An empty result intent with RESULT_OK is set on every finish(): after a sent email,
        // after the back image, or any other call.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();

    }
}
