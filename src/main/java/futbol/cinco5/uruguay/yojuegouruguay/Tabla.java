/*
 * Records match results for a named table in Firestore and turns them into per-team standings:
 * points, goal difference, goals for and against, and counts of matches played, won, drawn and
 * lost. Every saved match writes two team documents keyed by team name. Round 1 writes totals
 * directly, while later rounds stage their numbers in _nueva fields. Saving a round (NuevaFecha)
 * adds each document's staged numbers to its totals and deletes them, so results are entered first
 * and the round is saved after. The options menu previews a round, clears the form, removes the
 * staged round or the whole table, opens other screens and shares a screenshot.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The "mail" extra is the account key. Every Firestore path in this activity is built from it, as
 * "Tablas/<mail><name>/<name>", "NombreTabla/<mail>/nombre" and "Eliminacion/<mail>/...".
 */
public class Tabla extends AppCompatActivity implements View.OnClickListener{

    /**
     * Tag for the Log.d lines written when a result write fails in SiguienteResultado.
     */
    public static final String TAG = "Tabla";

    /**
     * Form inputs. The round field and both score fields are later read with Integer.parseInt, so
     * each must hold a whole number such as 3; other text makes parseInt throw. The name field is
     * used with its spaces removed in every Firestore path.
     */
    private EditText et_nombre_tabla, et_fecha, et_local, et_score_local, et_visitante, et_score_visitante;
    /**
     * Preview columns filled by the vista_previa item. Each qualifying match adds one line to all
     * five views at once, so the nth line of every view belongs to the same match.
     */
    private TextView tv_local, tv_score_local, tv_visitante, tv_score_visitante, tv_vs, tv_vista;
    /**
     * spinner_tipo_tabla holds the table type; its selected label is stored on the team documents
     * written, and its prompt at position 0 blocks saving.
     */
    private Spinner spinner_gr, spinner_tipo_tabla;
    private Button btn_siguiente_resul, btn_guardar_f;
    /**
     * One progress dialog for the whole activity. The preview shows it after its read succeeds and
     * NuevaFecha shows it before its read starts; both dismiss it from their Firestore callbacks.
     */
    private ProgressDialog mProgress;
    /**
     * Background of the preview row: layout_bg once a preview has filled it, transparent again
     * after nueva_tabla, borrar_tabla or borrar_fecha.
     */
    private TableRow tablerow;
    private LinearLayout mLayout;
    private ScrollView scroll;

    /**
     * Interstitial created and loaded in onCreate; its own listener shows it as soon as the load
     * completes.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Field of the table's entry in the account's name list. The map holding it is reused later
     * for the team-document updates in rounds after the first, so those updates also write this
     * field onto team documents.
     */
    public static final String KEY_NOMBRE_TABLA = "nombre_tabla";
    /**
     * Stores the spinner label, such as "Liga", on the team documents.
     */
    public static final String KEY_TIPO_TABLA = "tipo_tabla";
    /**
     * Each base stat key holds a team's running total and its _NUEVA twin holds one round's value.
     * Round 1 writes base keys directly; later rounds write only the twins, and NuevaFecha adds
     * twin to base and deletes the twin. Example: pts "3" with pts_nueva "1" becomes pts "4" with
     * pts_nueva removed.
     */
    public static final String KEY_PTS = "pts";
    public static final String KEY_PTS_NUEVA = "pts_nueva";

    /**
     * numero is written as an int and suma_datos as the same number in a string. The value is the
     * goal difference plus 4 for a win, plus 1 for a draw and minus 1 for a loss, so a 3-1 result
     * gives the winner 6 and the loser -3.
     */
    public static final String KEY_NUMERO = "numero";
    public static final String KEY_NUMERO_NUEVA = "numero_nueva";

    /**
     * The goal difference from the team's own side as signed text, so a 1-3 loss stores "-2".
     */
    public static final String KEY_DG = "dg";
    public static final String KEY_DG_NUEVA = "dg_nueva";

    /**
     * Goals for and against are also counted from the team's own side: the away document stores
     * the away score as gf.
     */
    public static final String KEY_GF = "gf";
    public static final String KEY_GF_NUEVA = "gf_nueva";

    public static final String KEY_GC = "gc";
    public static final String KEY_GC_NUEVA = "gc_nueva";

    /**
     * Each saved match writes 1 to pj and 1 to exactly one of g, e or p: g on a win, e on a draw,
     * p on a loss.
     */
    public static final String KEY_PJ = "pj";
    public static final String KEY_PJ_NUEVA = "pj_nueva";

    public static final String KEY_G = "g";
    public static final String KEY_G_NUEVA = "g_nueva";

    public static final String KEY_E = "e";
    public static final String KEY_E_NUEVA = "e_nueva";

    public static final String KEY_P = "p";
    public static final String KEY_P_NUEVA = "p_nueva";

    /**
     * Match description keys. Only the document of the winner, or of the home side in a draw,
     * receives them, so each match is listed once in the preview. Round 1 and later odd rounds use
     * the base keys; even rounds use the _NUEVA keys.
     */
    public static final String KEY_LOCAL = "local";
    public static final String KEY_VISITANTE = "visitante";

    /**
     * Outcome markers written in round 1: the key says whether the team won (_g), drew (_e) or
     * lost (_p) and on which side, and the value is the team name, which is also the document id.
     * The delete passes and NuevaFecha read them back to know which document ids to write.
     */
    public static final String KEY_LOCAL_G = "local_g";
    public static final String KEY_VISITANTE_G = "visitante_g";
    public static final String KEY_LOCAL_G_NUEVA = "local_g_nueva";
    public static final String KEY_VISITANTE_G_NUEVA = "visitante_g_nueva";
    public static final String KEY_LOCAL_NUEVA = "local_nueva";
    public static final String KEY_VISITANTE_NUEVA = "visitante_nueva";

    public static final String KEY_LOCAL_E = "local_e";
    public static final String KEY_VISITANTE_E = "visitante_e";
    public static final String KEY_LOCAL_E_NUEVA = "local_e_nueva";
    public static final String KEY_VISITANTE_E_NUEVA = "visitante_e_nueva";

    public static final String KEY_LOCAL_P = "local_p";
    public static final String KEY_VISITANTE_P = "visitante_p";
    public static final String KEY_LOCAL_P_NUEVA = "local_p_nueva";
    public static final String KEY_VISITANTE_P_NUEVA = "visitante_p_nueva";

    public static final String KEY_DATOS_SUMA = "suma_datos";
    public static final String KEY_DATOS_SUMA_NUEVA = "suma_datos_nueva";

    /**
     * Scores are stored exactly as typed, as strings, only together with the match description
     * keys; they are not parsed again after saving.
     */
    public static final String KEY_SCORE_LOCAL = "score_local";
    public static final String KEY_SCORE_LOCAL_NUEVA = "score_local_nueva";

    public static final String KEY_SCORE_VISITANTE = "score_visitante";
    public static final String KEY_SCORE_VISITANTE_NUEVA = "score_visitante_nueva";

    /**
     * Only the _NUEVA form is touched in this activity: borrar_fecha deletes grupo_nueva along
     * with the other staged fields.
     */
    public static final String KEY_GRUPO = "grupo";
    public static final String KEY_GRUPO_NUEVA = "grupo_nueva";

    /**
     * Written by several of the later-round branches next to the staged numbers; NuevaFecha
     * neither folds nor removes it.
     */
    public static final String KEY_TIPO_TABLA_NUEVA = "tipo_tabla_nueva";

