/*
 * Exports the rows of the target table to a CSV file or an Excel workbook, chosen by the file
 * extension. Both writers take the header list from getHeaders. They then walk the same visible
 * columns, and the same visible sub-columns inside grouped ones, in the same order, so the k-th
 * value of every record lines up with the k-th header. A cell whose sub-column uses a
 * DoubleCellFactory with an index holds a map, and only the entry under that index is exported.
 */
package com.gartenex.apps.spinmelt.io;

import com.gartenex.apps.spinmelt.TargetTableViewModel;
import com.gartenex.apps.spinmelt.ui.DoubleCellFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableView;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.io.FilenameUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Stateless helper; every method is static and only write is public.
 */
public class EnvironmentWriter
{
    /**
     * Writes what the table currently shows: visible columns in their current order and every item
     * in its list, summary rows included. An existing file is overwritten.
     */
    public static void write(File file, TableView<TargetTableViewModel> targetTable) throws IOException
    {
        // Lower-casing sends FILE.XLSX and file.xlsx down the same branch; a name with no
        // extension yields an empty string and falls through to CSV.
        String extension = FilenameUtils.getExtension(file.getAbsolutePath()).toLowerCase();

        switch (extension)
        {
            // Both Excel extensions share one writer, which picks the workbook format itself.
            case "xls":
            case "xlsx":
                writeXLS(file, targetTable);
                break;

            // Any other extension, or none, gets CSV content whatever the name says.
            case "csv":
            default:
                writeCSV(file, targetTable);

        }

    }

    /**
     * Writes a header line followed by one RFC 4180 record per table item, in item order; the
     * format quotes values that need it, such as ones containing commas.
     */
    private static void writeCSV(File file, TableView<TargetTableViewModel> targetTable) throws IOException
    {
        List<String> headers = getHeaders(targetTable);

        // Passing the headers to withHeader makes the printer emit them as the first line.
        // Try-with-resources closes the printer and its writer even if a record fails.
        try (CSVPrinter csvPrinter = new CSVPrinter(
                Files.newBufferedWriter(file.toPath()),
                CSVFormat.RFC4180.withHeader(headers.toArray(new String[0])))
        )
        {
            targetTable.getItems().forEach(model ->
                                           {
                                               // A fresh list per item. Its length equals the
                                               // header count because the traversal below mirrors
                                               // getHeaders.
                                               List<String> values = new ArrayList<>();

                                               targetTable.getColumns()
                                                       .stream()
                                                       .filter(TableColumnBase::isVisible)
                                                       .forEach(column ->
                                                                {
                                                                    // sub-columns
                                                                    if (column.getColumns().size() > 0)
                                                                    {
                                                                        // Only one level of grouping is read: a visible
                                                                        // sub-column is treated as a leaf even if it has
                                                                        // children, matching how getHeaders names it.
                                                                        column.getColumns()
                                                                                .stream()
                                                                                .filter(TableColumnBase::isVisible)
                                                                                .forEach(subColumn ->
                                                                                         {
                                                                                             Object subValue =
                                                                                                     subColumn.getCellObservableValue(
                                                                                                             model)
                                                                                                             .getValue();

                                                                                             // Compositions
                                                                                             if (subColumn
                                                                                                     .getCellFactory()
                                                                                                     instanceof
                                                                                                     DoubleCellFactory)
                                                                                             {
                                                                                                 // For composition sub-columns the cell factory
                                                                                                 // carries the key into the row's map, and the cell
                                                                                                 // value is that whole map. A null index leaves the
                                                                                                 // raw value unchanged.
                                                                                                 Object index =
                                                                                                         ((DoubleCellFactory)
                                                                                                                 subColumn.getCellFactory())
                                                                                                                 .getIndex();

                                                                                                 if (index != null
                                                                                                         && subValue !=
                                                                                                         null)
                                                                                                 {
                                                                                                     // The cell value is read again and cast to HashMap,
                                                                                                     // so such a cell must hold a HashMap. A key absent
                                                                                                     // from the map yields null and thus an empty field.
                                                                                                     subValue =
                                                                                                             ((HashMap) subColumn
                                                                                                                     .getCellObservableValue(
                                                                                                                             model)
                                                                                                                     .getValue())
                                                                                                                     .get(
                                                                                                                             index);
                                                                                                 }
                                                                                             }

                                                                                             // Null becomes an empty field rather than the text
                                                                                             // null, so blanks and missing compositions look
                                                                                             // alike in the file.
                                                                                             values.add(
                                                                                                     subValue !=
                                                                                                             null ?
                                                                                                             subValue
                                                                                                                     .toString() :
                                                                                                             "");
                                                                                         });
                                                                    } else
                                                                    {
                                                                        // An ungrouped column contributes exactly one field.
                                                                        Object value = column.getCellObservableValue(
                                                                                model)
                                                                                .getValue();

                                                                        values.add(
                                                                                value != null ? value.toString() : "");
                                                                    }
                                                                });

                                               // printRecord throws a checked IOException that the
                                               // forEach lambda cannot declare, so it is wrapped
                                               // and leaves write as an UncheckedIOException.
                                               try
                                               {
                                                   csvPrinter.printRecord(values);
                                               } catch (IOException e)
                                               {
                                                   throw new UncheckedIOException(e);
                                               }

                                           });

            // Pushes buffered records to the file before the printer is closed.
            csvPrinter.flush();
        }
    }

