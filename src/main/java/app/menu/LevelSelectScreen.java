/*
 * Builds the level picker: a vertically scrolling grid of numbered tiles, a header with a title
 * and a back button, and a tinted backdrop. Taps on these switch to the game screen or the menu
 * screen. The constructor creates the groups, show lays them out and attaches listeners, and
 * render acts and draws the shared background stage and then the main stage. Touches reach the
 * stage first through an InputMultiplexer, while keys fall through to keyDown. Every navigation
 * path sets leaving and disables touch on both groups before its animation, so only one transition
 * can start.
 */
package app.menu;

import com.badlogic.gdx.graphics.Color;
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import game.BlockGame;
import game.GameService;

import ui.ActorFactory;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.assets.AssetManager;

public class LevelSelectScreen extends InputAdapter implements Screen {
    private AssetManager assets;
    /**
     * Set once a transition starts. keyDown refuses to start another while it is true, and the
     * touch listeners get the same lock from disabled touchability.
     */
    private boolean leaving;
    private Stage stage;
    private Group uiGroup, levelGroup, backdropGroup;
    ScrollPane scrollPane;
    /**
     * While true, render skips act, so running fades and pulses freeze, but the last frame is
     * still drawn.
     */
    boolean paused;

    /**
     * The backdrop goes into the shared BlockGame.backgroundStage, which render draws before the stage, so
     * it stays behind the tiles.
     */
    public LevelSelectScreen(Stage stage, AssetManager assets) {
        this.stage = stage;
        this.assets = assets;
        levelGroup = new Group();
        stage.addActor(uiGroup = new Group());
        backdropGroup = new Group();
        BlockGame.backgroundStage.addActor(backdropGroup);
    }

