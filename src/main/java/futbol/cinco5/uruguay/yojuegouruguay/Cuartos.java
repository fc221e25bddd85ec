/*
 * Lets a user view, edit and save the four quarter-final matches of a knockout cup in Cloud
 * Firestore, then move on to the next round. On creation it reads
 * Eliminacion/{mail}/cuartos/{nombre_copa}. When that document is absent, it instead prefills the
 * team names from the Pcuartos document of the same cup. Saving writes the sixteen fields back to
 * the cuartos document. For each fully entered match with a strict winner, it also records that
 * team in the Psemi document. The mail and nombre_copa intent extras identify every document, the
 * semifinal button forwards them unchanged, and a menu item shares a screenshot of the screen.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import android.app.AlertDialog;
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
 * Activity that is also the click listener for both of its buttons, so a single onClick tells them
 * apart by view id.
 */
public class Cuartos extends AppCompatActivity implements View.OnClickListener {

    /**
     * Four rows of inputs, one per match: team names in local_Nc and visitante_Nc, scores in sl_Nc
     * and sv_Nc. Row N is read from and written to the keys ending in _N.
     */
    private EditText local_1c, visitante_1c, sl_1c, sv_1c,
            local_2c, visitante_2c, sl_2c, sv_2c,
            local_3c, visitante_3c, sl_3c, sv_3c,
            local_4c, visitante_4c, sl_4c, sv_4c;
    private Button btn_guardar, btn_semi;
    /**
     * Single Firestore handle used by every read and write here. All paths hang off the
     * Eliminacion collection, under a document named by the mail extra.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    public static final String TAG = "Cuartos";
    /**
     * Field names inside the cuartos document. The same local_N and visitante_N names are reused
     * as Psemi keys when the winner of match N is recorded.
     */
    public static final String KEY_LOCAL_1 = "local_1";
    public static final String KEY_SCORE_LOCAL_1 = "score_local_1";
    public static final String KEY_VISITANTE_1 = "visitante_1";
    public static final String KEY_SCORE_VISITANTE_1 = "score_visitante_1";

    public static final String KEY_LOCAL_2 = "local_2";
    public static final String KEY_SCORE_LOCAL_2 = "score_local_2";
    public static final String KEY_VISITANTE_2 = "visitante_2";
    public static final String KEY_SCORE_VISITANTE_2 = "score_visitante_2";

    public static final String KEY_LOCAL_3 = "local_3";
    public static final String KEY_SCORE_LOCAL_3 = "score_local_3";
    public static final String KEY_VISITANTE_3 = "visitante_3";
    public static final String KEY_SCORE_VISITANTE_3 = "score_visitante_3";

    public static final String KEY_LOCAL_4 = "local_4";
    public static final String KEY_SCORE_LOCAL_4 = "score_local_4";
    public static final String KEY_VISITANTE_4 = "visitante_4";
    public static final String KEY_SCORE_VISITANTE_4 = "score_visitante_4";

    /**
     * Keys 5 to 8 are used only to read the Pcuartos document, whose eight slots feed the four
     * matches on this screen.
     */
    public static final String KEY_LOCAL_5 = "local_5";
    public static final String KEY_LOCAL_6 = "local_6";
    public static final String KEY_LOCAL_7 = "local_7";
    public static final String KEY_LOCAL_8 = "local_8";
    public static final String KEY_VISITANTE_5 = "visitante_5";
    public static final String KEY_VISITANTE_6 = "visitante_6";
    public static final String KEY_VISITANTE_7 = "visitante_7";
    public static final String KEY_VISITANTE_8 = "visitante_8";

