package game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.Random;

import app.menu.LoadingScreen;
import puzzle.piece.LevelProgress;
import ui.ActorFactory;

/**
 * The game: the state every screen shares, and the two stages they draw. Screens lay out in a
 * 720 x 1280 world; backgroundStage is drawn behind the stage and shares its viewport and batch.
 */
public class BlockGame extends Game {
    public static BlockGame game;
    public static float screenWidth = 720f, screenHeight = 1280f, screenScale = 1f;
    public static String assetPath = "images/";
    public static Stage backgroundStage;
    public static BitmapFont font, dialogFont, textFont, titleFont, accentFont, labelFont, buttonFont;
    public static Sound clickSound, placeSound, clearSound, gameOverSound, winSound;
    public static Color[] themeColors;
    public static Color accentColor;
    public static Random random;
    public static boolean soundOff;
    /** layoutMode is 2 in the endless mode and 0 in the classic mode; PieceGroup lays out by it. */
    public static int themeIndex, layoutMode, currentLevel, unlockedLevel, bestScore;
    public static int shapeCount = 96, levelCount = LevelProgress.AREAS.length;

    /** The board of the screen being played and the grid geometry that its pieces are laid on. */
    public static byte[][] board;
    public static byte[] pieceLayout;
    public static byte rows, columns;
    public static int gridRows, gridColumns;
    public static float gridLeft, gridTop, gridMargin, gridSpacing, cellSize, cellGap;
    public static float boardLeft, boardTop, boardTopY, originX, originY;

    public GameService service;

    public BlockGame(GameService service) {
        this.service = service;
    }

    @Override
    public void create() {
        game = this;
        Stage stage = new Stage(new FitViewport(screenWidth, screenHeight));
        backgroundStage = new Stage(stage.getViewport(), stage.getBatch());

        String fontFile = "com/badlogic/gdx/utils/lsans-15.fnt";
        font = ActorFactory.loadFont(fontFile, 2.4f);
        dialogFont = ActorFactory.loadFont(fontFile, 2.2f);
        textFont = ActorFactory.loadFont(fontFile, 2.2f);
        titleFont = ActorFactory.loadFont(fontFile, 2.2f);
        accentFont = ActorFactory.loadFont(fontFile, 2.6f);
        labelFont = ActorFactory.loadFont(fontFile, 2.2f);
        buttonFont = ActorFactory.loadFont(fontFile, 2.2f);

        clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/click.wav"));
        placeSound = Gdx.audio.newSound(Gdx.files.internal("sounds/place.wav"));
        clearSound = Gdx.audio.newSound(Gdx.files.internal("sounds/clear.wav"));
        gameOverSound = Gdx.audio.newSound(Gdx.files.internal("sounds/gameover.wav"));
        winSound = Gdx.audio.newSound(Gdx.files.internal("sounds/win.wav"));

        themeColors = new Color[] { Color.valueOf("2c3e50"), Color.valueOf("5b2c6f"),
                Color.valueOf("0e6655"), Color.valueOf("7b241c") };
        accentColor = Color.valueOf("d35400");
        random = new Random();

        setScreen(new LoadingScreen(new AssetManager(), stage));
    }
}
