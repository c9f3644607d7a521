package ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A bar that fills from its left edge: setFill shows width w of the full width given.
 */
public class LoadingBar {
    private final Image bar;
    private final float width, y;

    public LoadingBar(Group group, Texture texture, float x, float y, float width, float height) {
        this.width = width;
        this.y = y;
        bar = new Image(texture);
        bar.setBounds(x, y, 0, height);
        group.addActor(bar);
    }

    public float getWidth() {
        return width;
    }

    public float getY() {
        return y;
    }

    public void setFill(float w, float y) {
        bar.setWidth(w);
        bar.setY(y);
    }
}
