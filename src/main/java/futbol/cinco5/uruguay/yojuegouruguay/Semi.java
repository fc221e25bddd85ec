/*
 * Edits the two semifinal matches of a knockout cup. Team names and scores are saved to Firestore
 * at Eliminacion/{mail}/semi/{nombre_copa}, with both ids taken from the launching intent. On open
 * it loads that semifinal document; if none exists, it fills the team names from the Psemi
 * document of the same cup. Guardar writes the semifinal and also writes the winner of each
 * decided match to the Pfinal document. It asks for confirmation first when any field is empty.
 * The final button opens Final with the same two extras, and the share menu item sends a
 * screenshot.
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

public class Semi extends AppCompatActivity implements View.OnClickListener {
    /**
     * One Firestore instance, used for both the load in onCreate and the writes in Guardar.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Tag used by the Log.d calls in the save failure listeners.
     */
    public static final String TAG = "Semi";

    /**
     * KEY_SEMI and KEY_FINALF label the stage stored in the semi and Pfinal documents. The other
     * keys are the document field names.
     */
    public static final String KEY_SEMI = "semi";
    public static final String KEY_FINALF = "finalf";
    /**
     * Slots 3 and 4 are only read, from the Psemi document; this screen writes slots 1 and 2.
     */
    public static final String KEY_LOCAL_1 = "local_1";
    public static final String KEY_LOCAL_2 = "local_2";
    public static final String KEY_LOCAL_3 = "local_3";
    public static final String KEY_LOCAL_4 = "local_4";
    public static final String KEY_VISITANTE_1 = "visitante_1";
    public static final String KEY_VISITANTE_2 = "visitante_2";
    public static final String KEY_VISITANTE_3 = "visitante_3";
    public static final String KEY_VISITANTE_4 = "visitante_4";
    public static final String KEY_SCORE_LOCAL_1 = "score_local_1";
    public static final String KEY_SCORE_LOCAL_2 = "score_local_2";
    public static final String KEY_SCORE_VISITANTE_1 = "score_visitante_1";
    public static final String KEY_SCORE_VISITANTE_2 = "score_visitante_2";
    public static final String KEY_NOMBRE_COPA = "nombre_copa";

    /**
     * Match 1 is local_1s against visitante_1s, scored by sl_1s and sv_1s. Match 2 uses the _2s
     * fields the same way.
     */
    private EditText local_1s,local_2s,visitante_1s, visitante_2s, sl_1s,sl_2s,sv_1s,sv_2s;
    private Button btn_guardar, btn_final;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_semi);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        local_1s = (EditText) findViewById(R.id.equipo_local_1s);
        local_2s = (EditText) findViewById(R.id.equipo_local_2s);
        sl_1s=(EditText) findViewById(R.id.score_local_1s);
        sl_2s=(EditText) findViewById(R.id.score_local_2s);
        sv_1s=(EditText) findViewById(R.id.score_visitante_1s);
        sv_2s=(EditText) findViewById(R.id.score_visitante_2s);
        visitante_1s = (EditText) findViewById(R.id.equipo_visitante_1s);
        visitante_2s = (EditText) findViewById(R.id.equipo_visitante_2s);
        btn_guardar = (Button) findViewById(R.id.button_guardar_semi);
        btn_final=(Button)findViewById(R.id.button_final);

        btn_final.setOnClickListener(this);
        btn_guardar.setOnClickListener(this);

        // Both extras are used directly as document ids in the lookups below.
        final String email = getIntent().getStringExtra("mail");
        final String nombre_copa = getIntent().getStringExtra("nombre_copa");

        // First lookup: the semifinal already saved for this user and cup.
        db.collection("Eliminacion").document(email).collection("semi").document(nombre_copa).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                if(documentSnapshot.exists()) {
                    documentSnapshot.getString(KEY_NOMBRE_COPA);

                    String local_1 = documentSnapshot.getString("local_1");
                    String local_2 = documentSnapshot.getString("local_2");
                    String score_local_1 = documentSnapshot.getString("score_local_1");
                    String score_local_2 = documentSnapshot.getString("score_local_2");
                    String score_visitante_1 = documentSnapshot.getString("score_visitante_1");
                    String score_visitante_2 = documentSnapshot.getString("score_visitante_2");
                    String visitante_1 = documentSnapshot.getString("visitante_1");
                    String visitante_2 = documentSnapshot.getString("visitante_2");

                    // Missing fields become empty strings, so every EditText gets a string and
                    // shows blank.
                    if (local_1 == null) { local_1= "";}
                    if (local_2 == null) { local_2= "";}
                    if (score_local_1 == null) { score_local_1= "";}
                    if (score_local_2 == null) { score_local_2= "";}
                    if (score_visitante_1 == null) { score_visitante_1= "";}
                    if (score_visitante_2 == null) { score_visitante_2= "";}
                    if (visitante_1 == null) { visitante_1= "";}
                    if (visitante_2 == null) { visitante_2= "";}

                    local_1s.setText(local_1);
                    local_2s.setText(local_2);
                    sl_1s.setText(score_local_1);
                    sl_2s.setText(score_local_2);
                    sv_1s.setText(score_visitante_1);
                    sv_2s.setText(score_visitante_2);
                    visitante_1s.setText(visitante_1);
                    visitante_2s.setText(visitante_2);

                }

                // Fallback, used only when no semifinal has been saved yet: prefill team names
                // from Psemi. Scores stay blank.
                if(!documentSnapshot.exists()) {

                    // This nested lookup has its own success listener and reports nothing if it
                    // fails.
                    db.collection("Eliminacion").document(email).collection("Psemi").document(nombre_copa).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {

                            if(documentSnapshot.exists()) {
                                documentSnapshot.getString(KEY_NOMBRE_COPA);

                                String local_1 = documentSnapshot.getString("local_1");
                                String local_2 = documentSnapshot.getString("local_2");
                                String local_3 = documentSnapshot.getString("local_3");
                                String local_4 = documentSnapshot.getString("local_4");
                                String visitante_1 = documentSnapshot.getString("visitante_1");
                                String visitante_2 = documentSnapshot.getString("visitante_2");
                                String visitante_3 = documentSnapshot.getString("visitante_3");
                                String visitante_4 = documentSnapshot.getString("visitante_4");

                                if (local_1 == null) {
                                    local_1 = "";
                                }
                                if (local_2 == null) {
                                    local_2 = "";
                                }
                                if (local_3 == null) {
                                    local_3 = "";
                                }
                                if (local_4 == null) {
                                    local_4 = "";
                                }
                                if (visitante_1 == null) {
                                    visitante_1 = "";
                                }
                                if (visitante_2 == null) {
                                    visitante_2 = "";
                                }
                                if (visitante_3 == null) {
                                    visitante_3 = "";
                                }
                                if (visitante_4 == null) {
                                    visitante_4 = "";
                                }
                                // Psemi slots 1 and 2 fill match 1 and slots 3 and 4 fill match 2.
                                // Within a slot, visitante_n is applied after local_n, so it wins
                                // when both are non-empty. Example: local_2 = "B" with visitante_2
                                // empty puts "B" in visitante_1s.
                                if (!local_1.equals("")) {
                                    local_1s.setText(local_1);
                                }
                                if (!visitante_1.equals("")) {
                                    local_1s.setText(visitante_1);
                                }
                                if (!local_2.equals("")) {
                                    visitante_1s.setText(local_2);
                                }
                                if (!visitante_2.equals("")) {
                                    visitante_1s.setText(visitante_2);
                                }
                                if (!local_3.equals("")) {
                                    local_2s.setText(local_3);
                                }
                                if (!visitante_3.equals("")) {
                                    local_2s.setText(visitante_3);
                                }
                                if (!local_4.equals("")) {
                                    visitante_2s.setText(local_4);
                                }
                                if (!visitante_4.equals("")) {
                                    visitante_2s.setText(visitante_4);
                                }
                            }
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getApplicationContext(), "Error, no se encontró información.", Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menusemi, menu);
        // return true so that the menu pop up is opened
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)      {
        int id = item.getItemId();

        // Captures the root view's drawing cache as a bitmap and writes it as test.png at the
        // external storage root. Every share overwrites that same file. The file is then offered
        // through a chooser as an image/png stream.
        if(id == R.id.semi_share){
            String mPath = Environment.getExternalStorageDirectory().toString() + "/test.png";
            // create bitmap screen capture
            View v1 = findViewById(android.R.id.content).getRootView();
            v1.setDrawingCacheEnabled(true);
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);
            OutputStream fout = null;

            try {
                fout = new FileOutputStream(imageFile);
                // PNG is lossless, so Bitmap.compress ignores the quality argument of 90.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
                fout.flush();
            } catch (FileNotFoundException e) {
                // the share intent is still sent below
            } catch (IOException e) {
                // the share intent is still sent below
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (Exception e) {
                        // ignored
                    }
                }
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            share.setType("image/png");
            startActivityForResult(Intent.createChooser(share, "Compartir via"),111);
      }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards this screen's mail and cup name to Final, so Final addresses the same cup.
     */
    public void Final() {
        final String email = getIntent().getStringExtra("mail");
        final String nombre_copa = getIntent().getStringExtra("nombre_copa");

        Intent intent_final = new Intent(getApplicationContext(), Final.class);
        intent_final.putExtra("mail", email);
        intent_final.putExtra("nombre_copa", nombre_copa);
        startActivity(intent_final);
    }

    /**
     * Reads all eight fields once. note is the semifinal document and note2 the Pfinal document.
     * Both are final, so the dialog and Firestore callbacks below can reach them.
     */
    public void Guardar() {
        final String email = getIntent().getStringExtra("mail");
        final String nombre_copa = getIntent().getStringExtra("nombre_copa");
        final String local_1 = local_1s.getText().toString();
        final String local_2 = local_2s.getText().toString();
        final String score_local_1 = sl_1s.getText().toString();
        final String score_local_2 = sl_2s.getText().toString();
        final String score_visitante_1 = sv_1s.getText().toString();
        final String score_visitante_2 = sv_2s.getText().toString();
        final String visitante_1 = visitante_1s.getText().toString();
        final String visitante_2 = visitante_2s.getText().toString();

        final Map<String, Object> note = new HashMap<>();
        final Map<String, Object> note2 = new HashMap<>();

        // Full path: every name and score is filled, so both documents are written without asking.
        if (!local_1.equals("") && !local_2.equals("") && !score_local_1.equals("") && !score_local_2.equals("")
                && !score_visitante_1.equals("") && !score_visitante_2.equals("") && !visitante_1.equals("") && !visitante_2.equals("") ) {

            note.put(KEY_LOCAL_1, local_1);
            note.put(KEY_LOCAL_2, local_2);
            note.put(KEY_SCORE_LOCAL_1, score_local_1);
            note.put(KEY_SCORE_LOCAL_2, score_local_2);
            note.put(KEY_SCORE_VISITANTE_1, score_visitante_1);
            note.put(KEY_SCORE_VISITANTE_2, score_visitante_2);
            note.put(KEY_VISITANTE_1, visitante_1);
            note.put(KEY_VISITANTE_2, visitante_2);
            // Stage label stored next to the match data.
            note.put(KEY_SEMI, "Semifinal");

            // The cup name is stored inside the document as well as being its id.
            note.put(KEY_NOMBRE_COPA, nombre_copa);

            // set replaces the whole semifinal document for this cup. The toast and clear happen
            // asynchronously, while the code below keeps running.
            db.collection("Eliminacion").document(email).collection("semi").document(nombre_copa).set(note).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Toast.makeText(Semi.this, "Listo!", Toast.LENGTH_SHORT).show();

                    note.clear();

                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(Semi.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, e.toString());

                            note.clear();
                        }
                    });

            // The winner of each match goes under the winning side's own key. Example: scores "2"
            // and "1" in match 1 store local_1's name under local_1. A tie adds neither team, so
            // that match contributes no entry to Pfinal.
            if (Integer.parseInt(score_local_1) > Integer.parseInt(score_visitante_1)) {
                note2.put(KEY_LOCAL_1, local_1);
            }
            if (Integer.parseInt(score_visitante_1) > Integer.parseInt(score_local_1)) {
                note2.put(KEY_VISITANTE_1, visitante_1);
            }
            if (Integer.parseInt(score_local_2) > Integer.parseInt(score_visitante_2)) {
                note2.put(KEY_LOCAL_2, local_2);
            }
            if (Integer.parseInt(score_visitante_2) > Integer.parseInt(score_local_2)) {
                note2.put(KEY_VISITANTE_2, visitante_2);
            }

            note2.put(KEY_FINALF, "Final");
            note2.put(KEY_NOMBRE_COPA, nombre_copa);

            // The Pfinal write is issued without waiting for the semifinal write. Each completes
            // on its own, so a full success shows "Listo!" twice.
            db.collection("Eliminacion").document(email).collection("Pfinal").document(nombre_copa).set(note2).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Toast.makeText(Semi.this, "Listo!", Toast.LENGTH_SHORT).show();
                    note2.clear();
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(Semi.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, e.toString());

                            note2.clear();
                        }
                    });

        } else {

                //esto es para pasar la info a la fase final si no se encuentran todos los datos

            AlertDialog.Builder builder = new AlertDialog.Builder(Semi.this);
            // Partial path: the user must confirm before anything is saved. Outside taps cannot
            // dismiss the dialog.
            builder.setMessage("Hay campos sin completar\n\n¿Guardar de todas formas?");
            builder.setCancelable(false);

            builder.setPositiveButton(
                    "Guardar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Fields are read again when Guardar is pressed, so any edits made
                            // while the dialog was open are the ones saved.
                            final String email = getIntent().getStringExtra("mail");
                            final String nombre_copa = getIntent().getStringExtra("nombre_copa");
                            final String local_1 = local_1s.getText().toString();
                            final String local_2 = local_2s.getText().toString();
                            final String score_local_1 = sl_1s.getText().toString();
                            final String score_local_2 = sl_2s.getText().toString();
                            final String score_visitante_1 = sv_1s.getText().toString();
                            final String score_visitante_2 = sv_2s.getText().toString();
                            final String visitante_1 = visitante_1s.getText().toString();
                            final String visitante_2 = visitante_2s.getText().toString();

                            // Only non-empty fields go into the map. Because set replaces the
                            // document, a field left blank is absent from the stored semifinal.
                            if (!local_1.equals("")) {
                                note.put(KEY_LOCAL_1, local_1);
                            }
                            if (!local_2.equals("")) {
                                note.put(KEY_LOCAL_2, local_2);
                            }
                            if (!score_local_1.equals("")) {
                                note.put(KEY_SCORE_LOCAL_1, score_local_1);
                            }
                            if (!score_local_2.equals("")) {
                                note.put(KEY_SCORE_LOCAL_2, score_local_2);
                            }
                            if (!score_visitante_1.equals("")) {
                                note.put(KEY_SCORE_VISITANTE_1, score_visitante_1);
                            }
                            if (!score_visitante_2.equals("")) {
                                note.put(KEY_SCORE_VISITANTE_2, score_visitante_2);
                            }
                            if (!visitante_1.equals("")) {
                                note.put(KEY_VISITANTE_1, visitante_1);
                            }
                            if (!visitante_2.equals("")) {
                                note.put(KEY_VISITANTE_2, visitante_2);
                            }
                            note.put(KEY_SEMI, "Semifinal");
                            note.put(KEY_NOMBRE_COPA, nombre_copa);

                            db.collection("Eliminacion").document(email).collection("semi").document(nombre_copa).set(note).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(Semi.this, "Listo!", Toast.LENGTH_SHORT).show();

                                    note.clear();

                                }
                            })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(Semi.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                            Log.d(TAG, e.toString());

                                            note.clear();
                                        }
                                    });
                            // A match yields a winner only when both names and both scores are
                            // filled. The comparison then works as in the full path, with a tie
                            // adding nothing.
                            if (!(local_1.equals("") || visitante_1.equals("") || score_local_1.equals("") || score_visitante_1.equals(""))) {
                                if (Integer.parseInt(score_local_1) > Integer.parseInt(score_visitante_1)) {
                                    note2.put(KEY_LOCAL_1, local_1);
                                }
                                if (Integer.parseInt(score_visitante_1) > Integer.parseInt(score_local_1)) {
                                    note2.put(KEY_VISITANTE_1, visitante_1);
                                }
                            }
                            if (!(local_2.equals("") || visitante_2.equals("") || score_local_2.equals("") || score_visitante_2.equals(""))) {
                                if (Integer.parseInt(score_local_2) > Integer.parseInt(score_visitante_2)) {
                                    note2.put(KEY_LOCAL_2, local_2);
                                }
                                if (Integer.parseInt(score_visitante_2) > Integer.parseInt(score_local_2)) {
                                    note2.put(KEY_VISITANTE_2, visitante_2);
                                }
                            }
                            // Pfinal is written even when no match is decided. In that case it
                            // holds only the stage label and cup name, replacing any earlier
                            // winners for this cup.
                            note2.put(KEY_FINALF, "Final");
                            note2.put(KEY_NOMBRE_COPA, nombre_copa);

                            db.collection("Eliminacion").document(email).collection("Pfinal").document(nombre_copa).set(note2).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(Semi.this, "Listo!", Toast.LENGTH_SHORT).show();
                                    note2.clear();
                                }
                            })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(Semi.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                                            Log.d(TAG, e.toString());

                                            note2.clear();
                                        }
                                    });

                        }
                    });
            builder.setNegativeButton(
                    "Cancelar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel closes the dialog and writes nothing.
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Only the final and save buttons are registered with this
        // listener.
        switch (v.getId()) {

            case R.id.button_final:
                Final();
                break;
            case R.id.button_guardar_semi:
                Guardar();
                break;
        }
    }
}
