/*
 * Serves as the start screen. On creation it loads a banner ad, shows one animal picture chosen at
 * random, and reads the best score from the puntaje table of database BD to show it with its
 * holder's name. It also starts looping background music. Tapping the button with a non-empty name
 * opens Nivel1 with that name as the "jugador" extra and then finishes this screen.
 */
package com.pelrevan.pelrevan_sumasyrestas;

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

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainActivity extends AppCompatActivity {
    private MediaPlayer mp;
    private Button jugar;
    private EditText et_nombre;
    private ImageView iv_personaje;
    /**
     * Math.random() is below 1, so this holds a value from 0 to 9. It is drawn once per activity
     * instance, when the field is initialised.
     */
    int num_aleatorio = (int) (Math.random()*10);
    private AdView mAdView;
    private TextView tv_bestcore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        et_nombre = findViewById(R.id.txt_nombre);
        iv_personaje = findViewById(R.id.iv_personaje);
        tv_bestcore = findViewById(R.id.tv1);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        jugar = findViewById(R.id.button);

        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        // Maps the random value to a drawable name. Values 5 and 9 both pick rino, and 6 and 8
        // both pick tigre, so those two animals are twice as likely as the others. For example, a
        // value of 8 shows tigre.
        if (num_aleatorio == 0 || num_aleatorio == 10){
            // getIdentifier looks the drawable up by its name at run time and returns its resource
            // id.
            int id_cebra = this.getResources().getIdentifier("cebra", "drawable", getPackageName());
            iv_personaje.setImageResource(id_cebra);
        } else if (num_aleatorio == 1){
            int id_hipo = this.getResources().getIdentifier("hipo", "drawable", getPackageName());
            iv_personaje.setImageResource(id_hipo);
        }else if (num_aleatorio == 2){
            int id_jirafa = this.getResources().getIdentifier("jirafa", "drawable", getPackageName());
            iv_personaje.setImageResource(id_jirafa);
        }else if (num_aleatorio == 3){
            int id_oso = this.getResources().getIdentifier("oso", "drawable", getPackageName());
            iv_personaje.setImageResource(id_oso);
        }else if (num_aleatorio == 4){
            int id_oveja = this.getResources().getIdentifier("oveja", "drawable", getPackageName());
            iv_personaje.setImageResource(id_oveja);
        }else if (num_aleatorio == 5 || num_aleatorio == 9){
            int id_rino = this.getResources().getIdentifier("rino", "drawable", getPackageName());
            iv_personaje.setImageResource(id_rino);
        }else if (num_aleatorio == 6 || num_aleatorio == 8){
            int id_tigre = this.getResources().getIdentifier("tigre", "drawable", getPackageName());
            iv_personaje.setImageResource(id_tigre);
        }else if (num_aleatorio == 7){
            int id_vaca = this.getResources().getIdentifier("vaca", "drawable", getPackageName());
            iv_personaje.setImageResource(id_vaca);
        }

        // Opens the same database name and version that Nivel1 writes its scores to. If the
        // database does not exist yet, the helper's onCreate makes the empty puntaje table first.
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(this, "BD", null, 1);
        SQLiteDatabase BD = admin.getReadableDatabase();
        // The subquery keeps only rows whose score equals the highest score. If several rows tie,
        // moveToFirst shows just the first of them. If the table is empty, the record label is
        // left as the layout set it.
        Cursor fila = BD.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null);
        if (fila.moveToFirst()){
            // With select *, column 0 is nombre and column 1 is score, in the order the table was
            // created.
            String nombre = fila.getString(0);
            String score = fila.getString(1);
            tv_bestcore.setText("Record: " + score + " de " + nombre );
            BD.close();
        }else {
            BD.close();
        }
        fila.close();

        // The music keeps looping for as long as this screen is shown. onPause and onResume pause
        // it and start it again, and onDestroy frees it.
        mp = MediaPlayer.create(this, R.raw.alfabeto_song);
        mp.start();

        mp.setLooping(true);




        jugar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nombre_jugador = et_nombre.getText().toString();

                // An empty name does nothing: no message is shown and the player stays on this
                // screen.
                if(!(nombre_jugador.equals(""))){

                    // The music is paused here because finish() destroys this activity, and
                    // onDestroy then releases the player.
                    mp.pause();

                    Intent juego2 = new Intent(MainActivity.this, Nivel1.class);
                    juego2.putExtra("jugador", nombre_jugador);

                    startActivity(juego2);
                    finish();
                }
            }
        });
    }





    @Override
    protected void onPause() {
        // Pausing before super.onPause keeps the music from playing while the screen is hidden.
        mp.pause();
        super.onPause();
    }
    @Override
    protected void onResume() {
            // onResume also runs right after onCreate, so start is called on a player that is
            // already playing.
            mp.start();

        super.onResume();
    }
    @Override
    protected void onDestroy() {
        mp.release();
        super.onDestroy();
    }
    @Override
    public void onBackPressed(){

    }

}
