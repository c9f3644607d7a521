/*
 * Runs one level of a block-filling puzzle as a libGDX screen. show() lays out the grid, faded
 * outline pieces and the draggable pieces, then puts one listener on boardGroup that handles all
 * play. A drag lifts a piece, clears its cells from the shared BlockGame.board and moves a faded
 * copy, which snaps to the cell computeCell finds whenever canPlaceAt accepts it; on release
 * placePiece either writes the piece's shapeIndex into the board or the piece goes back. Board
 * cells hold -1 outside the play area, 0 when empty and a shapeIndex when covered, and the level
 * is won once no 0 is left. The row, col and heldValue fields carry results between computeCell,
 * canPlaceAt and the drag handlers, so computeCell must run before those fields are read.
 */
package app.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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

import java.util.ArrayList;
import java.util.Collections;

import game.BlockGame;
import puzzle.piece.LevelProgress;
import puzzle.piece.PieceActor;
import puzzle.piece.PieceGroup;
import com.badlogic.gdx.math.Interpolation;
import ui.ActorFactory;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Serves as the Screen and also as the first InputProcessor in the multiplexer that show()
 * installs ahead of the stage.
 */
public class GameScreen2 extends InputAdapter implements Screen {
		// drawing stuff
		private TextureRegion [] tiles;
		/**
		 * Region from 8.png, used for the faded, non-touchable copy of each piece that show() adds
		 * to uiGroup.
		 */
		private TextureRegion   blankTile;
		/**
		 * levelLabel shows the zero-padded level number; hintLabel starts empty and is cleared
		 * after every drop.
		 */
		private Label levelLabel,hintLabel;
	
		/**
		 * Copy of tiles shuffled on each show(), so the texture given to piece i changes between
		 * visits.
		 */
		private ArrayList<TextureRegion> tileTextures;
		/**
		 * Every draggable PieceGroup created in show(); entries are only ever added.
		 */
		private ArrayList<PieceGroup> pieces;
		/**
		 * Faded copy of the held piece in effectsGroup, shown snapped to the candidate cell while
		 * dragging; it is removed and set to null on every release.
		 */
		private PieceGroup draggedPiece;
		/**
		 * Built only by buildHint on the first level and removed from the stage by a tap.
		 */
		private Group hintGroup;
		/**
		 * Built once in showWinScreen and never reset, so the win panel can appear only once per
		 * screen instance.
		 */
		Group winGroup;
		/**
		 * Non-null while the pause menu exists; set back to null when the menu closes, so the next
		 * back press builds a fresh one.
		 */
		Group menuGroup;

		// game
		
		byte heldValue;

		
		/**
		 * Output of computeCell, where -1 means no usable cell; the drag handlers read them right
		 * after each call.
		 */
		byte row,col;
		
		
		/**
		 * Set by pause() and cleared by resume(); while it is true, render draws without acting,
		 * so all actions freeze.
		 */
		boolean paused;	
//general game logic
		boolean transitioning;
 
	
		
		// ** rendering
		Group uiGroup;
		/**
		 * Holds the drag preview. It is added after uiGroup and before boardGroup, so the preview
		 * draws over the grid but under the real pieces.
		 */
		Group effectsGroup;
		/**
		 * Holds the draggable pieces and receives the board listener. It is the last group the
		 * constructor adds, but groups added later (hint, menu, win) still draw above it.
		 */
		Group boardGroup;
		public Stage stage;
		/**
		 * Lives on BlockGame.backgroundStage, which render draws before the main stage, so it
		 * always stays behind the game.
		 */
		private Group boardBackground;
		 public AssetManager assets;

/**
 * Only creates the empty layer groups and attaches them in drawing order; the board and all
 * content are built in show(), so nothing is playable before show() runs.
 */
public GameScreen2(Stage stage, AssetManager assets) {
	this.stage = stage;
	this.assets=assets;
	uiGroup = new Group();
	stage.addActor(uiGroup);

	effectsGroup = new Group();
	stage.addActor(effectsGroup);

	boardGroup = new Group();
	stage.addActor(boardGroup);

	boardBackground = new Group();
	BlockGame.backgroundStage.addActor(boardBackground);
}

	/**
	 * Builds the first-level hint once. A dark image twice the scaled screen size is offset by one
	 * scaled width and height, so it covers past every edge, and a wrapped uppercase message sits
	 * on top. A tap with the first pointer removes the whole group; touchDown returns false either
	 * way.
	 */
	private void buildHint() {
		if (hintGroup == null) {
			hintGroup = new Group();
			stage.addActor(hintGroup);
			float w = BlockGame.screenWidth;
			float h = BlockGame.screenHeight;
			ActorFactory.addNamedImage(hintGroup, BlockGame.assetPath + "dark.png", -w * BlockGame.screenScale, -h * BlockGame.screenScale, w * (BlockGame.screenScale * 2f), h * (BlockGame.screenScale * 2f), 1f, true, Touchable.enabled,null,assets);
			String msg = " Fill the board by dragging different shaped blocks into the correct place. ";
			ActorFactory.addWrapLabel(hintGroup, msg.toUpperCase(), BlockGame.titleFont, Color.WHITE,w * 0.1f, h * 0.615f, w * 0.8f, w * 0.05f, true, Touchable.disabled,true,1);
			hintGroup.addListener(new InputListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					if (pointer == 0) {
						hintGroup.remove();
					}
					return false;
				}
			});
		}
	}
	
	/**
	 * Clears the transition flag and tears down every group through dispose(), so the next level
	 * needs a new instance.
	 */
	@Override
	public void hide() {
		reset();
		transitioning = false;
		dispose();
	}
	
	
