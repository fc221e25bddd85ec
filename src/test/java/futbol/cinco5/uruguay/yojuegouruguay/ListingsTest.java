/*
 * Robolectric tests of player and team listings. Publicar is reached the way the app reaches it,
 * through Elegir and FotoPerfil, then filled in and submitted. The resulting Firestore documents
 * are read back from "jbe" for player listings or "ebj" for team listings, keyed by the owner's
 * mail. The lists, the MasInformacion detail and the comment thread are built from intents
 * carrying "IDdoc", "clave" and "mail", and their RecyclerView rows are laid out by hand so they
 * can be read. Firestore work finishes through the main looper, so the helpers idle it after each
 * click, start and read.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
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

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Jobs 7-14 of PLAN.md for player and team listings: publish, terms, lists, detail, comments. */
@RunWith(RobolectricTestRunner.class)
public class ListingsTest {

    /**
     * These are the spinner option texts, also passed as the "clave" extra that MasInformacion
     * receives.
     */
    private static final String PLAYER = "Jugador busca equipo";
    private static final String TEAM = "Equipo busca jugador";
    /**
     * Reads made through this instance are expected to see the documents written by the screens
     * under test.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Test
    public void publishingAPlayerListingWritesJbeWithTheCheckedLabelsAndOpensElegir() {
        Publicar publicar = openPublicar("ana.l1@mail.com");
        // The test checks day box 1, format box 8 and position box PT, and the department spinner
        // below goes to position 10, which must be stored as "Montevideo".
        fill(publicar, PLAYER, "Ana", "099111111", R.id.checkBox1, R.id.checkBox8, R.id.checkBox_PT);
        ((Spinner) publicar.findViewById(R.id.spinner_dep)).setSelection(10);
        click(publicar, R.id.b_postularse);

        // With a phone given, no question is asked and Elegir starts at once with the same mail.
        Intent started = shadowOf(publicar).getNextStartedActivity();
        assertEquals("with a phone it goes on to Elegir", Elegir.class.getName(), started.getComponent().getClassName());
        assertEquals("Elegir keeps the user's mail", "ana.l1@mail.com", started.getStringExtra("mail"));
        DocumentSnapshot doc = read(db.collection("jbe").document("ana.l1@mail.com"));
        assertEquals("checked day stored by its label", "Lunes", doc.getString("lunes"));
        assertEquals("checked format stored by its label", "5", doc.getString("f5"));
        assertEquals("checked position stored by its label", "PT", doc.getString("PT"));
        assertNull("unchecked boxes are not written", doc.getString("martes"));
        assertEquals("Ana", doc.getString("nombre"));
        assertEquals("099111111", doc.getString("contacto"));
        assertEquals("Montevideo", doc.getString("departamentos"));
        assertEquals(PLAYER, doc.getString("opcion"));
        // The value must be a dash-separated date followed directly by a 13-digit millisecond
        // count.
        assertTrue("fechasuma is the date then the millis", doc.getString("fechasuma").matches("\\d{4}-\\d\\d-\\d\\d\\d{13}"));
        assertFalse("a player listing does not go to ebj", read(db.collection("ebj").document("ana.l1@mail.com")).exists());
    }

    /**
     * One form is walked through each refusal in turn: no terms, then no option, then an empty
     * phone whose question is cancelled, then a back press whose question is cancelled. Only after
     * all of these does it publish.
     */
    @Test
    public void publicarWritesNothingWithoutTermsOrOptionAndAsksBeforePublishingWithoutPhone() {
        String mail = "beto.l2@mail.com";
        Publicar publicar = openPublicar(mail);
        fill(publicar, TEAM, "Beto FC", "099222222", R.id.checkBox8);
        ((CheckBox) publicar.findViewById(R.id.checkBox_terminos)).setChecked(false);
        // With the terms box unchecked, only a toast appears and nothing is written to either
        // collection.
        click(publicar, R.id.b_postularse);
        assertEquals("terms box required", "Debes aceptar los términos y condiciones para postularte", ShadowToast.getTextOfLatestToast());
        assertFalse("nothing written without the terms box", read(db.collection("ebj").document(mail)).exists());

        ((CheckBox) publicar.findViewById(R.id.checkBox_terminos)).setChecked(true);
        ((Spinner) publicar.findViewById(R.id.spinner_opciones)).setSelection(0);
        // Spinner position 0 is the no-option entry and must be refused.
        click(publicar, R.id.b_postularse);
        assertEquals("an option is required", "Elige una opción", ShadowToast.getTextOfLatestToast());
        assertFalse("nothing written without an option", read(db.collection("ebj").document(mail)).exists());
        assertFalse(read(db.collection("jbe").document(mail)).exists());

        ((Spinner) publicar.findViewById(R.id.spinner_opciones)).setSelection(2);
        ((EditText) publicar.findViewById(R.id.editText_tel)).setText("");
        // Position 2 is the team listing; with the phone cleared, Publicar must ask before
        // writing.
        click(publicar, R.id.b_postularse);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("an empty phone asks first", ask != null && ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse("Cancelar writes nothing", read(db.collection("ebj").document(mail)).exists());
        assertNull("Cancelar stays on Publicar", shadowOf(publicar).getNextStartedActivity());
        publicar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        publicar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        // leave != ask shows the back press raised a new dialog rather than leaving the phone
        // question as the latest one.
        assertTrue("back asks before leaving the form", leave != ask && leave.isShowing());
        leave.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse("its Cancelar keeps the form open", publicar.isFinishing());

        // A second submit raises the phone question again; its positive button writes to ebj and
        // opens Elegir.
        click(publicar, R.id.b_postularse);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Publicar writes the team listing to ebj", "Beto FC", read(db.collection("ebj").document(mail)).getString("nombre"));
        assertEquals("and goes on to Elegir", Elegir.class.getName(), shadowOf(publicar).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsLinkOpensTerminosWithTheTermsText() {
        Publicar publicar = openPublicar("caro.l3@mail.com");
        click(publicar, R.id.textView_terminos);
        Terminos terminos = next(publicar, Terminos.class);
        String text = ((TextView) terminos.findViewById(R.id.textView_term)).getText().toString();
        assertTrue("the terms text is shown", text.startsWith("Al dar click en el botón publicar"));
    }

    @Test
    public void equipoBuscaJugadorListsPlayersNewestFirstAndOpensTheDetail() throws Exception {
        publish("dani.l4@mail.com", PLAYER, "Dani", "099444", R.id.checkBox9);
        Thread.sleep(2); // fechasuma has millisecond resolution
        // Eli has no phone, so publish() answers the phone question; boxes 8 and 10 are the
        // formats later shown as "5 9".
        publish("eli.l4@mail.com", PLAYER, "Eli", "", R.id.checkBox8, R.id.checkBox10);
        View row = firstRowOfList("fede.l4@mail.com", R.id.equip_bus_jugador, EquipoBuscaJugador.class);

        assertEquals("newest listing first", "Eli", text(row, R.id.text_nombre_datos));
        assertEquals("player card label", "Nombre:", text(row, R.id.text_nombre));
        assertEquals("player card label", "Posición:", text(row, R.id.text_posicion));
        // Only the checked formats are shown, one space apart, with no gap left for the unchecked
        // one.
        assertEquals("empty formats collapse", "5 9", text(row, R.id.text_futbol_datos));
        assertEquals("no contact row on listings", View.GONE, row.findViewById(R.id.ll8).getVisibility());
        // From the player list, the detail opens on the owner's listing with clave TEAM and the
        // viewer's own mail.
        assertOpensDetail(row, "eli.l4@mail.com", TEAM, "fede.l4@mail.com");
    }

    @Test
    public void jugadorBuscaEquipoListsTeamsNewestFirstAndOpensTheDetail() throws Exception {
        publish("gabi.l5@mail.com", TEAM, "Gabi FC", "099555", R.id.checkBox9);
        Thread.sleep(2);
        publish("hugo.l5@mail.com", TEAM, "Hugo FC", "099556", R.id.checkBox_LI);
        View row = firstRowOfList("ines.l5@mail.com", R.id.jugador_bus_equip, JugadorBuscaEquipo.class);

        assertEquals("newest listing first", "Hugo FC", text(row, R.id.text_nombre_datos));
        assertEquals("team card label", "Equipo de:", text(row, R.id.text_nombre));
        assertEquals("team card label", "Posición faltante:", text(row, R.id.text_posicion));
        assertEquals("LI", text(row, R.id.text_posicion_datos));
        assertEquals("no contact row on listings", View.GONE, row.findViewById(R.id.ll8).getVisibility());
        // From the team list the clave is PLAYER, the reverse of the kind of listing shown.
        assertOpensDetail(row, "hugo.l5@mail.com", PLAYER, "ines.l5@mail.com");
    }

    @Test
    public void listingDetailShowsTheInfoAndCopiarPutsThePhoneOnTheClipboard() {
        Publicar publicar = openPublicar("juan.l6@mail.com");
        fill(publicar, PLAYER, "Juan", "099666777", R.id.checkBox1, R.id.checkBox8);
        ((EditText) publicar.findViewById(R.id.txt_horas1)).setText("18");
        ((EditText) publicar.findViewById(R.id.txt_horas2)).setText("20");
        ((Spinner) publicar.findViewById(R.id.spinner_dep)).setSelection(14);
        // Hours 18 and 20 and department position 14 were set just above; the detail must show
        // them as "18 a 20" and "Rocha".
        click(publicar, R.id.b_postularse);

        MasInformacion info = openDetail("juan.l6@mail.com", TEAM, "karen.l6@mail.com");
        TextView txt = info.findViewById(R.id.txt_info);
        String shown = txt.getText().toString();
        for (String line : new String[] {"Nombre:  Juan", "Fútbol:  5", "Día/s:  Lunes", "Horario:  18 a 20", "Dto:  Rocha", "Tel:  099666777    Copiar"}) {
            assertTrue("info text shows " + line + " in: " + shown, shown.contains(line));
        }
        // There must be exactly one ClickableSpan in the info text, and clicking it must put only
        // the phone on the clipboard.
        ClickableSpan[] spans = ((Spanned) txt.getText()).getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals("only Copiar is a link", 1, spans.length);
        spans[0].onClick(txt);
        idle();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Copiar copies the phone", "099666777", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void commentIsStoredShownInTheThreadAndFlagsTheOwner() {
        String owner = "luis.l7@mail.com";
        publish(owner, PLAYER, "Luis", "099777");
        MasInformacion info = openDetail(owner, TEAM, "mara.l7@mail.com");
        ((EditText) info.findViewById(R.id.edittext_comentario)).setText("¿Jugás el sábado?");
        // The comment goes under comentarios/jbe/{owner} because the owner published a player
        // listing.
        click(info, R.id.btn_comentar);

        QuerySnapshot thread = read(db.collection("comentarios").document("jbe").collection(owner));
        assertEquals("one comment in the listing's thread", 1, thread.getDocuments().size());
        DocumentSnapshot comment = thread.getDocuments().get(0);
        assertEquals("signed with the commenter's user name", "@mara.l7:", comment.getString("de"));
        assertEquals("¿Jugás el sábado?", comment.getString("mensaje"));
        // Only the digit counts are checked: two-two-four for fecha and two-two for hora.
        assertTrue("date stored", comment.getString("fecha").matches("\\d\\d-\\d\\d-\\d{4}"));
        assertTrue("time stored", comment.getString("hora").matches("\\d\\d:\\d\\d"));
        assertEquals("comment field cleared", "", ((EditText) info.findViewById(R.id.edittext_comentario)).getText().toString());
        assertEquals("shown in the thread list", "¿Jugás el sábado?", text(firstRow(info, R.id.recycler_view), R.id.text_mensaje));
        // This is the same flag document the home screen reads for its comment notice.
        assertEquals("owner's notification flag set", "ebj",
                read(db.collection("notificacion").document(owner).collection("not").document(owner)).getString("not"));
    }

    @Test
    public void twoCommentsOfOneDayWithEqualUnpaddedTimesAreBothKeptInTimeOrder() {
        String owner = "pia.l9@mail.com";
        publish(owner, TEAM, "Pia FC", "099999");
        MasInformacion info = openDetail(owner, PLAYER, "quin.l9@mail.com");
        TimeZone zone = TimeZone.getDefault();
        try {
            // The later clock is sent first. Written without zero padding, hour, minute and second
            // join to the same digits for both clocks, 1157, yet both comments must be kept and
            // come back with primero first.
            for (String[] comment : new String[][] {{"11:05:07", "segundo"}, {"01:15:07", "primero"}}) {
                long now = System.currentTimeMillis();
                long clock = java.time.LocalTime.parse(comment[0]).toSecondOfDay() * 1000L;
                // A fixed-offset default zone makes local time read the given clock, using the
                // offset clock minus the UTC time of day now. For example, at 10:00:00.000 UTC
                // (36,000,000 ms into the day), 11:05:07 is 39,907,000 ms, so the offset is
                // +3,907,000 ms; for 01:15:07 the offset is negative. The local time of day stays
                // inside the same day, so both comments get the same date.
                TimeZone.setDefault(new SimpleTimeZone((int) (clock - now % 86400000L), "at " + comment[0]));
                ((EditText) info.findViewById(R.id.edittext_comentario)).setText(comment[1]);
                click(info, R.id.btn_comentar);
            }
        } finally {
            // The default zone is JVM-wide, so it is restored even when a comment fails, and later
            // tests run on the usual zone.
            TimeZone.setDefault(zone);
        }
        List<DocumentSnapshot> thread = read(db.collection("comentarios").document("ebj").collection(owner)).getDocuments();
        assertEquals("neither comment replaces the other", 2, thread.size());
        assertEquals("the thread runs in time order", "primero", thread.get(0).getString("mensaje"));
        assertEquals("segundo", thread.get(1).getString("mensaje"));
    }

    @Test
    public void commentOnAUsersListingShowsInTheirReceivedMessages() {
        String owner = "nora.l8@mail.com";
        publish(owner, TEAM, "Nora FC", "099888");
        MasInformacion info = openDetail(owner, PLAYER, "oscar.l8@mail.com");
        ((EditText) info.findViewById(R.id.edittext_comentario)).setText("Me sumo de arquero");
        click(info, R.id.btn_comentar);

        Elegir elegir = Robolectric.buildActivity(Elegir.class, new Intent().putExtra("mail", owner)).setup().get();
        idle();
        shadowOf(elegir).clickMenuItem(R.id.enviar);
        MensajesRecibidos mensajes = next(elegir, MensajesRecibidos.class);
        // The owner's listing is a team listing, so the comment shows in the ebj message list.
        View row = firstRow(mensajes, R.id.recycler_mensajes_ebj);
        assertEquals("sender shown", "@oscar.l8:", text(row, R.id.text_de));
        assertEquals("message shown", "Me sumo de arquero", text(row, R.id.text_mensaje));
    }

    // ---- helpers ----

    /** Elegir's menu "Publicar" -> FotoPerfil -> "Continuar" -> Publicar, as the app joins them. */
    private Publicar openPublicar(String mail) {
        Elegir elegir = Robolectric.buildActivity(Elegir.class, new Intent().putExtra("mail", mail)).setup().get();
        idle();
        shadowOf(elegir).clickMenuItem(R.id.txt_publicar);
        FotoPerfil foto = next(elegir, FotoPerfil.class);
        click(foto, R.id.boton_continuar_foto);
        return next(foto, Publicar.class);
    }

    /**
     * Position 1 is chosen for PLAYER and position 2 for any other option; the terms box is
     * checked every time.
     */
    private void fill(Publicar publicar, String option, String name, String phone, int... boxes) {
        ((Spinner) publicar.findViewById(R.id.spinner_opciones)).setSelection(option.equals(PLAYER) ? 1 : 2);
        ((EditText) publicar.findViewById(R.id.txt_nombre1)).setText(name);
        ((EditText) publicar.findViewById(R.id.editText_tel)).setText(phone);
        for (int box : boxes) {
            ((CheckBox) publicar.findViewById(box)).setChecked(true);
        }
        ((CheckBox) publicar.findViewById(R.id.checkBox_terminos)).setChecked(true);
    }

    /**
     * A whole listing is published through the same path a user takes, for tests that only need
     * the document to exist.
     */
    private void publish(String mail, String option, String name, String phone, int... boxes) {
        Publicar publicar = openPublicar(mail);
        fill(publicar, option, name, phone, boxes);
        click(publicar, R.id.b_postularse);
        if (phone.isEmpty()) { // the "no phone" question: answer "Publicar"
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    /** Opens the list from Elegir's mode button and returns its first card. */
    private View firstRowOfList(String mail, int button, Class<? extends Activity> list) {
        Elegir elegir = Robolectric.buildActivity(Elegir.class, new Intent().putExtra("mail", mail)).setup().get();
        idle();
        click(elegir, button);
        return firstRow(next(elegir, list), R.id.recycler_view);
    }

    /**
     * The row's context is the list activity, whose shadow holds the intent that the Más
     * información button started.
     */
    private void assertOpensDetail(View row, String idDoc, String clave, String mail) {
        row.findViewById(R.id.txt_boton).performClick();
        Intent started = shadowOf((Activity) row.getContext()).getNextStartedActivity();
        assertEquals("Más información opens MasInformacion", MasInformacion.class.getName(), started.getComponent().getClassName());
        assertEquals("IDdoc is the listing's document id", idDoc, started.getStringExtra("IDdoc"));
        assertEquals(clave, started.getStringExtra("clave"));
        assertEquals("the viewer's mail goes along", mail, started.getStringExtra("mail"));
    }

    private MasInformacion openDetail(String idDoc, String clave, String mail) {
        Intent intent = new Intent().putExtra("IDdoc", idDoc).putExtra("clave", clave).putExtra("mail", mail);
        MasInformacion info = Robolectric.buildActivity(MasInformacion.class, intent).setup().get();
        idle();
        return info;
    }

    /**
     * The first idle lets a start queued by a pending callback happen; the screen is then built
     * and idled from that same intent.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static View firstRow(Activity activity, int recyclerId) {
        idle();
        RecyclerView list = activity.findViewById(recyclerId);
        // The RecyclerView is measured and laid out at 1080 by 4000 px so it binds holders for its
        // first rows. findViewHolderForAdapterPosition returns null for a position with no
        // laid-out holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        idle();
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Each click is followed by an idle, so any write, read or start it set off has finished
     * before the next step.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static DocumentSnapshot read(DocumentReference ref) {
        return result(ref.get());
    }

    private static QuerySnapshot read(com.google.firebase.firestore.Query query) {
        return result(query.get());
    }

    /**
     * get() only queues the work; the idle lets the task finish so getResult() has its value.
     */
    private static <R> R result(com.google.android.gms.tasks.Task<R> task) {
        idle();
        return task.getResult();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
