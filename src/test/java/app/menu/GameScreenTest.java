/*
 * Plays the endless mode through GameHarness. It opens the mode from the menu's "1010  block"
 * button with BlockGame.random replaced, so every tray shape and interstitial roll is known, then
 * drags tray shapes by pointer onto a 10 x 10 board. The tests check the tray's slide-in and slot
 * order, previews, fit rules at edges and anchor holes, scoring, line clears, game over, the pause
 * menu and help. Helpers read the board and the originX/originY geometry the open GameScreen
 * leaves in BlockGame's statics. A refill draws from random when a shape is placed, so a test can
 * swap random between drops to pick the next shape.
 */
package app.menu;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import game.BlockGame;
import puzzle.piece.PieceActor;
import puzzle.piece.PieceGroup;

class GameScreenTest {
    final GameHarness h = new GameHarness();

    /** nextInt(10) = 9 draws from the whole table, where nextInt(96) = shape - 1 picks the shape. */
    static Random shapes(int shape, int interstitialRoll) {
        // Arguments pair a bound with its answer. nextInt(2) gives interstitialRoll, and any other
        // bound answers 0.
        return GameHarness.fixed(10, 9, 96, shape - 1, 2, interstitialRoll);
    }

    /** Opens the endless mode from the menu and taps its help away. */
    GameScreen open(Random random) {
        h.toMenu();
        // random is replaced only once the menu is up, so the fixed answers start with the endless
        // mode.
        BlockGame.random = random;
        h.tap(h.find("1010  block"), 1.5f);
        // The touch at stage (360, 900) dismisses the help, which shows while bestScore is 0 as
        // the harness leaves it.
        h.touch(360, 900);
        return (GameScreen) h.game.getScreen();
    }

    /**
     * Slots are pieceIds 1 to 3. A placed group keeps its pieceId but becomes enabled, so the
     * disabled match is the shape still waiting there: after a drop, that is the refill.
     */
    static PieceGroup tray(GameScreen screen, int slot) {
        for (Actor actor : screen.blockGroup.getChildren()) {
            if (actor instanceof PieceActor piece && piece.group.pieceId == slot && !piece.group.enabled) return piece.group;
        }
        return null;
    }

    /**
     * Same spacing as the classic board, but measured from originX and originY. Column 0 starts at
     * originX + cellGap.
     */
    static float cellX(int column) {
        return BlockGame.originX + column * BlockGame.cellSize + (column + 1) * BlockGame.cellGap;
    }

    static float cellY(int row) {
        return BlockGame.originY - row * BlockGame.cellSize - (row + 1) * BlockGame.cellGap;
    }

    /**
     * row and column name the anchor, the cell under the shape's bottom-left entry, wherever the
     * dragged first cell ends up.
     */
    void dropAt(PieceGroup group, int row, int column) {
        h.dropOn(group.pieces.get(0), cellX(column), cellY(row));
    }