/**
	when a group is lifted from  the board
	 this method removes those values from board so there is no conflict when checking
	 if the group  can be placed on the board in another position
*/
	public void clearPieceFromBoard(PieceActor gObj, byte value) {
	
	// Writes value into each cell the group covers, the reverse of placePiece. Shape row length-1
	// sits on anchorRow, each earlier shape row one board row higher, and shape columns run right
	// from anchorColumn. For a two-row shape anchored at (5,3), shape[1] maps to row 5 and
	// shape[0] to row 4. Cells above row 0 or past the last column are skipped, and a group with
	// anchor -1 changes nothing.
	PieceGroup group = gObj.group;
		byte row = group.anchorRow;
		byte col = group.anchorColumn;
		if (row > -1 && col > -1) {
			 
			 System.out.println(" inside blank " + row + col);

			int xPos = 0;
			for (byte i = (byte) (group.shape.length - 1); i >= 0; i--) {
				for (byte j = 0; j < group.shape[i].length; j++) {
					if (row - xPos >= 0 && col + j < BlockGame.columns
							&& group.shape[i][j] > 0) {
						 
						BlockGame.board[row - xPos][col + j] = value;
						
					}
				}
				xPos++;
			}
		}
	}

	/**
	 Snap the group to cell
	 */

	public void snapPieceToCell(PieceGroup group, byte row, byte col) {
         
		// The result equals the x of cell "col": boardLeft + col*cellSize + cellGap*(col+1), with
		// boardLeft = gridLeft + 2*cellSize + 3*cellGap.
		float posX = BlockGame.gridLeft + ((col + 2) * BlockGame.cellSize)
				+ (BlockGame.cellGap * (col + 1 + 3));
		// Y of the shape's top row, which lies length-1 rows above the anchor row. For a 3-row
		// shape dropped on row 5 this is the y of grid row 3, by the same cell formula show() uses
		// to draw the grid.
		float posY = BlockGame.boardTop
				- ((row - (group.shape.length - 1)) * BlockGame.cellSize)
				- (BlockGame.cellGap * ((row - (group.shape.length - 1)) + 1));

		group.layoutPieces(posX, posY);

	}
 

/**
	place piece
*/

public void placePiece(PieceActor gObj, byte row, byte col) {
	// Records the anchor, marks the group as on the board (enabled) and positions it as
	// snapPieceToCell would. It then writes shapeIndex into the covered cells, using the same
	// bottom-up mapping as clearPieceFromBoard. Only cells still 0 are written, so -1 cells and
	// cells of other pieces keep their values. Callers check canPlaceAt first, except when they
	// return a piece to its stored anchor.
	PieceGroup group = gObj.group;
		
		// hold current placement
		group.anchorRow = row;
		group.anchorColumn = col;
		group.enabled = true;
		float posX = BlockGame.gridLeft + ((col + 2) * BlockGame.cellSize)
				+ (BlockGame.cellGap * (col + 1 + 3));
		float posY = BlockGame.boardTop
				- ((row - (group.shape.length - 1)) * BlockGame.cellSize)
				- (BlockGame.cellGap * ((row - (group.shape.length - 1)) + 1));

		group.layoutPieces(posX, posY);

		int xPos = 0;
	 
		for (byte i = (byte) (group.shape.length - 1); i >= 0; i--) {
			for (byte j = 0; j < group.shape[i].length; j++) {
				if (row - xPos >= 0 && col + j < BlockGame.columns) {
					if (group.shape[i][j] > 0 && BlockGame.board[row - xPos][col + j] == 0) {
						
						System.out.println(" assigning  at " + (row - xPos) + " " + (col + j));
						BlockGame.board[row - xPos][col + j] = group.shapeIndex;
					}
				}
			}
			xPos++;
		
		}
		printMatrix(BlockGame.board,"after assigning ");
	}
/**
	If empty  cell is found in matrix
	then the board is not complete
	*/
	public void checkLevelComplete() {
		// Scans only the rows × columns play area. Cells outside the shape hold -1, so only an
		// empty playable cell (0) keeps the level open; the first 0 found ends the scan. It is
		// called after every successful drop.
		for (byte i = 0; i < BlockGame.rows; i++) {
			for (byte j = 0; j < BlockGame.columns; j++) {
				if (BlockGame.board[i][j] == 0) {
					return;
				}
			}
		}
		System.out.println(" level completed ");
		showWinScreen();
	}

 
	
	/**
	 * Called from hide() before dispose(); it changes no state.
	 */
	public void reset() {
		
	}

