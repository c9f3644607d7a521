package game;

/**
 * What the game asks of the platform it runs on: the address of its rating page, the ad banner
 * and the full-screen ad shown between games. The launcher hands an implementation to BlockGame.
 */
public interface GameService {
    String getRateUrl();

    void setBannerVisible(boolean visible, boolean top);

    void showInterstitial();
}
