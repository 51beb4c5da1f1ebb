/*
 * Shows a dialog that pages through code/description pairs read through the ztcp query layer and
 * lets the user pick one code. The constructor stores its arguments and calls init, which builds
 * the shell, loads the first page and then runs its own event loop, so the constructor returns
 * only after the dialog is closed. lettura builds a filter and an ordering, sends them through
 * UseTcp, and turns the piped reply into two-column rows. It also stores the first and last keys
 * of the page in rekordIndietro and rekordAvanti for the next Indietro or Avanti click. A
 * double-click copies the chosen code into the caller's Text field, and any close re-enables the
 * parent shell.
 */
package nortaren;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import ztcp.RamExc;
import ztcp.UseTcp;
import ztcp.Variabili;
import ztcp.Xutil;

/**
 * One instance is the listener for the buttons, the shell and the table, so each handler checks
 * the event source or acts on its own.
 */
public class TableDecod implements SelectionListener, ShellListener, MouseListener {

	private Shell shell = null;
	private Shell shellPadre = null;
	private Color sfondoErrore = null;
	private Color sfondoNormale = null;
	private Color sfondo = null;
	private MessageBox messaggio = null;
	private Text testo = null;
	private Composite paneCent1 = null;
	private RowLayout layRow = null;
	private FillLayout layFill = null;
	private GridData layGridData = null;
	private GridLayout layGrid1col = null;
	private GridLayout layGrid1rig = null;
	private Button avanti = null;
	private Button indietro = null;
	private Button cercacodice = null;
	private Button chiudi = null;
	private Text chiaveSelezione = null;
	private Table table = null;
	/**
	 * Lower bound of the next forward page; the forward query uses >= on this key, so the next
	 * Avanti page starts with the last row already shown.
	 */
	private String rekordAvanti = "";
	/**
	 * Upper bound of the next backward page, used with <= in descending order, so the first row
	 * shown is repeated.
	 */
	private String rekordIndietro = "";
	private String chiave = "";
	private String nometab = "";
	private String socidecod = "";
	/**
	 * When true, rows come from tab_tt filtered only by company (tt001/tt002); otherwise from
	 * tab_td filtered by company and by nometab (td001/td002/td003).
	 */
	private boolean setTabellaTT = false;

	public TableDecod(final Display display, final Text chiamato, final Color SF_errore, final Color SF_normale, final Shell shellPadre_, final String codtab, final String codsoc, final String Chiave, final boolean TT) {
		sfondoErrore = SF_errore;
		sfondoNormale = SF_normale;
		chiave = Chiave;
		nometab = codtab;
		socidecod = codsoc;
		testo = chiamato;
		setTabellaTT = TT;
		shellPadre = shellPadre_;
		init(display);
	}

