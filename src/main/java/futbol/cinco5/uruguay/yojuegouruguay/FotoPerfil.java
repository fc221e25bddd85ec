package futbol.cinco5.uruguay.yojuegouruguay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.FirebaseStorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Profile photo step before publishing: picks an image, shows it and uploads it to Storage
 * "fotos/{mail}", the path MasInformacion reads. "Continuar" goes on to Publicar ("clave" =
 * "publicar") or NuevoCampeonato ("clave" = "campeonato"), with or without a photo.
 */
public class FotoPerfil extends AppCompatActivity {

    private static final int ELEGIR_FOTO = 1;

    private ImageView iv_foto;
    private Button btn_elegir;
    private Button btn_continuar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_perfil);

        iv_foto = (ImageView) findViewById(R.id.img_foto_perfil);
        btn_elegir = (Button) findViewById(R.id.boton_elegir_foto);
        btn_continuar = (Button) findViewById(R.id.boton_continuar_foto);

        btn_elegir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, ELEGIR_FOTO);
            }
        });

        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mail = getIntent().getStringExtra("mail");
                String clave = getIntent().getStringExtra("clave");

                if (clave.equals("publicar")) {
                    Intent intent = new Intent(getApplicationContext(), Publicar.class);
                    intent.putExtra("mail", mail);
                    startActivity(intent);
                }
                if (clave.equals("campeonato")) {
                    Intent intent = new Intent(getApplicationContext(), NuevoCampeonato.class);
                    intent.putExtra("mail", mail);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows the picked image and uploads its bytes under "fotos/{mail}", replacing any earlier
     * photo of that user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ELEGIR_FOTO && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            iv_foto.setImageURI(uri);

            byte[] bytes;
            try {
                InputStream is = getContentResolver().openInputStream(uri);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int leidos;
                while ((leidos = is.read(buffer)) != -1) {
                    out.write(buffer, 0, leidos);
                }
                is.close();
                bytes = out.toByteArray();
            } catch (IOException e) {
                Toast.makeText(this, "Error al leer la foto", Toast.LENGTH_SHORT).show();
                return;
            }

            String mail = getIntent().getStringExtra("mail");
            FirebaseStorage.getInstance().getReference().child("fotos/" + mail).putBytes(bytes)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(FotoPerfil.this, "Error al subir la foto", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
