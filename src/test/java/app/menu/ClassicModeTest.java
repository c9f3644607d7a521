/*
 * Plays the classic mode through GameHarness as a user would. It goes from the menu's "classic"
 * button to the level select and into a level, then drags pieces by pointer onto an 8 x 8 board,
 * checking tiles, snapping, refusals, wins, unlocks, interstitials, the pause menu and sounds. The
 * helpers read the board and grid geometry that the open GameScreen2 leaves in BlockGame's static
 * fields, so they are only meaningful once a level screen shows. solve places pieces with the
 * screen's own canPlaceAt, placePiece and clearPieceFromBoard, so the last test proves every level
 * can be filled and won under the game's rules.
 */
package app.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import game.BlockGame;
import puzzle.piece.LevelProgress;
import puzzle.piece.PieceActor;
import puzzle.piece.PieceGroup;

class ClassicModeTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own harness and a freshly
     * created BlockGame with the level and sound statics reset.
     */
    final GameHarness h = new GameHarness();

    /** Level 1's pieces are shapes 10, 80 and 45, which fill its area from these anchors. */
    static final int[][] FIRST_LEVEL_ANCHORS = { { 4, 4 }, { 3, 2 }, { 4, 1 } };

    LevelSelectScreen openLevels() {
        h.toMenu();
        h.tap(h.find("classic"), 1.5f);
        return (LevelSelectScreen) h.game.getScreen();
    }

    /** Taps a level's tile and then the hint away. */
    GameScreen2 openLevel(int level) {
        openLevels();
        // Tiles are named by zero-based level index, so "" + level finds the tile labelled level +
        // 1.
        h.tap(h.find("" + level), 1.5f);
        h.touch(650, 700);
        return (GameScreen2) h.game.getScreen();
    }

    /**
     * Each PieceGroup puts one PieceActor per shape cell into boardGroup, so each group is
     * collected once. Sorting by pieceId gives the order that FIRST_LEVEL_ANCHORS and the
     * LevelProgress.PIECES check index by k.
     */
    static List<PieceGroup> pieces(GameScreen2 screen) {
        List<PieceGroup> groups = new ArrayList<>();
        for (Actor actor : screen.boardGroup.getChildren()) {
            if (actor instanceof PieceActor piece && !groups.contains(piece.group)) groups.add(piece.group);
        }
        groups.sort((a, b) -> a.pieceId - b.pieceId);
        return groups;
    }

    /**
     * Every cell has a gap before it, the first included. Column 0 gives boardLeft + cellGap,
     * column 3 gives boardLeft + 3 * cellSize + 4 * cellGap, and column 8 lies one gap past the
     * last cell.
     */
    static float cellX(int column) {
        return BlockGame.boardLeft + column * BlockGame.cellSize + (column + 1) * BlockGame.cellGap;
    }

    /**
     * Rows count downward, each one cell and one gap lower than the last. Row 0 gives boardTop -
     * cellGap, and row -1 gives boardTop itself.
     */
    static float cellY(int row) {
        return BlockGame.boardTop - row * BlockGame.cellSize - (row + 1) * BlockGame.cellGap;
    }

    /**
     * row and column name the anchor, the cell under the shape's bottom-left entry. The dragged
     * first PieceActor lands wherever the shape puts it: shape 80 anchored on (3, 2) has its first
     * cell on (2, 2).
     */
    void dropAt(PieceGroup group, int row, int column) {
        h.dropOn(group.pieces.get(0), cellX(column), cellY(row));
    }

    static Label label(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label label && label.getText().toString().equals(text)) return label;
        }
        return null;
    }

    /**
     * Every character in the level's AREAS rows that is not '.' is a cell to fill. The total must
     * match the gray cells and the outlines the screen draws.
     */
    static int cellsToFill(int level) {
        int cells = 0;
        for (String row : LevelProgress.AREAS[level]) cells += row.replace(".", "").length();
        return cells;
    }

    /** Places the pieces from k on with GameScreen2's own fit test and placing, backtracking. */
    static boolean solve(GameScreen2 screen, List<PieceGroup> pieces, int k) {
        if (k == pieces.size()) return true;
        PieceGroup group = pieces.get(k);
        PieceActor piece = group.pieces.get(0);
        // Tries every anchor in row-major order. A fitting placement is kept only if the remaining
        // pieces can also be placed; otherwise it is undone before the next anchor is tried.
        for (byte row = 0; row < 8; row++) {
            for (byte column = 0; column < 8; column++) {
                // as a touch does, the anchor cell must be free unless the shape has a hole there
                screen.heldValue = group.shape[group.shape.length - 1][0];
                if ((BlockGame.board[row][column] == 0 || screen.heldValue == 0) && screen.canPlaceAt(piece, row, column)) {
                    screen.placePiece(piece, row, column);
                    if (solve(screen, pieces, k + 1)) return true;
                    // Undoing writes 0 back into the piece's cells and sets the anchor to -1, the
                    // value an off-board piece has, so the next try starts clean.
                    screen.clearPieceFromBoard(piece, (byte) 0);
                    group.anchorRow = group.anchorColumn = -1;
                }
            }
        }
        return false;
    }

    /**
     * Runs 1 s after the last drop so the win check and the win panel's entrance can finish.
     */
    void winFirstLevel(GameScreen2 screen) {
        List<PieceGroup> pieces = pieces(screen);
        for (int k = 0; k < pieces.size(); k++) dropAt(pieces.get(k), FIRST_LEVEL_ANCHORS[k][0], FIRST_LEVEL_ANCHORS[k][1]);
        h.run(1f);
    }

    Texture texture(String file) {
        return h.assets.get(BlockGame.assetPath + file, Texture.class);
    }

    static Texture textureOf(Actor tile) {
        return ((TextureRegionDrawable) ((Image) tile).getDrawable()).getRegion().getTexture();
    }

    @Test
    void levelSelectShowsDoneOpenAndLockedTilesScrollsAndGoesBack() {
        // With unlockedLevel 2, levels 0 and 1 show as done, level 2 as open and every later level
        // as locked. Tile labels pad the one-based number to three digits: level 0 reads "001".
        BlockGame.unlockedLevel = 2;
        LevelSelectScreen screen = openLevels();
        for (int level = 0; level < BlockGame.levelCount; level++) {
            String file = level < 2 ? "4.png" : level == 2 ? "1.png" : "8.png";
            Actor tile = h.find("" + level);
            assertSame(texture(file), textureOf(tile));
            assertEquals(String.format("%03d", level + 1), StartTest.labelOf(tile).getText().toString());
        }
        assertNull(h.find("" + BlockGame.levelCount));

        h.tap(h.find("3"), 1.5f);
        assertSame(screen, h.game.getScreen());

        ScrollPane pane = screen.scrollPane;
        // Dragging upward in 20-unit steps scrolls the pane only vertically. The 0.5 s run lets
        // its motion settle before the scroll is read.
        h.down(360, 300);
        for (int y = 320; y <= 700; y += 20) h.move(360, y);
        h.up(360, 700);
        h.run(0.5f);
        assertTrue(pane.getScrollY() > 0);
        assertEquals(0f, pane.getScrollX());

        h.tap(h.find("back"), 1f);
        assertInstanceOf(MenuScreen.class, h.game.getScreen());
        h.tap(h.find("classic"), 1.5f);
        h.key(Input.Keys.ESCAPE, 1f);
        assertInstanceOf(MenuScreen.class, h.game.getScreen());
    }

    @Test
    void aTileTappedTwiceOrBackAndATileTogetherStartOneTransition() {
        openLevels();
        // Drops the banner calls made on the menu and level select, so the verify below sees only
        // the level's own call.
        clearInvocations(h.service);
        Vector2 tile = h.centreOf(h.find("0"));
        // A second tap 0.1 s later and an ESCAPE during the first tap's transition are ignored.
        // One GameScreen2 opens and hides the banner with top set.
        h.touch(tile.x, tile.y);
        h.run(0.1f);
        h.touch(tile.x, tile.y);
        h.key(Input.Keys.ESCAPE, 1.5f);
        assertInstanceOf(GameScreen2.class, h.game.getScreen());
        verify(h.service).setBannerVisible(false, true);

        h.touch(650, 700);
        h.tap(h.find("back"), 1f);
        h.tap(h.find("Yes"), 1.5f);
        // ESCAPE comes one frame before the tile tap. That back transition wins, and the menu is
        // what shows.
        h.key(Input.Keys.ESCAPE, 0f);
        h.tap(h.find("0"), 1.5f);
        assertInstanceOf(MenuScreen.class, h.game.getScreen());
    }

    @Test
    void tappingAnOpenTileShowsItsAreaPiecesOutlinesNumberAndFirstLevelHint() {
        openLevels();
        // a minimise and restore leaves the level select taking taps
        h.game.pause();
        h.game.resume();
        h.tap(h.find("0"), 1.5f);
        GameScreen2 screen = (GameScreen2) h.game.getScreen();
        Label hint = null;
        // The hint is the root child group with exactly two actors whose second is a Label. If
        // several groups match, the last one found is kept.
        for (Actor actor : h.stage.getRoot().getChildren()) {
            if (actor instanceof Group group && group.getChildren().size == 2 && group.getChild(1) instanceof Label label) hint = label;
        }
        assertTrue(hint.getText().toString().startsWith(" FILL THE BOARD"));
        h.touch(650, 700);
        assertNull(hint.getStage());

        assertNotNull(label(screen.uiGroup, "LEVEL  001"));
        int cells = 0, outlines = 0;
        // uiGroup holds one light-gray Image per area cell and one PieceActor outline at alpha
        // 0.25 per cell to fill, so both counts equal cellsToFill(0).
        for (Actor actor : screen.uiGroup.getChildren()) {
            if (actor instanceof PieceActor) {
                outlines++;
                assertEquals(0.25f, actor.getColor().a, 0.001f);
            } else if (actor instanceof Image && Color.LIGHT_GRAY.equals(actor.getColor())) {
                cells++;
            }
        }
        assertEquals(cellsToFill(0), cells);
        assertEquals(cellsToFill(0), outlines);
        List<PieceGroup> pieces = pieces(screen);
        assertEquals(LevelProgress.PIECES[0].length, pieces.size());
        for (int k = 0; k < pieces.size(); k++) {
            // shapeIndex is one more than the entry listed in LevelProgress.PIECES. enabled stays
            // false until a group is placed on the board.
            assertEquals(LevelProgress.PIECES[0][k] + 1, pieces.get(k).shapeIndex);
            assertFalse(pieces.get(k).enabled);
        }
    }

    @Test
    void piecesSnapInMoveAgainGoBackToTheirOldCellsOrToTheirStartPlace() {
        GameScreen2 screen = openLevel(0);
        PieceGroup piece = pieces(screen).get(0);
        float startX = piece.pieces.get(0).getX(), startY = piece.pieces.get(0).getY();

        Vector2 to = GameHarness.pointerFor(cellX(4), cellY(4));
        Vector2 from = h.centreOf(piece.pieces.get(0));
        h.down(from.x, from.y);
        h.move(to.x, to.y);
        PieceActor preview = (PieceActor) screen.effectsGroup.getChild(0);
        assertTrue(preview.isVisible());
        // shape 10 is {{0,1},{1,1}}: its first cell is on (3, 5)
        assertEquals(cellX(5), preview.getX(), 0.01f);
        assertEquals(cellY(3), preview.getY(), 0.01f);
        // Release snaps the group onto the previewed cells and writes 11 into each of them: anchor
        // (4, 4), (4, 5) and first cell (3, 5).
        h.up(to.x, to.y);
        assertEquals(4, piece.anchorRow);
        assertEquals(cellX(5), piece.pieces.get(0).getX(), 0.01f);
        assertEquals(11, BlockGame.board[3][5]);
        assertEquals(11, BlockGame.board[4][4]);

        // Moving a placed piece clears its old cells. Anchored on (3, 3) it takes (3, 3), (3, 4)
        // and (2, 4), and (4, 4) is 0 again.
        dropAt(piece, 3, 3);
        assertEquals(0, BlockGame.board[4][4]);
        assertEquals(11, BlockGame.board[2][4]);
        assertEquals(11, BlockGame.board[3][3]);

        // anchored on (4, 5), its first cell would lie on (3, 6), outside the area
        dropAt(piece, 4, 5);
        // A refused drop returns the piece to its last cells, not to its start: anchor (3, 3),
        // with its first cell on column 4.
        assertEquals(3, piece.anchorRow);
        assertEquals(3, piece.anchorColumn);
        assertEquals(11, BlockGame.board[3][3]);
        assertEquals(cellX(4), piece.pieces.get(0).getX(), 0.01f);

        // Stage point (650, 200) is off the board, so the drop takes the piece off. Its cell is
        // zeroed, its anchor is -1, and after 0.3 s it is back at its start.
        h.drag(piece.pieces.get(0), 650, 200);
        h.run(0.3f);
        assertEquals(-1, piece.anchorRow);
        assertFalse(piece.enabled);
        assertEquals(0, BlockGame.board[3][3]);
        assertEquals(startX, piece.pieces.get(0).getX(), 0.01f);
        assertEquals(startY, piece.pieces.get(0).getY(), 0.01f);
    }

    @Test
    void fillingTheAreaWinsUnlocksTheNextLevelAndNextOpensIt() {
        // fixed(3, 1) makes nextInt(3) answer 1, and with that roll this win shows an
        // interstitial. With 2, as in the next test, none shows.
        BlockGame.random = GameHarness.fixed(3, 1);
        GameScreen2 screen = openLevel(0);
        winFirstLevel(screen);
        assertEquals(0f, screen.winGroup.getX());
        verify(BlockGame.winSound).play();
        verify(h.service).showInterstitial();
        assertEquals(1, BlockGame.unlockedLevel);

        // "next" opens level index 1, labelled "002". Leaving it through Yes returns to the level
        // select, where level 0 now shows as done and level 1 as open.
        h.tap(h.find("next"), 1.5f);
        GameScreen2 next = (GameScreen2) h.game.getScreen();
        assertNotNull(label(next.uiGroup, "LEVEL  002"));
        h.tap(h.find("back"), 1f);
        h.tap(h.find("Yes"), 1.5f);
        assertInstanceOf(LevelSelectScreen.class, h.game.getScreen());
        assertSame(texture("4.png"), textureOf(h.find("0")));
        assertSame(texture("1.png"), textureOf(h.find("1")));
    }

    @Test
    void winPanelHomeGoesToTheMenuAndTwoWinsInThreeShowNoInterstitial() {
        BlockGame.random = GameHarness.fixed(3, 2);
        winFirstLevel(openLevel(0));
        verify(h.service, never()).showInterstitial();
        h.tap(h.find("home"), 1.5f);
        assertInstanceOf(MenuScreen.class, h.game.getScreen());
    }

    @Test
    void nextOnTheLastLevelReplaysIt() {
        int last = BlockGame.levelCount - 1;
        BlockGame.unlockedLevel = last;
        GameScreen2 screen = openLevel(last);
        // solve places the pieces without any drop, so checkLevelComplete is called directly to
        // run the win check that a drop would trigger.
        assertTrue(solve(screen, pieces(screen), 0));
        screen.checkLevelComplete();
        h.run(1f);
        assertEquals(last, BlockGame.currentLevel);
        h.tap(h.find("next"), 1.5f);
        GameScreen2 again = (GameScreen2) h.game.getScreen();
        // The expected text is "0" plus the one-based number. It matches the three-digit label
        // only while levelCount is between 10 and 99.
        assertNotNull(label(again.uiGroup, "LEVEL  0" + (last + 1)));
    }

    @Test
    void backOpensThePauseMenuWhereSoundTogglesNotResumesAndYesGoesToTheLevels() {
        GameScreen2 screen = openLevel(0);
        h.tap(h.find("back"), 1f);
        assertEquals(0f, screen.menuGroup.getX());
        h.tap(h.find("son"), 0.4f);
        assertTrue(BlockGame.soundOff);
        // Drops click calls made before sound went off. The verifies below then show that neither
        // "Not" nor the following drop played a sound, while the drop still places the piece.
        clearInvocations(BlockGame.clickSound);
        h.tap(h.find("Not"), 1f);
        assertNull(screen.menuGroup);
        PieceGroup piece = pieces(screen).get(0);
        dropAt(piece, 4, 4);
        assertTrue(piece.enabled);
        verify(BlockGame.placeSound, never()).play();
        verify(BlockGame.clickSound, never()).play();

        h.tap(h.find("back"), 1f);
        h.tap(h.find("soff"), 0.4f);
        assertFalse(BlockGame.soundOff);
        h.tap(h.find("Yes"), 1.5f);
        assertInstanceOf(LevelSelectScreen.class, h.game.getScreen());
    }

    @Test
    void pieceOverTheEdgeOrOverACellOutsideTheAreaIsRefused() {
        GameScreen2 screen = openLevel(0);
        List<PieceGroup> pieces = pieces(screen);
        // heldValue 1 marks the anchor as solid, so these calls test only the shape's cells
        // against the edges and the area.
        screen.heldValue = 1;
        // shape 80 is {{1,1,1,1},{1,0,0,0}}
        PieceActor wide = pieces.get(1).pieces.get(0);
        assertTrue(screen.canPlaceAt(wide, (byte) 3, (byte) 2));
        // Zeroing these cells leaves only the edge to decide. Anchored on (2, 5), the top row
        // reaches (1, 8), one column past the board.
        BlockGame.board[1][5] = BlockGame.board[1][6] = BlockGame.board[1][7] = BlockGame.board[2][4] = 0;
        assertFalse(screen.canPlaceAt(wide, (byte) 2, (byte) 5));
        BlockGame.board[0][2] = 0;
        assertFalse(screen.canPlaceAt(wide, (byte) 0, (byte) 2));
        // shape 45 is {{0,0,1,1},{1,1,1,0}}: anchored on (4, 3) its top right cell is outside the area
        assertFalse(screen.canPlaceAt(pieces.get(2).pieces.get(0), (byte) 4, (byte) 3));
        assertTrue(screen.canPlaceAt(pieces.get(2).pieces.get(0), (byte) 4, (byte) 1));
    }

    @Test
    void everyLevelIsWonThroughTheScreensPlacingAndEveryPieceStartsOffTheBoard() {
        h.toMenu();
        for (int level = 0; level < BlockGame.levelCount; level++) {
            // Setting currentLevel and building GameScreen2 directly skips the level select, so
            // locked levels are covered too.
            BlockGame.currentLevel = level;
            h.game.setScreen(new GameScreen2(h.stage, h.assets));
            GameScreen2 screen = (GameScreen2) h.game.getScreen();
            List<PieceGroup> pieces = pieces(screen);
            assertTrue(pieces.size() >= 3 && pieces.size() <= 7);

            List<Rectangle> taken = new ArrayList<>();
            Rectangle board = new Rectangle(cellX(0), cellY(7), cellX(8) - cellX(0), cellY(-1) - cellY(7));
            for (PieceGroup group : pieces) {
                for (PieceActor piece : group.pieces) {
                    Rectangle cell = new Rectangle(piece.getX(), piece.getY(), piece.getWidth(), piece.getHeight());
                    // Every starting cell must lie off the board, within the screen width and
                    // under 91 percent of its height, and must not overlap any other piece's cell.
                    assertFalse(cell.overlaps(board), "level " + (level + 1) + " piece " + group.pieceId);
                    assertTrue(cell.x >= 0 && cell.x + cell.width <= BlockGame.screenWidth && cell.y >= 0
                            && cell.y + cell.height <= BlockGame.screenHeight * 0.91f);
                    for (Rectangle other : taken) assertFalse(cell.overlaps(other), "level " + (level + 1));
                    taken.add(cell);
                }
            }

            assertTrue(solve(screen, pieces, 0), "level " + (level + 1));
            screen.checkLevelComplete();
            assertNotNull(screen.winGroup, "level " + (level + 1));
        }
    }
}
