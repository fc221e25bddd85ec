/*
 * Shows the details of one listing, chosen by the "IDdoc" and "clave" intent extras, together with
 * its comment thread, and lets the viewer post comments to it. onCreate first binds the comment
 * list through setUpRecyclerViewChat, then starts the photo download from Firebase Storage and the
 * Firestore read in parallel while a non-cancelable progress dialog is up. "clave" decides which
 * collection is read and how the text is built. The comment adapter is shared state:
 * setUpRecyclerViewChat creates it, and it must exist before onStart starts it and onStop stops
 * it. Comentar, run from the comment button, writes a timestamp-keyed document into the same
 * thread the adapter listens to, then writes a notification document; the back key and the menu
 * leave by starting the screen that matches "clave".
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import static android.graphics.Typeface.BOLD;

/**
 * Acts as its own click listener; btn_comentar is the only view registered in onCreate, so onClick
 * always means "post a comment".
 */
public class MasInformacion extends AppCompatActivity implements View.OnClickListener{
    public static final String TAG = "MasInformacion";

    /**
     * Root of Firebase Storage; each photo lives under "fotos/" plus the listing id.
     */
    private StorageReference mStorage ;
    /**
     * Created and shown in onCreate; it is not cancelable, so only the load callbacks close it.
     */
    private ProgressDialog mProgress;

    private ImageView iv1, iv2;
    private TextView tv1,tv_comentarios;
    private ScrollView scroll;
    private Button btn_comentar;
    private EditText et_comentario;

    /**
     * Created when the activity object is built, before onCreate, so setUpRecyclerViewChat can use
     * it right away.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Set by setUpRecyclerViewChat only when "clave" is one of the three known values; onStart and
     * onStop call it without a null check.
     */
    private NoteAdapterChat adapter;

    public ListenerRegistration notelistener;

    /**
     * Field name of the single-entry map written to the notificacion path after a comment is
     * saved.
     */
    public static final String KEY_NOT = "not";

    /**
     * Field names read from the listing document in onCreate; each is optional, and a missing one
     * shows as blank.
     */
    public static final String KEY_NOMBRE = "nombre";
    public static final String KEY_LUNES = "lunes";
    public static final String KEY_MARTES = "martes";
    public static final String KEY_MIERCOLES = "miercoles";
    public static final String KEY_JUEVES = "jueves";
    public static final String KEY_VIERNES = "viernes";
    public static final String KEY_SABADO = "sabado";
    public static final String KEY_DOMINGO = "domingo";
    public static final String KEY_SIEMPRE = "siempre";
    public static final String KEY_DESDE = "desde";
    public static final String KEY_HASTA = "hasta";
    public static final String KEY_DEPARTAMENTOS = "departamentos";
    public static final String KEY_F5 = "f5";
    public static final String KEY_F7 = "f7";
    public static final String KEY_F9 = "f9";
    public static final String KEY_F11 = "f11";
    public static final String KEY_CONTACTO = "contacto";

    /**
     * Written only by the two search modes; a championship comment carries no such field.
     */
    public static final String KEY_OPCIONCHAT= "opcionchat";



