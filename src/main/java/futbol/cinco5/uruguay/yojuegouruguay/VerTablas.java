/*
 * Shows a championship standings table that a user stored in Firestore, and lists that user's
 * saved table names. The user id comes from the "mail" intent extra. The table name comes from the
 * edit text with spaces stripped, and is kept under "tabla" in the "data" preferences so the last
 * name is filled in on the next launch. onCreate runs the lookup by itself when a saved name
 * exists; the search button runs VerT, which issues the same two queries. The first query turns
 * NombreTabla/<user>/nombre into clickable @names that fill the name field, and the second reads
 * Tablas/<user><name>/<name> and builds one newline-joined string per column. The share menu item
 * saves the window as a PNG and offers it through a chooser.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Also acts as the click listener of the search button, whose click runs VerT.
 */
public class VerTablas extends AppCompatActivity implements View.OnClickListener {
    /**
     * Data columns: after a successful standings query each holds one line per team, in the same
     * row order across all nine.
     */
    private TextView tv_equipos, tv_pj, tv_g, tv_e, tv_p, tv_gf, tv_gc, tv_dg, tv_pts;
    /**
     * Header labels for the same columns. They get text only inside the standings loop, so a table
     * with no documents shows no headers.
     */
    private TextView tv_equipos2, tv_pj2, tv_g2, tv_e2, tv_p2, tv_gf2, tv_gc2, tv_dg2, tv_pts2;
    /**
     * tv_nombres receives the clickable list of the user's table names, and tv_tipo receives the
     * championship type line.
     */
    private TextView tv_grupo, tv_nombres, tv_tipo, tv_titulo;
    /**
     * Table name input. Its text, with spaces removed, selects which table is queried, and
     * clicking a name in tv_nombres overwrites it.
     */
    private EditText et_nombre_t;
    private Button btn_buscar_t;
    private Button share;

    /**
     * Firestore instance taken when the activity object is built, and shared by the automatic
     * lookup and by VerT.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Search progress dialog, created once in onCreate and shown again on each search.
     */
    private ProgressDialog mProgress;

