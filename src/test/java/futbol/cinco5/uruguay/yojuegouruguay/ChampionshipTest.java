package futbol.cinco5.uruguay.yojuegouruguay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 11, 12 and 15 of PLAN.md: publish a championship, list championships, championship detail. */
@RunWith(RobolectricTestRunner.class)
public class ChampionshipTest {

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Test
    public void publishingAChampionshipWritesCampeonatosAndOpensElegir() {
        String mail = "olga.c1@mail.com";
        NuevoCampeonato form = openNuevoCampeonato(mail);
        fill(form, "8", "2", "099123123", R.id.f5_C, R.id.f9_C);
        ((EditText) form.findViewById(R.id.txt_dir_C)).setText("Av. Italia 1234");
        ((EditText) form.findViewById(R.id.txt_datos_ad_C)).setText("Cancha sintética");
        click(form, R.id.button_Publicar_Camp);

        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals("with a phone it goes on to Elegir", Elegir.class.getName(), started.getComponent().getClassName());
        assertEquals("Elegir keeps the user's mail", mail, started.getStringExtra("mail"));
        List<DocumentSnapshot> docs = championshipsOf(mail);
        assertEquals("one championship written", 1, docs.size());
        DocumentSnapshot doc = docs.get(0);
        assertEquals("document id is mail + fechasuma_c", mail + doc.getString("fechasuma_c"), doc.getId());
        assertTrue("fechasuma_c is the date then the millis", doc.getString("fechasuma_c").matches("\\d{4}-\\d\\d-\\d\\d\\d{13}"));
        assertEquals("Liga", doc.getString("tipo"));
        assertEquals("Rocha", doc.getString("dep"));
        assertEquals("8", doc.getString("num_equip"));
        assertEquals("2", doc.getString("num_equip_fa"));
        assertEquals("Av. Italia 1234", doc.getString("dir"));
        assertEquals("099123123", doc.getString("tel"));
        assertEquals("Cancha sintética", doc.getString("datos_ad"));
        assertEquals(mail, doc.getString("mail"));
        assertEquals("checked formats stored by label", "5", doc.getString("f5_C"));
        assertEquals("9", doc.getString("f9_C"));
        assertNull("unchecked formats not written", doc.getString("f7_C"));
    }

