/*
 * Runs the first level of an addition quiz. Each round shows two digit images whose sum is at most
 * ten, and the player types the sum. A right answer adds a point and a wrong one costs one of
 * three lives; after every answer the high score in the puntaje table is checked and a new round
 * is drawn. Losing all lives returns to MainActivity, and a score of ten sends name, score and
 * lives to Nivel2 as strings. The looping player mp is shared by the answer, round and lifecycle
 * methods, and is set to null once the game is lost.
 */
package com.pelrevan.pelrevan_sumasyrestas;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class Nivel1 extends AppCompatActivity {
    private Button comprobar;
    String nombre_jugador;
    /**
     * Counts correct answers. When it passes 9, numaleatorio hands over to Nivel2 instead of
     * drawing a new round.
     */
    int score = 0;
    /**
     * Lives left, starting at 3. They only go down, one for each wrong answer in comparar.
     */
    int vidas = 3;
    /**
     * The sum of the two digits shown in the current round, which comparar checks the typed answer
     * against.
     */
    int resultado;
    String string_score, string_vidas;
    private EditText et_respuesta;
    private TextView tv_nombre, tv_score;
    private ImageView iv_ados, iv_auno, iv_vidas;
    int numaleatorio_uno, numaleatoio_dos;
    private MediaPlayer mp, mp_great, mp_bad;
    private AdView mAdView;
    /**
     * Index i holds the drawable name for digit i, so numero[7] names the image for 7.
     */
    String[] numero = {"cero", "uno", "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho", "nueve"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nivel1);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        comprobar = findViewById(R.id.button2);
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        Toast.makeText(this, "Nivel 1 - Sumas b\u00e1sicas", Toast.LENGTH_LONG).show();
        tv_nombre = findViewById(R.id.tv_nombreju);
        tv_score = findViewById(R.id.tv_score);
        iv_vidas = findViewById(R.id.iv_vidas);
        iv_auno = findViewById(R.id.iv_personaje);
        iv_ados = findViewById(R.id.iv_num2);
        et_respuesta = findViewById(R.id.et_resultado);
        // The player name comes from the "jugador" extra that MainActivity put in the intent. It
        // is shown on screen and stored with any new record.
        nombre_jugador = getIntent().getStringExtra("jugador");
        tv_nombre.setText("Jugador: " + nombre_jugador);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        // mp loops in the background. mp_great and mp_bad are short sounds for right and wrong
        // answers.
        mp = MediaPlayer.create(this, R.raw.alolargo);
        mp.start();

        mp.setLooping(true);

        mp_great = MediaPlayer.create(this, R.raw.wonderful);
        mp_bad = MediaPlayer.create(this, R.raw.bad);

        // Draws the first round as soon as the views are ready.
        numaleatorio();



    }
    /**
     * Reads the typed answer and compares it with resultado. An empty field only shows a prompt:
     * it costs no life and no new round is drawn.
     */
    public void comparar(View view){
        String string_respuesta = et_respuesta.getText().toString();
        if (!string_respuesta.equals("")){
            // et_resultado takes at most nine digits, so Integer.parseInt always gets an int.
            int respuesta = Integer.parseInt(string_respuesta);
            // Right answer: score goes up and the field is cleared before the high score is
            // checked.
            if (resultado == respuesta){
                mp_great.start();
                score++;
                tv_score.setText("Score: " + score);
                et_respuesta.setText("");
                // basededatos runs after every answer, right or wrong, so the stored record always
                // follows the current score.
                basededatos();
            }
            else{
                mp_bad.start();
                vidas--;
                basededatos();
                // Each wrong answer removes one life, and the lives image and message then match
                // the number left.
                if (vidas == 0){
                    Toast.makeText(this, "Has perdido todas las vidas" , Toast.LENGTH_LONG).show();
                    Intent menu = new Intent(Nivel1.this, MainActivity.class);
                    startActivity(menu);
                    finish();
                    // After finish(), the music player is stopped, released and set to null, so
                    // the null checks in onPause and onDestroy skip it.
                    mp.stop();
                    mp.release();
                    mp = null;


                }else if (vidas == 1){
                    Toast.makeText(this, "Te quedan 1 vida" , Toast.LENGTH_LONG).show();
                    iv_vidas.setImageResource(R.drawable.unavida);
                }else if (vidas == 2){
                    Toast.makeText(this, "Te quedan 2 vidas" , Toast.LENGTH_LONG).show();
                    iv_vidas.setImageResource(R.drawable.dosvidas);
                }else if (vidas == 3)
                {
                    iv_vidas.setImageResource(R.drawable.tresvidas);
                }
                et_respuesta.setText("");
            }
            // A new round is drawn after every checked answer. Once score has reached 10, this
            // call starts Nivel2 instead.
            numaleatorio();

        }else{
            Toast.makeText(this, "Escribe tu respuesta", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * While score is 9 or less, draws two digits from 0 to 9 and calls itself again until their
     * sum is at most 10. For example, 7+5=12 is drawn again, while 4+6=10 is kept. The loop then
     * walks all ten names in numero and sets each image whose digit matches the index, so a
     * doubled digit such as 3+3 sets both images.
     */
    public  void numaleatorio(){
        if (score <= 9){
            numaleatorio_uno = (int) (Math.random()*10);
            numaleatoio_dos = (int) (Math.random()*10);

            resultado = numaleatorio_uno + numaleatoio_dos;

            if (resultado <= 10) {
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
                numaleatorio();
            }
        }
        else{
            // Reached on the first call after the tenth correct answer. score becomes 10 in
            // comparar, then numaleatorio takes this branch.
            Intent juego = new Intent(Nivel1.this, Nivel2.class);
            string_score = String.valueOf(score);
            string_vidas = String.valueOf(vidas);
            juego.putExtra("jugador" , nombre_jugador);
            juego.putExtra("score", string_score);
            juego.putExtra("vidas", string_vidas);
            startActivity(juego);
            finish();
            mp.pause();


        }
    }
    /**
     * Keeps a single top score in puntaje. If the table is empty, it inserts the current name and
     * score, even a score of 0. Otherwise it replaces the top row only when the current score is
     * higher. For example, a stored 4 and a current 5 update that row to this player with 5.
     */
    public void basededatos(){
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(this, "BD", null, 1);
        SQLiteDatabase BD = admin.getReadableDatabase();
        Cursor fila = BD.rawQuery("select * from puntaje where score= (select max(score) from puntaje)", null);
        if(fila.moveToFirst()){
            fila.getString(0);
            // score is stored as an int but read back as text here, then parsed to compare it.
            int puntuacion = Integer.parseInt(fila.getString(1));
            if (score > puntuacion){
                ContentValues guardar = new ContentValues();
                guardar.put("nombre", nombre_jugador);
                guardar.put("score", score);

                // The where clause matches on the old top score, so every row that holds that
                // score is rewritten.
                BD.update("puntaje", guardar, "score=" + puntuacion, null);

            }
            BD.close();

        }else{
            ContentValues guardar = new ContentValues();
            guardar.put("nombre", nombre_jugador);
            guardar.put("score", score);
            BD.insert("puntaje", null, guardar);
            BD.close();
        }
        fila.close();
    }

    @Override
    protected void onPause() {
        // mp is null after the game is lost in comparar, so it is paused only if it still exists.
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
        // The two effect players are released whenever the activity is destroyed.
        mp_great.release();
        mp_bad.release();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so start is called on a player that is already
        // playing.
        mp.start();

        super.onResume();
    }
    @Override
    public void onBackPressed(){

    }

}
