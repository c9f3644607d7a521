package app.menu;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.nio.IntBuffer;
import java.util.Random;
import java.util.concurrent.locks.LockSupport;

import game.BlockGame;
import puzzle.piece.PieceActor;
import game.GameService;

/**
 * Starts the real BlockGame with no display: GL, window, input, network and the app are Mockito
 * mocks, files and natives are libGDX's own. Input goes through the processor a screen sets, as
 * a user's would, and each frame is 1/30 s.
 */
class GameHarness {
    final GameService service = mock(GameService.class);
    final Application app = mock(Application.class);
    final Net net = mock(Net.class);
    final BlockGame game;
    InputProcessor processor;
    Stage stage;
    AssetManager assets;
    final long started = System.nanoTime();

    GameHarness() {
        GdxNativesLoader.load();
        Gdx.files = new HeadlessFiles();
        Gdx.app = app;
        Gdx.net = net;
        Audio audio = mock(Audio.class);
        when(audio.newSound(any())).thenAnswer(call -> mock(Sound.class));
        Gdx.audio = audio;
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(call -> {
            int status = (int) call.getArgument(1);
            ((IntBuffer) call.getArgument(2)).put(0, status == GL20.GL_COMPILE_STATUS || status == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(call -> {
            int status = (int) call.getArgument(1);
            ((IntBuffer) call.getArgument(2)).put(0, status == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(360);
        when(graphics.getHeight()).thenReturn(640);
        when(graphics.getBackBufferWidth()).thenReturn(360);
        when(graphics.getBackBufferHeight()).thenReturn(640);
        when(graphics.getDeltaTime()).thenReturn(1 / 30f);
        Gdx.graphics = graphics;
        Input input = mock(Input.class);
        doAnswer(call -> processor = call.getArgument(0)).when(input).setInputProcessor(any());
        Gdx.input = input;
        when(service.getRateUrl()).thenReturn("https://rate.test/");

        BlockGame.soundOff = false;
        BlockGame.themeIndex = BlockGame.layoutMode = BlockGame.currentLevel = 0;
        BlockGame.unlockedLevel = BlockGame.bestScore = 0;
        game = new BlockGame(service);
        game.create();
    }

    /** Renders until the loading screen has faded into the menu. */
    MenuScreen toMenu() {
        while (!(game.getScreen() instanceof MenuScreen)) loadingFrame();
        MenuScreen menu = (MenuScreen) game.getScreen();
        stage = menu.stage;
        assets = menu.assets;
        run(0.5f);
        return menu;
    }

    /** One frame of the loading screen, which gives the loader's thread a moment and a deadline. */
    void loadingFrame() {
        if (System.nanoTime() - started > 30_000_000_000L) throw new AssertionError("still loading after 30 s");
        game.render();
        LockSupport.parkNanos(1_000_000);
    }

    void run(float seconds) {
        for (int i = 0; i <= seconds * 30; i++) game.render();
    }

    Actor find(String name) {
        return stage.getRoot().findActor(name);
    }

    Vector2 screenOf(float x, float y) {
        return stage.stageToScreenCoordinates(new Vector2(x, y));
    }

    Vector2 centreOf(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    }

    /** Taps an actor's centre, then lets its press animation and what it starts play out. */
    void tap(Actor actor, float seconds) {
        Vector2 c = centreOf(actor);
        touch(c.x, c.y);
        run(seconds);
    }

    void touch(float x, float y) {
        down(x, y);
        up(x, y);
    }

    void down(float x, float y) {
        Vector2 s = screenOf(x, y);
        processor.touchDown(Math.round(s.x), Math.round(s.y), 0, 0);
    }

    void move(float x, float y) {
        Vector2 s = screenOf(x, y);
        processor.touchDragged(Math.round(s.x), Math.round(s.y), 0);
    }

    void up(float x, float y) {
        Vector2 s = screenOf(x, y);
        processor.touchUp(Math.round(s.x), Math.round(s.y), 0, 0);
    }

    /** Presses an actor's centre, drags it through to a stage point and releases there. */
    void drag(Actor actor, float toX, float toY) {
        Vector2 from = centreOf(actor);
        down(from.x, from.y);
        move((from.x + toX) / 2, (from.y + toY) / 2);
        move(toX, toY);
        up(toX, toY);
    }

    /**
     * The pointer spot that puts a dragged shape's bottom-left cell on the grid cell whose lower
     * left corner is (cellX, cellY): both play screens look one cell size above the pointer.
     */
    static Vector2 pointerFor(float cellX, float cellY) {
        return new Vector2(cellX + BlockGame.cellSize / 2, cellY - BlockGame.cellSize / 2);
    }

    /** Drags a piece by its first cell to pointerFor(cellX, cellY), then lets it settle. */
    void dropOn(PieceActor piece, float cellX, float cellY) {
        Vector2 to = pointerFor(cellX, cellY);
        drag(piece, to.x, to.y);
        run(0.6f);
    }

    void key(int keycode, float seconds) {
        processor.keyDown(keycode);
        processor.keyUp(keycode);
        run(seconds);
    }

    /** A Random whose every nextInt(bound) answers the given value, or 0 where that is out of bound. */
    static Random fixed(int... byBound) {
        return new Random() {
            @Override
            public int nextInt(int bound) {
                for (int i = 0; i + 1 < byBound.length; i += 2)
                    if (byBound[i] == bound) return byBound[i + 1];
                return 0;
            }
        };
    }
}
