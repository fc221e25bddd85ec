/*
 * Edits and stores the result of a cup's final and announces the champion. onCreate reads
 * Eliminacion/{mail}/final/{nombre_copa}. If a result is saved, it fills the two team boxes and
 * the two score boxes. Otherwise it falls back to Eliminacion/{mail}/Pfinal/{nombre_copa} and
 * fills only the team names. The camp button calls Camp, which requires all four boxes, writes
 * them back to the final document and shows a dialog naming the higher-scoring team. The share
 * menu item saves a screenshot as a PNG on external storage and offers it to other apps.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class Final extends AppCompatActivity implements View.OnClickListener {
    private EditText local_1f;
    private EditText sl_1f;
    private EditText sv_1f;
    private EditText visitante_1f;
    private Button btn_camp;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * One Dialog is created in onCreate and reused by every Camp call, which sets its content view
     * again each time.
     */
    Dialog myDialog;
    public static final String KEY_LOCAL_1 = "local_1";
    public static final String KEY_LOCAL_2 = "local_2";
    public static final String KEY_VISITANTE_1 = "visitante_1";
    public static final String KEY_VISITANTE_2 = "visitante_2";
    public static final String KEY_SCORE_LOCAL_1 = "score_local_1";
    public static final String KEY_SCORE_VISITANTE_1 = "score_visitante_1";
    public static final String KEY_NOMBRE_COPA = "nombre_copa";
    public static final String KEY_FINALF = "finalf";
    public static final String TAG = "Final";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_final);

        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        local_1f = findViewById(R.id.equipo_local_1f);
        sl_1f = findViewById(R.id.score_local_1f);
        sv_1f = findViewById(R.id.score_visitante_1f);
        visitante_1f = findViewById(R.id.equipo_visitante_1f);
        btn_camp = findViewById(R.id.button_camp);

        btn_camp.setOnClickListener(this);
        myDialog = new Dialog(this);

        // Both extras form the document path used here and again in Camp, so both must be
        // supplied.
        final String mail = getIntent().getStringExtra("mail");
        final String nombre_copa = getIntent().getStringExtra(KEY_NOMBRE_COPA);

        DocumentReference docRef = db.collection("Eliminacion").document(mail).collection("final").document(nombre_copa);

        docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {



                if (documentSnapshot.exists()) {


                    String local_1 = documentSnapshot.getString(KEY_LOCAL_1);
                    String sl = documentSnapshot.getString(KEY_SCORE_LOCAL_1);
                    String sv = documentSnapshot.getString(KEY_SCORE_VISITANTE_1);
                    String visitante_1 = documentSnapshot.getString(KEY_VISITANTE_1);



                    // Fields missing from the stored document become empty text in their boxes.
                    if(local_1==null){
                        local_1="";
                    }
                    if(sl==null){
                        sl="";
                    }
                    if(sv==null){
                        sv="";
                    }
                    if(visitante_1==null){
                        visitante_1="";
                    }





                    local_1f.setText(local_1);
                    sl_1f.setText(sl);
                    sv_1f.setText(sv);
                    visitante_1f.setText(visitante_1);




                }
                // Reached only when no final result has been saved. The Pfinal document then
                // supplies just the finalists' names.
                if(!documentSnapshot.exists()){

                    DocumentReference docRef = db.collection("Eliminacion").document(mail).collection("Pfinal").document(nombre_copa);
                    docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {


                            if (documentSnapshot.exists()) {


                                String local_1 = documentSnapshot.getString(KEY_LOCAL_1);
                                String local_2 = documentSnapshot.getString(KEY_LOCAL_2);
                                String visitante_1 = documentSnapshot.getString(KEY_VISITANTE_1);
                                String visitante_2 = documentSnapshot.getString(KEY_VISITANTE_2);

                                if (local_1 == null) {
                                    local_1 = "";
                                }
                                if (local_2 == null) {
                                    local_2 = "";
                                }
                                if (visitante_1 == null) {
                                    visitante_1 = "";
                                }
                                if (visitante_2 == null) {
                                    visitante_2 = "";
                                }

                                // The order of these checks sets precedence. For the local box, a
                                // non-empty visitante_1 overwrites local_1; for the visitor box, a
                                // non-empty visitante_2 overwrites local_2. For example, local_1
                                // "A" with visitante_1 "" shows A, but visitante_1 "B" would show
                                // B. The score boxes stay empty.
                                if (!local_1.equals("")) {

                                    local_1f.setText(local_1);


                                }
                                if (!visitante_1.equals("")) {

                                    local_1f.setText(visitante_1);


                                }
                                if (!local_2.equals("")) {

                                    visitante_1f.setText(local_2);


                                }

                                if (!visitante_2.equals("")) {

                                    visitante_1f.setText(visitante_2);


                                }

                            }
                        }
                    });

                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                // Only the first read has a failure listener. A failed Pfinal read shows nothing.
                Toast.makeText(getApplicationContext(), "Error, no se encontró información.", Toast.LENGTH_LONG).show();
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menufinal, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Captures the whole window and shares it. The file name is fixed as test.png, so each
        // share overwrites the previous image.
        if (id == R.id.final_share) {

            // image naming and path  to include sd card  appending name you choose for file
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + "test.png";

            // create bitmap screen capture
            View v1 = this.findViewById(android.R.id.content).getRootView();

            v1.setDrawingCacheEnabled(true);
            v1.setDrawingCacheEnabled(true);

            // The bitmap is taken from the drawing cache before the cache is switched off on the
            // next line.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            OutputStream fout = null;
            File imageFile = new File(mPath);

            try {
                fout = new FileOutputStream(imageFile);
                // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
                fout.flush();

            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                try {
                    fout.close();
                } catch (Exception ex) {
                }
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            share.setType("image/png");
            // The chooser asks the user for the receiving app on every share, and 111 is passed as
            // the request code.
            startActivityForResult(Intent.createChooser(share, "Compartir via"), 111);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates, saves and announces the final. The four box texts are read as strings. The write
     * and the dialog happen only when all four are non-empty; otherwise a toast asks the user to
     * complete them.
     */
    public void Camp() {



        String mail = getIntent().getStringExtra("mail");
        String nombre_copa = getIntent().getStringExtra(KEY_NOMBRE_COPA);
        String local_1 = local_1f.getText().toString();
        String score_local_1 = sl_1f.getText().toString();
        String score_visitante_1 = sv_1f.getText().toString();
        String visitante_1 = visitante_1f.getText().toString();


        final Map<String, Object> note = new HashMap<>();


        if (!local_1.equals("") && !score_local_1.equals("") && !score_visitante_1.equals("") && !visitante_1.equals("")) {





            note.put(KEY_LOCAL_1, local_1);
            note.put(KEY_SCORE_LOCAL_1, score_local_1);
            note.put(KEY_SCORE_VISITANTE_1, score_visitante_1);
            note.put(KEY_VISITANTE_1, visitante_1);
            note.put(KEY_NOMBRE_COPA, nombre_copa);
            // finalf marks the stored stage with the fixed value Final, stored alongside the cup
            // name.
            note.put(KEY_FINALF, "Final");


            // This is the same path onCreate reads first, so reopening the screen shows this
            // result. set replaces any earlier document in full.
            DocumentReference documentReference = db.collection("Eliminacion").document(mail).collection("final").document(nombre_copa);

            // The write is asynchronous, and the dialog below is shown without waiting for it. A
            // failure only shows a toast and logs under TAG.
            documentReference.set(note)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            note.clear();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(Final.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, e.toString());
                            note.clear();
                        }
                    });



            myDialog.setContentView(R.layout.dialogocamp);



            TextView txtclose = myDialog.findViewById(R.id.txtclose);
            TextView txtequipo = myDialog.findViewById(R.id.txt_eq);
            TextView txtdes = myDialog.findViewById(R.id.txt_des);

            txtdes.setText("Campeón de la copa!!!");
            txtclose.setText("X");
            txtclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    myDialog.dismiss();

                }
            });

            // getIdentifier returns 0 when the platform has no titleDivider id, and findViewById
            // then gives null, hence the null check below.
            int dividerId = myDialog.getContext().getResources()
                    .getIdentifier("android:id/titleDivider", null, null);
            View divider = myDialog.findViewById(dividerId);

            if (divider != null) {

                divider.setBackgroundColor(getResources().getColor(R.color.transparent));

            }

            // A transparent window background leaves only the dialogocamp layout's own drawing
            // visible.
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.show();

            // Scores are compared as integers. For example, "3" against "1" gives sc_1 3 > sc_2 1,
            // so local_1 is named champion. With equal scores neither branch runs, and txt_eq
            // keeps the text the layout gave it.
            int sc_1 = Integer.parseInt(score_local_1);
            int sc_2 = Integer.parseInt(score_visitante_1);



            if (sc_1 > sc_2) {

                note.put(KEY_LOCAL_1, local_1);
                txtequipo.setText(local_1);

            }

            if (sc_2 > sc_1) {

                note.put(KEY_VISITANTE_1, visitante_1);
                txtequipo.setText(visitante_1);

            }


        }
        else{
            Toast.makeText(this, "Completa todos los campos", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        // Only button_camp is registered with this listener, in onCreate, and it triggers Camp.
        if (v.getId() == R.id.button_camp) {

            Camp();

        }
    }
}
