/*
 * Paints the numbered labels to the left of an NTTable's rows: each row gets a raised box as tall
 * as that table row, so labels stay aligned as rows grow. It repaints on every change to the table
 * model and sizes itself to fit the widest row number.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

class RowHeader extends JComponent implements TableModelListener {

    JTable table;
    TableCellRenderer renderer;
    Color bgColor = new Color(240,240,240);

    /**
     * Static and created by the first instance; used only to measure the row-number string in
     * getMinimumSize.
     */
    static FontRenderContext frContext = null;

    public RowHeader(JTable tbl) {

        table = tbl;
        renderer = table.getTableHeader().getDefaultRenderer();
        table.getModel().addTableModelListener(this);
        if (frContext == null) {
            frContext = new FontRenderContext(null, false, false);
        }

    }

    public void tableChanged(TableModelEvent e) {
        repaint();
    }

    public void paint(Graphics g) {

        int currentY = 0;
        final Font tableFont = table.getFont();
        final int fontSize = tableFont.getSize();
        final int width = getWidth();
        final int height = getHeight();
        final Color foreground = table.getForeground();
        int n = table.getRowCount();

        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(tableFont);

        g.setColor(table.getBackground());
        g.fillRect(0, 0, width, height);

        for (int i = 0; i < n; i++) {
            int rowHeight = table.getRowHeight(i);
            g.setColor(table.getBackground());
            g.fill3DRect(0, currentY, width, rowHeight, true);
            g.setColor(foreground);
            // The baseline is centred by font size; a 16-pixel row with a 12-point font at y 0
            // draws at 0 + (16 + 12) / 2 - 1 = 13.
            g.drawString("" + (i + 1), 4, currentY + (rowHeight + fontSize) / 2 - 1);
            currentY += rowHeight;
        }

    }

    public Dimension getPreferredSize() { return getMinimumSize(); }

    public Dimension getMinimumSize() {
        final Font tableFont = table.getFont();
        if (tableFont != null) {
            // Sized for the largest number, the row count; with 120 rows the width is that of
            // "120" plus 8, leaving 4 pixels each side to match the x offset of 4.
            Rectangle2D bounds = tableFont.getStringBounds(""+table.getRowCount(), frContext);
            return new Dimension((int) bounds.getWidth() + 8, table.getHeight());
        } else {
            // Without a table font, the header's width falls back to the column header's height,
            // or to 0 when hidden.
            return new Dimension(isVisible() ? table.getTableHeader().getHeight() : 0, table.getHeight());
        }
    }

}
