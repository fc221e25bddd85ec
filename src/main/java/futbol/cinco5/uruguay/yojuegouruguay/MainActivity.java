package futbol.cinco5.uruguay.yojuegouruguay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Launcher and sign-in screen: signs in with Firebase Auth from email and password and opens
 * Elegir with the "mail" extra. It also links to Registrarse and OlvideContrasena.
 */
public class MainActivity extends AppCompatActivity {

    private EditText et_mail;
    private EditText et_pass;
    private Button btn_ingresar;
    private Button btn_registrarse;
    private Button btn_olvide;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mAuth = FirebaseAuth.getInstance();

        et_mail = (EditText) findViewById(R.id.txt_mail);
        et_pass = (EditText) findViewById(R.id.txt_pass);
        btn_ingresar = (Button) findViewById(R.id.boton_ingresar);
        btn_registrarse = (Button) findViewById(R.id.boton_registrarse_main);
        btn_olvide = (Button) findViewById(R.id.boton_olvide);

        // Registrarse and OlvideContrasena may send back the "mail" extra; it fills the field.
        String mail = getIntent().getStringExtra("mail");
        if (mail != null) {
            et_mail.setText(mail);
        }

        btn_ingresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ingresar();
            }
        });

        btn_registrarse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Registrarse.class);
                intent.putExtra("mail", et_mail.getText().toString());
                startActivity(intent);
            }
        });

        btn_olvide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), OlvideContrasena.class);
                intent.putExtra("mail", et_mail.getText().toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Empty email or password stop here with a toast. On success Elegir opens with the mail that
     * was signed in.
     */
    public void Ingresar() {
        final String mail = et_mail.getText().toString();
        String pass = et_pass.getText().toString();

        if (TextUtils.isEmpty(mail)) {
            Toast.makeText(this, "Ingresa tu e-mail", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(this, "Ingresa tu contraseña", Toast.LENGTH_LONG).show();
            return;
        }

        mAuth.signInWithEmailAndPassword(mail, pass)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Intent intent = new Intent(getApplicationContext(), Elegir.class);
                            intent.putExtra("mail", mail);
                            startActivity(intent);
                        } else {
                            Toast.makeText(MainActivity.this, "E-mail o contraseña incorrectos", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
