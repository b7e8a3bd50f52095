/*
 * Extends JTable into a grid of wrapping multi-line text cells with a numbered row header and
 * clipboard export. TextAreaRenderer reports each cell's wrapped height through updateRowHeight,
 * which records it in cellHeights and sets the row to its tallest cell; every model or column
 * change that alters the grid's shape reallocates that array. Clicks on the column header or the
 * row header switch between column and row selection modes. getTransferData reads whichever mode
 * is active and exports the selected block as tab-separated text or as a painted image. Structural
 * changes first commit or drop any edit in progress.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

public class NTTable extends JTable implements Transferable, ClipboardOwner {

    /**
     * Indexed [row][column] with the model's dimensions; each entry is the last preferred height a
     * renderer reported for that cell, and 0 until one is reported.
     */
    protected int [][] cellHeights;
    protected RowHeader rowHeader;
    protected TextAreaEditor editor;
    /**
     * dataFlavors is static, so it is shared by every NTTable; cut and copy point it at one of
     * these arrays just before putting a Snapshot of the table on the clipboard.
     */
    private static DataFlavor [] stringImageDataFlavors = {DataFlavor.stringFlavor,
                                                           DataFlavor.imageFlavor};
    private static DataFlavor [] stringDataFlavors      = {DataFlavor.stringFlavor};
    private static DataFlavor [] imageDataFlavors       = {DataFlavor.imageFlavor};
    private static DataFlavor [] dataFlavors = stringImageDataFlavors;

    public NTTable(TableModel model) {
        super(model);

        // Must run before any renderer calls updateRowHeight, which indexes straight into
        // cellHeights.
        updateCellHeightArrays();

        setRowSelectionAllowed(false);
        setColumnSelectionAllowed(false);
        setShowHorizontalLines(true);
        setShowVerticalLines(true);
        setGridColor(Color.gray);

        setDefaultRenderer(String.class, new TextAreaRenderer());
        setDefaultEditor(String.class, editor = new TextAreaEditor());
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Resize header labels
        TableCellRenderer renderer = getTableHeader().getDefaultRenderer();
        if (renderer instanceof Component) { ((Component) renderer).setFont(getFont().deriveFont(12.0f)); }

        // Stop any editing if the mouse is pressed below the last row
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Rectangle of the last row; a press below its bottom edge commits the edit, since
                // getPreferredSize can stretch the table below its rows.
                Rectangle r = getCellRect(getRowCount()-1, 0, true);
                if (e.getY() > r.y + r.height) {
                    editingStopped(null);
                }
            }
        });

        // Label click selects columns
        getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Shift-click extends from the currently selected column, otherwise the anchor
                // falls back to the clicked column; e.g. column 2 selected and shift-click on
                // column 5 selects columns 2 to 5.
                boolean shiftPressed = ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0);
                int column = getTableHeader().columnAtPoint(e.getPoint());
                int anchor = (shiftPressed ? getSelectedColumn() : -1);
                setRowSelectionAllowed(false);
                setColumnSelectionAllowed(true);
                editingStopped(null);
                clearSelection();
                getSelectionModel().setAnchorSelectionIndex(-1);
                if (anchor < 0) anchor = column;
                // columnAtPoint gives -1 when the click misses every column, and then all column
                // selection is removed.
                if (column >= 0 && anchor < getColumnCount()) {
                    setColumnSelectionInterval(Math.min(column, anchor), Math.max(column, anchor));
                } else {
                    removeColumnSelectionInterval(0, getColumnCount()-1);
                }
                requestFocus();
            }
        });
        // Row header click selects rows
        getRowHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                boolean shiftPressed = ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0);
                // The header's y coordinates can be used as table coordinates because RowHeader
                // paints its rows from y 0 with the table's own row heights.
                int row = rowAtPoint(e.getPoint());
                int anchor = (shiftPressed ? getSelectedRow() : -1);
                setRowSelectionAllowed(true);
                setColumnSelectionAllowed(false);
                editingStopped(null);
                clearSelection();
                getColumnModel().getSelectionModel().setAnchorSelectionIndex(-1);
                if (anchor < 0) anchor = row;
                // rowAtPoint gives -1 when the click lies below the last row, and then no row is
                // selected.
                if (row >= 0) {
                    setRowSelectionInterval(Math.min(row, anchor), Math.max(row, anchor));
                }
                requestFocus();
            }
        });

        // Redefine tab and control-shift arrows in edit mode to move between cells
        InputMap iMap = editor.getTextArea().getInputMap();
        ActionMap aMap = editor.getTextArea().getActionMap();
        // Moves the selection from the editing cell by (rowInc, colInc), wrapping at the edges to
        // the adjacent row or column and from the last cell back to the first.
        class FocusAction extends AbstractAction {
            int rowInc = 0, colInc = 0;
            public FocusAction(int rInc, int cInc) {
                rowInc = rInc; colInc = cInc;
            }
            public void actionPerformed(ActionEvent e) {
                int curRow = getEditingRow();
                int curCol = getEditingColumn();
                int numRows = getRowCount();
                int numCols = getColumnCount();
                // With a single cell there is nowhere to move, so the keystroke does nothing.
                if (numRows > 1 || numCols > 1) {
                    curCol += colInc;
                    curRow += rowInc;
                    // With 3 rows and 4 columns, Tab from (0,3) gives column 4, which equals
                    // numCols, so it moves to (1,0); Tab from (2,3) wraps to (0,0).
                    if (curCol == numCols) {
                        if (++curRow == numRows) { curRow = 0; }
                        curCol = 0;
                    } else if (curCol < 0) {
                        if (--curRow < 0) { curRow = numRows - 1; }
                        curCol = numCols - 1;
                    } else if (curRow == numRows) {
                        if (++curCol == numCols) { curCol = 0; }
                        curRow = 0;
                    } else if (curRow < 0) {
                        if (--curCol < 0) { curCol = numCols - 1; }
                        curRow = numRows - 1;
                    }
                    // Commits the current edit, then only selects the target cell; no edit is
                    // started there.
                    editingStopped(null);
                    setRowSelectionInterval(curRow, curRow);
                    setColumnSelectionInterval(curCol, curCol);
                }
            }
        }
        // Rebinds the action name the text area already maps Tab to, so Tab moves one cell right
        // instead of inserting a tab character.
        aMap.put(iMap.get(KeyStroke.getKeyStroke("TAB")), new FocusAction( 0,  1));
        iMap.put(KeyStroke.getKeyStroke("control shift RIGHT"), "controlRight");
        aMap.put("controlRight", new FocusAction( 0,  1));
        iMap.put(KeyStroke.getKeyStroke("control shift LEFT"), "controlLeft");
        aMap.put("controlLeft", new FocusAction( 0, -1));
        iMap.put(KeyStroke.getKeyStroke("control shift UP"), "controlUp");
        aMap.put("controlUp", new FocusAction(-1,  0));
        iMap.put(KeyStroke.getKeyStroke("control shift DOWN"), "controlDown");
        aMap.put("controlDown", new FocusAction( 1,  0));

    }

    public void setBackground(Color c) {
        super.setBackground(c);
        // A null background makes the table non-opaque, so whatever lies behind it shows through.
        setOpaque(c != null);
    }

    public Dimension getPreferredSize() {
        // Grows to at least the parent's height so the table covers the whole viewport and presses
        // below the last row still reach the table.
        Dimension size = super.getPreferredSize();
        Container parent = getParent();
        if (parent != null) {
            int height = parent.getHeight();
            if (height > size.height) {
                size.height = height;
            }
        }
        return size;
    }

    /**
     * Writes the editor's current text into the model at the editing cell without ending the edit.
     */
    private void saveEdits() {
        if (isEditing()) {
            setValueAt(getCellEditor().getCellEditorValue(), editingRow, editingColumn);
        }
    }

    // Make sure that column operations save in-progress edits

    public void columnAdded(TableColumnModelEvent e) {
        // The edit is saved before the columns shift; the height array is then resized to the new
        // column count.
        saveEdits();
        updateCellHeightArrays();
        super.columnAdded(e);
    }
    public void columnRemoved(TableColumnModelEvent e) {
        int fromIndex = e.getFromIndex();
        int toIndex = e.getToIndex();
        int editingCol = getEditingColumn();
        // getEditingColumn is -1 when nothing is edited, which makes saveEdits a no-op; an edit
        // inside the removed range is not written back.
        if (editingCol < fromIndex || toIndex < editingCol) {
            saveEdits();
        }
        updateCellHeightArrays();
        super.columnRemoved(e);
    }
    public void columnMoved(TableColumnModelEvent e) {
        saveEdits();
        super.columnMoved(e);
    }
    public void columnMarginChanged(ChangeEvent e) {
        saveEdits();
        super.columnMarginChanged(e);
    }

    public void tableChanged(TableModelEvent e) {
        int type = e.getType();
        // The model has already shifted its rows, so insert commits the edit to its row's new
        // index; delete drops the edit if its row is among the deleted rows, otherwise commits it
        // to its row's new index; a whole-table change resizes the height array, and other event
        // types go straight to JTable with the height array unchanged.
        if (type == TableModelEvent.INSERT) {
            if (editingRow >= e.getFirstRow()) { editingRow += e.getLastRow() - e.getFirstRow() + 1; }
            editingStopped(null);
            updateCellHeightArrays();
        } else if (type == TableModelEvent.DELETE) {
            int firstRow = e.getFirstRow();
            int lastRow = e.getLastRow();
            int row = getEditingRow();
            if (firstRow <= row && row <= lastRow) {
                // removeEditor ends editing without writing the editor value, so the deleted row
                // is never written to.
                removeEditor();
            } else {
                if (row > lastRow) { editingRow -= lastRow - firstRow + 1; }
                editingStopped(null);
            }
            updateCellHeightArrays();
        } else if (e.getLastRow() == Integer.MAX_VALUE) {
            updateCellHeightArrays();
        }
        super.tableChanged(e);
    }

    public boolean editCellAt(int row, int col, EventObject e) {
        Component editor = getEditorComponent();
        TableModel model = getModel();
        if (model != null) {
            // getEditorComponent is non-null only while a cell is being edited, so only an open
            // editor is switched between read-only and editable.
            boolean isEditable = isCellEditable(row, col);
            if (!isEditable) {
                if (editor != null) {
                    ((JTextComponent) editor).setEditable(false);
                }
                return false;
            } else if (editor != null) {
                ((JTextComponent) editor).setEditable(true);
            }
        }
        // A shift-click never starts an edit; it enables both selection modes and returns false,
        // leaving JTable to extend a rectangular selection.
        if (e instanceof MouseEvent && ((MouseEvent) e).isShiftDown()) {
            if (editor != null) {
                setColumnSelectionAllowed(true);
                setRowSelectionAllowed(true);
            }
            return false;
        } else {
            // Clearing both modes means JTable reports no cell as selected, so no row or column
            // stays highlighted while a cell is being edited.
            setColumnSelectionAllowed(false);
            setRowSelectionAllowed(false);
            return super.editCellAt(row, col, e);
        }
    }

    // Add a row header to the table's Enclosing JScrollPane

    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();
        Container p = getParent();
        if (p instanceof JViewport) {
            Container gp = p.getParent();
            if (gp instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) gp;
                // As the row header view, RowHeader scrolls vertically with the table, and Corner
                // fills the gap beside the column header.
                scrollPane.setRowHeaderView(getRowHeader());
                scrollPane.setCorner("UPPER_LEFT_CORNER", new Corner());
            }
        }
    }

    // Track multi-line cells by keeping a 2-D array of the table data cell heights

    public JComponent getRowHeader() {
        // Created lazily but once; the constructor calls this, so rowHeader exists before
        // setRowHeight repaints it.
        if (rowHeader == null) {
            rowHeader = new RowHeader(this);
        }
        return rowHeader;
    }

    protected void updateCellHeightArrays() {
        // A fresh all-zero array discards every recorded height; rows keep their current heights
        // until renderers report again.
        cellHeights = new int [dataModel.getRowCount()][dataModel.getColumnCount()];
    }

    // A table cell renderer can invoke this method to update the table row height
    // each time the cell height is updated

    protected void updateRowHeight(int row, int column, int height) {
        // Work happens only when the height changes, then the row takes the tallest cell; e.g.
        // cells at 16, 48 and 32 with the 48 shrinking to 20 set the row to 32.
        if (height != cellHeights[row][column]) {
            cellHeights[row][column] = height;
            int max = 0;
            // n is the column count taken from row 0, since every row of the array has the same
            // length.
            int n = cellHeights[0].length;
            for (int columnIndex = 0; columnIndex < n; columnIndex++) {
                if (cellHeights[row][columnIndex] > max) {
                    max = cellHeights[row][columnIndex];
                }
            }
            if (getRowHeight(row) != max) {
                setRowHeight(row, max);
            }
        }
    }

    public void setRowHeight(int row, int rowHeight) {
        super.setRowHeight(row, rowHeight);
        // The row labels are laid out from the row heights, so the header must redraw whenever one
        // changes.
        rowHeader.repaint();
    }

    // For copying contents to clipboard: implement Transferable and ClipboardOwner

    public DataFlavor [] getTransferDataFlavors() {
        // Returns the shared array most recently chosen by cut or copy.
        return dataFlavors;
    }
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (int i = 0; i < dataFlavors.length; i++) {
            if (dataFlavors[i].equals(flavor)) return true;
        }
        return false;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {

        // Defaults to the whole table; when neither selection mode is on, everything is exported.
        int startRow = 0;
        int endRow = getRowCount()-1;
        int startCol = 0;
        int endCol = getColumnCount()-1;

        if (getRowSelectionAllowed()) {
            // In row mode three selected rows starting at row 2 give startRow 2 and endRow 2 + 3 -
            // 1 = 4; column mode narrows the columns the same way.
            if (getSelectedRow() >= 0)      { startRow = getSelectedRow();  }
            if (getSelectedRowCount() > 0)  { endRow = startRow + getSelectedRowCount() -1; }
        } else if (getColumnSelectionAllowed()) {
            if (getSelectedColumn() >= 0)     { startCol = getSelectedColumn();  }
            if (getSelectedColumnCount() > 0) { endCol = startCol + getSelectedColumnCount() -1; }
        }

        if (DataFlavor.imageFlavor.equals(flavor)) {

            // The image spans from the top-left of the first cell to the bottom-right of the last,
            // gridlines included.
            Rectangle startRect = getCellRect(startRow, startCol, true);
            Rectangle endRect = getCellRect(endRow, endCol, true);
            int bmWidth = endRect.x + endRect.width - startRect.x;
            int bmHeight = endRect.y + endRect.height - startRect.y;

            // Width is rounded up to a multiple of 8, e.g. 101 becomes 104; the extra pixels keep
            // the new image's default black.
            BufferedImage bm = new BufferedImage(
                                   (int) Math.ceil((double) bmWidth / 8) * 8,
                                   bmHeight, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = bm.createGraphics();
            // Clips to the table bounds and shifts the origin to the first cell, so painting the
            // whole table leaves only the block inside the image.
            g.setClip(new Rectangle(0, 0, getWidth(), getHeight()));
            g.translate(-startRect.x, -startRect.y);
            paint(g);
            g.dispose();
            return bm;

        } else if (DataFlavor.stringFlavor.equals(flavor)) {
            // Cells are joined by tabs and rows by newlines, with no trailing separator; null
            // cells contribute an empty string.
            StringBuffer sbf = new StringBuffer();
            for (int r = startRow; r <= endRow; r++) {
                for (int c = startCol; c <= endCol; c++) {
                    String val = (String) getValueAt(r, c);
                    if (val != null) { sbf.append(val); }
                    if (c < endCol) { sbf.append('\t'); }
                }
                if (r < endRow) { sbf.append('\n'); }
            }
            return sbf.toString();

        } else {
            // An unsupported flavor yields null rather than an UnsupportedFlavorException.
            return null;
        }

    }

    public void cut() {
        // getEditorComponent is non-null only while editing, so in-cell cuts go to the text area
        // and otherwise a Snapshot of the table is offered with both flavors.
        TableTextArea editor = (TableTextArea) getEditorComponent();
        if (editor != null) {
            editor.cut();
        } else {
            dataFlavors = stringImageDataFlavors;
            getToolkit().getSystemClipboard().setContents(new Snapshot(), this);
        }
    }

    public void copy(boolean copyText, boolean copyImage) {
        TableTextArea editor = (TableTextArea) getEditorComponent();
        // While editing, the text area handles the copy unless only an image was asked for; an
        // image-only copy exports the table even during an edit.
        if (editor != null && (copyText || !copyImage)) {
            editor.copy();
        } else {
            // Text-only gives the string flavor and image-only gives the image flavor; both true
            // or both false offer both.
            dataFlavors =  ( copyText &&! copyImage) ? stringDataFlavors :
                          (!copyText &&  copyImage) ? imageDataFlavors :
                           stringImageDataFlavors;
            getToolkit().getSystemClipboard().setContents(new Snapshot(), this);
        }
    }

    public void copy() {
        // Offers both text and image.
        copy(true, true);
    }

    public void paste() {
        TableTextArea editor = (TableTextArea) getEditorComponent();
        // Outside editing, paste does nothing.
        if (editor != null) {
            editor.paste();
        }
    }

    public void selectAll() {
        TableTextArea editor = (TableTextArea) getEditorComponent();
        if (editor != null) {
            editor.selectAll();
        } else {
            // Outside editing, selects every row in row mode, so getTransferData then exports the
            // whole table.
            clearSelection();
            setRowSelectionAllowed(true);
            setColumnSelectionAllowed(false);
            setRowSelectionInterval(0, getRowCount()-1);
        }
    }

    /**
     * Nothing is held for the clipboard, so losing ownership needs no action.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) { }

    /**
     * The table's transfer data for each of the chosen flavors, read when cut or copy puts it on
     * the clipboard, so a later change of the selection or the cells does not change what is
     * pasted.
     */
    private class Snapshot implements Transferable {
        private final DataFlavor [] flavors = dataFlavors;
        private final Object [] data = new Object [flavors.length];

        Snapshot() {
            for (int i = 0; i < flavors.length; i++) {
                try {
                    data[i] = NTTable.this.getTransferData(flavors[i]);
                } catch (UnsupportedFlavorException | IOException e) {
                    // The table's getTransferData throws neither for its own flavors.
                    throw new IllegalStateException(e);
                }
            }
        }

        public DataFlavor [] getTransferDataFlavors() {
            return flavors;
        }
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return Arrays.asList(flavors).contains(flavor);
        }
        public Object getTransferData(DataFlavor flavor) {
            int i = Arrays.asList(flavors).indexOf(flavor);
            // As with the table, an unsupported flavor yields null.
            return (i < 0 ? null : data[i]);
        }
    }

}