    /**
     * A single Firestore instance serves every read and write here. Calls return at once and their
     * listeners run later on the main thread, so code placed after a call runs before that call's
     * result is known.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();


    /**
     * Sets up the screen: finds the views, starts the interstitial, fills the type spinner and
     * restores the last table name and round. The table type is not restored, so the spinner
     * starts at its prompt and must be chosen again before a result can be saved.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabla);
        // Initializes the Mobile Ads SDK with the app's ad id before the interstitial is created.
        MobileAds.initialize(Tabla.this, "ca-app-pub-0000000000000000~0000000000");

        // The ad object belongs to this activity instance and is created anew each time onCreate
        // runs.
        mInterstitialAd = new InterstitialAd(Tabla.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is attached just after loadAd is called; when the load completes it shows
        // the ad at once, so the ad appears over this screen each time onCreate runs and loading
        // succeeds. A failed load shows nothing and is not retried.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                mInterstitialAd.show();
            }

        });

        // Keeps the soft keyboard hidden when the screen opens, even though the layout has several
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        et_nombre_tabla = (EditText) findViewById(R.id.editText_nombre_cam);


        et_local = (EditText) findViewById(R.id.equipo_local);
        et_score_local = (EditText) findViewById(R.id.score_local);
        et_visitante = (EditText) findViewById(R.id.equipo_visitante);
        et_score_visitante = (EditText) findViewById(R.id.score_visitante);

        et_fecha = (EditText) findViewById(R.id.txt_num_fecha);

        spinner_tipo_tabla = (Spinner) findViewById(R.id.spinner_tipo_tabla);

        tv_local = (TextView) findViewById(R.id.txt_local);
        tv_score_local = (TextView) findViewById(R.id.txt_score_local);
        tv_vs = (TextView) findViewById(R.id.txt_vs);
        tv_score_visitante = (TextView) findViewById(R.id.txt_score_visitante);
        tv_visitante = (TextView) findViewById(R.id.txt_visitante);
        // A long name must not wrap, or the preview's columns stop lining up (see VerTablas).
        tv_local.setHorizontallyScrolling(true);
        tv_visitante.setHorizontallyScrolling(true);
        tv_vista = (TextView) findViewById(R.id.textview_vista_previa);

        btn_guardar_f = (Button) findViewById(R.id.btn_guarda_fecha);

        btn_siguiente_resul = (Button) findViewById(R.id.btn_siguiente_score);

        tablerow = (TableRow)findViewById(R.id.row_resultados);

        mLayout = (LinearLayout)findViewById(R.id.R_layout);

        scroll = (ScrollView) findViewById(R.id.scroll1);

        // Both buttons use this activity as listener; onClick picks SiguienteResultado or
        // NuevaFecha by view id.
        btn_siguiente_resul.setOnClickListener(this);
        btn_guardar_f.setOnClickListener(this);

        // Created once and reused by the preview and NuevaFecha; each sets its own message before
        // calling show.
        mProgress = new ProgressDialog(this);

        // Position 0 is a prompt, not a type. SiguienteResultado refuses to save while the
        // selected label equals this exact string, so the two texts must stay identical. The other
        // labels are saved verbatim as tipo_tabla.
        String Tipos_tabla[] = {"Tipo de tabla:", "Liga", "Clasificatorio", "Apertura y clausura", "Fase de grupos"};
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Tipos_tabla);
        spinner_tipo_tabla.setAdapter(arrayAdapter);



        // The "data" preferences file keeps the table name under "tabla", as typed with spaces;
        // SiguienteResultado and NuevaFecha write it. Without a saved value the field starts
        // empty.
        SharedPreferences preferences = getSharedPreferences("data", Context.MODE_PRIVATE);

        String tabla = preferences.getString("tabla", "");

        et_nombre_tabla.setText(tabla);

        //fechas

        SharedPreferences preferences_f = getSharedPreferences("fecha", Context.MODE_PRIVATE);

        // The "fecha" file keeps the last round under "f". Only NuevaFecha writes it, so the
        // restored round is the one last saved as a round, not the one last used for a result.
        String f = preferences_f.getString("f", "");
        et_fecha.setText(f);

    }




    // menú la flecha

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menutabla, menu);
        return true;
    }

    /**
     * Handles the overflow menu; each item has its own block. Firestore work started here finishes
     * in callbacks after this method has returned, so a block's return value says nothing about
     * the outcome of its writes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Compared against the ids of R.menu.menutabla, which onCreateOptionsMenu inflates.
        int id = item.getItemId();

//resultados de fecha

        if (id == R.id.vista_previa) {

            // Final so the success callback below can read them after this method has returned.
            final String nombre = et_nombre_tabla.getText().toString();
            final String fecha = et_fecha.getText().toString();
            // The account key from the launching intent. If the extra is missing it is null, and
            // string concatenation then puts the text "null" into the document id.
            final String mail = getIntent().getStringExtra("mail");

            // Spaces are removed so "Copa 2" and "Copa2" address the same documents; every branch
            // in this activity strips them the same way before building a path.
            final String nombre_t = nombre.replace(" ", "");

            // Both checks run, so an empty name and an empty round give two toasts; the read below
            // starts only when both are present.
            if (nombre_t.equals("")){
                Toast.makeText(Tabla.this, "Ingresa el nombre de la tabla", Toast.LENGTH_SHORT).show();
            }

            if (fecha.equals("")){
                Toast.makeText(Tabla.this, "Ingresa la fecha que se juega", Toast.LENGTH_SHORT).show();
            }



            if (!nombre_t.equals("") && !fecha.equals("")) {

                // Lists every team document of the table. The preview is rebuilt from these
                // documents on each tap, since no separate list of matches is stored.
                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).get()
                        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                            @Override
                            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                                // The dialog appears only after the read has returned, and the
                                // loop dismisses it when a row is added; if no document qualifies
                                // it stays up until the user cancels it, which setCancelable(true)
                                // permits.
                                mProgress.setMessage("Cargando......");
                                mProgress.setCancelable(true);
                                mProgress.show();
                                // The round must be a whole number here; parseInt throws
                                // NumberFormatException on text such as "3a", inside this
                                // callback. Its parity alone picks which set of match fields is
                                // shown.
                                int parseF = Integer.parseInt(fecha);
                                // One accumulator per column, each growing by one line per
                                // qualifying document, so lines stay aligned across the five
                                // views.
                                String data_local = "";
                                String data_score_local = "";
                                String data_vs = "";
                                String data_visitante = "";
                                String data_score_visitante = "";

                                // The heading only reaches the screen once a row qualifies, so a
                                // round with no qualifying document leaves the previous heading in
                                // place.
                                String res = "Resultados fecha " + fecha +":";

                                // No orderBy is given, so rows follow Firestore's default order by
                                // document id, which here is the team name.
                                for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                    // Any getter that returns null is replaced by an empty string
                                    // below, so the equals tests that follow never run on null.
                                    Note note = document.toObject(Note.class);
                                    note.setDocumentId(document.getId());

                                    String local = note.getLocal();
                                    String visitante = note.getVisitante();
                                    String score_visitante = note.getScore_visitante();
                                    String score_local = note.getScore_local();

                                    String local_nueva = note.getLocal_nueva();
                                    String visitante_nueva = note.getVisitante_nueva();
                                    String score_visitante_nueva = note.getScore_visitante_nueva();
                                    String score_local_nueva = note.getScore_local_nueva();

                                    // A missing base field is treated like a blank one, which
                                    // keeps that document out of an odd-round preview.
                                    if (local == null) {
                                        local = "";
                                    }
                                    if (visitante == null) {
                                        visitante = "";
                                    }

                                    if (score_local == null) {
                                        score_local = "";
                                    }
                                    if (score_visitante == null) {
                                        score_visitante = "";
                                    }


                                    // Same treatment for the _nueva description fields, which only
                                    // an even round reads.
                                    if (local_nueva == null) {
                                        local_nueva = "";
                                    }
                                    if (visitante_nueva == null) {
                                        visitante_nueva = "";
                                    }

                                    if (score_local_nueva == null) {
                                        score_local_nueva = "";
                                    }
                                    if (score_visitante_nueva == null) {
                                        score_visitante_nueva = "";
                                    }

                                    //número impar: resultados en los campos base
                                    if (parseF % 2 != 0) {
                                        // A document qualifies only when all four base description
                                        // fields are set, which happens on the winner's document
                                        // or the home side in a draw, so each odd-round match
                                        // appears once. Example, round 3 with Rojos 2-1 Azules:
                                        // "Rojos", "2", "VS", "1" and "Azules" go to the five
                                        // columns.
                                        if (!local.equals("") && !score_local.equals("") && !score_visitante.equals("") && !visitante.equals("")) {
                                            data_local += "\n" + local;
                                            data_score_local += "\n" + score_local;
                                            data_score_visitante += "\n" + score_visitante;
                                            data_visitante += "\n" + visitante;
                                            data_vs += "\nVS";

                                            res = "Resultados fecha " + fecha +":";
                                            // The views are rewritten on every qualifying document
                                            // with the whole text gathered so far plus a trailing
                                            // newline, so after the loop they hold every row.
                                            tv_local.setText(data_local + "\n");
                                            tv_score_local.setText(data_score_local + "\n");
                                            tv_score_visitante.setText(data_score_visitante + "\n");
                                            tv_visitante.setText(data_visitante + "\n");
                                            tv_vista.setText(res);

                                            // layout_bg marks the row as holding a preview; the
                                            // clearing items set it back to transparent.
                                            tablerow.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.layout_bg));
                                            // Scrolls the ScrollView to its end after each row is
                                            // added.
                                            scroll.fullScroll(View.FOCUS_DOWN);

                                            if (data_local.contains("\n")) {

                                                tv_vs.setText(data_vs + "\n");
                                                mProgress.dismiss();
                                            }
                                        }
                                    }

                                    //número par: resultados en los campos *_nueva

                                    if (parseF % 2 == 0) {

                                        // Same as the odd case but on the _nueva description
                                        // fields, which only even-round saves fill, so a round-1
                                        // or odd-round match never shows for an even round.
                                        if (!local_nueva.equals("") && !score_visitante_nueva.equals("") && !score_local_nueva.equals("") && !visitante_nueva.equals("")) {
                                            data_local += "\n" + local_nueva;
                                            data_score_local += "\n" + score_local_nueva;
                                            data_score_visitante += "\n" + score_visitante_nueva;
                                            data_visitante += "\n" + visitante_nueva;
                                            data_vs += "\nVS";

                                            res = "Resultados fecha " + fecha +":";
                                            tv_local.setText(data_local + "\n");
                                            tv_score_local.setText(data_score_local + "\n");
                                            tv_score_visitante.setText(data_score_visitante + "\n");
                                            tv_visitante.setText(data_visitante + "\n");
                                            tv_vista.setText(res);

                                            tablerow.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.layout_bg));
                                            scroll.fullScroll(View.FOCUS_DOWN);

                                            if (data_local.contains("\n")) {

                                                tv_vs.setText(data_vs + "\n");
                                                mProgress.dismiss();
                                            }

                                        }
                                    }

                                }
                            }


                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Only a toast; the preview keeps what it showed before, and the progress
                        // dialog, not yet shown at this point, stays hidden.
                        Toast.makeText(Tabla.this, "No se encontraron datos", Toast.LENGTH_SHORT).show();

                    }
                });


            }

            // Returned even when validation stopped the read, so problems surface only through the
            // toasts above.
            return true;
        }
// nueva tabla
        if (id == R.id.nueva_tabla) {

            // Clears only the form, the preview and the spinner. Firestore and SharedPreferences
            // are untouched, so reopening the screen restores the last saved name and round.
            et_nombre_tabla.setText("");
            et_fecha.setText("");
            et_local.setText("");
            et_score_local.setText("");
            et_visitante.setText("");
            et_score_visitante.setText("");
            tv_local.setText("");
            tv_score_local.setText("");
            tv_visitante.setText("");
            tv_score_visitante.setText("");
            tv_vs.setText("");
            tv_vista.setText("");
            // Back to the prompt, so saving stays blocked until a type is picked again.
            spinner_tipo_tabla.setSelection(0);
            // Drops the layout_bg drawable that a preview set on the row.
            tablerow.setBackgroundColor(getResources().getColor(android.R.color.transparent));
           return true;
        }

//borrar tabla
        if (id == R.id.borrar_tabla) {

            // Nothing is deleted unless Confirmar is pressed; setCancelable(false) keeps the back
            // key and outside taps from closing the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(Tabla.this);

            builder.setMessage("Se eliminarán todos los datos relacionados con esta tabla, incluyendo el modo eliminación" + "\n" + "\n" + "¿Borrar tabla?").setCancelable(false)
                    .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Read when Confirmar is pressed, so the name shown at that moment is
                            // the one deleted. borrar_fecha instead reads its values before
                            // opening its dialog.
                            final String nombre = et_nombre_tabla.getText().toString();
                            final String mail = getIntent().getStringExtra("mail");

                            final String nombre_t = nombre.replace(" ", "");
                            // With no name nothing is deleted and the form keeps its contents.
                            if (nombre_t.equals("")){
                                Toast.makeText(Tabla.this, "Ingresa el nombre de la tabla", Toast.LENGTH_SHORT).show();
                            }


                            else{

                                // One delete per knockout collection under the account's
                                // Eliminacion document, each issued without a listener. Deleting a
                                // document that does not exist is not an error in Firestore, so
                                // tables that never reached the knockout stage pass through
                                // quietly.
                                db.collection("Eliminacion").document(mail).collection("octavos").document(nombre_t).delete();
                                db.collection("Eliminacion").document(mail).collection("Pcuartos").document(nombre_t).delete();
                                db.collection("Eliminacion").document(mail).collection("cuartos").document(nombre_t).delete();
                                db.collection("Eliminacion").document(mail).collection("Psemi").document(nombre_t).delete();
                                db.collection("Eliminacion").document(mail).collection("semi").document(nombre_t).delete();
                                db.collection("Eliminacion").document(mail).collection("Pfinal").document(nombre_t).delete();
                                db.collection("Eliminacion").document(mail).collection("final").document(nombre_t).delete();


                                // Drops the table from the name list that SiguienteResultado
                                // writes to.
                                db.collection("NombreTabla").document(mail).collection("nombre").document(nombre_t).delete();
                                // Firestore clients have no call that removes a whole collection,
                                // so the team documents are listed and deleted one at a time.
                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).get()
                                        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                            @Override
                                            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                                                // Newline-separated ids of the documents visited so
                                                // far, the current one included once it is appended
                                                // below.
                                                String data_local_g = "";

                                                for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                                    // Each document is mapped to a Note only to read its
                                                    // markers; its stats play no part in deletion.
                                                    Note note = document.toObject(Note.class);
                                                    note.setDocumentId(document.getId());

                                                    String documentId = note.getDocumentId();


                                                    String local_g = note.getLocal_g();
                                                    String local_e = note.getLocal_e();
                                                    String local_p = note.getLocal_p();

                                                    String visitante_g = note.getVisitante_g();
                                                    String visitante_e = note.getVisitante_e();
                                                    String visitante_p = note.getVisitante_p();

                                                    // Missing markers become empty strings, which the
                                                    // tests below skip.
                                                    if (local_g == null) {
                                                        local_g = "";
                                                    }
                                                    if (local_e == null) {
                                                        local_e = "";
                                                    }

                                                    if (local_p == null) {
                                                        local_p = "";
                                                    }
                                                    if (visitante_g == null) {
                                                        visitante_g = "";
                                                    }

                                                    if (visitante_e == null) {
                                                        visitante_e = "";
                                                    }
                                                    if (visitante_p == null) {
                                                        visitante_p = "";
                                                    }



                                                    // This item never shows the dialog; dismissing one
                                                    // that is not showing has no effect.
                                                    mProgress.dismiss();


                                                    // The current id is appended before the tests, so a
                                                    // marker equal to the document's own id is always
                                                    // found in the list.
                                                    data_local_g += "\n" + documentId;


                                                    // A team first entered after round 1 has no outcome
                                                    // marker yet; its document id stands in for one.
                                                    if ((local_g + visitante_g + local_e + visitante_e + local_p + visitante_p).equals("")) {
                                                        local_g = documentId;
                                                    }

                                                    // At least one marker must be set. Each non-empty
                                                    // marker is treated as a document id, and in round-1
                                                    // documents it equals the document's own id, so a
                                                    // team stored at id "Rojos" with local_g "Rojos"
                                                    // deletes itself.
                                                    if (!local_g.equals("") || !visitante_g.equals("") || !local_e.equals("") || !visitante_e.equals("") || !local_p.equals("") || !visitante_p.equals("") ) {
                                                        if (data_local_g.contains(local_g) || data_local_g.contains(visitante_g) ||
                                                                data_local_g.contains(local_e) || data_local_g.contains(visitante_e) ||
                                                                data_local_g.contains(local_p) || data_local_g.contains(visitante_p)){

                                                            // Empty markers are skipped so no delete is issued
                                                            // with an empty document id.
                                                            if (!local_g.equals("")){
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(local_g).delete();
                                                            }
                                                            if (!visitante_g.equals("")){
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(visitante_g).delete();
                                                            }


                                                            if (!local_e.equals("")){
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(local_e).delete();
                                                            }
                                                            if (!visitante_e.equals("")){
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(visitante_e).delete();
                                                            }


                                                            if (!local_p.equals("")){
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(local_p).delete();
                                                            }
                                                            if (!visitante_p.equals("")){
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(visitante_p).delete();
                                                            }
                                                        }}}}
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {

                                                // Runs only if the listing fails. By then the form
                                                // has been cleared and the success toast shown,
                                                // because those lines run as soon as the read is
                                                // started, so this toast follows the success one.
                                                Toast.makeText(Tabla.this, "Error al borrar tabla, inténtelo más tarde", Toast.LENGTH_SHORT).show();

                                            }
                                        });

                                // The form and preview are cleared right after the deletes are
                                // issued, without waiting for any of them to finish.
                                et_nombre_tabla.setText("");
                                et_fecha.setText("");
                                et_local.setText("");
                                et_score_local.setText("");
                                et_visitante.setText("");
                                et_score_visitante.setText("");
                                tv_local.setText("");
                                tv_score_local.setText("");
                                tv_visitante.setText("");
                                tv_score_visitante.setText("");
                                tv_vs.setText("");
                                tv_vista.setText("");
                                spinner_tipo_tabla.setSelection(0);
                                tablerow.setBackgroundColor(getResources().getColor(android.R.color.transparent));


                                // Shown immediately; the outcome of the asynchronous deletes is
                                // not awaited.
                                Toast.makeText(Tabla.this, "Listo!, Tabla eliminada", Toast.LENGTH_SHORT).show();
                            }

                        }

                    });

            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the dialog with nothing deleted.
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

            return true;
        }

        // Removes the staged round from every team document: the _nueva numbers and the _nueva
        // match description. Base totals stay, and round-1 results live only in base fields, so
        // this item cannot remove them. Once NuevaFecha has folded a round, no staged numbers
        // remain for this item to delete.
        if (id == R.id.borrar_fecha) {
            final String nombre = et_nombre_tabla.getText().toString();
            final String fecha = et_fecha.getText().toString();
            final String mail = getIntent().getStringExtra("mail");

            // Read before the dialog opens and captured by its button listener.
            final String nombre_t = nombre.replace(" ", "");

            AlertDialog.Builder builder = new AlertDialog.Builder(Tabla.this);

            builder.setMessage("Se eliminarán los últimos resultados no guardados." + "\n" + "\n" + "¿Borrar fecha?").setCancelable(false)
                    .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Both tests are plain ifs; a missing value shows the toast and
                            // nothing is deleted.
                            if (nombre_t.equals("") || fecha.equals("")) {

                                Toast.makeText(Tabla.this, "Ingresa nombre de la tabla y la última fecha", Toast.LENGTH_SHORT).show();
                            }
                            if (!nombre_t.equals("") && !fecha.equals("")) {


                                // Which fields to drop does not depend on the round, so the round
                                // text is only checked for presence.
                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).get()
                                        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                            @Override
                                            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                                                // Ids of documents visited so far, including the
                                                // current one, for the contains test below.
                                                String data_local_g = "";

                                                for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                                    // Same mapping as in borrar_tabla; only the markers
                                                    // are read.
                                                    Note note = document.toObject(Note.class);
                                                    note.setDocumentId(document.getId());

                                                    String documentId = note.getDocumentId();


                                                    String local_g = note.getLocal_g();
                                                    String local_e = note.getLocal_e();
                                                    String local_p = note.getLocal_p();

                                                    String visitante_g = note.getVisitante_g();
                                                    String visitante_e = note.getVisitante_e();
                                                    String visitante_p = note.getVisitante_p();

                                                    // Missing markers become empty strings and are
                                                    // skipped below.
                                                    if (local_g == null) {
                                                        local_g = "";
                                                    }
                                                    if (local_e == null) {
                                                        local_e = "";
                                                    }

                                                    if (local_p == null) {
                                                        local_p = "";
                                                    }
                                                    if (visitante_g == null) {
                                                        visitante_g = "";
                                                    }

                                                    if (visitante_e == null) {
                                                        visitante_e = "";
                                                    }
                                                    if (visitante_p == null) {
                                                        visitante_p = "";
                                                    }



                                                    mProgress.dismiss();


                                                    // Appended before the tests, as in borrar_tabla, so
                                                    // the document's own id is in the list.
                                                    data_local_g += "\n" + documentId;


                                                    // A new map for each document, holding the staged
                                                    // fields to remove as FieldValue.delete() entries.
                                                    Map<String, Object> map = new HashMap<>();

                                                    // A team first entered after round 1 has no outcome
                                                    // marker yet; its document id stands in for one.
                                                    if ((local_g + visitante_g + local_e + visitante_e + local_p + visitante_p).equals("")) {
                                                        local_g = documentId;
                                                    }

                                                    if (!local_g.equals("") || !visitante_g.equals("") || !local_e.equals("") || !visitante_e.equals("") || !local_p.equals("") || !visitante_p.equals("") ) {
                                                        if (data_local_g.contains(local_g) || data_local_g.contains(visitante_g) ||
                                                                data_local_g.contains(local_e) || data_local_g.contains(visitante_e) ||
                                                                data_local_g.contains(local_p) || data_local_g.contains(visitante_p)){
                                                            // Fifteen staged keys: the _nueva numbers, the
                                                            // _nueva match description and grupo_nueva. Deleting
                                                            // a field that is absent is not an error, so teams
                                                            // that did not play the staged round pass through
                                                            // unchanged.
                                                            map.put(KEY_PTS_NUEVA, FieldValue.delete());
                                                            map.put(KEY_GF_NUEVA, FieldValue.delete());
                                                            map.put(KEY_GC_NUEVA, FieldValue.delete());
                                                            map.put(KEY_DG_NUEVA, FieldValue.delete());
                                                            map.put(KEY_LOCAL_NUEVA, FieldValue.delete());
                                                            map.put(KEY_VISITANTE_NUEVA, FieldValue.delete());
                                                            map.put(KEY_SCORE_LOCAL_NUEVA, FieldValue.delete());
                                                            map.put(KEY_SCORE_VISITANTE_NUEVA, FieldValue.delete());
                                                            map.put(KEY_PJ_NUEVA, FieldValue.delete());
                                                            map.put(KEY_G_NUEVA, FieldValue.delete());
                                                            map.put(KEY_E_NUEVA, FieldValue.delete());
                                                            map.put(KEY_P_NUEVA, FieldValue.delete());
                                                            map.put(KEY_DATOS_SUMA_NUEVA, FieldValue.delete());
                                                            map.put(KEY_GRUPO_NUEVA, FieldValue.delete());
                                                            map.put(KEY_NUMERO_NUEVA, FieldValue.delete());
                                                            if (!local_g.equals("")){
                                                                // update() requires the document to exist; set()
                                                                // with SetOptions.merge() applies the same deletions
                                                                // without that requirement and leaves every field
                                                                // not in the map untouched. Both are issued without
                                                                // listeners.
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(local_g).update(map);

                                                                // The merge form of the same deletions, which also
                                                                // goes through when update() finds no document.
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(local_g)
                                                                        .set(map, SetOptions.merge());
                                                            }
                                                            if (!visitante_g.equals("")){
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(visitante_g).update(map);
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(visitante_g)
                                                                        .set(map, SetOptions.merge());
                                                            }


                                                            if (!local_e.equals("")){
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(local_e).update(map);
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(local_e)
                                                                        .set(map, SetOptions.merge());
                                                            }
                                                            if (!visitante_e.equals("")){
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(visitante_e).update(map);
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(visitante_e)
                                                                        .set(map, SetOptions.merge());
                                                            }


                                                            if (!local_p.equals("")){
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(local_p).update(map);
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(local_p)
                                                                        .set(map, SetOptions.merge());
                                                            }
                                                            if (!visitante_p.equals("")){
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(visitante_p).update(map);
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(visitante_p)
                                                                        .set(map, SetOptions.merge());
                                                            }

                                                        }
                                                    }

                                                }

                                            }

                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {

                                                Toast.makeText(Tabla.this, "Error al borrar fecha, inténtelo más tarde", Toast.LENGTH_SHORT).show();

                                            }
                                        });



                                // Shown as soon as the query is started, before any deletion
                                // completes; a failed read adds the error toast above.
                                Toast.makeText(Tabla.this, "Listo!, últimos resultados borrados", Toast.LENGTH_SHORT).show();
                                // Only the background is reset; the preview text stays until the
                                // next preview or a clearing item.
                                tablerow.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                            }
                            }


                    });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

            return true;
        }
     //ir tabla posiciones

        if (id == R.id.tabla_posiciones) {

            // Only the account key is passed on to VerTablas.
            String mail = getIntent().getStringExtra("mail");
            Intent intent = new Intent(getApplication(), VerTablas.class);
            intent.putExtra("mail", mail);

            startActivity(intent);
            return true;
        }


            //ir eliminación directa
            if (id == R.id.Eliminacion_directa) {
                String nombre_copa, mail;


                mail = getIntent().getStringExtra("mail");

                // Spaces are stripped as in the other branches, so the knockout documents use the
                // same name that borrar_tabla deletes.
                nombre_copa = et_nombre_tabla.getText().toString().replace(" ", "");
                // With an empty name only the toast shows; there is no return here, so control
                // continues past the share block to the super call.
                if (nombre_copa.equals("")){

                    Toast.makeText(this, "La tabla debe tener un nombre", Toast.LENGTH_SHORT).show();
                }else {
                    // Octavos receives the account key and the space-stripped table name as
                    // nombre_copa.
                    Intent intent = new Intent(getApplication(), Octavos.class);
                    intent.putExtra("mail", mail);
                    intent.putExtra("nombre_copa", nombre_copa);
                    startActivity(intent);


                    return true;
                }

            }

    //compartir

    if (id == R.id.tabla_share) {

        // Fixed file name at the external storage root, so every share overwrites the previous
        // image.
        String file_path = Environment.getExternalStorageDirectory().toString() + "/test.png";

        // The window's root view is drawn through its drawing cache, capturing what the screen
        // shows at that moment, the preview included.
        View root = findViewById(android.R.id.content).getRootView();
        View v1 = root.getRootView();
        v1.setDrawingCacheEnabled(true);
        v1.setDrawingCacheEnabled(true);
        // The bitmap is built from the cache before the cache is switched off on the next line.
        Bitmap bmp = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);
        File imageFile = new File(file_path);

        FileOutputStream outputStream = null;
        // FileNotFoundException and IOException are both swallowed, and the share intent below is
        // sent even when nothing was written.
        try {
            outputStream = new FileOutputStream(imageFile);
            // PNG, matching the .png name and the image/png share type; PNG is lossless, so the
            // quality value is ignored.
            int quality = 90;
            bmp.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException io) {
        } catch (IOException e) {
        } finally {
            // When opening failed, outputStream is still null, so close() throws
            // NullPointerException, which the catch-all handler absorbs.
            try {
                outputStream.close();
            } catch (Exception e) {
            }
        }

        // The image is handed over as a file Uri with type image/png; the chooser lets the user
        // pick the target app.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        share.setType("image/png");
        startActivityForResult(Intent.createChooser(share, "Compartir via"), 111);
    }

        // Ids not handled above, the share item, and an Eliminacion_directa tap with an empty name
        // all reach the default handling here.
        return super.onOptionsItemSelected(item);
    }

// END menu la flecha

    public void SiguienteResultado(){

       // Saves the match in the form as two team documents, one per side, each keyed by team name.
       // Round 1 writes whole documents; later rounds merge staged _nueva values. All form values
       // are read once here, and each write's success callback clears the match inputs.
       final String nuevo_nombre_fecha = et_fecha.getText().toString();
       final String nombre_tabla = et_nombre_tabla.getText().toString();
        final String tipo_tabla = spinner_tipo_tabla.getSelectedItem().toString();

       final String local = et_local.getText().toString();
       final String score_local = et_score_local.getText().toString();
       // local_g, local_e and local_p all hold the home team name; which one a block uses names
       // the outcome. Each becomes both the document id and, in round 1, the marker value stored
       // inside.
       final String local_g = et_local.getText().toString();
       final String local_e = et_local.getText().toString();
       final String local_p = et_local.getText().toString();

       final String visitante = et_visitante.getText().toString();
       final String score_visitante = et_score_visitante.getText().toString();
       // The same for the away team.
       final String visitante_g = et_visitante.getText().toString();
       final String visitante_e = et_visitante.getText().toString();
       final String visitante_p = et_visitante.getText().toString();

       // Space-stripped name for Firestore paths; SharedPreferences keeps the raw name with
       // spaces.
       final String nombre_t = nombre_tabla.replace(" ", "");

        // Each of these checks toasts on its own and none returns, so several messages can queue;
        // the combined condition further down decides whether anything is written.
        if (nombre_t.equals("")){
            Toast.makeText(this, "La tabla debe tener un nombre", Toast.LENGTH_SHORT).show();
        }

        if (nuevo_nombre_fecha.equals("")){
            Toast.makeText(this, "Ingresa la fecha que se juega", Toast.LENGTH_SHORT).show();
        }

        if (tipo_tabla.equals("Tipo de tabla:")){
            Toast.makeText(this, "Elige un tipo de tabla", Toast.LENGTH_SHORT).show();
        }

        // The type check wraps everything else: with the prompt selected there is no empty-field
        // toast and no write at all.
        if(!tipo_tabla.equals("Tipo de tabla:")){

        if (local.equals("") || score_local.equals("") || score_visitante.equals("") || visitante.equals("")){
            Toast.makeText(this, "Completa todos los campos", Toast.LENGTH_SHORT).show();
            }

            // All six inputs must be non-empty to go on; the scores must also parse as whole
            // numbers further down.
            if (!nombre_t.equals("") && !nuevo_nombre_fecha.equals("") && !local.equals("") && !score_local.equals("") && !score_visitante.equals("") && !visitante.equals("")) {

                final Map<String, Object> NombreTable = new HashMap<>();
                String mail = getIntent().getStringExtra("mail");

                // The round picks the storage layout: 1 writes base fields, and rounds above 1
                // split by parity below; 0 and negative rounds match no block.
                int parseF = Integer.parseInt(nuevo_nombre_fecha);

                NombreTable.put(KEY_NOMBRE_TABLA, nombre_t);

                // Registers the table name in the account's name list, replacing an earlier entry
                // of the same name. This runs before the round is checked, so it happens even for
                // round 0.
                db.collection("NombreTabla").document(mail)
                        .collection("nombre").document(nombre_t).set(NombreTable);

                // Round 0 only gets this toast; no result is written.
                if (parseF == 0){
                    Toast.makeText(this, "La primera fecha debe ser 1", Toast.LENGTH_SHORT).show();
                }



                // Round 1: each team's document is written with set() without merge, so entering
                // the same team again in round 1 replaces its totals instead of adding to them.
                // For any score exactly two blocks below run: win plus loss, or the two draws.
                if (parseF == 1) {

                    Map<String, Object> map = new HashMap<>();

                    // Example 3-1: the home-win and away-loss blocks run. Home document: pts 3, dg
                    // 2, gf 3, gc 1, numero 2+3+1+0 = 6. Away document: pts 0, dg -2, gf 1, gc 3,
                    // numero -2+0+0-1 = -3.
                    int gol_local = Integer.parseInt(score_local);
                    int gol_visitante = Integer.parseInt(score_visitante);
                    int resultado;

                    if (gol_local > gol_visitante) {
                        resultado = (gol_local - gol_visitante);
                        int numero = resultado + 3 + 1 + 0;
                        String puntos = Integer.toString(3);
                        String der = Integer.toString(resultado);
                        String gf = Integer.toString(gol_local);
                        String gc = Integer.toString(gol_visitante);
                        String partidos_J = Integer.toString(1);
                        String ganados = Integer.toString(1);
                        String empatados = Integer.toString(0);
                        String perdidos = Integer.toString(0);


                        // The winning side's document carries the match description besides its
                        // stats, which is what the preview reads back.
                        map.put(KEY_DATOS_SUMA, Integer.toString(numero));
                        map.put(KEY_LOCAL, local);
                        map.put(KEY_VISITANTE, visitante);
                        map.put(KEY_SCORE_LOCAL, score_local);
                        map.put(KEY_SCORE_VISITANTE, score_visitante);
                        map.put(KEY_LOCAL_G, local_g);
                        map.put(KEY_PTS, puntos);
                        map.put( KEY_DG, der);
                        map.put(KEY_GF, gf);
                        map.put(KEY_GC, gc);
                        map.put(KEY_PJ, partidos_J);
                        map.put(KEY_G, ganados);
                        map.put(KEY_E, empatados );
                        map.put(KEY_P, perdidos);
                        map.put(KEY_NUMERO, numero);
                        map.put(KEY_TIPO_TABLA, tipo_tabla);


                        // The document id is the home team name, and set() drops any fields the
                        // document held before.
                        db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(local_g).set(map)

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                        // Clears the four match inputs and refocuses the home
                                        // field for the next match, keeping the table name, round
                                        // and type. With two writes per match this runs twice.
                                        et_score_local.setText("");
                                        et_visitante.setText("");
                                        et_score_visitante.setText("");
                                        et_local.setText("");
                                        et_local.requestFocus();

                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Only a toast and a log line. The other team's write is a
                                // separate call and is not undone.
                                Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, e.toString());
                            }
                        });
                    }
                    // Empties the shared map before the next block, so its document does not
                    // receive this block's keys, such as local_g.
                    map.clear();

                    // Away win mirrors the home win with goals swapped: for 0-2 the away document
                    // gets gf 2, gc 0, dg 2 and numero 6, while local and visitante still record
                    // the real home and away names.
                    if (gol_visitante > gol_local) {
                        resultado = (gol_visitante - gol_local);
                        int numero = resultado +  3 + 1 + 0;
                        String puntos = Integer.toString(3);
                        String der = Integer.toString(resultado);
                        String gf = Integer.toString(gol_visitante);
                        String gc = Integer.toString(gol_local);
                        String partidos_J = Integer.toString(1);
                        String ganados = Integer.toString(1);
                        String empatados = Integer.toString(0);
                        String perdidos = Integer.toString(0);


                        map.put(KEY_DATOS_SUMA, Integer.toString(numero));
                        map.put(KEY_LOCAL, local);
                        map.put( KEY_VISITANTE, visitante);
                        map.put( KEY_SCORE_LOCAL, score_local);
                        map.put(KEY_SCORE_VISITANTE, score_visitante);
                        map.put(KEY_VISITANTE_G, visitante_g);
                        map.put(KEY_PTS, puntos);
                        map.put(KEY_DG, der);
                        map.put(KEY_GF, gf);
                        map.put(KEY_GC, gc);
                        map.put(KEY_PJ, partidos_J);
                        map.put(KEY_G, ganados);
                        map.put(KEY_E, empatados);
                        map.put(KEY_P, perdidos);
                        map.put(KEY_NUMERO, numero);
                        map.put(KEY_TIPO_TABLA, tipo_tabla);


                        db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(visitante_g).set(map)

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                        et_score_local.setText("");
                                        et_visitante.setText("");
                                        et_score_visitante.setText("");
                                        et_local.setText("");
                                        et_local.requestFocus();

                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, e.toString());
                            }
                        });
                    }
                    map.clear();

                    // Both draw blocks run for a level score; dg is 0 and gf equals gc. 1-1 gives
                    // each team pts 1, gf 1, gc 1 and numero 1. Only the home document gets the
                    // match description.
                    if (gol_local == gol_visitante) {
                        resultado = (gol_local - gol_visitante);
                        int numero = resultado + 1 + 0 + 0;
                        String puntos = Integer.toString(1);
                        String der = Integer.toString(resultado);
                        String gf = Integer.toString(gol_local);
                        String gc = Integer.toString(gol_local);
                        String partidos_J = Integer.toString(1);
                        String ganados = Integer.toString(0);
                        String empatados = Integer.toString(1);
                        String perdidos = Integer.toString(0);


                        map.put(KEY_DATOS_SUMA, Integer.toString(numero));
                        map.put(KEY_LOCAL, local);
                        map.put( KEY_VISITANTE, visitante);
                        map.put( KEY_SCORE_LOCAL, score_local);
                        map.put(KEY_SCORE_VISITANTE, score_visitante);
                        map.put(KEY_LOCAL_E, local_e);
                        map.put(KEY_PTS, puntos);
                        map.put(KEY_DG, der);
                        map.put(KEY_GF, gf);
                        map.put(KEY_GC, gc);
                        map.put(KEY_PJ, partidos_J);
                        map.put(KEY_G, ganados);
                        map.put(KEY_E, empatados);
                        map.put(KEY_P, perdidos);
                        map.put(KEY_NUMERO, numero);
                        map.put(KEY_TIPO_TABLA, tipo_tabla);


                         db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(local_e).set(map)

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                        et_score_local.setText("");
                                        et_visitante.setText("");
                                        et_score_visitante.setText("");
                                        et_local.setText("");
                                        et_local.requestFocus();

                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, e.toString());
                            }
                        });
                    }
                    map.clear();
                    // The away draw document gets stats and its marker only, so a draw appears
                    // once in the preview, from the home side.
                    if (gol_visitante == gol_local) {
                        resultado = (gol_visitante - gol_local);
                        int numero = resultado + 1 + 0 + 0;
                        String puntos = Integer.toString(1);
                        String der = Integer.toString(resultado);
                        String gf = Integer.toString(gol_visitante);
                        String gc = Integer.toString(gol_visitante);
                        String partidos_J = Integer.toString(1);
                        String ganados = Integer.toString(0);
                        String empatados = Integer.toString(1);
                        String perdidos = Integer.toString(0);

                        map.put(KEY_DATOS_SUMA, Integer.toString(numero));
                        map.put(KEY_VISITANTE_E, visitante_e);
                        map.put(KEY_PTS, puntos);
                        map.put(KEY_DG, der);
                        map.put(KEY_GF, gf);
                        map.put(KEY_GC, gc);
                        map.put(KEY_PJ, partidos_J);
                        map.put(KEY_G, ganados);
                        map.put(KEY_E, empatados);
                        map.put(KEY_P, perdidos);
                        map.put(KEY_NUMERO, numero);
                        map.put(KEY_TIPO_TABLA, tipo_tabla);


                         db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(visitante_e).set(map)

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                        et_score_local.setText("");
                                        et_visitante.setText("");
                                        et_score_visitante.setText("");
                                        et_local.setText("");
                                        et_local.requestFocus();

                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, e.toString());
                            }
                        });
                    }
                    map.clear();

                    // The loser's documents get no match description; dg and numero are negative,
                    // so 0-2 gives the home side dg -2 and numero -3.
                    if (gol_local < gol_visitante) {
                        resultado = (gol_local - gol_visitante);
                        int numero = resultado  + 0 + 0 - 1;
                        String puntos = Integer.toString(0);
                        String der = Integer.toString(resultado);
                        String gf = Integer.toString(gol_local);
                        String gc = Integer.toString(gol_visitante);
                        String partidos_J = Integer.toString(1);
                        String ganados = Integer.toString(0);
                        String empatados = Integer.toString(0);
                        String perdidos = Integer.toString(1);

                        map.put(KEY_DATOS_SUMA, Integer.toString(numero));
                        map.put(KEY_LOCAL_P, local_p);
                        map.put(KEY_PTS, puntos);
                        map.put(KEY_DG, der);
                        map.put(KEY_GF, gf);
                        map.put(KEY_GC, gc);
                        map.put(KEY_PJ, partidos_J);
                        map.put(KEY_G, ganados);
                        map.put(KEY_E, empatados);
                        map.put(KEY_P, perdidos);
                        map.put(KEY_NUMERO, numero);
                        map.put(KEY_TIPO_TABLA, tipo_tabla);

                         db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(local_p).set(map)

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                        et_score_local.setText("");
                                        et_visitante.setText("");
                                        et_score_visitante.setText("");
                                        et_local.setText("");
                                        et_local.requestFocus();

                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, e.toString());
                            }
                        });
                    }
                    map.clear();

                    // Away loss counted from the away side's view, so 3-0 gives the away document
                    // dg -3 and numero -4.
                    if (gol_visitante < gol_local) {
                        resultado = (gol_visitante - gol_local);
                        int numero = resultado  + 0 + 0 - 1;
                        String puntos = Integer.toString(0);
                        String der = Integer.toString(resultado);
                        String gf = Integer.toString(gol_visitante);
                        String gc = Integer.toString(gol_local);
                        String partidos_J = Integer.toString(1);
                        String ganados = Integer.toString(0);
                        String empatados = Integer.toString(0);
                        String perdidos = Integer.toString(1);

                        map.put(KEY_DATOS_SUMA, Integer.toString(numero));
                        map.put(KEY_VISITANTE_P, visitante_p);
                        map.put(KEY_PTS, puntos);
                        map.put(KEY_DG, der);
                        map.put(KEY_GF, gf);
                        map.put(KEY_GC, gc);
                        map.put(KEY_PJ, partidos_J);
                        map.put(KEY_G, ganados);
                        map.put(KEY_E, empatados);
                        map.put(KEY_P, perdidos);
                        map.put(KEY_NUMERO, numero);
                        map.put(KEY_TIPO_TABLA, tipo_tabla);


                        db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(visitante_p).set(map)

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                        et_score_local.setText("");
                                        et_visitante.setText("");
                                        et_score_visitante.setText("");
                                        et_local.setText("");
                                        et_local.requestFocus();

                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, e.toString());
                            }
                        });
                    }



                    // Remembers the raw table name for the next launch; the round itself is stored
                    // only by NuevaFecha.
                    SharedPreferences.Editor preference = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                    preference.putString("tabla", et_nombre_tabla.getText().toString());

                    preference.apply();

                }

                // Fechas pares: el resultado va a los campos *_nueva
                if (parseF > 1) {
                    if (parseF % 2 == 0) {

                            // Read again from the views, which still hold the values read at the
                            // top of the method.
                            String score_local_n = et_score_local.getText().toString();
                            String score_visitante_n = et_score_visitante.getText().toString();
                            String tipo_tabla_n = spinner_tipo_tabla.getSelectedItem().toString();


                            // n_t equals nombre_t; the paths below use both and address the same
                            // documents.
                            String n_t = nombre_tabla.replace(" ", "");

                            int gol_local = Integer.parseInt(score_local_n);
                            int gol_visitante = Integer.parseInt(score_visitante_n);

                            int resultado;

                            // A new map for this call, cleared between blocks as in round 1.
                            Map<String, Object> map = new HashMap<>();



                                // Even round: the block first deletes any _nueva match description
                                // an earlier even round left on this document, then merges the new
                                // stats and description into _nueva fields. Base totals stay for
                                // NuevaFecha to update.
                                if (gol_local > gol_visitante) {
                                    resultado = (gol_local - gol_visitante);
                                    int numero = resultado + 3 + 1 + 0;
                                    String puntos = Integer.toString(3);
                                    String der = Integer.toString(resultado);
                                    String gf = Integer.toString(gol_local);
                                    String gc = Integer.toString(gol_visitante);
                                    String partidos_J = Integer.toString(1);
                                    String ganados = Integer.toString(1);
                                    String empatados = Integer.toString(0);
                                    String perdidos = Integer.toString(0);


                                    // NombreTable is the map already written to the name list, so
                                    // it still holds nombre_tabla, and the update below writes
                                    // that field onto the team document too. Entries put here stay
                                    // in the map for the rest of the call.
                                    NombreTable.put(KEY_LOCAL_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_VISITANTE_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_SCORE_VISITANTE_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_SCORE_LOCAL_NUEVA, FieldValue.delete());

                                    // update() needs an existing document; for a team first seen
                                    // in this round the call fails with no listener attached, and
                                    // the merge below creates the document instead.
                                    db.collection("Tablas").document(mail + n_t).collection(n_t).document(local_g).update(NombreTable);


                                    // Example, round 2, 2-0 home win: pts_nueva 3, dg_nueva 2,
                                    // gf_nueva 2, gc_nueva 0, numero_nueva 6. NuevaFecha later
                                    // adds these to the round-1 totals.
                                    map.put(KEY_DATOS_SUMA_NUEVA, Integer.toString(numero));
                                    map.put(KEY_LOCAL_NUEVA, local);
                                    map.put(KEY_VISITANTE_NUEVA, visitante);
                                    map.put(KEY_SCORE_LOCAL_NUEVA, score_local);
                                    map.put(KEY_SCORE_VISITANTE_NUEVA, score_visitante);
                                    map.put(KEY_PTS_NUEVA, puntos);
                                    map.put( KEY_DG_NUEVA, der);
                                    map.put(KEY_GF_NUEVA, gf);
                                    map.put(KEY_GC_NUEVA, gc);
                                    map.put(KEY_PJ_NUEVA, partidos_J);
                                    map.put(KEY_G_NUEVA, ganados);
                                    map.put(KEY_E_NUEVA, empatados );
                                    map.put(KEY_P_NUEVA, perdidos);
                                    map.put(KEY_NUMERO_NUEVA, numero);
                                    map.put(KEY_TIPO_TABLA_NUEVA, tipo_tabla);


                                    // Merge keeps base totals and any round-1 marker. Saving the
                                    // same team twice in one even round overwrites its staged
                                    // values instead of adding them.
                                    db.collection("Tablas").document(mail + n_t).collection(n_t).document(local_g).set(map, SetOptions.merge())

                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                                    et_score_local.setText("");
                                                    et_visitante.setText("");
                                                    et_score_visitante.setText("");
                                                    et_local.setText("");
                                                    et_local.requestFocus();

                                                }

                                            }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                            Log.d(TAG, e.toString());
                                        }
                                    });

                                }

                            // Cleared between blocks so the away document does not receive the
                            // home block's keys.
                            map.clear();

                                // Away-win mirror; the same delete-then-merge order applies to the
                                // away document.
                                if (gol_visitante > gol_local) {
                                    resultado = (gol_visitante - gol_local);
                                    int numero = resultado +  3 + 1 + 0;
                                    String puntos = Integer.toString(3);
                                    String der = Integer.toString(resultado);
                                    String gf = Integer.toString(gol_visitante);
                                    String gc = Integer.toString(gol_local);
                                    String partidos_J = Integer.toString(1);
                                    String ganados = Integer.toString(1);
                                    String empatados = Integer.toString(0);
                                    String perdidos = Integer.toString(0);


                                    NombreTable.put(KEY_LOCAL_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_VISITANTE_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_SCORE_VISITANTE_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_SCORE_LOCAL_NUEVA, FieldValue.delete());

                                    db.collection("Tablas").document(mail + n_t).collection(n_t).document(visitante_g).update(NombreTable);


                                    map.put(KEY_DATOS_SUMA_NUEVA, Integer.toString(numero));
                                    map.put( KEY_LOCAL_NUEVA, local);
                                    map.put( KEY_VISITANTE_NUEVA, visitante);
                                    map.put( KEY_SCORE_LOCAL_NUEVA, score_local);
                                    map.put(KEY_SCORE_VISITANTE_NUEVA, score_visitante);
                                    map.put(KEY_PTS_NUEVA, puntos);
                                    map.put(KEY_DG_NUEVA, der);
                                    map.put(KEY_GF_NUEVA, gf);
                                    map.put(KEY_GC_NUEVA, gc);
                                    map.put(KEY_PJ_NUEVA, partidos_J);
                                    map.put(KEY_G_NUEVA, ganados);
                                    map.put(KEY_E_NUEVA, empatados);
                                    map.put(KEY_P_NUEVA, perdidos);
                                    map.put(KEY_NUMERO_NUEVA, numero);
                                    map.put(KEY_TIPO_TABLA, tipo_tabla);

                                    // Uses both n_t and nombre_t, which hold the same string.
                                    db.collection("Tablas").document(mail + n_t).collection(nombre_t).document(visitante_g).set(map, SetOptions.merge())

                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                                    et_score_local.setText("");
                                                    et_visitante.setText("");
                                                    et_score_visitante.setText("");
                                                    et_local.setText("");
                                                    et_local.requestFocus();

                                                }

                                            }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                            Log.d(TAG, e.toString());
                                        }
                                    });

                                }
                            map.clear();

                                // Both draw blocks run. Only the home document gets the new _nueva
                                // description; the away block's delete clears any old one from the
                                // away document, so the even-round preview shows this draw once.
                                if (gol_local == gol_visitante) {
                                    resultado = (gol_local - gol_visitante);
                                    int numero = resultado + 1 + 0 + 0;
                                    String puntos = Integer.toString(1);
                                    String der = Integer.toString(resultado);
                                    String gf = Integer.toString(gol_local);
                                    String gc = Integer.toString(gol_local);
                                    String partidos_J = Integer.toString(1);
                                    String ganados = Integer.toString(0);
                                    String empatados = Integer.toString(1);
                                    String perdidos = Integer.toString(0);


                                    NombreTable.put(KEY_LOCAL_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_VISITANTE_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_SCORE_VISITANTE_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_SCORE_LOCAL_NUEVA, FieldValue.delete());

                                    db.collection("Tablas").document(mail + n_t).collection(n_t).document(local_e).update(NombreTable);


                                    map.put(KEY_DATOS_SUMA_NUEVA, Integer.toString(numero));
                                    map.put( KEY_LOCAL_NUEVA, local);
                                    map.put( KEY_VISITANTE_NUEVA, visitante);
                                    map.put( KEY_SCORE_LOCAL_NUEVA, score_local);
                                    map.put(KEY_SCORE_VISITANTE_NUEVA, score_visitante);
                                    map.put(KEY_PTS_NUEVA, puntos);
                                    map.put(KEY_DG_NUEVA, der);
                                    map.put(KEY_GF_NUEVA, gf);
                                    map.put(KEY_GC_NUEVA, gc);
                                    map.put(KEY_PJ_NUEVA, partidos_J);
                                    map.put(KEY_G_NUEVA, ganados);
                                    map.put(KEY_E_NUEVA, empatados);
                                    map.put(KEY_P_NUEVA, perdidos);
                                    map.put(KEY_NUMERO_NUEVA, numero);
                                    // tipo_tabla_n is the spinner read again in this block and
                                    // equals tipo_tabla.
                                    map.put(KEY_TIPO_TABLA_NUEVA, tipo_tabla_n);

                                    db.collection("Tablas").document(mail + n_t).collection(nombre_t).document(local_e).set(map, SetOptions.merge())

                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                                    et_score_local.setText("");
                                                    et_visitante.setText("");
                                                    et_score_visitante.setText("");
                                                    et_local.setText("");
                                                    et_local.requestFocus();

                                                }

                                            }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                            Log.d(TAG, e.toString());
                                        }
                                    });

                                }
                            map.clear();
                                // Away draw: stats only, since the home document already carries
                                // this draw's description.
                                if (gol_visitante == gol_local) {
                                    resultado = (gol_visitante - gol_local);
                                    int numero = resultado + 1 + 0 + 0;
                                    String puntos = Integer.toString(1);
                                    String der = Integer.toString(resultado);
                                    String gf = Integer.toString(gol_visitante);
                                    String gc = Integer.toString(gol_visitante);
                                    String partidos_J = Integer.toString(1);
                                    String ganados = Integer.toString(0);
                                    String empatados = Integer.toString(1);
                                    String perdidos = Integer.toString(0);

                                    NombreTable.put(KEY_LOCAL_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_VISITANTE_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_SCORE_VISITANTE_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_SCORE_LOCAL_NUEVA, FieldValue.delete());

                                    db.collection("Tablas").document(mail + n_t).collection(n_t).document(visitante_e).update(NombreTable);


                                    map.put(KEY_DATOS_SUMA_NUEVA, Integer.toString(numero));
                                    map.put(KEY_PTS_NUEVA, puntos);
                                    map.put(KEY_DG_NUEVA, der);
                                    map.put(KEY_GF_NUEVA, gf);
                                    map.put(KEY_GC_NUEVA, gc);
                                    map.put(KEY_PJ_NUEVA, partidos_J);
                                    map.put(KEY_G_NUEVA, ganados);
                                    map.put(KEY_E_NUEVA, empatados);
                                    map.put(KEY_P_NUEVA, perdidos);
                                    map.put(KEY_NUMERO_NUEVA, numero);
                                    map.put(KEY_TIPO_TABLA_NUEVA, tipo_tabla_n);

                                    db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).document(visitante_e).set(map, SetOptions.merge())

                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                                    et_score_local.setText("");
                                                    et_visitante.setText("");
                                                    et_score_visitante.setText("");
                                                    et_local.setText("");
                                                    et_local.requestFocus();

                                                }

                                            }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                            Log.d(TAG, e.toString());
                                        }
                                    });

                                }
                            map.clear();

                                // The loser's delete removes a _nueva description this team kept
                                // from an earlier even round it won, so that old match does not
                                // show in this round's preview.
                                if (gol_local < gol_visitante) {
                                    resultado = (gol_local - gol_visitante);
                                    int numero = resultado  + 0 + 0 - 1;
                                    String puntos = Integer.toString(0);
                                    String der = Integer.toString(resultado);
                                    String gf = Integer.toString(gol_local);
                                    String gc = Integer.toString(gol_visitante);
                                    String partidos_J = Integer.toString(1);
                                    String ganados = Integer.toString(0);
                                    String empatados = Integer.toString(0);
                                    String perdidos = Integer.toString(1);

                                    NombreTable.put(KEY_LOCAL_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_VISITANTE_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_SCORE_VISITANTE_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_SCORE_LOCAL_NUEVA, FieldValue.delete());

                                    db.collection("Tablas").document(mail + n_t).collection(n_t).document(local_p).update(NombreTable);


                                    map.put(KEY_DATOS_SUMA_NUEVA, Integer.toString(numero));
                                    map.put( KEY_PTS_NUEVA, puntos);
                                    map.put(KEY_DG_NUEVA, der);
                                    map.put(KEY_GF_NUEVA, gf);
                                    map.put(KEY_GC_NUEVA, gc);
                                    map.put(KEY_PJ_NUEVA, partidos_J);
                                    map.put(KEY_G_NUEVA, ganados);
                                    map.put(KEY_E_NUEVA, empatados);
                                    map.put(KEY_P_NUEVA, perdidos);
                                    map.put(KEY_NUMERO_NUEVA, numero);
                                    map.put(KEY_TIPO_TABLA_NUEVA, tipo_tabla_n);

                                    db.collection("Tablas").document(mail + n_t).collection(nombre_t).document(local_p).set(map, SetOptions.merge())

                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                                    et_score_local.setText("");
                                                    et_visitante.setText("");
                                                    et_score_visitante.setText("");
                                                    et_local.setText("");
                                                    et_local.requestFocus();

                                                }

                                            }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                            Log.d(TAG, e.toString());
                                        }
                                    });

                                }
                            map.clear();

                                // Away-loss mirror, e.g. 4-1 gives the away document dg_nueva -3
                                // and numero_nueva -4.
                                if (gol_visitante < gol_local) {
                                    resultado = (gol_visitante - gol_local);
                                    int numero = resultado  + 0 + 0 - 1;
                                    String puntos = Integer.toString(0);
                                    String der = Integer.toString(resultado);
                                    String gf = Integer.toString(gol_visitante);
                                    String gc = Integer.toString(gol_local);
                                    String partidos_J = Integer.toString(1);
                                    String ganados = Integer.toString(0);
                                    String empatados = Integer.toString(0);
                                    String perdidos = Integer.toString(1);


                                    NombreTable.put(KEY_LOCAL_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_VISITANTE_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_SCORE_VISITANTE_NUEVA, FieldValue.delete());
                                    NombreTable.put(KEY_SCORE_LOCAL_NUEVA, FieldValue.delete());

                                    db.collection("Tablas").document(mail + n_t).collection(nombre_t).document(visitante_p).update(NombreTable);


                                    map.put(KEY_DATOS_SUMA_NUEVA, Integer.toString(numero));

                                    map.put(KEY_PTS_NUEVA, puntos);
                                    map.put(KEY_DG_NUEVA, der);
                                    map.put(KEY_GF_NUEVA, gf);
                                    map.put(KEY_GC_NUEVA, gc);
                                    map.put(KEY_PJ_NUEVA, partidos_J);
                                    map.put(KEY_G_NUEVA, ganados);
                                    map.put(KEY_E_NUEVA, empatados);
                                    map.put(KEY_P_NUEVA, perdidos);
                                    map.put(KEY_NUMERO_NUEVA, numero);
                                    map.put(KEY_TIPO_TABLA_NUEVA, tipo_tabla_n);

                                    db.collection("Tablas").document(mail + n_t).collection(nombre_t).document(visitante_p).set(map, SetOptions.merge())

                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                                    et_score_local.setText("");
                                                    et_visitante.setText("");
                                                    et_score_visitante.setText("");
                                                    et_local.setText("");
                                                    et_local.requestFocus();

                                                }

                                            }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                            Log.d(TAG, e.toString());
                                        }
                                    });

                                }

                            // Stores the raw name, as the round-1 block does.
                            SharedPreferences.Editor preference = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                            preference.putString("tabla", et_nombre_tabla.getText().toString());

                            preference.apply();


                        }

                    }


                // Fechas impares mayores a 1: el resultado va a los campos base
                if (parseF > 1 && parseF % 2 != 0) {

                    // Read again from the field; with spaces stripped it equals nombre_t.
                    String nombre = et_nombre_tabla.getText().toString();
                    String score_local_n = et_score_local.getText().toString();
                    String score_visitante_n = et_score_visitante.getText().toString();
                    String tipo_tabla_n = spinner_tipo_tabla.getSelectedItem().toString();


                    String n_t = nombre.replace(" ", "");

                    int gol_local = Integer.parseInt(score_local_n);
                    int gol_visitante = Integer.parseInt(score_visitante_n);

                    int resultado;

                    // A fresh map, cleared between blocks like the others.
                    Map<String, Object> map = new HashMap<>();



                    // Odd rounds above 1 put the match description in the base local, visitante
                    // and score fields, which the preview reads for odd rounds, while the numbers
                    // still go to _nueva fields for NuevaFecha.
                    if (gol_local > gol_visitante) {
                        resultado = (gol_local - gol_visitante);
                        int numero = resultado + 3 + 1 + 0;
                        String puntos = Integer.toString(3);
                        String der = Integer.toString(resultado);
                        String gf = Integer.toString(gol_local);
                        String gc = Integer.toString(gol_visitante);
                        String partidos_J = Integer.toString(1);
                        String ganados = Integer.toString(1);
                        String empatados = Integer.toString(0);
                        String perdidos = Integer.toString(0);


                        // Removes the base description left by round 1 or an earlier odd round
                        // before the new one is merged. The other team's block puts the same keys
                        // again, which leaves the map as it was.
                        NombreTable.put( KEY_LOCAL, FieldValue.delete());
                        NombreTable.put( KEY_VISITANTE, FieldValue.delete());
                        NombreTable.put( KEY_SCORE_VISITANTE, FieldValue.delete());
                        NombreTable.put( KEY_SCORE_LOCAL, FieldValue.delete());

                        db.collection("Tablas").document(mail + n_t).collection(n_t).document(local_g).update(NombreTable);


                        // Example, round 3, 3-2 home win: pts_nueva 3, dg_nueva 1, gf_nueva 3,
                        // gc_nueva 2, numero_nueva 5, and the base description now names this
                        // match.
                        map.put(KEY_DATOS_SUMA_NUEVA, Integer.toString(numero));
                        map.put(KEY_LOCAL, local);
                        map.put(KEY_VISITANTE, visitante);
                        map.put(KEY_SCORE_LOCAL, score_local);
                        map.put(KEY_SCORE_VISITANTE, score_visitante);
                        map.put(KEY_PTS_NUEVA, puntos);
                        map.put( KEY_DG_NUEVA, der);
                        map.put(KEY_GF_NUEVA, gf);
                        map.put(KEY_GC_NUEVA, gc);
                        map.put(KEY_PJ_NUEVA, partidos_J);
                        map.put(KEY_G_NUEVA, ganados);
                        map.put(KEY_E_NUEVA, empatados );
                        map.put(KEY_P_NUEVA, perdidos);
                        map.put(KEY_NUMERO_NUEVA, numero);
                        map.put(KEY_TIPO_TABLA_NUEVA, tipo_tabla);


                        // Merge keeps the base totals while the new description replaces the old
                        // one.
                        db.collection("Tablas").document(mail + n_t).collection(n_t).document(local_g).set(map, SetOptions.merge())

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                        et_score_local.setText("");
                                        et_visitante.setText("");
                                        et_score_visitante.setText("");
                                        et_local.setText("");
                                        et_local.requestFocus();

                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, e.toString());
                            }
                        });

                    }

                    map.clear();

                    // Away-win mirror with the same delete-then-merge order.
                    if (gol_visitante > gol_local) {
                        resultado = (gol_visitante - gol_local);
                        int numero = resultado +  3 + 1 + 0;
                        String puntos = Integer.toString(3);
                        String der = Integer.toString(resultado);
                        String gf = Integer.toString(gol_visitante);
                        String gc = Integer.toString(gol_local);
                        String partidos_J = Integer.toString(1);
                        String ganados = Integer.toString(1);
                        String empatados = Integer.toString(0);
                        String perdidos = Integer.toString(0);


                        NombreTable.put( KEY_LOCAL, FieldValue.delete());
                        NombreTable.put( KEY_VISITANTE, FieldValue.delete());
                        NombreTable.put( KEY_SCORE_VISITANTE, FieldValue.delete());
                        NombreTable.put( KEY_SCORE_LOCAL, FieldValue.delete());

                        db.collection("Tablas").document(mail + n_t).collection(n_t).document(visitante_g).update(NombreTable);


                        map.put(KEY_DATOS_SUMA_NUEVA, Integer.toString(numero));
                        map.put( KEY_LOCAL, local);
                        map.put( KEY_VISITANTE, visitante);
                        map.put( KEY_SCORE_LOCAL, score_local);
                        map.put(KEY_SCORE_VISITANTE, score_visitante);
                        map.put(KEY_PTS_NUEVA, puntos);
                        map.put(KEY_DG_NUEVA, der);
                        map.put(KEY_GF_NUEVA, gf);
                        map.put(KEY_GC_NUEVA, gc);
                        map.put(KEY_PJ_NUEVA, partidos_J);
                        map.put(KEY_G_NUEVA, ganados);
                        map.put(KEY_E_NUEVA, empatados);
                        map.put(KEY_P_NUEVA, perdidos);
                        map.put(KEY_NUMERO_NUEVA, numero);
                        map.put(KEY_TIPO_TABLA, tipo_tabla);

                        db.collection("Tablas").document(mail + n_t).collection(nombre_t).document(visitante_g).set(map, SetOptions.merge())

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                        et_score_local.setText("");
                                        et_visitante.setText("");
                                        et_score_visitante.setText("");
                                        et_local.setText("");
                                        et_local.requestFocus();

                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, e.toString());
                            }
                        });

                    }
                    map.clear();

                    // Example, round 3, 1-1: each team gets pts_nueva 1, dg_nueva 0 and
                    // numero_nueva 1; only the home document also gets the base description.
                    if (gol_local == gol_visitante) {
                        resultado = (gol_local - gol_visitante);
                        int numero = resultado + 1 + 0 + 0;
                        String puntos = Integer.toString(1);
                        String der = Integer.toString(resultado);
                        String gf = Integer.toString(gol_local);
                        String gc = Integer.toString(gol_local);
                        String partidos_J = Integer.toString(1);
                        String ganados = Integer.toString(0);
                        String empatados = Integer.toString(1);
                        String perdidos = Integer.toString(0);


                        NombreTable.put( KEY_LOCAL, FieldValue.delete());
                        NombreTable.put( KEY_VISITANTE, FieldValue.delete());
                        NombreTable.put( KEY_SCORE_VISITANTE, FieldValue.delete());
                        NombreTable.put( KEY_SCORE_LOCAL, FieldValue.delete());

                        db.collection("Tablas").document(mail + n_t).collection(n_t).document(local_e).update(NombreTable);


                        map.put(KEY_DATOS_SUMA_NUEVA, Integer.toString(numero));
                        map.put( KEY_LOCAL, local);
                        map.put( KEY_VISITANTE, visitante);
                        map.put( KEY_SCORE_LOCAL, score_local);
                        map.put(KEY_SCORE_VISITANTE, score_visitante);
                        map.put(KEY_PTS_NUEVA, puntos);
                        map.put(KEY_DG_NUEVA, der);
                        map.put(KEY_GF_NUEVA, gf);
                        map.put(KEY_GC_NUEVA, gc);
                        map.put(KEY_PJ_NUEVA, partidos_J);
                        map.put(KEY_G_NUEVA, ganados);
                        map.put(KEY_E_NUEVA, empatados);
                        map.put(KEY_P_NUEVA, perdidos);
                        map.put(KEY_NUMERO_NUEVA, numero);
                        map.put(KEY_TIPO_TABLA_NUEVA, tipo_tabla_n);

                        db.collection("Tablas").document(mail + n_t).collection(nombre_t).document(local_e).set(map, SetOptions.merge())

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                        et_score_local.setText("");
                                        et_visitante.setText("");
                                        et_score_visitante.setText("");
                                        et_local.setText("");
                                        et_local.requestFocus();

                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, e.toString());
                            }
                        });

                    }
                    map.clear();
                    // Away draw: stats only, after its base description is deleted.
                    if (gol_visitante == gol_local) {
                        resultado = (gol_visitante - gol_local);
                        int numero = resultado + 1 + 0 + 0;
                        String puntos = Integer.toString(1);
                        String der = Integer.toString(resultado);
                        String gf = Integer.toString(gol_visitante);
                        String gc = Integer.toString(gol_visitante);
                        String partidos_J = Integer.toString(1);
                        String ganados = Integer.toString(0);
                        String empatados = Integer.toString(1);
                        String perdidos = Integer.toString(0);


                        NombreTable.put( KEY_LOCAL, FieldValue.delete());
                        NombreTable.put( KEY_VISITANTE, FieldValue.delete());
                        NombreTable.put( KEY_SCORE_VISITANTE, FieldValue.delete());
                        NombreTable.put( KEY_SCORE_LOCAL, FieldValue.delete());

                        db.collection("Tablas").document(mail + n_t).collection(n_t).document(visitante_e).update(NombreTable);


                        map.put(KEY_DATOS_SUMA_NUEVA, Integer.toString(numero));
                        map.put(KEY_PTS_NUEVA, puntos);
                        map.put(KEY_DG_NUEVA, der);
                        map.put(KEY_GF_NUEVA, gf);
                        map.put(KEY_GC_NUEVA, gc);
                        map.put(KEY_PJ_NUEVA, partidos_J);
                        map.put(KEY_G_NUEVA, ganados);
                        map.put(KEY_E_NUEVA, empatados);
                        map.put(KEY_P_NUEVA, perdidos);
                        map.put(KEY_NUMERO_NUEVA, numero);
                        map.put(KEY_TIPO_TABLA_NUEVA, tipo_tabla_n);

                        db.collection("Tablas").document(mail + n_t).collection(nombre_t).document(visitante_e).set(map, SetOptions.merge())

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                        et_score_local.setText("");
                                        et_visitante.setText("");
                                        et_score_visitante.setText("");
                                        et_local.setText("");
                                        et_local.requestFocus();

                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, e.toString());
                            }
                        });

                    }
                    map.clear();

                    // Home loss: the delete clears a base description this team may hold from an
                    // earlier win or home draw, so the odd-round preview shows only this round's
                    // match for it.
                    if (gol_local < gol_visitante) {
                        resultado = (gol_local - gol_visitante);
                        int numero = resultado  + 0 + 0 - 1;
                        String puntos = Integer.toString(0);
                        String der = Integer.toString(resultado);
                        String gf = Integer.toString(gol_local);
                        String gc = Integer.toString(gol_visitante);
                        String partidos_J = Integer.toString(1);
                        String ganados = Integer.toString(0);
                        String empatados = Integer.toString(0);
                        String perdidos = Integer.toString(1);


                        NombreTable.put( KEY_LOCAL, FieldValue.delete());
                        NombreTable.put( KEY_VISITANTE, FieldValue.delete());
                        NombreTable.put( KEY_SCORE_VISITANTE, FieldValue.delete());
                        NombreTable.put( KEY_SCORE_LOCAL, FieldValue.delete());

                        db.collection("Tablas").document(mail + n_t).collection(n_t).document(local_p).update(NombreTable);


                        map.put(KEY_DATOS_SUMA_NUEVA, Integer.toString(numero));
                        map.put( KEY_PTS_NUEVA, puntos);
                        map.put(KEY_DG_NUEVA, der);
                        map.put(KEY_GF_NUEVA, gf);
                        map.put(KEY_GC_NUEVA, gc);
                        map.put(KEY_PJ_NUEVA, partidos_J);
                        map.put(KEY_G_NUEVA, ganados);
                        map.put(KEY_E_NUEVA, empatados);
                        map.put(KEY_P_NUEVA, perdidos);
                        map.put(KEY_NUMERO_NUEVA, numero);
                        map.put(KEY_TIPO_TABLA_NUEVA, tipo_tabla_n);

                        db.collection("Tablas").document(mail + n_t).collection(nombre_t).document(local_p).set(map, SetOptions.merge())

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                        et_score_local.setText("");
                                        et_visitante.setText("");
                                        et_score_visitante.setText("");
                                        et_local.setText("");
                                        et_local.requestFocus();

                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, e.toString());
                            }
                        });

                    }
                    map.clear();

                    // Away-loss mirror, e.g. 2-0 gives the away document dg_nueva -2 and
                    // numero_nueva -3.
                    if (gol_visitante < gol_local) {
                        resultado = (gol_visitante - gol_local);
                        int numero = resultado  + 0 + 0 - 1;
                        String puntos = Integer.toString(0);
                        String der = Integer.toString(resultado);
                        String gf = Integer.toString(gol_visitante);
                        String gc = Integer.toString(gol_local);
                        String partidos_J = Integer.toString(1);
                        String ganados = Integer.toString(0);
                        String empatados = Integer.toString(0);
                        String perdidos = Integer.toString(1);


                        NombreTable.put( KEY_LOCAL, FieldValue.delete());
                        NombreTable.put( KEY_VISITANTE, FieldValue.delete());
                        NombreTable.put( KEY_SCORE_VISITANTE, FieldValue.delete());
                        NombreTable.put( KEY_SCORE_LOCAL, FieldValue.delete());

                        db.collection("Tablas").document(mail + n_t).collection(n_t).document(visitante_p).update(NombreTable);


                        map.put(KEY_DATOS_SUMA_NUEVA, Integer.toString(numero));
                        map.put(KEY_PTS_NUEVA, puntos);
                        map.put(KEY_DG_NUEVA, der);
                        map.put(KEY_GF_NUEVA, gf);
                        map.put(KEY_GC_NUEVA, gc);
                        map.put(KEY_PJ_NUEVA, partidos_J);
                        map.put(KEY_G_NUEVA, ganados);
                        map.put(KEY_E_NUEVA, empatados);
                        map.put(KEY_P_NUEVA, perdidos);
                        map.put(KEY_NUMERO_NUEVA, numero);
                        map.put(KEY_TIPO_TABLA_NUEVA, tipo_tabla_n);

                        db.collection("Tablas").document(mail + n_t).collection(nombre_t).document(visitante_p).set(map, SetOptions.merge())

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(Tabla.this, "Listo", Toast.LENGTH_SHORT).show();


                                        et_score_local.setText("");
                                        et_visitante.setText("");
                                        et_score_visitante.setText("");
                                        et_local.setText("");
                                        et_local.requestFocus();

                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(Tabla.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, e.toString());
                            }
                        });

                    }

                    // Stores the raw table name again, as the other round blocks do.
                    SharedPreferences.Editor preference = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                    preference.putString("tabla", et_nombre_tabla.getText().toString());

                    preference.apply();


                }

            }

        }
    }

    /**
     * Saves the table name and round to SharedPreferences, then, after confirmation, folds the
     * staged round into the totals: each team document gets base plus _nueva for every number,
     * written back with the _nueva numbers deleted in the same write. Cancelling still keeps the
     * saved preferences.
     */
    public void NuevaFecha(){

                   String mail = getIntent().getStringExtra("mail");


                    // The raw name and round as typed; the round appears only in the progress
                    // message.
                    String nombre = et_nombre_tabla.getText().toString();
                    String fecha = et_fecha.getText().toString();


                    final String nombre_t = nombre.replace(" ", "");


        // Written before the dialog opens, so a cancelled save still updates what onCreate
        // restores.
        SharedPreferences.Editor preference = getSharedPreferences("data", MODE_PRIVATE).edit();
        preference.putString("tabla", et_nombre_tabla.getText().toString());
        preference.apply();

        // The only place that stores the round, under "f".
        SharedPreferences.Editor preference_f = getSharedPreferences("fecha", MODE_PRIVATE).edit();
        preference_f.putString("f", et_fecha.getText().toString());
        preference_f.apply();

        AlertDialog.Builder builder = new AlertDialog.Builder(Tabla.this);

        // setCancelable(false) leaves the two buttons as the only way to close the dialog.
        builder.setMessage("Dando click en el ojo, puedes verificar los resultados." + "\n" + "\n" + "¿Guardar fecha?").setCancelable(false)
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (nombre_t.contains(" ")){
                            Toast.makeText(Tabla.this, "El nombre no debe contener espacios", Toast.LENGTH_SHORT).show();

                        }
                        else{
                            if (nombre_t.equals("") || fecha.equals("")){

                                Toast.makeText(Tabla.this, "Ingresa el nombre del campeonato y la fecha que se juega", Toast.LENGTH_SHORT).show();

                            }
                            if(!nombre_t.equals("") && !fecha.equals("") ){


                                // Dismissed inside the per-document loop or on failure; with an
                                // empty collection neither happens and it stays up until the user
                                // cancels it.
                                mProgress.setMessage("Guardando fecha " + fecha +" ......");
                                mProgress.setCancelable(true);
                                mProgress.show();
                                // No filter by round: every staged _nueva value found is folded
                                // in, whatever round produced it.
                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t).get()
                                        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                            @Override
                                            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                                                // Ids visited so far, the current one included, for
                                                // the contains test below.
                                                String data_local_g = "";

                                                for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                                    // Note supplies the markers, the base totals and the
                                                    // staged numbers for this document.
                                                    Note note = document.toObject(Note.class);
                                                    note.setDocumentId(document.getId());

                                                    String documentId = note.getDocumentId();


                                                    String local_g = note.getLocal_g();
                                                    String local_e = note.getLocal_e();
                                                    String local_p = note.getLocal_p();

                                                    String visitante_g = note.getVisitante_g();
                                                    String visitante_e = note.getVisitante_e();
                                                    String visitante_p = note.getVisitante_p();

                                                    // Totals and staged values are stored as strings by
                                                    // SiguienteResultado and are parsed below.
                                                    String pts = note.getPts();
                                                    String dg = note.getDg();
                                                    String gf = note.getGf();
                                                    String gc = note.getGc();
                                                    String pj = note.getPj();
                                                    String g = note.getG();
                                                    String e = note.getE();
                                                    String p = note.getP();
                                                    String suma_datos = note.getSuma_datos();

                                                    String pts_nueva = note.getPts_nueva();
                                                    String dg_nueva = note.getDg_nueva();
                                                    String gf_nueva = note.getGf_nueva();
                                                    String gc_nueva = note.getGc_nueva();
                                                    String pj_nueva = note.getPj_nueva();
                                                    String g_nueva = note.getG_nueva();
                                                    String e_nueva = note.getE_nueva();
                                                    String p_nueva = note.getP_nueva();
                                                    String suma_datos_nueva = note.getSuma_datos_nueva();

                                                    if (local_g == null) {
                                                        local_g = "";
                                                    }
                                                    if (local_e == null) {
                                                        local_e = "";
                                                    }

                                                    if (local_p == null) {
                                                        local_p = "";
                                                    }

                                                    if (visitante_g == null) {
                                                        visitante_g = "";
                                                    }

                                                    if (visitante_e == null) {
                                                        visitante_e = "";
                                                    }

                                                    if (visitante_p == null) {
                                                        visitante_p = "";
                                                    }

                                                    // A missing number counts as 0. A team that did not
                                                    // play the staged round therefore keeps its totals,
                                                    // and a second save adds nothing because the first
                                                    // one deleted the staged fields.
                                                    if (pts == null) {
                                                        pts = "0";
                                                    }

                                                    if (dg == null) {
                                                        dg = "0";
                                                    }

                                                    if (gf == null) {
                                                        gf = "0";
                                                    }

                                                    if (gc == null) {
                                                        gc = "0";
                                                    }

                                                    if (suma_datos == null) {
                                                        suma_datos = "0";
                                                    }



                                                    if (pj == null) {
                                                        pj = "0";
                                                    }

                                                    if (g == null) {
                                                        g = "0";
                                                    }

                                                    if (e == null) {
                                                        e = "0";
                                                    }
                                                    if (p == null) {
                                                        p = "0";
                                                    }


                                                    // Missing staged numbers also become "0", as on
                                                    // every team that has played no match since the last
                                                    // save.
                                                    if (pts_nueva == null) {
                                                        pts_nueva = "0";
                                                    }

                                                    if (dg_nueva == null) {
                                                        dg_nueva = "0";
                                                    }

                                                    if (gf_nueva == null) {
                                                        gf_nueva = "0";
                                                    }

                                                    if (gc_nueva == null) {
                                                        gc_nueva = "0";
                                                    }

                                                    if (suma_datos_nueva == null) {
                                                        suma_datos_nueva = "0";
                                                    }



                                                    if (pj_nueva == null) {
                                                        pj_nueva = "0";
                                                    }

                                                    if (g_nueva == null) {
                                                        g_nueva = "0";
                                                    }

                                                    if (e_nueva == null) {
                                                        e_nueva = "0";
                                                    }
                                                    if (p_nueva == null) {
                                                        p_nueva = "0";
                                                    }

                                                    // parseInt accepts a leading minus, so negative
                                                    // values such as dg "-3" parse; any other
                                                    // non-numeric text would throw inside this callback.
                                                    int parse_pts = Integer.parseInt(pts);
                                                    int parse_dg = Integer.parseInt(dg);
                                                    int parse_gf = Integer.parseInt(gf);
                                                    int parse_gc = Integer.parseInt(gc);

                                                    int parse_pts_nueva = Integer.parseInt(pts_nueva);
                                                    int parse_dg_nueva = Integer.parseInt(dg_nueva);
                                                    int parse_gf_nueva = Integer.parseInt(gf_nueva);
                                                    int parse_gc_nueva = Integer.parseInt(gc_nueva);

                                                    int parse_pj = Integer.parseInt(pj);
                                                    int parse_g = Integer.parseInt(g);
                                                    int parse_e = Integer.parseInt(e);
                                                    int parse_p = Integer.parseInt(p);
                                                    // suma_datos is read as a string, and its sum is
                                                    // written back to both suma_datos and numero.
                                                    int parse_suma_datos = Integer.parseInt(suma_datos);

                                                    int parse_pj_nueva = Integer.parseInt(pj_nueva);
                                                    int parse_g_nueva = Integer.parseInt(g_nueva);
                                                    int parse_e_nueva = Integer.parseInt(e_nueva);
                                                    int parse_p_nueva = Integer.parseInt(p_nueva);
                                                    int parse_suma_datos_nueva = Integer.parseInt(suma_datos_nueva);


                                                    // Dismissed once per document; the calls after the
                                                    // first have no effect.
                                                    mProgress.dismiss();

                                                    // Appended before the tests below, so the document's
                                                    // own id is in the list.
                                                    data_local_g += "\n" + documentId;


                                                    // A new map per document, so one team's sums never
                                                    // reach another document.
                                                    Map<String, Object> map = new HashMap<>();


                                                    // A team first entered after round 1 has no outcome
                                                    // marker yet; its document id becomes its marker.
                                                    if ((local_g + visitante_g + local_e + visitante_e + local_p + visitante_p).equals("")) {
                                                        local_g = documentId;
                                                        // Written with the sums below, so later delete
                                                        // passes reach this document through local_g.
                                                        map.put(KEY_LOCAL_G, local_g);
                                                    }

                                                    if (!local_g.equals("") || !visitante_g.equals("") || !local_e.equals("") || !visitante_e.equals("") || !local_p.equals("") || !visitante_p.equals("") ) {
                                                        if (data_local_g.contains(local_g) || data_local_g.contains(visitante_g) ||
                                                                data_local_g.contains(local_e) || data_local_g.contains(visitante_e) ||
                                                                data_local_g.contains(local_p) || data_local_g.contains(visitante_p)) {

                                                            // Suma la fecha pendiente (*_nueva) a los totales acumulados
                                                            int parse_pts_suma = parse_pts + parse_pts_nueva;
                                                            int parse_dg_suma = parse_dg + parse_dg_nueva;
                                                            int parse_gf_suma = parse_gf + parse_gf_nueva;
                                                            int parse_gc_suma = parse_gc + parse_gc_nueva;

                                                            int parse_pj_suma = parse_pj + parse_pj_nueva;
                                                            int parse_g_suma = parse_g + parse_g_nueva;
                                                            int parse_e_suma = parse_e + parse_e_nueva;
                                                            int parse_p_suma = parse_p + parse_p_nueva;
                                                            int parse_suma_datos_suma = parse_suma_datos + parse_suma_datos_nueva;


                                                            // Example: totals pts 3, dg 2, gf 3, gc 1, pj 1,
                                                            // suma_datos 6 plus staged pts_nueva 1, dg_nueva 0,
                                                            // gf_nueva 1, gc_nueva 1, pj_nueva 1,
                                                            // suma_datos_nueva 1 give pts 4, dg 2, gf 4, gc 2,
                                                            // pj 2 and suma_datos 7.
                                                            String puntos = Integer.toString(parse_pts_suma);
                                                            String der = Integer.toString(parse_dg_suma);
                                                            String gf_total = Integer.toString(parse_gf_suma);
                                                            String gc_total = Integer.toString(parse_gc_suma);

                                                            String partidos_J = Integer.toString(parse_pj_suma);
                                                            String ganados = Integer.toString(parse_g_suma);
                                                            String empatados = Integer.toString(parse_e_suma);
                                                            String perdidos = Integer.toString(parse_p_suma);
                                                            String sumatoria = Integer.toString(parse_suma_datos_suma);


                                                            map.put(KEY_PTS, puntos);
                                                            map.put( KEY_DG, der);

                                                            map.put(KEY_GF, gf_total);
                                                            map.put(KEY_GC, gc_total);
                                                            map.put(KEY_PJ, partidos_J);
                                                            map.put(KEY_G, ganados);
                                                            map.put(KEY_E, empatados);
                                                            map.put(KEY_P, perdidos);

                                                            // suma_datos keeps the string form and numero gets
                                                            // the int, as in round 1.
                                                            map.put(KEY_DATOS_SUMA, sumatoria);
                                                            map.put(KEY_NUMERO, parse_suma_datos_suma);

                                                            // Deleting the staged numbers in the same write
                                                            // means each staged round is added once. The _nueva
                                                            // match description fields are not in this list, so
                                                            // an even round can still be previewed after it is
                                                            // saved.
                                                            map.put(KEY_PTS_NUEVA, FieldValue.delete());
                                                            map.put( KEY_GF_NUEVA, FieldValue.delete());
                                                            map.put( KEY_GC_NUEVA, FieldValue.delete());
                                                            map.put( KEY_DG_NUEVA, FieldValue.delete());
                                                            map.put( KEY_PJ_NUEVA, FieldValue.delete());
                                                            map.put( KEY_G_NUEVA, FieldValue.delete());
                                                            map.put( KEY_E_NUEVA, FieldValue.delete());
                                                            map.put( KEY_P_NUEVA, FieldValue.delete());
                                                            map.put(KEY_DATOS_SUMA_NUEVA, FieldValue.delete());
                                                            map.put(KEY_NUMERO_NUEVA, FieldValue.delete());


                                                            // Each non-empty marker names a document to write;
                                                            // in a marked document it is the document's own id,
                                                            // so the sums land where they were read.
                                                            if (!local_g.equals("")) {
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t)
                                                                        .document(local_g).update(map);

                                                                // Same update-then-merge pair as in borrar_fecha.
                                                                // Both carry the same absolute values, computed once
                                                                // from the read, so applying both does not count
                                                                // anything twice.
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t)
                                                                        .document(local_g).set(map, SetOptions.merge());

                                                            }


                                                            // Away-win marker, handled with the same pair of
                                                            // writes as local_g.
                                                            if (!visitante_g.equals("")) {
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t)
                                                                        .document(visitante_g).update(map);

                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t)
                                                                        .document(visitante_g).set(map, SetOptions.merge());

                                                            }


