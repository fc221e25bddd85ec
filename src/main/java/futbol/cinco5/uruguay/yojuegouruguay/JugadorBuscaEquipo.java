package futbol.cinco5.uruguay.yojuegouruguay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

/**
 * Lists the documents of the "ebj" collection, newest first, and opens MasInformacion for the
 * tapped one. Mirror of EquipoBuscaJugador.
 */
public class JugadorBuscaEquipo extends AppCompatActivity {


    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private CollectionReference jbeRef = db.collection("ebj");
    private NoteAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipo_busca_jugador);

        setUpRecyclerView();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menujbe, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String mail;

        if (id == R.id.menu_elegir) {
            mail = getIntent().getStringExtra("mail");
            Intent intent = new Intent(this, Elegir.class);
            intent.putExtra("mail", mail);
            startActivity(intent);
        }

        if (id == R.id.opcion_ebj) {
            mail = getIntent().getStringExtra("mail");
            Intent intent = new Intent(this, EquipoBuscaJugador.class);
            intent.putExtra("mail", mail);
            startActivity(intent);
        }

        if (id == R.id.opcion_camp) {
            mail = getIntent().getStringExtra("mail");
            Intent intent = new Intent(this, ModoCampeonato.class);
            intent.putExtra("mail", mail);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    private void setUpRecyclerView() {

        Query query = jbeRef.orderBy("fechasuma", Query.Direction.DESCENDING);
        FirestoreRecyclerOptions<Note> options = new FirestoreRecyclerOptions.Builder<Note>()
                .setQuery(query, Note.class)
                .build();
        adapter = new NoteAdapter(options);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new NoteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DocumentSnapshot documentSnapshot, int position) {
                // The document id is the owner's mail, which MasInformacion reads as "IDdoc".
                String id = documentSnapshot.getId();
                String mail = getIntent().getStringExtra("mail");
                Intent intent = new Intent(getApplicationContext(), MasInformacion.class);
                intent.putExtra("IDdoc", id);
                intent.putExtra("clave", "Jugador busca equipo");
                intent.putExtra("mail", mail);
                startActivity(intent);
            }
        });


    }
    @Override
    protected void onStart() {
        super.onStart();
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.stopListening();
    }

}
