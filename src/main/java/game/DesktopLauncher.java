/*
 * Starts BlockGame in an LWJGL3 desktop window titled "Blocks", giving it a StandInGameService for
 * its platform calls. The window is half the 720 x 1280 world in each direction.
 */
package game;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Opens the game in a 360 x 640 desktop window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Blocks");
        config.setWindowedMode(360, 640);
        new Lwjgl3Application(new BlockGame(new StandInGameService()), config);
    }
}
