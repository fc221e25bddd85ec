/*
 * Binds Firestore documents, parsed into Note, to rows of a RecyclerView list where each row is a
 * fixed set of label and value TextView pairs. onBindViewHolder reads the model's string fields
 * and turns each null into an empty string. It then picks one of three layouts by opcion. The two
 * search options share one value mapping, differ in a few labels and hide the contact row; an
 * empty or missing opcion maps a different set of fields onto the same views and shows the contact
 * row. Clicks on a row's txt_boton view are passed, with the row's DocumentSnapshot and position,
 * to a listener set through setOnItemClickListener.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.DocumentSnapshot;

/**
 * FirestoreRecyclerAdapter keeps its snapshot list in step with the query in the options and hands
 * onBindViewHolder each document already converted to Note.
 */
public class NoteAdapter extends FirestoreRecyclerAdapter<Note, NoteAdapter.NoteHolder> {

    /**
     * Null until setOnItemClickListener is called; while it is null, clicks on textViewMas are
     * ignored.
     */
    private OnItemClickListener listener;

    public NoteAdapter(@NonNull FirestoreRecyclerOptions<Note> options) {
        super(options);
    }

    /**
     * position is not used here; every value comes from model. The getters can return null for
     * fields a document lacks, so each local is defaulted before any concatenation or equals call.
     * Concatenation would otherwise print the text "null", and equals would throw.
     */
    @Override
    protected void onBindViewHolder(@NonNull NoteHolder holder, int position, @NonNull Note model) {
        String opcion = model.getOpcion();
        String nombre = model.getNombre();
        String f5 = model.getF5();
        String f7 = model.getF7();
        String f9 = model.getF9();
        String f11 = model.getF11();
        String lunes = model.getLunes();
        String martes = model.getMartes();
        String miercoles = model.getMiercoles();
        String jueves = model.getJueves();
        String viernes = model.getViernes();
        String sabado = model.getSabado();
        String domingo = model.getDomingo();
        String siempre = model.getSiempre();
        String desde = model.getDesde();
        String hasta = model.getHasta();
        String departamentos = model.getDepartamentos();
        String descripcion = model.getDescripcion();
        String pt = model.getPT();
        String li = model.getLI();
        String ld = model.getLD();
        String ct = model.getCT();
        String mp = model.getMP();
        String ii = model.getII();
        String id = model.getID();
        String mc = model.getMC();
        String mcd = model.getMCD();
        String dc = model.getDC();
        String sp = model.getSP();
        String ei = model.getEI();
        String ed = model.getED();
        String tipo = model.getTipo();
        String dep = model.getDep();
        String num_equip = model.getNum_equip();
        String num_equip_fa = model.getNum_equip_fa();
        String dir = model.getDir();
        String tel = model.getTel();
        String datos_ad = model.getDatos_ad();
        String f5_C = model.getF5_C();
        String f7_C = model.getF7_C();
        String f9_C = model.getF9_C();
        String f11_C = model.getF11_C();

        // A null opcion becomes empty, which sends the document into the third (contact) branch
        // below instead of skipping all three.
        if (opcion == null) {
            opcion = "";
        }
        if (nombre == null){
            nombre = "";
        }
        if (desde == null){
            desde = "";
        }
        if (hasta == null){
            hasta = "";
        }
        if (departamentos == null){
            departamentos = "";
        }
        // This check has to come after the null guard above, because equals on null would throw. A
        // stored value equal to the literal "Departamento:" is shown as empty.
        if (departamentos.equals("Departamento:")){
            departamentos = "";
        }
        if (descripcion == null){
            descripcion = "";
        }
        if (lunes == null){
            lunes = "";
        }
        if(martes == null){
            martes = "";
        }
        if(miercoles == null){
            miercoles = "";
        }
        if (jueves == null){
            jueves = "";
        }
        if (viernes == null){
            viernes = "";
        }
        if (sabado == null){
            sabado = "";
        }
        if(domingo == null){
            domingo = "";
        }
        if (siempre == null){
            siempre = "";
        }
        if (f5 == null){
            f5 = "";
        }
        if(f7 == null){
            f7 = "";
        }
        if (f9 == null){
            f9 = "";
        }
        if (f11 == null){
            f11 = "";
        }
        if (pt == null){
            pt = "";
        }
        if(li == null){
            li = "";
        }
        if (ld == null){
            ld = "";
        }
        if (ct == null){
            ct = "";
        }
        if (mp == null){
            mp = "";
        }
        if(ii == null){
            ii = "";
        }
        if (id == null){
            id = "";
        }
        if (mc == null){
            mc = "";
        }
        if (mcd == null){
            mcd = "";
        }
        if(dc == null){
            dc = "";
        }
        if (sp == null){
            sp = "";
        }
        if (ei == null){
            ei = "";
        }
        if(ed == null){
            ed = "";
        }
        if (tipo == null){
            tipo = "";
        }
        if (dep == null){
            dep = "";
        }
        // dep gets the same rule as departamentos: the literal "Departamento:" is blanked, and the
        // check runs only after the null guard.
        if (dep.equals("Departamento:")) {
            dep = "";
        }
        if (num_equip == null){
            num_equip = "";
        }
        if(num_equip_fa == null){
            num_equip_fa = "";
        }
        if (dir == null){
            dir = "";
        }
        if (tel == null){
            tel = "";
        }
        if (datos_ad == null){
            datos_ad = "";
        }
        if (f5_C == null){
            f5_C = "";
        }
        if(f7_C == null){
            f7_C = "";
        }
        if (f9_C == null){
            f9_C = "";
        }
        if (f11_C == null){
            f11_C = "";
        }

        // Fields are joined with two-space separators, so an empty field leaves a run of at least
        // two spaces. For example, f5 "F5", f7 "", f9 "F9" and f11 "" give "F5    F9  ". The
        // collapse turns this into "F5 F9 ", and trim gives "F5 F9".
        String futbol = f5 + "  " + f7 + "  " + f9 + "  " + f11;
        String posiciones = pt + "  " + li + "  " + ld + "  " + ct + "  " + mp + "  " + ii + "  " + id + "  " + mc + "  " + mcd + "  " + dc + "  " + sp + "  " + ei + "  " + ed;
        String dias = lunes + "  " + martes + "  " + miercoles + "  " + jueves + "  " + viernes + "  " + sabado + "  " + domingo + "  " + siempre;
        // horario is never collapsed, so when desde and hasta are both empty it shows " a ".
        String horario = desde + " a " + hasta;

        // The three conditions are separate ifs, but opcion holds a single string, so at most one
        // of them runs per bind.
        if (opcion.equals("Jugador busca equipo")) {

            // Collapse the gaps left by empty fields
            futbol = futbol.replaceAll("\\s{2,}", " ").trim();
            // The regex does not know where one field ends, so a double space inside a single
            // stored value is also reduced to one.
            posiciones = posiciones.replaceAll("\\s{2,}", " ").trim();
            dias = dias.replaceAll("\\s{2,}", " ").trim();

            // In the search branches descripcion goes under the Zona label; the empty-opcion
            // branch puts dir under that label instead.
            holder.textViewNombre.setText(nombre);
            holder.textViewFutbol.setText(futbol);
            holder.textViewPosicion.setText(posiciones);
            holder.textViewDias.setText(dias);
            holder.textViewHorario.setText(horario);
            holder.textViewDepartamentos.setText(departamentos);
            holder.textViewZona.setText(descripcion);

            // The contact row is hidden for the two search options. Only the empty-opcion branch
            // fills textViewContacto, and it shows the row again, so a reused holder shows it.
            holder.textViewContacto.setVisibility(View.GONE);
            holder.LL8.setVisibility(View.GONE);
            holder.textViewContacto1.setVisibility(View.GONE);

            // Labels are set in code on each branch because the same holder may earlier have been
            // bound with the other labels.
            holder.textViewNombre1.setText("Nombre:");
            holder.textViewFutbol1.setText("Fútbol:");
            holder.textViewPosicion1.setText("Posición:");
            holder.textViewDias1.setText("Día/s:");
            holder.textViewHorario1.setText("Horario:");
            holder.textViewDepartamentos1.setText("Departamento:");
            holder.textViewZona1.setText("Zona:");

        }

        // Uses the same value mapping as the branch above; only the name and position labels
        // differ.
        if (opcion.equals("Equipo busca jugador")) {

            futbol = futbol.replaceAll("\\s{2,}", " ").trim();
            posiciones = posiciones.replaceAll("\\s{2,}", " ").trim();
            dias = dias.replaceAll("\\s{2,}", " ").trim();

            holder.textViewNombre.setText(nombre);
            holder.textViewFutbol.setText(futbol);
            holder.textViewPosicion.setText(posiciones);
            holder.textViewDias.setText(dias);
            holder.textViewHorario.setText(horario);
            holder.textViewDepartamentos.setText(departamentos);
            holder.textViewZona.setText(descripcion);

            holder.textViewContacto.setVisibility(View.GONE);
            holder.LL8.setVisibility(View.GONE);
            holder.textViewContacto1.setVisibility(View.GONE);

            holder.textViewNombre1.setText("Equipo de:");
            holder.textViewFutbol1.setText("Fútbol:");
            holder.textViewPosicion1.setText("Posición faltante:");
            holder.textViewDias1.setText("Día/s:");
            holder.textViewHorario1.setText("Horario:");
            holder.textViewDepartamentos1.setText("Departamento:");
            holder.textViewZona1.setText("Zona:");

        }

        // The value views are repurposed here for tipo, dep, the _C fields, the two team counts,
        // dir, datos_ad and tel.
        if (opcion.equals("")) {

            // The _C fields are collapsed with the same two-space rule as futbol.
            String futbol_C = f5_C + "  " + f7_C + "  " + f9_C + "  " + f11_C;

            futbol_C = futbol_C.replaceAll("\\s{2,}", " ").trim();
            holder.textViewNombre.setText(tipo);
            holder.textViewFutbol.setText(dep);
            holder.textViewPosicion.setText(futbol_C);
            holder.textViewDias.setText(num_equip);
            holder.textViewHorario.setText(num_equip_fa);
            holder.textViewDepartamentos.setText(dir);
            holder.textViewZona.setText(datos_ad);
            // tel is written only in this branch; the search branches hide textViewContacto rather
            // than clearing its text.
            holder.textViewContacto.setText(tel);
            holder.textViewContacto.setVisibility(View.VISIBLE);
            holder.LL8.setVisibility(View.VISIBLE);
            holder.textViewContacto1.setVisibility(View.VISIBLE);

            holder.textViewNombre1.setText("Tipo:");
            holder.textViewFutbol1.setText("Departamento:");
            holder.textViewPosicion1.setText("Fútbol:");
            holder.textViewDias1.setText("Número de equipos:");
            holder.textViewHorario1.setText("Equipos faltantes:");
            holder.textViewDepartamentos1.setText("Zona:");
            holder.textViewZona1.setText("Datos adicionales:");
            holder.textViewContacto1.setText("Teléfono:");

        }

    }