    /**
     * Interstitial ad that is loaded in onCreate and shown by its listener.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_tablas);

        // The Mobile Ads SDK is initialized before the interstitial is created and asked for an
        // ad.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The listener shows the interstitial as soon as it finishes loading, so the ad appears
        // over this screen without any user action.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });

        // Keeps the soft keyboard closed on entry, even though the name field may already be
        // filled from preferences.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        tv_titulo = (TextView) findViewById(R.id.textView_titulo_nombre);
        tv_equipos = (TextView) findViewById(R.id.textView_equipos);
        tv_pj = (TextView) findViewById(R.id.textView_pj);
        tv_g = (TextView) findViewById(R.id.textView_pg2);
        tv_e = (TextView) findViewById(R.id.textView_pe2);
        tv_p = (TextView) findViewById(R.id.textView_pp2);
        tv_gf = (TextView) findViewById(R.id.textView_gf);
        tv_gc = (TextView) findViewById(R.id.textView_gc);
        tv_dg = (TextView) findViewById(R.id.textView_dg);
        tv_pts = (TextView) findViewById(R.id.textView_pts);
        // No entry may wrap, or the rows of the columns stop lining up. The layout's
        // scrollHorizontally is reset on a multi-line TextView, so it is set here.
        for (TextView columna : new TextView[] {tv_equipos, tv_pj, tv_g, tv_e, tv_p, tv_gf, tv_gc, tv_dg, tv_pts}) {
            columna.setHorizontallyScrolling(true);
        }

        // Header row views, one for each data column.
        tv_equipos2 = (TextView)findViewById(R.id.textView_equipos13);
        tv_pj2 = (TextView)findViewById(R.id.textView_pj13);
        tv_g2 = (TextView)findViewById(R.id.textView_pg_13);
        tv_e2 = (TextView)findViewById(R.id.textView_pe_13);
        tv_p2 = (TextView)findViewById(R.id.textView_pp_13);
        tv_gf2 = (TextView)findViewById(R.id.textView_gf_13);
        tv_gc2 = (TextView)findViewById(R.id.textView_gc_13);
        tv_dg2 = (TextView)findViewById(R.id.textView_dg_13);
        tv_pts2 = (TextView)findViewById(R.id.textView_pts_13);

        tv_tipo = (TextView) findViewById(R.id.txt_tipo_camp);

        tv_nombres = (TextView) findViewById(R.id.txt_nombres2);
        et_nombre_t = (EditText) findViewById(R.id.editText_nom_tabla);

        // The activity itself handles the click, and onClick runs VerT.
        btn_buscar_t = (Button) findViewById(R.id.btn_buscar_tablas);
        btn_buscar_t.setOnClickListener(this);

        mProgress = new ProgressDialog(this);

        Intent intent = getIntent();
        // The account id from the caller; it is both the NombreTabla document id and the prefix of
        // the Tablas document id.
        final String user_name = intent.getStringExtra("mail");

        SharedPreferences prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
        // The default "" means that, on a first launch or after an empty search was saved, the
        // automatic lookup below is skipped.
        String texto = prefs.getString("tabla", "");
        et_nombre_t.setText(texto);

        String nom = et_nombre_t.getText().toString();
        // Spaces are removed before the name is used in Firestore paths; for example "Liga Sur"
        // becomes "LigaSur".
        final String nombre_t=nom.replace(" ","");      //Toma el nombre que le pongan a la tabla

        // Only a saved, non-blank name makes onCreate query by itself; otherwise nothing loads
        // until the button is pressed.
        if (!nombre_t.equals("")) {
            mProgress.setMessage("Buscando ......");
            mProgress.setCancelable(true);
            mProgress.show();
            SharedPreferences.Editor editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
            editor.putString("tabla", et_nombre_t.getText().toString());
            editor.apply();

            mProgress.dismiss();

            // Lists every document under NombreTabla/<user>/nombre and reads its nombre_tabla
            // field.
            db.collection("NombreTabla").document(user_name).collection("nombre").get()
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            // Accumulates "@name   " for each document; two documents named A and
                            // B give "Abrir:   @A   @B   ".
                            String data = "";
                            for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                Note note = document.toObject(Note.class);
                                note.setDocumentId(document.getId());

                                String nombre_tabla = note.getNombre_tabla();
                                if (nombre_tabla == null) {
                                    nombre_tabla = "";
                                }

                                data += "@" + nombre_tabla + "   ";
                                String abrir = "Abrir:   " + data;

                                tv_nombres.setMovementMethod(new ScrollingMovementMethod());
                                // The text is reset and re-styled on each document, so after the
                                // loop tv_nombres shows the whole list.
                                tv_nombres.setText(abrir);
                            // \@(\w+) matches "@" followed by word characters. A name holding
                            // other characters, such as a hyphen, is matched only up to that
                            // character, and a missing name leaves a lone "@" that does not match.
                            Pattern pattern = Pattern.compile("\\@(\\w+)");
                            PatternEditableBuilder spannableBuilder = new PatternEditableBuilder()
                                        .addPattern(pattern, Color.YELLOW, new PatternEditableBuilder.SpannableClickedListener() {
                                            @Override
                                            public void onSpanClicked(String text) {
                                                // The clicked text fills the name field only when it
                                                // contains "@", with every "@" removed. This does
                                                // not start a search; the user still has to press
                                                // the button.
                                                String usuario = "";
                                                if(text.contains("@")){
                                                    usuario = text.replace("@","");
                                                    et_nombre_t.setText(usuario);
                                                }
                                            }
                                        });
                                spannableBuilder.into(tv_nombres);
                            }
                        }
                    });
            // The document id joins the user id and the stripped name with no separator, and the
            // subcollection is named after the table. Sorting by numero in descending order puts
            // the highest numero in row 1.
            db.collection("Tablas").document(user_name + nombre_t).collection(nombre_t).orderBy("numero", Query.Direction.DESCENDING)
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            // One accumulator for each column; pje collects points.
                            String data = "", pje = "", gf = "", gc = "", dg = "", pj = "", pg = "", pe = "", pp = "";

                            // Row number shown before each team, starting at 1.
                            int aux = 1;
                            // Used when visitante_g is null; it holds "" on each row, since it is
                            // reset after every document.
                            String aux_visita_g = "";

                            for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                Note note = document.toObject(Note.class);
                                note.setDocumentId(document.getId());

                                // The team label is built from six name parts, read in the order
                                // local_g, local_e, local_p, visitante_g, visitante_e,
                                // visitante_p.
                                String local_share = note.getLocal_g();
                                String local_share2 = note.getLocal_e();
                                String local_share3 = note.getLocal_p();
                                String visitante_share = note.getVisitante_g();
                                String visitante_share2 = note.getVisitante_e();
                                String visitante_share3 = note.getVisitante_p();
                                String puntos = note.getPts();
                                String diff_gol = note.getDg();
                                String golF = note.getGf();
                                String gol_contra = note.getGc();
                                String tipo_tabla = note.getTipo_tabla();
                                String partidos = note.getPj();
                                String partidos_g = note.getG();
                                String partidos_e = note.getE();
                                String partidos_p = note.getP();

                                // Missing name parts become "" and missing counts become "0".
                                // Without this, string concatenation would print "null" for a
                                // missing value.
                                if (local_share == null) {
                                    local_share = "";
                                }
                                if (local_share2 == null) {
                                    local_share2 = "";
                                }
                                if (local_share3 == null) {
                                    local_share3 = "";
                                }
                                if (visitante_share != null) {
                                    visitante_share = visitante_share;
                                } else {
                                    visitante_share = aux_visita_g;
                                }
                                if (visitante_share2 == null) {
                                    visitante_share2 = "";
                                }
                                if (visitante_share3 == null) {
                                    visitante_share3 = "";
                                }
                                if (puntos == null) {
                                    puntos = "0";
                                }
                                if (diff_gol == null) {
                                    diff_gol = "0";
                                }
                                if (golF == null) {
                                    golF = "0";
                                }
                                if (gol_contra == null) {
                                    gol_contra = "0";
                                }
                                if (partidos == null) {
                                    partidos = "0";
                                }
                                if (partidos_g == null) {
                                    partidos_g = "0";
                                }
                                if (partidos_e == null) {
                                    partidos_e = "0";
                                }
                                if (partidos_p == null) {
                                    partidos_p = "0";
                                }
                                if (tipo_tabla == null) {
                                    tipo_tabla = "";
                                }
                                mProgress.dismiss();
                                // Each column is built as one newline-separated string, so row N
                                // of every column lines up with team N; onCreate keeps each entry
                                // on a single line.
                                pj += "\n" + partidos;
                                pe += "\n" + partidos_e;
                                pp += "\n" + partidos_p;

                                pje+= "\n" + puntos;
                                dg+= "\n" + diff_gol;
                                gf+= "\n" + golF;
                                gc+= "\n" + gol_contra;
                                pg += "\n" + partidos_g;

                                // Set on every document, so tv_tipo ends up with the type of the
                                // last row read.
                                tipo_tabla = "Tipo de campeonato:  " + tipo_tabla;

                                // aux++ prints the current number and then increments it. For
                                // example, with local_g "Rojos" and the other parts missing, the
                                // first row is "\n1. Rojos".
                                data += "\n" + aux++ + ". " + local_share + visitante_share + local_share2 + visitante_share2 + local_share3 + visitante_share3;

                                // The headers are set inside the loop, so they appear only when at
                                // least one document came back.
                                tv_equipos2.setText("Equipos");
                                tv_pj2.setText("pj");
                                tv_g2.setText("g");
                                tv_e2.setText("e");
                                tv_p2.setText("p");
                                tv_gf2.setText("gf");
                                tv_gc2.setText("gc");
                                tv_dg2.setText("dg");
                                tv_pts2.setText("pts");
                                // Each view is set again with the whole accumulated string, so
                                // after the last document every column shows all rows. The leading
                                // "\n" gives each column the same blank first line.
                                tv_equipos.setText(data);
                                tv_pj.setText(pj);
                                tv_g.setText(pg);
                                tv_e.setText(pe);
                                tv_p.setText(pp);
                                tv_gf.setText(gf);
                                tv_gc.setText(gc);
                                tv_dg.setText(dg);
                                tv_pts.setText(pje);
                                tv_tipo.setText(tipo_tabla);

                                aux_visita_g = "";
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // The message names the stripped table name that was queried.
                            Toast.makeText(VerTablas.this, "Error al abrir la tabla " + nombre_t, Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the share menu; returning true makes the menu visible.
        inflater.inflate(R.menu.menuvertablas, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the share item is handled here; every item then also goes to the superclass.
        if (id == R.id.vertablas_share) {
            // A fixed file, test.png, at the root of external storage, so each share overwrites
            // the previous image.
            String fileName = Environment.getExternalStorageDirectory().toString() + "/" + "test" + ".png";
            // The root view of the window, so the capture includes everything drawn in it, not
            // only this activity's content view.
            View v1 = getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
            v1.setDrawingCacheEnabled(true);
            v1.setDrawingCacheEnabled(true);

            // The bitmap is taken while the drawing cache is enabled; the cache is turned off
            // right after.
            Bitmap b = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false); // clear drawing cache

            File my_file = new File(fileName);

            FileOutputStream fos = null;
            try {
                // Opening the stream creates or truncates the file. The quality value 90 passed
                // below has no effect on PNG, which is a lossless format.
                fos = new FileOutputStream( my_file );
                // PNG data, matching the .png name and the image/png share type.
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }
            catch(FileNotFoundException e){}
            catch(IOException e){}
            finally {
                // Closing happens in finally, so the stream is released even when compress or
                // flush throws.
                try {
                    if ( fos!= null ){
                        fos.close();
                    }
                }
                catch(Exception e){}
            }

            // A file Uri pointing at the saved PNG is what the receiving app gets as EXTRA_STREAM.
            Uri uri = Uri.fromFile(my_file);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("image/png");
            // The chooser, titled "Compartir via", lets the user pick the receiving app; request
            // code 111 comes back with its result.
            startActivityForResult(Intent.createChooser(sendIntent,"Compartir via"), 111);
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs when the search button is clicked. It differs from the automatic lookup in onCreate in
     * two ways: it saves the field first even when it is empty, and it shows a message instead of
     * querying when no name is given.
     */
    public void VerT(){
        Intent intent = getIntent();
        final String user_name = intent.getStringExtra("mail");

        String nom = et_nombre_t.getText().toString();
        final String nombre_t=nom.replace(" ","");      //Toma el nombre que le pongan a la tabla

        // Saves the text as typed, with spaces, so the next launch restores it unchanged. Saving
        // "" also turns off the automatic lookup on the next launch.
        SharedPreferences.Editor editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        editor.putString("tabla", et_nombre_t.getText().toString());
        editor.apply();

        // Input made only of spaces strips to "" and counts as empty.
        if (nombre_t.equals("")) {
            Toast.makeText(VerTablas.this,"Ingresa el nombre de la tabla",Toast.LENGTH_SHORT).show();
        }else {
            mProgress.setMessage("Buscando ......");
            // Cancelable, so the back key can close the dialog; the queries keep running.
            mProgress.setCancelable(true);
            mProgress.show();
            // Same name listing as in onCreate, refreshed on every search.
            db.collection("NombreTabla").document(user_name).collection("nombre").get()
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            String data = "";
                            for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                Note note = document.toObject(Note.class);
                                note.setDocumentId(document.getId());

                                String nombre_tabla = note.getNombre_tabla();
                                if (nombre_tabla == null) {
                                    nombre_tabla = "";
                                }

                                data += "@" + nombre_tabla + "   ";
                                String abrir = "Abrir:   " + data;

                                tv_nombres.setMovementMethod(new ScrollingMovementMethod());
                                tv_nombres.setText(abrir);
                                Pattern pattern = Pattern.compile("\\@(\\w+)");
                                PatternEditableBuilder spannableBuilder = new PatternEditableBuilder()
                                        .addPattern(pattern, Color.YELLOW, new PatternEditableBuilder.SpannableClickedListener() {
                                            @Override
                                            public void onSpanClicked(String text) {
                                                String usuario = "";
                                                if(text.contains("@")){
                                                    usuario = text.replace("@","");
                                                    et_nombre_t.setText(usuario);
                                                }
                                            }
                                        });
                                spannableBuilder.into(tv_nombres);
                            }
                        }
                    });

            // Same standings query and row building as in onCreate, except that the progress
            // dialog is closed on success before the loop and also on failure.
            db.collection("Tablas").document(user_name + nombre_t).collection(nombre_t).orderBy("numero", Query.Direction.DESCENDING)
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            String data = "", pje = "", gf = "", gc = "", dg = "", pj = "", pg = "", pe = "", pp = "";
                            // Dismissed before the loop, so an empty result closes it too.
                            mProgress.dismiss();

                            int aux = 1;
                            String aux_visita_g = "";

                            for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                Note note = document.toObject(Note.class);
                                note.setDocumentId(document.getId());

                                String local_share = note.getLocal_g();
                                String local_share2 = note.getLocal_e();
                                String local_share3 = note.getLocal_p();
                                String visitante_share = note.getVisitante_g();
                                String visitante_share2 = note.getVisitante_e();
                                String visitante_share3 = note.getVisitante_p();
                                String puntos = note.getPts();
                                String diff_gol = note.getDg();
                                String golF = note.getGf();
                                String gol_contra = note.getGc();
                                String tipo_tabla = note.getTipo_tabla();
                                String partidos = note.getPj();
                                String partidos_g = note.getG();
                                String partidos_e = note.getE();
                                String partidos_p = note.getP();

                                if (local_share == null) {
                                    local_share = "";
                                }
                                if (local_share2 == null) {
                                    local_share2 = "";
                                }
                                if (local_share3 == null) {
                                    local_share3 = "";
                                }
                                if (visitante_share != null) {
                                    visitante_share = visitante_share;
                                } else {
                                    visitante_share = aux_visita_g;
                                }
                                if (visitante_share2 == null) {
                                    visitante_share2 = "";
                                }
                                if (visitante_share3 == null) {
                                    visitante_share3 = "";
                                }
                                if (puntos == null) {
                                    puntos = "0";
                                }
                                if (diff_gol == null) {
                                    diff_gol = "0";
                                }
                                if (golF == null) {
                                    golF = "0";
                                }
                                if (gol_contra == null) {
                                    gol_contra = "0";
                                }
                                if (partidos == null) {
                                    partidos = "0";
                                }
                                if (partidos_g == null) {
                                    partidos_g = "0";
                                }
                                if (partidos_e == null) {
                                    partidos_e = "0";
                                }
                                if (partidos_p == null) {
                                    partidos_p = "0";
                                }
                                if (tipo_tabla == null) {
                                    tipo_tabla = "";
                                }
                                pj += "\n" + partidos;
                                pe += "\n" + partidos_e;
                                pp += "\n" + partidos_p;

                                pje+= "\n" + puntos;
                                dg+= "\n" + diff_gol;
                                gf+= "\n" + golF;
                                gc+= "\n" + gol_contra;
                                pg += "\n" + partidos_g;

                                tipo_tabla = "Tipo de campeonato:  " + tipo_tabla;

                                data += "\n" + aux++ + ". " + local_share + visitante_share + local_share2 + visitante_share2 + local_share3 + visitante_share3;

                                tv_equipos2.setText("Equipos");
                                tv_pj2.setText("pj");
                                tv_g2.setText("g");
                                tv_e2.setText("e");
                                tv_p2.setText("p");
                                tv_gf2.setText("gf");
                                tv_gc2.setText("gc");
                                tv_dg2.setText("dg");
                                tv_pts2.setText("pts");
                                tv_equipos.setText(data);
                                tv_pj.setText(pj);
                                tv_g.setText(pg);
                                tv_e.setText(pe);
                                tv_p.setText(pp);
                                tv_gf.setText(gf);
                                tv_gc.setText(gc);
                                tv_dg.setText(dg);
                                tv_pts.setText(pje);
                                tv_tipo.setText(tipo_tabla);

                                aux_visita_g = "";
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Closes the dialog before reporting the failure, so the spinner does
                            // not stay on screen.
                            mProgress.dismiss();
                            Toast.makeText(VerTablas.this, "Error al abrir la tabla " + nombre_t, Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; the event is still passed to the superclass.
        if ( keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Only the search button registers this listener, so the view id is not checked.
     */
    @Override
    public void onClick(View view) {
        VerT();
    }
}