    /**
     * Reads the Label after "Score" in mainGroup's child order. Returns null if no "Score" label
     * exists.
     */
    static String score(GameScreen screen) {
        List<Label> labels = new ArrayList<>();
        for (Actor actor : screen.mainGroup.getChildren()) if (actor instanceof Label label) labels.add(label);
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).getText().toString().equals("Score")) return labels.get(i + 1).getText().toString();
        }
        return null;
    }

    static boolean emptyBoard() {
        for (byte[] row : BlockGame.board) for (byte cell : row) if (cell != 0) return false;
        return true;
    }

    @Test
    void boardScoresAndThreeTrayShapesSlideInLeftMiddleAndRight() {
        h.toMenu();
        // Tapping with no wait and rendering until the screen changes catches the tray before it
        // slides in, when each slot's cells are still below y 0.
        h.tap(h.find("1010  block"), 0f);
        while (!(h.game.getScreen() instanceof GameScreen)) h.game.render();
        GameScreen screen = (GameScreen) h.game.getScreen();
        for (int slot = 1; slot <= 3; slot++) {
            assertTrue(tray(screen, slot).pieces.get(0).getY() < 0);
        }
        h.run(0.7f);

        int cells = 0;
        for (Actor actor : screen.mainGroup.getChildren()) if (actor instanceof Image && Color.LIGHT_GRAY.equals(actor.getColor())) cells++;
        // 100 light-gray cells and 10 rows make the 10 x 10 board. The score shows as four digits.
        assertEquals(100, cells);
        assertEquals(10, BlockGame.board.length);
        assertEquals("0000", score(screen));
        float[] left = new float[4];
        for (int slot = 1; slot <= 3; slot++) {
            PieceGroup group = tray(screen, slot);
            assertTrue(group.shapeIndex >= 1 && group.shapeIndex <= BlockGame.shapeCount);
            left[slot] = Float.MAX_VALUE;
            for (PieceActor piece : group.pieces) {
                assertTrue(piece.getY() >= BlockGame.screenHeight * 0.14f);
                left[slot] = Math.min(left[slot], piece.getX());
            }
        }
        // Once slid in, slot 1 is on the left, slot 3 in the middle and slot 2 on the right.
        assertTrue(left[1] < left[3] && left[3] < left[2]);
    }

    static float centre(PieceGroup group) {
        float left = Float.MAX_VALUE, right = -Float.MAX_VALUE;
        for (PieceActor piece : group.pieces) {
            left = Math.min(left, piece.getX());
            right = Math.max(right, piece.getX() + piece.getWidth());
        }
        return (left + right) / 2;
    }

    @Test
    void middleSlotCentresShapesOneTwoAndThreeColumnsWide() {
        // shape 96 is one block, 24 is 2 x 2 and 29 is three in a row
        GameScreen screen = open(shapes(96, 0));
        // Each drop refills slot 3 from the random set just before it. Shapes 96, 24 and 29 then
        // take turns in the middle slot, centred within one cellGap of each other.
        float one = centre(tray(screen, 3));
        BlockGame.random = shapes(24, 0);
        dropAt(tray(screen, 3), 0, 0);
        h.run(0.7f);
        float two = centre(tray(screen, 3));
        BlockGame.random = shapes(29, 0);
        dropAt(tray(screen, 3), 5, 5);
        h.run(0.7f);
        assertEquals(two, one, BlockGame.cellGap);
        assertEquals(two, centre(tray(screen, 3)), BlockGame.cellGap);
    }

    @Test
    void draggedShapeFollowsThePointerAndItsPreviewShowsTheSameShapeOnlyWhereItFits() {
        GameScreen screen = open(shapes(8, 0));
        PieceGroup group = tray(screen, 1);
        Vector2 from = h.centreOf(group.pieces.get(0));
        h.down(from.x, from.y);
        // Anchor (5, 3) puts the shape on (5, 3), (5, 4), (4, 4) and (4, 5). The held first cell
        // sits one cell and one gap right of the pointer, at its height, within 2 units.
        Vector2 fits = GameHarness.pointerFor(cellX(3), cellY(5));
        h.move(fits.x, fits.y);
        // shape 8 is {{0,1,1},{1,1,0}}: its first cell is the top row's middle one
        assertEquals(fits.x + BlockGame.cellSize + BlockGame.cellGap, group.pieces.get(0).getX(), 2f);
        assertEquals(fits.y, group.pieces.get(0).getY(), 2f);

        // The preview is a separate group in dragGroup with the same shape. Its first cell sits on
        // (4, 4), where the drop would put it.
        PieceGroup preview = ((PieceActor) screen.dragGroup.getChild(0)).group;
        assertArrayEquals(group.shape, preview.shape);
        assertTrue(preview.pieces.get(0).isVisible());
        assertEquals(cellX(4), preview.pieces.get(0).getX(), 0.01f);
        assertEquals(cellY(4), preview.pieces.get(0).getY(), 0.01f);

        // Anchored on (5, 8), the top row reaches column 10, past the board, so the preview hides.
        // Release empties dragGroup.
        Vector2 over = GameHarness.pointerFor(cellX(8), cellY(5));
        h.move(over.x, over.y);
        assertFalse(preview.pieces.get(0).isVisible());
        h.up(over.x, over.y);
        assertEquals(0, screen.dragGroup.getChildren().size);
    }

    @Test
    void dropWhereItFitsPlacesScoresRefillsThatSlotAndPlaysTheSound() {
        GameScreen screen = open(shapes(29, 0));
        PieceGroup group = tray(screen, 2);
        // Three in a row anchored on (4, 2) fills (4, 2) to (4, 4), and the placed cells stop
        // taking touches.
        dropAt(group, 4, 2);
        assertTrue(group.enabled);
        for (int column = 2; column < 5; column++) assertTrue(BlockGame.board[4][column] > 0);
        assertEquals(Touchable.disabled, group.pieces.get(0).getTouchable());
        // Each placed block scores 10, so three give "0030", which also becomes the best. Only
        // slot 2 gets a new group.
        assertEquals("0030", score(screen));
        assertEquals(30, BlockGame.bestScore);
        assertNotSame(group, tray(screen, 2));
        assertNotNull(tray(screen, 1));
        assertNotNull(tray(screen, 3));
        verify(BlockGame.placeSound).play();
    }

    @Test
    void dropWhereItDoesNotFitOrOffTheBoardSendsTheShapeBackToItsSlot() {
        GameScreen screen = open(shapes(29, 0));
        PieceGroup group = tray(screen, 1);
        float x = group.pieces.get(0).getX(), y = group.pieces.get(0).getY();
        // Anchored on (3, 8), the row would reach column 10, so the shape returns to its slot. A
        // drag to stage (300, 80), off the board, does the same, and neither changes the board or
        // score.
        dropAt(group, 3, 8);
        assertEquals(x, group.pieces.get(0).getX(), 0.01f);
        assertEquals(y, group.pieces.get(0).getY(), 0.01f);
        h.drag(group.pieces.get(0), 300, 80);
        h.run(0.6f);
        assertEquals(x, group.pieces.get(0).getX(), 0.01f);
        assertFalse(group.enabled);
        assertTrue(emptyBoard());
        assertEquals("0000", score(screen));
    }

    @Test
    void shapeFitsFlushOnTheEdgesButNotOverThemAndItsHolesMayLieOnFilledCells() {
        // shape 13 is {{1,1,0},{0,1,1}}: its bottom-left anchor cell is a hole
        GameScreen screen = open(shapes(13, 0));
        // (9, 0), under the hole, is filled first. Anchored there, the shape takes (9, 1), (9, 2),
        // (8, 0) and (8, 1) and leaves (9, 0) as it was.
        BlockGame.board[9][0] = 1;
        dropAt(tray(screen, 1), 9, 0);
        assertTrue(BlockGame.board[8][0] > 0 && BlockGame.board[9][2] > 0);
        assertEquals(1, BlockGame.board[9][0]);

        // On (9, 8) the bottom row would reach column 10, so that drop is refused. On (1, 7) the
        // shape lies flush with the top and right edges. Anchored on row 0, slot 3's top row would
        // lie on row -1.
        PieceGroup right = tray(screen, 2);
        dropAt(right, 9, 8);
        assertFalse(right.enabled);
        dropAt(right, 1, 7);
        assertTrue(right.enabled);
        assertTrue(BlockGame.board[0][7] > 0 && BlockGame.board[1][9] > 0);

        PieceGroup top = tray(screen, 3);
        dropAt(top, 0, 3);
        assertFalse(top.enabled);
    }

    @Test
    void fullRowAndColumnClearTogetherAndTheirSharedBlockCountsOnce() {
        GameScreen screen = open(shapes(96, 0));
        // Every refill is the single block, shape 96. These 18 drops fill row 9 and column 5
        // except their shared cell, (9, 5), and clear nothing.
        for (int column = 0; column < 10; column++) if (column != 5) dropAt(tray(screen, 1), 9, column);
        for (int row = 0; row < 9; row++) dropAt(tray(screen, 1), row, 5);
        verify(BlockGame.clearSound, never()).play();
        // The block on (9, 5) completes row 9 and column 5 at once. Both clear during the 1.5 s
        // run, after which only tray pieces remain in blockGroup.
        dropAt(tray(screen, 1), 9, 5);
        h.run(1.5f);

        verify(BlockGame.clearSound).play();
        assertTrue(emptyBoard());
        // 19 blocks placed and 19 cleared
        assertEquals("0380", score(screen));
        assertEquals(380, BlockGame.bestScore);
        for (Actor actor : screen.blockGroup.getChildren()) assertFalse(((PieceActor) actor).group.enabled);
    }

    /** Fills every cell but a checkerboard of single holes. */
    static void checkerboard() {
        // Cells whose row plus column is even stay empty, such as (0, 0) and (9, 1). No two empty
        // cells share a side.
        for (int row = 0; row < 10; row++)
            for (int column = 0; column < 10; column++)
                BlockGame.board[row][column] = (byte) ((row + column) % 2 == 0 ? 0 : 1);
    }

    /**
     * Fills every cell but a checkerboard of single holes and one 2 x 2 hole in the corner, drops
     * a 2 x 2 tray shape into that hole and waits for the game-over panel.
     */
    GameScreen playToGameOver(int interstitialRoll) {
        GameScreen screen = open(shapes(24, interstitialRoll));
        checkerboard();
        // Clearing (8, 1) and (9, 0) joins them with the already empty (8, 0) and (9, 1) into a 2
        // x 2 hole. Filling it clears no line, since rows 8 and 9 and columns 0 and 1 keep other
        // holes. That leaves only single holes, where no 2 x 2 tray shape fits.
        BlockGame.board[8][1] = BlockGame.board[9][0] = 0;
        dropAt(tray(screen, 1), 9, 0);
        h.run(1.2f);
        return screen;
    }

    @Test
    void noMoveLeftSlidesInGameOverWithScoreAndBestAndReplayStartsAnEmptyBoard() {
        GameScreen screen = playToGameOver(1);

        // The panel is fully in at x 0. Four blocks give 40, shown both as score and as best, and
        // roll 1 shows the interstitial.
        assertEquals(0f, screen.gameOverGroup.getX());
        int shown = 0;
        for (Actor actor : screen.gameOverGroup.getChildren()) {
            if (actor instanceof Label label && label.getText().toString().equals("40")) shown++;
        }
        assertEquals(2, shown);
        verify(h.service).showInterstitial();
        verify(BlockGame.gameOverSound).play();

        // "replay" builds a new GameScreen with an empty board and score "0000".
        h.tap(h.find("replay"), 1.5f);
        GameScreen replay = (GameScreen) h.game.getScreen();
        assertNotSame(screen, replay);
        assertTrue(emptyBoard());
        assertEquals("0000", score(replay));
    }

    @Test
    void aShapeThatFitsOnlyWithItsAnchorHoleOnAFilledCellIsStillAMove() {
        // shape 13 is {{1,1,0},{0,1,1}}; between single holes, it fits at (9, 0) and at (2, 0), on filled anchors
        GameScreen screen = open(shapes(13, 0));
        // Beyond the checkerboard, (8, 1) and (9, 2) are emptied for the first drop, and (1, 0)
        // and (2, 1) for the second, whose anchor (2, 0) is filled.
        checkerboard();
        BlockGame.board[8][1] = BlockGame.board[9][2] = BlockGame.board[1][0] = BlockGame.board[2][1] = 0;
        BlockGame.board[2][0] = 1;
        // The first drop fills (9, 1), (9, 2), (8, 0) and (8, 1), with its hole on the filled (9,
        // 0). Anchoring on the filled (2, 0) is then the only place the shape fits, and it must
        // still count as a move.
        dropAt(tray(screen, 1), 9, 0);
        h.run(1.2f);
        assertNull(screen.gameOverGroup);
        PieceGroup next = tray(screen, 2);
        dropAt(next, 2, 0);
        assertTrue(next.enabled);
    }

    @Test
    void gameOverHomeReturnsToTheMenuAndTheOtherHalfShowsNoInterstitial() {
        // With roll 0 the game ends without an interstitial, and "home" leads to the menu.
        playToGameOver(0);
        verify(h.service, never()).showInterstitial();
        h.tap(h.find("home"), 1.5f);
        assertInstanceOf(MenuScreen.class, h.game.getScreen());
    }

    @Test
    void backOpensThePauseMenuWhereSoundTogglesNotResumesAndYesGoesHome() {
        GameScreen screen = open(shapes(29, 0));
        h.tap(h.find("back"), 1f);
        assertEquals(0f, screen.pauseGroup.getX());
        // While the pause menu is open, mainGroup is untouchable, so the board takes no drags
        // behind it.
        assertEquals(Touchable.disabled, screen.mainGroup.getTouchable());

        Actor sound = h.find("son");
        h.tap(sound, 0.4f);
        assertTrue(BlockGame.soundOff);
        // Turning sound off renames the same button from "son" to "soff". With sound off, neither
        // the "Not" tap nor the drop plays a sound, yet the drop still places.
        assertEquals("soff", sound.getName());
        clearInvocations(BlockGame.clickSound);
        h.tap(h.find("Not"), 1f);
        assertNull(screen.pauseGroup);
        dropAt(tray(screen, 1), 4, 0);
        assertTrue(BlockGame.board[4][0] > 0);
        verify(BlockGame.clickSound, never()).play();
        verify(BlockGame.placeSound, never()).play();

        // ESCAPE opens the pause menu as back does. Once sound is back on, exactly one click plays
        // before the menu shows.
        h.key(Input.Keys.ESCAPE, 1f);
        h.tap(h.find("soff"), 0.4f);
        assertFalse(BlockGame.soundOff);
        h.tap(h.find("Yes"), 1.5f);
        assertInstanceOf(MenuScreen.class, h.game.getScreen());
        verify(BlockGame.clickSound, times(1)).play();
    }

    @Test
    void helpShowsWhileTheBestIsZeroAndATapDismissesIt() {
        h.toMenu();
        h.tap(h.find("1010  block"), 1.5f);
        GameScreen screen = (GameScreen) h.game.getScreen();
        assertNotNull(screen.helpGroup.getStage());
        h.touch(360, 900);
        assertNull(screen.helpGroup.getStage());

        // With a best above 0, the next endless game never builds its help group.
        BlockGame.bestScore = 10;
        h.tap(h.find("back"), 1f);
        h.tap(h.find("Yes"), 1.5f);
        h.tap(h.find("1010  block"), 1.5f);
        assertNull(((GameScreen) h.game.getScreen()).helpGroup);
    }
}
