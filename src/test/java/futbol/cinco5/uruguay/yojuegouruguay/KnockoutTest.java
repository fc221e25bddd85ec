/*
 * Robolectric tests of the knockout rounds. Each test builds a round screen from an intent
 * carrying "mail" and "nombre_copa". It types teams and scores into fields whose ids are looked up
 * by name from a slot suffix such as "1o", "2c", "1s" or "1f", saves, and clicks on to the next
 * round. Winners must fill the next round's slots in match order, and drawn matches send nobody
 * on. Saved rounds are read back from Firestore at Eliminacion/{mail}/{stage}/{cup}, and the share
 * items of VerTablas and each round are checked on their own.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Knockout rounds: Octavos -> Cuartos -> Semi -> Final, and their share items. */
@RunWith(RobolectricTestRunner.class)
public class KnockoutTest {

    @Test
    public void winnersGoFromOctavosThroughEachRoundToTheChampion() {
        String mail = "ana.k18@mail.com";
        Tabla tabla = Robolectric.buildActivity(Tabla.class, new Intent().putExtra("mail", mail)).setup().get();
        type(tabla, R.id.editText_nombre_cam, "Copa K18");
        shadowOf(tabla).clickMenuItem(R.id.Eliminacion_directa);
        Intent toOctavos = shadowOf(tabla).getNextStartedActivity();
        // The name typed into Tabla comes back with its space removed, so "Copa K18" becomes
        // "CopaK18".
        assertEquals("the cup is the table name without spaces", "CopaK18", toOctavos.getStringExtra("nombre_copa"));
        Octavos octavos = start(Octavos.class, toOctavos);

        for (int n = 1; n <= 8; n++) {   // odd matches won by the local team, even ones by the visitor
            // Match 1 ends 2-0 for L1 and match 2 ends 0-1 for V2, so the winners run L1, V2, L3,
            // V4 and so on.
            play(octavos, n + "o", "L" + n, n % 2 == 1 ? "2" : "0", n % 2 == 1 ? "0" : "1", "V" + n);
        }
        // Saving comes before opening Cuartos, so the winners are stored first; the partial-save
        // test finds them under the "Pcuartos" stage.
        octavos.findViewById(R.id.button_guardar_octavos).performClick();
        idle();
        Cuartos cuartos = next(octavos, R.id.button_cuartos, Cuartos.class);
        // Slot 1c takes the winners of matches 1 and 2, slot 2c those of matches 3 and 4, and so
        // on down to 4c.
        assertEquals("match 1's winner, then match 2's ...", "L1 V2 L3 V4 L5 V6 L7 V8",
                teams(cuartos, "1c", "2c", "3c", "4c"));

        for (int n = 1; n <= 4; n++) {
            // The team names stay as Cuartos filled them. The local team wins 1c and 2c 3-1, and
            // the visitor wins 3c and 4c 2-0, which leaves L1, L3, V6 and V8.
            play(cuartos, n + "c", null, n <= 2 ? "3" : "0", n <= 2 ? "1" : "2", null);
        }
        cuartos.findViewById(R.id.button_guardar_cuartos).performClick();
        idle();
        Semi semi = next(cuartos, R.id.button_semi, Semi.class);
        assertEquals("quarter winners", "L1 L3 V6 V8", teams(semi, "1s", "2s"));

        // L3 beats L1 1-0 as the visitor and V6 beats V8 4-2 as the local team; in the final V6
        // beats L3 2-1.
        play(semi, "1s", null, "0", "1", null);
        play(semi, "2s", null, "4", "2", null);
        semi.findViewById(R.id.button_guardar_semi).performClick();
        idle();
        Final fin = next(semi, R.id.button_final, Final.class);
        assertEquals("semi winners", "L3 V6", teams(fin, "1f"));

        play(fin, "1f", null, "1", "2", null);
        fin.findViewById(R.id.button_camp).performClick();
        idle();
        // The champion button shows a plain dialog, read here as the latest one Robolectric
        // recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("the champion", "V6", ((TextView) dialog.findViewById(R.id.txt_eq)).getText().toString());
        assertEquals("Campeón de la copa!!!", ((TextView) dialog.findViewById(R.id.txt_des)).getText().toString());
    }

