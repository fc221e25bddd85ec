/*
 * Shows a form for posting either a player looking for a team or a team looking for a player, then
 * writes it to Firestore. The submit button's click reaches onClick, which calls publicar.
 * publicar reads the two spinners, the text fields and every checkbox into one map, and writes
 * that map as a single document to collection "jbe" or "ebj", using the "mail" extra from the
 * launching intent as the document id. After the write is issued, each path opens Elegir and
 * passes "mail" on. The back key, the chat menu item and atras also return to Elegir with that
 * same extra.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Every view reference is set in onCreate, so publicar and the listeners rely on onCreate having
 * run first.
 */
public class Publicar extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag used when a Firestore write fails.
     */
    public static final String TAG = "Publicar";
    /**
     * Field name for the cbID checkbox's label; the document id itself is the mail extra, not this
     * key.
     */
    public static final String KEY_ID = "ID";
    public static final String KEY_NOMBRE = "nombre";
    public static final String KEY_CONTACTO = "contacto";
    public static final String KEY_DEPARTAMENTOS = "departamentos";
    public static final String KEY_HASTA = "hasta";
    public static final String KEY_DESDE = "desde";
    public static final String KEY_DESCRIPCION = "descripcion";
    /**
     * Field that holds the timestamp string built at the start of publicar.
     */
    public static final String KEY_FECHA = "fechasuma";
    /**
     * Day keys for cb1 to cb7, in order from lunes to domingo; a key is present only when its box
     * is checked.
     */
    public static final String KEY_LUNES = "lunes";
    public static final String KEY_MARTES = "martes";
    public static final String KEY_MIERCOLES = "miercoles";
    public static final String KEY_JUEVES = "jueves";
    public static final String KEY_VIERNES = "viernes";
    public static final String KEY_SABADO = "sabado";
    public static final String KEY_DOMINGO = "domingo";
    /**
     * Keys for cb8 to cb11 and the "siempre" key for cb12.
     */
    public static final String KEY_F5 = "f5";
    public static final String KEY_F7 = "f7";
    public static final String KEY_F9 = "f9";
    public static final String KEY_F11 = "f11";
    public static final String KEY_SIEMPRE = "siempre";
    /**
     * Position keys, one per position checkbox; publicar pairs each box with the key of the same
     * suffix, and cbID with KEY_ID.
     */
    public static final String KEY_PT = "PT";
    public static final String KEY_LI = "LI";
    public static final String KEY_LD = "LD";
    public static final String KEY_CT = "CT";
    public static final String KEY_MP = "MP";
    public static final String KEY_II = "II";
    public static final String KEY_ED = "ED";
    public static final String KEY_MC = "MC";
    public static final String KEY_MCD = "MCD";
    public static final String KEY_SP = "SP";
    public static final String KEY_DC = "DC";
    public static final String KEY_EI = "EI";
    /**
     * Stores the spinner1 text, so readers can tell which of the two post types a document is.
     */
    public static final String KEY_OPCION = "opcion";

    /**
     * desde and hasta are stored as typed, with no time parsing or range check.
     */
    private EditText nombre, contacto, desde, hasta, descripcion;

    private Button btn1, btn2;
    private TextView tv_terminos;
    private ScrollView scrollView;

    /**
     * spinner1 holds the post type and spinner3 the department; index 0 of each is a placeholder
     * label.
     */
    private Spinner spinner1, spinner3;
    private TableLayout tl;
    private TableRow tr1, tr2, tr3, tr4, tr5, tr6, tr7, tr8, tr9, tr10, t_defensa;
    /**
     * cb_terminos gates publishing; every other box only adds a field to the posted map.
     */
    private CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7, cb8, cb9, cb10, cb11, cb12, cb_terminos,
            cbPT, cbLI, cbLD, cbCT, cbMP, cbII, cbID, cbMC, cbMCD, cbDC, cbSP, cbEI, cbED;
    /**
     * Taken once when the activity is built and shared by every write in publicar.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Binds all views, wires the submit button and fills both spinners; no other method assigns
     * these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicar);

        scrollView = findViewById(R.id.scroll_publicar);
        spinner1 = findViewById(R.id.spinner_opciones);
        spinner3 = findViewById(R.id.spinner_dep);
        cb1 = findViewById(R.id.checkBox1);
        cb2 = findViewById(R.id.checkBox2);
        cb3 = findViewById(R.id.checkBox3);
        cb4 = findViewById(R.id.checkBox4);
        cb5 = findViewById(R.id.checkBox5);
        cb6 = findViewById(R.id.checkBox6);
        cb7 = findViewById(R.id.checkBox7);
        cb8 = findViewById(R.id.checkBox8);
        cb9 = findViewById(R.id.checkBox9);
        cb10 = findViewById(R.id.checkBox10);
        cb11 = findViewById(R.id.checkBox11);
        cb12 = findViewById(R.id.checkBox12);
        cb_terminos = findViewById(R.id.checkBox_terminos);
        cbPT = findViewById(R.id.checkBox_PT);
        cbLI = findViewById(R.id.checkBox_LI);
        cbLD = findViewById(R.id.checkBox_LD);
        cbCT = findViewById(R.id.checkBox_CT);
        cbMP = findViewById(R.id.checkBox_MP);
        cbII = findViewById(R.id.checkBox_II);
        cbID = findViewById(R.id.checkBox_ID);
        cbMC = findViewById(R.id.checkBox_MC);
        cbMCD = findViewById(R.id.checkBox_MCD);
        cbDC = findViewById(R.id.checkBox_DC);
        cbSP = findViewById(R.id.checkBox_SP);
        cbEI = findViewById(R.id.checkBox_EI);
        cbED = findViewById(R.id.checkBox_ED);
        desde = findViewById(R.id.txt_horas1);
        hasta = findViewById(R.id.txt_horas2);
        contacto = findViewById(R.id.editText_tel);
        descripcion = findViewById(R.id.multitext1);
        nombre = findViewById(R.id.txt_nombre1);
        tv_terminos = findViewById(R.id.textView_terminos);
        btn1 = findViewById(R.id.b_postularse);
        btn2 = findViewById(R.id.b_atras);
        // Only btn1 gets a listener here, and the activity's onClick always calls publicar.
        btn1.setOnClickListener(this);

        //SPINNER Elige una opción / Jugador busca equipo / Equipo busca jugador
        String item[] = {"Elige una opción:", "Jugador busca equipo", "Equipo busca jugador"};
        // publicar compares the selected text against these exact strings, so renaming an entry
        // here breaks the branch that matches it.
        ArrayAdapter<String> adap = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, item);
        spinner1.setAdapter(adap);

        //Spinner 3 DEPARTAMENTOS
        String[] deptos = new String[]{"Departamento:", "Artigas", "Canelones", "Cerro Largo", "Colonia",
                "Durazno", "Flores", "Florida", "Lavalleja", "Maldonado", "Montevideo", "Paysandú",
                "Río Negro", "Rivera", "Rocha", "Salto", "San José", "Soriano", "Tacuarembó",
                "Treinta y Tres"};
        // The "Departamento:" placeholder is not rejected, so a post made without choosing a
        // department stores that label as its department.
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, deptos);
        spinner3.setAdapter(adapter3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuchat, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The chat item opens Elegir without finishing this activity, then still hands the event
        // to the superclass.
        if (item.getItemId() == R.id.id_chat){

            // The "mail" extra may be absent, in which case null is passed on unchanged.
            Intent intent = getIntent();
            String mail = intent.getStringExtra("mail");

            Intent iMenu = new Intent(this, Elegir.class);
            iMenu.putExtra("mail", mail);
            startActivity(iMenu);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the terms screen on top of this form, so returning from it keeps the entered data.
     */
    public void terminos(View view) {

        Intent intent = new Intent(this, Terminos.class);
        startActivity(intent);
    }



    /**
     * Catches the back key to ask before leaving, because the form's contents are not saved
     * anywhere until publicar runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //INTERCEPTA EL BOTON ATRAS DEL MOVIL
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this); //ALERTA
            builder.setMessage("Se perderán los datos no publicados.\n\n¿Regresar?")
                    .setCancelable(false)
                    .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Confirming forwards "mail" to Elegir so the next screen keeps the
                            // same user, then finishes this form so back won't return to it.
                            Intent intent = getIntent();
                            String mail = intent.getStringExtra("mail");

                            Intent ir_a = new Intent(getApplicationContext(), Elegir.class);
                            ir_a.putExtra("mail", mail);
                            startActivity(ir_a);
                            finish();

                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel only closes the dialog; the form and its data remain.
                            dialog.cancel();
                        }
                    });
            builder.show();
            // Returning true marks the back key as handled, which stops the default back behaviour
            // from closing the activity.
            return true;
        }
        // Other keys still go to the superclass; back is consumed so the form stays open.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Checks run in order: terms accepted, then a real option chosen. Only then is a map built and
     * written, with an extra confirmation step when the phone is empty. Any failed check shows a
     * toast and writes nothing.
     */
    public void publicar() {

        // The selected text, not the index, drives every later branch.
        String opcion = spinner1.getSelectedItem().toString();
        // Joins the yyyy-MM-dd date directly to the current epoch milliseconds with no separator,
        // so the value is ten date characters followed by the millisecond digits.
        String fecha_sumado = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + System.currentTimeMillis();

        // Without accepted terms, only the toast is shown; the later block is skipped because its
        // condition is the exact opposite.
        if (!cb_terminos.isChecked()) {

            Toast.makeText(this, "Debes aceptar los términos y condiciones para postularte", Toast.LENGTH_LONG).show();
        }

        if (cb_terminos.isChecked()) {

            // The placeholder matches none of the branches below, so this toast is the only
            // result.
            if (opcion.equals("Elige una opción:")) {

                Toast.makeText(this, "Elige una opción", Toast.LENGTH_LONG).show();
            }

            // Builds the player-seeks-team post; the team branch below repeats the same steps
            // except for the collection name.
            if (opcion.equals("Jugador busca equipo")) {

                // Built before the write so both the dialog listener and the direct path can start
                // the same Elegir intent.
                Intent intent = new Intent(this, Elegir.class);

                // Each value is read from the views now, so any edits made while the phone dialog
                // is open are not included in the post.
                Map<String, Object> note = new HashMap<>();

                // The email from the launching intent becomes the Firestore document id, so one
                // user has at most one post per collection.
                Intent intent2 = getIntent();
                String mail = intent2.getStringExtra("mail");

                String name = nombre.getText().toString();
                String tel = contacto.getText().toString();
                String dept = spinner3.getSelectedItem().toString();

                String desde_hora = desde.getText().toString();
                String hasta_hora = hasta.getText().toString();
                String descipcion_equipo = descripcion.getText().toString();

                // These eight fields are always present, even when empty; desde and hasta go under
                // their own keys.
                note.put(KEY_NOMBRE, name);
                note.put(KEY_CONTACTO, tel);
                note.put(KEY_DEPARTAMENTOS, dept);
                note.put(KEY_HASTA, hasta_hora);
                note.put(KEY_DESDE, desde_hora);
                note.put(KEY_DESCRIPCION, descipcion_equipo);
                // The timestamp built at the start of publicar.
                note.put(KEY_FECHA, fecha_sumado);
                note.put(KEY_OPCION, opcion);


                // Forwards the same email so Elegir keeps the current user.
                intent.putExtra("mail", mail);

                // A checked box stores its visible label under its key; an unchecked box adds no
                // key at all, rather than false.
                if (cb1.isChecked()) {

                    String l_s = cb1.getText().toString();
                    note.put(KEY_LUNES, l_s);
                }

                if (cb2.isChecked()) {

                    String m_s = cb2.getText().toString();
                    note.put(KEY_MARTES, m_s);
                }

                if (cb3.isChecked()) {

                    String mier_s = cb3.getText().toString();
                    note.put(KEY_MIERCOLES, mier_s);
                }

                if (cb4.isChecked()) {

                    String j_s = cb4.getText().toString();
                    note.put(KEY_JUEVES, j_s);
                }

                if (cb5.isChecked()) {

                    String v_s = cb5.getText().toString();
                    note.put(KEY_VIERNES, v_s);
                }

                if (cb6.isChecked()) {

                    String s_s = cb6.getText().toString();
                    note.put(KEY_SABADO, s_s);
                }

                if (cb7.isChecked()) {

                    String d_s = cb7.getText().toString();
                    note.put(KEY_DOMINGO, d_s);
                }

                if (cb8.isChecked()) {

                    String f5_s = cb8.getText().toString();
                    note.put(KEY_F5, f5_s);
                }

                if (cb9.isChecked()) {

                    String f7_s = cb9.getText().toString();
                    note.put(KEY_F7, f7_s);
                }

                if (cb10.isChecked()) {

                    String f9_s = cb10.getText().toString();
                    note.put(KEY_F9, f9_s);
                }

                if (cb11.isChecked()) {

                    String f11_s = cb11.getText().toString();
                    note.put(KEY_F11, f11_s);
                }

                if (cb12.isChecked()) {

                    String f_siempre = cb12.getText().toString();
                    note.put(KEY_SIEMPRE, f_siempre);
                }

                // Position boxes follow the same rule: a field exists only when the box is
                // checked.
                if (cbPT.isChecked()) {
                    String PT_s = cbPT.getText().toString();
                    note.put(KEY_PT, PT_s);
                }
                if (cbLI.isChecked()) {
                    String LI_s = cbLI.getText().toString();
                    note.put(KEY_LI, LI_s);
                }
                if (cbLD.isChecked()) {
                    String LD_s = cbLD.getText().toString();
                    note.put(KEY_LD, LD_s);
                }
                if (cbCT.isChecked()) {
                    String CT_s = cbCT.getText().toString();
                    note.put(KEY_CT, CT_s);
                }
                if (cbMP.isChecked()) {
                    String MP_s = cbMP.getText().toString();
                    note.put(KEY_MP, MP_s);
                }
                if (cbII.isChecked()) {
                    String II_s = cbII.getText().toString();
                    note.put(KEY_II, II_s);
                }
                // cbID is written under KEY_ID, whose value is "ID".
                if (cbID.isChecked()) {
                    String ID_s = cbID.getText().toString();
                    note.put(KEY_ID, ID_s);
                }
                if (cbMC.isChecked()) {
                    String MC_s = cbMC.getText().toString();
                    note.put(KEY_MC, MC_s);
                }
                if (cbMCD.isChecked()) {
                    String MCD_s = cbMCD.getText().toString();
                    note.put(KEY_MCD, MCD_s);
                }
                if (cbSP.isChecked()) {
                    String SP_s = cbSP.getText().toString();
                    note.put(KEY_SP, SP_s);
                }
                if (cbEI.isChecked()) {
                    String EI_s = cbEI.getText().toString();
                    note.put(KEY_EI, EI_s);
                }
                if (cbED.isChecked()) {
                    String ED_s = cbED.getText().toString();
                    note.put(KEY_ED, ED_s);
                }
                if (cbDC.isChecked()) {
                    String DC_s = cbDC.getText().toString();
                    note.put(KEY_DC, DC_s);
                }

                // Only an exactly empty string counts as missing, so a phone field with only
                // spaces publishes with no prompt.
                if (tel.equals("")){

                    // The dialog cannot be dismissed outside its buttons, so the user must choose
                    // Publicar or Cancelar.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this); //ALERTA
                    builder.setMessage("No has ingresado un número de teléfono.\n\n¿Publicar de todas formas?")
                            .setCancelable(false)
                            .setPositiveButton("Publicar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // set replaces the whole document stored under this email, so
                                    // fields from an earlier post that are not in the new map are
                                    // dropped.
                                    db.collection("jbe")
                                            .document(mail)
                                            .set(note)
                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) { //Se ejecuta si todo sale bien
                                                    // Toasts use Publicar.this because this activity is
                                                    // not finished after posting and is still a valid
                                                    // context when the callback runs.
                                                    Toast.makeText(Publicar.this, "Publicando", Toast.LENGTH_SHORT).show();
                                                }

                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) { //Si algo falla Mostramos
                                                    Toast.makeText(Publicar.this, "Error al publicar", Toast.LENGTH_SHORT).show();
                                                    // Only the exception text is logged; the form shows
                                                    // a short error toast.
                                                    Log.d(TAG, e.toString());
                                                }
                                            });
                                    // Elegir opens right after the write is issued, without
                                    // waiting for the success or failure listener.
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel writes nothing, and the user stays on the form to add
                                    // a phone.
                                    dialog.cancel();
                                }
                            });
                    builder.show();
                }

                // The exact opposite of the check above, so each press takes exactly one of the
                // two phone paths.
                if (!tel.equals("")) { //Con teléfono se publica directamente

                    // Same write as in the dialog path, to collection "jbe" with the email as
                    // document id.
                    db.collection("jbe")
                            .document(mail)
                            .set(note)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(Publicar.this, "Publicando", Toast.LENGTH_SHORT).show();

                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(Publicar.this, "Error al publicar", Toast.LENGTH_SHORT).show();
                                    Log.d(TAG, e.toString());
                                }
                            });

                    // As in the dialog path, navigation does not wait for the write to finish.
                    startActivity(intent);
                }
            }

            // Team-seeks-player post; same map and checkbox rules as the branch above, but stored
            // in collection "ebj".
            if (opcion.equals("Equipo busca jugador")){

                Intent intent = new Intent(this, Elegir.class);

                // A new map for this branch, since only one of the two option branches can match
                // the selected text.
                Map<String, Object> note = new HashMap<>();

                Intent intent2 = getIntent();
                // Same email source, so one user can have a "jbe" and an "ebj" document at the
                // same time.
                String mail = intent2.getStringExtra("mail");

                String name = nombre.getText().toString();
                String tel = contacto.getText().toString();
                String dept = spinner3.getSelectedItem().toString();

                String desde_hora = desde.getText().toString();
                String hasta_hora = hasta.getText().toString();
                String descipcion_equipo = descripcion.getText().toString();

                note.put(KEY_NOMBRE, name);
                note.put(KEY_CONTACTO, tel);
                note.put(KEY_DEPARTAMENTOS, dept);
                note.put(KEY_HASTA, hasta_hora);
                note.put(KEY_DESDE, desde_hora);
                note.put(KEY_DESCRIPCION, descipcion_equipo);
                note.put(KEY_FECHA, fecha_sumado);
                note.put(KEY_OPCION, opcion);


                intent.putExtra("mail", mail);

                // Same day, format and position mapping as the player branch, so readers of either
                // collection see the same keys.
                if (cb1.isChecked()) {

                    String l_s = cb1.getText().toString();
                    note.put(KEY_LUNES, l_s);
                }

                if (cb2.isChecked()) {

                    String m_s = cb2.getText().toString();
                    note.put(KEY_MARTES, m_s);
                }

                if (cb3.isChecked()) {

                    String mier_s = cb3.getText().toString();
                    note.put(KEY_MIERCOLES, mier_s);
                }

                if (cb4.isChecked()) {

                    String j_s = cb4.getText().toString();
                    note.put(KEY_JUEVES, j_s);
                }

                if (cb5.isChecked()) {

                    String v_s = cb5.getText().toString();
                    note.put(KEY_VIERNES, v_s);
                }

                if (cb6.isChecked()) {

                    String s_s = cb6.getText().toString();
                    note.put(KEY_SABADO, s_s);
                }

                if (cb7.isChecked()) {

                    String d_s = cb7.getText().toString();
                    note.put(KEY_DOMINGO, d_s);
                }

                if (cb8.isChecked()) {

                    String f5_s = cb8.getText().toString();
                    note.put(KEY_F5, f5_s);
                }

                if (cb9.isChecked()) {

                    String f7_s = cb9.getText().toString();
                    note.put(KEY_F7, f7_s);
                }

                if (cb10.isChecked()) {

                    String f9_s = cb10.getText().toString();
                    note.put(KEY_F9, f9_s);
                }

                if (cb11.isChecked()) {

                    String f11_s = cb11.getText().toString();
                    note.put(KEY_F11, f11_s);
                }

                if (cb12.isChecked()) {

                    String f_siempre = cb12.getText().toString();
                    note.put(KEY_SIEMPRE, f_siempre);
                }

                if (cbPT.isChecked()) {
                    String PT_s = cbPT.getText().toString();
                    note.put(KEY_PT, PT_s);
                }
                if (cbLI.isChecked()) {
                    String LI_s = cbLI.getText().toString();
                    note.put(KEY_LI, LI_s);
                }
                if (cbLD.isChecked()) {
                    String LD_s = cbLD.getText().toString();
                    note.put(KEY_LD, LD_s);
                }
                if (cbCT.isChecked()) {
                    String CT_s = cbCT.getText().toString();
                    note.put(KEY_CT, CT_s);
                }
                if (cbMP.isChecked()) {
                    String MP_s = cbMP.getText().toString();
                    note.put(KEY_MP, MP_s);
                }
                if (cbII.isChecked()) {
                    String II_s = cbII.getText().toString();
                    note.put(KEY_II, II_s);
                }
                if (cbID.isChecked()) {
                    String ID_s = cbID.getText().toString();
                    note.put(KEY_ID, ID_s);
                }
                if (cbMC.isChecked()) {
                    String MC_s = cbMC.getText().toString();
                    note.put(KEY_MC, MC_s);
                }
                if (cbMCD.isChecked()) {
                    String MCD_s = cbMCD.getText().toString();
                    note.put(KEY_MCD, MCD_s);
                }
                if (cbSP.isChecked()) {
                    String SP_s = cbSP.getText().toString();
                    note.put(KEY_SP, SP_s);
                }
                if (cbEI.isChecked()) {
                    String EI_s = cbEI.getText().toString();
                    note.put(KEY_EI, EI_s);
                }
                if (cbED.isChecked()) {
                    String ED_s = cbED.getText().toString();
                    note.put(KEY_ED, ED_s);
                }
                if (cbDC.isChecked()) {
                    String DC_s = cbDC.getText().toString();
                    note.put(KEY_DC, DC_s);
                }

                // Same empty-phone confirmation as the player branch.
                if (tel.equals("")){

                    AlertDialog.Builder builder = new AlertDialog.Builder(this); //ALERTA
                    builder.setMessage("No has ingresado un número de teléfono.\n\n¿Publicar de todas formas?")
                            .setCancelable(false)
                            .setPositiveButton("Publicar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Writes to "ebj", overwriting any earlier team post from this
                                    // email.
                                    db.collection("ebj")
                                            .document(mail)
                                            .set(note)
                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) { //Se ejecuta si todo sale bien
                                                    Toast.makeText(Publicar.this, "Publicando", Toast.LENGTH_SHORT).show();
                                                }

                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) { //Si algo falla Mostramos
                                                    Toast.makeText(Publicar.this, "Error al publicar", Toast.LENGTH_SHORT).show();
                                                    Log.d(TAG, e.toString());
                                                }
                                            });
                                    // Opens Elegir once the write is issued, whatever its result.
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.show();
                }

                // With a phone entered, the team post is written without asking.
                if (!tel.equals("")) { //Con teléfono se publica directamente

                    // Direct write to "ebj", with the same overwrite behaviour as the dialog path.
                    db.collection("ebj")
                            .document(mail)
                            .set(note)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(Publicar.this, "Publicando", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(Publicar.this, "Error al publicar", Toast.LENGTH_SHORT).show();
                                    Log.d(TAG, e.toString());
                                }
                            });
                    // Navigates right away, as every other publishing path does.
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Goes back to Elegir with the "mail" extra; unlike the back-key dialog, it asks nothing and
     * does not finish this activity.
     */
    public void atras(View view) {

        Intent intent2 = getIntent();
        String mail = intent2.getStringExtra("mail");

        Intent ir_a = new Intent(this, Elegir.class);
        ir_a.putExtra("mail", mail);
        startActivity(ir_a);
    }

    /**
     * The only listener set in onCreate is on btn1, so in practice every click routed here is a
     * request to publish.
     */
    @Override
    public void onClick(View view) {
        publicar();
    }
}
