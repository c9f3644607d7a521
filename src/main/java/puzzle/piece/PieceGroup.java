/*
 * Builds a puzzle piece from a ShapeTable grid, creating one PieceActor for each entry above 0 and
 * keeping them in pieces in row-major order. The constructor picks a starting grid row and column
 * from the piece id and BlockGame.layoutMode, converts them to the screen position of the top-left
 * cell, and lays the other cells out right and down from it. layoutPieces and placePieces repeat
 * the same row-major walk with cursor, so the k-th actor in pieces matches the k-th filled cell.
 * The remaining methods apply one setting or action to every cell.
 */
package puzzle.piece;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

import app.menu.GameScreen;
import game.BlockGame;
import com.badlogic.gdx.math.Interpolation;

public class PieceGroup {
	public Group stage;
	public TextureRegion region;
	public Color color;
	public byte pieceId ,shapeIndex;
	public boolean enabled;
	public float fullWidth, baseWidth;
	public float startX, startY;
	public byte originRow, originColumn;// starting row values
	public ArrayList<PieceActor> pieces;
	/**
	 * Row 0 is drawn on top and row i sits i cell steps lower; any value above 0 is a filled cell.
	 */
	public byte[][] shape;
	/**
	 * Height is the row count and width is the longest row, because rows may differ in length.
	 */
	public byte rowCount, columnCount, anchorRow, anchorColumn;
	/**
	 * Index into pieces shared by layoutPieces and placePieces; each resets it to 0 before walking
	 * shape.
	 */
	byte cursor = 0;