// pause menu opened from the back button
	public void showPauseMenu() {

		// Builds the menu only if none exists. The menu starts one scaled screen width to the left
		// and slides to x=0 over 0.51 s with swingOut. The dark backdrop stays hidden, and the
		// menu takes no touches, until the run action at the end of the slide enables its
		// children.
		if (menuGroup == null) {
			menuGroup = new Group();
			stage.addActor(menuGroup);
			// uiGroup takes no touches while the menu is open; only the Not path turns it back on.
			uiGroup.setTouchable(Touchable.disabled);
			menuGroup.setPosition(-BlockGame.screenWidth
					* BlockGame.screenScale, 0);
			float w = BlockGame.screenWidth;
			float h = BlockGame.screenHeight;
		final	Image	darkImage =ActorFactory.addNamedImage(menuGroup,
					BlockGame.assetPath + "dark.png", -w
							* BlockGame.screenScale, -h * BlockGame.screenScale,
					w * (BlockGame.screenScale * 2), h * (BlockGame.screenScale * 2), 1f,
					false, Touchable.enabled,null,assets);
			float contentWidth = w * 0.85f;
			float wy = h * 0.45f;
			ActorFactory.addNamedColorImage(
					menuGroup,
					BlockGame.assetPath + "rect.png",
					BlockGame.themeColors[BlockGame.themeIndex],
					w * 0.075f, wy, contentWidth, w * 0.365f, 1f, true, Touchable.disabled,null,assets);
			float yPos = h * 0.6f;

			String message = " End Current Progress ? ";
			ActorFactory.addSquareLabel(menuGroup,message,BlockGame.labelFont, Color.WHITE, w
					* 0.47f, yPos, w * 0.05f, 1, true, Touchable.disabled);

			  
			// Button names double as actions. The middle image is named son or soff after the
			// current sound state instead of Sound, and the listener flips that name.
			final String[] buttons = new String[] { "Yes","Sound","Not" };

			// Buttons start at 0.1w, 0.4w and 0.7w, each 0.2w wide. Each label container is stored
			// as its image's user object, so a press scales both together.
			for (byte i = 0; i < 3; i++) {
				float xPos = w * 0.1f;
				xPos += i * (w * 0.3f);
			final	Actor btn = ActorFactory.addNamedImage(menuGroup, BlockGame.assetPath+"newbtn.png", xPos,
						h * 0.46f, w * 0.2f, w * 0.11f, 1f, true,
						Touchable.enabled,i == 1 ? (BlockGame.soundOff ? "soff" : "son") : buttons[i],assets);
				Container cont  = ActorFactory.addNamedContainerLabel(menuGroup,buttons[i], BlockGame.buttonFont,
						Color.WHITE,btn.getX()+btn.getWidth()*0.38f, btn.getY()+btn.getHeight()*0.325f,
							w * 0.05f, true, Touchable.disabled,false,2,"");
				btn.setUserObject(cont);
				
				// With sound off, the sound button and its label start dark gray, matching the
				// soff state the listener sets.
				if (i == 1 && BlockGame.soundOff) {
					btn.setColor(Color.DARK_GRAY);
					Container lbl = (Container)btn.getUserObject();
					if(lbl!=null)
					lbl.getActor().setColor(Color.DARK_GRAY);
				
				}
			}

			// Any named hit first disables the whole menu, so a second tap cannot start another
			// action during the 0.2 s press animation. Yes fades the stage out and switches to
			// LevelSelectScreen halfway through. son/soff flip BlockGame.soundOff, the colors and
			// the name, then re-enable the menu. Not slides the menu out; once it is off screen
			// the menu is cleared, menuGroup is nulled and uiGroup input is restored.
			menuGroup.addListener(new InputListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					if (pointer == 0) {
						final Actor hit = menuGroup.hit(x, y, true);
						if (hit == null || hit.getName() == null) return false;
						menuGroup.setTouchable(Touchable.disabled);
						if(!BlockGame.soundOff)	BlockGame.clickSound.play();
						final Container cont  =(Container)hit.getUserObject();
						

						if(cont!=null) {
							cont.addAction(Actions.sequence(
									Actions.scaleTo(0.95f, 0.95f,0.1f), 
									Actions.scaleTo(1f, 1f,0.1f)));
						}
						hit.addAction(Actions.sequence(
								Actions.scaleTo(0.95f, 0.95f,0.1f), 
								Actions.scaleTo(1f, 1f,0.1f),

							Actions.run(new Runnable() {

								@Override
								public void run() {
									if ("yes".equalsIgnoreCase(hit.getName())) {
										darkImage.setVisible(false);
										stage.addAction(Actions.sequence(
												Actions.fadeOut(0.35f),
												Actions.run(new Runnable() {

																@Override
																public void run() {
																	transitioning = false;
																	BlockGame.game.setScreen(new LevelSelectScreen(stage,assets));
																}
															}),
												Actions.fadeIn(0.35f)));

									}
									else if ("soff".equalsIgnoreCase(hit.getName())) {
										hit.setName("son");
										BlockGame.soundOff = false;
										hit.setColor(Color.WHITE);
										((Label)cont.getActor()).setColor(Color.WHITE);
										menuGroup.setTouchable(Touchable.enabled);
									} else if ("son".equalsIgnoreCase(hit.getName())) {
										hit.setName("soff");
										BlockGame.soundOff = true;
										hit.setColor(Color.DARK_GRAY);
										((Label)cont.getActor()).setColor(Color.DARK_GRAY);
										menuGroup.setTouchable(Touchable.enabled);
									} else {
										  darkImage.setVisible(false);
										menuGroup.addAction(Actions.sequence(
												Actions.moveTo(
														-BlockGame.screenWidth
																* BlockGame.screenScale,
														0, 0.51f,Interpolation.swingOut),
												Actions.run(new Runnable() {

													@Override
													public void run() {
														if (menuGroup != null) {
															menuGroup.clear();
															menuGroup.remove();
															menuGroup = null;
														}
														uiGroup.setTouchable(Touchable.childrenOnly);
														transitioning = false;
													}
												})));
									}
								}
							})));
					}
					return false;
			}});

			// Slide-in; the backdrop and touch are enabled only after the move finishes.
			menuGroup.addAction(Actions.sequence(
					Actions.moveTo(0, 0, 0.51f,Interpolation.swingOut),
					Actions.run(new Runnable() {

													@Override
													public void run() {
														darkImage.setVisible(true);
														menuGroup.setTouchable(Touchable.childrenOnly);
													}
												})));
		}
	}

	/**
	 Given x and y in actor pixel coordinates,
	calculate board row and column
	 */
	public void computeCell(float x, float y) {

		// Maps a stage point to a board row and column by testing each cell's open interval, so a
		// point on a gap or outside the 8×8 area gives -1. Column j spans x from boardLeft +
		// j*cellSize + (j+1)*cellGap to that value plus cellSize. At width 360 column 0 spans
		// about 64.9 to 92.8. Row i spans y upward from boardTop - i*cellSize - (i+1)*cellGap by
		// cellSize, so row 0 is the top row. The outer loops only repeat the search and stop once
		// a match is found.
		row = col = -1;
		for (byte i = 0; i < BlockGame.rows && col <= -1; i++) {
			for (byte j = 0; j < BlockGame.columns; j++) {
				if (x > BlockGame.boardLeft + (j * BlockGame.cellSize)
						+ (BlockGame.cellGap * (j + 1))
						&& x < BlockGame.boardLeft + (j * BlockGame.cellSize)
								+ ((BlockGame.cellGap * (j + 1))
								+ BlockGame.cellSize)) {
					col = j;
					break;
				} else {
					col = -1;
				}
			}
		}

		for (byte i = 0; i < BlockGame.rows && row <= -1; i++) {
			for (byte j = 0; j < BlockGame.columns; j++) {
				if (y > BlockGame.boardTop - (i * BlockGame.cellSize)
						- (BlockGame.cellGap * (i + 1))
						&& y < BlockGame.boardTop - (i * BlockGame.cellSize)
								- (BlockGame.cellGap * (i + 1))
								+ BlockGame.cellSize) {
					row = i;
					break;
				} else {
					row = -1;
				}
			}
		}
 System.out.println(" before validating " + row + " " + col);
		// validatating check to see if the pos
		// over which group is being held over
		// is accurate
		if ((row > -1 && col > -1)) {

			// A found cell is kept when it is empty, or when heldValue (the held shape's
			// bottom-left entry) is 0, since the piece then does not cover that anchor cell. With
			// heldValue 0, a column match alone is also kept with row -1. Every other result
			// becomes -1, -1.
			if (BlockGame.board[row][col] == 0 || heldValue == 0
				|| (BlockGame.board[row][col] > 0 && heldValue == 0)) {
				 
				System.out.println(" valid rc " + row+ col);
				return;
			}
		} else {
			
				if (row == -1 && col > -1) {
					if (heldValue == 0) {
						
						System.out.println(" valid rc " + row+ col);
						return;
					}
				}
		}
		
		row = col = -1;
		System.out.println(" invalid rc " + row+ col);
	}

	/**
	 Check if the logical cell can be placed inside the board
	 */

	public boolean canPlaceAt(PieceActor gObj, byte row, byte col) {
		
		
		 
		// Walks the shape with placePiece's bottom-up mapping and fails on the first filled shape
		// cell that lands on a non-zero board cell (-1 or another piece). It also fails on any
		// shape cell, filled or not, that falls above row 0 or past the last column; for example,
		// a 3-row shape at row 1 reaches row -1 and is refused. The walk runs only when the anchor
		// cell passes the test that the drag handlers also apply, and callers keep row within the
		// board.
		if (BlockGame.board[row][col] == 0 || heldValue == 0
				|| (BlockGame.board[row][col] > 0 && heldValue == 0)) {

			PieceGroup group = gObj.group;
			int xPos = 0;
			boolean spaceFound = false;
			for (byte i = (byte) (group.shape.length - 1); i >= 0; i--) {
				for (byte j = 0; j < group.shape[i].length; j++) {
					if (row - xPos >= 0 && col + j < BlockGame.columns) {
						if (group.shape[i][j] > 0
								&& BlockGame.board[row - xPos][col + j] == 0) {
							spaceFound = true;
						} else {
							if (group.shape[i][j] == 0) {
								if (BlockGame.board[row - xPos][col + j] == 0
										|| BlockGame.board[row - xPos][col + j] > 0) {
									spaceFound = true;
								} else {
									// an empty cell of the shape never blocks
									spaceFound = true;
								}
							} else {
								spaceFound = false;
							}
						}
						if (!spaceFound) {

							System.out.println(" no space found at "
									+ (row - xPos) + " " + (col + j));

							return false;
						}
					} else {
						
						System.out.println(" no space found at "
								+ (row - xPos) + " " + (col + j));
						
						
					return false;
					}
				}
				xPos++;
			}
		}
		  System.out.println(" found space at "
				  + row + col);
		return true;

	}

	
	/**
	 Show win screen
	 */
	public void showWinScreen() {
		// Builds the panel only while winGroup is null. It blocks input on uiGroup, boardGroup and
		// the panel, and sets transitioning. currentLevel advances unless this is the last level,
		// and unlockedLevel rises by one when currentLevel passes it: finishing index 4 with 4
		// unlocked and 10 levels gives current 5 and unlocked 5.
		if (winGroup == null) {
			winGroup = new Group();
			stage.addActor(winGroup);
			uiGroup.setTouchable(Touchable.disabled);
			boardGroup.setTouchable(Touchable.disabled);
			winGroup.setTouchable(Touchable.disabled);
			// Starts off screen to the left; the action at the end slides it in.
			winGroup.setPosition(-BlockGame.screenWidth * BlockGame.screenScale, 0);
			transitioning = true;
			if(!BlockGame.soundOff) BlockGame.winSound.play();
			if (BlockGame.currentLevel + 1 < BlockGame.levelCount) {
				BlockGame.currentLevel++;
			}
			if (BlockGame.currentLevel > BlockGame.unlockedLevel)
				BlockGame.unlockedLevel++;
			float w = BlockGame.screenWidth;
			float h = BlockGame.screenHeight;
			final	Image darkImage = ActorFactory.addNamedImage(winGroup,
					BlockGame.assetPath + "dark.png", -w
							* BlockGame.screenScale, -h * BlockGame.screenScale,
							w * (BlockGame.screenScale * 2), h * (BlockGame.screenScale * 2), 1f,
					false, Touchable.disabled,null,assets);
			 
			ActorFactory.addNamedColorImage(winGroup, BlockGame.assetPath
					+ "pass.png", Color.WHITE, w * 0.05f, h * 0.37f,
					w * 0.9f, w * 0.85f, 1f, true, Touchable.disabled,null,assets);
			final	String[] buttons = new String[] { "Home", "Next"
			 };

			// Home and Next start at 0.075w and 0.625w. Their names are lowercased, so the
			// listener compares with plain equals.
			for (byte i = 0; i < 2; i++) {
				float xPos = w * 0.075f;
				xPos += i * (w * 0.55f);
				final Actor btn = ActorFactory.addNamedImage(winGroup,
						BlockGame.assetPath + "newbtn.png", xPos, h * 0.3f,
						w * 0.3f, w * 0.14f, 1f, true, Touchable.enabled,buttons[i].toLowerCase(),assets);
				Container cont = ActorFactory.addNamedContainerLabel(winGroup,
						buttons[i], BlockGame.labelFont, Color.WHITE,btn.getX()+btn.getWidth()*0.41f,
						+btn.getY()+btn.getHeight()*0.35f, w * 0.05f, true, Touchable.disabled,false,2,"");
				btn.setUserObject(cont);
			}
			
			
			// The first named hit disables the panel and plays the press animation on the button
			// and its label. Next then fades to a new GameScreen2, which loads the already
			// advanced BlockGame.currentLevel; every other name ends on MenuScreen.
			winGroup.addListener(new InputListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					if (pointer == 0) {
						final Actor bObj = winGroup.hit(x, y, true);
						if (bObj == null || bObj.getName() == null) return false;
						winGroup.setTouchable(Touchable.disabled);
						if(!BlockGame.soundOff) BlockGame.clickSound.play();
						Container cont = (Container)bObj.getUserObject();
						if(cont!=null)
							cont.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f,0.1f),
									Actions.scaleTo(1f, 1f,0.1f)));
						
						bObj.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f,0.1f),
								Actions.scaleTo(1f, 1f,0.1f),
								Actions.run(new Runnable() {
									@Override
									public void run() {

										darkImage.setVisible(false);
										if ("next".equals(bObj.getName())) {
											stage.addAction(Actions.sequence(Actions.fadeOut(0.35f),
													Actions.run(new Runnable() {
														@Override
														public void run() {

															transitioning = false;
															BlockGame.game.setScreen(new GameScreen2(stage, assets));
														}
													}), Actions.fadeIn(0.35f)));

										} else if ("rate".equals(bObj.getName())) {
											if (BlockGame.game.service != null) {
												Gdx.net.openURI(BlockGame.game.service.getRateUrl());

											}
											stage.addAction(Actions.sequence(Actions.fadeOut(0.35f),
													Actions.run(new Runnable() {
														@Override
														public void run() {
															transitioning = false;
															BlockGame.game.setScreen(new MenuScreen(stage, assets));
														}
													}), Actions.fadeIn(0.35f)));
										} else {
											stage.addAction(Actions.sequence(Actions.fadeOut(0.35f),
													Actions.run(new Runnable() {
														@Override
														public void run() {
															transitioning = false;
															BlockGame.game.setScreen(new MenuScreen(stage, assets));
														}
													}), Actions.fadeIn(0.35f)));
										}
									}
								})));
					}
					return false;
				}});

			winGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.51f,Interpolation.swingOut),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							darkImage.setVisible(true);
							winGroup.setTouchable(Touchable.childrenOnly);
							if(BlockGame.game.service!=null) {
							// nextInt(3) returns 0, 1 or 2, so an interstitial is requested about
							// one win in three, and only when a service exists.
							if(	BlockGame.random.nextInt(3)==1) {
							BlockGame.game.service.showInterstitial();
							}
							}
						}
					})));
		}
	}
	/** 
	 Print matrix
	 */
	public void printMatrix(byte board[][],String message) {

		// Prints the board for debugging, with negative cells shown as "-", so outside cells stand
		// apart from empty 0 cells and shapeIndex values.
		System.out.println(" printing matrix "+message);
		for (byte i = 0; i < board.length; i++) {
			for (byte j = 0; j < board[i].length; j++) {

				System.out.print((board[i][j] <= -1 ? "-" : board[i][j]) + " ");
			}
			System.out.println();
		}
	}
	
	/** 
	 ALL board interaction happens in this  the  single listener
	 */
	public void addBoardListener() {
		// heldGroup is this listener's own state. It is set on a touch-down over a piece and set
		// back to null by every branch of touchUp, so drags that start on empty space are ignored.
		boardGroup.addListener(new InputListener() {

			PieceActor	 heldGroup;
			
			// Returns true even when no piece is hit, so scene2d keeps sending this touch's drag
			// and up events to the listener.
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer == 0) {
					Actor gObj = boardGroup.hit(x, y, true);
//get the group
					if (gObj != null && gObj instanceof PieceActor) {
						heldGroup = (PieceActor) gObj;

						heldGroup.group.removeFromStage();
						heldGroup.group.addToStage();

						heldValue = -1;

						// The shape's bottom-left entry. A value of 0 means the piece does not
						// cover its anchor cell, which lets computeCell and canPlaceAt accept an
						// anchor over an occupied or outside cell.
						heldValue = heldGroup.group.shape[heldGroup.group.shape.length -1][0];

						// Preview copy in effectsGroup, using the held piece's region, pieceId and
						// shapeIndex - 1; it stays hidden until a valid cell is found.
						draggedPiece = new PieceGroup(
								effectsGroup, heldGroup.group.region,
								Color.WHITE,
								heldGroup.group.pieceId,
								(byte) (heldGroup.group.shapeIndex - 1), 1f,
								true, Touchable.disabled);
						  draggedPiece.fadeOut(0.65f);
						  draggedPiece.setPiecesVisible(false);
 

						// A piece already on the board frees its cells first, so canPlaceAt does
						// not count the piece as blocking itself; touchUp writes the cells again
						// wherever the piece ends up on the board.
						if (heldGroup.group.enabled) {
							  clearPieceFromBoard(heldGroup, (byte) 0);

						} 
						System.out.println(" touch down groupobj shape " + heldGroup);
					}
				}
				return true;
			}
			// The piece follows the finger with its layout point fullWidth above the touch, and
			// the cell probe is one cellSize above the finger. Drags off screen, or so high that
			// the piece would pass the top, leave everything where it was.
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (pointer == 0 && heldGroup != null) {
					if (x > 0 && x < BlockGame.screenWidth && y > 0
							&& y < BlockGame.screenHeight - heldGroup.group.fullWidth) {

						float posX = x
								+ heldGroup.group.baseWidth
										* 0.0f;
						float posY = y + heldGroup.group.fullWidth

						;
						heldGroup.group.layoutPieces(posX, posY);

						computeCell(x, y + BlockGame.cellSize);

						// Covers both a miss and computeCell's row -1 result, so the preview only
						// shows over a real cell.
						if (row < 0 || row >= BlockGame.rows || col < 0
								|| col >= BlockGame.columns) {
							
							draggedPiece.setPiecesVisible(false);
							return;

						}
						
						// The preview is snapped and shown only where touchUp, using the same
						// probe, would place the piece.
						if ((BlockGame.board[row][col] == 0
								|| heldValue == 0 || (BlockGame.board[row][col] > 0
								&& heldValue == 0))) 
						{
						boolean spaceFound = canPlaceAt(heldGroup, row, col);
						 

							if (spaceFound) {
								snapPieceToCell(draggedPiece, row, col);
								draggedPiece.setPiecesVisible(true);
							} else {
								
								draggedPiece.setPiecesVisible(false);
							}
								System.out.println(" inside drag " 
							+ " isspace found value  " + spaceFound);
							return;
						} else {
							draggedPiece.setPiecesVisible(false);
						}

					}

				}
			}
	
			// Repeats the drag's positioning and probe at the final touch point. A legal spot
			// places the piece and checks for a win. Otherwise, a piece that had an anchor, and
			// whose probe found a row, returns to that anchor; every other piece is cleared, loses
			// its anchor and goes back to startX/startY as not enabled.
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer == 0&&heldGroup!=null) {

						float posX = x + heldGroup.group.baseWidth * 0.0f;
						float posY = y + heldGroup.group.fullWidth;
						heldGroup.group.layoutPieces(posX, posY);

						computeCell(x, y + BlockGame.cellSize);

						System.out.println(" touch up " + row + " " + col);
						if (row >= 0 && row < BlockGame.rows && col >= 0
								&& col < BlockGame.columns
								&& (BlockGame.board[row][col] == 0
									|| heldValue == 0 || (BlockGame.board[row][col] > 0
									&& heldValue == 0)))
						{
								boolean spaceFound = canPlaceAt(heldGroup, row, col);
								System.out.println(" touch up " + " space found value " + spaceFound);

								if (spaceFound) {
									placePiece(heldGroup, row, col);
									if(!BlockGame.soundOff) BlockGame.placeSound.play();
									checkLevelComplete();
									heldGroup = null;
								} else {
	//checks if the block is already on board , but is trying to be dragged to a place
									if (heldGroup.group.enabled && heldGroup.group.anchorRow > -1 && row > -1) {
										System.out.println(" inside already fixed before no new pos ");
										// placePiece rewrites, at the stored anchor, the cells
										// that touchDown cleared.
										placePiece(heldGroup, heldGroup.group.anchorRow, heldGroup.group.anchorColumn);
										heldGroup.group.enabled = true;
										heldGroup = null;
									}
									else {
									if (heldGroup.group.enabled) {
										clearPieceFromBoard(heldGroup, (byte) 0);
										// The cells were already zeroed on touch-down; the -1
										// anchor marks the piece as off the board for later
										// clears.
										heldGroup.group.anchorRow = heldGroup.group.anchorColumn = -1;
										printMatrix(BlockGame.board, " inside else");
									} 
									heldGroup.group.layoutPieces(heldGroup.group.startX, heldGroup.group.startY);
									heldGroup.group.enabled = false;
								
									heldGroup = null;
								}
								}

							} else {
							//checks if the block is already on board , but is trying to be dragged to a place
							//outside the board area or onto a cell that is not free
							if (heldGroup.group.enabled && heldGroup.group.anchorRow > -1 && row > -1) {
								System.out.println(" outsidee already fixed before no new pos ");
								placePiece(heldGroup, heldGroup.group.anchorRow, heldGroup.group.anchorColumn);
								heldGroup.group.enabled = true;
								 
								heldGroup = null;
								
							}
							else {
							if (heldGroup.group.enabled) {
								clearPieceFromBoard(heldGroup, (byte) 0);
								heldGroup.group.anchorRow = heldGroup.group.anchorColumn = -1;
								printMatrix(BlockGame.board, " outside  else");
							} 
							heldGroup.group.layoutPieces(heldGroup.group.startX, heldGroup.group.startY);
							heldGroup.group.enabled = false;
							heldGroup = null;
						}
						}
						// Runs after every branch. The preview is discarded, and touch-down builds
						// a new one for the next drag.
						hintLabel.setText("");
						draggedPiece.removeFromStage();

						draggedPiece = null;
				}

			}
		});
	}

	
	@Override
	public void resume() {
		paused = false;
	}
	/**
	 * Only sets the flag that render checks; resume() clears it.
	 */
	@Override
	public void pause() {
		paused = true;
	}
	
	/**
	 * Builds the level in an order later steps depend on: grid metrics, LevelProgress.load, the
	 * play-area origin, board conversion, outlines, grid cells, pieces, and input last.
	 */
	@Override
	public void show() {
		
		if (BlockGame.game.service != null) {
			BlockGame.game.service.setBannerVisible(false, true);
		} 
		
		ActorFactory.addColorImage(boardBackground,
				BlockGame.assetPath + "rect.png", BlockGame.themeColors[BlockGame.themeIndex], 0,
				0, BlockGame.screenWidth, BlockGame.screenHeight, 1f,
				true, Touchable.disabled,assets);
		
		
		
		// Loads seven tile regions from 1.png to 7.png.
		tiles = new TextureRegion[7];
		for (byte i = 0; i < tiles.length; i++) {
			tiles[i] =ActorFactory.loadRegion(BlockGame.assetPath +(i+1)+".png",assets);
			
		}
		blankTile =ActorFactory.loadRegion(BlockGame.assetPath + "8.png",assets);
		pieces = new ArrayList<PieceGroup>();

		tileTextures = new ArrayList<TextureRegion>();
		tileTextures.clear();
		for (byte n = 0; n < tiles.length; n++) {
			tileTextures.add(tiles[n]);

		}
		Collections.shuffle(tileTextures);
				
			BlockGame.gridRows = 15;
			BlockGame.gridColumns = 12;
			
	 // Fresh 15×12 board, all 0, before LevelProgress.load runs.
	 BlockGame.board = new byte[ BlockGame.gridRows][ BlockGame.gridColumns];
//		grid row and column width
			BlockGame.gridLeft = BlockGame.screenWidth*0.01f;

			float availWidth = BlockGame.screenWidth;
			float tempWidth = availWidth * 0.05f;

			 // 5% of the width is shared by gridColumns + 1 gaps. At width 360: margin 3.6, gap 18/13
			 // ≈ 1.38, cellSize (360 - 7.2 - 18)/12 = 27.9.
			 BlockGame.cellGap = tempWidth / (BlockGame.gridColumns + 1);

			   BlockGame.cellSize = (availWidth
					- (BlockGame.gridLeft * 2) - (BlockGame.cellGap * ((	 BlockGame.gridColumns) + 1)))
					/  BlockGame.gridColumns;
			   
			// Top of the grid at 80% of the screen height; boardTop is measured from it.
			BlockGame.gridTop = 0.8f * BlockGame.screenHeight;
			
			ActorFactory.addColorImage(boardBackground,
					BlockGame.assetPath + "rect.png", BlockGame.themeColors[BlockGame.themeIndex], 0,
					0, BlockGame.screenWidth, BlockGame.screenHeight, 1f,
					true, Touchable.disabled,assets);
			 
			float h = BlockGame.screenHeight;
			float w = BlockGame.screenWidth;
			Touchable disabled = Touchable.disabled;

			ActorFactory.addColorImage(uiGroup, BlockGame.assetPath
					+ "top.png", Color.WHITE, 0, h * 0.91f, w, w*0.17f, 1f,
					true, disabled,assets);
			ActorFactory.addColorImage(uiGroup, BlockGame.assetPath
					+ "round.png", BlockGame.accentColor, w * 0.1f,
					h * 0.92f, w * 0.3f, w * 0.12f, 1f, true, disabled,assets);
			ActorFactory.addColorImage(uiGroup, BlockGame.assetPath
					+ "round.png", BlockGame.accentColor, w * 0.6f,
					h * 0.92f, w * 0.3f, w * 0.12f, 1f, true, disabled,assets);
			ActorFactory.addSquareLabel(uiGroup,"classic".toUpperCase(), BlockGame.titleFont,Color.WHITE, w * 0.22f, h * 0.94f,w * 0.05f, 1, true,
					disabled);

			String levelPrefix = "Level  ";
			int levelNum = (BlockGame.currentLevel + 1);
			// Pads to three digits: 7 gives LEVEL  007, 42 gives LEVEL  042, and 100 or more gets
			// no padding.
			String prefix = levelNum< 10 ? "00" : levelNum< 100 ? "0" : "";
			levelLabel = 		ActorFactory.addSquareWrapLabel(uiGroup,(levelPrefix+prefix+(BlockGame.currentLevel + 1)).toUpperCase(),BlockGame.titleFont ,
					Color.WHITE, w * 0.74f, h * 0.9575f, w * 0.02f, true, disabled,false,2); 
			

			hintLabel = 		ActorFactory.addSquareWrapLabel(uiGroup,"",BlockGame.labelFont,
					Color.WHITE, w * 0.48f, h * 0.90f, w * 0.02f, true, disabled,false,2); 
		
			String name = "back";
			Actor btn = ActorFactory.addNamedImage(uiGroup,
					BlockGame.assetPath + "newbtn.png", w * 0.425f, h * 0.93f, w * 0.15f,w*0.09f,
					 1f, true, Touchable.enabled,name,assets);
			Container cont = ActorFactory.addNamedContainerLabel(uiGroup, "Back", BlockGame.titleFont, Color.WHITE,
					+btn.getX()+btn.getWidth()*0.34f, btn.getY()+btn.getHeight()*0.3f, w * 0.05f, true, disabled,false,2,"");
			btn.setUserObject(cont);
			// Only named actors react. A tap sets transitioning and disables uiGroup until the
			// pause menu's Not button restores it; the back button opens the pause menu when its
			// press animation ends.
			uiGroup.addListener(new InputListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					if (pointer == 0) {
						final Actor hit = uiGroup.hit(x, y, true);
						if (hit == null || hit.getName() == null) return false;
						if(!BlockGame.soundOff)	BlockGame.clickSound.play();
						transitioning = true;
						uiGroup.setTouchable(Touchable.disabled);
						final Container container = (Container)hit.getUserObject();
						 
						if(container!=null) {
							container.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f,0.1f),
									Actions.scaleTo(1f, 1f,0.1f)));
						}
						hit.addAction(Actions.sequence(
								Actions.scaleTo(0.95f, 0.95f,0.1f),
								Actions.scaleTo(1f, 1f,0.1f), Actions.run(new Runnable() {
									@Override
									public void run() {

										if ("back".equalsIgnoreCase(hit.getName())) {
											showPauseMenu();
										}

									}
								})));
					}
					return false;
				}});

			LevelProgress.load(BlockGame.currentLevel);

			
			    // The play area is the top-left 8×8 part of the 15×12 array; the loops below and
			    // every board check use only this area.
			    BlockGame.rows = 8;
			    BlockGame.columns = 8;
			    
			// boardLeft lies two cells and three gaps right of gridLeft, and boardTop three cells
			// and four gaps below gridTop. At 360×640 these give about 3.6 + 55.8 + 4.15 = 63.55
			// and 512 − 83.7 − 5.54 = 422.76.
			BlockGame.boardLeft = BlockGame.gridLeft+  (BlockGame.cellSize *2) +
									( BlockGame.cellGap * (2 + 1));
					BlockGame.boardTop = BlockGame.gridTop-
												(BlockGame.cellSize*3) -
												( BlockGame.cellGap * 4);
			
			
						//initial board values
						for (byte i = 0; i <  BlockGame.rows; i++) {
							for (byte j = 0; j <  BlockGame.columns; j++) {

								// Swaps the level's encoding. A cell still 0 becomes -1 (outside),
								// and a positive cell becomes 0 (an empty slot to fill), which is
								// what placement and checkLevelComplete expect.
								if ( BlockGame.board[i][j] ==0) {
									 BlockGame.board[i][j] = -1;
								}
 
								else if ( BlockGame.board[i][j] > 0) {
									 BlockGame.board[i][j] = 0;
								}

							}
						}
			

						//to show visual
						 for (byte i = 0; i < BlockGame.pieceLayout.length; i++) {
				 
								// Entries below 0 in pieceLayout get no piece; every other index i
								// gives pieceId i+1.
								if (BlockGame.pieceLayout[i] >= 0) {
 
									PieceGroup	 group = new PieceGroup(
											uiGroup, blankTile, Color.WHITE,
											(byte) (i + 1), BlockGame.pieceLayout[i],
											 1f, true, Touchable.disabled);
									
									 group.fadeOut(0.25f);
									 
								}
							}
							 

					//to show visual
						for (byte i = 0; i < BlockGame.rows; i++) {
							for (byte j = 0; j < BlockGame.columns; j++) {

								// Draws a light gray square only for playable cells, at the same
								// corner formula computeCell tests against.
								if (BlockGame.board[i][j] >=0) {
									
									ActorFactory.addColorImage(
											uiGroup, BlockGame.assetPath + "rect.png",
											Color.LIGHT_GRAY,
											 BlockGame.boardLeft
													 + ( BlockGame.cellSize * j)
													+ ( BlockGame.cellGap * (j + 1)),
											 BlockGame.boardTop
													- ( BlockGame.cellSize * i)
													- ( BlockGame.cellGap * (i + 1)),
											  BlockGame.cellSize,
											  BlockGame.cellSize, 1f, true,
											Touchable.disabled,assets);
								}
							}
						}

				 

					for (byte i = 0; i < BlockGame.pieceLayout.length; i++) {
			 
							if (BlockGame.pieceLayout[i] >= 0) {
					 
								// The draggable piece for index i uses shuffled texture i, with
								// the same pieceId and layout value as its outline.
								PieceGroup	 group = new PieceGroup(
										boardGroup, tileTextures.get(i), Color.WHITE,
										(byte) (i + 1), BlockGame.pieceLayout[i],
										 1f, true, Touchable.enabled);
								pieces.add(group);
								
							}
						}
						 

					addBoardListener();
					printMatrix(BlockGame.board,"first time");

				 
					// This screen sees keys before the stage; keyDown returns false, so keys still
					// reach the stage.
					Gdx.input.setInputProcessor(new InputMultiplexer(this,stage));
					Gdx.input.setCatchBackKey(true);
               // The hint is built only for the first level, above everything added so far.
               if(BlockGame.currentLevel==0) {
				
				 buildHint();
			 }


	}
	@Override
	public void resize(int width, int height) {
		 
		// After every viewport update the camera is pinned to a fixed position instead of
		// following the new size.
		stage.getViewport().update(width, height);
	
		 
		stage.getCamera().position.x = 360.0f;
		stage.getCamera().position.y = 640.0f;
		stage.getCamera().update();	
	}

	/**
	 * Clears and detaches each group that exists and frees no assets; only menuGroup is reset to
	 * null.
	 */
	public void dispose() {
		
		if(uiGroup!=null) {
			 
			uiGroup.clear();
			uiGroup.remove();

		}
		if(winGroup!=null) {
			winGroup.clear();
			winGroup.remove();
			 
		}
		if(boardGroup!=null) {
			 
			boardGroup.clear();
			boardGroup.remove();
		}
		if(effectsGroup!=null) {
		
			effectsGroup.clear();
			effectsGroup.remove();
		}
		if(hintGroup!=null) {
			hintGroup.clear();
			hintGroup.remove();
		}
		if(boardBackground!=null) {
		
			boardBackground.clear();
			boardBackground.remove();
		}
		if(menuGroup!=null) {
			menuGroup.clear();
			menuGroup.remove();
			menuGroup=null;
		}
	}
	/**
	 * Clears to black, steps both stages only when not paused, and always draws the background
	 * stage first so it stays behind.
	 */
	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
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
		// Back or Escape only sets transitioning, and a press while it is set does nothing.
		// hide(), the pause menu's Not button or a screen change clears the flag. Returning false
		// passes the key on to the stage.
		if ((keycode== Input.Keys.BACK||keycode== Input.Keys.ESCAPE) &&  !transitioning) {
			transitioning = true;
			
		}
		return false;
	}
}