    /**
     * Builds the whole workbook in memory: one sheet, a styled header row at index 0, then one row
     * per item. The file is opened only at the end, so a failure while filling leaves any existing
     * file untouched.
     */
    private static void writeXLS(File file, TableView<TargetTableViewModel> targetTable) throws IOException
    {
        // Only an xlsx name gives an XSSF (Office Open XML) workbook; xls, the only other
        // extension routed here, gives the older binary HSSF format.
        Workbook wb = "xlsx".equalsIgnoreCase(FilenameUtils.getExtension(file.getName())) ? new XSSFWorkbook() : new HSSFWorkbook();

        // main sheet
        Sheet sheet = wb.createSheet("SpinMelt");

        // Header Style
        Font font = wb.createFont();
        // Header cells are bold, with a double bottom border on a solid 25% grey fill.
        font.setBold(true);

        CellStyle headerCellStyle = wb.createCellStyle();
        headerCellStyle.setBorderBottom(BorderStyle.DOUBLE);
        headerCellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        headerCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        headerCellStyle.setFont(font);

        // Fill header row
        List<String> headers = getHeaders(targetTable);

        // Headers fill row 0 from column 0, all with the header style.
        SpreadsheetFormatter
                .arrayStringToSheet(headers,
                                    sheet.createRow(0),
                                    0,
                                    headerCellStyle);

        // data style, shared by all rows
        CellStyle numberCellStyle = wb.createCellStyle();
        // Styles are created once and shared by every data cell, since a workbook holds only a
        // limited number of cell styles. The number format shows two decimals, so 3.14159 displays
        // as 3.14 while the stored value keeps full precision.
        numberCellStyle.setDataFormat(wb.createDataFormat().getFormat("###0.00"));

        // A default style, handed to the formatter alongside the number style.
        CellStyle textCellStyle = wb.createCellStyle();

        // Fill data rows
        targetTable.getItems().forEach(model ->
                                       {
                                           // Each row goes after the current last row. With only
                                           // the header present, getLastRowNum is 0, so the first
                                           // item lands in row 1.
                                           Row row = sheet.createRow(sheet.getLastRowNum() + 1);

                                           // Each item's bean properties are logged at INFO;
                                           // reflection failures are swallowed so logging cannot
                                           // stop the export.
                                           try
                                           {
                                               Logger
                                                       .getGlobal()
                                                       .info(BeanUtils
                                                                     .describe(model)
                                                                     .toString());
                                           } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
                                           {
                                           }

                                           // A one-element array because lambdas capture only
                                           // effectively final locals. It holds the column index
                                           // within this row and restarts at 0 for each item.
                                           int[] counter = {0};

                                           targetTable.getColumns()
                                                   .stream()
                                                   .filter(TableColumnBase::isVisible)
                                                   .forEach(column ->
                                                            {
                                                                // sub-columns
                                                                if (column.getColumns().size() > 0)
                                                                {
                                                                    column.getColumns()
                                                                            .stream()
                                                                            .filter(TableColumnBase::isVisible)
                                                                            .forEach(subColumn ->
                                                                                     {
                                                                                         Object value =
                                                                                                 subColumn.getCellObservableValue(
                                                                                                         model)
                                                                                                         .getValue();

                                                                                         // Compositions
                                                                                         if (subColumn
                                                                                                 .getCellFactory()
                                                                                                 instanceof
                                                                                                 DoubleCellFactory)
                                                                                         {
                                                                                             // Same lookup as the CSV writer: a DoubleCellFactory
                                                                                             // with an index means the cell holds a map, and only
                                                                                             // that key's entry is written.
                                                                                             Object index =
                                                                                                     ((DoubleCellFactory)
                                                                                                             subColumn.getCellFactory())
                                                                                                             .getIndex();

                                                                                             if (index != null && value !=
                                                                                                     null)
                                                                                             {
                                                                                                 value =
                                                                                                         ((HashMap) subColumn
                                                                                                                 .getCellObservableValue(
                                                                                                                         model)
                                                                                                                 .getValue())
                                                                                                                 .get(
                                                                                                                         index);
                                                                                             }
                                                                                         }

                                                                                         SpreadsheetFormatter
                                                                                                 .objectToSheet(value,
                                                                                                                row,
                                                                                                                counter[0],
                                                                                                                numberCellStyle,
                                                                                                                textCellStyle);

                                                                                         // The counter advances after every visible
                                                                                         // sub-column, null values included, so later cells
                                                                                         // stay under their headers.
                                                                                         counter[0]++;
                                                                                     });
                                                                } else
                                                                {
                                                                    // An ungrouped column passes its raw cell value,
                                                                    // with no map lookup, and takes one cell.
                                                                    SpreadsheetFormatter.objectToSheet(column
                                                                                                               .getCellObservableValue(
                                                                                                                       model)
                                                                                                               .getValue(),
                                                                                                       row,
                                                                                                       counter[0],
                                                                                                       numberCellStyle,
                                                                                                       textCellStyle);

                                                                    counter[0]++;
                                                                }
                                                            });
                                       });

        // Opening the stream truncates an existing file. Try-with-resources closes it after the
        // workbook bytes are written.
        try (FileOutputStream fileOut = new FileOutputStream(file))
        {
            wb.write(fileOut);
        }
    }

