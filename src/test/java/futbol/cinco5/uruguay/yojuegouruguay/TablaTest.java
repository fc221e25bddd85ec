/*
 * Integration tests drive the league-table screens through the app's own activities and check what
 * reaches Firestore and what the views show. Each test opens Tabla through Elegir with its own
 * mail, so the tests do not share a table. The match helper saves one match through the form. The
 * team, knockout and read helpers then read documents back synchronously by draining the main
 * looper. Menu items and dialogs are reached through Robolectric shadows, and confirm accepts the
 * latest dialog.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** League table (Tabla), standings (VerTablas) and sharing a screen as an image. */
@RunWith(RobolectricTestRunner.class)
public class TablaTest {

    /** Numbers are stored as numbers, the other statistics as strings. */
    public static class Counts {
        /**
         * Read through counts(); it stays null when the document has no numero field. Firestore's
         * toObject fills these public fields by name, so each field name must match its stored
         * key.
         */
        public Number numero;
        /**
         * Holds the sort key of a round that has been saved but not yet totalled. The tests expect
         * it to be null once the round is folded in or deleted.
         */
        public Number numero_nueva;
    }

    /**
     * One round-1 match writes both teams' documents under the table name, and the preview menu
     * then lists that round.
     */
    @Test
    public void savedMatchIsStoredAndShownInTheRoundPreview() {
        String mail = "ana.t16@mail.com";
        Tabla tabla = openTabla(mail);
        match(tabla, 1, "Liga T16", "1", "Nacional", 3, 1, "Penarol");

        // The statistics are read as strings, so the points are compared as "3" and "0", not as
        // numbers.
        assertEquals("the local team's document is written", "3", team(mail, "LigaT16", "Nacional").getString("pts"));
        assertEquals("the visitor's document is written", "0", team(mail, "LigaT16", "Penarol").getString("pts"));

        // The preview is filled from the stored data, so idle() must run before its text views are
        // read.
        shadowOf(tabla).clickMenuItem(R.id.vista_previa);
        idle();
        assertEquals("Resultados fecha 1:", text(tabla, R.id.textview_vista_previa));
        assertEquals("preview row: local, scores, VS, visitor", "Nacional 3 VS 1 Penarol",
                String.join(" ", text(tabla, R.id.txt_local), text(tabla, R.id.txt_score_local), text(tabla, R.id.txt_vs),
                        text(tabla, R.id.txt_score_visitante), text(tabla, R.id.txt_visitante)));
    }

    /**
     * Round 1 is written straight into the totals. The expected numero values are A and F 6, C and
     * D 1, B and E -3, so a win's sort key is above a draw's, which is above a loss's.
     */
    @Test
    public void roundOneStoresPointsGoalsAndSortKeyForWinDrawAndLoss() {
        String mail = "ana.t1a@mail.com";
        Tabla tabla = openTabla(mail);
        // A 3-1 B gives A pts 3, dg 3-1=2, gf 3, gc 1, pj 1, g 1. The B row mirrors it with dg -2
        // and p 1.
        match(tabla, 1, "Arit", "1", "A", 3, 1, "B");
        match(tabla, 1, "Arit", "1", "C", 2, 2, "D");
        match(tabla, 1, "Arit", "1", "E", 0, 2, "F");

        // pts dg gf gc pj g e p numero
        assertEquals("local win", "3 2 3 1 1 1 0 0 6", stats(team(mail, "Arit", "A")));
        assertEquals("win marker", "A", team(mail, "Arit", "A").getString("local_g"));
        assertEquals("visitor loss", "0 -2 1 3 1 0 0 1 -3", stats(team(mail, "Arit", "B")));
        assertEquals("loss marker", "B", team(mail, "Arit", "B").getString("visitante_p"));
        assertEquals("local draw", "1 0 2 2 1 0 1 0 1", stats(team(mail, "Arit", "C")));
        assertEquals("visitor draw", "1 0 2 2 1 0 1 0 1", stats(team(mail, "Arit", "D")));
        assertEquals("local loss", "0 -2 0 2 1 0 0 1 -3", stats(team(mail, "Arit", "E")));
        assertEquals("local loss marker", "E", team(mail, "Arit", "E").getString("local_p"));
        assertEquals("visitor win", "3 2 2 0 1 1 0 0 6", stats(team(mail, "Arit", "F")));
    }

