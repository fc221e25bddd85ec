/*
 * Password recovery in two steps. Recuperar reads the document named by the typed e-mail from the
 * Firestore collection "PalabraSeguridad". When its "palabra" field equals the typed security
 * word, it enables the new-password field, which starts disabled. NuevaContrasena then sends the
 * new password through FirebaseAuth for the user currently signed in and returns to MainActivity
 * on success. Both buttons share onClick, which dispatches by view id, and a ProgressDialog covers
 * each network call until its callback dismisses it.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class OlvideContrasena extends AppCompatActivity implements View.OnClickListener{

    private EditText et_mail_rec, et_palabra_rec,  et_pass_nueva;
    private Button btn_recuperar, btn_guardar;
    private ProgressDialog mProgress;
    private FirebaseAuth mAuth;

    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Field of a PalabraSeguridad document that holds the stored security word.
     */
    public static final String KEY_PALABRA = "palabra";

    public static final String TAG = "OlvideContrasena";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olvide);

        mAuth = FirebaseAuth.getInstance();

        et_mail_rec = (EditText)findViewById(R.id.txt_mail_olvide);
        et_palabra_rec = (EditText)findViewById(R.id.txt_palabra_olvide);
        et_pass_nueva = (EditText)findViewById(R.id.txt_pass_olvide);
        btn_recuperar = (Button)findViewById(R.id.boton_recuperar);
        btn_guardar = (Button)findViewById(R.id.boton_volver_inicio);
        mProgress = new ProgressDialog(this);

        // Stays disabled until Recuperar finds a matching word. NuevaContrasena reads this enabled
        // state to decide whether to show its hint.
        et_pass_nueva.setEnabled(false);

        btn_recuperar.setOnClickListener(this);
        btn_guardar.setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu m){

        MenuInflater mi = getMenuInflater();

        mi.inflate(R.menu.menuolvide, m);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i){

        int id = i.getItemId();

        // The menu's back item returns to MainActivity, passing on whatever mail extra this screen
        // was started with.
        if(id == R.id.boton_atras_olvide){

            String mail =  getIntent().getStringExtra("mail");

            Intent ventana = new Intent(this, MainActivity.class);

            ventana.putExtra("mail", mail);
            startActivity(ventana);

        }

        return super.onOptionsItemSelected(i);
    }

    /**
     * Each empty input gets its own toast, and the lookup runs only when both are filled. The
     * document id is the e-mail text exactly as typed, so extra spaces or different letter case
     * lead to the not-found branch.
     */
    public void Recuperar(){

        String email = et_mail_rec.getText().toString();
        final String palabra_recuperar = et_palabra_rec.getText().toString();

        if(email.equals("")){
            Toast.makeText(this, "Ingresa tu e-mail",  Toast.LENGTH_LONG).show();
        }

        if(palabra_recuperar.equals("")){
            Toast.makeText(this, "Ingresa tu palabra de seguridad",  Toast.LENGTH_LONG).show();
        }

        if(!palabra_recuperar.equals("") && !email.equals("")){

            mProgress.setCancelable(true);
            mProgress.setMessage("Verificando...");
            mProgress.show();

            db.collection("PalabraSeguridad").document(email).get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            // A missing document arrives as a normal success with exists() false.
                            // It is separate from onFailure, which covers errors in reaching
                            // Firestore.
                            if(documentSnapshot.exists()){

                                String palabra = documentSnapshot.getString(KEY_PALABRA);

                                // The two checks are complementary, so each path dismisses the
                                // dialog exactly once. The comparison with equals is
                                // case-sensitive.
                                if(!palabra.equals(palabra_recuperar)){

                                    mProgress.dismiss();
                                    Toast.makeText(getApplicationContext(), "La palabra de seguridad no coincide", Toast.LENGTH_LONG).show();

                                }
                                if(palabra.equals(palabra_recuperar)){

                                    mProgress.dismiss();
                                    Toast.makeText(getApplicationContext(), "Correcto!", Toast.LENGTH_SHORT).show();
                                    Toast.makeText(getApplicationContext(), "Crea una nueva contraseña", Toast.LENGTH_LONG).show();
                                    et_pass_nueva.setEnabled(true);
                                }

                            } else{

                                mProgress.dismiss();
                                Toast.makeText(getApplicationContext(), "No hay palabras guardadas con ese usuario", Toast.LENGTH_LONG).show();

                            }

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                            mProgress.dismiss();
                            Toast.makeText(getApplicationContext(), "Error al encontrar la palabra de seguridad", Toast.LENGTH_LONG).show();

                        }
                    });


        }

    }

    /**
     * Length is the only local check on the password: under 6 characters shows a toast and nothing
     * is sent.
     */
    public void NuevaContrasena(){

        String password = et_pass_nueva.getText().toString();

        if(!et_pass_nueva.isEnabled()){
            Toast.makeText(getApplicationContext(),  "Ingresa tu e-mail y tu palabra primero", Toast.LENGTH_LONG).show();
        }

        if(password.length()<6){
           Toast.makeText(getApplicationContext(), "La contraseña debe tener entre 6 y 12 caracteres", Toast.LENGTH_LONG).show();
        }

        if(password.length()>=6){

            mProgress.setCancelable(true);
            mProgress.setMessage("Modificando contraseña...");
            mProgress.show();

            // The update applies to the account signed in on the device, found through
            // FirebaseAuth, not to the e-mail typed above. With no signed-in user, the dialog is
            // dismissed and a sign-in hint is shown.
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            if(user!=null){
                user.updatePassword(password).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful()){

                            mProgress.dismiss();
                            Toast.makeText(getApplicationContext(), "Listo, contraseña modificada correctamente", Toast.LENGTH_LONG).show();

                            // MainActivity is started without forwarding any mail extra.
                            Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(inicio);

                        }else{
                            mProgress.dismiss();
                            Toast.makeText(getApplicationContext(),  "Error al crear contraseña", Toast.LENGTH_LONG).show();
                            Toast.makeText(getApplicationContext(),  "Inténtelo más tarde", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }else{
                mProgress.dismiss();
                Toast.makeText(getApplicationContext(),  "Inicia sesión para modificar tu contraseña", Toast.LENGTH_LONG).show();
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        // Back finishes this screen and the event is still passed on to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }

        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onClick(View view) {

        // Both button ids handled here register this activity in onCreate. Any other id matches no
        // case and does nothing.
        switch (view.getId()) {

            case R.id.boton_recuperar: {
                Recuperar();
                break;
            }

            case R.id.boton_volver_inicio: {
                NuevaContrasena();
                break;
            }

        }

    }
}
