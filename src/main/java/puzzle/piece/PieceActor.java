/*
 * Draws one cell of a puzzle piece as a scene2d Image, sized as a square with its origin centered
 * so scaling grows from the middle, and adds itself to the given group at once.
 */
package puzzle.piece;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class PieceActor extends Image {
	public byte row, column;
	public PieceGroup group;

	public PieceActor(Group stage, TextureRegion region, Color color, PieceGroup group,
			float x, float y, float width, float initScale, boolean visible,
			Touchable touch) {
		super(region);
		this.group = group;
		// Row and column stay -1 until PieceGroup.placePieces assigns this cell a grid position.
		row = -1;
		column = -1;
		setColor(color);
		setPosition(x, y);
		setSize(width, width);
		setOrigin(getWidth() / 2, getHeight() / 2);
		setScale(initScale);
		setVisible(visible);
		setTouchable(touch);
		stage.addActor(this);
	}

	@Override
	public String toString() {
		return " child " + this.group + " ij=>"
				+ row + " "+column ;
	}

}
