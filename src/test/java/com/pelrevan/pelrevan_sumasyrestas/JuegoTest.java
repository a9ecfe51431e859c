/*
 * Robolectric tests that drive the start screen and both levels the way a player would. They type
 * into the answer field and click buttons, then read view texts, image resource ids, the latest
 * toast, the started intent and the shadow state of the background music. The score table is
 * seeded and read through a separate helper opened on the same database name, so rows written by
 * the activities are visible. The level tests take answers from the activity's resultado field and
 * use resultado + 1 as a sure wrong answer.
 */
package com.pelrevan.pelrevan_sumasyrestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JuegoTest {

    @Before
    public void setUp() {
        // Gives every data source an empty media info, so MediaPlayer.create can prepare the raw
        // tracks under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
    }

    private static SQLiteDatabase bd() {
        // Uses the same name and version as the activities, so this opens their table.
        return new AdminSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "BD", null, 1).getWritableDatabase();
    }

    private static String puntaje() {
        // Sorted by name so the string is stable; rows Bo 1 and Di 0 become "Bo 1;Di 0;".
        Cursor fila = bd().rawQuery("select nombre, score from puntaje order by nombre", null);
        StringBuilder filas = new StringBuilder();
        while (fila.moveToNext()) {
            filas.append(fila.getString(0)).append(' ').append(fila.getInt(1)).append(';');
        }
        return filas.toString();
    }

    private static Nivel1 nivel1() {
        // Only jugador is passed; setup runs create, start and resume, so a first sum is already
        // drawn.
        return Robolectric.buildActivity(Nivel1.class, new Intent().putExtra("jugador", "Ana")).setup().get();
    }

    private static void responder(Activity nivel, String respuesta) {
        ((EditText) nivel.findViewById(R.id.et_resultado)).setText(respuesta);
        // Clicking button2 runs the level's answer check at once, so assertions can follow
        // directly.
        nivel.findViewById(R.id.button2).performClick();
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int imagen(Activity activity, int id) {
        // Returns the resource id the drawable was created from, for comparison with R.drawable
        // values or with ids looked up by name.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static MediaPlayer musica(Activity activity) {
        // Reads the private mp field by name, so renaming it in the activities breaks these tests.
        return ReflectionHelpers.getField(activity, "mp");
    }

    @Test
    public void startScreenShowsAnimalPlaysMusicAndIgnoresBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        String[] animales = {"cebra", "hipo", "jirafa", "oso", "oveja", "rino", "tigre", "vaca"};
        int dibujo = imagen(main, R.id.iv_personaje);
        boolean animal = false;
        for (String nombre : animales) {
            // The start screen may show any of eight animals, so the check passes if the image
            // matches any one of them.
            animal |= dibujo == main.getResources().getIdentifier(nombre, "drawable", main.getPackageName());
        }
        assertTrue(animal);
        // With no stored record, the record line stays empty.
        assertEquals("", texto(main, R.id.tv1));
        assertTrue(musica(main).isLooping());
        controller.pause();
        assertEquals(State.PAUSED, shadowOf(musica(main)).getState());
        controller.resume();
        assertEquals(State.STARTED, shadowOf(musica(main)).getState());
        main.onBackPressed();
        // The empty back handler must keep the activity running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void startScreenShowsBestRecord() {
        // Seeds two rows; the higher score, 7, is the one that must be shown.
        bd().execSQL("insert into puntaje values ('Bo', 3), ('Cy', 7)");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Record: 7 de Cy", texto(main, R.id.tv1));
    }

    @Test
    public void playNeedsNameAndOpensNivel1() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button).performClick();
        // Without a name, no activity starts and the screen stays open.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        ((EditText) main.findViewById(R.id.txt_nombre)).setText("Ana");
        main.findViewById(R.id.button).performClick();
        Intent juego = shadowOf(main).getNextStartedActivity();
        assertEquals(Nivel1.class.getName(), juego.getComponent().getClassName());
        assertEquals("Ana", juego.getStringExtra("jugador"));
        assertTrue(main.isFinishing());
        // Leaving for the level must pause the start screen music, not release it.
        assertEquals(State.PAUSED, shadowOf(musica(main)).getState());
    }

    @Test
    public void nivel1DrawsSumAndCountsRightAnswers() {
        Nivel1 nivel = nivel1();
        assertEquals("Nivel 1 - Sumas b\u00e1sicas", ShadowToast.getTextOfLatestToast());
        assertEquals("Jugador: Ana", texto(nivel, R.id.tv_nombreju));
        assertTrue(musica(nivel).isLooping());
        assertEquals(nivel.numaleatorio_uno + nivel.numaleatoio_dos, nivel.resultado);
        // Nivel1 must draw pairs whose sum is at most ten.
        assertTrue(nivel.resultado <= 10);
        assertEquals(nivel.getResources().getIdentifier(nivel.numero[nivel.numaleatorio_uno], "drawable",
                nivel.getPackageName()), imagen(nivel, R.id.iv_personaje));
        assertEquals(nivel.getResources().getIdentifier(nivel.numero[nivel.numaleatoio_dos], "drawable",
                nivel.getPackageName()), imagen(nivel, R.id.iv_num2));

        // Keeping the drawable object lets the next assertion prove that an empty answer drew no
        // new pair.
        Object par = ((ImageView) nivel.findViewById(R.id.iv_personaje)).getDrawable();
        responder(nivel, "");
        assertEquals("Escribe tu respuesta", ShadowToast.getTextOfLatestToast());
        assertSame(par, ((ImageView) nivel.findViewById(R.id.iv_personaje)).getDrawable());

        responder(nivel, String.valueOf(nivel.resultado));
        assertEquals("Score: 1", texto(nivel, R.id.tv_score));
        assertEquals("", texto(nivel, R.id.et_resultado));
        // The first right answer on an empty table inserts one row with the score.
        assertEquals("Ana 1;", puntaje());
    }

    @Test
    public void nivel1WrongAnswersTakeLivesUntilGameOver() {
        ActivityController<Nivel1> controller =
                Robolectric.buildActivity(Nivel1.class, new Intent().putExtra("jugador", "Ana")).setup();
        Nivel1 nivel = controller.get();
        MediaPlayer musica = musica(nivel);
        // Sets how the shadow reacts to calls the player doesn't allow in its current state,
        // because game over releases this player while the controller still drives the activity.
        shadowOf(musica).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // resultado + 1 is never the right answer; play starts with three lives, so the first miss
        // leaves two.
        responder(nivel, String.valueOf(nivel.resultado + 1));
        assertEquals("Te quedan 2 vidas", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.dosvidas, imagen(nivel, R.id.iv_vidas));
        // A wrong answer on an empty table still stores the score zero.
        assertEquals("Ana 0;", puntaje());
        responder(nivel, String.valueOf(nivel.resultado + 1));
        assertEquals("Te quedan 1 vida", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.unavida, imagen(nivel, R.id.iv_vidas));
        responder(nivel, String.valueOf(nivel.resultado + 1));
        assertEquals("Has perdido todas las vidas", ShadowToast.getTextOfLatestToast());
        assertTrue(nivel.isFinishing());
        // Game over must release the music, which puts the shadow player in its end state.
        assertEquals(State.END, shadowOf(musica).getState());
        controller.pause().stop().destroy();
        Intent menu = shadowOf(nivel).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
        // Starting the screen from the intent that level one sent must show the stored zero as the
        // record.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, menu).setup().get();
        assertEquals("Record: 0 de Ana", texto(main, R.id.tv1));
    }

    @Test
    public void recordReplacesRowsTiedAtMaximumOnlyWhenBeaten() {
        // Two rows tie at the best score 1, with one lower row below them.
        bd().execSQL("insert into puntaje values ('Bo', 1), ('Cy', 1), ('Di', 0)");
        Nivel1 nivel = nivel1();
        responder(nivel, String.valueOf(nivel.resultado));
        // A score of 1 only equals the best, so nothing changes.
        assertEquals("Bo 1;Cy 1;Di 0;", puntaje());
        responder(nivel, String.valueOf(nivel.resultado));
        // A score of 2 beats the best, so the update replaces both tied rows and leaves the lower
        // row as it is.
        assertEquals("Ana 2;Ana 2;Di 0;", puntaje());
    }

    @Test
    public void tenthRightSumOpensNivel2WhichCarriesOnWithSubtractions() {
        Nivel1 nivel = nivel1();
        // One miss comes first, so level two must receive two lives rather than three.
        responder(nivel, String.valueOf(nivel.resultado + 1));
        for (int i = 0; i < 10; i++) {
            // No activity may start before the tenth right answer.
            assertNull(shadowOf(nivel).getNextStartedActivity());
            responder(nivel, String.valueOf(nivel.resultado));
        }
        assertTrue(nivel.isFinishing());
        Intent juego = shadowOf(nivel).getNextStartedActivity();
        assertEquals(Nivel2.class.getName(), juego.getComponent().getClassName());
        assertEquals("Ana", juego.getStringExtra("jugador"));
        // Score and lives travel as strings, which Nivel2 parses back into numbers.
        assertEquals("10", juego.getStringExtra("score"));
        assertEquals("2", juego.getStringExtra("vidas"));

        ActivityController<Nivel2> controller = Robolectric.buildActivity(Nivel2.class, juego).setup();
        Nivel2 nivel2 = controller.get();
        // Same shadow setting as in the level one test, because game over in Nivel2 also releases
        // its music.
        shadowOf(musica(nivel2)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertEquals("Nivel 2 - Restas b\u00e1sicas", ShadowToast.getTextOfLatestToast());
        assertEquals("Jugador: Ana", texto(nivel2, R.id.tv_nombreju));
        assertEquals("Score: 10", texto(nivel2, R.id.tv_score));
        assertEquals(R.drawable.dosvidas, imagen(nivel2, R.id.iv_vidas));
        assertTrue(musica(nivel2).isLooping());
        assertEquals(nivel2.numaleatorio_uno - nivel2.numaleatoio_dos, nivel2.resultado);
        // Nivel2 redraws until the difference is not negative.
        assertTrue(nivel2.resultado >= 0);

        responder(nivel2, String.valueOf(nivel2.resultado));
        assertEquals("Score: 11", texto(nivel2, R.id.tv_score));
        responder(nivel2, String.valueOf(nivel2.resultado + 1));
        // Level two starts here with two lives, so one miss leaves one.
        assertEquals("Te quedan 1 vida", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.unavida, imagen(nivel2, R.id.iv_vidas));
        responder(nivel2, String.valueOf(nivel2.resultado + 1));
        assertEquals("Has perdido todas las vidas", ShadowToast.getTextOfLatestToast());
        assertTrue(nivel2.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(MainActivity.class.getName(),
                shadowOf(nivel2).getNextStartedActivity().getComponent().getClassName());
        // The single Ana row, inserted at the first miss on level one, ends holding the final
        // score 11.
        assertEquals("Ana 11;", puntaje());
    }
}
