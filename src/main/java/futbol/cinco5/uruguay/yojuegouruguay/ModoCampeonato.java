/*
 * Lists every document of the Campeonatos collection in a RecyclerView, sorted by fechasuma_c in
 * descending order, through a NoteAdapter that turns each document into a Note. Tapping a row cuts
 * the fechasuma_c text off the end of the document id and opens MasInformacion with what is left.
 * The options menu opens Elegir, JugadorBuscaEquipo or EquipoBuscaJugador. Every outgoing intent
 * forwards the "mail" extra this activity was started with. The adapter is built in onCreate and
 * receives query updates only between onStart and onStop.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

public class ModoCampeonato extends AppCompatActivity {

    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Campeonatos is the only collection this screen reads. The click handler expects its document
     * ids to be the owner's mail followed by fechasuma_c.
     */
    private CollectionReference CampRef = db.collection("Campeonatos");

    /**
     * Assigned in setUpRecyclerView during onCreate; onStart and onStop dereference it, which
     * works because Android calls onCreate before onStart.
     */
    private NoteAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modo_campeonato);

        setUpRecyclerView();
    }


    private void setUpRecyclerView() {

        // Firestore leaves out documents that lack the ordered field, so every row reaching the
        // click handler has a fechasuma_c value. No limit is set, so the whole collection is
        // delivered.
        Query query = CampRef.orderBy("fechasuma_c", Query.Direction.DESCENDING);

        FirestoreRecyclerOptions<Note> options = new FirestoreRecyclerOptions.Builder<Note>()
                .setQuery(query, Note.class)
                .build();

        adapter = new NoteAdapter(options);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // RecyclerView may skip re-measuring itself when rows are added or removed, because
        // adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new NoteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DocumentSnapshot documentSnapshot, int position) {

                // the document id is the owner's mail followed by fechasuma_c; keep only the mail
                String path = documentSnapshot.getId();

                // Worked example: id "abc123" with fechasuma_c "123" gives an end index of 6 - 3 =
                // 3 and idDoc "abc". This relies on the id ending with fechasuma_c; if the value
                // were longer than the id, the negative end index would make substring throw.
                String idDoc = path.substring(0, path.length() - documentSnapshot.getString("fechasuma_c").length());

                // Reads the extra at click time from the intent that started this activity; a
                // missing extra gives null, which is passed on unchanged.
                Intent intent = getIntent();
                String mail = intent.getStringExtra("mail");


                Intent intent2 = new Intent(getApplicationContext(), MasInformacion.class);
                intent2.putExtra("IDdoc", idDoc);
                intent2.putExtra("clave", "Modo Campeonato");
                intent2.putExtra("mail", mail);
                startActivity(intent2);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = this.getMenuInflater();
        mi.inflate(R.menu.menumodocamp, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // Separate ifs rather than else-if; the ids differ, so at most one branch runs, and every
        // case still returns the superclass result instead of true.
        if (id == R.id.menu_elegir) {

            Intent intent = getIntent();
            String mail = intent.getStringExtra("mail");

            Intent intent2 = new Intent(this, Elegir.class);
            intent2.putExtra("mail", mail);
            startActivity(intent2);
        }


        if (id == R.id.opcion_jbe) {

            Intent intent = getIntent();
            String mail = intent.getStringExtra("mail");

            Intent intent2 = new Intent(this, JugadorBuscaEquipo.class);
            intent2.putExtra("mail", mail);
            startActivity(intent2);

        }

        if (id == R.id.opcion_ebj) {

            Intent intent = getIntent();
            String mail = intent.getStringExtra("mail");

            Intent intent2 = new Intent(this, EquipoBuscaJugador.class);
            intent2.putExtra("mail", mail);
            startActivity(intent2);

        }


        return super.onOptionsItemSelected(menuItem);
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
