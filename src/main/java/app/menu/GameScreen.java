/*
 * Runs one round of a block-placing puzzle on a 10 by 10 board that lives in BlockGame static
 * fields shared with the piece classes. show() builds the header, the cell backgrounds and three
 * tray shapes, sets the shared grid geometry, and installs the listeners, so every drag happens
 * after the board exists. Each drag runs through the blockGroup listener: touchDown picks a tray
 * piece and makes a ghost copy, touchDragged uses updateHoverCell and canDropAt to preview a
 * target, and touchUp calls placeBlock, animateScore, clearFullLines, spawnShape and then
 * hasValidMove. The pause, help and game-over overlays are built lazily in their own groups, and
 * inputLocked decides whether the back key may open the pause menu. hide() disposes every group,
 * so each replay uses a new instance.
 */
package app.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;
import java.util.Collections;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import ui.ActorFactory;
import puzzle.piece.PieceActor;
import puzzle.piece.PieceGroup;
import game.BlockGame;
import game.GameService;

/**
 * Extends InputAdapter so that show() can put it first in an InputMultiplexer, ahead of the stage.
 * It then sees key presses before the stage does. keyDown returns false, so the stage still
 * receives the key.
 */
public class GameScreen extends InputAdapter implements Screen {

    /**
     * The stage is passed unchanged to MenuScreen or to a new GameScreen when this screen leaves,
     * so the same stage outlives this instance.
     */
    public Stage stage;

    public AssetManager assets;

    /**
     * pauseGroup and gameOverGroup stay null until their overlay is first built. Their null checks
     * make a second call to showPauseMenu or showGameOver do nothing while the overlay exists.
     * Closing the pause menu sets pauseGroup back to null, while gameOverGroup is never reset.
     */
    Group pauseGroup, mainGroup, gameOverGroup;
    /**
     * dragGroup holds the ghost preview of the dragged shape. blockGroup holds the tray and placed
     * pieces and is the only group the drag listener hit-tests. helpGroup is created on first use.
     */
    Group dragGroup, blockGroup, helpGroup;

    /**
     * Seven block textures, loaded in show() from files named 1.png to 7.png.
     */
    private TextureRegion[] blockTextures;
    private Group backgroundGroup;
    /** Pool of randomly shuffled block textures to draw from */
    private ArrayList<TextureRegion> textureBag;
    /**
     * Both labels show values padded to four digits, so 40 is shown as "0040".
     */
    private Label scoreLabel, bestLabel;
    /**
     * Starts at 0 for each new screen and only increases, in steps of 10 from animateScore.
     */
    private int score;

    /**
     * The ghost copy made on touchDown, shown at the snapped board position while the drop is
     * valid, and removed on touchUp.
     */
    private PieceGroup dragShape;

    /**
     * Three tray slots. Slot i holds the shape whose pieceId is i + 1, and spawnShape writes the
     * slot from that id.
     */
    private PieceGroup[] nextShapes;

    /**
     * The last shape number and random roll drawn by spawnShape.
     */
    byte shapeIndex;
    int shapeRoll;
    /**
     * Set in show() to 15.5% of the screen height and written nowhere else here.
     */
    public static float trayBottom;

    /**
     * dragCell holds the dragged shape's bottom-left value, where 0 means that corner is a hole.
     * hoverRow and hoverCol are the board cell under the pointer, or -1 when there is none.
     */
    byte dragCell, hoverRow, hoverCol;
    /**
     * While true, render still draws both stages but stops advancing their actions, so animations
     * freeze in place.
     */
    boolean paused;

    /**
     * Reused on every clearFullLines call and emptied at its start, so it only holds blocks from
     * the latest clear.
     */
    private ArrayList<PieceActor> clearingBlocks = new ArrayList<>();

    /**
     * When true, the back and escape keys do nothing. It is set during button presses and at game
     * over, and cleared when the pause menu closes or the screen changes.
     */
    boolean inputLocked;


    /**
     * Adds mainGroup, dragGroup and blockGroup in that order, and the stage draws children in the
     * order they were added. Pieces are therefore drawn over the ghost, which is drawn over the
     * grid. Overlays added later draw above all three. The background group goes on
     * BlockGame.backgroundStage, which render draws first. Everything else waits for show().
     */
    public GameScreen(Stage stage, AssetManager assets){

        this.stage = stage;
        this.assets = assets;

        mainGroup = new Group();
        stage.addActor(mainGroup);


        dragGroup = new Group();
        stage.addActor(dragGroup);

        blockGroup = new Group();
        stage.addActor(blockGroup);

        backgroundGroup = new Group();
        BlockGame.backgroundStage.addActor(backgroundGroup);

    }

    /**
     * Tests a shape with its bottom row on board row `row` and its left column on `col`. Shape row
     * r lands on board row row - sy, so higher shape rows map to smaller board row numbers.
     * Example: a two-row shape at row 5, col 8 covers board rows 5 and 4 in columns 8 and 9. The
     * same shape at col 9 reaches column 10 and fails. A cell that falls outside the board fails
     * even when it is a hole.
     */
    private boolean fitsShape(byte row, byte col, PieceGroup shape) {
        // Step through shape upward so rows align properly in board space
        for (byte r = (byte)(shape.shape.length - 1), sy = 0; r >= 0; r--, sy++)
            for (byte c = 0; c < shape.shape[r].length; c++) {
                int br = row - sy, bc = col + c;
                // check out-of-bounds or occupied
                if (br < 0 || bc >= BlockGame.gridColumns) return false;
                // A filled shape cell needs an empty board cell, which is zero. Every positive
                // board value counts as taken.
                if (shape.shape[r][c] > 0 && BlockGame.board[br][bc] == 0) continue; // free cell
                // A hole cell passes whatever the board holds, so a hole may rest over a taken
                // cell.
                if ((shape.shape[r][c] == 0 && (BlockGame.board[br][bc] == 0 || BlockGame.board[br][bc] > 0))||
                shape.shape[r][c] == 0) continue; // empty hole ok
                // Only reached when a filled shape cell lands on a taken board cell.
                return false; // cell already taken
            }
        System.out.println(" space found for shape at index  at pos " +row + col);
        return true;

    }

