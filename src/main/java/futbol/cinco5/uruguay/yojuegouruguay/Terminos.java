/*
 * Shows the app's terms and conditions on a screen of its own. onCreate inflates the layout, finds
 * the title and content views, makes the content view scroll and fills it with fixed Spanish text.
 * The text says which data a user enters becomes visible to other accounts, and that published
 * championship tables appear on the user's profile. The back key finishes the activity before the
 * event also goes to the superclass.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

public class Terminos extends AppCompatActivity {

    public TextView tv_conte;
    public TextView tv_titulo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term);

        tv_titulo = (TextView) findViewById(R.id.textView_term_titulo);
        tv_conte = (TextView)findViewById(R.id.textView_term);
        // The terms are longer than the view, so a scrolling movement method lets the user scroll
        // the text inside the TextView.
        tv_conte.setMovementMethod(new ScrollingMovementMethod());

        String term = "Al dar click en el botón publicar, significa que usted está de acuerdo con los términos y condiciones de esta aplicación.\n\n" +
                "Usted acepta que los datos ingresados en este formulario, tales como: nombre, teléfono, usuario, departamento, horarios, dirección, datos adicionales, foto de perfil, sean públicos, cualquier persona que tenga una cuenta en esta aplicación podrá ver su información publicada.\n\n" +
                "En caso de que usted publique un campeonato, los usuarios de esta aplicación podrán ver sus tablas creadas, como parte de su perfil.\n\n" +
                "Estudio Ejemplo y sus integrantes no se hacen responsables por el uso que terceras personas puedan dar a la información proporcionada.";

        tv_conte.setText(term);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity here; the event still goes to the superclass afterwards.
        if ( keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
