/*
 * Lists Firestore documents as rows built from layout_item_chat_dos, filling four TextViews from
 * each Note's de, mensaje, hora and fecha fields.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;

public class NoteAdapterChatDos extends FirestoreRecyclerAdapter<Note, NoteAdapterChatDos.NoteHolder> {

    public NoteAdapterChatDos(@NonNull FirestoreRecyclerOptions<Note> options) {
        super(options);
    }

    /**
     * The text is set twice; the second set of calls wins and uses the null-to-empty values, so
     * absent fields end up blank on screen.
     */
    @Override
    protected void onBindViewHolder(@NonNull NoteHolder holder, int position, @NonNull Note model) {
        holder.textViewDe.setText(model.getDe());
        holder.textViewMensaje.setText(model.getMensaje());
        holder.textViewHora.setText(model.getHora());
        holder.textViewFecha.setText(model.getFecha());

        String de = model.getDe();
        String mensaje = model.getMensaje();
        String hora = model.getHora();
        String fecha = model.getFecha();

        if (de == null){
            de = "";
        }
        if(mensaje == null){
            mensaje = "";
        }
        if (hora == null){
            hora = "";
        }
        if (fecha == null){
            fecha = "";
        }

        holder.textViewDe.setText(de);
        holder.textViewMensaje.setText(mensaje);
        holder.textViewHora.setText(hora);
        holder.textViewFecha.setText(fecha);
    }

    @NonNull
    @Override
    public NoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates layout_item_chat_dos for every row, since viewType is not checked. parent gives
        // layout params, and RecyclerView attaches the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_chat_dos, parent, false);
        return new NoteHolder(v);
    }

    /**
     * Holds the four value views, found once per holder by the same ids as the other chat adapter,
     * so layout_item_chat_dos has to define text_de, text_mensaje, text_hora and text_fecha.
     */
    class NoteHolder extends RecyclerView.ViewHolder {

        TextView textViewDe;
        TextView textViewMensaje;
        TextView textViewHora;
        TextView textViewFecha;

        public NoteHolder(View itemView) {
            super(itemView);
            textViewDe = itemView.findViewById(R.id.text_de);
            textViewMensaje = itemView.findViewById(R.id.text_mensaje);
            textViewHora = itemView.findViewById(R.id.text_hora);
            textViewFecha = itemView.findViewById(R.id.text_fecha);
        }
    }
}
