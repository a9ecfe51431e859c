/*
 * Runs the second level of the arithmetic game, where the player answers subtractions shown as
 * digit images. onCreate reads the player name, score and lives passed as string extras, shows
 * them, starts looping music and draws a first pair of digits through numaleatorio. Each tap that
 * reaches comparar checks the typed answer against resultado, changes the score or the lives,
 * stores the record through basededatos and draws a new pair. The three MediaPlayer fields are
 * created in onCreate, then paused, resumed and released by the lifecycle methods. Losing the last
 * life sends the player to MainActivity and finishes this activity.
 */
package com.pelrevan.pelrevan_sumasyrestas;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Level two: subtractions of two digits, carrying on with the name, score and lives from Nivel1
 * until the lives run out.
 */
public class Nivel2 extends AppCompatActivity {
    String nombre_jugador;
    int score;
    int vidas;
    int resultado;
    private EditText et_respuesta;
    private TextView tv_nombre, tv_score;
    private ImageView iv_ados, iv_auno, iv_vidas;
    /**
     * The two digits shown as images; numaleatorio sets them together with resultado, so they
     * always describe the current question.
     */
    int numaleatorio_uno, numaleatoio_dos;
    /**
     * mp is the looping background music and is set to null once it is released on game over;
     * mp_great and mp_bad play after a right or a wrong answer.
     */
    private MediaPlayer mp, mp_great, mp_bad;
    private AdView mAdView;
    /**
     * Index i holds the drawable name for digit i, so numero[7] names the image shown for a 7.
     */
    String[] numero = {"cero", "uno", "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho", "nueve"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the level one layout, so the view ids looked up below are the ones that layout
        // defines.
        setContentView(R.layout.activity_nivel1);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        Toast.makeText(this, "Nivel 2 - Restas b\u00e1sicas", Toast.LENGTH_LONG).show();
        tv_nombre = findViewById(R.id.tv_nombreju);
        tv_score = findViewById(R.id.tv_score);
        iv_vidas = findViewById(R.id.iv_vidas);
        iv_auno = findViewById(R.id.iv_personaje);
        iv_ados = findViewById(R.id.iv_num2);
        et_respuesta = findViewById(R.id.et_resultado);
        nombre_jugador = getIntent().getStringExtra("jugador");
        // Score and lives arrive as decimal strings; a missing or non-numeric extra makes parseInt
        // throw, and onCreate fails.
        score = Integer.parseInt(getIntent().getStringExtra("score"));
        vidas = Integer.parseInt(getIntent().getStringExtra("vidas"));
        tv_nombre.setText("Jugador: " + nombre_jugador);
        tv_score.setText("Score: " + score);
        // Only one to three lives have an image; any other count leaves iv_vidas as the layout
        // draws it.
        if (vidas == 1){
            iv_vidas.setImageResource(R.drawable.unavida);
        }else if (vidas == 2){
            iv_vidas.setImageResource(R.drawable.dosvidas);
        }else if (vidas == 3){
            iv_vidas.setImageResource(R.drawable.tresvidas);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        mp = MediaPlayer.create(this, R.raw.alolargo);
        mp.start();

        // Looping is set after start, so the track repeats until it is paused, stopped or
        // released.
        mp.setLooping(true);

        mp_great = MediaPlayer.create(this, R.raw.wonderful);
        mp_bad = MediaPlayer.create(this, R.raw.bad);

        numaleatorio();
    }
    public void comparar(View view){
        // An empty field only shows a prompt and keeps the same pair; text that is not an integer
        // makes parseInt throw.
        String string_respuesta = et_respuesta.getText().toString();
        if (!string_respuesta.equals("")){
            int respuesta = Integer.parseInt(string_respuesta);
            if (resultado == respuesta){
                mp_great.start();
                score++;
                tv_score.setText("Score: " + score);
                et_respuesta.setText("");
                // Saved on every right answer, so the stored record keeps up with the running
                // score.
                basededatos();
            }
            else{
                mp_bad.start();
                vidas--;
                // Also saved on a wrong answer: with an empty table this inserts the current
                // score, even zero.
                basededatos();
                if (vidas == 0){
                    Toast.makeText(this, "Has perdido todas las vidas" , Toast.LENGTH_LONG).show();
                    // Game over: return to the start screen and end this level.
                    Intent menu = new Intent(Nivel2.this, MainActivity.class);
                    startActivity(menu);
                    finish();
                    mp.stop();
                    mp.release();
                    // Cleared so that onPause and onDestroy, which check for null, do not touch
                    // the released player.
                    mp = null;
                }else if (vidas == 1){
                    Toast.makeText(this, "Te quedan 1 vida" , Toast.LENGTH_LONG).show();
                    iv_vidas.setImageResource(R.drawable.unavida);
                }else if (vidas == 2){
                    Toast.makeText(this, "Te quedan 2 vidas" , Toast.LENGTH_LONG).show();
                    iv_vidas.setImageResource(R.drawable.dosvidas);
                }
                et_respuesta.setText("");
            }
            // Runs for right and wrong answers alike, so every checked answer gets a new question.
            numaleatorio();

        }else{
            Toast.makeText(this, "Escribe tu respuesta", Toast.LENGTH_LONG).show();
        }
    }
    public  void numaleatorio(){
        // Each digit is 0 to 9, because Math.random() is below 1 and the cast truncates.
        numaleatorio_uno = (int) (Math.random()*10);
        numaleatoio_dos = (int) (Math.random()*10);

        resultado = numaleatorio_uno - numaleatoio_dos;

        // Negative differences are redrawn by recursion, so the answer is 0 to 9.
        if (resultado >= 0) {
            // Looks up each name and sets whichever image matches a drawn digit; for 7 and 3 the
            // images are siete and tres, and resultado is 4.
            for (int indice = 0; indice < numero.length; indice++) {
                int identif = this.getResources().getIdentifier(numero[indice], "drawable", getPackageName());
                if (numaleatorio_uno == indice) {
                    iv_auno.setImageResource(identif);
                }
                if (numaleatoio_dos == indice) {
                    iv_ados.setImageResource(identif);
                }
            }
        } else {
            // 45 of the 100 ordered pairs have a smaller first digit, so redraws are common but
            // long chains are unlikely.
            numaleatorio();
        }
    }
    public void basededatos(){
        // Same database name and version as MainActivity and Nivel1, so the record is shared.
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(this, "BD", null, 1);
        SQLiteDatabase BD = admin.getReadableDatabase();
        // Selects every row tied at the highest score; with no rows, the cursor is empty.
        Cursor fila = BD.rawQuery("select * from puntaje where score= (select max(score) from puntaje)", null);
        ContentValues guardar = new ContentValues();
        guardar.put("nombre", nombre_jugador);
        guardar.put("score", score);
        if(fila.moveToFirst()){
            // Reads the second column as the stored best score.
            int puntuacion = Integer.parseInt(fila.getString(1));
            if (score > puntuacion){
                // Overwrites every row holding the old best with this player and score, so two
                // rows tied at 1 both become this name with 2; a score equal to the best changes
                // nothing.
                BD.update("puntaje", guardar, "score=?", new String[]{String.valueOf(puntuacion)});
            }
        }else{
            // Only an empty table gets an insert; otherwise a score below the best is not stored.
            BD.insert("puntaje", null, guardar);
        }
        fila.close();
        BD.close();
    }

    @Override
    protected void onPause() {
        // mp is null after game over, so this check keeps pause from running on a released player.
        if (mp != null) {
            mp.pause();
        }
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        if (mp != null) {
            mp.release();
        }
        // The answer sounds are never set to null, so they are released here without a check.
        mp_great.release();
        mp_bad.release();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        mp.start();

        super.onResume();
    }
    @Override
    public void onBackPressed(){

    }

}