    /**
     * Round 2 is written to the *_nueva fields, and the Guardar fecha button with its confirmation
     * adds it to the totals.
     */
    @Test
    public void evenRoundStaysPendingUntilGuardarFechaFoldsItIntoTheTotals() {
        String mail = "ana.t1b@mail.com";
        Tabla tabla = openTabla(mail);
        match(tabla, 1, "Par", "1", "A", 3, 1, "B");
        // A 1-1 draw gives A pts_nueva "1" and numero_nueva 1, which matches the round-1 draw rows
        // above.
        match(tabla, 1, "Par", "2", "A", 1, 1, "B");

        DocumentSnapshot a = team(mail, "Par", "A");
        assertEquals("round 2 goes to the pending fields", "1", a.getString("pts_nueva"));
        assertEquals("A", a.getString("local_nueva"));
        assertEquals(1, counts(a).numero_nueva.intValue());
        assertEquals("the totals wait", "3 2 3 1 1 1 0 0 6", stats(a));

        // Folding works field by field on A: pts 3+1=4, gf 3+1=4, gc 1+1=2, pj 2, e 1, numero
        // 6+1=7. On B it gives pts 0+1=1, gc 3+1=4, numero -3+1=-2.
        tabla.findViewById(R.id.btn_guarda_fecha).performClick();
        confirm();
        a = team(mail, "Par", "A");
        assertEquals("Guardar fecha adds the pending round", "4 2 4 2 2 1 1 0 7", stats(a));
        assertEquals("1 -2 2 4 2 0 1 1 -2", stats(team(mail, "Par", "B")));
        assertNull("the pending counters are removed", a.getString("pts_nueva"));
        assertNull(counts(a).numero_nueva);
    }

    /**
     * Cerro first appears in a pending round, yet it is still totalled, listed in the standings
     * and removed by Borrar tabla.
     */
    @Test
    public void teamFirstEnteredInALaterRoundIsTotalledShownAndDeletedWithTheTable() {
        String mail = "ana.t1f@mail.com";
        Tabla tabla = openTabla(mail);
        match(tabla, 1, "Tarde", "1", "Rampla", 1, 0, "Fenix");
        // Cerro's only match is in round 2, so before Guardar fecha its document holds pending
        // fields only.
        match(tabla, 1, "Tarde", "2", "Cerro", 2, 0, "Rampla");
        tabla.findViewById(R.id.btn_guarda_fecha).performClick();
        confirm();
        assertEquals("the late team's round is totalled", "3 2 2 0 1 1 0 0 6", stats(team(mail, "Tarde", "Cerro")));

        shadowOf(tabla).clickMenuItem(R.id.tabla_posiciones);
        VerTablas ver = Robolectric.buildActivity(VerTablas.class, shadowOf(tabla).getNextStartedActivity()).setup().get();
        idle();
        // Cerro leads with 3 points and dg +2. Rampla has 3 points with dg 1-2=-1, and Fenix has 0
        // points with dg -1.
        assertEquals("and named in the standings", "1. Cerro\n2. Rampla\n3. Fenix", text(ver, R.id.textView_equipos));

        // This round-3 match is also left pending, which is why Borrar fecha is expected to clear
        // Danubio's pts_nueva.
        match(tabla, 1, "Tarde", "3", "Danubio", 1, 0, "Fenix");
        shadowOf(tabla).clickMenuItem(R.id.borrar_fecha);
        confirm();
        assertNull("a late team's pending round is deleted", team(mail, "Tarde", "Danubio").getString("pts_nueva"));
        shadowOf(tabla).clickMenuItem(R.id.borrar_tabla);
        confirm();
        assertFalse("late teams are deleted with the table", team(mail, "Tarde", "Cerro").exists() || team(mail, "Tarde", "Danubio").exists());
    }

