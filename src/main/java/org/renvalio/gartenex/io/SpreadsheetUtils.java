package org.renvalio.gartenex.io;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;

public class SpreadsheetUtils
{
	/**
	 * Checks a spreadsheet row for content.
	 * Returns true if the row is null or all its cells are blank.
	 */
	public static boolean isEmptyRow(Row aRow)
	{
		if ( aRow == null ) {
			return true;
		}

		for ( Cell tCell : aRow ) {
			if ( tCell.getCellType() != CellType.BLANK
					&& !( tCell.getCellType() == CellType.STRING && tCell.getStringCellValue().trim().isEmpty() ) ) {
				return false;
			}
		}

		return true;
	}
}
