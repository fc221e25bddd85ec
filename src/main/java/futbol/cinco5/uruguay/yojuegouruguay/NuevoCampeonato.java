/*
 * Screen where a user fills in a championship notice and publishes it as a document in the
 * Firestore collection "Campeonatos". On create it requests an interstitial ad, binds the form
 * views and fills both spinners, whose first entry is a prompt rather than a real choice. The
 * publish button reaches PublicarCampeonato through onClick; that method validates the form,
 * builds a map of fields, writes it and opens Elegir. The "mail" extra from the launching intent
 * is passed on to every Elegir screen opened here and also forms the start of the published
 * document's id.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NuevoCampeonato extends AppCompatActivity implements View.OnClickListener{

    /**
     * Firestore handle obtained when the activity object is constructed; only PublicarCampeonato
     * uses it.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    private InterstitialAd mInterstitialAd;

    private EditText et_num_eq,et_num_fa, et_dir, et_tel, et_datos;

    private CheckBox cb_term_C, cb5_c, cb7_c, cb9_c, cb11_c;

    private Spinner sp_tipo, sp_dep;

    private Button btn_camp, btn_menu;

    private ScrollView scroll_c;

    /**
     * Field names of the published document. The four format keys below (f5_C to f11_C) are
     * written only when the matching checkbox is ticked, so anything reading the collection must
     * treat them as optional.
     */
    public static final String KEY_TIPO = "tipo";
    public static final String KEY_DEP = "dep";
    public static final String KEY_NUM_EQUIP = "num_equip";
    public static final String KEY_NUM_EQUIP_FA = "num_equip_fa";
    public static final String KEY_DIR = "dir";
    public static final String KEY_TEL = "tel";
    public static final String KEY_DATOS_AD = "datos_ad";
    public static final String KEY_MAIL = "mail";
    /**
     * Key for the date-plus-millis stamp, the same value that is appended to the mail to form the
     * document id.
     */
    public static final String KEY_FECHA_C = "fechasuma_c";
    public static final String KEY_F5_C = "f5_C";
    public static final String KEY_F7_C = "f7_C";
    public static final String KEY_F9_C = "f9_C";
    public static final String KEY_F11_C = "f11_C";

    public static final String TAG = "NuevoCampeonato";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campeonato);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Shows the interstitial as soon as it finishes loading, on top of the form, with no user
        // action needed.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

        });

        scroll_c = (ScrollView) findViewById(R.id.scroll_camp);
        sp_tipo = (Spinner) findViewById(R.id.spinner_tipo_C);
        sp_dep = (Spinner) findViewById(R.id.spinner_dep_C);
        cb5_c = (CheckBox)findViewById(R.id.f5_C);
        cb7_c = (CheckBox)findViewById(R.id.f7_C);
        cb9_c = (CheckBox)findViewById(R.id.f9_C);
        cb11_c = (CheckBox)findViewById(R.id.f11_C);
        cb_term_C = (CheckBox)findViewById(R.id.checkBox_term_C);
        et_num_eq = (EditText)findViewById(R.id.editText_num_C);
        et_num_fa = (EditText)findViewById(R.id.editText_faltantes);
        et_dir = (EditText)findViewById(R.id.txt_dir_C);
        et_tel = (EditText)findViewById(R.id.txt_tel_C);
        et_datos = (EditText)findViewById(R.id.txt_datos_ad_C);
        btn_menu = (Button)findViewById(R.id.button_menu_C);
        btn_camp = (Button)findViewById(R.id.button_Publicar_Camp);
        // Only the publish button is registered here. menu() and terminos() take a single View,
        // the signature Android requires for handlers named in a layout's onClick attribute.
        btn_camp.setOnClickListener(this);

        // Index 0 is a prompt, not a type. PublicarCampeonato compares the selected text against
        // this exact string to detect that nothing was chosen, so the two literals must stay
        // identical.
        String tipo[] = {"Tipo de campeonato:", "Liga","Clasificatorio",
                "Apertura y clausura","Copa (eliminación directa)","Copa (fase de grupos y eliminación)"};

        ArrayAdapter<String> adaptadorTipo = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, tipo);
        sp_tipo.setAdapter(adaptadorTipo);

        // The prompt followed by Uruguay's 19 departments. As with tipo, the prompt text is
        // matched literally during validation.
        String dep[] = {"Departamento:","Artigas","Canelones","Cerro Largo","Colonia","Durazno",
                "Flores","Florida","Lavalleja","Maldonado",
                "Montevideo","Paysandú","Río Negro","Rivera","Rocha","Salto",
                "San José","Soriano","Tacuarembó","Treinta y Tres"};

        ArrayAdapter<String> adaptadorDep = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, dep);
        sp_dep.setAdapter(adaptadorDep);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m){

        MenuInflater mi = getMenuInflater();

        mi.inflate(R.menu.menuchat, m);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i){

        int id = i.getItemId();

        // Opens Elegir with the same mail extra. The method does not return true here, so the item
        // is still passed on to the superclass.
        if(id == R.id.id_chat){

            Intent ventana = new Intent(this, Elegir.class);
            String mail =  getIntent().getStringExtra("mail");
            ventana.putExtra("mail", mail);
            startActivity(ventana);

        }

        return super.onOptionsItemSelected(i);
    }

    public void terminos(View view){
        Intent intent = new Intent(this, Terminos.class);
        startActivity(intent);
    }

    /**
     * Unlike the back-key path, this keeps the form on the back stack beneath Elegir.
     */
    public void menu(View view){
        String mail =  getIntent().getStringExtra("mail");

        Intent intent = new Intent(this, Elegir.class);
        intent.putExtra("mail", mail);
        startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        // Back is intercepted to confirm leaving, because form content is not kept anywhere.
        // Returning true stops the default back handling while the dialog is open.
        if(keyCode == KeyEvent.KEYCODE_BACK){

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Se perderán los campeonatos no publicados." +
                    "\n\n¿Regresar?").setCancelable(false);

            builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    String mail = getIntent().getStringExtra("mail");

                    Intent intent = new Intent(getApplicationContext(),Elegir.class);
                    intent.putExtra("mail",mail);
                    startActivity(intent);
                    // Finishing removes the form, so pressing back from Elegir does not return to
                    // it.
                    finish();

                }
            });

            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }

        return super.onKeyDown(keyCode,event);
    }


    /**
     * Validation runs in two layers. An unticked terms box stops everything. After that, each
     * missing required value raises its own toast, so several toasts can queue at once, and
     * publishing continues only when type, department and both team counts are all present.
     * Address, phone and extra data are optional. An empty phone routes the write through a
     * confirmation dialog; otherwise it happens immediately. In both cases Elegir is started right
     * after set() is issued, without waiting for the result, so the success or failure toast can
     * appear over the next screen.
     */
    public void PublicarCampeonato(){

        String elegir_a =  sp_tipo.getSelectedItem().toString();
        String elegir_b =  sp_dep.getSelectedItem().toString();
        String num_equipos = et_num_eq.getText().toString();
        String num_faltantes = et_num_fa.getText().toString();
        // The stamp is the local date in yyyy-MM-dd joined directly to the epoch milliseconds,
        // with no separator: a 10-character date followed by a 13-digit number. Both values are
        // final because the dialog listener reads them later.
        final String fecha_id_camp = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        final String fechasuma_c = fecha_id_camp + System.currentTimeMillis();

        if(!cb_term_C.isChecked()){
            Toast.makeText(this, "Debes aceptar los términos y condiciones para publicar",  Toast.LENGTH_LONG).show();
        }

        if(cb_term_C.isChecked()){

        if(elegir_a.equals("Tipo de campeonato:")){
            Toast.makeText(this, "Elige un tipo de campeonato",  Toast.LENGTH_LONG).show();
        }

        if(elegir_b.equals("Departamento:")){
            Toast.makeText(this, "Elige un departamento",  Toast.LENGTH_LONG).show();
        }

        // Only emptiness is checked. The team counts are stored as the raw typed text and are
        // never parsed as numbers.
        if(num_equipos.equals("")){
            Toast.makeText(this, "Ingresa el número de equipos",  Toast.LENGTH_LONG).show();
        }

        if(num_faltantes.equals("")){
            Toast.makeText(this, "Ingresa el número de equipos faltantes",  Toast.LENGTH_LONG).show();
        }

        if(!elegir_a.equals("Tipo de campeonato:") &&
           !elegir_b.equals("Departamento:") &&
           !num_equipos.equals("") && !num_faltantes.equals("")){

        // Will be null if the launching intent had no "mail" extra. Elegir then receives null, and
        // the document id starts with the text "null".
        final String mail =  getIntent().getStringExtra("mail");

        Intent intent = new Intent(this, Elegir.class);
        intent.putExtra("mail", mail);

        // Every value stored in the map is a String.
        Map note = new HashMap<>();

        //Tipo de campeonato
        String tipo = sp_tipo.getSelectedItem().toString();

        //Departamento del campeonato
        String departamento = sp_dep.getSelectedItem().toString();

        //Número de equipos
        String numero_equipos = et_num_eq.getText().toString();

        //Número de equipos faltantes
        String numero_faltantes = et_num_fa.getText().toString();

        //Para poder localizar el campeonato
        String direccion = et_dir.getText().toString();

        //Contacto
        String telefono = et_tel.getText().toString();

        //Datos adicionales
        String datos_ad = et_datos.getText().toString();

        note.put(KEY_TIPO, tipo);
        note.put(KEY_DEP, departamento);
        note.put(KEY_NUM_EQUIP, numero_equipos);
        note.put(KEY_NUM_EQUIP_FA,numero_faltantes);
        note.put(KEY_DIR, direccion);
        note.put(KEY_TEL, telefono);
        note.put(KEY_DATOS_AD,datos_ad);
        note.put(KEY_MAIL,mail);
        note.put(KEY_FECHA_C,fechasuma_c);

        // Each ticked format stores the checkbox's visible label under its key. Unticked formats
        // are left out of the map entirely, not stored as false.
        if(cb5_c.isChecked()){
            String f5_c_check = cb5_c.getText().toString();
            note.put(KEY_F5_C, f5_c_check);
        }

        if(cb7_c.isChecked()){
            String f7_c_check = cb7_c.getText().toString();
            note.put(KEY_F7_C, f7_c_check);
        }

        if(cb9_c.isChecked()){
            String f9_c_check = cb9_c.getText().toString();
            note.put(KEY_F9_C, f9_c_check);
        }

        if(cb11_c.isChecked()){
            String f11_c_check = cb11_c.getText().toString();
            note.put(KEY_F11_C, f11_c_check);
        }

        // With no phone, nothing is written until the user presses Publicar. Cancelar only closes
        // the dialog and leaves the form as it was typed.
        if(telefono.equals("")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("No has ingresado un número de teléfono." +
                    "\n\n¿Publicar de todas formas?").setCancelable(false);

            builder.setPositiveButton("Publicar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // set() replaces any document that already has this id. Ids differ only by
                    // millisecond, so two publications by the same mail collide only if both
                    // happen in the same millisecond.
                    db.collection("Campeonatos").document(mail + fechasuma_c).set(note)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(NuevoCampeonato.this, "Publicando", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(NuevoCampeonato.this, "Error al publicar", Toast.LENGTH_SHORT).show();
                                    Log.d(TAG, e.toString());
                                }
                            });

                    startActivity(intent);

                }
            });

            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

        }

        // Same write and navigation as the confirmed branch. When fields change, both blocks must
        // be kept in step.
        if(!telefono.equals("")){

        db.collection("Campeonatos").document(mail + fechasuma_c).set(note)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(NuevoCampeonato.this, "Publicando", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(NuevoCampeonato.this, "Error al publicar", Toast.LENGTH_SHORT).show();
                        Log.d(TAG, e.toString());
                    }
                });

        startActivity(intent);
        }
     }
    }
   }


    /**
     * Only btn_camp registers this activity as its listener, so the clicked view is not inspected.
     */
    @Override
    public void onClick(View view) {
        PublicarCampeonato();
    }
}