    /**
     * Field names of a comment document as written by Comentar.
     */
    public static final String KEY_DE= "de";
    public static final String KEY_MENSAJE= "mensaje";
    public static final String KEY_FECHA= "fecha";
    public static final String KEY_HORA= "hora";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.masinfo);
        // Keeps the soft keyboard closed when the screen opens, even though et_comentario can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // "IDdoc" names the listing: the same value keys its photo, its Firestore document and its
        // comment thread. The viewer's own address comes from the separate "mail" extra, read
        // later. "clave" must be present, since the clave.equals calls below would throw on null.
        String mail = getIntent().getStringExtra("IDdoc");
        String clave = getIntent().getStringExtra("clave");

        mStorage = FirebaseStorage.getInstance().getReference();
        // Runs before the views below are looked up; it finds the recycler view itself and only
        // needs setContentView to have run.
        setUpRecyclerViewChat();

        iv1 = (ImageView) findViewById(R.id.imageView2);
        tv1 = (TextView) findViewById(R.id.txt_info);
        et_comentario = (EditText) findViewById(R.id.edittext_comentario);
        btn_comentar = (Button) findViewById(R.id.btn_comentar);
        btn_comentar.setOnClickListener(this);
        tv1.setMovementMethod(new ScrollingMovementMethod());

        // The dialog waits on two callbacks, photo and document; whichever ends first dismisses
        // it, and a later dismiss of an already closed dialog has no further effect.
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("Cargando Datos......");
        mProgress.setCancelable(false);
        mProgress.show();

        // The three branches are separate ifs on exact strings; a value matching none of them
        // leaves the text and photo unloaded.
        if(clave.equals("Jugador busca equipo")){

            // The photo path uses the raw listing id, so a listing without an uploaded file goes
            // to the failure listener.
            StorageReference mystorageRef = mStorage.child("fotos/"+mail);
            mystorageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {

                    // Disk and memory caching are turned off, so each opening fetches the image
                    // afresh rather than from Glide's caches.
                    RequestOptions requestOptions = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true);
                    Glide.with(MasInformacion.this)
                            .applyDefaultRequestOptions(requestOptions)
                            .load(uri)
                            .into(iv1);
                    iv1.setImageURI(uri);// image view donde se va a mostrar imagen
                    mProgress.dismiss();

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {

                    // With no photo the dialog is still closed, and iv1 keeps whatever its layout
                    // gives it.
                    mProgress.dismiss();
                }
            });

            // Reads the listing from collection "ebj"; setUpRecyclerViewChat also places this
            // mode's comments under the "ebj" document.
            db.collection("ebj").document(mail).get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            // If the document is missing, nothing is appended and no error shows;
                            // the dialog then closes only through the photo callbacks.
                            if (documentSnapshot.exists()) {

                                // Every display value starts as an empty string, so a missing
                                // field adds nothing but spaces, which the whitespace collapsing
                                // below then removes.
                                String nombreVisite = "";
                                String departamentoVisite = "";
                                String contactoVisite = "";
                                String lun = "";
                                String mar = "";
                                String mie = "";
                                String jue = "";
                                String vie = "";
                                String sab = "";
                                String dom = "";
                                String sie = "";
                                String dfe = "";
                                String dhas ="";
                                String tipof5 = "";
                                String tipof7 = "";
                                String tipof9 = "";
                                String tipof11 = "";




                                String nombre = documentSnapshot.getString(KEY_NOMBRE);
                                String t5 = documentSnapshot.getString(KEY_F5);
                                String t7 = documentSnapshot.getString(KEY_F7);
                                String t9 = documentSnapshot.getString(KEY_F9);
                                String t11 = documentSnapshot.getString(KEY_F11);
                                String luns = documentSnapshot.getString(KEY_LUNES);
                                String mars = documentSnapshot.getString(KEY_MARTES);
                                String mies = documentSnapshot.getString(KEY_MIERCOLES);
                                String jues = documentSnapshot.getString(KEY_JUEVES);
                                String vies = documentSnapshot.getString(KEY_VIERNES);
                                String sabs = documentSnapshot.getString(KEY_SABADO);
                                String doms = documentSnapshot.getString(KEY_DOMINGO);
                                String sies = documentSnapshot.getString(KEY_SIEMPRE);
                                String desde = documentSnapshot.getString(KEY_DESDE);
                                String hasta = documentSnapshot.getString(KEY_HASTA);
                                String departamento = documentSnapshot.getString(KEY_DEPARTAMENTOS);
                                String contacto = documentSnapshot.getString(KEY_CONTACTO);

                                // Each null check keeps the empty default when the document has no
                                // value for that field.
                                if (nombre != null) {
                                    nombreVisite = nombre;
                                }
                                if (departamento != null) {
                                    // The literal "Departamento:" is treated like an absent value
                                    // and shown as blank.
                                    if (departamento.equals("Departamento:")){departamentoVisite = "";}else{
                                        departamentoVisite = departamento;}

                                }
                                if (contacto != null) {
                                    contactoVisite = contacto;
                                }
                                if (luns != null) {
                                    lun = luns;
                                }
                                if (mars != null) {
                                    mar = mars;
                                }
                                if (mies != null) {
                                    mie = mies;
                                }
                                if (jues != null) {
                                    jue = jues;
                                }
                                if (vies != null) {
                                    vie = vies;
                                }
                                if (sabs != null) {
                                    sab = sabs;
                                }
                                if (doms != null) {
                                    dom = doms;
                                }
                                if (sies != null) {
                                    sie = sies;
                                }
                                if (t5 != null) {
                                    tipof5 = t5;
                                }
                                if (t7 != null) {
                                    tipof7 = t7;
                                }
                                if (t9 != null) {
                                    tipof9 = t9;
                                }
                                if (t11 != null) {
                                    tipof11 = t11;
                                }

                                if (desde != null) {
                                    dfe = desde;
                                }

                                if (hasta != null) {
                                    dhas = hasta;
                                }

                                // Each line is built the same way: runs of three or more
                                // whitespace characters collapse to one space, then trim drops the
                                // leading "\n " and any trailing blanks. The bold span therefore
                                // counts from the first letter of the label, so "Equipo de:" is
                                // exactly characters 0 to 10; changing a label means changing its
                                // end offset too.
                                String info1 = ("\n Equipo de:  "+nombreVisite).replaceAll("\\s{3,}", " ").trim();
                                SpannableString boldSpan1 = new SpannableString(info1);
                                boldSpan1.setSpan(new StyleSpan(BOLD), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // Entries are joined with two spaces, so blanks left by missing
                                // types collapse. With only f7 set to "F7", "Fútbol:" is followed
                                // by four spaces and then "F7", which becomes "Fútbol: F7". With
                                // f5 "F5" and f7 "F7", the two-space gap between them stays. The
                                // range 0 to 7 covers "Fútbol:".
                                String info2 = ("\n Fútbol:  "+tipof5+"  "+tipof7+"  "+tipof9+"  "+tipof11).replaceAll("\\s{3,}", " ").trim();
                                SpannableString boldSpan2 = new SpannableString(info2);
                                boldSpan2.setSpan(new StyleSpan(BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // Same scheme for the eight day fields; the bold range 0 to 6
                                // covers "Día/s:".
                                String info3 = ("\n Día/s:  " + lun + "  " + mar + "  " + mie + "  " + jue + "  "+vie +"  "+sab+ "  " + dom +"  "+sie).replaceAll("\\s{3,}", " ").trim();
                                SpannableString boldSpan3 = new SpannableString(info3);
                                boldSpan3.setSpan(new StyleSpan(BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // With neither time set, "Horario:  " plus " a " gives three
                                // spaces before "a", so the line reads "Horario: a". The range 0
                                // to 8 covers "Horario:".
                                String info10 = ("\n Horario:  " +dfe + " a " + dhas).replaceAll("\\s{3,}", " ").trim();
                                SpannableString boldSpan10 = new SpannableString(info10);
                                boldSpan10.setSpan(new StyleSpan(BOLD), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // The four trailing spaces collapse and are trimmed; the range 0
                                // to 4 covers "Dto:".
                                String info5 = ("\n Dto: "+" "+departamentoVisite+  "    ").replaceAll("\\s{3,}", " ").trim();
                                SpannableString boldSpan5 = new SpannableString(info5);
                                boldSpan5.setSpan(new StyleSpan(BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // A final copy is needed because contactoVisite is reassigned
                                // above and the click listener below captures this value.
                                final String finalContacto = contactoVisite;
                                String info6 = ("\n Tel:  " +finalContacto).replaceAll("\\s{3,}", " ").trim();
                                SpannableString boldSpan6 = new SpannableString(info6);
                                boldSpan6.setSpan(new StyleSpan(BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // Lines are appended in a fixed order, each followed by a separate
                                // newline, because the leading "\n" in each string was trimmed
                                // away.
                                tv1.append(boldSpan1);
                                tv1.append("\n");
                                tv1.append(boldSpan2);
                                tv1.append("\n");
                                tv1.append(boldSpan3);
                                tv1.append("\n");
                                tv1.append(boldSpan10);
                                tv1.append ("\n");
                                tv1.append(boldSpan5);
                                tv1.append ("\n");
                                tv1.append(boldSpan6);
                                // "Copiar" is appended as plain text after the phone line;
                                // PatternEditableBuilder below is given this word, Color.RED and a
                                // listener, and is applied to tv1 once all text is in place.
                                tv1.append ("    ");
                                tv1.append("Copiar");
                                tv1.setMovementMethod(new ScrollingMovementMethod());
                                // The document path is done; this dismiss may come before or after
                                // the photo's.
                                mProgress.dismiss();
                                new PatternEditableBuilder().
                                        addPattern(Pattern.compile("Copiar"), Color.RED, new PatternEditableBuilder.SpannableClickedListener() {
                                            @Override
                                            public void onSpanClicked(String text) {

                                                // The clicked text is not used; the listener always
                                                // copies the contact captured above, so an empty
                                                // contact copies an empty string.
                                                Toast.makeText(MasInformacion.this, finalContacto + " copiado", Toast.LENGTH_SHORT).show();
                                                // The clip gets the plain label "text" and replaces
                                                // whatever the clipboard held.
                                                ClipboardManager cb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                                                ClipData clipData = ClipData.newPlainText("text",finalContacto);
                                                cb.setPrimaryClip(clipData);
                                            }
                                        }).into(tv1);


                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                            mProgress.dismiss();
                            // Only a failed read shows this toast; a missing document does not.
                            Toast.makeText(getApplicationContext(), "Error, no se encontró información.", Toast.LENGTH_LONG).show();
                        }
                    });




        }

        // Same flow as the branch above, but it reads collection "jbe" and labels the first line
        // "Nombre:".
        if(clave.equals("Equipo busca jugador")){

            StorageReference mystorageRef = mStorage.child("fotos/"+mail);
            mystorageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {

                    RequestOptions requestOptions = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true);
                    Glide.with(MasInformacion.this)
                            .applyDefaultRequestOptions(requestOptions)
                            .load(uri)
                            .into(iv1);
                    iv1.setImageURI(uri);// image view donde se va a mostrar imagen
                    mProgress.dismiss();

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {

                    mProgress.dismiss();
                }
            });

            // For this mode the listing and its comments both use "jbe".
            db.collection("jbe").document(mail).get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot.exists()) {

                                String nombreVisite = "";
                                String departamentoVisite = "";
                                String contactoVisite = "";
                                String lun = "";
                                String mar = "";
                                String mie = "";
                                String jue = "";
                                String vie = "";
                                String sab = "";
                                String dom = "";
                                String sie = "";
                                String dfe = "";
                                String dhas ="";

                                String tipof5 = "";
                                String tipof7 = "";
                                String tipof9 = "";
                                String tipof11 = "";

                                String nombre = documentSnapshot.getString(KEY_NOMBRE);
                                String t5 = documentSnapshot.getString(KEY_F5);
                                String t7 = documentSnapshot.getString(KEY_F7);
                                String t9 = documentSnapshot.getString(KEY_F9);
                                String t11 = documentSnapshot.getString(KEY_F11);
                                String luns = documentSnapshot.getString(KEY_LUNES);
                                String mars = documentSnapshot.getString(KEY_MARTES);
                                String mies = documentSnapshot.getString(KEY_MIERCOLES);
                                String jues = documentSnapshot.getString(KEY_JUEVES);
                                String vies = documentSnapshot.getString(KEY_VIERNES);
                                String sabs = documentSnapshot.getString(KEY_SABADO);
                                String doms = documentSnapshot.getString(KEY_DOMINGO);
                                String sies = documentSnapshot.getString(KEY_SIEMPRE);
                                String desde = documentSnapshot.getString(KEY_DESDE);
                                String hasta = documentSnapshot.getString(KEY_HASTA);
                                String departamento = documentSnapshot.getString(KEY_DEPARTAMENTOS);
                                String contacto = documentSnapshot.getString(KEY_CONTACTO);

                                if (nombre != null) {
                                    nombreVisite = nombre;
                                }
                                if (departamento != null) {
                                    if (departamento.equals("Departamento:")){departamentoVisite = "";}else{
                                    departamentoVisite = departamento;}

                                }
                                if (contacto != null) {
                                    contactoVisite = contacto;
                                }
                                if (luns != null) {
                                    lun = luns;
                                }
                                if (mars != null) {
                                    mar = mars;
                                }
                                if (mies != null) {
                                    mie = mies;
                                }
                                if (jues != null) {
                                    jue = jues;
                                }
                                if (vies != null) {
                                    vie = vies;
                                }
                                if (sabs != null) {
                                    sab = sabs;
                                }
                                if (doms != null) {
                                    dom = doms;
                                }
                                if (sies != null) {
                                    sie = sies;
                                }
                                if (t5 != null) {
                                    tipof5 = t5;
                                }
                                if (t7 != null) {
                                    tipof7 = t7;
                                }
                                if (t9 != null) {
                                    tipof9 = t9;
                                }
                                if (t11 != null) {
                                    tipof11 = t11;
                                }

                                if (desde != null) {
                                    dfe = desde;
                                }

                                if (hasta != null) {
                                    dhas = hasta;
                                }

                                String info1 = ("\n Nombre:  "+nombreVisite).replaceAll("\\s{3,}", " ").trim();
                                SpannableString boldSpan1 = new SpannableString(info1);
                                // "Nombre:" is 7 characters, so the bold range is 0 to 7 here
                                // rather than 10.
                                boldSpan1.setSpan(new StyleSpan(BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                String info2 = ("\n Fútbol:  "+tipof5+"  "+tipof7+"  "+tipof9+"  "+tipof11).replaceAll("\\s{3,}", " ").trim();
                                SpannableString boldSpan2 = new SpannableString(info2);
                                boldSpan2.setSpan(new StyleSpan(BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                String info3 = ("\n Día/s:  " + lun + "  " + mar + "  " + mie + "  " + jue + "  "+vie +"  "+sab+ "  " + dom +"  "+sie).replaceAll("\\s{3,}", " ").trim();
                                SpannableString boldSpan3 = new SpannableString(info3);
                                boldSpan3.setSpan(new StyleSpan(BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                String info10 = ("\n Horario:  " +dfe + " a " + dhas).replaceAll("\\s{3,}", " ").trim();
                                SpannableString boldSpan10 = new SpannableString(info10);
                                boldSpan10.setSpan(new StyleSpan(BOLD), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                String info5 = ("\n Dto: "+" "+departamentoVisite+  "    ").replaceAll("\\s{3,}", " ").trim();
                                SpannableString boldSpan5 = new SpannableString(info5);
                                boldSpan5.setSpan(new StyleSpan(BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                final String finalContacto = contactoVisite;
                                String info6 = ("\n Tel:  " +finalContacto).replaceAll("\\s{3,}", " ").trim();
                                SpannableString boldSpan6 = new SpannableString(info6);
                                boldSpan6.setSpan(new StyleSpan(BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                tv1.append(boldSpan1);
                                tv1.append("\n");
                                tv1.append(boldSpan2);
                                tv1.append("\n");
                                tv1.append(boldSpan3);
                                tv1.append("\n");
                                tv1.append(boldSpan10);
                                tv1.append ("\n");
                                tv1.append(boldSpan5);
                                tv1.append ("\n");
                                tv1.append(boldSpan6);
                                tv1.append ("    ");
                                tv1.append("Copiar");
                                tv1.setMovementMethod(new ScrollingMovementMethod());
                                mProgress.dismiss();
                                new PatternEditableBuilder().
                                        addPattern(Pattern.compile("Copiar"), Color.RED, new PatternEditableBuilder.SpannableClickedListener() {
                                            @Override
                                            public void onSpanClicked(String text) {

                                                Toast.makeText(MasInformacion.this, finalContacto + " copiado", Toast.LENGTH_SHORT).show();
                                                ClipboardManager cb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                                                ClipData clipData = ClipData.newPlainText("text",finalContacto);
                                                cb.setPrimaryClip(clipData);
                                            }
                                        }).into(tv1);

                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            mProgress.dismiss();

                            Toast.makeText(getApplicationContext(), "Error, no se encontró información.", Toast.LENGTH_LONG).show();
                        }
                    });

        }


        // Championship mode shows no listing text; tv1 instead lists the saved tables of this id
        // as links.
        if(clave.equals("Modo Campeonato")){


            // setTextSize with a plain number uses sp units.
            tv1.setTextSize(17);
            // This placeholder stays only if the query below returns no documents, since the first
            // document replaces the whole text.
            tv1.append(" No hay tablas guardadas.");

            StorageReference mystorageRef = mStorage.child("fotos/"+mail);
            mystorageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {

                    RequestOptions requestOptions = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true);
                    Glide.with(MasInformacion.this)
                            .applyDefaultRequestOptions(requestOptions)
                            .load(uri)
                            .into(iv1);
                    iv1.setImageURI(uri);// image view donde se va a mostrar imagen
                    mProgress.dismiss();

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {

                    mProgress.dismiss();
                }
            });

            // Reads every document in the "nombre" subcollection of this id under "NombreTabla".
            db.collection("NombreTabla").document(mail).collection("nombre")
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            // vs starts with one space and grows by one " @name " per document, so
                            // the text keeps every name seen so far.
                            String vs =" ";

                            for(QueryDocumentSnapshot document: queryDocumentSnapshots) {
                                // Each document is mapped to Note and given its Firestore id; only
                                // getNombre_tabla is used from it.
                                Note note = document.toObject(Note.class);//extrae los datos
                                note.setDocumentId(document.getId());//extrae id de firebase

                                String nombre_tabla = note.getNombre_tabla();
                                // A null name becomes empty, which leaves a bare "@" that the link
                                // pattern below does not match.
                                if(nombre_tabla == null)nombre_tabla ="";

                                // For tables "A" then "B", vs goes from " " to "  @A " to "  @A
                                // @B ", so the final text is "Abrir tabla:   @A  @B ".
                                vs +=" @"+nombre_tabla+" ";

                                String abrirTabla = "Abrir tabla: " + vs;

                                tv1.setMovementMethod(new ScrollingMovementMethod());
                                // The text is cleared and rebuilt on each pass, and the links are
                                // applied again each time, so after the loop tv1 reflects all
                                // documents.
                                tv1.setText("");
                                tv1.append(abrirTabla);

                                // The pattern takes "@" plus word characters, so a name containing
                                // a space links only its first word.
                                new PatternEditableBuilder().
                                        addPattern(Pattern.compile("\\@(\\w+)"), Color.BLUE, new PatternEditableBuilder.SpannableClickedListener() {
                                            @Override
                                            public void onSpanClicked(String text) {

                                                // The clicked name is ignored: every link opens
                                                // VerTablas with the same listing id in the "mail"
                                                // extra.
                                                Intent intent = new Intent(getApplication(), VerTablas.class);
                                                intent.putExtra("mail",mail);
                                                startActivity(intent);


                                            }
                                        }).into(tv1);

                            }
                        }
                    });

        }//tablas_guardadas
    }




    /**
     * Binds the comment list to the Firestore thread of this listing. The middle document ("ebj",
     * "jbe" or "campeonatos") matches the one Comentar writes to for the same "clave". No orderBy
     * is set, so Firestore's default order by document id decides the sequence.
     */
    private void setUpRecyclerViewChat() {

        // The extras are read again here because onCreate keeps them only in locals.
        String mail = getIntent().getStringExtra("IDdoc");
        String clave = getIntent().getStringExtra("clave");



        if(clave.equals("Jugador busca equipo")) {
            CollectionReference notebookRef = db.collection("comentarios").document("ebj").collection(mail);
            FirestoreRecyclerOptions<Note> options = new FirestoreRecyclerOptions.Builder<Note>().
                    setQuery(notebookRef, Note.class).
                    build();
            adapter = new NoteAdapterChat(options);
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            // Tells the list that its own size does not change with the number of comments.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }

        if(clave.equals("Equipo busca jugador")) {
            CollectionReference notebookRef = db.collection("comentarios").document("jbe").collection(mail);
            FirestoreRecyclerOptions<Note> options = new FirestoreRecyclerOptions.Builder<Note>().
                    setQuery(notebookRef, Note.class).
                    build();
            adapter = new NoteAdapterChat(options);
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }

        if(clave.equals("Modo Campeonato")) {
            CollectionReference notebookRef = db.collection("comentarios").document("campeonatos").collection(mail);
            FirestoreRecyclerOptions<Note> options = new FirestoreRecyclerOptions.Builder<Note>().
                    setQuery(notebookRef, Note.class).
                    build();
            adapter = new NoteAdapterChat(options);
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter listens for live changes to the thread only while the screen is started;
        // onStop pairs with this.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the live updates so the adapter does not change the list while the screen is
        // hidden.
        adapter.stopListening();
    }

    /**
     * On back, starts the list screen that matches "clave" and then falls through to the default
     * handling, so the system's own back behaviour still runs after the new screen is launched.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Verifica si se presiona el boton atras
        //Botón del dispositivo Android.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // "mail" here is the viewer's address, passed on so the next screen keeps it; it is
            // not the "IDdoc" listing id.
            String correo = getIntent().getStringExtra("mail");
            final String clav = getIntent().getStringExtra("clave");

            if (clav.equals("Equipo busca jugador")) {
                Intent intent = new Intent(this, EquipoBuscaJugador.class);
                intent.putExtra("mail", correo);
                startActivity(intent);
            }
            if (clav.equals("Jugador busca equipo")) {
                Intent intent = new Intent(this, JugadorBuscaEquipo.class);
                intent.putExtra("mail", correo);
                startActivity(intent);
            }
            if (clav.equals("Modo Campeonato")) {
                Intent intent = new Intent(this, ModoCampeonato.class);
                intent.putExtra("mail", correo);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menuinfo, menu);
        // Returning true makes the menuinfo items visible.
        return true;
    }


    /**
     * "refresh" goes to Elegir and "id_atras" repeats the back-key navigation; both pass the
     * viewer's "mail" extra, and the result of super is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.refresh) {
            String correo = getIntent().getStringExtra("mail");
            Intent intent = new Intent(this, Elegir.class);
            intent.putExtra("mail", correo);
            startActivity(intent);
        }

        if (id == R.id.id_atras) {
            String correo = getIntent().getStringExtra("mail");
            final String clav = getIntent().getStringExtra("clave");

            if (clav.equals("Equipo busca jugador")) {
                Intent intent = new Intent(this, EquipoBuscaJugador.class);
                intent.putExtra("mail", correo);
                startActivity(intent);
            }
            if (clav.equals("Jugador busca equipo")) {
                Intent intent = new Intent(this, JugadorBuscaEquipo.class);
                intent.putExtra("mail", correo);
                startActivity(intent);
            }
            if (clav.equals("Modo Campeonato")) {
                Intent intent = new Intent(this, ModoCampeonato.class);
                intent.putExtra("mail", correo);
                startActivity(intent);
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds one comment from the typed text, the viewer's name and the current date and time, and
     * stores it in the thread that matches "clave". After a successful write it records a
     * notification for the listing. The three branches differ only in the thread document, the
     * opcionchat value and the notification value.
     */
    public void Comentar() {

        // correo is the viewer and gives the author name; mail is the listing id and picks both
        // the thread and the notification path.
        final String correo = getIntent().getStringExtra("mail");
        final String mail = getIntent().getStringExtra("IDdoc");
        final String clave = getIntent().getStringExtra("clave");

        if(clave.equals("Jugador busca equipo")) {

            // Hour, minute and second for the document id come from this Calendar, while the date
            // part comes from the Date created below.
            final Calendar c = Calendar.getInstance();

            Map<String, Object> coment = new HashMap<>();

            Date fecha = new Date();
            // The id uses year-month-day so that ids compare in date order as strings; the stored
            // fecha field uses day-month-year for display.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String dia = sdf1.format(fecha);

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            // The stored hora field keeps only hours and minutes; seconds appear only in the
            // document id.
            DateFormat df = new SimpleDateFormat("HH:mm");
            Date today = new Date();

            final String date = sdf.format(today);
            final String time = df.format(today);

            int hora = c.get(Calendar.HOUR_OF_DAY);
            int minutos = c.get(Calendar.MINUTE);
            int segundos = c.get(Calendar.SECOND);
            // Takes the part before the first "@": a local part "abc" gives the author "@abc:".
            // The address must contain "@", since indexOf returns -1 otherwise and substring(0,
            // -1) throws.
            String usuario = correo.substring(0,correo.indexOf("@")) ;
            coment.put(KEY_DE, "@" + usuario + ":");
            // The text is read here, before the field is cleared further down, and is sent as
            // typed.
            coment.put(KEY_MENSAJE, et_comentario.getText().toString());
            coment.put(KEY_FECHA, date);
            coment.put(KEY_HORA, time);
            // Marks which search mode the comment came from.
            coment.put(KEY_OPCIONCHAT, "Jugador busca equipo");


            // The document id is the yyyy-MM-dd day followed by the hour, minute and second, two
            // digits each. For example, 9:05:07 adds "090507". The thread is ordered and keyed by
            // this id.
            db.collection("comentarios").document("ebj").collection(mail).document(dia+String.format(Locale.US, "%02d%02d%02d", hora, minutos, segundos))
                    .set(coment)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            // The listing's notification document gets the value "jbe" for
                            // comments in this "ebj" thread; set replaces the previous map, so
                            // only the latest kind is kept.
                            Map<String, Object> noti = new HashMap<>();
                            noti.put(KEY_NOT, "jbe");
                            // The listing id is used both as the parent and as the document id;
                            // the outcome of this write is not observed.
                            db.collection("notificacion").document(mail).collection("not").document(mail)
                                    .set(noti);

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // On failure the user sees a short toast and the exception goes to the
                            // debug log; the typed text is already gone by then.
                            Toast.makeText(MasInformacion.this, "Error al comentar.", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, e.toString());

                        }
                    });
            // Cleared as soon as the write is started, without waiting for its result.
            et_comentario.setText("");

        }

        // Same steps for the "jbe" thread, marked "Equipo busca jugador"; the notification value
        // written afterwards is "ebj".
        if(clave.equals("Equipo busca jugador")) {

            final Calendar c = Calendar.getInstance();

            Map<String, Object> coment = new HashMap<>();

            Date fecha = new Date();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String dia = sdf1.format(fecha);

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            DateFormat df = new SimpleDateFormat("HH:mm");
            Date today = new Date();
            final String date = sdf.format(today);

            final String time = df.format(today);

            int hora = c.get(Calendar.HOUR_OF_DAY);
            int minutos = c.get(Calendar.MINUTE);
            int segundos = c.get(Calendar.SECOND);

            String usuario = correo.substring(0,correo.indexOf("@")) ;
            coment.put(KEY_DE, "@" + usuario + ":");
            coment.put(KEY_MENSAJE, et_comentario.getText().toString());
            coment.put(KEY_FECHA, date);
            coment.put(KEY_HORA, time);
            coment.put(KEY_OPCIONCHAT, "Equipo busca jugador");

            // set replaces any document already at the id, so two comments sent to one thread
            // within the same second leave only the later one.
            db.collection("comentarios").document("jbe").collection(mail).document(dia+String.format(Locale.US, "%02d%02d%02d", hora, minutos, segundos))
                    .set(coment)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            Map<String, Object> noti = new HashMap<>();
                            noti.put(KEY_NOT, "ebj");
                            db.collection("notificacion").document(mail).collection("not").document(mail)
                                    .set(noti);


                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(MasInformacion.this, "Error al comentar.", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, e.toString());

                        }
                    });
            et_comentario.setText("");

        }

            // The championship comment goes to the "campeonatos" thread, has no opcionchat field,
            // and sets the notification value to "camp".
            if(clave.equals("Modo Campeonato")) {

                final Calendar c = Calendar.getInstance();

                Map<String, Object> coment = new HashMap<>();

                Date fecha = new Date();
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String dia = sdf1.format(fecha);

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                DateFormat df = new SimpleDateFormat("HH:mm");
                Date today = new Date();
             final String date = sdf.format(today);

             final String time = df.format(today);
                int hora = c.get(Calendar.HOUR_OF_DAY);
                int minutos = c.get(Calendar.MINUTE);
                int segundos = c.get(Calendar.SECOND);

            String usuario = correo.substring(0,correo.indexOf("@")) ;
                coment.put(KEY_DE, "@" + usuario + ":");
                coment.put(KEY_MENSAJE, et_comentario.getText().toString());
                coment.put(KEY_FECHA, date);
                coment.put(KEY_HORA, time);


                db.collection("comentarios").document("campeonatos").collection(mail).document(dia+String.format(Locale.US, "%02d%02d%02d", hora, minutos, segundos))
                        .set(coment)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                                Map<String, Object> noti = new HashMap<>();
                                noti.put(KEY_NOT, "camp");
                                db.collection("notificacion").document(mail).collection("not").document(mail)
                                        .set(noti);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(MasInformacion.this, "Error al comentar.", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, e.toString());

                            }
                        });
                et_comentario.setText("");

            }

        }

        /**
         * Any click routed here posts the comment.
         */
        @Override
        public void onClick (View view){
        Comentar();
    }

    }