    /**
     * Borrar fecha clears only the pending round and leaves the totals from round 1 as they were.
     */
    @Test
    public void borrarFechaRemovesThePendingRoundOnly() {
        String mail = "ana.t1c@mail.com";
        Tabla tabla = openTabla(mail);
        match(tabla, 1, "Borra", "1", "A", 3, 1, "B");
        match(tabla, 1, "Borra", "2", "A", 0, 2, "B");
        DocumentSnapshot b = team(mail, "Borra", "B");
        // B won 2-0 as visitor in round 2, so its pending points are "3". Its local_nueva holds
        // the local team's name, "A".
        assertEquals("round 2 pending on the winner", "3 A", b.getString("pts_nueva") + " " + b.getString("local_nueva"));

        shadowOf(tabla).clickMenuItem(R.id.borrar_fecha);
        confirm();
        for (String name : new String[] {"A", "B"}) {
            DocumentSnapshot doc = team(mail, "Borra", name);
            assertNull("pending points of " + name + " removed", doc.getString("pts_nueva"));
            assertNull(counts(doc).numero_nueva);
        }
        assertNull("pending match removed", team(mail, "Borra", "B").getString("local_nueva"));
        assertEquals("totals kept", "3 2 3 1 1 1 0 0 6", stats(team(mail, "Borra", "A")));
    }

    /**
     * The table is named "Copa Uno", but every document is expected under "CopaUno", so the space
     * is removed before the name is used as a key.
     */
    @Test
    public void borrarTablaRemovesTeamsNameAndKnockoutOfANameWithASpace() {
        String mail = "ana.t1d@mail.com";
        Tabla tabla = openTabla(mail);
        match(tabla, 1, "Copa Uno", "1", "A", 1, 0, "B");
        shadowOf(tabla).clickMenuItem(R.id.Eliminacion_directa);
        Octavos octavos = Robolectric.buildActivity(Octavos.class, shadowOf(tabla).getNextStartedActivity()).setup().get();
        idle();
        type(octavos, R.id.equipo_local_1o, "A");
        type(octavos, R.id.score_local_1o, "1");
        type(octavos, R.id.score_visitante_1o, "0");
        type(octavos, R.id.equipo_visitante_1o, "B");
        octavos.findViewById(R.id.button_guardar_octavos).performClick();
        idle();
        // Saving octavos opens its own confirmation dialog. That dialog belongs to Octavos, not
        // Tabla, so it is accepted here rather than through confirm().
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue("knockout saved under CopaUno", read(knockout(mail, "octavos")).exists());

        shadowOf(tabla).clickMenuItem(R.id.borrar_tabla);
        confirm();
        assertFalse("team A removed", team(mail, "CopaUno", "A").exists());
        assertFalse("team B removed", team(mail, "CopaUno", "B").exists());
        assertFalse("table name removed",
                read(db().collection("NombreTabla").document(mail).collection("nombre").document("CopaUno")).exists());
        assertFalse("octavos removed", read(knockout(mail, "octavos")).exists());
        // Pcuartos is checked only for absence, so this passes whether or not that stage was ever
        // written.
        assertFalse("Pcuartos removed", read(knockout(mail, "Pcuartos")).exists());
    }

    @Test
    public void roundZeroAndMissingTableTypeAreRefused() {
        String mail = "ana.t1e@mail.com";
        Tabla tabla = openTabla(mail);
        // Round "0" is refused before anything is written, so team A must not exist.
        match(tabla, 1, "Cero", "0", "A", 1, 0, "B");
        assertEquals("La primera fecha debe ser 1", ShadowToast.getTextOfLatestToast());
        assertFalse("no team written for round 0", team(mail, "Cero", "A").exists());

        // Spinner index 0 means no table type. With it, neither the team documents nor the table
        // name is written.
        match(tabla, 0, "SinTipo", "1", "A", 1, 0, "B");
        assertEquals("Elige un tipo de tabla", ShadowToast.getTextOfLatestToast());
        assertFalse("no team written without a type", team(mail, "SinTipo", "A").exists());
        assertFalse("no table name written without a type",
                read(db().collection("NombreTabla").document(mail).collection("nombre").document("SinTipo")).exists());
    }