	public PieceGroup(Group stage, TextureRegion region, Color color, byte id,
			byte shapeVAL, float initScale, boolean visible, Touchable touch) {
		this.region = region;
		this.stage = stage;
		this.color = color;
		pieceId = id;
		anchorRow = -1;
		anchorColumn = -1;
		// In layout mode 0, shapeIndex stores shapeVAL+1 while the lookup uses shapeIndex-1, which
		// is shapeVAL again; for example, shapeVAL 4 stores 5 and fetches shape 4. Other modes
		// store shapeVAL unchanged.
		if (BlockGame.layoutMode==0) {
		this.shape = ShapeTable.getShape((byte) ((shapeIndex= (byte)(shapeVAL+1 ))-1));
		}else {
			this.shape = ShapeTable.getShape(shapeVAL);
			this.shapeIndex=shapeVAL;
		}
		this.baseWidth *= (BlockGame.cellSize + BlockGame.cellGap);
		// One cell step (cellSize plus cellGap) per row: 3 rows with cellSize 40 and cellGap 2
		// give 126.
		this.fullWidth = this.shape.length * (BlockGame.cellSize + BlockGame.cellGap);
		if (BlockGame.layoutMode == 0) {

			// Ids 1 to 8 pick fixed start cells, and any other id leaves both origins at 0.
			// Bottom-anchored ids use gridRows minus the shape height, so the last row lands on
			// the grid's last row.
			if (id == 1) {
				originRow = (byte) (BlockGame.gridRows - shape.length);
				originColumn = 0;
			} else if (id == 2) {
				originRow = 0;
				originColumn = 0;
			} else if (id == 3) {
				originRow = (byte) (BlockGame.gridRows - shape.length);
				originColumn = 0;
				// Right-aligned ids subtract the widest row from gridColumns: 8 columns and a
				// widest row of 3 give originColumn 5.
				for (byte i = 0; i < shape.length; i++) {
					if (originColumn < shape[i].length) {
						originColumn = (byte) shape[i].length;
					}
				}
				originColumn = (byte) (BlockGame.gridColumns - originColumn);
			} else if (id == 4) {
				originRow = 0;
				originColumn = 0;
				for (byte i = 0; i < shape.length; i++) {
					if (originColumn < shape[i].length) {
						originColumn = (byte) shape[i].length;
					}
				}
				originColumn = (byte) (BlockGame.gridColumns - originColumn);
			} else if (id == 5) {
				originRow = (byte) (BlockGame.gridRows - shape.length);
				originColumn = 4;
			} else if (id == 6) {
				originRow = 0;
				originColumn = 4;
			} else if (id == 7) {
				originRow = 6;
				originColumn = 0;
			} else if (id == 8) {
				originRow = 6;
				originColumn = 0;
				for (byte i = 0; i < shape.length; i++) {
					if (originColumn < shape[i].length) {
						originColumn = (byte) shape[i].length;
					}
				}
				originColumn = (byte) (BlockGame.gridColumns - originColumn);
			}

			// Each column adds a cell and a gap, plus one leading gap. With cellSize 40 and
			// cellGap 2, column 3 sits 128 right of gridLeft, and y steps down from gridTop the
			// same way.
			startX = BlockGame.gridLeft + BlockGame.cellSize * originColumn
					+ BlockGame.cellGap * (originColumn + 1);
			startY = BlockGame.gridTop - BlockGame.cellSize * originRow
					- BlockGame.cellGap * (originRow + 1);

		} else if (BlockGame.layoutMode == 2) {

			// Layout mode 2 handles ids 1 to 3, all bottom-anchored: id 2 is right-aligned and id
			// 3 starts at column 4.
			if (id == 1) {
				originRow = (byte) (BlockGame.gridRows - shape.length);
				originColumn = 0;
			} else if (id == 2) {
				originRow = (byte) (BlockGame.gridRows - shape.length);
				originColumn = 0;
				for (byte i = 0; i < shape.length; i++) {
					if (originColumn < shape[i].length) {
						originColumn = (byte) shape[i].length;
					}
				}
				originColumn = (byte) (BlockGame.gridColumns - originColumn);
			} else if (id == 3) {
				originRow = (byte) (BlockGame.gridRows - shape.length);
				originColumn = 4;
			}

			// The mode 2 block further down overwrites startX and startY with tray-based values.
			startX = BlockGame.gridLeft + BlockGame.cellSize * originColumn
					+ BlockGame.cellGap * (originColumn + 1);
			// The bottom of the shape sits on trayBottom, and the top row is lifted by one cell step
			// per extra row.
			startY = GameScreen.trayBottom+ (shape.length - 1) * (BlockGame.cellSize + BlockGame.cellGap);

		}
		
		rowCount = (byte) shape.length;
		columnCount = 0;
		for (byte i = 0; i < shape.length; i++) {
			if (shape[i].length > columnCount) {
				columnCount = (byte) shape[i].length;
			}
		}

		
		
		// In mode 2, dxval takes the place of gridLeft and depends on id and width. Narrower
		// pieces shift by half a cell step per column short of three; id 1 with two columns gets
		// 2*gridLeft plus half of cellSize+cellGap.
		if (BlockGame.layoutMode == 2) {
			float dxval=0;
			
			if(id==1) {
				if(columnCount==3) {
					dxval=BlockGame.gridLeft+BlockGame.gridLeft ;
				}else if(columnCount==2) {
					dxval=(BlockGame.cellSize + BlockGame.cellGap)*0.5f;
					dxval=BlockGame.gridLeft+BlockGame.gridLeft  +dxval;
				}else {
					dxval=BlockGame.gridLeft+BlockGame.gridLeft + (BlockGame.cellSize + BlockGame.cellGap);
				}
			}else if(id==3) {
				if(columnCount==3) {
				dxval=BlockGame.gridLeft- BlockGame.cellSize  *0.5f;
				}else if(columnCount==2) {
					dxval=BlockGame.gridLeft ; 
				}else {
					dxval=BlockGame.gridLeft+BlockGame.cellSize  *0.5f;
				}
			}
			else {
				if( columnCount==3) {
				dxval=0;
				}else if(columnCount==2) {
					dxval=-BlockGame.cellSize  *0.5f-BlockGame.cellGap;
				}else {
					dxval=-(BlockGame.cellSize+BlockGame.cellGap) *1;
				}
			}
			// A 3-row piece adds nothing, a 2-row piece adds half a cell, and 1 or 4+ rows add a
			// full cell.
			float dyval=0;
			if(rowCount==3){
				dyval=0;
			}else if(rowCount==2){
				dyval=BlockGame.cellSize  *0.5f;
			}else{
				dyval=BlockGame.cellSize;
			}
			System.out.println(id+" length value  " +rowCount+"  "+columnCount+"  dxval  "+dxval);
			startX = dxval + BlockGame.cellSize * originColumn + BlockGame.cellGap
							* (originColumn + 1);
			// The top row is lifted one step per extra row, plus dyval, minus 1.5 gaps: 2 rows
			// with cellSize 40 and cellGap 2 give trayBottom+59.
			startY =(GameScreen.trayBottom+ (shape.length - 1) * (BlockGame.cellSize + BlockGame.cellGap)+dyval)-BlockGame.cellGap*1.5f;
		}else {
			// Every mode other than 2 places the top-left cell from gridLeft and gridTop with the
			// same cell-plus-gap steps.
			startX = BlockGame.gridLeft + BlockGame.cellSize * originColumn + BlockGame.cellGap
					* (originColumn + 1);
			startY = BlockGame.gridTop - BlockGame.cellSize * originRow- BlockGame.cellGap * (originRow + 1);
		}

		pieces = new ArrayList<PieceActor>();
		// The creation order here fixes which actor the walks in layoutPieces and placePieces move
		// for each cell.
		for (byte i = 0; i < shape.length/* rows */; i++) {
			for (byte j = 0; j < shape[i].length/* columns */; j++) {
				if (shape[i][j] > 0) {
					PieceActor block = new PieceActor(stage, region, color,
							this, startX + BlockGame.cellSize * j + BlockGame.cellGap * j,
							startY -BlockGame.cellSize * i- BlockGame.cellGap * i, BlockGame.cellSize, initScale, visible, touch);
					pieces.add(block);
				}
			}
		}
	}