                                                            if (!local_e.equals("")) {
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t)
                                                                        .document(local_e).update(map);

                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t)
                                                                        .document(local_e).set(map, SetOptions.merge());

                                                            }
                                                            if (!visitante_e.equals("")) {
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t)
                                                                        .document(visitante_e).update(map);

                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t)
                                                                        .document(visitante_e).set(map, SetOptions.merge());

                                                            }


                                                            if (!local_p.equals("")) {
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t)
                                                                        .document(local_p).update(map);

                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t)
                                                                        .document(local_p).set(map, SetOptions.merge());

                                                            }
                                                            if (!visitante_p.equals("")) {
                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t)
                                                                        .document(visitante_p).update(map);

                                                                db.collection("Tablas").document(mail + nombre_t).collection(nombre_t)
                                                                        .document(visitante_p).set(map, SetOptions.merge());

                                                            }


                                                        }
                                                        }


                                                    }
                                                // Shown after the writes have been issued, before
                                                // any of them completes.
                                                Toast.makeText(Tabla.this, "Listo!", Toast.LENGTH_SHORT).show();

                                            }


                                        }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // A failed read dismisses the dialog and leaves every
                                        // document as it was.
                                        mProgress.dismiss();
                                        Toast.makeText(Tabla.this, "Error al guardar fecha", Toast.LENGTH_SHORT).show();

                                    }
                                });

                            }

                        }

                    }

                    });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the dialog; the preferences written above stay.
                dialog.cancel();                }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }



    /**
     * Back opens Elegir with the account key, then hands the key to super, so the default back
     * handling for this activity also runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String mail = getIntent().getStringExtra("mail");
            Intent intent = new Intent(this, Elegir.class);
            intent.putExtra("mail", mail);
            startActivity(intent);

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes the two buttons: the next-result button saves one match, the save-round button folds
     * the staged round into the totals.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_siguiente_score:
                SiguienteResultado();
                break;
            case R.id.btn_guarda_fecha:
                NuevaFecha();
                break;
        }
    }
}