    /**
     * Label fields written alongside the match data, plus the cup name key that both written
     * documents carry.
     */
    public static final String KEY_CUARTOS = "cuartos";
    public static final String KEY_NOMBRE_COPA = "nombre_copa";
    public static final String KEY_SEMI = "semi";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cuartos);
        // Keeps the keyboard closed on entry, even though the screen is made almost entirely of
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        local_1c = (EditText)findViewById(R.id.equipo_local_1c);
        local_2c = (EditText)findViewById(R.id.equipo_local_2c);
        local_3c = (EditText)findViewById(R.id.equipo_local_3c);
        local_4c = (EditText)findViewById(R.id.equipo_local_4c);
        sl_1c = (EditText)findViewById(R.id.score_local_1c);
        sl_2c = (EditText)findViewById(R.id.score_local_2c);
        sl_3c = (EditText)findViewById(R.id.score_local_3c);
        sl_4c = (EditText)findViewById(R.id.score_local_4c);
        sv_1c = (EditText)findViewById(R.id.score_visitante_1c);
        sv_2c = (EditText)findViewById(R.id.score_visitante_2c);
        sv_3c = (EditText)findViewById(R.id.score_visitante_3c);
        sv_4c = (EditText)findViewById(R.id.score_visitante_4c);
        visitante_1c = (EditText)findViewById(R.id.equipo_visitante_1c);
        visitante_2c = (EditText)findViewById(R.id.equipo_visitante_2c);
        visitante_3c = (EditText)findViewById(R.id.equipo_visitante_3c);
        visitante_4c = (EditText)findViewById(R.id.equipo_visitante_4c);
        btn_guardar = (Button)findViewById(R.id.button_guardar_cuartos);
        btn_semi = (Button)findViewById(R.id.button_semi);
        // Both buttons route to this activity's onClick.
        btn_semi.setOnClickListener(this);
        btn_guardar.setOnClickListener(this);

        // Both extras are needed to build the document path. Guardar and Semi read them again from
        // the same intent, so all three use identical values.
        String mail = getIntent().getStringExtra("mail");
        String nombre_copa = getIntent().getStringExtra("nombre_copa");
        // Asynchronous read, so the fields start empty and are filled only when this callback
        // runs.
        db.collection("Eliminacion").document(mail)
                .collection("cuartos").document(nombre_copa).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // Saved results take precedence: an existing cuartos document is shown as
                        // stored, and the Pcuartos prefill below is not attempted.
                        if (documentSnapshot.exists()) {
                            documentSnapshot.getString(KEY_NOMBRE_COPA);
                            String local_1 = documentSnapshot.getString(KEY_LOCAL_1);
                            String local_2 = documentSnapshot.getString(KEY_LOCAL_2);
                            String local_3 = documentSnapshot.getString(KEY_LOCAL_3);
                            String local_4 = documentSnapshot.getString(KEY_LOCAL_4);
                            String s_l_1 = documentSnapshot.getString(KEY_SCORE_LOCAL_1);
                            String s_l_2 = documentSnapshot.getString(KEY_SCORE_LOCAL_2);
                            String s_l_3 = documentSnapshot.getString(KEY_SCORE_LOCAL_3);
                            String s_l_4 = documentSnapshot.getString(KEY_SCORE_LOCAL_4);
                            String s_v_1 = documentSnapshot.getString(KEY_SCORE_VISITANTE_1);
                            String s_v_2 = documentSnapshot.getString(KEY_SCORE_VISITANTE_2);
                            String s_v_3 = documentSnapshot.getString(KEY_SCORE_VISITANTE_3);
                            String s_v_4 = documentSnapshot.getString(KEY_SCORE_VISITANTE_4);
                            String visitante_1 = documentSnapshot.getString(KEY_VISITANTE_1);
                            String visitante_2 = documentSnapshot.getString(KEY_VISITANTE_2);
                            String visitante_3 = documentSnapshot.getString(KEY_VISITANTE_3);
                            String visitante_4 = documentSnapshot.getString(KEY_VISITANTE_4);

                            // Missing keys become empty text, which Guardar later treats as an
                            // unfilled field.
                            if (local_1 == null){local_1="";}
                            if (local_2 == null){local_2="";}
                            if (local_3 == null){local_3="";}
                            if (local_4 == null){local_4="";}
                            if (s_l_1 == null){s_l_1="";}
                            if (s_l_2 == null){s_l_2="";}
                            if (s_l_3 == null){s_l_3="";}
                            if (s_l_4 == null){s_l_4="";}
                            if (s_v_1 == null){s_v_1="";}
                            if (s_v_2 == null){s_v_2="";}
                            if (s_v_3 == null){s_v_3="";}
                            if (s_v_4 == null){s_v_4="";}
                            if (visitante_1 == null){visitante_1="";}
                            if (visitante_2 == null){visitante_2="";}
                            if (visitante_3 == null){visitante_3="";}
                            if (visitante_4 == null){visitante_4="";}

                            local_1c.setText(local_1);
                            local_2c.setText(local_2);
                            local_3c.setText(local_3);
                            local_4c.setText(local_4);
                            sl_1c.setText(s_l_1);
                            sl_2c.setText(s_l_2);
                            sl_3c.setText(s_l_3);
                            sl_4c.setText(s_l_4);
                            sv_1c.setText(s_v_1);
                            sv_2c.setText(s_v_2);
                            sv_3c.setText(s_v_3);
                            sv_4c.setText(s_v_4);
                            visitante_1c.setText(visitante_1);
                            visitante_2c.setText(visitante_2);
                            visitante_3c.setText(visitante_3);
                            visitante_4c.setText(visitante_4);

                        }
                        if (!documentSnapshot.exists()) {
                            // No saved quarter-finals yet: fill the slots with the winners of the previous round
                            db.collection("Eliminacion").document(mail)
                                    .collection("Pcuartos").document(nombre_copa).get()
                                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                        @Override
                                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                                            // If the previous round has no document either, every
                                            // field stays empty.
                                            if (documentSnapshot.exists()) {
                                                documentSnapshot.getString(KEY_NOMBRE_COPA);
                                                String local_1 = documentSnapshot.getString(KEY_LOCAL_1);
                                                String local_2 = documentSnapshot.getString(KEY_LOCAL_2);
                                                String local_3 = documentSnapshot.getString(KEY_LOCAL_3);
                                                String local_4 = documentSnapshot.getString(KEY_LOCAL_4);
                                                String local_5 = documentSnapshot.getString(KEY_LOCAL_5);
                                                String local_6 = documentSnapshot.getString(KEY_LOCAL_6);
                                                String local_7 = documentSnapshot.getString(KEY_LOCAL_7);
                                                String local_8 = documentSnapshot.getString(KEY_LOCAL_8);
                                                String visitante_1 = documentSnapshot.getString(KEY_VISITANTE_1);
                                                String visitante_2 = documentSnapshot.getString(KEY_VISITANTE_2);
                                                String visitante_3 = documentSnapshot.getString(KEY_VISITANTE_3);
                                                String visitante_4 = documentSnapshot.getString(KEY_VISITANTE_4);
                                                String visitante_5 = documentSnapshot.getString(KEY_VISITANTE_5);
                                                String visitante_6 = documentSnapshot.getString(KEY_VISITANTE_6);
                                                String visitante_7 = documentSnapshot.getString(KEY_VISITANTE_7);
                                                String visitante_8 = documentSnapshot.getString(KEY_VISITANTE_8);



                                                // Normalizing to empty text lets the equals checks
                                                // below run without null tests.
                                                if (local_1 == null){local_1="";}
                                                if (local_2 == null){local_2="";}
                                                if (local_3 == null){local_3="";}
                                                if (local_4 == null){local_4="";}
                                                if (local_5 == null){local_5="";}
                                                if (local_6 == null){local_6="";}
                                                if (local_7 == null){local_7="";}
                                                if (local_8 == null){local_8="";}
                                                if (visitante_1 == null){visitante_1="";}
                                                if (visitante_2 == null){visitante_2="";}
                                                if (visitante_3 == null){visitante_3="";}
                                                if (visitante_4 == null){visitante_4="";}
                                                if (visitante_5 == null){visitante_5="";}
                                                if (visitante_6 == null){visitante_6="";}
                                                if (visitante_7 == null){visitante_7="";}
                                                if (visitante_8 == null){visitante_8="";}

                                                // Each of the eight Pcuartos slots holds its team
                                                // under either local_i or visitante_i. Odd slots
                                                // fill a local field and even slots a visitante
                                                // field, so slots 1 and 2 form match 1, slots 3 and
                                                // 4 form match 2, and so on. For example, local_3 =
                                                // "A" and visitante_4 = "B" give local_2c "A" and
                                                // visitante_2c "B". When both keys of a slot are
                                                // set, the visitante value is written second and is
                                                // what remains.
                                                if (!local_1.equals("")) {
                                                    local_1c.setText(local_1);//local
                                                }
                                                if (!visitante_1.equals("")) {
                                                    local_1c.setText(visitante_1);//local
                                                }
                                                if (!local_2.equals("")) {
                                                    visitante_1c.setText(local_2);
                                                }
                                                if (!visitante_2.equals("")) {
                                                    visitante_1c.setText(visitante_2);

                                                }
                                                if (!local_3.equals("")) {
                                                    local_2c.setText(local_3);
                                                }
                                                if (!visitante_3.equals("")) {
                                                    local_2c.setText(visitante_3);

                                                }
                                                if (!local_4.equals("")) {
                                                    visitante_2c.setText(local_4);
                                                }
                                                if (!visitante_4.equals("")) {
                                                    visitante_2c.setText(visitante_4);
                                                }
                                                if (!local_5.equals("")) {
                                                    local_3c.setText(local_5);
                                                }
                                                if (!visitante_5.equals("")) {
                                                    local_3c.setText(visitante_5);
                                                }
                                                if (!local_6.equals("")) {
                                                    visitante_3c.setText(local_6);
                                                }
                                                if (!visitante_6.equals("")) {
                                                    visitante_3c.setText(visitante_6);
                                                }
                                                if (!local_7.equals("")) {
                                                    local_4c.setText(local_7);
                                                }
                                                if (!visitante_7.equals("")) {
                                                    local_4c.setText(visitante_7);
                                                }
                                                if (!local_8.equals("")) {
                                                    visitante_4c.setText(local_8);
                                                }
                                                if (!visitante_8.equals("")) {
                                                    visitante_4c.setText(visitante_8);
                                                }


                                            }
                                        }
                                    });
                        }

                    }
                })
        .addOnFailureListener(new OnFailureListener() {
            // Attached only to the first read. It reports a failed fetch; an absent document is a
            // success with exists() false and is handled above.
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getApplicationContext(), "Error, no se encontr\u00f3 informaci\u00f3n.", Toast.LENGTH_LONG).show();

            }
        });

    }
     @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menucuartos, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Share action: captures the window as an image, writes it to a fixed file on external
        // storage and offers it through a send chooser. Every share overwrites the same test.png.
        if(item.getItemId()== R.id.cuartos_share) {
            String mPath = Environment.getExternalStorageDirectory().toString() + "/test.png";
            // Uses the window's root view rather than one field, so the capture covers all four
            // matches at once.
            View rootView = findViewById(android.R.id.content).getRootView();
            rootView.setDrawingCacheEnabled(true);
            rootView.setDrawingCacheEnabled(true);

            // Copies the cached drawing so the bitmap stays usable after the cache is switched off
            // on the next line.
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            OutputStream fout = null;
            File imageFile = new File(mPath);
            try {
                fout = new FileOutputStream(imageFile);
                // The image is compressed as PNG, matching the .png file name and the image/png
                // share type.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
                fout.flush();

            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                try {
                    fout.close();
                } catch (Exception e) {
                }
            }
            // The stream extra points at the file just written. The chooser lets the user pick
            // which app receives the image.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            intent.setType("image/png");
            startActivityForResult(Intent.createChooser(intent, "Compartir via"),111);

        }

            // Every item, the share item included, falls through to the default handling and
            // returns its result.
            return super.onOptionsItemSelected(item);
    }



    /**
     * Opens Semi for the same user and cup by forwarding both extras. It does not save first, so
     * edits made here are written only by Guardar.
     */
    public void Semi(){
        Intent intent_semi = new Intent(getApplicationContext(), Semi.class);
        String mail = getIntent().getStringExtra("mail");
        String nombre_copa = getIntent().getStringExtra("nombre_copa");
        intent_semi.putExtra("mail", mail);
        intent_semi.putExtra("nombre_copa", nombre_copa);
        startActivity(intent_semi);
    }
    /**
     * Reads the sixteen fields and writes two documents: cuartos with the raw entries and Psemi
     * with the winners. If any field is empty, it asks for confirmation and, on Guardar, writes
     * only the non-empty fields. Otherwise it writes all of them at once. The two writes are
     * started one after the other without waiting for each other to finish.
     */
    public void Guardar(){
        String mail = getIntent().getStringExtra("mail");
        String nombre_copa = getIntent().getStringExtra("nombre_copa");
        String team_1 = local_1c.getText().toString();
        String team_2 = local_2c.getText().toString();
        String team_3 = local_3c.getText().toString();
        String team_4 = local_4c.getText().toString();
        String score_1 = sl_1c.getText().toString();
        String score_2 = sl_2c.getText().toString();
        String score_3 = sl_3c.getText().toString();
        String score_4 = sl_4c.getText().toString();
        String scorev_1 = sv_1c.getText().toString();
        String scorev_2 = sv_2c.getText().toString();
        String scorev_3 = sv_3c.getText().toString();
        String scorev_4 = sv_4c.getText().toString();
        String teamv_1 = visitante_1c.getText().toString();
        String teamv_2 = visitante_2c.getText().toString();
        String teamv_3 = visitante_3c.getText().toString();
        String teamv_4 = visitante_4c.getText().toString();


        // Created per call and final so the dialog button and the write callbacks can reach them.
        // Each map is cleared once its own write reports back.
        final Map<String, Object> nota_cuartos = new HashMap<>();
        final Map<String, Object> nota_semi = new HashMap<>();

        // A single empty field out of the sixteen sends the save through the confirmation dialog
        // instead of writing straight away.
        if(team_1.equals("") || team_2.equals("") || team_3.equals("") ||team_4.equals("") ||
                score_1.equals("") || score_2.equals("") || score_3.equals("") ||score_4.equals("") ||
                scorev_1.equals("") || scorev_2.equals("") || scorev_3.equals("") ||scorev_4.equals("") ||
                teamv_1.equals("") || teamv_2.equals("") || teamv_3.equals("") ||teamv_4.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Cuartos.this);

            // Not cancelable, so the dialog closes only through Guardar or Cancelar.
            builder.setMessage("Hay campos sin completar\n\n\u00bfGuardar de todas formas?")

                    .setCancelable(false)
                    .setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Values are read again when the button is pressed, so they reflect
                            // the fields at that moment.
                            String mail = getIntent().getStringExtra("mail");
                            String nombre_copa = getIntent().getStringExtra("nombre_copa");
                            String team_1 = local_1c.getText().toString();
                            String team_2 = local_2c.getText().toString();
                            String team_3 = local_3c.getText().toString();
                            String team_4 = local_4c.getText().toString();
                            String score_1 = sl_1c.getText().toString();
                            String score_2 = sl_2c.getText().toString();
                            String score_3 = sl_3c.getText().toString();
                            String score_4 = sl_4c.getText().toString();
                            String scorev_1 = sv_1c.getText().toString();
                            String scorev_2 = sv_2c.getText().toString();
                            String scorev_3 = sv_3c.getText().toString();
                            String scorev_4 = sv_4c.getText().toString();
                            String teamv_1 = visitante_1c.getText().toString();
                            String teamv_2 = visitante_2c.getText().toString();
                            String teamv_3 = visitante_3c.getText().toString();
                            String teamv_4 = visitante_4c.getText().toString();

                            // Empty fields are left out of the map. Because set replaces the whole
                            // document, a field cleared on screen also disappears from the stored
                            // cuartos document.
                            if (!team_1.equals("")){
                                nota_cuartos.put(KEY_LOCAL_1, team_1);}
                            if (!team_2.equals("")){
                                nota_cuartos.put(KEY_LOCAL_2, team_2);}
                            if (!team_3.equals("")){
                                nota_cuartos.put(KEY_LOCAL_3, team_3);}
                            if (!team_4.equals("")){
                                nota_cuartos.put(KEY_LOCAL_4, team_4);}
                            if (!score_1.equals("")){
                                nota_cuartos.put(KEY_SCORE_LOCAL_1, score_1);}
                            if (!score_2.equals("")){
                                nota_cuartos.put(KEY_SCORE_LOCAL_2, score_2);}
                            if (!score_3.equals("")){
                                nota_cuartos.put(KEY_SCORE_LOCAL_3, score_3);}
                            if (!score_4.equals("")){
                                nota_cuartos.put(KEY_SCORE_LOCAL_4, score_4);}
                            if (!scorev_1.equals("")){
                                nota_cuartos.put(KEY_SCORE_VISITANTE_1, scorev_1);}
                            if (!scorev_2.equals("")){
                                nota_cuartos.put(KEY_SCORE_VISITANTE_2, scorev_2);}
                            if (!scorev_3.equals("")){
                                nota_cuartos.put(KEY_SCORE_VISITANTE_3, scorev_3);}
                            if (!scorev_4.equals("")){
                                nota_cuartos.put(KEY_SCORE_VISITANTE_4, scorev_4);}
                            if (!teamv_1.equals("")){
                                nota_cuartos.put(KEY_VISITANTE_1, teamv_1);}
                            if (!teamv_2.equals("")){
                                nota_cuartos.put(KEY_VISITANTE_2, teamv_2);}
                            if (!teamv_3.equals("")){
                                nota_cuartos.put(KEY_VISITANTE_3, teamv_3);}
                            if (!teamv_4.equals("")){
                                nota_cuartos.put(KEY_VISITANTE_4, teamv_4);}



                            nota_cuartos.put(KEY_CUARTOS, "Cuartos de final");
                            nota_cuartos.put(KEY_NOMBRE_COPA, nombre_copa);
                            // Replaces Eliminacion/{mail}/cuartos/{nombre_copa} with the map. On
                            // the next visit, onCreate finds this document and shows it instead of
                            // the Pcuartos prefill.
                            db.collection("Eliminacion").document(mail).collection("cuartos").document(nombre_copa).set(nota_cuartos)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Toast.makeText(Cuartos.this, "Listo!", Toast.LENGTH_SHORT).show();
                                            nota_cuartos.clear();

                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(Cuartos.this, "Error al guardar",  Toast.LENGTH_SHORT).show();
                                            Log.d(TAG, e.toString());
                                            nota_cuartos.clear();
                                        }
                                    });

                            // A winner is recorded only when both names and both scores of the
                            // match are filled, and the scores must be integer text for parseInt.
                            // For example, 3 to 1 stores team_1 under local_1, 0 to 2 stores
                            // teamv_1 under visitante_1, and 2 to 2 stores nothing for this match.
                            if (!team_1.equals("") && !teamv_1.equals("") && !score_1.equals("") && !scorev_1.equals("") ) {
                                int a = Integer.parseInt(score_1);
                                int b = Integer.parseInt(scorev_1);
                                if (a > b) {
                                    nota_semi.put(KEY_LOCAL_1, team_1);
                                }
                                if (b > a) {
                                    nota_semi.put(KEY_VISITANTE_1, teamv_1);
                                }
                            }
                            if (!team_2.equals("") && !teamv_2.equals("") && !score_2.equals("")&& !scorev_2.equals("")) {
                                int a = Integer.parseInt(score_2);
                                int b = Integer.parseInt(scorev_2);
                                if (a > b) {
                                    nota_semi.put(KEY_LOCAL_2, team_2);
                                }
                                if (b > a) {
                                    nota_semi.put(KEY_VISITANTE_2, teamv_2);
                                }
                            }
                            if (!team_3.equals("") && !teamv_3.equals("") && !score_3.equals("")&& !scorev_3.equals("")) {
                                int a = Integer.parseInt(score_3);
                                int b = Integer.parseInt(scorev_3);
                                if (a > b) {
                                    nota_semi.put(KEY_LOCAL_3, team_3);
                                }
                                if (b > a) {
                                    nota_semi.put(KEY_VISITANTE_3, teamv_3);
                                }
                            }
                            if (!team_4.equals("") && !teamv_4.equals("") && !score_4.equals("")&& !scorev_4.equals("")) {
                                int a = Integer.parseInt(score_4);
                                int b = Integer.parseInt(scorev_4);
                                if (a > b) {
                                    nota_semi.put(KEY_LOCAL_4, team_4);
                                }
                                if (b > a) {
                                    nota_semi.put(KEY_VISITANTE_4, teamv_4);
                                }
                            }

                            // Psemi gets the label and cup name even when no match has a winner,
                            // so the document is written in every case.
                            nota_semi.put(KEY_SEMI, "Semifinal");
                            nota_semi.put(KEY_NOMBRE_COPA, nombre_copa);
                            // Replaces the whole Psemi document. A winner stored by an earlier
                            // save is dropped if its match is now incomplete or tied.
                            db.collection("Eliminacion").document(mail).collection("Psemi").document(nombre_copa).set(nota_semi)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // Each write shows its own toast, so a successful save
                                            // can show the message twice.
                                            Toast.makeText(Cuartos.this, "Listo!", Toast.LENGTH_SHORT).show();
                                            nota_semi.clear();

                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(Cuartos.this, "Error al guardar",  Toast.LENGTH_SHORT).show();
                                            Log.d(TAG, e.toString());
                                            nota_semi.clear();
                                        }
                                    });

                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Closes the dialog without writing anything.
                            dialog.cancel();
                        }
                    });

            final AlertDialog alert = builder.create();
            alert.show();
        }
        else {

            // Every field is non-empty on this branch, so all sixteen go into the map unfiltered.
            nota_cuartos.put(KEY_LOCAL_1, team_1);
            nota_cuartos.put(KEY_LOCAL_2, team_2);
            nota_cuartos.put(KEY_LOCAL_3, team_3);
            nota_cuartos.put(KEY_LOCAL_4, team_4);
            nota_cuartos.put(KEY_SCORE_LOCAL_1, score_1);
            nota_cuartos.put(KEY_SCORE_LOCAL_2, score_2);
            nota_cuartos.put(KEY_SCORE_LOCAL_3, score_3);
            nota_cuartos.put(KEY_SCORE_LOCAL_4, score_4);
            nota_cuartos.put(KEY_SCORE_VISITANTE_1, scorev_1);
            nota_cuartos.put(KEY_SCORE_VISITANTE_2, scorev_2);
            nota_cuartos.put(KEY_SCORE_VISITANTE_3, scorev_3);
            nota_cuartos.put(KEY_SCORE_VISITANTE_4, scorev_4);
            nota_cuartos.put(KEY_VISITANTE_1, teamv_1);
            nota_cuartos.put(KEY_VISITANTE_2, teamv_2);
            nota_cuartos.put(KEY_VISITANTE_3, teamv_3);
            nota_cuartos.put(KEY_VISITANTE_4, teamv_4);
            nota_cuartos.put(KEY_CUARTOS, "Cuartos de final");
            nota_cuartos.put(KEY_NOMBRE_COPA, nombre_copa);
            db.collection("Eliminacion").document(mail).collection("cuartos").document(nombre_copa).set(nota_cuartos)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(Cuartos.this, "Listo!", Toast.LENGTH_SHORT).show();
                            nota_cuartos.clear();

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(Cuartos.this, "Error al guardar",  Toast.LENGTH_SHORT).show();
                            Log.d(TAG, e.toString());
                            nota_cuartos.clear();
                        }
                    });

            // Same winner rule as in the dialog branch: the strictly greater score wins, and a tie
            // leaves the match out of Psemi.
            if (!team_1.equals("") && !teamv_1.equals("") && !score_1.equals("") && !scorev_1.equals("") ) {
                int a = Integer.parseInt(score_1);
                int b = Integer.parseInt(scorev_1);
                if (a > b) {
                    nota_semi.put(KEY_LOCAL_1, team_1);
                }
                if (b > a) {
                    nota_semi.put(KEY_VISITANTE_1, teamv_1);
                }
            }
            if (!team_2.equals("") && !teamv_2.equals("") && !score_2.equals("")&& !scorev_2.equals("")) {
                int a = Integer.parseInt(score_2);
                int b = Integer.parseInt(scorev_2);
                if (a > b) {
                    nota_semi.put(KEY_LOCAL_2, team_2);
                }
                if (b > a) {
                    nota_semi.put(KEY_VISITANTE_2, teamv_2);
                }
            }
            if (!team_3.equals("") && !teamv_3.equals("") && !score_3.equals("")&& !scorev_3.equals("")) {
                int a = Integer.parseInt(score_3);
                int b = Integer.parseInt(scorev_3);
                if (a > b) {
                    nota_semi.put(KEY_LOCAL_3, team_3);
                }
                if (b > a) {
                    nota_semi.put(KEY_VISITANTE_3, teamv_3);
                }
            }
            if (!team_4.equals("") && !teamv_4.equals("") && !score_4.equals("")&& !scorev_4.equals("")) {
                int a = Integer.parseInt(score_4);
                int b = Integer.parseInt(scorev_4);
                if (a > b) {
                    nota_semi.put(KEY_LOCAL_4, team_4);
                }
                if (b > a) {
                    nota_semi.put(KEY_VISITANTE_4, teamv_4);
                }
            }
            nota_semi.put(KEY_SEMI, "Semifinal");
            nota_semi.put(KEY_NOMBRE_COPA, nombre_copa);
            // Same full replacement of Eliminacion/{mail}/Psemi/{nombre_copa} as in the dialog
            // branch.
            db.collection("Eliminacion").document(mail).collection("Psemi").document(nombre_copa).set(nota_semi)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(Cuartos.this, "Listo!", Toast.LENGTH_SHORT).show();
                            nota_semi.clear();

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(Cuartos.this, "Error al guardar",  Toast.LENGTH_SHORT).show();
                            Log.d(TAG, e.toString());
                            nota_semi.clear();
                        }
                    });


        }

    } //FIN DE GUARDAR


    @Override
    public void onClick(View v) {

        // Dispatches by view id; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.button_guardar_cuartos:
                Guardar();

                break;
            case R.id.button_semi:
                Semi();
                break;

        }

    }

}
