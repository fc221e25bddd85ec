/*
 * Robolectric tests of the Elegir home screen and the screens it leads to. Each test builds Elegir
 * with a "mail" extra, acts on it through clicks, menu items or key events, then checks the intent
 * it started, the notification it posted, or the Firestore and FirebaseAuth state it left.
 * Firestore results arrive through the main looper, so every step that waits on them is followed
 * by idle(). The comment notice comes from a flag document at notificacion/{mail}/not/{mail},
 * written before Elegir is built.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/** Jobs 4-6: Elegir (comment notice, mode buttons, menu), leaving through Dialogo, FotoPerfil. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A "jbe" flag must become one notice that opens MasInformacion on the player listing of the
     * same mail, and the flag document must be removed afterwards.
     */
    @Test
    public void pendingCommentFlagPostsOneNotificationAndIsDeleted() {
        String mail = "gabi.n1@mail.com";
        DocumentReference flag = FirebaseFirestore.getInstance().collection("notificacion").document(mail)
                .collection("not").document(mail);
        // The flag is written before elegir() builds the screen, because Elegir looks for it while
        // being set up.
        flag.set(Collections.singletonMap("not", "jbe"));
        elegir(mail);

        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals("one notification is posted", 1, posted.size());
        // The Robolectric shadow of the notice's PendingIntent returns the Intent it wraps, so its
        // extras can be read without firing it.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("the notice opens MasInformacion", MasInformacion.class.getName(), open.getComponent().getClassName());
        assertEquals("for the player listing", "Jugador busca equipo", open.getStringExtra("clave"));
        assertEquals("of this user", mail, open.getStringExtra("IDdoc"));
        assertFalse("the flag is deleted", read(flag).exists());
    }

    /**
     * Two Elegir screens are built in turn for one mail, and the flag changes from "camp" to "ebj"
     * in between.
     */
    @Test
    public void laterNoticeOpensItsOwnListingWhileAnEarlierOneIsUnread() {
        String mail = "gabi.n2@mail.com";
        DocumentReference flag = FirebaseFirestore.getInstance().collection("notificacion").document(mail)
                .collection("not").document(mail);
        flag.set(Collections.singletonMap("not", "camp"));
        elegir(mail);
        flag.set(Collections.singletonMap("not", "ebj"));
        elegir(mail);

        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // A single entry in the shadow NotificationManager means the second notice took the first
        // one's place instead of adding to it.
        assertEquals("the new notice replaces the unread one", 1, posted.size());
        PendingIntent tap = posted.get(0).contentIntent;
        assertEquals("it opens the listing that was commented last", "Equipo busca jugador",
                shadowOf(tap).getSavedIntent().getStringExtra("clave"));
        // FLAG_ONE_SHOT is tested as a bit because the flags can carry other bits too; a nonzero
        // AND means the tap still fires only once.
        assertTrue("it still fires once", (shadowOf(tap).getFlags() & PendingIntent.FLAG_ONE_SHOT) != 0);
    }

    /**
     * opened() takes the oldest started intent, so each click is checked right after it and clicks
     * stay paired with their intents.
     */
    @Test
    public void modeButtonsAndMenuOpenTheirScreensWithTheMail() {
        String mail = "hugo.e1@mail.com";
        Elegir home = elegir(mail);
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.Modo_cam).performClick();
        opened(home, ModoCampeonato.class, mail);
        home.findViewById(R.id.equip_bus_jugador).performClick();
        opened(home, EquipoBuscaJugador.class, mail);
        home.findViewById(R.id.jugador_bus_equip).performClick();
        opened(home, JugadorBuscaEquipo.class, mail);

        shadow.clickMenuItem(R.id.txt_publicar);
        // Publicar and the championship item both lead to FotoPerfil; only the "clave" extra,
        // "publicar" or "campeonato", tells them apart.
        assertEquals("Publicar goes through the photo step", "publicar", opened(home, FotoPerfil.class, mail).getStringExtra("clave"));
        shadow.clickMenuItem(R.id.txt_camp);
        assertEquals("a championship goes through the photo step", "campeonato", opened(home, FotoPerfil.class, mail).getStringExtra("clave"));
        shadow.clickMenuItem(R.id.enviar);
        opened(home, MensajesRecibidos.class, mail);
        shadow.clickMenuItem(R.id.txt_tabla);
        opened(home, Tabla.class, mail);
        shadow.clickMenuItem(R.id.mistablas);
        opened(home, VerTablas.class, mail);
    }

    @Test
    public void leaveDialogCancelKeepsSessionAndConfirmSignsOut() {
        String mail = "ines.d1@mail.com";
        // A signed-in user must exist first, so the cancel branch can be seen to keep it and the
        // confirm branch to clear it.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(mail, "clave1");
        Elegir home = elegir(mail);

        AlertDialog dialog = leaveDialog(home);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse("cancel closes the dialog", dialog.isShowing());
        assertNotNull("cancel keeps the user signed in", FirebaseAuth.getInstance().getCurrentUser());
        assertNull("cancel opens nothing", shadowOf(home).getNextStartedActivity());

        // The cancel dismissed the first dialog, so a second one is opened for the positive
        // button.
        leaveDialog(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull("confirm signs out", FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("confirm goes back to MainActivity", MainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backKeyAsksToLeaveAndKeepsHomeOpen() {
        Elegir home = elegir("ines.d2@mail.com");
        // Both the down and the up event are sent, as a real back press delivers both.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        DialogFragment fragment = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("tagAlerta");
        assertTrue("back shows the leave dialog", fragment.getDialog().isShowing());
        assertFalse("and Elegir stays open until it is answered", home.isFinishing());
    }

    /**
     * The picked photo must be uploaded so that MasInformacion for this mail's player listing
     * shows it instead of its placeholder.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageView.setImageURI decodes the file with ImageDecoder
    public void pickedPhotoIsUploadedAndShownOnTheListing() throws Exception {
        String mail = "juan.p1@mail.com";
        Elegir home = elegir(mail);
        shadowOf(home).clickMenuItem(R.id.txt_publicar);
        FotoPerfil foto = Robolectric.buildActivity(FotoPerfil.class, shadowOf(home).getNextStartedActivity()).setup().get();

        foto.findViewById(R.id.boton_elegir_foto).performClick();
        Intent pick = shadowOf(foto).getNextStartedActivityForResult().intent;
        assertEquals("the pick button asks for content", Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("of an image", "image/*", pick.getType());
        // A real 8 by 8 PNG is written so the returned file URI points to an image that can
        // actually be decoded.
        File png = File.createTempFile("foto", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult hands the file URI to FotoPerfil's result handler, as if the picker had
        // answered RESULT_OK to the same request.
        shadowOf(foto).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();

        Intent info = new Intent(context(), MasInformacion.class).putExtra("IDdoc", mail)
                .putExtra("clave", "Jugador busca equipo").putExtra("mail", mail);
        ImageView photo = Robolectric.buildActivity(MasInformacion.class, info).setup().get().findViewById(R.id.imageView2);
        Drawable shown = photo.getDrawable();
        // This loop polls at most 100 times, 100 ms apart, which caps the wait near 10 seconds. It
        // stops once the ImageView holds a drawable that is not a GradientDrawable, the type the
        // assertion treats as the placeholder.
        for (int i = 0; i < 100 && (shown == null || shown instanceof GradientDrawable); i++) {
            Thread.sleep(100); // Glide decodes on its own threads
            idle();
            shown = photo.getDrawable();
        }
        assertTrue("the listing shows the uploaded photo, not the placeholder",
                shown != null && !(shown instanceof GradientDrawable));

        foto.findViewById(R.id.boton_continuar_foto).performClick();
        opened(foto, Publicar.class, mail);
    }

    /**
     * The idle lets the DialogFragment transaction commit before the fragment is looked up by its
     * "tagAlerta" tag.
     */
    private static AlertDialog leaveDialog(Elegir home) {
        shadowOf(home).clickMenuItem(R.id.out);
        idle();
        DialogFragment fragment = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("tagAlerta");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue("the out item shows the leave dialog", dialog.isShowing());
        return dialog;
    }

    /**
     * The helper returns the intent so callers can check more extras; if nothing was started, it
     * fails on the null intent.
     */
    private static Intent opened(Activity from, Class<?> screen, String mail) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getSimpleName() + " is opened", screen.getName(), intent.getComponent().getClassName());
        assertEquals(screen.getSimpleName() + " gets the mail", mail, intent.getStringExtra("mail"));
        return intent;
    }

    /**
     * setup() runs create, start and resume; the idle then lets callbacks queued during setup run
     * before the test looks at the screen.
     */
    private static Elegir elegir(String mail) {
        Elegir home = Robolectric.buildActivity(Elegir.class, new Intent(context(), Elegir.class).putExtra("mail", mail))
                .setup().get();
        idle();
        return home;
    }

    /**
     * get() only queues the read; idling first gives getResult() a finished task.
     */
    private static DocumentSnapshot read(DocumentReference doc) {
        Task<DocumentSnapshot> task = doc.get();
        idle();
        return task.getResult();
    }

    private static Context context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