    /**
     * Header names come in the visible-column order both writers use for values, so any change
     * here must be mirrored in both data loops.
     */
    private static List<String> getHeaders(TableView<TargetTableViewModel> targetTable)
    {
        List<String> headers = new ArrayList<>();

        targetTable.getColumns()
                .stream()
                .filter(TableColumnBase::isVisible)
                .forEach(column ->
                         {
                             // sub-columns
                             if (column.getColumns().size() > 0)
                             {
                                 // A grouped column contributes one header per visible sub-column
                                 // and none of its own; if all its sub-columns are hidden, it
                                 // contributes nothing.
                                 column.getColumns()
                                         .stream()
                                         .filter(TableColumnBase::isVisible)
                                         .forEach(subColumn ->
                                                  {
                                                      String pattern;

                                                      // When set, the parent's user data must be a String
                                                      // pattern whose {name} is replaced by the sub-column
                                                      // text. With pattern "SP.{name} wt.%" and sub-column
                                                      // TiO2, the header is SP.TiO2 wt.%. Non-String user
                                                      // data throws ClassCastException.
                                                      if (column.getUserData() != null)
                                                      {
                                                          pattern = (String) column.getUserData();
                                                      } else
                                                      {
                                                          // Without a pattern the header is just the
                                                          // sub-column text.
                                                          pattern = "{name}";
                                                      }

                                                      headers.add(pattern.replace("{name}", subColumn.getText()));
                                                  });

                             } else
                             {
                                 // An ungrouped column's header is its own text.
                                 headers.add(column.getText());
                             }
                         });

        return headers;
    }

}