    /**
     * The standings are ordered by numero, highest first, and each saved table name becomes a
     * tappable link.
     */
    @Test
    public void standingsListTeamsByNumeroAndLinkTheSavedTableNames() {
        String mail = "ana.t17@mail.com";
        Tabla tabla = openTabla(mail);
        match(tabla, 1, "Otra17", "1", "X", 1, 0, "Y");
        // Liga17 is saved last, and the standings that open show Liga17's teams.
        match(tabla, 1, "Liga17", "1", "A", 3, 1, "B");
        match(tabla, 1, "Liga17", "1", "C", 5, 0, "D");

        shadowOf(tabla).clickMenuItem(R.id.tabla_posiciones);
        VerTablas ver = Robolectric.buildActivity(VerTablas.class, shadowOf(tabla).getNextStartedActivity()).setup().get();
        idle();
        // C (3 pts, dg 5, numero above A's) ranks before A (3 pts, dg 2). B (0 pts, dg -2) ranks
        // before D (0 pts, dg -5).
        assertEquals("ordered by numero, highest first", "1. C\n2. A\n3. B\n4. D", text(ver, R.id.textView_equipos));
        assertEquals("3\n3\n0\n0", text(ver, R.id.textView_pts));
        assertEquals("5\n2\n-2\n-5", text(ver, R.id.textView_dg));
        // Liga17 is listed before Otra17 although Otra17 was saved first. That makes spans[1]
        // Otra17's link.
        assertEquals("Abrir:   @Liga17   @Otra17", text(ver, R.id.txt_nombres2));

        TextView links = ver.findViewById(R.id.txt_nombres2);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        assertEquals("one link per table", 2, spans.length);
        // The tap only fills the search field. The table is loaded once Buscar is clicked.
        spans[1].onClick(links);
        assertEquals("a tap fills the name to search", "Otra17", text(ver, R.id.editText_nom_tabla));

        ver.findViewById(R.id.btn_buscar_tablas).performClick();
        idle();
        assertEquals("the search shows the tapped table", "1. X\n2. Y", text(ver, R.id.textView_equipos));
    }

    /**
     * Line counts are real only when text is measured. The fixed 360dp-wide screen makes the very
     * long name wrap unless its view prevents it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured, so long names would wrap
    @Config(qualifiers = "w360dp-h640dp")
    public void longTeamNamesStayOnTheirRowInPreviewAndStandings() {
        Tabla tabla = openTabla("ana.t17b@mail.com");
        match(tabla, 1, "Liga del Barrio", "1", "Peñarol Sur", 2, 0, "Cerro Chico");
        match(tabla, 1, "Liga del Barrio", "1", "Racing Unión", 1, 1, "Wanderers B");
        match(tabla, 1, "Liga del Barrio", "1", "Club Atlético Defensores del Barrio Norte de la Ciudad Vieja", 0, 1, "Sur");

        shadowOf(tabla).clickMenuItem(R.id.vista_previa);
        idle();
        // The names column must have as many lines as the scores column, so each name sits beside
        // its score.
        assertEquals("preview: a name per score", lines(tabla, R.id.txt_score_local), lines(tabla, R.id.txt_local));
        shadowOf(tabla).clickMenuItem(R.id.tabla_posiciones);
        VerTablas ver = Robolectric.buildActivity(VerTablas.class, shadowOf(tabla).getNextStartedActivity()).setup().get();
        idle();
        // Seven lines means one blank line plus six teams, with the long name kept on a single
        // line.
        assertEquals("standings: a blank line, then one per team", 7, lines(ver, R.id.textView_equipos));
        for (int id : new int[] {R.id.textView_pj, R.id.textView_pg2, R.id.textView_pe2, R.id.textView_pp2,
                R.id.textView_gf, R.id.textView_gc, R.id.textView_dg, R.id.textView_pts}) {
            assertEquals("standings: the figures stand beside their team", 7, lines(ver, id));
        }
    }

    /**
     * Sharing renders the screen to test.png on external storage and starts a chooser around an
     * ACTION_SEND for that file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareWritesTheScreenAsAnImageAndOffersIt() {
        Tabla tabla = openTabla("ana.t19@mail.com");
        File image = new File(Environment.getExternalStorageDirectory(), "test.png");
        // The file is deleted first so that an image left by an earlier run cannot satisfy the
        // length check.
        image.delete();

        shadowOf(tabla).clickMenuItem(R.id.tabla_share);
        assertTrue("the screen image is written", image.length() > 0);
        // The chooser is started with startActivityForResult, so it is found among activities
        // started for a result.
        Intent chooser = shadowOf(tabla).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Goes the app's way: Elegir's menu item "txt_tabla" opens Tabla with the mail. */
    private Tabla openTabla(String mail) {
        // Elegir receives the mail as the "mail" extra, and Tabla takes it from the intent that
        // Elegir starts.
        Elegir elegir = Robolectric.buildActivity(Elegir.class, new Intent().putExtra("mail", mail)).setup().get();
        idle();
        // After the menu click, the Intent that Elegir started is taken from the shadow and used
        // to build Tabla.
        shadowOf(elegir).clickMenuItem(R.id.txt_tabla);
        Tabla tabla = Robolectric.buildActivity(Tabla.class, shadowOf(elegir).getNextStartedActivity()).setup().get();
        // idle() lets Tabla's work posted to the main looper finish before a test fills the form.
        idle();
        return tabla;
    }

