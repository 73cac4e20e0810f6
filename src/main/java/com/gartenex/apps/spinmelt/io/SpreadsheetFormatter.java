package com.gartenex.apps.spinmelt.io;

import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;

public class SpreadsheetFormatter
{
    /**
     * Writes the strings into the row cells, starting at the given column.
     */
    public static void arrayStringToSheet(List<String> values, Row row, int firstColumn, CellStyle style)
    {
        for (int i = 0; i < values.size(); i++)
        {
            Cell cell = row.createCell(firstColumn + i);
            cell.setCellValue(values.get(i));
            cell.setCellStyle(style);
        }
    }

    /**
     * Writes a number as a numeric cell, anything else as text, null as an empty cell.
     */
    public static void objectToSheet(Object value, Row row, int column, CellStyle numberStyle, CellStyle textStyle)
    {
        Cell cell = row.createCell(column);
        if (value instanceof Number)
        {
            cell.setCellValue(((Number) value).doubleValue());
            cell.setCellStyle(numberStyle);
        } else if (value != null)
        {
            cell.setCellValue(value.toString());
            cell.setCellStyle(textStyle);
        }
    }
}
