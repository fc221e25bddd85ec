package futbol.cinco5.uruguay.yojuegouruguay;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Shows the comments left on the user's own listings, one list for each thread MasInformacion
 * writes: comentarios/ebj/{mail}, comentarios/jbe/{mail} and comentarios/campeonatos/{mail}.
 */
public class MensajesRecibidos extends AppCompatActivity {

    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private NoteAdapterChatDos adapterEbj;
    private NoteAdapterChatDos adapterJbe;
    private NoteAdapterChatDos adapterCamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensajes_recibidos);

        String mail = getIntent().getStringExtra("mail");

        adapterEbj = setUpRecyclerView(db.collection("comentarios").document("ebj").collection(mail),
                R.id.recycler_mensajes_ebj);
        adapterJbe = setUpRecyclerView(db.collection("comentarios").document("jbe").collection(mail),
                R.id.recycler_mensajes_jbe);
        adapterCamp = setUpRecyclerView(db.collection("comentarios").document("campeonatos").collection(mail),
                R.id.recycler_mensajes_camp);
    }

    private NoteAdapterChatDos setUpRecyclerView(CollectionReference notebookRef, int recyclerId) {
        FirestoreRecyclerOptions<Note> options = new FirestoreRecyclerOptions.Builder<Note>()
                .setQuery(notebookRef, Note.class)
                .build();
        NoteAdapterChatDos adapter = new NoteAdapterChatDos(options);

        RecyclerView recyclerView = findViewById(recyclerId);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The three lists only receive live updates between onStart and onStop.
        adapterEbj.startListening();
        adapterJbe.startListening();
        adapterCamp.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapterEbj.stopListening();
        adapterJbe.stopListening();
        adapterCamp.stopListening();
    }
}
