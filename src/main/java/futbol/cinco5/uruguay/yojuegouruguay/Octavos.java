/*
 * Lets a user enter the eight round-of-sixteen matches of a knockout cup, save them to Firestore,
 * and derive which teams advance. On start the activity reads the stored match document for the
 * "mail" and "nombre_copa" intent extras and fills 32 text fields: for each of eight matches, a
 * team name and a score for each side. Guardar writes the form to
 * Eliminacion/{mail}/octavos/{nombre_copa} and writes the winners of decided matches to the
 * same-named document in the Pcuartos collection. If any field is blank, Guardar asks for
 * confirmation first. The other button passes the same two extras to the Cuartos activity, and the
 * options menu shares a screenshot of the window as a PNG.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Both buttons use this activity as their click listener, so every button press goes through
 * onClick at the end of the class.
 */
public class Octavos extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag used when a Firestore write fails in Guardar.
     */
    public static final String TAG = "Octavos";
    /**
     * A single Firestore handle is used for the read in onCreate and for all four write calls in
     * Guardar.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Bound to the R.id.button_cuartos button, which opens the next round without saving.
     */
    private Button btn_cuartos;
    /**
     * Despite its name, this field is bound to the R.id.button_guardar_octavos button, which
     * triggers Guardar.
     */
    private Button btn_atras;

    /**
     * Created once in onCreate and reused for every save. Each save shows it, and only the
     * callbacks of the octavos write dismiss it.
     */
    private ProgressDialog mProgress;

    /**
     * Firestore field names. KEY_OCTAVOS holds the fixed label "Octavos de final", which is
     * written into the octavos document on every save.
     */
    public static final String KEY_OCTAVOS = "octavos";
    /**
     * In the octavos document, local_n holds the home team of match n. In the Pcuartos document
     * the same key holds that team only if it won match n, so a reader of Pcuartos must check both
     * local_n and visitante_n.
     */
    public static final String KEY_LOCAL_1 = "local_1";
    public static final String KEY_LOCAL_2 = "local_2";
    public static final String KEY_LOCAL_3 = "local_3";
    public static final String KEY_LOCAL_4 = "local_4";
    public static final String KEY_LOCAL_5 = "local_5";
    public static final String KEY_LOCAL_6 = "local_6";
    public static final String KEY_LOCAL_7 = "local_7";
    public static final String KEY_LOCAL_8 = "local_8";
    /**
     * Home scores are stored as the strings typed into the form, not as numbers. They are parsed
     * only to decide winners.
     */
    public static final String KEY_SCORE_LOCAL_1 = "score_local_1";
    public static final String KEY_SCORE_LOCAL_2 = "score_local_2";
    public static final String KEY_SCORE_LOCAL_3 = "score_local_3";
    public static final String KEY_SCORE_LOCAL_4 = "score_local_4";
    public static final String KEY_SCORE_LOCAL_5 = "score_local_5";
    public static final String KEY_SCORE_LOCAL_6 = "score_local_6";
    public static final String KEY_SCORE_LOCAL_7 = "score_local_7";
    public static final String KEY_SCORE_LOCAL_8 = "score_local_8";
    /**
     * Away scores for matches one to eight, also stored as strings.
     */
    public static final String KEY_SCORE_VISITANTE_1 = "score_visitante_1";
    public static final String KEY_SCORE_VISITANTE_2 = "score_visitante_2";
    public static final String KEY_SCORE_VISITANTE_3 = "score_visitante_3";
    public static final String KEY_SCORE_VISITANTE_4 = "score_visitante_4";
    public static final String KEY_SCORE_VISITANTE_5 = "score_visitante_5";
    public static final String KEY_SCORE_VISITANTE_6 = "score_visitante_6";
    public static final String KEY_SCORE_VISITANTE_7 = "score_visitante_7";
    public static final String KEY_SCORE_VISITANTE_8 = "score_visitante_8";
    /**
     * Away team names. In the Pcuartos document, visitante_n is present only when the away side
     * won match n.
     */
    public static final String KEY_VISITANTE_1 = "visitante_1";
    public static final String KEY_VISITANTE_2 = "visitante_2";
    public static final String KEY_VISITANTE_3 = "visitante_3";
    public static final String KEY_VISITANTE_4 = "visitante_4";
    public static final String KEY_VISITANTE_5 = "visitante_5";
    public static final String KEY_VISITANTE_6 = "visitante_6";
    public static final String KEY_VISITANTE_7 = "visitante_7";
    public static final String KEY_VISITANTE_8 = "visitante_8";
    /**
     * Written into both documents on each save, always equal to the id of the document being
     * written.
     */
    public static final String KEY_NOMBRE_COPA = "nombre_copa";
    /**
     * Fixed label field written into every Pcuartos document as "Cuartos de final".
     */
    public static final String KEY_CUARTOS = "cuartos";
    public static final String KEY_SEMI = "semi";
    public static final String KEY_FINALF = "finalf";


    /**
     * Four groups of eight fields, indexed by match: match n pits local_no against visitante_no,
     * with scores sl_no and sv_no.
     */
    private EditText local_1o, local_2o, local_3o, local_4o, local_5o, local_6o, local_7o, local_8o;
    private EditText sl_1o, sl_2o, sl_3o, sl_4o, sl_5o, sl_6o, sl_7o, sl_8o;
    private EditText sv_1o, sv_2o, sv_3o, sv_4o, sv_5o, sv_6o, sv_7o, sv_8o;
    private EditText visitante_1o, visitante_2o, visitante_3o, visitante_4o, visitante_5o, visitante_6o, visitante_7o, visitante_8o;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_octavos);

        // Keeps the soft keyboard closed when the screen opens, even though the layout is made of
        // EditTexts that can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // These lookups must come after setContentView, because they resolve ids within the
        // inflated layout.
        local_1o = (EditText) findViewById(R.id.equipo_local_1o);
        local_2o = (EditText) findViewById(R.id.equipo_local_2o);
        local_3o = (EditText) findViewById(R.id.equipo_local_3o);
        local_4o = (EditText) findViewById(R.id.equipo_local_4o);
        local_5o = (EditText) findViewById(R.id.equipo_local_5o);
        local_6o = (EditText) findViewById(R.id.equipo_local_6o);
        local_7o = (EditText) findViewById(R.id.equipo_local_7o);
        local_8o = (EditText) findViewById(R.id.equipo_local_8o);
        sl_1o = (EditText) findViewById(R.id.score_local_1o);
        sl_2o = (EditText) findViewById(R.id.score_local_2o);
        sl_3o = (EditText) findViewById(R.id.score_local_3o);
        sl_4o = (EditText) findViewById(R.id.score_local_4o);
        sl_5o = (EditText) findViewById(R.id.score_local_5o);
        sl_6o = (EditText) findViewById(R.id.score_local_6o);
        sl_7o = (EditText) findViewById(R.id.score_local_7o);
        sl_8o = (EditText) findViewById(R.id.score_local_8o);
        sv_1o = (EditText) findViewById(R.id.score_visitante_1o);
        sv_2o = (EditText) findViewById(R.id.score_visitante_2o);
        sv_3o = (EditText) findViewById(R.id.score_visitante_3o);
        sv_4o = (EditText) findViewById(R.id.score_visitante_4o);
        sv_5o = (EditText) findViewById(R.id.score_visitante_5o);
        sv_6o = (EditText) findViewById(R.id.score_visitante_6o);
        sv_7o = (EditText) findViewById(R.id.score_visitante_7o);
        sv_8o = (EditText) findViewById(R.id.score_visitante_8o);
        visitante_1o = (EditText) findViewById(R.id.equipo_visitante_1o);
        visitante_2o = (EditText) findViewById(R.id.equipo_visitante_2o);
        visitante_3o = (EditText) findViewById(R.id.equipo_visitante_3o);
        visitante_4o = (EditText) findViewById(R.id.equipo_visitante_4o);
        visitante_5o = (EditText) findViewById(R.id.equipo_visitante_5o);
        visitante_6o = (EditText) findViewById(R.id.equipo_visitante_6o);
        visitante_7o = (EditText) findViewById(R.id.equipo_visitante_7o);
        visitante_8o = (EditText) findViewById(R.id.equipo_visitante_8o);
        btn_atras = (Button) findViewById(R.id.button_guardar_octavos);
        btn_cuartos = (Button) findViewById(R.id.button_cuartos);

        btn_cuartos.setOnClickListener(this);
        btn_atras.setOnClickListener(this);

        // The dialog has no message yet. Each save sets the message and non-cancelable mode just
        // before showing it.
        mProgress = new ProgressDialog(this);

        // These two extras identify the user and the cup. Together they form the document path
        // here, in Guardar and in the intent that Cuartos builds.
        String mail = getIntent().getStringExtra("mail");
        String nombre_copa = getIntent().getStringExtra("nombre_copa");

        // The read is asynchronous, so onCreate returns with the fields still empty or at their
        // layout defaults. The callbacks below fill them in later on the main thread.
        db.collection("Eliminacion").document(mail).collection("octavos").document(nombre_copa).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // A document that was never saved still counts as a success, with exists()
                        // false. In that case the form is left as the layout built it.
                        if (documentSnapshot.exists()){

                            documentSnapshot.getString(KEY_NOMBRE_COPA);

                            // Each field is read as a string, because Guardar stores names and
                            // scores alike as text.
                            String l1 = documentSnapshot.getString(KEY_LOCAL_1);
                            String l2 = documentSnapshot.getString(KEY_LOCAL_2);
                            String l3 = documentSnapshot.getString(KEY_LOCAL_3);
                            String l4 = documentSnapshot.getString(KEY_LOCAL_4);
                            String l5 = documentSnapshot.getString(KEY_LOCAL_5);
                            String l6 = documentSnapshot.getString(KEY_LOCAL_6);
                            String l7 = documentSnapshot.getString(KEY_LOCAL_7);
                            String l8 = documentSnapshot.getString(KEY_LOCAL_8);
                            String gl1 = documentSnapshot.getString(KEY_SCORE_LOCAL_1);
                            String gl2 = documentSnapshot.getString(KEY_SCORE_LOCAL_2);
                            String gl3 = documentSnapshot.getString(KEY_SCORE_LOCAL_3);
                            String gl4 = documentSnapshot.getString(KEY_SCORE_LOCAL_4);
                            String gl5 = documentSnapshot.getString(KEY_SCORE_LOCAL_5);
                            String gl6 = documentSnapshot.getString(KEY_SCORE_LOCAL_6);
                            String gl7 = documentSnapshot.getString(KEY_SCORE_LOCAL_7);
                            String gl8 = documentSnapshot.getString(KEY_SCORE_LOCAL_8);
                            String gv1 = documentSnapshot.getString(KEY_SCORE_VISITANTE_1);
                            String gv2 = documentSnapshot.getString(KEY_SCORE_VISITANTE_2);
                            String gv3 = documentSnapshot.getString(KEY_SCORE_VISITANTE_3);
                            String gv4 = documentSnapshot.getString(KEY_SCORE_VISITANTE_4);
                            String gv5 = documentSnapshot.getString(KEY_SCORE_VISITANTE_5);
                            String gv6 = documentSnapshot.getString(KEY_SCORE_VISITANTE_6);
                            String gv7 = documentSnapshot.getString(KEY_SCORE_VISITANTE_7);
                            String gv8 = documentSnapshot.getString(KEY_SCORE_VISITANTE_8);
                            String v1 = documentSnapshot.getString(KEY_VISITANTE_1);
                            String v2 = documentSnapshot.getString(KEY_VISITANTE_2);
                            String v3 = documentSnapshot.getString(KEY_VISITANTE_3);
                            String v4 = documentSnapshot.getString(KEY_VISITANTE_4);
                            String v5 = documentSnapshot.getString(KEY_VISITANTE_5);
                            String v6 = documentSnapshot.getString(KEY_VISITANTE_6);
                            String v7 = documentSnapshot.getString(KEY_VISITANTE_7);
                            String v8 = documentSnapshot.getString(KEY_VISITANTE_8);

                            // A field omitted by an incomplete save comes back as null. It is
                            // turned into "" so the matching EditText shows as blank.
                            if(l1 == null) l1 = "";
                            if(l2 == null) l2 = "";
                            if(l3 == null) l3 = "";
                            if(l4 == null) l4 = "";
                            if(l5 == null) l5 = "";
                            if(l6 == null) l6 = "";
                            if(l7 == null) l7 = "";
                            if(l8 == null) l8 = "";
                            if(gl1 == null) gl1 = "";
                            if(gl2 == null) gl2 = "";
                            if(gl3 == null) gl3 = "";
                            if(gl4 == null) gl4 = "";
                            if(gl5 == null) gl5 = "";
                            if(gl6 == null) gl6 = "";
                            if(gl7 == null) gl7 = "";
                            if(gl8 == null) gl8 = "";
                            if(gv1 == null) gv1 = "";
                            if(gv2 == null) gv2 = "";
                            if(gv3 == null) gv3 = "";
                            if(gv4 == null) gv4 = "";
                            if(gv5 == null) gv5 = "";
                            if(gv6 == null) gv6 = "";
                            if(gv7 == null) gv7 = "";
                            if(gv8 == null) gv8 = "";
                            if(v1 == null) v1 = "";
                            if(v2 == null) v2 = "";
                            if(v3 == null) v3 = "";
                            if(v4 == null) v4 = "";
                            if(v5 == null) v5 = "";
                            if(v6 == null) v6 = "";
                            if(v7 == null) v7 = "";
                            if(v8 == null) v8 = "";

                            // The values go back into the fields in the same match order they were
                            // read in: local, home score, away score, away team.
                            local_1o.setText(l1);
                            local_2o.setText(l2);
                            local_3o.setText(l3);
                            local_4o.setText(l4);
                            local_5o.setText(l5);
                            local_6o.setText(l6);
                            local_7o.setText(l7);
                            local_8o.setText(l8);
                            sl_1o.setText(gl1);
                            sl_2o.setText(gl2);
                            sl_3o.setText(gl3);
                            sl_4o.setText(gl4);
                            sl_5o.setText(gl5);
                            sl_6o.setText(gl6);
                            sl_7o.setText(gl7);
                            sl_8o.setText(gl8);
                            sv_1o.setText(gv1);
                            sv_2o.setText(gv2);
                            sv_3o.setText(gv3);
                            sv_4o.setText(gv4);
                            sv_5o.setText(gv5);
                            sv_6o.setText(gv6);
                            sv_7o.setText(gv7);
                            sv_8o.setText(gv8);
                            visitante_1o.setText(v1);
                            visitante_2o.setText(v2);
                            visitante_3o.setText(v3);
                            visitante_4o.setText(v4);
                            visitante_5o.setText(v5);
                            visitante_6o.setText(v6);
                            visitante_7o.setText(v7);
                            visitante_8o.setText(v8);
                        }
                    }

                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Only a toast is shown on failure, and the form stays editable and empty.
                        // A later save would then replace the stored document with whatever is
                        // typed.
                        Toast.makeText(getApplicationContext(), "Error, no se encontró información.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the share menu. Returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menuoctavos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the share item is handled here. Every item, this one included, is then passed on to
        // the superclass.
        if (id == R.id.oct_share) {

            // The screenshot goes to a fixed name at the root of external storage, so each share
            // overwrites the file written by the previous one.
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + "test.png";

            // The root view is used so the whole window is captured, not just the form. The cached
            // bitmap is copied with createBitmap so the copy stays valid after the cache is
            // disabled below.
            View v1 = findViewById(android.R.id.content).getRootView();
            v1.setDrawingCacheEnabled(true);
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);
            OutputStream fOut = null;
            // Write errors are swallowed. The share intent is still sent below with the file Uri,
            // whether or not the file was written.
            try{
                fOut = new FileOutputStream(imageFile);
                // The data is compressed as PNG, the type the share intent declares.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                fOut.flush();
            } catch (FileNotFoundException e){
            } catch (IOException e){
            } finally {
                // The stream is closed in finally, so it is released even when compress or flush
                // throws.
                try {
                    if (fOut != null) {
                        fOut.close();
                    }
                } catch (Exception e){

                }
            }

            // Sends the file by Uri with a PNG type, through a chooser titled "Compartir via".
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            share.setType("image/png");
            startActivityForResult(Intent.createChooser(share, "Compartir via"), 111);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the next round without saving. Whatever is typed here reaches later rounds only
     * through a save done earlier with Guardar.
     */
    public void Cuartos(){
        final String mail = getIntent().getStringExtra("mail");
        final String nombre_copa = getIntent().getStringExtra("nombre_copa");

        Intent intent = new Intent(getApplicationContext(), Cuartos.class);
        intent.putExtra("mail", mail);
        intent.putExtra("nombre_copa", nombre_copa);
        startActivity(intent);
    }

    /**
     * Saves the form. If every field is filled, it writes both documents at once. If any field is
     * blank, it only shows a confirm dialog, and that dialog's Guardar button does a partial save.
     * The method returns before either Firestore write completes.
     */
    public void Guardar(){
        // Snapshot of the 32 fields, used for the blank check and for the direct save in the
        // incompletos == 0 branch.
        String l1 = local_1o.getText().toString();
        String l2 = local_2o.getText().toString();
        String l3 = local_3o.getText().toString();
        String l4 = local_4o.getText().toString();
        String l5 = local_5o.getText().toString();
        String l6 = local_6o.getText().toString();
        String l7 = local_7o.getText().toString();
        String l8 = local_8o.getText().toString();
        String gl1 = sl_1o.getText().toString();
        String gl2 = sl_2o.getText().toString();
        String gl3 = sl_3o.getText().toString();
        String gl4 = sl_4o.getText().toString();
        String gl5 = sl_5o.getText().toString();
        String gl6 = sl_6o.getText().toString();
        String gl7 = sl_7o.getText().toString();
        String gl8 = sl_8o.getText().toString();
        String gv1 = sv_1o.getText().toString();
        String gv2 = sv_2o.getText().toString();
        String gv3 = sv_3o.getText().toString();
        String gv4 = sv_4o.getText().toString();
        String gv5 = sv_5o.getText().toString();
        String gv6 = sv_6o.getText().toString();
        String gv7 = sv_7o.getText().toString();
        String gv8 = sv_8o.getText().toString();
        String v1 = visitante_1o.getText().toString();
        String v2 = visitante_2o.getText().toString();
        String v3 = visitante_3o.getText().toString();
        String v4 = visitante_4o.getText().toString();
        String v5 = visitante_5o.getText().toString();
        String v6 = visitante_6o.getText().toString();
        String v7 = visitante_7o.getText().toString();
        String v8 = visitante_8o.getText().toString();


        // note becomes the octavos document and notec the Pcuartos document. They are locals, so
        // each call starts with empty maps, and they are final so the listeners below can fill or
        // clear them.
        final Map<String, Object> note = new HashMap<>();
        final Map<String, Object> notec = new HashMap<>();

        // Stays 0 only if every field is filled. The blank branch raises it to 1, so the direct
        // save further down is skipped and saving is left to the dialog.
        int incompletos = 0;

        // True if even one of the 32 fields is empty. Whitespace counts as filled, because no
        // trimming is done.
        if(l1.equals("") || l2.equals("") || l3.equals("") || l4.equals("") || l5.equals("") || l6.equals("") || l7.equals("")
                || l8.equals("") || gl1.equals("") || gl2.equals("") || gl3.equals("") || gl4.equals("") || gl5.equals("")
                || gl6.equals("")|| gl7.equals("") || gl8.equals("") || gv1.equals("") || gv2.equals("") || gv3.equals("")
                || gv4.equals("") || gv5.equals("") || gv6.equals("") || gv7.equals("") || gv8.equals("") || v1.equals("")
                || v2.equals("") || v3.equals("") || v4.equals("") || v5.equals("") || v6.equals("")
                || v7.equals("") || v8.equals("")){

            // The dialog cannot be dismissed by back or an outside touch, so it closes only
            // through "Guardar" or "Cancelar".
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Hay campos sin completar\n\n¿Guardar de todas formas?");
            builder.setCancelable(false);
            incompletos++;

            // Final copies that the anonymous click listener can capture. They hold the form as it
            // was when the dialog was built; the dialog covers the screen until a button is
            // pressed.
            final String l11 = local_1o.getText().toString();
            final String l21 = local_2o.getText().toString();
            final String l31 = local_3o.getText().toString();
            final String l41 = local_4o.getText().toString();
            final String l51 = local_5o.getText().toString();
            final String l61 = local_6o.getText().toString();
            final String l71 = local_7o.getText().toString();
            final String l81 = local_8o.getText().toString();
            final String gl11 = sl_1o.getText().toString();
            final String gl21 = sl_2o.getText().toString();
            final String gl31 = sl_3o.getText().toString();
            final String gl41 = sl_4o.getText().toString();
            final String gl51 = sl_5o.getText().toString();
            final String gl61 = sl_6o.getText().toString();
            final String gl71 = sl_7o.getText().toString();
            final String gl81 = sl_8o.getText().toString();
            final String gv11 = sv_1o.getText().toString();
            final String gv21 = sv_2o.getText().toString();
            final String gv31 = sv_3o.getText().toString();
            final String gv41 = sv_4o.getText().toString();
            final String gv51 = sv_5o.getText().toString();
            final String gv61 = sv_6o.getText().toString();
            final String gv71 = sv_7o.getText().toString();
            final String gv81 = sv_8o.getText().toString();
            final String v11 = visitante_1o.getText().toString();
            final String v21 = visitante_2o.getText().toString();
            final String v31 = visitante_3o.getText().toString();
            final String v41 = visitante_4o.getText().toString();
            final String v51 = visitante_5o.getText().toString();
            final String v61 = visitante_6o.getText().toString();
            final String v71 = visitante_7o.getText().toString();
            final String v81 = visitante_8o.getText().toString();

            // The extras are read again into finals, so the listener can build the same document
            // paths as onCreate.
            final String mail = getIntent().getStringExtra("mail");
            final String nombre_copa = getIntent().getStringExtra("nombre_copa");

            builder.setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface controlador, int id) {

                    // Shown before the writes start. Only the octavos callbacks dismiss it, not
                    // the Pcuartos ones.
                    mProgress.setMessage("Guardando......");
                    mProgress.setCancelable(false);
                    mProgress.show();

                    // Only non-empty fields are put into note. Because set() replaces the whole
                    // document, a field cleared in the form is removed from the stored document
                    // rather than saved as "".
                    if(!l11.equals("")){
                        note.put(KEY_LOCAL_1, l11);
                    }

                    if(!l21.equals("")){
                        note.put(KEY_LOCAL_2, l21);
                    }

                    if(!l31.equals("")){
                        note.put(KEY_LOCAL_3, l31);
                    }

                    if(!l41.equals("")){
                        note.put(KEY_LOCAL_4, l41);
                    }

                    if(!l51.equals("")){
                        note.put(KEY_LOCAL_5, l51);
                    }

                    if(!l61.equals("")){
                        note.put(KEY_LOCAL_6, l61);
                    }

                    if(!l71.equals("")){
                        note.put(KEY_LOCAL_7, l71);
                    }

                    if(!l81.equals("")){
                        note.put(KEY_LOCAL_8, l81);
                    }

                    if(!gl11.equals("")){
                        note.put(KEY_SCORE_LOCAL_1, gl11);
                    }

                    if(!gl21.equals("")){
                        note.put(KEY_SCORE_LOCAL_2, gl21);
                    }

                    if(!gl31.equals("")){
                        note.put(KEY_SCORE_LOCAL_3, gl31);
                    }

                    if(!gl41.equals("")){
                        note.put(KEY_SCORE_LOCAL_4, gl41);
                    }

                    if(!gl51.equals("")){
                        note.put(KEY_SCORE_LOCAL_5, gl51);
                    }

                    if(!gl61.equals("")){
                        note.put(KEY_SCORE_LOCAL_6, gl61);
                    }

                    if(!gl71.equals("")){
                        note.put(KEY_SCORE_LOCAL_7, gl71);
                    }

                    if(!gl81.equals("")){
                        note.put(KEY_SCORE_LOCAL_8, gl81);
                    }

                    if(!gv11.equals("")){
                        note.put(KEY_SCORE_VISITANTE_1, gv11);
                    }

                    if(!gv21.equals("")){
                        note.put(KEY_SCORE_VISITANTE_2, gv21);
                    }

                    if(!gv31.equals("")){
                        note.put(KEY_SCORE_VISITANTE_3, gv31);
                    }

                    if(!gv41.equals("")){
                        note.put(KEY_SCORE_VISITANTE_4, gv41);
                    }

                    if(!gv51.equals("")){
                        note.put(KEY_SCORE_VISITANTE_5, gv51);
                    }

                    if(!gv61.equals("")){
                        note.put(KEY_SCORE_VISITANTE_6, gv61);
                    }

                    if(!gv71.equals("")){
                        note.put(KEY_SCORE_VISITANTE_7, gv71);
                    }

                    if(!gv81.equals("")){
                        note.put(KEY_SCORE_VISITANTE_8, gv81);
                    }

                    if(!v11.equals("")){
                        note.put(KEY_VISITANTE_1, v11);
                    }

                    if(!v21.equals("")){
                        note.put(KEY_VISITANTE_2, v21);
                    }

                    if(!v31.equals("")){
                        note.put(KEY_VISITANTE_3, v31);
                    }

                    if(!v41.equals("")){
                        note.put(KEY_VISITANTE_4, v41);
                    }

                    if(!v51.equals("")){
                        note.put(KEY_VISITANTE_5, v51);
                    }

                    if(!v61.equals("")){
                        note.put(KEY_VISITANTE_6, v61);
                    }

                    if(!v71.equals("")){
                        note.put(KEY_VISITANTE_7, v71);
                    }

                    if(!v81.equals("")){
                        note.put(KEY_VISITANTE_8, v81);
                    }

                    // These two fields are always added, so even a fully blank form saves a
                    // document containing just the label and the cup name.
                    note.put(KEY_OCTAVOS, "Octavos de final");
                    note.put(KEY_NOMBRE_COPA, nombre_copa);

                    // Starts the octavos write without waiting on it. Both callbacks clear note
                    // and dismiss the progress dialog, so neither outcome leaves the dialog up.
                    db.collection("Eliminacion").document(mail).collection("octavos").document(nombre_copa).set(note)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(Octavos.this, "Listo!", Toast.LENGTH_SHORT).show();
                                    note.clear();
                                    mProgress.dismiss();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(Octavos.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                    Log.d(TAG, e.toString());
                                    note.clear();
                                    mProgress.dismiss();
                                }
                            });



                    // Winner derivation starts right after the octavos write is issued, so both
                    // writes are in flight together. A match counts only when all four of its
                    // fields are filled; a partly filled match adds nothing to notec.
                    if(!l11.equals("") && !v11.equals("") && !gl11.equals("") && !gv11.equals("")){
                        // A score that is not an integer makes parseInt throw
                        // NumberFormatException here. By this point the octavos write has already
                        // been issued, and the Pcuartos write below is never reached.
                        int gl1 = Integer.parseInt(gl11);
                        int gv1 = Integer.parseInt(gv11);

                        // Example: "3" against "1" puts the home team under local_1, and "1"
                        // against "3" puts the away team under visitante_1. On a tie such as "2"
                        // against "2", neither key is added, so the match has no winner entry.
                        if(gl1 > gv1){
                            notec.put(KEY_LOCAL_1, l11);
                        }

                        if(gv1 > gl1){
                            notec.put(KEY_VISITANTE_1, v11);
                        }
                    }
                    // Match two follows the same rule as match one, using the second row of
                    // fields.
                    if(!l21.equals("") && !v21.equals("") && !gl21.equals("") && !gv21.equals("")){
                        int gl2 = Integer.parseInt(gl21);
                        int gv2 = Integer.parseInt(gv21);

                        if(gl2 > gv2){
                            notec.put(KEY_LOCAL_2, l21);
                        }

                        if(gv2 > gl2){
                            notec.put(KEY_VISITANTE_2, v21);
                        }
                    }
                    // Match three follows the same rule, using the third row of fields.
                    if(!l31.equals("") && !v31.equals("") && !gl31.equals("") && !gv31.equals("")){
                        int gl3 = Integer.parseInt(gl31);
                        int gv3 = Integer.parseInt(gv31);

                        if(gl3 > gv3){
                            notec.put(KEY_LOCAL_3, l31);
                        }

                        if(gv3 > gl3){
                            notec.put(KEY_VISITANTE_3, v31);
                        }
                    }
                    // Match four follows the same rule, using the fourth row of fields.
                    if(!l41.equals("") && !v41.equals("") && !gl41.equals("") && !gv41.equals("")){
                        int gl4 = Integer.parseInt(gl41);
                        int gv4 = Integer.parseInt(gv41);

                        if(gl4 > gv4){
                            notec.put(KEY_LOCAL_4, l41);
                        }

                        if(gv4 > gl4){
                            notec.put(KEY_VISITANTE_4, v41);
                        }
                    }
                    // Match five follows the same rule, using the fifth row of fields.
                    if(!l51.equals("") && !v51.equals("") && !gl51.equals("") && !gv51.equals("")){
                        int gl5 = Integer.parseInt(gl51);
                        int gv5 = Integer.parseInt(gv51);

                        if(gl5 > gv5){
                            notec.put(KEY_LOCAL_5, l51);
                        }

                        if(gv5 > gl5){
                            notec.put(KEY_VISITANTE_5, v51);
                        }
                    }
                    // Match six follows the same rule, using the sixth row of fields.
                    if(!l61.equals("") && !v61.equals("") && !gl61.equals("") && !gv61.equals("")){
                        int gl6 = Integer.parseInt(gl61);
                        int gv6 = Integer.parseInt(gv61);

                        if(gl6 > gv6){
                            notec.put(KEY_LOCAL_6, l61);
                        }

                        if(gv6 > gl6){
                            notec.put(KEY_VISITANTE_6, v61);
                        }
                    }
                    // Match seven follows the same rule, using the seventh row of fields.
                    if(!l71.equals("") && !v71.equals("") && !gl71.equals("") && !gv71.equals("")){
                        int gl7 = Integer.parseInt(gl71);
                        int gv7 = Integer.parseInt(gv71);

                        if(gl7 > gv7){
                            notec.put(KEY_LOCAL_7, l71);
                        }

                        if(gv7 > gl7){
                            notec.put(KEY_VISITANTE_7, v71);
                        }
                    }
                    // Match eight follows the same rule, using the eighth row of fields.
                    if(!l81.equals("") && !v81.equals("") && !gl81.equals("") && !gv81.equals("")){
                        int gl8 = Integer.parseInt(gl81);
                        int gv8 = Integer.parseInt(gv81);

                        if(gl8 > gv8){
                            notec.put(KEY_LOCAL_8, l81);
                        }

                        if(gv8 > gl8){
                            notec.put(KEY_VISITANTE_8, v81);
                        }
                    }

                    // Always added. If no match is decided, the Pcuartos document still gets
                    // replaced by one holding only these two fields, which drops winners stored
                    // earlier.
                    notec.put(KEY_CUARTOS, "Cuartos de final");
                    notec.put(KEY_NOMBRE_COPA, nombre_copa);

                    // Each callback only clears notec and shows a toast. A successful save can
                    // therefore show "Listo!" twice, once for each document.
                    db.collection("Eliminacion").document(mail).collection("Pcuartos").document(nombre_copa).set(notec)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(Octavos.this, "Listo!", Toast.LENGTH_SHORT).show();
                                    notec.clear();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(Octavos.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                    Log.d(TAG, e.toString());
                                    notec.clear();
                                }
                            });

                }
            });

            // Closes the dialog without writing anything. The form keeps its contents, so the user
            // can fill the gaps and save again.
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface controlador, int id) {
                    controlador.cancel();
                }
            });

            // show() returns at once. Guardar finishes here, and the partial save runs only if the
            // positive button is pressed.
            AlertDialog alerta = builder.create();
            alerta.show();
        }
        // Direct save, reached only when all 32 fields are filled.
        if (incompletos==0){
            // All 16 scores are parsed before the progress dialog or any write. A non-integer
            // score throws NumberFormatException here, before anything is sent to Firestore.
            int gl11 = Integer.parseInt(gl1);
            int gl21 = Integer.parseInt(gl2);
            int gl31 = Integer.parseInt(gl3);
            int gl41 = Integer.parseInt(gl4);
            int gl51 = Integer.parseInt(gl5);
            int gl61 = Integer.parseInt(gl6);
            int gl71 = Integer.parseInt(gl7);
            int gl81 = Integer.parseInt(gl8);
            int gv11 = Integer.parseInt(gv1);
            int gv21 = Integer.parseInt(gv2);
            int gv31 = Integer.parseInt(gv3);
            int gv41 = Integer.parseInt(gv4);
            int gv51 = Integer.parseInt(gv5);
            int gv61 = Integer.parseInt(gv6);
            int gv71 = Integer.parseInt(gv7);
            int gv81 = Integer.parseInt(gv8);


            final String mail = getIntent().getStringExtra("mail");
            final String nombre_copa = getIntent().getStringExtra("nombre_copa");

            mProgress.setMessage("Guardando......");
            mProgress.setCancelable(false);
            mProgress.show();

            // Every field is written as typed, so the octavos document always holds all 32 keys
            // after a complete save.
            note.put(KEY_LOCAL_1, l1);
            note.put(KEY_LOCAL_2, l2);
            note.put(KEY_LOCAL_3, l3);
            note.put(KEY_LOCAL_4, l4);
            note.put(KEY_LOCAL_5, l5);
            note.put(KEY_LOCAL_6, l6);
            note.put(KEY_LOCAL_7, l7);
            note.put(KEY_LOCAL_8, l8);
            note.put(KEY_SCORE_LOCAL_1, gl1);
            note.put(KEY_SCORE_LOCAL_2, gl2);
            note.put(KEY_SCORE_LOCAL_3, gl3);
            note.put(KEY_SCORE_LOCAL_4, gl4);
            note.put(KEY_SCORE_LOCAL_5, gl5);
            note.put(KEY_SCORE_LOCAL_6, gl6);
            note.put(KEY_SCORE_LOCAL_7, gl7);
            note.put(KEY_SCORE_LOCAL_8, gl8);
            note.put(KEY_SCORE_VISITANTE_1, gv1);
            note.put(KEY_SCORE_VISITANTE_2, gv2);
            note.put(KEY_SCORE_VISITANTE_3, gv3);
            note.put(KEY_SCORE_VISITANTE_4, gv4);
            note.put(KEY_SCORE_VISITANTE_5, gv5);
            note.put(KEY_SCORE_VISITANTE_6, gv6);
            note.put(KEY_SCORE_VISITANTE_7, gv7);
            note.put(KEY_SCORE_VISITANTE_8, gv8);
            note.put(KEY_VISITANTE_1, v1);
            note.put(KEY_VISITANTE_2, v2);
            note.put(KEY_VISITANTE_3, v3);
            note.put(KEY_VISITANTE_4, v4);
            note.put(KEY_VISITANTE_5, v5);
            note.put(KEY_VISITANTE_6, v6);
            note.put(KEY_VISITANTE_7, v7);
            note.put(KEY_VISITANTE_8, v8);

            note.put(KEY_OCTAVOS, "Octavos de final");
            note.put(KEY_NOMBRE_COPA, nombre_copa);

            // Same document path and the same callbacks as the partial save: clear the map,
            // dismiss the progress dialog, and show a toast.
            db.collection("Eliminacion").document(mail).collection("octavos").document(nombre_copa).set(note)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(Octavos.this, "Listo!", Toast.LENGTH_SHORT).show();
                            note.clear();
                            mProgress.dismiss();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(Octavos.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, e.toString());
                            note.clear();
                            mProgress.dismiss();
                        }
                    });

            // Each match adds at most one key to notec. Example: 2 against 0 adds local_1; 0
            // against 0 adds nothing, so that pairing leaves no team under either key of match
            // one.
            if(gl11 > gv11){
                notec.put(KEY_LOCAL_1, l1);
            }

            if(gv11 > gl11){
                notec.put(KEY_VISITANTE_1, v1);
            }

            if(gl21 > gv21){
                notec.put(KEY_LOCAL_2, l2);
            }

            if(gv21 > gl21){
                notec.put(KEY_VISITANTE_2, v2);
            }

            if(gl31 > gv31){
                notec.put(KEY_LOCAL_3, l3);
            }

            if(gv31 > gl31){
                notec.put(KEY_VISITANTE_3, v3);
            }

            if(gl41 > gv41){
                notec.put(KEY_LOCAL_4, l4);
            }

            if(gv41 > gl41){
                notec.put(KEY_VISITANTE_4, v4);
            }

            if(gl51 > gv51){
                notec.put(KEY_LOCAL_5, l5);
            }

            if(gv51 > gl51){
                notec.put(KEY_VISITANTE_5, v5);
            }

            if(gl61 > gv61){
                notec.put(KEY_LOCAL_6, l6);
            }

            if(gv61 > gl61){
                notec.put(KEY_VISITANTE_6, v6);
            }

            if(gl71 > gv71){
                notec.put(KEY_LOCAL_7, l7);
            }

            if(gv71 > gl71){
                notec.put(KEY_VISITANTE_7, v7);
            }

            if(gl81 > gv81){
                notec.put(KEY_LOCAL_8, l8);
            }

            if(gv81 > gl81){
                notec.put(KEY_VISITANTE_8, v8);
            }

            // Label and cup name are added after the winners, so notec always holds them even when
            // every match is tied.
            notec.put(KEY_CUARTOS, "Cuartos de final");
            notec.put(KEY_NOMBRE_COPA, nombre_copa);

            // Replaces the Pcuartos document. This write is not awaited, and the progress dialog
            // is governed only by the octavos write above.
            db.collection("Eliminacion").document(mail).collection("Pcuartos").document(nombre_copa).set(notec)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(Octavos.this, "Listo!", Toast.LENGTH_SHORT).show();
                            notec.clear();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(Octavos.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, e.toString());
                            notec.clear();
                        }
                    });

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Any other view id does nothing.
        switch (v.getId()){
            case R.id.button_cuartos:
                Cuartos();
                break;

            // The save button's id maps to Guardar, even though its field is named btn_atras.
            case R.id.button_guardar_octavos:
                Guardar();
                break;
        }
    }
}