    @Test
    public void drawnMatchSendsNobodyOn() {
        // Match 1 is drawn 1-1, and the local team wins every other match 2-0.
        Octavos octavos = start(Octavos.class, cup("ana.k1a@mail.com", "Empate"));
        for (int n = 1; n <= 8; n++) {
            play(octavos, n + "o", "L" + n, n == 1 ? "1" : "2", n == 1 ? "1" : "0", "V" + n);
        }
        octavos.findViewById(R.id.button_guardar_octavos).performClick();
        idle();
        Cuartos cuartos = next(octavos, R.id.button_cuartos, Cuartos.class);
        // The draw leaves slot 1c's local team empty, while its visitor still gets L2, the winner
        // of match 2.
        assertEquals("drawn match 1 leaves its slot empty", "", text(cuartos, R.id.equipo_local_1c));
        assertEquals("match 2's winner still goes on", "L2", text(cuartos, R.id.equipo_visitante_1c));
    }

    @Test
    public void partlyFilledRoundAsksBeforeSavingAndWritesOnlyTheFilledFields() {
        String mail = "ana.k1b@mail.com";
        Octavos octavos = start(Octavos.class, cup(mail, "Parcial"));
        // Match 1 is complete, match 2 has only its local team, and matches 3 to 8 are untouched.
        play(octavos, "1o", "L1", "3", "0", "V1");
        play(octavos, "2o", "L2", "", "", "");

        octavos.findViewById(R.id.button_guardar_octavos).performClick();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hay campos sin completar\n\n¿Guardar de todas formas?", shadowOf(ask).getMessage().toString());
        // Cancelar must leave no octavos document at all.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse("Cancelar writes nothing", read(mail, "octavos", "Parcial").exists());

        octavos.findViewById(R.id.button_guardar_octavos).performClick();
        idle();
        // After the positive answer, every field with text is stored under its name and empty ones
        // are not written. The decided match 1 still sends L1 into the Pcuartos document.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        DocumentSnapshot saved = read(mail, "octavos", "Parcial");
        assertEquals("filled fields are written", "L1 3 0 V1 L2", String.join(" ", saved.getString("local_1"),
                saved.getString("score_local_1"), saved.getString("score_visitante_1"), saved.getString("visitante_1"),
                saved.getString("local_2")));
        assertNull("empty fields are left out", saved.getString("score_local_2"));
        assertNull(saved.getString("visitante_2"));
        assertEquals("the decided match's winner goes on", "L1", read(mail, "Pcuartos", "Parcial").getString("local_1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyOtherShareItemStartsTheChooser() {
        // One cup intent with no component serves every screen, since buildActivity sets the
        // target class itself.
        Intent cup = cup("ana.k19@mail.com", "Compartir");
        check(start(VerTablas.class, cup), R.id.vertablas_share);
        check(start(Octavos.class, cup), R.id.oct_share);
        check(start(Cuartos.class, cup), R.id.cuartos_share);
        check(start(Semi.class, cup), R.id.semi_share);
        check(start(Final.class, cup), R.id.final_share);
    }

    /**
     * The share item must start a chooser for a result, and that chooser must wrap an ACTION_SEND
     * intent under EXTRA_INTENT.
     */
    private static void check(Activity activity, int shareItem) {
        shadowOf(activity).clickMenuItem(shareItem);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(activity.getLocalClassName(), Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /** The extras Tabla's Eliminacion_directa passes on. */
    private static Intent cup(String mail, String name) {
        return new Intent().putExtra("mail", mail).putExtra("nombre_copa", name);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The idle lets Firestore loads started during setup finish before the test reads or types
        // into the screen.
        idle();
        return activity;
    }

    /** Clicks the button that opens the next round and starts the screen it asked for. */
    private static <T extends Activity> T next(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Types one match of a round; a null team is left as the screen filled it. */
    private static void play(Activity activity, String slot, String local, String gl, String gv, String visitor) {
        // The visitor is typed together with the local team, so a null local team leaves both
        // names as the screen set them.
        if (local != null) {
            type(activity, id(activity, "equipo_local_" + slot), local);
            type(activity, id(activity, "equipo_visitante_" + slot), visitor);
        }
        type(activity, id(activity, "score_local_" + slot), gl);
        type(activity, id(activity, "score_visitante_" + slot), gv);
    }

    /** The local and visiting team of each given match slot, in order. */
    private static String teams(Activity activity, String... slots) {
        StringBuilder s = new StringBuilder();
        for (String slot : slots) {
            s.append(text(activity, id(activity, "equipo_local_" + slot))).append(' ')
                    .append(text(activity, id(activity, "equipo_visitante_" + slot))).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * get() only queues the read; the idle lets it finish before getResult().
     */
    private static DocumentSnapshot read(String mail, String stage, String cup) {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection("Eliminacion").document(mail)
                .collection(stage).document(cup).get();
        idle();
        return task.getResult();
    }

    /**
     * getIdentifier returns 0 for an unknown name, so a misspelt slot finds no view and the test
     * fails on it.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