    /**
     * viewType is ignored, so every row inflates layout_item. attachToRoot is false because
     * RecyclerView adds the row itself; parent still supplies the layout params.
     */
    @NonNull
    @Override
    public NoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item, parent, false);
        return new NoteHolder(v);
    }

    /**
     * An inner, non-static class, so the click handler can read the adapter's listener field and
     * call getSnapshots(). Views whose names end in 1 hold labels; the others hold values. The
     * lookups run once per holder, not on each bind.
     */
    class NoteHolder extends RecyclerView.ViewHolder {
        TextView textViewNombre;
        TextView textViewFutbol;
        TextView textViewPosicion;
        TextView textViewDias;
        TextView textViewHorario;
        TextView textViewDepartamentos;
        TextView textViewZona;
        TextView textViewContacto;
        TextView textViewNombre1;
        TextView textViewFutbol1;
        TextView textViewPosicion1;
        TextView textViewDias1;
        TextView textViewHorario1;
        TextView textViewDepartamentos1;
        TextView textViewZona1;
        TextView textViewContacto1;

        TextView textViewMas;

        LinearLayout LL;
        LinearLayout LL1;
        LinearLayout LL2;
        LinearLayout LL3;
        LinearLayout LL4;
        LinearLayout LL5;
        LinearLayout LL6;
        LinearLayout LL7;
        /**
         * LL8 is shown and hidden together with the two contact TextViews in onBindViewHolder.
         */
        LinearLayout LL8;

        public NoteHolder(View itemView) {
            super(itemView);
            textViewNombre = itemView.findViewById(R.id.text_nombre_datos);
            textViewFutbol = itemView.findViewById(R.id.text_futbol_datos);
            textViewPosicion = itemView.findViewById(R.id.text_posicion_datos);
            textViewDias = itemView.findViewById(R.id.text_dia_datos);
            textViewHorario = itemView.findViewById(R.id.text_horario_datos);
            textViewDepartamentos = itemView.findViewById(R.id.text_dep_datos);
            textViewZona = itemView.findViewById(R.id.text_zona_datos);
            textViewContacto = itemView.findViewById(R.id.text_contacto_datos);

            textViewNombre1 = itemView.findViewById(R.id.text_nombre);
            textViewFutbol1 = itemView.findViewById(R.id.text_futbol);
            textViewPosicion1 = itemView.findViewById(R.id.text_posicion);
            textViewDias1 = itemView.findViewById(R.id.text_dia);
            textViewHorario1 = itemView.findViewById(R.id.text_horario);
            textViewDepartamentos1 = itemView.findViewById(R.id.text_departamentos);
            textViewZona1 = itemView.findViewById(R.id.text_zona);
            textViewContacto1 = itemView.findViewById(R.id.text_contacto);

            textViewMas = itemView.findViewById(R.id.txt_boton);

            LL = itemView.findViewById(R.id.linear_layout);
            LL1 = itemView.findViewById(R.id.ll1);
            LL2 = itemView.findViewById(R.id.ll2);
            LL3 = itemView.findViewById(R.id.ll3);
            LL4 = itemView.findViewById(R.id.ll4);
            LL5 = itemView.findViewById(R.id.ll5);
            LL6 = itemView.findViewById(R.id.ll6);
            LL7 = itemView.findViewById(R.id.ll7);
            LL8 = itemView.findViewById(R.id.ll8);

            // The handler is registered once per holder, which is later rebound to other rows. The
            // position must therefore be read at click time through getAdapterPosition, not
            // captured at bind time.
            textViewMas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION is returned when the holder's item was removed, or the data
                    // changed before a new layout pass. Such clicks are dropped.
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        // getSnapshots() is the library's live list, so the snapshot at this
                        // position is the document this row currently shows.
                        listener.onItemClick(getSnapshots().getSnapshot(position), position);
                    }
                }
            });
        }
    }

    /**
     * The listener gets the raw DocumentSnapshot, which gives it the document's id and reference
     * as well as its fields.
     */
    public interface OnItemClickListener {
        void onItemClick(DocumentSnapshot documentSnapshot, int position);
    }

    /**
     * Replaces any earlier listener; passing null turns click forwarding off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
