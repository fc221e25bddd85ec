/*
 * Shows a live list of the documents in the jbe collection, newest fechasuma first, and opens
 * MasInformacion for a tapped row. setUpRecyclerView builds a FirestoreRecyclerOptions query and a
 * NoteAdapter that maps each document to Note. The adapter receives updates only between onStart
 * and onStop. The mail extra, read under the literal key "mail" (the same string as
 * Elegir.KEY_MAIL), is passed on to every screen opened from here.
 */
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

public class EquipoBuscaJugador extends AppCompatActivity {


    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private CollectionReference ebjRef = db.collection("jbe");
    private NoteAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipo_busca_jugador);

        setUpRecyclerView();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuebj, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String mail;

        // No branch returns early, so after starting its screen each one falls through to super
        // and returns its result.
        if (id == R.id.menu_elegir) {
            mail = getIntent().getStringExtra("mail");
            Intent intent = new Intent(this, Elegir.class);
            intent.putExtra("mail", mail);
            startActivity(intent);
        }

        if (id == R.id.opcion_jbe) {

            mail = getIntent().getStringExtra("mail");
            Intent intent = new Intent(this,JugadorBuscaEquipo.class);
            intent.putExtra("mail",mail);
            startActivity(intent);

        }
        if(id==R.id.opcion_camp){
            mail = getIntent().getStringExtra("mail");
            Intent intent = new Intent(this,ModoCampeonato.class);
            intent.putExtra("mail",mail);
            startActivity(intent);
        }


        return super.onOptionsItemSelected(item);
    }

    private void setUpRecyclerView() {

        // Firestore's orderBy leaves out documents that lack the fechasuma field, so such entries
        // never appear in this list.
        Query query = ebjRef.orderBy("fechasuma",Query.Direction.DESCENDING);
        FirestoreRecyclerOptions<Note>options = new FirestoreRecyclerOptions.Builder<Note>()
                .setQuery(query, Note.class)
                .build();
        adapter = new NoteAdapter(options);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Fixed size tells RecyclerView that changes to its items do not alter its own dimensions,
        // so it can skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new NoteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DocumentSnapshot documentSnapshot, int position) {
                // The document id identifies the tapped post to MasInformacion under IDdoc, and
                // clave names the list it came from.
                String id = documentSnapshot.getId();
                String mail = getIntent().getStringExtra("mail");
                Intent intent = new Intent(getApplicationContext(),MasInformacion.class);
                intent.putExtra("IDdoc",id);
                intent.putExtra("clave","Equipo busca jugador");
                intent.putExtra("mail",mail);
                startActivity(intent);
            }
        });


    }
    @Override
    protected void onStart() {
        super.onStart();
        // The adapter is built in onCreate, so it already exists here. The start/stop pair keeps
        // the snapshot listener attached only while the activity is visible.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.stopListening();
    }

}