	/**
	 * The constructor already added each actor, so this re-adds them after removeFromStage.
	 */
	public void addToStage() {
		for (byte i = 0; i < pieces.size(); i++) {
			stage.addActor(pieces.get(i));
		}
	}

	/**
	 * Each cell drops to 30% of screenHeight below zero, then animates back to its old y over 0.5
	 * s with a swingOut ease. x is unchanged and extSlit adds nothing.
	 */
	public void slideIn() {
		float extSlit=0;
		System.out.println(shape.length+ " extra value "+extSlit+"  ");
		for (byte i = 0; i < pieces.size(); i++) {
			Image piece = pieces.get(i);
			// The target y must be read before the move below, or the animation would return to
			// the off-screen spot.
			float YPos = piece.getY();
			piece.setPosition(piece.getX(), -BlockGame.screenHeight * 0.3f);
			pieces.get(i).addAction(
					Actions.sequence(Actions.moveTo(piece.getX(),
							 YPos+extSlit, 0.5f, Interpolation.swingOut)));
		}
		
		
		
	}

	public void removeFromStage() {
		for (byte i = 0; i < pieces.size(); i++) {
			pieces.get(i).remove();
		}
	}

	/**
	 * Puts the top-left cell at epx, epy and leaves row and column as they are.
	 */
	public void layoutPieces(float epx, float epy) {
        this.cursor = 0;
        for(byte i=0;i<this.shape.length;i++) {
            for(byte j=0;j<this.shape[i].length;j++) {
                if(this.shape[i][j]>0) {
                    PieceActor block=this.pieces.get(this.cursor);
                    block.setPosition(epx + BlockGame.cellSize * j + BlockGame.cellGap * j, epy - BlockGame.cellSize * i - BlockGame.cellGap * i);
                    this.cursor += 1;
                }
            }
        }
    }

	public void placePieces(byte row, byte col, float epx, float epy) {
        System.out.println(" setting 1010 pos from "+row+col);
        this.cursor=0;
        // row is the grid row of the shape's bottom row. startR backs up by height-1, so row 5
        // with a 3-row shape fills rows 3 to 5.
        byte startR=(byte) (row-(this.shape.length-1));
        for(byte i=0;i<this.shape.length;i++) {
            for(byte j=0;j<this.shape[i].length;j++) {
                if(this.shape[i][j]>0) {
                    PieceActor pie =this.pieces.get(this.cursor);
                    pie.row=(byte) (startR+i);
                    pie.column=(byte) (col+j);
                    pie.setPosition(epx + BlockGame.cellSize * j + BlockGame.cellGap * j, epy - BlockGame.cellSize * i - BlockGame.cellGap * i);
                    this.cursor+=1;
                }
            }
        }
    }

	/**
	 * Zero duration, so each cell takes alpha fadeVal on its next act.
	 */
	public void fadeOut(float fadeVal) {
		for (byte i = 0; i < pieces.size(); i++) {
			pieces.get(i).addAction(
					Actions.sequence(Actions.alpha(fadeVal, 0f)));
		}
	}
	public void setPiecesTouchable(Touchable touch) {
		for (byte i = 0; i < pieces.size(); i++) {
			pieces.get(i).setTouchable(touch);
		}
	}
	public void setPiecesVisible(boolean vis) {
		for (byte i = 0; i < pieces.size(); i++) {
			pieces.get(i).setVisible(vis);
		}
	}
    @Override
    public String toString() {
        // shapeIndex reads as shapeVAL+1 in layout mode 0.
        return "p_id "+this.pieceId+ " val " + this.shapeIndex+" tobj "+this.pieces.size() ;
    }
}