    /**
     * Built at most once per screen. show() calls it only when the best score is still 0. A dark
     * image twice the screen size, offset by one screen in each direction, covers the view behind
     * the instructions. A first-pointer touch removes the group. helpGroup keeps its reference, so
     * a later call does not rebuild it.
     */
    private void showHelp() {
        if (helpGroup == null) {
            helpGroup = new Group();
            stage.addActor(helpGroup);

            // Touchable and unnamed, so the image absorbs taps and keeps them from reaching the
            // board while the help is up.
            ActorFactory.addNamedImage(helpGroup, BlockGame.assetPath + "dark.png",-BlockGame.screenWidth *  BlockGame.screenScale,  - BlockGame.screenHeight *  BlockGame.screenScale, BlockGame.screenWidth * 2 * BlockGame.screenScale, BlockGame.screenHeight*2 * BlockGame.screenScale, 1, true, Touchable.enabled, null, assets);

            ActorFactory.addWrapLabel(helpGroup, ("drag and drop different shapes of blocks in order to create and destroy full lines, either Horizontal or Vertical.").toUpperCase(), BlockGame.textFont, Color.WHITE, BlockGame.screenWidth * 0.10f, BlockGame.screenHeight * 0.615f, BlockGame.screenWidth * 0.8f, BlockGame.screenWidth * 0.05f, true, Touchable.disabled, true, 1);

            helpGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer == 0) {
                        helpGroup.remove();
                    }
                    // Returning false asks for no touchUp or touchDragged events for this touch.
                    return false;
                }
            });
        }
    }

    /**
     * Runs when the game switches away from this screen. It calls the onHide hook, clears
     * inputLocked and then disposes every group. After that the instance has no actors left, which
     * is why replay builds a new GameScreen instead of reusing this one.
     */
    @Override
    public void hide() {

        onHide();
        inputLocked = false;
        dispose();

    }

    /**
     * Writes val into the board under every filled cell of the block's group, using the anchor
     * stored by placeBlock and the same bottom-up mapping as fitsShape. An anchor of -1 means the
     * group was never placed, so nothing is written. Cells outside the board are skipped rather
     * than failing. touchDown calls it with 0 to lift a placed group off the board.
     */
    public void fillBoardCells(PieceActor block, byte val){

        byte row, col;
        row = block.group.anchorRow;
        col = block.group.anchorColumn;
        if (row > -1 && col > -1) {
            System.out.println(" inside blank " + row + col);
            for (byte r = (byte) (block.group.shape.length - 1), sy = 0; r >= 0; r--, sy++) {
                for (byte c = 0; c < block.group.shape[r].length; c++) {
                    int br = row - sy, bc = col + c;
                    if (br < 0 || bc >= BlockGame.gridColumns) continue;
                    if (block.group.shape[r][c] > 0) BlockGame.board[br][bc] = val;
                }
            }
        }

    }

    /**
     * Moves only the ghost's actors and leaves the board and anchor untouched, so touchDragged can
     * call it on every move.
     */
    public void positionShape(PieceGroup shape, byte row, byte col){

        // A shape three rows tall anchored at row 6 has its top row on board row 4. That gives y =
        // originY - 4*cellSize - 5*cellGap, the same y as the row 4 cell background drawn in show().
        // Likewise, x matches the background of column col.
        shape.layoutPieces(BlockGame.gridLeft + (col) * BlockGame.cellSize + (col + 1) * BlockGame.cellGap, BlockGame.originY - (row - (shape.shape.length - 1)) * BlockGame.cellSize - (row - (shape.shape.length - 1) + 1) * BlockGame.cellGap);

    }

    /**
     * Records the anchor and marks the group as placed, then lays out its pieces with the same x
     * and y as positionShape. Making the pieces untouchable means blockGroup.hit no longer returns
     * them, so they cannot be picked up again. The group's pieceId, a tray slot from 1 to 3, is
     * then written into each empty board cell under a filled shape cell. Every occupied cell is
     * therefore positive, which is what clearFullLines counts.
     */
    public void placeBlock(PieceActor block, byte row, byte col) {

        block.group.anchorRow = row;
        block.group.anchorColumn = col;
        block.group.enabled = true;
        block.group.placePieces(row, col, BlockGame.gridLeft + (col) * BlockGame.cellSize + (col + 1) * BlockGame.cellGap, BlockGame.originY - (row - (block.group.shape.length - 1)) * BlockGame.cellSize - (row - (block.group.shape.length - 1) + 1) * BlockGame.cellGap);
        block.group.setPiecesTouchable(Touchable.disabled);
        for (byte r = (byte) (block.group.shape.length - 1), sy = 0; r >= 0; r--, sy++) {
            for (byte c = 0; c < block.group.shape[r].length; c++) {
                int br = row - sy, bc = col + c;
                if (br < 0 || bc >= BlockGame.gridColumns) continue;
                // An already taken cell keeps its existing value and is not overwritten.
                if (block.group.shape[r][c] > 0 && BlockGame.board[br][bc] == 0) BlockGame.board[br][bc] = block.group.pieceId;
            }
        }
    }

    /**
     * Finds full rows, then full columns, and collects their actors through getBlockAt into
     * clearingBlocks. The contains check keeps a block where a full row and a full column cross
     * from being counted twice. Example: one full row crossing one full column gives 10 + 10 - 1 =
     * 19 blocks, one sound, and animateScore(19), which adds 190 points. Each board cell is zeroed
     * right away, before the 0.4 second removal animation ends, so the next placement already sees
     * the cells as free.
     */
    public void clearFullLines() {
        clearingBlocks.clear();

        // Row pass: count the positive cells in row r.
        for (byte r = 0; r < BlockGame.rows; r++) {
            byte cnt = 0;
            for (byte c = 0; c < BlockGame.columns; c++) {
                if (BlockGame.board[r][c] > 0) cnt++;
            }
            // These row and column loops use rows and columns interchangeably. That holds because
            // show() makes the board square, 10 by 10. A line is full when all 10 of its cells are
            // positive.
            if (cnt == BlockGame.rows) {
                for (byte c = 0; c < BlockGame.columns; c++) {
                    // Looks the actor up by its own row and column fields, not by the board value.
                    PieceActor block = getBlockAt(r, c);
                    if (!clearingBlocks.contains(block)) clearingBlocks.add(block);
                }
            }
        }

        // Column pass, the same as the row pass with the indices swapped.
        for (byte c = 0; c < BlockGame.rows; c++) {
            byte cnt = 0;
            for (byte r = 0; r < BlockGame.columns; r++) {
                if (BlockGame.board[r][c] > 0) cnt++;
            }
            if (cnt == BlockGame.rows) {
                for (byte r = 0; r < BlockGame.columns; r++) {
                    PieceActor block = getBlockAt(r, c);
                    if (block != null && !clearingBlocks.contains(block)) clearingBlocks.add(block);
                }
            }
        }

        // Sound and score are applied once per call, however many lines were cleared.
        if (clearingBlocks.size() > 0) {
            if (!BlockGame.soundOff) BlockGame.clearSound.play();
            animateScore((byte) clearingBlocks.size());


            for (int i = 0; i < clearingBlocks.size(); i++) {
                PieceActor b = clearingBlocks.get(i);
                // Clears the cell through the block's own row and column, so each collected block
                // frees exactly its cell.
                BlockGame.board[b.row][b.column] = 0;

                // removeActor at the end takes the actor out of blockGroup, and from then on
                // getBlockAt no longer finds it.
                b.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.fadeOut(0.4f),
                                Actions.rotateTo(360, 0.4f, Interpolation.swingOut),
                                Actions.scaleTo(0, 0, 0.4f, Interpolation.pow2In)
                        ),
                        Actions.removeActor()
                ));

            }
        }

    }

    /**
     * Empty hook. hide() calls it before clearing input state and disposing the groups.
     */
    public void onHide() {

    }

    /**
     * Reached from the back button or from the back and escape keys, and built only while
     * pauseGroup is null. The group starts one scaled screen width to the left and slides in over
     * 0.51 seconds. Its dark backdrop stays hidden until the slide ends. There are three buttons:
     * Yes, a sound toggle, and Not. The Yes and Not buttons use their labels as names. The toggle
     * is named "son" or "soff" from the current sound setting. The listener acts only on a named
     * hit.
     */
    public void showPauseMenu() {

        if (pauseGroup == null) {
            pauseGroup = new Group();
            stage.addActor(pauseGroup);

            // Stops the back button from being tapped again while the overlay is open. The close
            // path sets it back to childrenOnly.
            mainGroup.setTouchable(Touchable.disabled);


            pauseGroup.setPosition(-BlockGame.screenWidth * BlockGame.screenScale, 0);

            // Touchable but unnamed. Taps on the backdrop are caught here, and the listener
            // ignores them because it needs a name.
            Image dark = ActorFactory.addNamedImage(pauseGroup, BlockGame.assetPath + "dark.png",-BlockGame.screenWidth *  BlockGame.screenScale,  - BlockGame.screenHeight *  BlockGame.screenScale, BlockGame.screenWidth * 2 * BlockGame.screenScale, BlockGame.screenHeight*2 * BlockGame.screenScale, 1, false, Touchable.enabled, null, assets);

            ActorFactory.addNamedColorImage(pauseGroup, BlockGame.assetPath + "rect.png", BlockGame.themeColors[BlockGame.themeIndex], BlockGame.screenWidth * 0.075f,BlockGame.screenHeight * 0.45f, BlockGame.screenWidth * 0.85f, BlockGame.screenWidth * 0.365f, 1, true, Touchable.disabled, null, assets);

            ActorFactory.addSquareLabel(pauseGroup, " End Current Progress ? ", BlockGame.titleFont, Color.WHITE, BlockGame.screenWidth * 0.47f, BlockGame.screenHeight * 0.6f, BlockGame.screenWidth * 0.05f, 1, true,Touchable.disabled);

            String s[] = {"Yes", "Sound", "Not"};

            // The buttons sit at 0.1, 0.4 and 0.7 of the screen width, each 0.2 of the width wide.
            for (byte i = 0; i < 3; i++) {

                Image b = ActorFactory.addNamedImage(pauseGroup, BlockGame.assetPath + "newbtn.png", BlockGame.screenWidth * 0.1f + i * (BlockGame.screenWidth * 0.3f), BlockGame.screenHeight * 0.46f, BlockGame.screenWidth * 0.2f, BlockGame.screenWidth * 0.11f, 1, true, Touchable.enabled, i == 1 ? BlockGame.soundOff ? "soff" : "son" : s[i], assets);
                // The button's label container is stored as its user object. The listener pulses
                // it along with the button and recolours it when sound is toggled.
                b.setUserObject(ActorFactory.addNamedContainerLabel(pauseGroup, s[i], BlockGame.textFont, Color.WHITE, b.getX() + b.getWidth() * 0.38f, b.getY() + b.getHeight() * 0.325f, BlockGame.screenWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

                // When sound is off, the toggle and its label start grey, to match the "soff" name
                // given above.
                if (i == 1 && BlockGame.soundOff) {

                    b.setColor(Color.DARK_GRAY);


                    Container cc = (Container) b.getUserObject();

                    if (cc != null) cc.getActor().setColor(Color.DARK_GRAY);
                }
            }

            // On a named hit with the first pointer, the listener disables the group at once to
            // block repeat taps, plays the click sound and pulses the button for 0.2 seconds. It
            // then acts on the button's name. The sound toggle turns touch back on. Yes leaves for
            // the menu. Any other named button slides the overlay out and removes it.
            pauseGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer == 0) {
                        Actor target = pauseGroup.hit(x, y, true);
                        if (target != null && target.getName() != null) {

                            pauseGroup.setTouchable(Touchable.disabled);
                            if (!BlockGame.soundOff) BlockGame.clickSound.play();

                            // Every named button here got a container as its user object, so the
                            // cast matches what was stored.
                            Container c = (Container) target.getUserObject();

                            if (c != null) {
                                c.addAction(Actions.sequence(
                                        Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                        Actions.scaleTo(1f, 1f, 0.1f)
                                ));
                            }

                            target.addAction(Actions.sequence(
                                    Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                    Actions.scaleTo(1f, 1f, 0.1f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {

                                            // The stage fades out over 0.35 seconds, the screen
                                            // changes, and then the stage fades back in. setScreen
                                            // triggers this screen's hide(), which disposes its
                                            // groups before the new screen shows.
                                            if ("yes".equalsIgnoreCase(target.getName())) {
                                                dark.setVisible(false);
                                                stage.addAction(Actions.sequence(
                                                        Actions.fadeOut(0.35f),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                inputLocked = false;
                                                                BlockGame.game.setScreen(new MenuScreen(stage, assets));
                                                            }
                                                        }),
                                                        Actions.fadeIn(0.35f)
                                                ));
                                            } else if ("soff".equalsIgnoreCase(target.getName())) {

                                                // Renaming the button makes the next tap take the
                                                // opposite branch. The shared soundOff flag is what
                                                // every play call checks.
                                                target.setName("son");
                                                BlockGame.soundOff = false;
                                                target.setColor(Color.WHITE);

                                                Label l = (Label) c.getActor();

                                                l.setColor(Color.WHITE);

                                                // Only the sound toggle turns touch back on, because
                                                // the overlay stays open after it.
                                                pauseGroup.setTouchable(Touchable.enabled);

                                            } else if ("son".equalsIgnoreCase(target.getName())) {

                                                target.setName("soff");
                                                BlockGame.soundOff = true;
                                                target.setColor(Color.DARK_GRAY);

                                                Label l = (Label) c.getActor();

                                                l.setColor(Color.DARK_GRAY);

                                                pauseGroup.setTouchable(Touchable.enabled);

                                            } else {
                                                // The dark backdrop is hidden before the slide-out
                                                // so it does not travel with the panel.
                                                dark.setVisible(false);
                                                pauseGroup.addAction(Actions.sequence(
                                                        Actions.moveTo(-BlockGame.screenWidth * BlockGame.screenScale, 0, 0.51f, Interpolation.swingOut),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Guarded because dispose also sets pauseGroup to
                                                                // null, and the slide may finish after that.
                                                                if (pauseGroup != null) {
                                                                    pauseGroup.clear();
                                                                    pauseGroup.remove();
                                                                    // Setting it to null lets the next back press
                                                                    // rebuild the menu, which reads the sound setting
                                                                    // afresh.
                                                                    pauseGroup = null;
                                                                }
                                                                // Restores taps on the header and lets the back key
                                                                // open the menu again.
                                                                mainGroup.setTouchable(Touchable.childrenOnly);
                                                                inputLocked = false;

                                                            }
                                                        })
                                                ));
                                            }
                                        }
                                    })
                            ));

                        }
                    }
                    return false;
                }
            });

            pauseGroup.addAction(Actions.sequence(
                    Actions.moveTo(0, 0, 0.51f, Interpolation.swingOut),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            dark.setVisible(true);
                            // childrenOnly lets the buttons and backdrop receive hits while the
                            // group itself does not.
                            pauseGroup.setTouchable(Touchable.childrenOnly);
                        }
                    })
            ));

        }

    }

    /**
     * Maps a stage point to a board cell. Column c spans the open interval from originX +
     * c*cellSize + (c+1)*cellGap to that value plus cellSize, so points in a gap give -1. With
     * width 720 (gap 3, originX 7.2, cellSize 67.26), column 0 spans 10.2 to 77.46. The outer r
     * loops only repeat the same scan until something is found.
     */
    public void updateHoverCell(float mx, float my) {
        // reset
        hoverRow = -1;
        hoverCol = -1;

        // map X
        for (byte r = 0; r < BlockGame.gridRows && hoverCol <= -1; r++) {
            for (byte c = 0; c < BlockGame.gridColumns; c++) {
                // Example: mx = 40 falls inside column 0, since 10.2 < 40 < 77.46.
                if (mx > BlockGame.originX + BlockGame.cellSize * c + BlockGame.cellGap * (c + 1) &&
                        mx < BlockGame.originX + BlockGame.cellSize * c + (BlockGame.cellGap * (c + 1) + BlockGame.cellSize)) {
                    hoverCol = c;
                    break;
                } else hoverCol = -1;
            }
        }

        // map Y (board flipped)
        for (byte r = 0; r < BlockGame.gridRows && hoverRow <= -1; r++) {
            for (byte c = 0; c < BlockGame.gridColumns; c++) {
                // Row r spans from originY - r*cellSize - (r+1)*cellGap up by cellSize, which
                // matches the cell backgrounds in show(), and row 0 is the top row. With height
                // 1280, originY is 1075.2, so row 0 spans 1072.2 to 1139.46 and row 1 spans
                // 1001.94 to 1069.2.
                if (my > (BlockGame.originY - BlockGame.cellSize * r) - BlockGame.cellGap * (r + 1) &&
                        my < (BlockGame.originY - BlockGame.cellSize * r - BlockGame.cellGap * (r + 1) + BlockGame.cellSize)) {
                    hoverRow = r;
                    break;
                } else hoverRow = -1;
            }
        }

        // keep the cell when it is empty or the dragged shape starts with a hole
        if (hoverRow > -1 && hoverCol > -1
                && (BlockGame.board[hoverRow][hoverCol] == 0 || dragCell == 0
                || (BlockGame.board[hoverRow][hoverCol] > 0 && dragCell == 0))) {
            return;
        }

        // if invalid, reset
        if (hoverRow != -1 || hoverCol <= -1 || dragCell != 0) {
            // After a failed keep test, this clears both indices. The one exception is when the
            // row was not found, a column was found and dragCell is 0. Callers require both
            // indices to be non-negative, so a half result is never used as a target.
            hoverRow = -1;
            hoverCol = -1;
        }
    }

    /**
     * Fills tray slot pieceId - 1 with a random shape and a block texture drawn without
     * replacement from textureBag. The bag is refilled with all seven textures and reshuffled only
     * once it is empty, so the textures are used up one by one before any returns. The group that
     * was in the slot is not removed here. After a drop, that group is the one now on the board.
     */
    public void spawnShape(byte pieceId) {

        // A roll from 0 to 9 chooses which range the shape number is drawn from.
        shapeRoll  = BlockGame.random.nextInt(10);

        // Rolls 0 to 4 (half the draws) pick a shapeIndex from 1 to 15. Rolls 5 to 7 (30%) pick
        // from 1 to 30. Rolls 8 and 9 (20%) pick from 1 to shapeCount.
        if(shapeRoll < 5 ) shapeIndex = (byte) (BlockGame.random.nextInt(30-15)+1);
        else
        if(shapeRoll < 8) shapeIndex = (byte) (BlockGame.random.nextInt(30)+1);
        else
        shapeIndex = (byte) (BlockGame.random.nextInt(BlockGame.shapeCount)+1);


        System.out.println(" current shape is " + shapeIndex);


        // Refilled only when empty. show() fills the bag first, so the first spawns draw from that
        // initial shuffle.
        if (textureBag.size() == 0) {
            for (byte i = 0; i < blockTextures.length; i++) {
                textureBag.add(blockTextures[i]);
            }
            Collections.shuffle(textureBag);
        }


        // Picks a random remaining texture and removes it by reference, which shrinks the bag by
        // one.
        TextureRegion tex = textureBag.get(BlockGame.random.nextInt(textureBag.size()));
        textureBag.remove(tex);

        // The new group is created inside blockGroup, so the board listener can hit-test it. Its
        // pieceId ties it to this slot for the later refill.
        nextShapes[pieceId - 1] = new PieceGroup(blockGroup, tex, Color.WHITE, pieceId, shapeIndex, 1, true, Touchable.enabled);
        nextShapes[pieceId - 1].slideIn();

    }

    /**
     * Scans the direct children of blockGroup in order and returns the first PieceActor whose row
     * and column match, or null when none does. The cost grows with the number of pieces, and
     * clearFullLines may call it up to 200 times per clear.
     */
    public PieceActor getBlockAt(byte r, byte c) {

        for (int i = 0; i < blockGroup.getChildren().size; i++) {
            Actor actor = blockGroup.getChildren().get(i);
            if (actor != null && actor instanceof PieceActor) {
                PieceActor b = (PieceActor) actor;
                if (b.row == r && b.column == c) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Adds w * 10 points over w steps, each run 0.01 seconds apart inside a repeat action, and
     * updates the padded labels at every step. The score field only grows as the actions run, so
     * code reading score straight after the call still sees the old total. Example: from 0 with w
     * = 4, the label shows 0010, 0020, 0030 and finally 0040.
     */
    public void animateScore(byte w) {

        // add 10 points per block, one step at a time
        scoreLabel.addAction(Actions.repeat(w, Actions.sequence(Actions.delay(0.01f), Actions.run(new Runnable() {
            @Override
            public void run() {
                score = score + 10;
                scoreLabel.setText((score < 10 ? "000" : score < 100 ?
                        "00" : score < 1000 ? "0" : "") + score);

                // The best score is raised live, step by step, whenever the running score passes
                // it. The best label changes along with the score label.
                if (score > BlockGame.bestScore) {
                    BlockGame.bestScore = score;
                    bestLabel.setText((score < 10 ? "000" : score < 100 ?
                            "00" : score < 1000 ? "0" : "") + score);
                }

            }
        }))));

    }

    /**
     * Callers run the same anchor-cell test before calling, so the loop is what decides in
     * practice. The loop applies the rules of fitsShape to the dragged block's shape: a cell
     * outside the board fails, a filled cell needs an empty board cell, and a hole passes.
     * Example: a one-row shape of three cells anchored at column 8 reaches column 10, so the call
     * returns false.
     */
    public boolean canDropAt(PieceActor block, byte targetRow, byte col) {

        if (BlockGame.board[targetRow][col] == 0 || dragCell == 0|| (BlockGame.board[targetRow][col] > 0 && dragCell == 0)) {

            for (byte r = (byte) (block.group.shape.length - 1), sy = 0; r >= 0; r--, sy++) {
                for (byte c = 0; c < block.group.shape[r].length; c++) {
                    int br = targetRow - sy, bc = col + c;
                    if (br < 0 || bc >= BlockGame.gridColumns) {
                        System.out.println(" no space found at " + br + " " + bc);
                        return false;
                    }
                    if ((block.group.shape[r][c] > 0 && BlockGame.board[br][bc] == 0)||
                            (block.group.shape[r][c] == 0 && (BlockGame.board[br][bc] == 0 || BlockGame.board[br][bc] > 0))||
                            block.group.shape[r][c] == 0)
                        continue;

                    System.out.println(" no space found at " + br + " " + bc);
                    return false;
                }
            }
        }

        System.out.println(" found space at " + targetRow + col  + "  now direction  " + block.group.originRow );
        return true;
    }

    /**
     * Clears the flag set by pause(), so render advances both stages again.
     */
    @Override
    public void resume() {
        paused = false;
    }

    /**
     * Returns true when some tray shape fits with its bottom-left cell on some board cell. Null
     * slots are skipped. As in the drag code, a taken cell is tried as an anchor only when the
     * shape's bottom-left cell is a hole.
     */
    public boolean hasValidMove() {
        // Slots are checked in order, and the search stops at the first placement that fits.
        for (byte i = 0; i < nextShapes.length; i++) {
            PieceGroup shape = nextShapes[i];
            if (shape == null) continue;
            for (byte r = 0; r < BlockGame.gridRows; r++) {
                for (byte c = 0; c < BlockGame.gridColumns; c++) {
                    if (BlockGame.board[r][c] == 0 || shape.shape[shape.shape.length - 1][0] == 0) {
                        if (fitsShape(r, c, shape)) return true;
                    }
                }
            }
        }
        System.out.println(" no space found so game is over ");

        return false;
    }

    /**
     * libGDX calls this when the app loses focus. render keeps drawing, but the actions stay
     * frozen until resume().
     */
    @Override
    public void pause() {
        paused = true;
    }

    /**
     * Built only while gameOverGroup is null. It disables the header, the pieces and its own
     * group, and sets inputLocked so the back key cannot open the pause menu over it. The panel
     * shows the score and best score as they are when it is built. It slides in like the pause
     * menu. On arrival it shows the backdrop, enables the buttons and, when a platform service
     * exists, asks for an interstitial with a one-in-two chance.
     */
    public void showGameOver() {

        if (gameOverGroup == null) {
            gameOverGroup = new Group();
            stage.addActor(gameOverGroup);

            mainGroup.setTouchable(Touchable.disabled);
            blockGroup.setTouchable(Touchable.disabled);
            gameOverGroup.setTouchable(Touchable.disabled);

            gameOverGroup.setPosition(-BlockGame.screenWidth * BlockGame.screenScale, 0);

            inputLocked = true;

            if (!BlockGame.soundOff) BlockGame.gameOverSound.play();


            // Unlike the pause backdrop, this one is untouchable, so taps fall through to the
            // buttons or nowhere.
            Image darkImage = ActorFactory.addNamedImage(gameOverGroup, BlockGame.assetPath + "dark.png",-BlockGame.screenWidth *  BlockGame.screenScale,  - BlockGame.screenHeight *  BlockGame.screenScale, BlockGame.screenWidth * 2 * BlockGame.screenScale, BlockGame.screenHeight*2 * BlockGame.screenScale, 1, false, Touchable.disabled, null, assets);

            ActorFactory.addNamedColorImage(gameOverGroup, BlockGame.assetPath + "pass.png", Color.WHITE, BlockGame.screenWidth * 0.05f, BlockGame.screenHeight * 0.37f, BlockGame.screenWidth * 0.9f, BlockGame.screenWidth * 0.85f, 1, true, Touchable.disabled, null, assets);

            ActorFactory.addSquareLabel(gameOverGroup, score + "", BlockGame.titleFont, Color.WHITE, BlockGame.screenWidth * 0.47f, BlockGame.screenHeight * 0.45f, BlockGame.screenWidth * 0.05f, 1, true, Touchable.disabled);

            ActorFactory.addSquareLabel(gameOverGroup, BlockGame.bestScore + "", BlockGame.accentFont, Color.WHITE, BlockGame.screenWidth * 0.7f, BlockGame.screenHeight * 0.43f, BlockGame.screenWidth * 0.05f, 1, true, Touchable.disabled);

            String s[] = {"Home", "Replay"};


            // The two buttons sit at 0.075 and 0.625 of the screen width, each 0.3 of the width
            // wide.
            for (byte i = 0; i < 2; i++) {
                // Names are lowercased to "home" and "replay", and the listener compares them
                // case-sensitively.
                Image b = ActorFactory.addNamedImage(gameOverGroup, BlockGame.assetPath + "newbtn.png", BlockGame.screenWidth * 0.075f + i * (BlockGame.screenWidth * 0.55f), BlockGame.screenHeight * 0.3f, BlockGame.screenWidth * 0.3f, BlockGame.screenWidth * 0.14f, 1, true, Touchable.enabled, s[i].toLowerCase(), assets);


                b.setUserObject(ActorFactory.addNamedContainerLabel(gameOverGroup, s[i], BlockGame.titleFont, Color.WHITE, b.getX() + b.getWidth() * 0.41f, b.getY() + b.getHeight() * 0.35f, BlockGame.screenWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
            }

            gameOverGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer == 0) {
                        Actor target = gameOverGroup.hit(x, y, true);
                        if (target != null && target.getName() != null) {

                            // Disabled at once so a second tap during the 0.2 second pulse does
                            // nothing.
                            gameOverGroup.setTouchable(Touchable.disabled);
                            if (!BlockGame.soundOff) BlockGame.clickSound.play();


                            Container cc = (Container) target.getUserObject();

                            if (cc != null) cc.addAction(Actions.sequence(
                                    Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                    Actions.scaleTo(1f, 1f, 0.1f)
                            ));


                            target.addAction(Actions.sequence(
                                    Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                    Actions.scaleTo(1f, 1f, 0.1f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            darkImage.setVisible(false);


                                            // Replay builds a new GameScreen on the same stage and
                                            // assets. Any other named button goes to MenuScreen.
                                            // Both paths fade the stage out and back in around the
                                            // screen change.
                                            if ("replay".equals(target.getName())) {

                                                stage.addAction(Actions.sequence(
                                                        Actions.fadeOut(0.35f),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // inputLocked is cleared before the switch. The
                                                                // outgoing hide() clears it too, and the new
                                                                // instance starts with it false.
                                                                inputLocked = false;
                                                                BlockGame.game.setScreen(new GameScreen(stage, assets));
                                                            }
                                                        }),
                                                        Actions.fadeIn(0.35f)
                                                ));
                                            } else {
                                                if (BlockGame.game.service != null)
                                                    if ("rate".equals(target.getName())) {
                                                        Gdx.net.openURI(BlockGame.game.service.getRateUrl());
                                                    }

                                                stage.addAction(Actions.sequence(
                                                        Actions.fadeOut(0.35f),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                inputLocked = false;
                                                                BlockGame.game.setScreen(new MenuScreen(stage, assets));
                                                            }
                                                        }),
                                                        Actions.fadeIn(0.35f)
                                                ));
                                            }
                                        }
                                    })
                            ));


                        }
                    }
                    return false;
                }
            });

            gameOverGroup.addAction(Actions.sequence(
                    Actions.moveTo(0, 0, 0.51f, Interpolation.swingOut),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            darkImage.setVisible(true);
                            gameOverGroup.setTouchable(Touchable.childrenOnly);

                            if (BlockGame.game.service != null) {
                                // nextInt(2) returns 0 or 1, so the interstitial is requested
                                // about half the time.
                                if (BlockGame.random.nextInt(2) == 1) {
                                    BlockGame.game.service.showInterstitial();
                                }
                            }


                        }
                    })
            ));

        }

    }

    /**
     * The order of steps matters. The textures and bag must exist before spawnShape runs. rows and
     * columns must be set before the board array is made. The gap, cell size and origin must be
     * set before the cell backgrounds and the hover mapping use them. The input processor is
     * installed last, once all listeners exist.
     */
    @Override
    public void show() {

        // The service may be null. Every use of it in this screen is guarded by a null check.
        GameService g = BlockGame.game.service;

        if (g != null) {
            g.setBannerVisible(false, true);
        }


        // A full-screen rectangle in the theme colour, placed on the background stage, which
        // render draws before the main stage.
        ActorFactory.addColorImage(backgroundGroup, BlockGame.assetPath + "rect.png", BlockGame.themeColors[BlockGame.themeIndex], 0, 0, BlockGame.screenWidth, BlockGame.screenHeight, 1, true, Touchable.disabled, assets);

        ActorFactory.addColorImage(mainGroup, BlockGame.assetPath + "top.png", Color.WHITE, 0, BlockGame.screenHeight * 0.91f, BlockGame.screenWidth, BlockGame.screenWidth * 0.17f, 1, true, Touchable.disabled, assets);


        // Two accent plates behind the score and best score readouts, at 0.1 and 0.6 of the width.
        ActorFactory.addColorImage(mainGroup, BlockGame.assetPath + "round.png", BlockGame.accentColor, BlockGame.screenWidth * 0.1f, BlockGame.screenHeight * 0.92f, BlockGame.screenWidth * 0.3f, BlockGame.screenWidth * 0.12f, 1, true, Touchable.disabled, assets);

        ActorFactory.addColorImage(mainGroup, BlockGame.assetPath + "round.png", BlockGame.accentColor, BlockGame.screenWidth * 0.6f, BlockGame.screenHeight * 0.92f, BlockGame.screenWidth * 0.3f, BlockGame.screenWidth * 0.12f, 1, true, Touchable.disabled, assets);

        blockTextures = new TextureRegion[7];

        // i + 1 builds the file names 1.png to 7.png.
        for (byte i = 0; i < blockTextures.length; i++)
            blockTextures[i] = ActorFactory.loadRegion(BlockGame.assetPath + (i + 1) + ".png", assets);


        textureBag = new ArrayList<TextureRegion>();

        textureBag.clear();

        for (byte i = 0; i < blockTextures.length; i++) {
            textureBag.add(blockTextures[i]);
        }
        Collections.shuffle(textureBag);


        // Setting rows and columns to the same value makes the board square, which the line checks
        // in clearFullLines rely on.
        BlockGame.rows = 10;
        BlockGame.columns = 10;

        BlockGame.board = new byte[BlockGame.rows][BlockGame.columns];

        // A side margin of 1% of the screen width, used on both sides in the cell size formula
        // below.
        BlockGame.gridLeft = BlockGame.screenWidth * 0.01f;

        // cellGap is truncated to a whole number. For width 720: gap = (int)(36 / 11) = 3, gridLeft
        // = 7.2, and cellSize = (720 - 14.4 - 33) / 10 = 67.26. So 10 cells and 11 gaps exactly
        // fill the width between the margins.
        BlockGame.cellGap = (int) ((BlockGame.screenWidth * 0.05f) / (BlockGame.columns + 1));

        BlockGame.cellSize = (BlockGame.screenWidth - (2 * BlockGame.gridLeft) - (BlockGame.cellGap * (BlockGame.columns + 1))) / (BlockGame.columns);

        // The y of the top edge of board row 0, copied into originY further down.
        BlockGame.boardTopY = BlockGame.screenHeight * 0.84f;

        trayBottom = BlockGame.screenHeight * 0.155f;

        // Two horizontal strips at 32% and 14% of the screen height. Four vertical strips at 0,
        // 33, 66 and 99% of the width, each 0.32 of the width tall, divide the band between them
        // into three columns.
        ActorFactory.addColorImage(mainGroup, BlockGame.assetPath + "up1.png", Color.WHITE, 0, BlockGame.screenHeight * 0.32f, BlockGame.screenWidth, BlockGame.screenWidth * 0.01f, 1, true, Touchable.disabled, assets);


        ActorFactory.addColorImage(mainGroup, BlockGame.assetPath + "up1.png", Color.WHITE, 0, BlockGame.screenHeight * 0.14f, BlockGame.screenWidth, BlockGame.screenWidth * 0.01f, 1, true, Touchable.disabled, assets);

        ActorFactory.addColorImage(mainGroup, BlockGame.assetPath + "up0.png", Color.WHITE, 0, BlockGame.screenHeight * 0.141f, BlockGame.screenWidth * 0.01f, BlockGame.screenWidth * 0.32f, 1, true, Touchable.disabled, assets);
        ActorFactory.addColorImage(mainGroup, BlockGame.assetPath + "up0.png", Color.WHITE, BlockGame.screenWidth * 0.99f, BlockGame.screenHeight * 0.141f, BlockGame.screenWidth * 0.01f, BlockGame.screenWidth * 0.32f, 1, true, Touchable.disabled, assets);

        ActorFactory.addColorImage(mainGroup, BlockGame.assetPath + "up0.png", Color.WHITE, BlockGame.screenWidth * 0.33f, BlockGame.screenHeight * 0.141f, BlockGame.screenWidth * 0.01f, BlockGame.screenWidth * 0.32f, 1, true, Touchable.disabled, assets);
        ActorFactory.addColorImage(mainGroup, BlockGame.assetPath + "up0.png", Color.WHITE, BlockGame.screenWidth * 0.66f, BlockGame.screenHeight * 0.141f, BlockGame.screenWidth * 0.01f, BlockGame.screenWidth * 0.32f, 1, true, Touchable.disabled, assets);

        // alpha with a zero duration makes the label half transparent at once.
        ActorFactory.addSquareWrapLabel(mainGroup, "Best", BlockGame.textFont, Color.WHITE, BlockGame.screenWidth * 0.74f, BlockGame.screenHeight * 0.974f, BlockGame.screenWidth * 0.02f, true, Touchable.disabled, false, 2).addAction(Actions.sequence(Actions.alpha(0.5f,0)));


        // Uses the same four-digit padding as animateScore, so the label keeps its width when it
        // is updated.
        bestLabel = ActorFactory.addSquareWrapLabel(mainGroup, (BlockGame.bestScore < 10 ? "000" : BlockGame.bestScore < 100 ?
                "00" : BlockGame.bestScore < 1000 ? "0" : "") + BlockGame.bestScore, BlockGame.textFont, Color.WHITE, BlockGame.screenWidth * 0.74f, BlockGame.screenHeight * 0.94f, BlockGame.screenWidth * 0.02f, true, Touchable.disabled, false, 2);

        bestLabel.addAction(Actions.sequence(Actions.alpha(0.5f,0)));


        ActorFactory.addSquareWrapLabel(mainGroup, "Score", BlockGame.textFont, Color.WHITE, BlockGame.screenWidth * 0.24f, BlockGame.screenHeight * 0.974f, BlockGame.screenWidth * 0.02f, true, Touchable.disabled, false, 2);


        scoreLabel = ActorFactory.addSquareWrapLabel(mainGroup, "0000", BlockGame.textFont, Color.WHITE, BlockGame.screenWidth * 0.24f, BlockGame.screenHeight * 0.94f, BlockGame.screenWidth * 0.02f, true, Touchable.disabled, false, 2);


        // The only named actor in mainGroup. Its name is what the listener below matches.
        Image imageButton = ActorFactory.addNamedImage(mainGroup, BlockGame.assetPath + "newbtn.png", BlockGame.screenWidth * 0.425f, BlockGame.screenHeight * 0.93f, BlockGame.screenWidth * 0.15f,
                BlockGame.screenWidth * 0.09f, 1, true, Touchable.enabled, "back", assets);

        imageButton.setUserObject(ActorFactory.addNamedContainerLabel(mainGroup, "Back", BlockGame.accentFont, Color.WHITE, imageButton.getX() + imageButton.getWidth() * 0.34f, imageButton.getY() + imageButton.getHeight() * 0.3f, BlockGame.screenWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

        // A named hit plays the click sound, locks input, disables mainGroup and pulses the
        // button. After 0.2 seconds it opens the pause menu when the name is "back". inputLocked
        // stays true until the pause menu closes, so the back key cannot open the menu a second
        // time.
        mainGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    Actor target = mainGroup.hit(x, y, true);
                    if (target != null && target.getName() != null) {

                        if (!BlockGame.soundOff) BlockGame.clickSound.play();


                        inputLocked = true;
                        mainGroup.setTouchable(Touchable.disabled);
                        final Container cc = (Container) target.getUserObject();

                        if (cc != null) cc.addAction(Actions.sequence(
                                Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                Actions.scaleTo(1f, 1f, 0.1f)
                        ));


                        target.addAction(Actions.sequence(
                                Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                Actions.scaleTo(1f, 1f, 0.1f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {

                                        if ("back".equalsIgnoreCase(target.getName()))
                                            showPauseMenu();

                                    }
                                })
                        ));


                    }
                }
                return false;
            }
        });

        // gridRows and gridColumns mirror rows and columns. The hover, fit and placement code
        // reads the grid fields, while clearFullLines reads rows and columns.
        BlockGame.gridRows = BlockGame.rows;

        BlockGame.gridColumns = BlockGame.columns;

        // originX must equal gridLeft. positionShape and placeBlock place shapes by gridLeft, while
        // hit-testing and the cell backgrounds use originX.
        BlockGame.originX = BlockGame.gridLeft;

        // Cell backgrounds, hit-testing and shape placement all measure rows down from this y.
        BlockGame.originY = BlockGame.boardTopY;

        for (byte r = 0; r < BlockGame.gridRows; r++)
            for (byte c = 0; c < BlockGame.gridColumns; c++)
                BlockGame.board[r][c] = 0;

        // Draws one light grey square per cell at the same positions updateHoverCell tests. On a
        // fresh board every value is 0, so every cell gets a square. With a 720 by 1280 screen,
        // cell (0,0) has its corner at (10.2, 1072.2) and cell (9,9) at (642.54, 439.86).
        for (byte i = 0; i < BlockGame.gridRows; i++) {
            for (byte j = 0; j < BlockGame.gridColumns; j++) {
                if (BlockGame.board[i][j] >= 0) {
                    ActorFactory.addColorImage(mainGroup, BlockGame.assetPath + "rect.png", Color.LIGHT_GRAY, BlockGame.originX + (j * BlockGame.cellSize) + (BlockGame.cellGap * (j + 1)),
                            BlockGame.originY - (i * BlockGame.cellSize) - (BlockGame.cellGap * (i + 1)), BlockGame.cellSize, BlockGame.cellSize, 1, true, Touchable.disabled, assets);
                }
            }
        }

        // Three tray slots. The loop passes ids 1 to 3, and spawnShape stores each at index id -
        // 1.
        nextShapes = new PieceGroup[3];

        for (byte i = 1; i < 4; i++) {
            spawnShape(i);
        }


        addBoardListener();


        // A best score of 0 is taken as a first game, so the help overlay is shown.
        if(BlockGame.bestScore == 0) {
            showHelp();
        }


        // This screen comes first in the multiplexer, so it gets key events first. The stage comes
        // second and receives touches for the actors.
        Gdx.input.setInputProcessor(new InputMultiplexer(this,stage));
        // Stops the Android back key from closing the app, so it reaches keyDown instead.
        Gdx.input.setCatchBackKey(true);


    }

    /**
     * A single listener on blockGroup handles every drag. Its selected field carries the chosen
     * piece across touchDown, touchDragged and touchUp.
     */
    public void addBoardListener() {

        blockGroup.addListener(new InputListener() {

            // block whose shape is currently being dragged
            PieceActor selected;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer is handled, so a second finger cannot start a parallel
                // drag.
                if (pointer == 0) {
                    // Placed pieces are untouchable after placeBlock, so only tray pieces can come
                    // back from hit.
                    Actor actor = blockGroup.hit(x, y, true);
                    if (actor != null && actor instanceof PieceActor) {
                        selected = null;
                        selected = (PieceActor) actor;
                        selected.group.removeFromStage();
                        selected.group.addToStage();

                        dragCell = -1;

                        // Records the bottom-left value so the hover and drop checks know whether
                        // the anchor corner is a hole.
                        dragCell = selected.group.shape[selected.group.shape.length - 1][0];

                        // The ghost reuses the piece's texture, id and shape number but is not
                        // touchable. It stays hidden until a valid cell is under the pointer.
                        dragShape = new PieceGroup(dragGroup, selected.group.region, Color.WHITE, selected.group.pieceId, selected.group.shapeIndex, 1, true, Touchable.disabled);
                        dragShape.fadeOut(0.65f);
                        dragShape.setPiecesVisible(false);


                        // enabled is true only after placeBlock. In that case the group's cells
                        // are cleared first, so the drag checks do not see the piece's own old
                        // cells.
                        if (selected.group.enabled) {
                            fillBoardCells(selected, (byte) 0);
                        }

                    }
                }
                // Always returns true so touchDragged and touchUp arrive for this touch. Both of
                // them check selected before acting.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer == 0 && selected != null) {
                    // The piece only follows the pointer while x is between -cellSize and the
                    // screen width and y is between 0 and the screen height minus the piece's
                    // baseWidth. Outside that range it stays where it was last drawn.
                    if (x > 0-BlockGame.cellSize && x < BlockGame.screenWidth && y > 0) {
                        if(y < BlockGame.screenHeight - selected.group.baseWidth) {
                            // The piece is drawn baseWidth above the touch point, and the hover
                            // point is taken cellSize above it, so the finger does not hide the
                            // target cell.
                            selected.group.layoutPieces(x + (0 * selected.group.baseWidth), y + selected.group.baseWidth);
                            updateHoverCell(x, y + BlockGame.cellSize);

                            // The same anchor-cell test used by updateHoverCell and canDropAt must
                            // pass before the ghost is snapped to the cell.
                            if (hoverRow >= 0 && hoverRow < BlockGame.gridRows && hoverCol >= 0 && hoverCol < BlockGame.gridColumns && ((BlockGame.board[hoverRow][hoverCol] == 0 || dragCell == 0 || (BlockGame.board[hoverRow][hoverCol] > 0 && dragCell == 0)))) {
                                if (canDropAt(selected, hoverRow, hoverCol)) {
                                    positionShape(dragShape, hoverRow, hoverCol);
                                    dragShape.setPiecesVisible(true);
                                } else {
                                    dragShape.setPiecesVisible(false);
                                }
                            } else {
                                dragShape.setPiecesVisible(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    if (selected != null) {
                        // The final pointer position is processed like a drag step before the drop
                        // is judged.
                        selected.group.layoutPieces(x + (0 * selected.group.baseWidth), y + selected.group.baseWidth);


                        updateHoverCell(x, y + BlockGame.cellSize);
                        if (hoverRow >= 0 && hoverRow < BlockGame.gridRows && hoverCol >= 0 && hoverCol < BlockGame.gridColumns && ((BlockGame.board[hoverRow][hoverCol] == 0 || dragCell == 0 || (BlockGame.board[hoverRow][hoverCol] > 0 && dragCell == 0)))) {

                            boolean spaceFound = canDropAt(selected, hoverRow, hoverCol);

                            System.out.println(" touch up  space found value " + spaceFound);


                            if (spaceFound) {
                                if (!BlockGame.soundOff) BlockGame.placeSound.play();

                                // The order of steps matters. The board is written before
                                // clearFullLines counts lines, and the slot is refilled before
                                // hasValidMove, so the check sees the new shape.
                                placeBlock(selected, hoverRow, hoverCol);

                                // Placing a shape scores 10 points per piece, on top of any
                                // line-clear points.
                                animateScore((byte) selected.group.pieces.size());
                                clearFullLines();
                                // pieceId is the tray slot, so the slot that was just
                                // emptied is refilled.
                                spawnShape(selected.group.pieceId);

                                if (!hasValidMove()) {

                                    System.out.println(" game has been over ");

                                    // Locks input and stops piece touches at once. The panel
                                    // appears after a 0.5 second delay.
                                    inputLocked = true;
                                    blockGroup.setTouchable(Touchable.disabled);

                                    blockGroup.addAction(Actions.sequence(
                                            Actions.delay(0.5f),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showGameOver();
                                                }
                                            })
                                    ));
                                }
                            } else {

                                System.out.println(" inside else ");

                                // A failed drop sends the piece back to its start position and
                                // marks it unplaced.
                                selected.group.layoutPieces(selected.group.startX, selected.group.startY);
                                selected.group.enabled = false;
                                selected = null;
                            }
                        } else {

                            System.out.println(" outside else ");


                            selected.group.layoutPieces(selected.group.startX, selected.group.startY);
                            selected.group.enabled = false;
                            selected = null;
                        }
                        // Runs for every drop handled here, so no ghost is left in dragGroup.
                        dragShape.removeFromStage();
                        dragShape = null;
                    }
                }
            }
        });

    }


    /**
     * After updating the viewport, this pins the camera centre at (360, 640). For a viewport of
     * 720 by 1280 world units, that puts the world origin at the bottom-left corner.
     */
    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360;
        stage.getCamera().position.y = 640;
        stage.getCamera().update();
    }

    /**
     * Called from hide(). Group.clear removes the children, actions and listeners of each group,
     * and remove detaches the group from its stage. Only pauseGroup is set to null. The other
     * references are kept, so a second call only clears groups that are already empty.
     */
    public void dispose() {

        if (mainGroup != null) {
            mainGroup.clear();
            mainGroup.remove();
        }


        if (gameOverGroup != null) {
            gameOverGroup.clear();
            gameOverGroup.remove();
        }

        if (blockGroup != null) {
            blockGroup.clear();
            blockGroup.remove();
        }

        if (dragGroup != null) {
            dragGroup.clear();
            dragGroup.remove();
        }


        if (helpGroup != null) {
            helpGroup.clear();
            helpGroup.remove();
        }


        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }
        if (pauseGroup != null) {
            pauseGroup.clear();
            pauseGroup.remove();
            pauseGroup = null;
        }

    }

    /**
     * Clears the screen to black. It advances both stages unless paused, and always draws the
     * background stage before the main stage, so the background stays behind.
     */
    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (!paused) {
            // act() with no argument uses the frame time capped at 1/30 of a second, so a long
            // frame does not make animations jump.
            BlockGame.backgroundStage.act();
            stage.act();
        }

        BlockGame.backgroundStage.draw();
        stage.draw();


    }

    /**
     * The back and escape keys open the pause menu unless inputLocked is set. Returning false lets
     * the stage see the key as well.
     */
    @Override
    public boolean keyDown(int keycode) {

        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            if(!inputLocked)
            showPauseMenu();
        }
        return false;
    }


}
