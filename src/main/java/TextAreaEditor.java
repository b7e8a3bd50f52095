/*
 * Cell editor that reuses one TableTextArea for every cell, loading the table's colors and font
 * and the cell's text each time editing starts. getCellEditorValue returns the text as typed,
 * which NTTable.saveEdits writes back into the model.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

class TextAreaEditor extends AbstractCellEditor implements TableCellEditor {

    JTextArea textArea;

    public TextAreaEditor() {
        textArea = new TableTextArea();
        textArea.setBorder(new LineBorder(new Color(96,176,255),1));
    }

    public JTextArea getTextArea() {
        return textArea;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {

        textArea.setForeground(table.getForeground());
        textArea.setBackground(table.getBackground());
        textArea.setFont(table.getFont());
        // A null cell value opens as empty text.
        textArea.setText(value == null ? "" : value.toString());
        // Starts at the column width and the table's default row height, not the cell's own row
        // height; the text area's height listener resizes it once typing begins.
        textArea.setSize(new Dimension(table.getColumnModel().getColumn(column).getWidth(),
            table.getRowHeight()));
        return textArea;
    }

    public Object getCellEditorValue() {
        return textArea.getText();
    }

}
