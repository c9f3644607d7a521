/*
 * Maps a shape number to a newly built row-major byte grid, in which a value above 0 marks a
 * filled cell and rows may have different lengths. Numbers 0 to 96 each have their own grid, and
 * every other byte value, negatives included, gets the default. Each call stores its new array in
 * the static current and returns it, so a result handed out earlier is never changed by a later
 * call.
 */
package puzzle.piece;

public class ShapeTable {
	/**
	 * Holds only the most recent result; getShape returns it right after assigning it.
	 */
	static byte[][] current;

	/**
	 * PieceGroup takes the grid's length as rowCount and its longest row as columnCount, and
	 * creates one actor per entry above 0, so the count of such entries is the piece's cell count.
	 */
	public static byte[][] getShape(byte shapeI) {
		switch(shapeI) {
		// A single column gives columnCount 1, which falls to the last dxval branch in layout mode
		// 2. Four rows give rowCount 4, which gets the full-cell dyval.
		case 0:		current=new byte[][]{{1},{1},{1},{1}};		break;
		// A row shorter than the widest simply ends early. PieceGroup loops only to each row's own
		// length, so the missing trailing cells are empty.
		case 1:		current=new byte[][]{{1,1},{1},{1}};		break;
		// Leading zeros leave a cell empty but still count toward row width, so this grid is 2
		// wide.
		case 2:		current=new byte[][]{{0,1},{0,1},{1,1}};		break;
		case 3:		current=new byte[][]{{1,1,1},{0,1}};		break;
		case 4:		current=new byte[][]{{1,0},{1,1},{1}};		break;
		case 5:		current=new byte[][]{{0,1},{1,1,1}};		break;
		case 6:		current=new byte[][]{{0,1},{1,1},{0,1}};		break;
		case 7:		current=new byte[][]{{1},{1,1,1},{1}};		break;
		case 8:		current=new byte[][]{{0,1,1},{1,1,0}};		break;
		case 9:		current=new byte[][]{{1,1,1},{0,0,1}};		break;
		case 10:	current=new byte[][]{{0,1},{1,1}};	break;
		case 11:	current=new byte[][]{{1,0,1},{1,1,1}};	break;
		case 12:	current=new byte[][]{{1,1},{0,1},{1,1}};	break;
		case 13:	current=new byte[][]{{1,1,0},{0,1,1}};	break;
		case 14:	current=new byte[][]{{1,1,1,1},{0,0,0,1}};	break;
		case 15:	current=new byte[][]{{1,0,0},{1,1,1}};	break;
		case 16:	current=new byte[][]{{1,1},{1,1,1}};	break;
		case 17:	current=new byte[][]{{1},{1},{1}};	break;
		case 18:	current=new byte[][]{{1,0},{1,1},{1,1}};	break;
		case 19:	current=new byte[][]{{1,0},{1,1},{0,1}};	break;
		case 20:	current=new byte[][]{{0,0,1},{1,1,1}};	break;
		case 21:	current=new byte[][]{{1,0},{1,0},{1,1}};	break;
		case 22:	current=new byte[][]{{1,0},{1,1},{1,0}};	break;
		case 23:	current=new byte[][]{{1,1,1},{1,0,0}};	break;
		case 24:	current=new byte[][]{{1,1},{1,1}};	break;
		case 25:	current=new byte[][]{{1,0,0},{1,0,0},{1,1,1}};	break;
		case 26:	current=new byte[][]{{0,0,1},{1,1,1},{1,0,0}};	break;
		case 27:	current=new byte[][]{{0,1},{0,1},{1,1},{1,0}};	break;
		case 28:	current=new byte[][]{{1,1,1},{1,1,0}};	break;
		case 29:	current=new byte[][]{{1,1,1}};	break;
		case 30:	current=new byte[][]{{1,1,0},{0,1,1},{0,0,1}};	break;
		case 31:	current=new byte[][]{{1,1},{0,1},{0,1}};	break;
		case 32:	current=new byte[][]{{0,1,1},{1,1,1}};	break;
		case 33:	current=new byte[][]{{1,1,1},{0,1,0},{0,1,0}};	break;
		case 34:	current=new byte[][]{{1,1},{1,0},{1,1}};	break;
		case 35:	current=new byte[][]{{0,1,1},{1,1,0},{1,0,0}};	break;
		case 36:	current=new byte[][]{{0,0,1},{0,1,1},{1,1,0}};	break;
		case 37:	current=new byte[][]{{1,1,0},{0,1,1},{0,1,1}};	break;
		case 38:	current=new byte[][]{{0,0,1},{0,0,1},{1,1,1}};	break;
		case 39:	current=new byte[][]{{1,1,0},{0,1,0},{0,1,1}};	break;
		case 40:	current=new byte[][]{{0,1},{0,1},{0,1},{1,1}};	break;
		case 41:	current=new byte[][]{{1,1,1},{1,0,1},{0,0,1}};	break;
		case 42:	current=new byte[][]{{1,1,1},{0,0,1},{0,0,1}};	break;
		case 43:	current=new byte[][]{{0,1,0},{0,1,1},{1,1,0}};	break;
		case 44:	current=new byte[][]{{0,1,0},{1,1,1},{0,1,0}};	break;
		case 45:	current=new byte[][]{{0,0,1,1},{1,1,1,0}};	break;
		case 46:	current=new byte[][]{{1,1,1},{1,0,1}};	break;
		case 47:	current=new byte[][]{{0,1,0,0},{1,1,1,1}};	break;
		case 48:	current=new byte[][]{{1,1},{1,1},{0,1}};	break;
		case 49:	current=new byte[][]{{0,1,1},{1,1,0},{1,1,1}};	break;
		case 50:	current=new byte[][]{{1,1,0,0},{0,1,1,1}};	break;
		case 51:	current=new byte[][]{{0,1,1,0},{1,1,1,1}};	break;
		case 52:	current=new byte[][]{{1,0},{1,1}};	break;
		case 53:	current=new byte[][]{{1,1,1,1},{0,1,0,0}};	break;
		case 54:	current=new byte[][]{{1,1,1,0},{0,0,1,1}};	break;
		case 55:	current=new byte[][]{{0,1},{1,1},{1,0},{1,0}};	break;
		case 56:	current=new byte[][]{{1,1,1},{1,0,0},{1,0,0}};	break;
		case 57:	current=new byte[][]{{0,1,0},{0,1,0},{1,1,1}};	break;
		case 58:	current=new byte[][]{{1,1},{1,1},{1,0}};	break;
		case 59:	current=new byte[][]{{0,1,0},{1,1,1},{0,0,1}};	break;
		case 60:	current=new byte[][]{{0,1},{0,1},{1,1},{0,1}};	break;
		case 61:	current=new byte[][]{{0,1},{1,1},{0,1},{0,1}};	break;
		case 62:	current=new byte[][]{{1,0},{1,1},{0,1},{0,1}};	break;
		case 63:	current=new byte[][]{{1,0},{1,1},{1,0},{1,0}};	break;
		case 64:	current=new byte[][]{{0,1},{1,1},{1,1}};	break;
		case 65:	current=new byte[][]{{1,0,0},{1,1,0},{0,1,1}};	break;
		case 66:	current=new byte[][]{{1,0,0,0},{1,1,1,1}};	break;
		case 67:	current=new byte[][]{{1,1},{1,0},{1,0},{1,0}};	break;
		case 68:	current=new byte[][]{{1,0},{1,0},{1,0},{1,1}};	break;
		case 69:	current=new byte[][]{{0,1,1},{0,1,0},{1,1,0}};	break;
		case 70:	current=new byte[][]{{1,1,1},{0,1,1}};	break;
		case 71:	current=new byte[][]{{1,1},{1,0}};		break;
		case 72:	current=new byte[][]{{0,1},{1,1},{1,0}};		break;
		case 73:	current=new byte[][]{{1,0},{1,1},{0,1}};		break;
		case 74:	current=new byte[][]{{0,1,1},{1,1,0},{1,1,0}};		break;
		case 75:	current=new byte[][]{{1,0},{1,0},{1,1},{1,0}};		break;
		case 76:	current=new byte[][]{{0,1,0,0},{1,1,1,1}};		break;
		case 77:	current=new byte[][]{{0,1},{1,1},{0,1,1}};		break;
		case 78:	current=new byte[][]{{1,0},{1,0},{1,1},{0,1}};		break;
		case 79:	current=new byte[][]{{1,1},{0,1},{0,1},{0,1}};		break;
		case 80:	current=new byte[][]{{1,1,1,1},{1,0,0,0}};		break;
		case 81:	current=new byte[][]{{0,0,1,0},{1,1,1,1}};		break;
		case 82:	current=new byte[][]{{1},{1},{1},{1},{1}};		break;
		// One row of five gives rowCount 1 and columnCount 5. For a right-aligned id on an
		// 8-column grid, originColumn becomes 3.
		case 83:	current=new byte[][]{{1,1,1,1,1}};		break;
		case 84:	current=new byte[][]{{0,0,1},{1,1,1},{0,0,1}};		break;
		case 85:	current=new byte[][]{{1,1,0},{0,1,1},{0,1,0}};		break;
		case 86:	current=new byte[][]{{0,1,1},{1,1,0},{0,1,0}};		break;
		case 87:	current=new byte[][]{{1,1},{0,1}};	break;
		case 88:	current=new byte[][]{{1,1,1,1}};		break;
		case 89:	current=new byte[][]{{0,0,0,1},{1,1,1,1}};		break;
		case 90:	current=new byte[][]{{1},{1}};		break;
		case 91:	current=new byte[][]{{1,0,0},{1,1,1},{0,0,1}};		break;
		case 92:	current=new byte[][]{{1,1,1,1},{0,0,1,0}};		break;
		case 93:	current=new byte[][]{{0,0,1},{1,1,1},{0,1,0}};		break;
		case 94:	current=new byte[][]{{1,1,1},{0,1,1},{0,0,1}};	break;
		case 95:	current=new byte[][]{{0,1,1,1},{1,1,0,0}};	break;
		// Both rowCount and columnCount are 1, and the piece gets one actor.
		case 96:	current=new byte[][]{{1}};	break;
		// Reached for 97 and above and for any negative input, giving 2 rows of 3 filled cells
		// instead of an error.
		default: 	current=new byte[][]{{1,1,1},{1,1,1}};

		}
		// Every branch assigns a new non-null array, so the result is never null.
		return ShapeTable.current;	
	
	}

}
