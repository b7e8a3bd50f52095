/*
 * A spreadsheet-style grid of text cells that runs as an applet, either standalone or embedded in
 * a notebook page, with a toolbar for adding, inserting and deleting rows or columns and for
 * copying the selection. init builds the GUI; the first start connects to the host notebook, then
 * restores saved state and only afterwards begins reporting edits. While hosted, notebook events
 * drive save, revert and clipboard actions, and page and notebook property changes update the
 * background and font. The restored flag is shared by restore, start and setEdited so that loading
 * saved data never marks the page as edited. Saved state is split into two streams, one for
 * display settings and one for the cell grid, whose field order save and restore must keep
 * identical.
 */
import com.aquaminds.notetaker.NTEntry;
import com.aquaminds.notetaker.NTEvent;
import com.aquaminds.notetaker.NTNotebook;
import com.aquaminds.notetaker.NTNotebookEventAdapter;
import com.aquaminds.notetaker.NTPage;
import com.aquaminds.notetaker.NoteTakerException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

/*  Notebook Table applet
*/
public class Table extends JApplet
	{
	protected JScrollPane scrollPane;
	protected JToolBar toolbar;
	/**
	 * Panel holding only the restore button; it takes the toolbar's NORTH slot while the toolbar
	 * is hidden, so exactly one of the two is in the content pane at a time.
	 */
	protected JPanel minimizedToolbar;
	protected NTTable table;
		protected JTableHeader tableHeader;
		protected DefaultTableModel tableModel;
	protected JButton addButton;
	protected JButton insertButton;
	protected JButton deleteButton;
	protected JButton copyButton;
	protected JButton copyImageButton;
	protected JButton copyToPageButton;
	protected JToggleButton rowHeaderButton;
	protected JToggleButton colHeaderButton;
	/**
	 * Host references are set by connectToNoteTaker and stay null when the applet is not in a
	 * notebook; several methods branch on hostEntry or hostPage being null.
	 */
	protected NTEntry hostEntry;
	protected NTPage hostPage;
	protected NTNotebook hostNotebook;
	/**
	 * False until the first restore completes and while any restore runs; setEdited reports
	 * nothing while it is false.
	 */
	protected boolean restored;
	
	private static Color toolbarBackground = new Color(208, 208, 216);


	// Initialize GUI
	//
	public void initGUI()
		{
		// Failure to install the system look and feel is only logged, so the GUI is still built
		// with the current look and feel.
		String lafName = UIManager.getSystemLookAndFeelClassName();
		try
			{
			UIManager.setLookAndFeel(lafName);
			}
		catch (UnsupportedLookAndFeelException e)
			{
			System.err.println("Warning: UnsupportedLookAndFeel: " + lafName);
			}
		catch (Exception e)
			{
			System.err.println("Error loading " + lafName + ": " + e);
			}

		Container cp = getContentPane();

		cp.setLayout(new BorderLayout());
		// Preferred and actual size are both set to 1000 by 1000 so the BorderLayout has a
		// starting size before any host sizes the applet.
		cp.setPreferredSize(new Dimension(1000,1000));
		cp.setSize(new Dimension(1000,1000));
		
	// Create scroll pane, table and table model
	//
		tableModel = new DefaultTableModel(3, 4) {
		// Every column reports String so that the table's default String editor and renderer are
		// used for all cells, which the cast further down relies on.
		public Class getColumnClass(int col)
			{
			return String.class;
			}
		// Editability is checked on each call rather than fixed, so cells become read-only as soon
		// as the host notebook stops being editable.
		public boolean isCellEditable(int row, int col) 
			{		        
			return (isEditable());
			}
		};

		// The table is built on the anonymous model above; tableHeader is cached, but later code
		// also fetches the header through the table.
		table = new NTTable(tableModel);
		tableHeader = table.getTableHeader();

		scrollPane = new JScrollPane(table);
		cp.add(scrollPane, BorderLayout.CENTER);

	// Create and add toolbar
	//
		toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.setBackground(toolbarBackground);
		cp.add(toolbar, BorderLayout.NORTH);
		Font	defaultFont = new Font("Lucida Grande", Font.PLAIN, 11);
		// The Add, Insert, Delete and To Page handlers check isEditable again at click time,
		// because button enabling only follows the selection and not the notebook's editable
		// state.
		addButton = new JButton("Add");
			addButton.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent evt)
					{
					if (isEditable())
						add();
					}
				});
			addButton.setFont(defaultFont);
			addButton.setBackground(null);
			// Each toolbar button keeps its natural width but gets a fixed height of 21 so all
			// buttons line up.
			addButton.setPreferredSize(new Dimension(addButton.getPreferredSize().width, 21));
			addButton.setToolTipText("Add new row or column after selection");
		toolbar.add(addButton);
		insertButton = new JButton("Insert");
			insertButton.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent evt)
					{
					if (isEditable())
						insert();
					}
				});
			insertButton.setFont(defaultFont);
			insertButton.setBackground(null);
			insertButton.setPreferredSize(new Dimension(insertButton.getPreferredSize().width, 21));
			insertButton.setToolTipText("Insert new row or column before selection");
		toolbar.add(insertButton);
		deleteButton = new JButton("Delete");
			deleteButton.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent evt)
					{
					if (isEditable())
						delete();
					}
				});
			deleteButton.setFont(defaultFont);			
			deleteButton.setBackground(null);
			deleteButton.setPreferredSize(new Dimension(deleteButton.getPreferredSize().width, 21));
			deleteButton.setToolTipText("Delete selected rows or columns");
		toolbar.add(deleteButton);
		toolbar.add(new JToolBar.Separator(new Dimension(6, 10)));
		JLabel copyLabel = new JLabel("Copy: ");
			copyLabel.setFont(defaultFont.deriveFont(Font.BOLD));
			copyLabel.setPreferredSize(new Dimension(copyLabel.getPreferredSize().width, 19));
		toolbar.add(copyLabel);
		// The Text and Image buttons pass opposite flags to the table's copy and are not gated by
		// isEditable, so copying works in read-only notebooks.
		copyButton = new JButton("Text");
			copyButton.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent evt)
					{
					table.copy(true, false);
					}
				});
			copyButton.setFont(defaultFont);
			copyButton.setBackground(null);
			copyButton.setPreferredSize(new Dimension(copyButton.getPreferredSize().width, 21));
			copyButton.setToolTipText("Copy the text of the selected table elements");
			copyButton.setBackground(null);
		toolbar.add(copyButton);
		copyImageButton = new JButton("Image");
			copyImageButton.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent evt)
					{
					table.copy(false, true);
					}
				});
			copyImageButton.setFont(defaultFont);			
			copyImageButton.setBackground(null);
			copyImageButton.setPreferredSize(new Dimension(copyImageButton.getPreferredSize().width, 21));
			copyImageButton.setToolTipText("Copy an image of the selected table elements");
		toolbar.add(copyImageButton);
		copyToPageButton = new JButton("To Page");
			copyToPageButton.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent evt)
					{
					if (isEditable())
						copyToPage();
					}
				});
			copyToPageButton.setFont(defaultFont);			
			copyToPageButton.setBackground(null);
			copyToPageButton.setPreferredSize(new Dimension(copyToPageButton.getPreferredSize().width, 21));
			copyToPageButton.setToolTipText("Add the selected table elements to the notebook page as an outline");
		toolbar.add(copyToPageButton);
		
		toolbar.add(new JToolBar.Separator(new Dimension(6, 10)));
		Box checkBox = new Box(BoxLayout.X_AXIS);
		// The row and column label checkboxes start selected, matching headers that are visible by
		// default; restore may change both.
		rowHeaderButton = new JCheckBox("Row Labels");
		rowHeaderButton.setSelected(true);
		rowHeaderButton.addActionListener(
			new ActionListener()
				{
				public void actionPerformed(ActionEvent evt)
					{
					// A checkbox has already flipped its own state before this handler runs, so in
					// a read-only notebook the else branch flips it back to undo the click.
					if (isEditable())
						{
						scrollPane.getRowHeader().setVisible(rowHeaderButton.isSelected());
						scrollPane.revalidate();
						setEdited();
						}
					else rowHeaderButton.setSelected(!rowHeaderButton.isSelected());
					}
				});
		rowHeaderButton.setFont(defaultFont);
		rowHeaderButton.setOpaque(false);
		rowHeaderButton.setPreferredSize(new Dimension(rowHeaderButton.getPreferredSize().width, 19));
		rowHeaderButton.setToolTipText("Set the visibility of the row labels");
		checkBox.add(rowHeaderButton);
		colHeaderButton = new JCheckBox("Column Labels");
		colHeaderButton.setSelected(true);
		colHeaderButton.addActionListener(
			new ActionListener()
				{
				public void actionPerformed(ActionEvent evt)
					{
					if (isEditable())
						{
						// The column header is shown or hidden the same way as the row header, but
						// without the revalidate call made for the row header.
						scrollPane.getColumnHeader().setVisible(colHeaderButton.isSelected());
						setEdited();
						}
					else colHeaderButton.setSelected(!colHeaderButton.isSelected());
					}
				});
		colHeaderButton.setFont(defaultFont);
		colHeaderButton.setOpaque(false);
		colHeaderButton.setPreferredSize(new Dimension(colHeaderButton.getPreferredSize().width, 19));
		colHeaderButton.setToolTipText("Set the visibility of the column labels");
		checkBox.add(colHeaderButton);
		toolbar.add(checkBox);
		// Stretchable filler pushes the minimize button panel to the right end of the toolbar.
		toolbar.add(new Box.Filler(new Dimension(0,20), new Dimension(20, 20), new Dimension(1000, 20)));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 1));
			buttonPanel.setPreferredSize(new Dimension(24, 24));
			buttonPanel.setMinimumSize(new Dimension(24, 24));
			buttonPanel.setBackground(null);
		JButton minimizeButton = new JButton("");
			minimizeButton.setPreferredSize(new Dimension(16, 8));
			minimizeButton.setMinimumSize(new Dimension(16, 8));
			minimizeButton.setAlignmentY(JButton.BOTTOM_ALIGNMENT);
			minimizeButton.setToolTipText("Hide the toolbar");
			buttonPanel.add(minimizeButton);
		toolbar.add(buttonPanel);
			minimizeButton.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent evt)
					{
					// Only swaps when the toolbar is actually in the content pane, so a repeated
					// click cannot add minimizedToolbar twice.
					if (toolbar.getParent() == getContentPane())
						{
						Container	cp = getContentPane();
						cp.remove(toolbar);
						cp.add(minimizedToolbar, BorderLayout.NORTH);
						cp.validate();
						cp.repaint();
						}
					}
				});
		// Built once here and reused for every minimize, so its restore button keeps its listener
		// across swaps.
		minimizedToolbar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2), false);
		minimizedToolbar.setBackground(null);
		JButton restoreButton = new JButton("");
			restoreButton.setToolTipText("Show the toolbar");
		minimizedToolbar.add(restoreButton);
			restoreButton.setBorderPainted(true);
			restoreButton.setPreferredSize(new Dimension(16, 8));
			restoreButton.setMinimumSize(new Dimension(16, 8));
			restoreButton.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent evt)
					{
					// Reverses the minimize swap; validate and repaint are needed because the
					// NORTH component changes after the container was laid out.
					Container	cp = getContentPane();
					cp.remove(minimizedToolbar);
					cp.add(toolbar, BorderLayout.NORTH);
					cp.validate();
					cp.repaint();
					}
				});

	// Update button enabling
	//
		updateButtons();

	// Add listeners
	//
		ListSelectionListener selectionListener = new ListSelectionListener()
			{
			// One listener serves both the row and column selection models, so Add, Insert and
			// Delete enabling is recomputed whenever either selection changes.
			public void valueChanged(ListSelectionEvent evt)
				{
				if (hostPage != null)
					hostPage.getNotebook().getEntryFont();
				updateButtons();
				}
			};
		table.getSelectionModel().addListSelectionListener(selectionListener);
		table.getColumnModel().getSelectionModel().addListSelectionListener(selectionListener);
		// The cast requires the table's default String editor component to be a JTextArea;
		// listening to its document marks the page edited on each keystroke, before the edit is
		// committed to the model.
		JTextArea cellEditor = (JTextArea)table.getDefaultEditor(String.class).getTableCellEditorComponent(table, null, false, 0, 0);
		cellEditor.getDocument().addDocumentListener(new DocumentListener()
			{
			public void insertUpdate(DocumentEvent e) { setEdited(); }
			public void removeUpdate(DocumentEvent e) { setEdited(); }
			public void changedUpdate(DocumentEvent e) { setEdited(); }
			});
		// Adding, removing, moving or resizing columns counts as an edit, while column selection
		// changes do not.
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener()
			{
			public void columnAdded(TableColumnModelEvent e)  { setEdited(); }
			public void columnRemoved(TableColumnModelEvent e) { setEdited(); }
			public void columnMoved(TableColumnModelEvent e) { setEdited(); }
			public void columnMarginChanged(ChangeEvent e) { setEdited(); }
			public void columnSelectionChanged(ListSelectionEvent e) {  }
			});
		}
	
	public boolean isEditable()
		{
		// With no host notebook the table is always editable; otherwise the notebook decides.
		return (hostNotebook == null || hostNotebook.isEditable());
		}

	public void setBackground(Color c)
		{
		super.setBackground(c);
		// Each part is null-checked because the fields are null until initGUI has run, and then
		// only the applet's own background is set.
		if (table != null)
			{
			table.setBackground(c);
			table.getTableHeader().setBackground(c);
			}
		if (scrollPane != null)
			{
			scrollPane.setBackground(c);
			scrollPane.getViewport().setBackground(c);
			// Both header viewports are recoloured so hidden-then-shown headers match the page.
			scrollPane.getRowHeader().setBackground(c);
			scrollPane.getColumnHeader().setBackground(c);
			}
		if (toolbar != null)
			{
			toolbar.setBackground(c);
			minimizedToolbar.setBackground(c);
			}
		}
		
	// Connect to associated NTPage
	//
	public void connectToNoteTaker()
		{
		try 
			{
		// Get host entry and page
		//
			hostEntry = NTEntry.getHostEntry(this);
			// Each step depends on the one before: entry, then its page, then the page's notebook;
			// an exception at any step leaves the later fields unset.
			hostPage = hostEntry.getPage();
			hostNotebook = hostPage.getNotebook();			
			// The initial colour is copied from the page now, and the listener below keeps it in
			// step with later changes.
			setBackground(hostPage.getBackground());
			
		// Set background of applet from page
		//
			hostPage.addPropertyChangeListener("background", new PropertyChangeListener()
				{
				public void propertyChange(PropertyChangeEvent evt)
					{
					// A null new colour is ignored, keeping the current background.
					Color bgColour = (Color)evt.getNewValue();
					if (bgColour != null)
						setBackground(bgColour);
					}
				});
			
		// Set font of applet from notebook
		//
			table.setFont(hostPage.getNotebook().getEntryFont());
			// Later changes to the notebook's entry font are applied to the table; a null font is
			// ignored.
			hostNotebook.addPropertyChangeListener("entryFont", new PropertyChangeListener()
				{
				public void propertyChange(PropertyChangeEvent evt)
					{
					Font newEntryFont = (Font)evt.getNewValue();
					if (newEntryFont != null)
						table.setFont(newEntryFont);
					}
				});
								
		// Add notebook event listener
		//
			hostNotebook.addNotebookEventListener(new NTNotebookEventAdapter(this)
				{
				public void notebookEvent(NTEvent notebookEvt)
					{
					// Type 1 saves, type 2 reverts, types 10 to 13 forward cut, copy, paste and
					// select all to the table, and every other type is ignored.
					switch (notebookEvt.getType())
						{
						case 1:
							save();
							break;
						case 2:
							revert();
							break;
						case 10:
							table.cut();
							break;
						case 11:
							table.copy();
							break;
						case 12:
							table.paste();
							break;
						case 13:
							table.selectAll();
							break;
						default:
							break;
						}
					}
				});
			}
		catch (NoteTakerException e)
			{
			// On NoteTakerException the three copy buttons are disabled; host fields keep whatever
			// was assigned before the throw, null for any not yet reached.
			System.err.println(e);
			copyButton.setEnabled(false);
			copyImageButton.setEnabled(false);
			copyToPageButton.setEnabled(false);
			}
		}

	// Applet methods
	//
	public void init()
		{
		// Only the GUI is built here; connecting and restoring wait for start.
		initGUI();
		}

	public void start()
		{
		// The restored guard makes connecting, restoring and adding the model listener happen only
		// on the first start, so later starts do not register duplicate listeners or reload data.
		if (!restored)
			{
			connectToNoteTaker();
			restore();
			restored = true;
			// This listener is added after restore, so the setValueAt calls made while loading are
			// not reported as edits.
			table.getModel().addTableModelListener(new TableModelListener()
				{
				public void tableChanged(TableModelEvent evt)
					{
					setEdited();
					}
				});
			}
		}

	protected void setEdited()
		{
		// Edits are reported only after restore has finished and only when a host page exists;
		// standalone edits are not tracked.
		if (restored && hostPage != null)
			hostPage.setEdited();
		}


	// Update enabling of buttons
	//
	private void updateButtons()
		{
		// A mode counts as active only when it is allowed and has a selected index, since
		// getSelectedRow and getSelectedColumn return -1 when nothing is selected.
		boolean rowSelectionAllowed = table.getRowSelectionAllowed() && table.getSelectedRow() >= 0;
		boolean columnSelectionAllowed = table.getColumnSelectionAllowed() && table.getSelectedColumn() >= 0;

		addButton.setEnabled(rowSelectionAllowed || columnSelectionAllowed);
		insertButton.setEnabled(rowSelectionAllowed || columnSelectionAllowed);
		// Delete additionally needs more than one row or column, so the buttons cannot be used to
		// empty the table.
		deleteButton.setEnabled((rowSelectionAllowed && table.getRowCount() > 1) || (columnSelectionAllowed && table.getColumnCount() > 1));
		}

	private void selectRow(int targetRow, boolean edit)
		{
		// When edit is true the focus moves to the table and editing starts on the target row's
		// first cell before the selection is set.
		if (edit)
			{
			table.requestFocus();
			table.editCellAt(targetRow, 0);
			}
		// Switching to row mode turns column selection off; column 0 is selected as well so
		// getSelectedColumn stays non-negative.
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionInterval(targetRow, targetRow);
		table.setColumnSelectionInterval(0, 0);
		updateButtons();
		}

	private void selectColumn(int targetCol, boolean edit)
		{
		if (edit)
			{
			table.requestFocus();
			table.editCellAt(0, targetCol);
			}
		table.setColumnSelectionAllowed(true);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionInterval(targetCol, targetCol);
		table.setRowSelectionInterval(0, 0);
		updateButtons();
		}
		
	private void updateRowHeaderWidth()
		{
		// The row header viewport is resized to its view's current preferred width, keeping the
		// existing height.
		JViewport rowHeader = scrollPane.getRowHeader();
		int rowHeaderWidth = rowHeader.getView().getPreferredSize().width;
		rowHeader.setPreferredSize(new Dimension(rowHeaderWidth, rowHeader.getPreferredSize().height));
		rowHeader.setSize(new Dimension(rowHeaderWidth, rowHeader.getSize().height));
		}

	// Add to table
	//
	private void add()
		{
		// Counts are read before the model changes because the later branches compare against the
		// original sizes.
		int origRowCount = tableModel.getRowCount();
		int origColumnCount = tableModel.getColumnCount();
		int selRow = table.getSelectedRow();
		int selCol = table.getSelectedColumn();

		if (table.getRowSelectionAllowed() && selRow >= 0)
			{
			// Any cell edit in progress is ended first so its value is written before rows or
			// columns shift under it.
			table.editingStopped(null);
			// The new row goes after the last selected row; with rows 2 to 4 selected, targetRow
			// is 2 + 3 - 1 = 4 and the insert lands at 5.
			int targetRow = selRow + table.getSelectedRowCount() - 1;
			tableModel.insertRow(++targetRow, (Vector)null);
			selectRow(targetRow, true);
			setEdited();
			// Only 9 and 99 are checked because adding one row there makes 10 or 100 rows, where
			// the row header's preferred width is re-read.
			if (origRowCount == 9 || origRowCount == 99)
				updateRowHeaderWidth();
			}
		else if (table.getColumnSelectionAllowed() && selCol >= 0)
			{
			table.editingStopped(null);
			// targetCol is the index just past the last selected column; with column 1 of 4
			// selected, targetCol is 2.
			int targetCol = selCol + table.getSelectedColumnCount();
			tableModel.addColumn(null);
			origColumnCount++;
			// addColumn appends at the end, so values are shifted right from the last old column
			// down to targetCol; for 4 columns and targetCol 2 this copies column 3 to 4, then 2
			// to 3.
			for (int col = origColumnCount - 2; col >= targetCol; col--)
				{
				for (int row = 0; row < origRowCount; row++)
					table.setValueAt(table.getValueAt(row, col), row, col + 1);
				}
			// The vacated column is then blanked so it does not keep the duplicated values.
			for (int row = 0; row < origRowCount; row++)
				table.setValueAt("", row, targetCol);
			selectColumn(targetCol, true);
			setEdited();
			}
		}

	// Insert into table
	//
	private void insert()
		{
		// Same steps as add, except the new row or column takes the index of the first selected
		// one and the existing ones move after it.
		int origRowCount = tableModel.getRowCount();
		int origColumnCount = tableModel.getColumnCount();
		int selRow = table.getSelectedRow();
		int selCol = table.getSelectedColumn();

		if (table.getRowSelectionAllowed() && selRow >= 0)
			{
			table.editingStopped(null);
			int targetRow = selRow;
			// Inserting at selRow pushes the selected row and all below it down by one.
			tableModel.insertRow(targetRow, (Vector)null);
			selectRow(targetRow, true);
			setEdited();
			if (origRowCount == 9 || origRowCount == 99)
				updateRowHeaderWidth();
			}
		else if (table.getColumnSelectionAllowed() && selCol >= 0)
			{
			table.editingStopped(null);
			// With column 1 of 4 selected, columns 3 and 2 and then 1 are shifted right one place
			// and column 1 is blanked.
			int targetCol = selCol;
			tableModel.addColumn(null);
			origColumnCount++;
			for (int col = origColumnCount - 2; col >= targetCol; col--)
				{
				for (int row = 0; row < origRowCount; row++)
					table.setValueAt(table.getValueAt(row, col), row, col + 1);
				}
			for (int row = 0; row < origRowCount; row++)
				table.setValueAt("", row, targetCol);
			selectColumn(targetCol, true);
			setEdited();
			}
		}

	// Delete from table
	//
	private void delete()
		{
		// Counts are captured before removal because the new selection and header check depend on
		// the original sizes.
		int origRowCount = tableModel.getRowCount();
		int origColumnCount = tableModel.getColumnCount();
		int selRow = table.getSelectedRow();
		int selCol = table.getSelectedColumn();

		if (table.getRowSelectionAllowed() && selRow >= 0)
			{
			int selRowCount = table.getSelectedRowCount();
			// When every row is selected, one fewer is deleted so a row remains; with a single-row
			// table the count drops to zero and nothing happens.
			if (selRowCount == origRowCount)
				if (--selRowCount == 0)
					return;
			// Rows are removed from the bottom of the selection upward so the remaining indexes do
			// not shift during removal.
			int row = selRow + selRowCount - 1;
			table.editingStopped(null);
			while (row >= selRow)
				tableModel.removeRow(row--);
			int targetRow = origRowCount - selRowCount;
			// targetRow is the remaining row count; with 5 rows and rows 3 and 4 deleted, 3 remain
			// and selRow 3 is out of range, so row 2 is selected.
			selectRow((selRow < targetRow ? selRow : selRow - 1), false);
			setEdited();
			// Width is re-read when the count crosses 10 or 100; deleting 3 of 12 rows leaves 9,
			// which is below 10 while 9 + 3 reaches 10.
			if ((targetRow < 10 && targetRow + selRowCount >= 10) || 
				(targetRow < 100 && targetRow + selRowCount >= 100))
				updateRowHeaderWidth();
			}
		else if (table.getColumnSelectionAllowed() && selCol >= 0)
			{
			int selColCount = table.getSelectedColumnCount();
			if (selColCount == origColumnCount)
				if (--selColCount == 0)
					return;
			// Columns after the selection are copied left by selColCount; with 5 columns and
			// columns 1 and 2 selected, column 3 goes to 1 and column 4 to 2.
			int col = selCol + selColCount;
			table.editingStopped(null);
			while (col < origColumnCount)
				{
				for (int row = 0; row < origRowCount; row++)
					table.setValueAt(table.getValueAt(row, col), row, col - selColCount);
				col++;
				}
			int targetCol = origColumnCount - selColCount;
			// setColumnCount then drops the trailing columns, now holding shifted duplicates; for
			// that example 3 remain.
			tableModel.setColumnCount(targetCol);
			selectColumn((selCol < targetCol ? selCol : selCol - 1), false);
			setEdited();
			}
		}
		
	// Copy selected table elements to the host page as an outline
	//	
	public void copyToPage()
		{
		// Defaults cover the whole table; a row-mode selection narrows only the rows and a
		// column-mode selection narrows only the columns.
		int startRow = 0;
		int endRow = table.getRowCount() - 1;
		int startCol = 0;
		int endCol = table.getColumnCount() - 1;

		// Row mode is checked first, so if both modes were allowed the column range would keep
		// covering every column.
		if (table.getRowSelectionAllowed())
			{
			if (table.getSelectedRow() >= 0)
				startRow = table.getSelectedRow();
			if (table.getSelectedRowCount() > 0)
				endRow = startRow + table.getSelectedRowCount() - 1;
			}
		else if (table.getColumnSelectionAllowed())
			{
			if (table.getSelectedColumn() >= 0)
				startCol = table.getSelectedColumn();
			if (table.getSelectedColumnCount() > 0)
				endCol = startCol + table.getSelectedColumnCount() - 1;
			}

		try
			{
			for (int row = startRow; row <= endRow; row++)
				{
				// createEntry gets hostEntry for each row's first cell and that new entry for the
				// row's remaining cells, so each row's first value becomes the parent of the rest.
				NTEntry rowEntry = hostEntry;
				for (int col = startCol; col <= endCol; col++)
					{
					NTEntry entry = hostPage.createEntry(rowEntry);
					if (col == startCol)
						rowEntry = entry;
					// Cell values are cast to String, which the model's String column class
					// assumes; any failure in the loop is printed and stops the copy.
					entry.setText((String)table.getValueAt(row, col));
					}
				}
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		}

	// Save the state of the table
	//
	public void save()
		{
		// Display settings go into the appletInfo stream, read back by restore in exactly this
		// order.
		try
			{
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bs);
			// A leading int is written first in both streams; restore reads and discards it.
			out.writeInt(0);
			out.writeBoolean(rowHeaderButton.isSelected());
			out.writeBoolean(colHeaderButton.isSelected());
			// The toolbar's parent is null while it is minimized, because removing it from the
			// content pane clears its parent.
			out.writeBoolean(toolbar.getParent() != null);
			Font tableFont = table.getFont();
			out.writeUTF(tableFont.getFamily());
			out.writeInt(tableFont.getStyle());
			// Size is written as a float, but restore truncates it to an int when rebuilding the
			// font.
			out.writeFloat(tableFont.getSize());
			Color tableBackground = table.getBackground();
			float[] components = new float[4];
			// The background is stored as four float components, red, green, blue and alpha, each
			// from 0 to 1.
			tableBackground.getRGBComponents(components);
			out.writeFloat(components[0]);
			out.writeFloat(components[1]);
			out.writeFloat(components[2]);
			out.writeFloat(components[3]);
			ByteArrayInputStream inBS = new ByteArrayInputStream(bs.toByteArray());
			getAppletContext().setStream("appletInfo", inBS);
			}
		catch (IOException e)
			{
			e.printStackTrace();
			}

		try
			{
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bs);
			// The table stream holds the row and column counts, then each column's header text and
			// width, then every cell row by row.
			out.writeInt(0);
			int rows = table.getRowCount();
			int cols = table.getColumnCount();
			out.writeInt(rows);
			out.writeInt(cols);
			TableColumnModel colModel = table.getTableHeader().getColumnModel();
			for (int col = 0; col < cols; col++)
				{
				TableColumn column = colModel.getColumn(col);
				// Columns are taken from the column model in view order, so moved columns are
				// saved in their displayed positions.
				out.writeUTF(column.getHeaderValue().toString());
				out.writeInt(column.getWidth());
				}
			for (int row = 0; row < rows; row++)
				for (int col = 0; col < cols; col++)
					{
					String value;
					// The cell being edited is read from its editor component, because its typed
					// text is not yet in the model.
					if (row == table.getEditingRow() && col == table.getEditingColumn())
						{
						// Allow for the current edited cell
						JTextComponent cellComponent = (JTextComponent)table.getEditorComponent();
						value = cellComponent.getText();
						}
					else value = (String)table.getValueAt(row, col);
					// Null cells are saved as empty strings, since writeUTF cannot write null.
					out.writeUTF((value != null ? value : ""));
					}
			ByteArrayInputStream inBS = new ByteArrayInputStream(bs.toByteArray());
			getAppletContext().setStream("table", inBS);
			}
		catch (IOException e)
			{
			e.printStackTrace();
			}
		}

	// Get the input stream associated with an applet, reading from
	// the applet data location when not hosted in a notebook
	//
	protected InputStream getInputStream(String streamName) throws IOException
		{
		// A standalone applet first tries a URL built from the code base, the appletData parameter
		// and the stream name; a failed open is logged and treated as missing.
		InputStream istream = null;
		if (hostEntry == null)
			try
				{
				URL streamURL =
				   new URL(getCodeBase(), getParameter("appletData") + streamName);
				istream = streamURL.openStream();
				}
			catch (IOException e)
				{
				System.err.println(e);
				}
		// A hosted applet, or a standalone one whose URL could not be opened, reads from the
		// applet context's stream of the same name, which may be null.
		if (istream == null)
			return getAppletContext().getStream(streamName);
		else return istream;
		}

	
	// Restore the state of the table
	//
	public void restore()
		{
		// restored stays false while loading so the model and document changes made here do not
		// call setEdited; it is set true at the end even if reading failed.
		restored = false;

		try
			{
			InputStream istream = getInputStream("appletInfo");
			if (istream != null)
				{
				DataInputStream in = new DataInputStream(istream);
				// The leading int written by save is read and ignored.
				in.readInt();
				rowHeaderButton.setSelected(in.readBoolean());
				colHeaderButton.setSelected(in.readBoolean());
				scrollPane.getRowHeader().setVisible(rowHeaderButton.isSelected());
				scrollPane.getColumnHeader().setVisible(colHeaderButton.isSelected());
				Container cp = getContentPane();
				// The saved toolbar visibility is applied only when it differs from the current
				// layout, so a swap happens at most once.
				if (in.readBoolean())
					{
					if (toolbar.getParent() == null)
						{
						cp.remove(minimizedToolbar);
						cp.add(toolbar, BorderLayout.NORTH);
						cp.validate();
						cp.repaint();
						}
					}
				else if (toolbar.getParent() != null)
					{
					cp.remove(toolbar);
					cp.add(minimizedToolbar, BorderLayout.NORTH);
					cp.validate();
					cp.repaint();
					}
				// Font and background are read only when standalone; when hosted, those values
				// come from the page and notebook instead and the remaining bytes are left unread.
				if (hostEntry == null)
					{
					String family = in.readUTF();
					int style = in.readInt();
					float size = in.readFloat();
					// The saved float size is truncated to an int here, so a size of 11.5 becomes
					// 11.
					Font font = new Font(family, style, (int)size);
					if (font != null)
						table.setFont(font);
					float red = in.readFloat();
					float green = in.readFloat();
					float blue = in.readFloat();
					float alpha = in.readFloat();
					Color bgColour = new Color(red, green, blue, alpha);
					if (bgColour != null)
						setBackground(bgColour);
					}					
				in.close();
				}
			}
		catch (IOException e)
			{
			e.printStackTrace();
			}

		try
			{
			InputStream istream = getInputStream("table");
			if (istream != null)
				{
				DataInputStream in = new DataInputStream(istream);
				// The grid is resized to the saved counts before headers and cells are filled, so
				// every index in the loops below exists.
				in.readInt();
				int rows = in.readInt();
				int cols = in.readInt();
				TableColumnModel colModel = table.getTableHeader().getColumnModel();
				// setRowCount and setColumnCount add empty rows or columns or drop extra ones at
				// the end.
				if (rows != table.getRowCount())
					tableModel.setRowCount(rows);
				if (cols != table.getColumnCount())
					tableModel.setColumnCount(cols);
				for (int col = 0; col < cols; col++)
					{
					TableColumn column = colModel.getColumn(col);
					column.setHeaderValue(in.readUTF());
					// The saved width is applied as a preferred width, so the layout may still
					// adjust the actual width.
					column.setPreferredWidth(in.readInt());
					}
				for (int row = 0; row < rows; row++)
					for (int col = 0; col < cols; col++)
						tableModel.setValueAt(in.readUTF(), row, col);
				in.close();
				}
			}
		catch (IOException e)
			{
			e.printStackTrace();
			}
		// Set again here so edits made after a revert are reported.
		restored = true;
		}

	// Revert the table to the saved state
	//
	public void revert()
		{
		// An edit in progress is dropped, so its typed text cannot later overwrite the restored cell.
		table.editingCanceled(null);
		restore();
		}
	}