	public void init(final Display display) {
		shell = new Shell(display, SWT.TITLE | SWT.RESIZE);
		shell.setText("Decodifica contenuto tabella : " + socidecod + " " + nometab);
		shell.addShellListener(this);
		shell.setBackground(sfondo);
		final GridLayout GridLayout2colonne = new GridLayout();
		GridLayout2colonne.numColumns = 2;
		shell.setLayout(GridLayout2colonne);
		// One MessageBox serves every error that lettura reports.
		messaggio = new MessageBox(shell);
		final GridData gridAutoVspan2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridAutoVspan2.verticalAlignment = SWT.FILL;
		gridAutoVspan2.verticalSpan = 2;
		gridAutoVspan2.grabExcessVerticalSpace = true;
		gridAutoVspan2.grabExcessHorizontalSpace = true;
		final GridData TableData21 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		TableData21.horizontalSpan = 1;
		TableData21.verticalAlignment = SWT.FILL;
		TableData21.grabExcessVerticalSpace = true;
		TableData21.horizontalAlignment = SWT.FILL;
		TableData21.grabExcessHorizontalSpace = true;
		final GridData TableData22 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		TableData22.horizontalSpan = 2;
		TableData22.verticalAlignment = SWT.FILL;
		TableData22.grabExcessVerticalSpace = true;
		TableData22.horizontalAlignment = SWT.FILL;
		TableData22.grabExcessHorizontalSpace = true;
		final GridData TableData23 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		TableData23.horizontalSpan = 4;
		TableData23.verticalAlignment = SWT.FILL;
		TableData23.grabExcessVerticalSpace = true;
		TableData23.horizontalAlignment = SWT.FILL;
		TableData23.grabExcessHorizontalSpace = true;
		final GridData TableData11 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		TableData11.horizontalSpan = 2;
		TableData11.verticalAlignment = SWT.FILL;
		TableData11.verticalSpan = 4;
		TableData11.grabExcessVerticalSpace = true;
		TableData11.horizontalAlignment = SWT.FILL;
		TableData11.grabExcessHorizontalSpace = true;
		// The table spans both columns of the two-column grid and four rows vertically, through
		// TableData11.
		table = new Table(shell, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(TableData11);
		table.setHeaderVisible(true);
		table.addMouseListener(this);
		TableColumn column = new TableColumn(table, SWT.LEFT);
		TableColumn column1 = new TableColumn(table, SWT.LEFT);
		column.setText("Codice");
		column1.setText("Decodifica codice");
		column.setWidth(140);
		column1.setWidth(300);
		// The creation order sets the button order in the FillLayout: Indietro, Avanti, key field,
		// Cerca Codice, Chiudi. These lazy getters must receive paneCent1 here, because later
		// calls pass null.
		paneCent1(shell);
		indietro(paneCent1);
		avanti(paneCent1);
		chiaveSelezione(paneCent1);
		cercacodice(paneCent1);
		chiudi(paneCent1);
		paneCent1.setLayoutData(TableData22);
		avanti.addSelectionListener(this);
		cercacodice.addSelectionListener(this);
		indietro.addSelectionListener(this);
		chiudi.addSelectionListener(this);
		// The first page starts at the caller's key; if that key is blank, rekordAvanti stays ""
		// and the >= '' filter starts from the lowest key.
		lettura("AVANTI", nometab, chiave);
		// A grave error in the first read has already closed the dialog.
		if (shell.isDisposed()) return;
		shell.open();
		shell.setSize(300, 500);
		shell.pack();
		// Set up the event loop.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				// If no more entries in event queue
				display.sleep();
			}
		}
		shell.dispose();
	}

	@Override
	public void mouseUp(final MouseEvent e) {}

	@Override
	public void mouseDown(final MouseEvent e) {}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {
		try {
			// With no selection, getSelectionIndex gives -1 and getItem throws; the exception is
			// ignored, so the dialog closes and leaves the caller's field unchanged. getText()
			// returns column 0, the code.
			testo.setText(table.getItem(table.getSelectionIndex()).getText());
		} catch (final Exception ex) {}
		chiusura();
	}

	@Override
	public void shellActivated(final ShellEvent e) {}

	@Override
	public void shellClosed(final ShellEvent e) {
		// Every path that closes the dialog (Chiudi, double-click, minimize, a serious error) ends
		// up here.
		shellPadre.setEnabled(true);
	}

	@Override
	public void shellDeactivated(final ShellEvent e) {}

	@Override
	public void shellDeiconified(final ShellEvent e) {}

	@Override
	public void shellIconified(final ShellEvent e) {
		// Minimizing the dialog closes it instead.
		shell.close();
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		if (event.getSource().equals(avanti)) {
			// An empty key tells lettura to keep the rekordAvanti saved from the previous page.
			lettura("AVANTI", nometab, "");
		}
		if (event.getSource().equals(indietro)) {
			lettura("INDIETRO", nometab, "");
		}
		if (event.getSource().equals(cercacodice)) {
			// A blank search key does nothing, so an empty string never resets the paging
			// position.
			if (chiaveSelezione.getText().trim().equals("")) {return;}
			lettura("AVANTI", nometab, chiaveSelezione.getText().trim());
		}
		if (event.getSource().equals(chiudi)) {
			shell.close();
		}
	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {}

	public void mettiavideo(final String[] linea) {
		// Passes null as the parent, so this relies on init having already created the field.
		chiaveSelezione(null).setText(linea[3]);
	}

	public String prenditesto() {
		// The trimmed key is returned with a trailing pipe.
		return chiaveSelezione(null).getText().trim() + "|";
	}

	public boolean controlloformale() {
		boolean significato = true;
		chiaveSelezione.setBackground(Variabili.coloreBianco);
		// 17 matches the limit set by setTextLimit(17) in chiaveSelezione.
		if (chiaveSelezione.getText().length() > 17) {
			chiaveSelezione.setBackground(Variabili.sfondoErrore);
			significato = false;
		}
		return significato;
	}

	// Doubles single quotes so a value can be placed safely inside a SQL string literal.
	private static String quota(final String valore) {
		return valore == null ? null : valore.replace("'", "''");
	}

	/**
	 * comando chooses direction: "AVANTI" reads ascending from rekordAvanti, and anything else
	 * reads descending from rekordIndietro. A non-blank primoRecord overrides only rekordAvanti.
	 */
	public void lettura(final String comando, final String nometab, final String primoRecord) {
		String[] righe = null;
		if (!primoRecord.trim().equals("")) {
			rekordAvanti = primoRecord.trim();
		}
		int numRecord = 0;
		if (comando.equals("AVANTI")) {
			// The direction value (1 forward, -1 backward) goes to setQReadTable as numRecord.
			numRecord = 1;
		} else {
			numRecord = -1;
		}
		try {
			String filtro = "";
			String ordine = "";
			if (setTabellaTT) {
				filtro = " where tt001 = '" + quota(socidecod) + "' ";
				filtro += " and tt002 >= '" + quota(rekordAvanti) + "'";
				ordine = " order by tt002 ASC  ";
				if (!comando.equals("AVANTI")) {
					filtro = " where tt001 = '" + quota(socidecod) + "' ";
					filtro += " and tt002 <= '" + quota(rekordIndietro) + "'";
					ordine = " order by tt002 desc  ";
				}
				// The filter and the ordering travel to the query as one concatenated string.
				UseTcp.setQReadTable('?', "006", "tab_tt", 1, numRecord, filtro + ordine, "");
			} else {
				filtro = " where td001 = '" + quota(socidecod) + "'";
				filtro += " and td002 = '" + quota(nometab) + "'";
				filtro += " and td003 >= '" + quota(rekordAvanti) + "'";
				ordine = " order by td003 asc  ";
				if (!comando.equals("AVANTI")) {
					filtro = " where td001 = '" + quota(socidecod) + "'";
					filtro += " and td002 = '" + quota(nometab) + "'";
					filtro += " and td003 <= '" + quota(rekordIndietro) + "'";
					ordine = " order by td003 desc  ";
				}
				UseTcp.setQReadTable('?', "006", "tab_td", 1, numRecord, filtro + ordine, "");
			}
			// The reply is flattened into alternating values: code, description, code,
			// description, and so on.
			righe = Xutil.fromPipedToArray(UseTcp.doRead("RE", Variabili.getShell()));
			table.removeAll();
			int t = 0;
			// An empty reply gives no array at all, and counts as no rows.
			final int len_filtro = righe == null ? 0 : righe.length;
			if (comando.equals("AVANTI")) {
				// Steps by two. For example, length 6 gives r=0,2,4 and the pairs
				// (0,1),(2,3),(4,5); with an odd length the last value is ignored.
				for (int r = 0; r < len_filtro - 1; r++, r++) {
					final TableItem tableItem = new TableItem(table, SWT.NONE);
					tableItem.setText(new String[] { righe[r], righe[r + 1] });
				}
			} else {
				// Backward rows arrive in descending order, so walking from the end shows them
				// ascending again. For example, length 6 gives r=5,3,1 and the pairs
				// (4,5),(2,3),(0,1).
				for (int r = len_filtro - 1; r > 0; r--, r--) {
					final TableItem tableItem = new TableItem(table, SWT.NONE);
					tableItem.setText(new String[] { righe[r - 1], righe[r] });
				}
			}
			// t is the index of the last pair's code. With six values t=4, so righe[4] and
			// righe[0] are the codes at the two ends of the reply.
			t = len_filtro - 2;
			// A reply with no rows leaves the bounds of the previous page.
			if (t >= 0) {
				if (comando.equals("AVANTI")) {
					// Ascending: righe[t] is the highest key shown and righe[0] the lowest.
					rekordAvanti = righe[t];
					rekordIndietro = righe[0];
				} else {
					// Descending: righe[0] is the highest key, the bottom row, and righe[t] the
					// lowest, the top row. The saved bounds therefore match the displayed page in both
					// directions.
					rekordAvanti = righe[0];
					rekordIndietro = righe[t];
				}
			}
			shell.pack();
		} catch (final RamExc se) {
			// Family 'A' errors close the dialog after the message; other errors leave it open on
			// the previous rows.
			if (se.getFamErr() == 'A') {
				messaggio.setMessage("Errore grave");
				messaggio.setText(se.getMessaggio());
				messaggio.open();
				chiusura();
			} else {
				messaggio.setMessage("Errore");
				messaggio.setText(se.getMessaggio());
				messaggio.open();
			}
		}
	}

	public void chiusura() {
		// Closing fires shellClosed, which re-enables the parent, and ends the event loop in init.
		shell.close();
	}

	/**
	 * Lazy getter: only the first call uses Padre, and later calls return the same widget whatever
	 * they pass.
	 */
	public Text chiaveSelezione(final Composite Padre) {
		if (chiaveSelezione == null) {
			chiaveSelezione = new Text(Padre, SWT.SINGLE | SWT.BORDER);
			chiaveSelezione.setOrientation(SWT.LEFT_TO_RIGHT);
			chiaveSelezione.setMessage("codice tabella");
			chiaveSelezione.setTextLimit(17);
			chiaveSelezione.setBackground(Variabili.getColoreBianco());
		}
		return chiaveSelezione;
	}

	/**
	 * A horizontal FillLayout gives every child of paneCent1 an equal width, with 10-pixel margins
	 * and spacing.
	 */
	public FillLayout LayFill() {
		if (layFill == null) {
			layFill = new FillLayout();
			layFill.type = SWT.HORIZONTAL;
			layFill.marginHeight = 10;
			layFill.marginWidth = 10;
			layFill.spacing = 10;
		}
		return layFill;
	}

	public RowLayout LayRiga() {
		if (layRow == null) {
			layRow = new RowLayout();
			layRow.type = SWT.HORIZONTAL;
			layRow.marginHeight = 10;
			layRow.marginWidth = 10;
			layRow.spacing = 15;
			layRow.justify = true;
			layRow.fill = true;
		}
		return layRow;
	}

	public GridLayout LayGrid1col() {
		if (layGrid1col == null) {
			layGrid1col = new GridLayout(1, false);
			layGrid1col.marginHeight = 10;
			layGrid1col.marginWidth = 10;
		}
		return layGrid1col;
	}

	public GridData LayGridData() {
		if (layGridData == null) {
			layGridData = new GridData(2, 2);
		}
		return layGridData;
	}

	public GridLayout LayGrid1rig2Element() {
		if (layGrid1rig == null) {
			layGrid1rig = new GridLayout(2, false);
			layGrid1rig.marginHeight = 10;
			layGrid1rig.marginWidth = 10;
		}
		return layGrid1rig;
	}

	public Composite paneCent1(final Composite Padre) {
		if (paneCent1 == null) {
			// The key field and all four buttons live in this bordered composite, which spans both
			// grid columns through TableData22.
			paneCent1 = new Composite(Padre, SWT.BORDER);
			paneCent1.setLayout(LayFill());
			paneCent1.setBackground(Variabili.getColoreViola());
		}
		return paneCent1;
	}

	public Button avanti(final Composite Padre) {
		if (avanti == null) {
			avanti = new Button(Padre, SWT.PUSH);
			avanti.setText("Avanti");
		}
		return avanti;
	}

	public Button chiudi(final Composite Padre) {
		if (chiudi == null) {
			chiudi = new Button(Padre, SWT.PUSH);
			chiudi.setText("Chiudi");
		}
		return chiudi;
	}

	public Button cercacodice(final Composite Padre) {
		if (cercacodice == null) {
			cercacodice = new Button(Padre, SWT.PUSH);
			cercacodice.setText("Cerca Codice");
		}
		return cercacodice;
	}

	public Button indietro(final Composite Padre) {
		if (indietro == null) {
			indietro = new Button(Padre, SWT.PUSH);
			indietro.setText("Indietro");
		}
		return indietro;
	}
}