    @Test
    public void nuevoCampeonatoWritesNothingWithoutTermsTypeDepartmentOrCountsAndAsksWithoutPhone() {
        String mail = "pablo.c2@mail.com";
        NuevoCampeonato form = openNuevoCampeonato(mail);
        fill(form, "6", "1", "099200200", R.id.f7_C);
        ((CheckBox) form.findViewById(R.id.checkBox_term_C)).setChecked(false);
        click(form, R.id.button_Publicar_Camp);
        assertEquals("terms box required", "Debes aceptar los términos y condiciones para publicar", ShadowToast.getTextOfLatestToast());
        assertEquals("nothing written without terms", 0, championshipsOf(mail).size());

        ((CheckBox) form.findViewById(R.id.checkBox_term_C)).setChecked(true);
        ((Spinner) form.findViewById(R.id.spinner_tipo_C)).setSelection(0);
        click(form, R.id.button_Publicar_Camp);
        assertEquals("type required", "Elige un tipo de campeonato", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.spinner_tipo_C)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinner_dep_C)).setSelection(0);
        click(form, R.id.button_Publicar_Camp);
        assertEquals("department required", "Elige un departamento", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.spinner_dep_C)).setSelection(14);
        ((EditText) form.findViewById(R.id.editText_num_C)).setText("");
        click(form, R.id.button_Publicar_Camp);
        assertEquals("team count required", "Ingresa el número de equipos", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editText_num_C)).setText("6");
        ((EditText) form.findViewById(R.id.editText_faltantes)).setText("");
        click(form, R.id.button_Publicar_Camp);
        assertEquals("missing-team count required", "Ingresa el número de equipos faltantes", ShadowToast.getTextOfLatestToast());
        assertEquals("nothing written while a field is missing", 0, championshipsOf(mail).size());
        assertNull("and the form stays open", shadowOf(form).getNextStartedActivity());

        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("back asks before leaving the form", leave.isShowing());
        leave.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse("its Cancelar keeps the form open", form.isFinishing());

        ((EditText) form.findViewById(R.id.editText_faltantes)).setText("1");
        ((EditText) form.findViewById(R.id.txt_tel_C)).setText("");
        click(form, R.id.button_Publicar_Camp);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("an empty phone asks first", ask.isShowing());
        assertEquals("nothing written before the answer", 0, championshipsOf(mail).size());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Publicar writes the championship", "7", championshipsOf(mail).get(0).getString("f7_C"));
        assertEquals("and goes on to Elegir", Elegir.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modoCampeonatoListsNewestFirstAndOpensTheDetailWithTheOwnersMail() throws Exception {
        publish("quique.c3@mail.com", "10", "099300300", R.id.f11_C);
        Thread.sleep(2); // fechasuma_c has millisecond resolution
        publish("rita.c3@correo.uy", "12", "099300301", R.id.f5_C, R.id.f9_C);
        Elegir elegir = Robolectric.buildActivity(Elegir.class, new Intent().putExtra("mail", "santi.c3@mail.com")).setup().get();
        click(elegir, R.id.Modo_cam);
        ModoCampeonato list = next(elegir, ModoCampeonato.class);
        View row = firstRow(list);

        assertEquals("newest championship first", "12", text(row, R.id.text_dia_datos));
        assertEquals("championship card label", "Tipo:", text(row, R.id.text_nombre));
        assertEquals("Liga", text(row, R.id.text_nombre_datos));
        assertEquals("championship card label", "Fútbol:", text(row, R.id.text_posicion));
        assertEquals("empty formats collapse", "5 9", text(row, R.id.text_posicion_datos));
        assertEquals("contact row shown for championships", View.VISIBLE, row.findViewById(R.id.ll8).getVisibility());
        assertEquals("Teléfono:", text(row, R.id.text_contacto));
        assertEquals("099300301", text(row, R.id.text_contacto_datos));

        row.findViewById(R.id.txt_boton).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals("Más información opens MasInformacion", MasInformacion.class.getName(), started.getComponent().getClassName());
        assertEquals("IDdoc is the owner's mail (id less fechasuma_c)", "rita.c3@correo.uy", started.getStringExtra("IDdoc"));
        assertEquals("Modo Campeonato", started.getStringExtra("clave"));
        assertEquals("the viewer's mail goes along", "santi.c3@mail.com", started.getStringExtra("mail"));
    }

    @Test
    public void championshipDetailListsTheOwnersTablesAsLinksToVerTablas() {
        String owner = "tomas.c4@mail.com";
        for (String name : new String[] {"Apertura", "Clausura"}) {
            Map<String, Object> table = new HashMap<>();
            table.put("nombre_tabla", name);
            db.collection("NombreTabla").document(owner).collection("nombre").document(name).set(table);
        }
        Intent intent = new Intent().putExtra("IDdoc", owner).putExtra("clave", "Modo Campeonato").putExtra("mail", "ursula.c4@mail.com");
        MasInformacion info = Robolectric.buildActivity(MasInformacion.class, intent).setup().get();
        idle();

        TextView txt = info.findViewById(R.id.txt_info);
        String shown = txt.getText().toString();
        assertTrue("tables listed: " + shown, shown.startsWith("Abrir tabla:") && shown.contains("@Apertura") && shown.contains("@Clausura"));
        Spanned spanned = (Spanned) txt.getText();
        ClickableSpan[] links = spanned.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals("each table name is a link", 2, links.length);
        assertEquals("@Apertura", shown.substring(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])));
        links[0].onClick(txt);
        idle();
        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals("a link opens VerTablas", VerTablas.class.getName(), started.getComponent().getClassName());
        assertEquals("with the owner's mail", owner, started.getStringExtra("mail"));
    }

    // ---- helpers ----

    /** Elegir's menu "Publicar campeonato" -> FotoPerfil -> "Continuar" -> NuevoCampeonato. */
    private NuevoCampeonato openNuevoCampeonato(String mail) {
        Elegir elegir = Robolectric.buildActivity(Elegir.class, new Intent().putExtra("mail", mail)).setup().get();
        idle();
        shadowOf(elegir).clickMenuItem(R.id.txt_camp);
        FotoPerfil foto = next(elegir, FotoPerfil.class);
        click(foto, R.id.boton_continuar_foto);
        return next(foto, NuevoCampeonato.class);
    }

    /** Liga in Rocha with the given counts, phone and formats, terms accepted. */
    private void fill(NuevoCampeonato form, String teams, String missing, String phone, int... formats) {
        ((Spinner) form.findViewById(R.id.spinner_tipo_C)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinner_dep_C)).setSelection(14);
        ((EditText) form.findViewById(R.id.editText_num_C)).setText(teams);
        ((EditText) form.findViewById(R.id.editText_faltantes)).setText(missing);
        ((EditText) form.findViewById(R.id.txt_tel_C)).setText(phone);
        for (int format : formats) {
            ((CheckBox) form.findViewById(format)).setChecked(true);
        }
        ((CheckBox) form.findViewById(R.id.checkBox_term_C)).setChecked(true);
    }

    private void publish(String mail, String teams, String phone, int... formats) {
        NuevoCampeonato form = openNuevoCampeonato(mail);
        fill(form, teams, "1", phone, formats);
        click(form, R.id.button_Publicar_Camp);
    }

    private List<DocumentSnapshot> championshipsOf(String mail) {
        com.google.android.gms.tasks.Task<QuerySnapshot> all = db.collection("Campeonatos").get();
        idle();
        List<DocumentSnapshot> mine = new ArrayList<>();
        for (DocumentSnapshot doc : all.getResult().getDocuments()) {
            if (doc.getId().startsWith(mail)) {
                mine.add(doc);
            }
        }
        return mine;
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static View firstRow(Activity activity) {
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        idle();
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
