package futbol.cinco5.uruguay.yojuegouruguay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3 (sign in, register, forgot password) and the rules of their forms. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void signingInOpensHomeWithTheMail() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana.s1@mail.com", "clave1");
        FirebaseAuth.getInstance().signOut();
        Intent home = signIn(Robolectric.buildActivity(MainActivity.class).setup().get(), "ana.s1@mail.com", "clave1");
        assertEquals("sign-in opens Elegir", Elegir.class.getName(), home.getComponent().getClassName());
        assertEquals("Elegir gets the signed-in mail", "ana.s1@mail.com", home.getStringExtra("mail"));
        assertEquals("the account is signed in", "ana.s1@mail.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void registeringCreatesAccountStoresWordAndOpensHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.boton_registrarse_main).performClick();
        Intent form = next(main);
        assertEquals("the register button opens Registrarse", Registrarse.class.getName(), form.getComponent().getClassName());

        Registrarse reg = Robolectric.buildActivity(Registrarse.class, form).setup().get();
        fill(reg, "beto.r1@mail.com", "clave1", "clave1", "gol", true);
        Intent home = next(reg);
        assertEquals("registering opens Elegir", Elegir.class.getName(), home.getComponent().getClassName());
        assertEquals("Elegir gets the new mail", "beto.r1@mail.com", home.getStringExtra("mail"));
        assertEquals("the security word is stored under the mail", "gol",
                read("PalabraSeguridad", "beto.r1@mail.com").getString("palabra"));
        assertTrue("the account exists", signsIn("beto.r1@mail.com", "clave1"));
    }

    @Test
    public void rightWordLetsTheUserSetANewPasswordThatSignsIn() {
        Registrarse reg = Robolectric.buildActivity(Registrarse.class).setup().get();
        fill(reg, "caro.o1@mail.com", "vieja1", "vieja1", "arco", true);
        next(reg); // the Elegir that registering opened

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.boton_olvide).performClick();
        Intent recover = next(main);
        assertEquals("the forgot button opens OlvideContrasena", OlvideContrasena.class.getName(), recover.getComponent().getClassName());

        OlvideContrasena olvide = Robolectric.buildActivity(OlvideContrasena.class, recover).setup().get();
        EditText nueva = olvide.findViewById(R.id.txt_pass_olvide);
        assertFalse("the new-password field starts disabled", nueva.isEnabled());
        type(olvide, R.id.txt_mail_olvide, "caro.o1@mail.com");
        type(olvide, R.id.txt_palabra_olvide, "arco");
        click(olvide, R.id.boton_recuperar);
        assertTrue("the right word enables the new-password field", nueva.isEnabled());

        type(olvide, R.id.txt_pass_olvide, "nueva1");
        click(olvide, R.id.boton_volver_inicio);
        Intent back = next(olvide);
        assertEquals("saving returns to MainActivity", MainActivity.class.getName(), back.getComponent().getClassName());

        FirebaseAuth.getInstance().signOut();
        Intent home = signIn(Robolectric.buildActivity(MainActivity.class, back).setup().get(), "caro.o1@mail.com", "nueva1");
        assertEquals("the new password signs in", Elegir.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void refusedRegistrationsCreateNoAccount() {
        Registrarse reg = Robolectric.buildActivity(Registrarse.class).setup().get();
        fill(reg, "dani.f1@mail.com", "corta", "corta", "gol", true);
        refused(reg, "dani.f1@mail.com", "corta", "La contraseña debe tener entre 6 y 12 caracteres");
        fill(reg, "dani.f2@mail.com", "clave1", "clave2", "gol", true);
        refused(reg, "dani.f2@mail.com", "clave1", "La contraseña no coincide");
        fill(reg, "dani.f3@mail.com", "clave1", "clave1", "", true);
        refused(reg, "dani.f3@mail.com", "clave1", "Ingresa una palabra de seguridad");
        fill(reg, "dani.f4@mail.com", "clave1", "clave1", "gol", false);
        refused(reg, "dani.f4@mail.com", "clave1", "Debes leer y aceptar las políticas de privacidad para registrarte");

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("dani.f5@mail.com", "clave1");
        fill(reg, "dani.f5@mail.com", "otra12", "otra12", "gol", true);
        assertTrue("a registered mail is reported", ShadowToast.showedToast("Ese usuario ya existe "));
        assertNull("a registered mail does not open Elegir", next(reg));
        assertFalse("the existing account keeps its password", signsIn("dani.f5@mail.com", "otra12"));
    }

    @Test
    public void wrongPasswordDoesNotOpenHome() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("eva.w1@mail.com", "clave1");
        FirebaseAuth.getInstance().signOut();
        assertNull("a wrong password opens nothing",
                signIn(Robolectric.buildActivity(MainActivity.class).setup().get(), "eva.w1@mail.com", "mala99"));
        assertEquals("a wrong password is reported", "E-mail o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recoveryRefusesWrongWordUnknownMailAndAChangeWithNoSignedInUser() {
        fill(Robolectric.buildActivity(Registrarse.class).setup().get(), "fede.o2@mail.com", "clave1", "clave1", "arco", true);
        OlvideContrasena olvide = Robolectric.buildActivity(OlvideContrasena.class).setup().get();
        type(olvide, R.id.txt_mail_olvide, "fede.o2@mail.com");
        type(olvide, R.id.txt_palabra_olvide, "palo");
        click(olvide, R.id.boton_recuperar);
        assertFalse("a wrong word leaves the field disabled", olvide.findViewById(R.id.txt_pass_olvide).isEnabled());

        type(olvide, R.id.txt_mail_olvide, "nadie.o2@mail.com");
        click(olvide, R.id.boton_recuperar);
        assertEquals("an unknown mail is reported", "No hay palabras guardadas con ese usuario", ShadowToast.getTextOfLatestToast());

        FirebaseAuth.getInstance().signOut();
        type(olvide, R.id.txt_mail_olvide, "fede.o2@mail.com");
        type(olvide, R.id.txt_palabra_olvide, "arco");
        click(olvide, R.id.boton_recuperar);
        type(olvide, R.id.txt_pass_olvide, "nueva1");
        click(olvide, R.id.boton_volver_inicio);
        assertFalse("with no signed-in user the dialog closes", ShadowDialog.getLatestDialog().isShowing());
        assertEquals("and the user is told", "Inicia sesión para modificar tu contraseña", ShadowToast.getTextOfLatestToast());
        assertFalse("the password is unchanged", signsIn("fede.o2@mail.com", "nueva1"));
    }

    private void refused(Registrarse reg, String mail, String pass, String toast) {
        assertEquals("the refusal is reported", toast, ShadowToast.getTextOfLatestToast());
        assertNull("a refused form does not open Elegir", next(reg));
        assertFalse("a refused form creates no account", signsIn(mail, pass));
    }

    private static void fill(Registrarse reg, String mail, String pass, String repeat, String word, boolean policy) {
        type(reg, R.id.txt_mail_registrarse, mail);
        type(reg, R.id.txt_pass_registrarse, pass);
        type(reg, R.id.txt_pass_repetir, repeat);
        type(reg, R.id.txt_palabra_s, word);
        ((CheckBox) reg.findViewById(R.id.checkBoxPol)).setChecked(policy);
        click(reg, R.id.boton_registrarse);
    }

    private static Intent signIn(MainActivity main, String mail, String pass) {
        type(main, R.id.txt_mail, mail);
        type(main, R.id.txt_pass, pass);
        click(main, R.id.boton_ingresar);
        return next(main);
    }

    private static boolean signsIn(String mail, String pass) {
        Task<?> task = FirebaseAuth.getInstance().signInWithEmailAndPassword(mail, pass);
        idle();
        return task.isSuccessful();
    }

    private static DocumentSnapshot read(String collection, String id) {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        idle();
        return task.getResult();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
