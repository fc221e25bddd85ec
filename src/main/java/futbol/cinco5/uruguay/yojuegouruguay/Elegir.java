/*
 * Acts as the main menu after sign-in: it works out the user's e-mail address, checks Firestore
 * once for a pending comment flag, and routes the user to the other screens. onCreate takes the
 * address from the mail extra or, if that is absent, from the signed-in FirebaseAuth user. It then
 * reads notificacion/{mail}/not/{mail}. A not value of jbe, ebj or camp posts a system
 * notification that opens MasInformacion, and the flag document is then deleted. The three button
 * handlers and the options menu each start another activity and pass on the mail extra, while both
 * the back key and the out item show Dialogo.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

public class Elegir extends AppCompatActivity {
    private Button btn_equipo_b_jug;
    private Button btn_jugador_b_equip;
    private Button btn_modo_camp;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private CollectionReference jbeRef = db.collection("ebj");
    private CollectionReference ebjRef = db.collection("jbe");
    private CollectionReference CampRef = db.collection("Campeonatos");
    private FirebaseAuth mAuth;
    private ProgressDialog mProgress;
    /**
     * Field-name keys shared with other screens. Within this class only KEY_MAIL and KEY_NOT are
     * read.
     */
    public static final String KEY_FECHA_C = "fechasuma_c";
    public static final String KEY_FECHA = "fechasuma";
    public static final String KEY_DATOS_AD = "datos_ad";
    public static final String KEY_CONTACTO = "contacto";
    public static final String KEY_DIR = "dir";
    public static final String KEY_DOMINGO = "domingo";
    public static final String KEY_LUNES = "lunes";
    public static final String KEY_MARTES = "martes";
    public static final String KEY_MIERCOLES = "miercoles";
    public static final String KEY_JUEVES = "jueves";
    public static final String KEY_VIERNES = "viernes";
    public static final String KEY_SABADO = "sabado";
    public static final String KEY_DESDE = "desde";
    public static final String KEY_HASTA = "hasta";
    public static final String KEY_ID = "ID";
    public static final String KEY_MAIL = "mail";
    public static final String KEY_TEL = "tel";
    public static final String KEY_TIPO = "tipo";
    public static final String KEY_SIEMPRE = "siempre";
    public static final String KEY_NUM_EQUIP_FA = "num_equip_fa";
    public static final String KEY_NUM_EQUIP = "num_equip";
    public static final String KEY_DC = "DC";
    public static final String KEY_CT = "CT";
    public static final String KEY_MP = "MP";
    public static final String KEY_SP = "SP";
    public static final String KEY_EI = "EI";
    public static final String KEY_ED = "ED";
    public static final String KEY_LI = "LI";
    public static final String KEY_LD = "LD";
    public static final String KEY_II = "II";
    public static final String KEY_MCD = "MCD";
    public static final String KEY_PT = "PT";
    public static final String KEY_F11 = "f11";
    public static final String KEY_F9 = "f9";
    public static final String KEY_F7 = "f7";
    public static final String KEY_F5 = "f5";
    public static final String KEY_NOT = "not";
    public static final String KEY_MC = "MC";
    public static final String KEY_F11_C = "f11_C";
    public static final String KEY_F9_C = "f9_C";
    public static final String KEY_F7_C = "f7_C";
    public static final String KEY_F5_C = "f5_C";
    public static final String KEY_DESCRIPCION = "descripcion";
    public static final String KEY_NOMBRE = "nombre";
    public static final String KEY_DEP = "dep";
    public static final String KEY_DEPARTAMENTOS = "departamentos";
    public ListenerRegistration notelistener;
    public static final String TAG = "Elegir";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elegir);
        btn_modo_camp = findViewById(R.id.Modo_cam);

        btn_equipo_b_jug = findViewById(R.id.equip_bus_jugador);
        btn_jugador_b_equip = findViewById(R.id.jugador_bus_equip);
        mProgress = new ProgressDialog(this);
        mAuth= FirebaseAuth.getInstance();

        // Screens that start Elegir may pass the address under KEY_MAIL, the literal "mail".
        String mail = getIntent().getStringExtra(KEY_MAIL);


        // The fallback needs a signed-in user. The address resolved here is used only inside
        // onCreate; the button and menu handlers below read the raw extra again.
        if(mail==null){
            mail = mAuth.getCurrentUser().getEmail();
        }final String finalMail = mail;

        // The flag is a document named by the address, inside the not subcollection of a parent
        // document also named by the address.
        DocumentReference docRef = db.collection("notificacion").document(finalMail)
                .collection("not").document(finalMail);

        // This is a single get, not a listener, so the flag is checked once each time the activity
        // is created.
        docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                // A missing document means no pending comment, so nothing is posted.
                if (documentSnapshot.exists()) {




                    String not = documentSnapshot.getString(KEY_NOT);

                    // An empty not value is treated like no flag. Any value other than jbe, ebj or
                    // camp also posts nothing and leaves the document in place.
                    if(!not.equals("")) {


                        // The three branches differ only in the clave label handed to
                        // MasInformacion. This is the same kind of label that EquipoBuscaJugador
                        // passes when a row is tapped.
                        if(not.equals("jbe")){

                            Intent intent = new Intent(getApplicationContext(), MasInformacion.class);

                            intent.putExtra("clave","Jugador busca equipo");
                            intent.putExtra(KEY_MAIL,finalMail);
                            // Here IDdoc carries the user's own address, whereas
                            // EquipoBuscaJugador passes a tapped document's id under the same key.
                            intent.putExtra("IDdoc",finalMail);
                            // FLAG_ONE_SHOT lets this PendingIntent fire only once. Request code 0
                            // is shared by all three branches, so FLAG_UPDATE_CURRENT puts this
                            // notice's extras in place of those of an earlier, unread one.
                            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                                    0,intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                            // setAutoCancel removes the notification from the shade once the user
                            // taps it.
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                                    .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                                    .setContentTitle("Yo juego")
                                    .setContentText("Tienes un comentario sin leer.")
                                    .setAutoCancel(true)
                                    .setContentIntent(pendingIntent);

                            NotificationManager nm = (NotificationManager)
                                    getSystemService(NOTIFICATION_SERVICE);

                            // The notification id is fixed at 0, so a new notice replaces one
                            // still showing instead of stacking beside it.
                            nm.notify(0, builder.build());

                            // The delete keeps the same flag from being posted again on the next
                            // onCreate. It runs without a listener, so if it fails the document
                            // stays and the notice appears again next time.
                            db.collection("notificacion").document(finalMail).collection("not").document(finalMail)
                                    .delete();


                        }
                        // Same steps as the jbe branch, labelled for a team looking for players.
                        if(not.equals("ebj")){

                            Intent intent = new Intent(getApplicationContext(), MasInformacion.class);

                            intent.putExtra("clave","Equipo busca jugador");
                            intent.putExtra(KEY_MAIL,finalMail);
                            intent.putExtra("IDdoc",finalMail);
                            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                                    0,intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                                    .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                                    .setContentTitle("Yo juego")
                                    .setContentText("Tienes un comentario sin leer.")
                                    .setAutoCancel(true)
                                    .setContentIntent(pendingIntent);

                            NotificationManager nm = (NotificationManager)
                                    getSystemService(NOTIFICATION_SERVICE);

                            nm.notify(0, builder.build());

                            db.collection("notificacion").document(finalMail).collection("not").document(finalMail)
                                    .delete();


                        }
                        // Same steps again, labelled for championship mode.
                        if(not.equals("camp")){

                            Intent intent = new Intent(getApplicationContext(), MasInformacion.class);

                            intent.putExtra("clave","Modo Campeonato");
                            intent.putExtra(KEY_MAIL,finalMail);
                            intent.putExtra("IDdoc",finalMail);
                            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                                    0,intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                                    .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                                    .setContentTitle("Yo juego")
                                    .setContentText("Tienes un comentario sin leer.")
                                    .setAutoCancel(true)
                                    .setContentIntent(pendingIntent);

                            NotificationManager nm = (NotificationManager)
                                    getSystemService(NOTIFICATION_SERVICE);

                            nm.notify(0, builder.build());

                            db.collection("notificacion").document(finalMail).collection("not").document(finalMail)
                                    .delete();



                        }

                    }



                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            // Read failures are ignored. No notice is posted, and the flag document is left for
            // the next launch.
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });

    }

    /**
     * The button handlers have the public void(View) form that a layout onClick attribute needs.
     * Each forwards the mail extra as received, which is null when Elegir was opened without one.
     */
    public void ModoCamp(View view){

        String mail = getIntent().getStringExtra(KEY_MAIL);
        Intent intent = new Intent(this,ModoCampeonato.class);
        intent.putExtra(KEY_MAIL,mail);
        startActivity(intent);

    }
    public void EquipoBuscaJugador(View view){

        String mail = getIntent().getStringExtra(KEY_MAIL);
        Intent intent = new Intent(this,EquipoBuscaJugador.class);
        intent.putExtra(KEY_MAIL,mail);
        startActivity(intent);

    }

    public void JugadorBuscaEquipo(View view){
        String mail = getIntent().getStringExtra(KEY_MAIL);
        Intent intent = new Intent(this,JugadorBuscaEquipo.class);
        intent.putExtra(KEY_MAIL,mail);
        startActivity(intent);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuopciones, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each matched item starts its screen or dialog and returns true to mark the event
        // handled. Any other id goes to the superclass.
        int id = item.getItemId();
        String mail;

        if(id==R.id.txt_publicar){
            mail = getIntent().getStringExtra(KEY_MAIL);
            Intent intent = new Intent(this,FotoPerfil.class);
            intent.putExtra(KEY_MAIL,mail);
            // FotoPerfil serves two menu entries, told apart by clave: publicar here and
            // campeonato for txt_camp.
            intent.putExtra("clave","publicar");
            startActivity(intent);
            return true;
        }if(id==R.id.enviar){
            mail = getIntent().getStringExtra(KEY_MAIL);
            Intent intent = new Intent(getApplication(), MensajesRecibidos.class);
            intent.putExtra(KEY_MAIL, mail);
            startActivity(intent);

            return true;
        }if(id==R.id.out){
            mail = getIntent().getStringExtra(KEY_MAIL);
            // Logging out goes through the same Dialogo, under the same fragment tag, as the back
            // key in onKeyDown.
            FragmentManager fm = getSupportFragmentManager();
            Dialogo alerta = new Dialogo();
            alerta.show(fm, "tagAlerta");

            return true;
        }if(id==R.id.txt_camp){
            mail = getIntent().getStringExtra(KEY_MAIL);
            Intent intent = new Intent(this,FotoPerfil.class);
            intent.putExtra(KEY_MAIL,mail);
            intent.putExtra("clave","campeonato");
            startActivity(intent);
            return true;
        }if(id==R.id.txt_tabla){

            mail = getIntent().getStringExtra(KEY_MAIL);
            Intent intent = new Intent(getApplication(), Tabla.class);
            intent.putExtra(KEY_MAIL, mail);
            startActivity(intent);
            return true;
        }if(id==R.id.mistablas){

            mail = getIntent().getStringExtra(KEY_MAIL);
            Intent intent = new Intent(getApplication(), VerTablas.class);
            intent.putExtra(KEY_MAIL, mail);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    /**
     * Back shows Dialogo and consumes the key, so Elegir stays open until the dialog is answered.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            FragmentManager fm = getSupportFragmentManager();
            Dialogo alerta = new Dialogo();
            alerta.show(fm, "tagAlerta");
            return true;
        }
        // Every key other than back keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }


}