    @Override
    public void hide() {
        // Disposing here nulls levelGroup and uiGroup, so show must not run again on this
        // instance.
        dispose();
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void show() {
        GameService gs = BlockGame.game.service;
        if (gs != null) {
            gs.setBannerVisible(false, true);
        }
        // One row is added beyond the integer quotient so a partial last row fits. For example, 18
        // levels give 18/4+1 = 5 rows, with indices 16 and 17 in the last row. An exact multiple
        // such as 20 gives an extra empty row, which the index check in the loop skips. The byte
        // cast and the byte loop counters keep this to at most 127 rows.
        BlockGame.columns = 4;
        BlockGame.rows = (byte) (BlockGame.levelCount / BlockGame.columns + 1);
        System.out.println(" total row found " + BlockGame.rows);
        // With width W, the side margin is 0.085W and each of the five gaps is 0.275W/5 = 0.055W.
        // That leaves cellWidth = (W - 0.17W - 0.275W)/4 = 0.13875W; for W = 720 this gives 61.2,
        // 39.6 and about 99.9. Cells are square.
        float margin = 0.085f * BlockGame.screenWidth;
        BlockGame.gridMargin = 0.085f * BlockGame.screenWidth;
        BlockGame.gridSpacing = 0.275f * BlockGame.screenWidth / (BlockGame.columns + 1);
        float cellWidth = (BlockGame.screenWidth - (margin * 2) - (BlockGame.gridSpacing * (BlockGame.columns + 1))) / BlockGame.columns;
        float cellHeight = cellWidth;
        // Content height is a fixed multiple of screen height chosen by layoutMode and is not
        // computed from the row count. gridTop puts the first row 1.5% below the top edge of the
        // content.
        levelGroup.setSize(BlockGame.screenWidth, BlockGame.screenHeight * (BlockGame.layoutMode == 0 ? 4.43f : 3.65f));
        BlockGame.gridTop = levelGroup.getHeight() * 0.985f;
        // The backdrop spans the full content height but sits on the background stage, so it does
        // not move when the scroll pane scrolls.
        ActorFactory.addNamedColorImage(backdropGroup, BlockGame.assetPath + "rect.png", BlockGame.themeColors[BlockGame.themeIndex], 0f, 0f, BlockGame.screenWidth, levelGroup.getHeight(), 1f, true, Touchable.enabled, "play", assets);
        // alignment 1 is centre
        ActorFactory.addSquareLabel(uiGroup, "classic   Mode".toUpperCase(), BlockGame.font, Color.WHITE, BlockGame.screenWidth * 0.47f, BlockGame.screenHeight * 0.94f, BlockGame.screenWidth * 0.05f, 1, true, Touchable.disabled).addAction(Actions.sequence(Actions.alpha(0.75f, 0f)));
        // The header listener reacts only to named actors, so the "back" name is what makes this
        // image respond to taps.
        Actor backButton = ActorFactory.addNamedImage(uiGroup, BlockGame.assetPath + "newbtn.png", BlockGame.screenWidth * 0.01f, BlockGame.screenHeight * 0.93f, BlockGame.screenWidth * 0.15f, BlockGame.screenWidth * 0.09f, 1f, true, Touchable.enabled, "back", assets);
        // alignment 2 is top
        backButton.setUserObject(ActorFactory.addNamedContainerLabel(uiGroup, "Back", BlockGame.font, Color.WHITE, backButton.getX() + 0.34f * backButton.getWidth(), backButton.getY() + 0.3f * backButton.getHeight(), BlockGame.screenWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
        // Only the first pointer is handled, and touchDown always returns false, so this listener
        // never receives the matching touchUp; the action fires on press.
        uiGroup.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (pointer == 0) {
                    final Actor hit = uiGroup.hit(x, y, true);
                    // A miss or an unnamed actor is ignored before any lock is taken.
                    if (hit == null || hit.getName() == null) {
                        return false;
                    }
                    if (!BlockGame.soundOff) BlockGame.clickSound.play();
                    // Locking both groups before the 0.2 s pulse stops a second tap from queuing
                    // another transition.
                    leaving = true;
                    uiGroup.setTouchable(Touchable.disabled);
                    levelGroup.setTouchable(Touchable.disabled);
                    Container<Label> labelC = (Container<Label>) hit.getUserObject();
                    if (labelC != null) {
                        labelC.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                    }
                    // The navigation runs only after the pulse completes; the scaling happens
                    // around the centred origin that ActorFactory sets.
                    hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if ("back".equalsIgnoreCase(hit.getName())) {
                                // The whole stage fades out over 0.25 s, the screen is swapped,
                                // and then the same shared stage fades back in for the next
                                // screen.
                                stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        BlockGame.game.setScreen(new MenuScreen(stage, assets));
                                    }
                                }), Actions.fadeIn(0.25f)));
                            }
                        }
                    })));

                }
                return false;
            }



        });

        // Tile index k = i*columns + j, and the check skips slots past levelCount in the last row.
        // Levels before unlockedLevel use 4.png, the unlocked one uses 1.png and later ones use
        // 8.png. Each tile is named with k so the tap handler can parse it back. x = j*cell +
        // gap*(j+1) - margin/2 and y counts down from gridTop; with W = 720, column 1 starts at
        // 99.9 + 79.2 - 30.6 = 148.5.
        for (byte i = 0; i < BlockGame.rows; i++) {
            for (byte j = 0; j < BlockGame.columns; j++) {
                if (i * BlockGame.columns + j < BlockGame.levelCount) {
                    Actor actor = ActorFactory.addNamedColorImage(levelGroup, BlockGame.assetPath + (i * BlockGame.columns + j < BlockGame.unlockedLevel ? "4.png" : i * BlockGame.columns + j == BlockGame.unlockedLevel ? "1.png" : "8.png"), Color.WHITE, j * cellWidth + BlockGame.gridSpacing * (j + 1) - BlockGame.gridMargin / 2f, BlockGame.gridTop - cellHeight * i - BlockGame.gridSpacing * (i + 1), cellWidth, cellHeight, 1f, true, Touchable.enabled, ""+(i * BlockGame.columns + j), assets);
                    // The caption is k+1 padded to three digits: k = 0 gives 001, k = 9 gives 010
                    // and k = 99 gives 100. It is placed about a third of the way into the tile.
                    actor.setUserObject(ActorFactory.addNamedContainerLabel(levelGroup, (i * BlockGame.columns + j + 1 < 10 ? "00" : (i * BlockGame.columns + j + 1 < 100 ? "0" : "")) + (i * BlockGame.columns + j + 1), BlockGame.font, Color.WHITE, actor.getX() + 0.33f * actor.getWidth(), actor.getY() + 0.34f * actor.getHeight(), BlockGame.screenWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
                }
            }
        }
        levelGroup.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Claiming the press lets touchUp arrive, so a level is chosen on release rather
                // than on press.
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    final Actor hit = levelGroup.hit(x, y, true);
                    // Only Images carry level names; caption containers are not Images and cannot
                    // be touched anyway.
                    if (hit == null || !(hit instanceof Image) || hit.getName() == null) {
                        return;
                    }
                    final Image hitImage = (Image) hit;
                    // Tiles up to and including unlockedLevel open. With unlockedLevel 5, indices
                    // 0 to 5 start a level, and 6 onward are ignored without locking input.
                    if (Integer.parseInt(hitImage.getName()) <= BlockGame.unlockedLevel) {
                        leaving = true;
                        uiGroup.setTouchable(Touchable.disabled);
                        levelGroup.setTouchable(Touchable.disabled);

                        Container<Label> labelC = (Container<Label>) hit.getUserObject();
                        if (labelC != null) {
                            labelC.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                        }

                        hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // currentLevel stores the zero-based tile index, not the padded
                                // caption number.
                                BlockGame.currentLevel = Integer.parseInt(hitImage.getName());
                                stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // leaving is cleared just before the swap, after the
                                        // fade-out has finished.
                                        leaving = false;
                                        BlockGame.game.setScreen(new GameScreen2(stage, assets));
                                    }
                                }), Actions.fadeIn(0.35f)));
                            }
                        })));


                    }
                }
            }
        });


        // Horizontal scrolling is disabled, and the pane covers the lower 90% of the screen, which
        // leaves the header band above it.
        scrollPane = new ScrollPane(levelGroup);
        scrollPane.setSize(BlockGame.screenWidth, BlockGame.screenHeight * 0.9f);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setFlickScroll(true);
        scrollPane.setScrollingDisabled(true, false);
        stage.addActor(scrollPane);
        // The stage comes first so actor listeners see touches, and keys it does not consume reach
        // keyDown. Catching the back key sends Android back presses to keyDown instead of letting
        // the system handle them.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
        Gdx.input.setCatchBackKey(true);

    }

    @Override
    public void resize(int width, int height) {
        // The viewport is updated without centring, and then the camera is pinned to (360, 640)
        // regardless of the new size.
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360f;
        stage.getCamera().position.y = 640f;
        stage.getCamera().update();
    }

    /**
     * Group.clear drops children, actions and listeners, and remove detaches the group from its
     * stage. backdropGroup is detached, but its field keeps the reference.
     */
    public void dispose() {
        System.out.println(" disposing level screen ");
        if (levelGroup != null) {
            levelGroup.clear();
            levelGroup.remove();
            levelGroup = null;
        }
        if (uiGroup != null) {
            uiGroup.clear();
            uiGroup.remove();
            uiGroup = null;
        }
        if (scrollPane != null) {
            scrollPane.clear();
            scrollPane.remove();
            scrollPane = null;
        }
        if (backdropGroup != null) {
            backdropGroup.clear();
            backdropGroup.remove();
        }
        leaving = false;
    }

    @Override
    public void render(float delta) {
    	// The frame is cleared to opaque black. Acting is skipped while paused, but both stages
    	// still draw.
    	Gdx.gl.glClearColor(0, 0, 0, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!paused) {
            BlockGame.backgroundStage.act();
            stage.act();
        }
        BlockGame.backgroundStage.draw();
        stage.draw();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Escape and Android back start the same fade to the menu as the back button, but only
        // when no transition is running; the result is always false.
        if ((Input.Keys.ESCAPE == keycode || Input.Keys.BACK == keycode) && !leaving) {
            System.out.println("back pressed from main page");
            leaving = true;
            uiGroup.setTouchable(Touchable.disabled);
            levelGroup.setTouchable(Touchable.disabled);
            stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    BlockGame.game.setScreen(new MenuScreen(stage, assets));
                }
            }), Actions.fadeIn(0.25f)));
        }
        return false;
    }
}