    /** Fills the form (spinner index 1 = "Liga", 0 = no type) and saves one match. */
    private void match(Tabla tabla, int type, String table, String round, String local, int gl, int gv, String visitor) {
        // The fields are filled in the same order as on screen. The spinner is set directly, with
        // no user selection.
        type(tabla, R.id.editText_nombre_cam, table);
        type(tabla, R.id.txt_num_fecha, round);
        ((Spinner) tabla.findViewById(R.id.spinner_tipo_tabla)).setSelection(type);
        type(tabla, R.id.equipo_local, local);
        type(tabla, R.id.score_local, String.valueOf(gl));
        type(tabla, R.id.score_visitante, String.valueOf(gv));
        type(tabla, R.id.equipo_visitante, visitor);
        // The save runs on click, and idle() lets its Firestore writes and any toast complete
        // before the caller reads them.
        tabla.findViewById(R.id.btn_siguiente_score).performClick();
        idle();
    }

    /**
     * idle() runs first so the dialog opened by the click exists. The second idle() lets the
     * writes triggered by the positive button finish.
     */
    private void confirm() {
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Builds "pts dg gf gc pj g e p numero" separated by spaces, with numero read as a number. For
     * example, a 3-1 win reads "3 2 3 1 1 1 0 0 6".
     */
    private static String stats(DocumentSnapshot doc) {
        StringBuilder s = new StringBuilder();
        for (String key : new String[] {"pts", "dg", "gf", "gc", "pj", "g", "e", "p"}) {
            // A missing key appends "null", so a team with no totals yields a string that no
            // expectation matches.
            s.append(doc.getString(key)).append(' ');
        }
        return s.append(counts(doc).numero).toString();
    }

    /**
     * Maps the document onto Counts so the numeric fields can be read without getString.
     */
    private static Counts counts(DocumentSnapshot doc) {
        return doc.toObject(Counts.class);
    }

    private DocumentSnapshot team(String mail, String table, String team) {
        // A team is stored at Tablas / mail+table / table / team. In the "Copa Uno" test, table is
        // therefore passed as "CopaUno".
        return read(db().collection("Tablas").document(mail + table).collection(table).document(team));
    }

    /**
     * Only the CopaUno table is reached, so this helper serves the knockout test alone.
     */
    private static DocumentReference knockout(String mail, String stage) {
        return db().collection("Eliminacion").document(mail).collection(stage).document("CopaUno");
    }

    /**
     * Turns Firestore's asynchronous get into a synchronous read for assertions.
     */
    private DocumentSnapshot read(DocumentReference ref) {
        Task<DocumentSnapshot> task = ref.get();
        // The task completes only after main-looper callbacks run, and getResult throws if it has
        // not completed.
        idle();
        return task.getResult();
    }

    private static FirebaseFirestore db() {
        return FirebaseFirestore.getInstance();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Trimming drops leading and trailing newlines, so multi-line columns compare as "1. C\n2. A".
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /**
     * getLineCount counts wrapped lines as well, so a wrapped team name raises the count.
     */
    private static int lines(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getLineCount();
    }

    /**
     * Runs every task queued on the main looper, which includes Firestore callbacks, dialogs and
     * toasts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
