/*
 * Static helpers that build scene2d images, labels and label containers from textures already held
 * by an AssetManager. Each helper sets position, size, centred origin, scale, visibility and
 * touchability, adds the actor to the given group and returns it for further setup. Every image
 * helper goes through loadTexture, which switches the texture to linear filtering. The file must
 * already be loaded, since AssetManager.get throws for an asset that is not.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.Gdx;

public class ActorFactory {
    /**
     * Wraps the whole texture in a region after the same filter setup that loadTexture uses.
     */
    public static TextureRegion loadRegion(String file, AssetManager assets) {
        Texture texture = assets.get(file, Texture.class);
        // The filter is set on the shared texture, so it applies to every actor drawing that
        // texture. Linear filtering keeps the texture smooth when it is stretched to sizes other
        // than its own.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return new TextureRegion(texture);
    }
    public static Texture loadTexture(String file, AssetManager assets) {
        Texture texture = assets.get(file, Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * The font is created directly rather than through the AssetManager, so the caller owns it and
     * must dispose it. The scale applies to every label that uses this font data.
     */
    public static BitmapFont loadFont(String fontFile, float scale) {
        BitmapFont font = new BitmapFont(Gdx.files.internal(fontFile));
        font.getData().setScale(scale, scale);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return font;
    }


    public static Image addImage(Group layer, String file, float x, float y, float w, float h, float scaleX, float scaleY, boolean v, Touchable touch, AssetManager assets) {
        Image image = new Image(loadTexture(file, assets));
        image.setPosition(x, y);
        image.setSize(w, h);
        // The origin is read after setSize so it is the centre of the final box; scale and the
        // screens' pulse actions then work around the middle.
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setScale(scaleX, scaleY);
        image.setVisible(v);
        image.setTouchable(touch);
        layer.addActor(image);
        return image;
    }
    /**
     * The name lets hit handlers pick out this actor; LevelSelectScreen ignores unnamed hits.
     */
    public static Image addNamedImage(Group layer, String file, float x, float y, float w, float h, float scl,  boolean v, Touchable touch, String name, AssetManager assets) {
        Image image = new Image(loadTexture(file, assets));
        image.setPosition(x, y);
        image.setSize(w, h);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setScale(scl, scl);
        image.setVisible(v);
        image.setTouchable(touch);
        image.setName(name);
        layer.addActor(image);
        return image;
    }
    public static Image addScaledImage(Group layer, String file, float x, float y, float w, float h, float scl,   boolean v, Touchable touch, AssetManager assets) {
        Image image = new Image(loadTexture(file, assets));
        image.setPosition(x, y);
        image.setSize(w, h);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setScale(scl, scl);
        image.setVisible(v);
        image.setTouchable(touch);
        layer.addActor(image);
        return image;
    }
    /**
     * The colour tints the texture by multiplication, so white leaves it unchanged and a theme
     * colour recolours a white source.
     */
    public static Image addNamedColorImage(Group layer, String file, Color color, float x, float y, float w, float h, float scl,   boolean v, Touchable touch, String name, AssetManager assets) {
        Image image = new Image(loadTexture(file, assets));
        image.setPosition(x, y);
        image.setSize(w, h);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setScale(scl, scl);
        image.setVisible(v);
        image.setTouchable(touch);
        image.setColor(color);
        image.setName(name);
        layer.addActor(image);
        return image;
    }
    public static Image addColorImage(Group layer, String file, Color color, float x, float y, float w, float h, float scl,   boolean v, Touchable touch, AssetManager assets) {
        Image image = new Image(loadTexture(file, assets));
        image.setPosition(x, y);
        image.setSize(w, h);
        image.setColor(color);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setScale(scl, scl);
        image.setVisible(v);
        image.setTouchable(touch);
        layer.addActor(image);
        return image;
    }
    /**
     * Each label gets its own style built from font and colour, so changing one label's style does
     * not affect others. align takes scene2d Align flags, and wrap breaks the text to the given
     * width.
     */
    public static Label addWrapLabel(Group layer, String text, BitmapFont font, Color color, float x, float y, float w, float h,   boolean v, Touchable touch, boolean wrap, int align) {
        Label.LabelStyle style = new Label.LabelStyle(font, color);
        Label label = new Label(text, style);
        label.setPosition(x, y);
        label.setSize(w, h);
        label.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
        label.setVisible(v);
        label.setTouchable(touch);
        label.setWrap(wrap);
        label.setAlignment(align);
        layer.addActor(label);
        return label;
    }


/**
 * Same as addWrapLabel, but the box is w by w and wrapping is left off.
 */
public static Label addSquareLabel(Group layer, String text, BitmapFont font, Color color, float x, float y, float w,  int align, boolean v, Touchable touch) {
    Label.LabelStyle style = new Label.LabelStyle(font, color);
    Label label = new Label(text, style);
    label.setPosition(x, y);
    label.setSize(w, w);
    label.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
    label.setVisible(v);
    label.setTouchable(touch);
    label.setAlignment(align);
    layer.addActor(label);
    return label;
}

    public static Label addSquareWrapLabel(Group layer, String text, BitmapFont font, Color color, float x, float y, float w,    boolean v, Touchable touch, boolean wrap, int align) {
        Label.LabelStyle style = new Label.LabelStyle(font, color);
        Label label = new Label(text, style);
        label.setPosition(x, y);
        label.setSize(w, w);
        label.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
        label.setVisible(v);
        label.setTouchable(touch);
        label.setWrap(wrap);
        label.setAlignment(align);
        layer.addActor(label);
        return label;
    }


    /**
     * Transform is enabled so that scale actions on the container also scale the label it draws; a
     * group without transform does not apply its scale.
     */
    public static Container<Label> addNamedContainerLabel(Group layer, String text, BitmapFont font, Color color, float x, float y, float w, boolean v, Touchable touch, boolean wrap, int align, String name) {
        Label.LabelStyle style = new Label.LabelStyle(font, color);
        Label label = new Label(text, style);
        Container<Label> container = new Container<>(label);
        container.setTransform(true);
        container.setPosition(x, y);
        container.setSize(w, w);
        container.setOrigin(container.getWidth() / 2, container.getHeight() / 2);
        container.setVisible(v);
        container.setTouchable(touch);
        label.setWrap(wrap);
        label.setAlignment(align);
        // The name goes to the inner label, so the returned container itself stays unnamed.
        label.setName(name);
        layer.addActor(container);
        return container;
    }
}
