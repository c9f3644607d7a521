/*
 * Drives the game through a shared harness to check the start flow: the loading bar growing into
 * the menu, the menu's buttons, theme cycling, the sound toggle, the exit dialog and the banner
 * requests. Each test gets its own harness through the field h, but it reads and checks static
 * state on BlockGame, such as backgroundStage, themeIndex, soundOff and clickSound.
 */
package app.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.jupiter.api.Test;

import game.BlockGame;

class StartTest {
    final GameHarness h = new GameHarness();

    /**
     * The button's user object must be a Container holding the Label; any other user object makes
     * the casts throw ClassCastException.
     */
    static Label labelOf(Actor button) {
        return (Label) ((Container<?>) button.getUserObject()).getActor();
    }

    @Test
    void loadingBarFillsThenTheScreenFadesToTheMenuAndItsFiveButtons() {
        h.game.render();
        assertInstanceOf(LoadingScreen.class, h.game.getScreen());
        // a minimise and restore leaves the screen acting
        h.game.pause();
        h.game.resume();
        // The loading group is the background root's first child, and its last child is taken as
        // the bar.
        Group loading = (Group) BlockGame.backgroundStage.getRoot().getChild(0);
        Actor bar = loading.getChild(loading.getChildren().size - 1);
        // A full bar is 48% of the screen width, so on an 800-wide screen it ends at 384.
        float full = BlockGame.screenWidth * 0.48f, first = bar.getWidth(), last = first;
        // Each loading frame may only keep or widen the bar; the loop ends when the screen becomes
        // a MenuScreen, and the bar must then be within 0.01 of full.
        while (!(h.game.getScreen() instanceof MenuScreen)) {
            assertTrue(bar.getWidth() >= last);
            last = bar.getWidth();
            h.loadingFrame();
        }
        assertTrue(first < full);
        assertEquals(full, last, 0.01f);

        h.toMenu();
        assertEquals(1f, h.stage.getRoot().getColor().a, 0.001f);
        // Each pair is an actor name and the label text expected on it; the sound button is found
        // as "son" although its label reads SOUND.
        String[][] buttons = { { "1010  block", "1010  BLOCK" }, { "classic", "CLASSIC" }, { "son", "SOUND" },
                { "theme", "THEME" }, { "exit", "EXIT" } };
        for (String[] button : buttons) {
            assertEquals(button[1], labelOf(h.find(button[0])).getText().toString());
        }
    }

    @Test
    void themeCyclesTheFourColoursAndTheNextScreenIsDrawnOnTheChosenOne() {
        h.toMenu();
        Actor background = ((Group) BlockGame.backgroundStage.getRoot().getChild(0)).getChild(0);
        // The theme starts at index 0, so tap i lands on themeColors[i % 4]: five taps go 1, 2, 3,
        // 0, 1. That leaves index 1, which the next screen's "play" actor must carry.
        for (int i = 1; i <= 5; i++) {
            h.tap(h.find("theme"), 0.4f);
            assertEquals(BlockGame.themeColors[i % 4], background.getColor());
        }
        h.tap(h.find("classic"), 1.5f);
        assertInstanceOf(LevelSelectScreen.class, h.game.getScreen());
        assertEquals(BlockGame.themeColors[1], BlockGame.backgroundStage.getRoot().findActor("play").getColor());
    }

    @Test
    void soundTurnsOffGreyAndSilentThenOnAgain() {
        h.toMenu();
        Actor sound = h.find("son");
        h.tap(sound, 0.4f);
        assertTrue(BlockGame.soundOff);
        assertEquals("soff", sound.getName());
        assertEquals(Color.DARK_GRAY, sound.getColor());
        assertEquals(Color.DARK_GRAY, labelOf(sound).getColor());

        // Clearing the recorded calls makes the never() check cover only the taps below, so the
        // tap that turns sound back on must itself stay silent.
        clearInvocations(BlockGame.clickSound);
        h.tap(h.find("theme"), 0.4f);
        h.tap(sound, 0.4f);
        verify(BlockGame.clickSound, never()).play();
        assertFalse(BlockGame.soundOff);
        assertEquals(Color.WHITE, sound.getColor());
        assertEquals(Color.WHITE, labelOf(sound).getColor());
        h.tap(h.find("theme"), 0.4f);
        verify(BlockGame.clickSound).play();
    }

    @Test
    void exitOrEscapeSlidesTheDialogInAndNotOrEscapeSlidesItAway() {
        MenuScreen menu = h.toMenu();
        h.tap(h.find("exit"), 1f);
        // An x of 0 means the dialog has slid fully in; closing it sets exitGroup to null.
        assertEquals(0f, menu.exitGroup.getX());
        h.tap(h.find("not"), 1f);
        assertNull(menu.exitGroup);

        h.key(Input.Keys.ESCAPE, 1f);
        assertNotNull(menu.exitGroup);
        assertEquals(0f, menu.exitGroup.getX());
        h.key(Input.Keys.ESCAPE, 1f);
        assertNull(menu.exitGroup);

        // After both dialogs close, the menu still takes taps, and exit was never called.
        h.tap(h.find("theme"), 0.4f);
        assertEquals(1, BlockGame.themeIndex);
        verify(h.app, never()).exit();
    }

    @Test
    void rateOpensTheServiceRateAddressAndClosesTheDialog() {
        MenuScreen menu = h.toMenu();
        h.tap(h.find("exit"), 1f);
        h.tap(h.find("rate"), 1f);
        verify(h.net).openURI("https://rate.test/");
        assertNull(menu.exitGroup);
    }

    @Test
    void yesFadesBothStagesOutAndExits() {
        h.toMenu();
        h.tap(h.find("exit"), 1f);
        h.tap(h.find("yes"), 0.6f);
        verify(h.app).exit();
        assertEquals(0f, h.stage.getRoot().getColor().a, 0.001f);
        assertEquals(0f, BlockGame.backgroundStage.getRoot().getColor().a, 0.001f);
    }

    @Test
    void everyScreenAsksTheServiceToShowItsBannerAsItShows() {
        h.toMenu();
        // Each screen shown calls setBannerVisible(false, true) once, so the count climbs from 1
        // to 5 across the menu, GameScreen, the return through Escape and "Yes", LevelSelectScreen
        // and GameScreen2 opened from level "0".
        verify(h.service, times(1)).setBannerVisible(false, true);
        h.tap(h.find("1010  block"), 1.5f);
        assertInstanceOf(GameScreen.class, h.game.getScreen());
        verify(h.service, times(2)).setBannerVisible(false, true);
        h.key(Input.Keys.ESCAPE, 1f);
        h.tap(h.find("Yes"), 1.5f);
        verify(h.service, times(3)).setBannerVisible(false, true);
        h.tap(h.find("classic"), 1.5f);
        verify(h.service, times(4)).setBannerVisible(false, true);
        h.tap(h.find("0"), 1.5f);
        assertInstanceOf(GameScreen2.class, h.game.getScreen());
        verify(h.service, times(5)).setBannerVisible(false, true);
    }
}
