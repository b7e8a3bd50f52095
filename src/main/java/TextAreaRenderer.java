/*
 * Renders every String cell by stamping one shared TableTextArea, and as a side effect reports
 * each cell's wrapped height to NTTable, so rows grow to fit their tallest cell.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

class TextAreaRenderer extends TableTextArea implements TableCellRenderer {

    static LineBorder focusBorder = new LineBorder(new Color(96,176,255), 1);
    static Color selectedColor = new Color(48, 112, 192);

    public TextAreaRenderer() {
        setEditable(false);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {

        // Selection colors apply only to selected cells without focus; the focused cell keeps the
        // table colors and gets focusBorder instead.
        setForeground(isSelected && !hasFocus ? Color.white : table.getForeground());
        setBackground(isSelected && !hasFocus ? selectedColor : table.getBackground());
        setFont(table.getFont());
        setText(value == null ? "" : value.toString());
        setBorder(hasFocus ? focusBorder : null);
        // Sizing to the column width first makes getPreferredSize return the wrapped text's
        // height, which is then passed to NTTable.updateRowHeight; that cast ties this renderer to
        // NTTable.
        setSize(new Dimension(table.getColumnModel().getColumn(column).getWidth(),
            table.getRowHeight()));
        ((NTTable) table).updateRowHeight(row, column, getPreferredSize().height);

        return this;
    }

}
