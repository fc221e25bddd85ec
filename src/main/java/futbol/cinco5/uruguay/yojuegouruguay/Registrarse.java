/*
 * Registers a new account with Firebase Authentication from an email, a password typed twice, a
 * security word and a privacy-policy checkbox. A click on the register button reaches
 * Registrar_usuario through onClick. That method shows a toast for each failed check and calls
 * createUserWithEmailAndPassword only when every check passes. On success it stores the security
 * word in Firestore under PalabraSeguridad, keyed by the email, and opens Elegir with the email as
 * the "mail" extra.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class Registrarse extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag string for this screen; no log call in this class uses it.
     */
    public static final String TAG = "Registrarse";
    /**
     * Field name under which the security word is written in the PalabraSeguridad document.
     */
    public static final String KEY_PALABRA = "palabra";

    private EditText et_mail;
    private EditText et_pass;
    private EditText et_pass_repe;
    private EditText et_palabra;
    private Button btn_reg;
    private FirebaseAuth mAuth;

    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Built once in onCreate; shown while the account is being created and dismissed in every
     * completion branch.
     */
    private ProgressDialog mProgress;

    private CheckBox cb1;

    private TextView tv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrarse);

        mAuth = FirebaseAuth.getInstance();

        et_mail = (EditText) findViewById(R.id.txt_mail_registrarse);
        et_pass = (EditText) findViewById(R.id.txt_pass_registrarse);
        et_pass_repe = (EditText) findViewById(R.id.txt_pass_repetir);
        et_palabra = (EditText) findViewById(R.id.txt_palabra_s);
        btn_reg = (Button) findViewById(R.id.boton_registrarse);
        cb1 = (CheckBox) findViewById(R.id.checkBoxPol);
        tv1 = (TextView) findViewById(R.id.textpolitica);

        // Tapping the policy text opens the privacy policy page in whatever app handles
        // ACTION_VIEW for that URI, usually a browser.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri_politica = Uri.parse("https://privacy-policy.example/politica.html");
                Intent intent_politica = new Intent(Intent.ACTION_VIEW, uri_politica);
                startActivity(intent_politica);
            }
        });

        mProgress = new ProgressDialog(this);

        // The activity is its own click listener, so the register button is routed through onClick
        // below.
        btn_reg.setOnClickListener(this);



    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuregistrar, menu);
        // return true so that the menu pop up is opened
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        int id = item.getItemId();
        // The back item starts MainActivity and hands back the "mail" extra this screen was
        // launched with (null if there was none). Every item then still falls through to the
        // superclass.
        if (id == R.id.boton_atras) {

            String email_valor = getIntent().getStringExtra("mail");
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("mail", email_valor);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Reads all four text fields at click time. An empty email or empty password stops at the
     * first toast. The later checks only toast and do not return, so several messages can queue at
     * once. The combined condition further down decides whether sign-up actually starts.
     */
    public void Registrar_usuario() {
        final String mail= et_mail.getText().toString();
        String pass= et_pass.getText().toString();
        String pass_repe= et_pass_repe.getText().toString();
        final String palabra = et_palabra.getText().toString();

        if (TextUtils.isEmpty(mail)) {
            Toast.makeText(this, "Ingresa un email:",Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(this, "Ingresa una contraseña",Toast.LENGTH_LONG).show();
            return;
        }
        // Inclusive range: 6 and 12 characters pass, 5 or 13 fail. Example: "abc" with the same
        // repeat shows this toast, and the gate below then skips account creation.
        if (pass.length() < 6 || pass.length() > 12) {
            Toast.makeText(this, "La contraseña debe tener entre 6 y 12 caracteres",Toast.LENGTH_LONG).show();
        }

        if (!pass.equals(pass_repe)) {
            Toast.makeText(this, "La contraseña no coincide",Toast.LENGTH_LONG).show();
        }

        if (palabra.equals("")) {
            Toast.makeText(this, "Ingresa una palabra de seguridad",Toast.LENGTH_LONG).show();
        }

        if (!cb1.isChecked()) {
            Toast.makeText(this, "Debes leer y aceptar las políticas de privacidad para registrarte",Toast.LENGTH_LONG).show();
        }

        // Re-tests length, match, security word and checkbox together, because the checks above
        // never return. Email and password are already known to be non-empty here.
        if (pass.length() >= 6 && pass.length() <= 12
                && pass.equals(pass_repe) && !palabra.equals("") && cb1.isChecked()) {
            // The user can dismiss the progress dialog while the request is still running.
            mProgress.setCancelable(true);
            mProgress.setMessage("Registrando usuario...");
            mProgress.show();

            //creando al usuario
            mAuth.createUserWithEmailAndPassword(mail, pass)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {

                            // The completion listener is bound to this activity, so it is dropped
                            // if the activity stops before the task finishes.
                            if (task.isSuccessful()) {
                                //registrando Usuario
                                mProgress.dismiss();
                                Toast.makeText(Registrarse.this, "Se ha registrado el usuario: " + et_mail.getText(), Toast.LENGTH_LONG).show();
                                Toast.makeText(Registrarse.this, "Bienvenido...", Toast.LENGTH_LONG).show();

                                // Single-field document; set replaces any existing document for
                                // this email. Its result is not awaited, so Elegir opens right
                                // away.
                                Map<String, Object> note = new HashMap<>();
                                note.put(KEY_PALABRA, palabra);

                                db.collection("PalabraSeguridad").document(mail).set(note);

                                Intent intent = new Intent(getApplicationContext(), Elegir.class);
                                intent.putExtra("mail", mail);
                                startActivity(intent);
                            } else {
                                // A duplicate account shows "Ese usuario ya existe"; any other
                                // failure shows the generic connection error toast.
                                if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                                    mProgress.dismiss();
                                    Toast.makeText(Registrarse.this, "Ese usuario ya existe ", Toast.LENGTH_SHORT).show();
                                } else {
                                    mProgress.dismiss();
                                    Toast.makeText(Registrarse.this, "Error de conexión", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen, and the key event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View view) {
        // Only the register button is wired to this listener.
        if (view.getId() == R.id.boton_registrarse) {
            Registrar_usuario();
        }

    }
}
