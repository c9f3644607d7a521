/*
 * Stand-in for the platform's ad and rating service, which is not rebuilt here: it shows no ads
 * and only logs each call, and its rate address is a placeholder page.
 */
package game;

import com.badlogic.gdx.Gdx;

public class StandInGameService implements GameService {
    public static final String RATE_URL = "https://example.com/rate";

    @Override
    public String getRateUrl() {
        Gdx.app.log("GameService", "getRateUrl");
        return RATE_URL;
    }

    @Override
    public void setBannerVisible(boolean visible, boolean top) {
        Gdx.app.log("GameService", "setBannerVisible " + visible + " " + top);
    }

    @Override
    public void showInterstitial() {
        Gdx.app.log("GameService", "showInterstitial");
    }
}
