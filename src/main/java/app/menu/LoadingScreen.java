/*
 * Shows a tinted backdrop with a progress bar while the AssetManager loads the game's textures,
 * then fades to the menu screen. show loads the bar's own three textures synchronously, builds the
 * bar on the shared background stage and queues the rest. render advances loading with
 * assets.update each frame and feeds getProgress into the bar. When progress reaches 1, a single
 * fade-and-switch is queued on the stage, and hide forces any remaining loads to finish before
 * disposing the groups.
 */
package app.menu;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import game.BlockGame;

import ui.ActorFactory;
import ui.LoadingBar;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.Texture;

public class LoadingScreen extends InputAdapter implements Screen {
	private AssetManager assets;
	public Label progressLabel;
	private LoadingBar progressBar;
	private boolean finished;
    private Stage stage;
    private Group loadingGroup, overlay;
    private InputMultiplexer inputMultiplexer;
    boolean paused;
    float progress;
    /**
     * Bare file names; queueTextures adds the asset path as a prefix.
     */
    public static String[] textureFiles = { "dark.png", "newbtn.png", "pass.png",
            "round.png", "up0.png", "up1.png", "titles.png",
            "rect.png", "1.png", "2.png", "3.png", "4.png", "5.png", "6.png",
            "7.png", "8.png", "top.png" };

    /**
     * Only enqueues loads; nothing is read until update or finishLoading runs.
     */
    public static void queueTextures(String path, String[] files, AssetManager manager) {
        for (int i = 0; i < files.length; i++) {
            manager.load((path + files[i]), Texture.class);
        }
    }

    public LoadingScreen(AssetManager assets, Stage stage) {
        this.stage = stage;
        this.assets = assets;
        loadingGroup = new Group();
        BlockGame.backgroundStage.addActor(loadingGroup);
        overlay = new Group();
        this.stage.addActor(overlay);
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(this);
    }

    @Override
    public void hide() {
        // Blocks until the queue is empty, so the next screen can fetch any listed texture.
        assets.finishLoading();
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


        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchBackKey(true);

        assets.load(BlockGame.assetPath + "rect.png", Texture.class);
        assets.load(BlockGame.assetPath + "poutside.png", Texture.class);
        assets.load(BlockGame.assetPath + "pinside.png", Texture.class);
        // These three must be ready now because the actors below fetch them with assets.get, which
        // fails for textures still loading. finishLoading blocks until they are ready.
        assets.finishLoading();
        assets.update();
        ActorFactory.addColorImage(loadingGroup, BlockGame.assetPath + "rect.png", BlockGame.themeColors[BlockGame.themeIndex], 0, 0, BlockGame.screenWidth, BlockGame.screenHeight, 1f, true, Touchable.disabled, assets);
        ActorFactory.addImage(loadingGroup, BlockGame.assetPath + "pinside.png", BlockGame.screenWidth * 0.255f, BlockGame.screenHeight * 0.55f, BlockGame.screenWidth * 0.49f, BlockGame.screenWidth * 0.08f, 1f, 1f, true, Touchable.disabled, assets);
        progressBar = new LoadingBar(loadingGroup, ActorFactory.loadTexture(BlockGame.assetPath + "poutside.png", assets), BlockGame.screenWidth * 0.26f, BlockGame.screenHeight * 0.554f, BlockGame.screenWidth * 0.48f, BlockGame.screenWidth * 0.07f);
        // Queued after the bar is built, so render's update calls drive these loads and the bar
        // shows their progress.
        queueTextures(BlockGame.assetPath, textureFiles, assets);

    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360f;
        stage.getCamera().position.y = 640f;
        stage.getCamera().update();
    }

    public void dispose() {
        if (overlay != null) {
            overlay.clear();
            overlay.remove();
        }
        if (loadingGroup != null) {
            loadingGroup.clear();
            loadingGroup.remove();
            loadingGroup = null;
        }
    }

    @Override
    public void render(float delta) {
    	Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!paused) {
            BlockGame.backgroundStage.act();
            stage.act();
            assets.update();
        }
        BlockGame.backgroundStage.draw();
        stage.draw();
        // The fill width is progress times the bar width, so when half of the queue is loaded,
        // half the bar is filled.
        progress = assets.getProgress();

        // progressLabel is public and is not set in this class, so the text updates only when
        // other code assigns it.
        if (progressLabel != null)
            progressLabel.setText((int) (assets.getProgress() * 100) + " % ");
        if (progressBar != null)
            progressBar.setFill(progress * progressBar.getWidth(), progressBar.getY());
        // finished keeps the transition from being queued again on later frames, where progress
        // stays at 1.
        if (assets.getProgress() == 1f && !finished) {
            finished = true;
            stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    overlay.clear();
                    BlockGame.game.setScreen(new MenuScreen(stage, assets));
                }
            }), Actions.fadeIn(0.35f)));
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // The back key is caught in show but ignored here, so it does nothing while loading.
        return false;
    }
}
