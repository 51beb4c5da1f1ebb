/*
 * Wraps an SWT Text with an optional label. Its content is validated by allowed character set and
 * emptiness through Xutil.checkString and, for fields built with the decoding constructor, by
 * looking the value up in tab_td or tab_tt over UseTcp. Decoding fields get a cream background, a
 * tooltip naming the company and the table, and an F5 key that opens a TableDecod picker. check
 * drives validation and changes the widget's colour, tooltip and case as side effects, so callers
 * read getText after it.
 */
package nortaren;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import ztcp.RamExc;
import ztcp.UseTcp;
import ztcp.Variabili;
import ztcp.Xutil;

public class CampoTesto implements KeyListener {
	/**
	 * The decoding table and company used for lookups and shown in the tooltip.
	 */
	private String tabdecod = "";
	private String socidecod = "";
	private Text testo = null;
	private boolean decodifica = false;
	private char setcaratteri;
	private boolean accettanullo = true;
	private boolean presenzaindecod = false;
	private boolean key = false;
	private boolean maiuscolo = false;
	private Composite parent = null;
	private String label = "";
	private Label descriz = null;
	/**
	 * When true, lookups and the F5 picker use tab_tt instead of tab_td.
	 */
	private boolean setTabellaTT = false;

	/**
	 * The only constructor that turns decoding on.
	 */
	public CampoTesto(Composite parent, char setcaratteri, boolean maiuscolo,
			boolean accettanullo, boolean presenzaindecod, int lunghezza,
			String socidecod, String tabdecod, String label) {
		this.decodifica = true;
		this.setcaratteri = setcaratteri;
		this.accettanullo = accettanullo;
		this.tabdecod = tabdecod;
		this.socidecod = socidecod;
		this.presenzaindecod = presenzaindecod;
		this.maiuscolo = maiuscolo;
		this.parent = parent;
		this.label = label;
		init(lunghezza, this.socidecod, this.tabdecod);
	}

	/**
	 * No label is set, so none is created.
	 */
	public CampoTesto(Composite parent, char setcaratteri, boolean maiuscolo,
			boolean accettanullo, int lunghezza) {
		this.decodifica = false;
		this.setcaratteri = setcaratteri;
		this.accettanullo = accettanullo;
		this.maiuscolo = maiuscolo;
		this.parent = parent;
		init(lunghezza, "", "");
	}

	public CampoTesto(Composite parent, char setcaratteri, boolean maiuscolo,
			boolean accettanullo, int lunghezza, String label) {
		this.decodifica = false;
		this.setcaratteri = setcaratteri;
		this.accettanullo = accettanullo;
		this.maiuscolo = maiuscolo;
		this.parent = parent;
		this.label = label;
		init(lunghezza, "", "");
	}

	public void init(int lunghezza, String societaDecod, String tabellaDecod) {
		if (!this.label.equals("")) {
			descriz = new Label(this.parent, SWT.NONE);
			descriz.setText(this.label);
		}
		testo = new Text(this.parent, SWT.BORDER | SWT.SINGLE);
		testo.setTextLimit(lunghezza);
		testo.setOrientation(SWT.LEFT_TO_RIGHT);
		testo.setBackground(Variabili.getColoreBianco());
		// Only decoding fields get the key listener, so F5 does nothing on plain fields.
		if (this.decodifica) {
			testo.setBackground(Variabili.getColoreCrema());
			testo.addKeyListener(this);
			testo.setToolTipText(" TDecod:" + societaDecod + " " + tabellaDecod);
		} else {
			testo.setToolTipText("");
		}
		testo.selectAll();
	}

	public void setSocieta(String socidecod) {
		this.socidecod = socidecod;
		testo.setToolTipText(" TDecod:" + this.socidecod + " " + this.tabdecod);
	}

	/**
	 * Permette la disabilitazione di un campo di testo non editabile.
	 */
	public void disabilitaEdit(boolean test) {
		this.testo.setEditable(!test);
	}

	/**
	 * Controllo tramite la tabella di decodifica decodifca di questo campo
	 * 
	 * @return true se il campo decodifica e tramite la tab. giusta
	 */
	public boolean checkDecod() throws RamExc {
		String[] risposta;
		// An empty company is replaced with "000" and stored, so later F5 pickers use it as well.
		if (this.socidecod.trim().equals("")) {
			this.socidecod = "000";
		}
		if (this.setTabellaTT) {
			// tab_tt is searched by company and value; tab_td is also searched by the decoding
			// table name.
			UseTcp.setQReadTable('?', "006", "tab_tt", 1, 0,
					" where tt001 = '" + apici(this.socidecod) + "' "
							+ " and tt002 = '" + apici(testo.getText()) + "'",
					"");
		} else {
			UseTcp.setQReadTable(
					'?',
					"006",
					"tab_td",
					1,
					0,
					" where td001 = '" + apici(this.socidecod) + "'"
							+ " and td002 = '" + apici(this.tabdecod) + "'"
							+ " and td003 = '" + apici(testo.getText()) + "'",
					"");
		}
		risposta = Xutil
				.fromPipedToArray(UseTcp.doRead("RE", Variabili.getShell()));
		// An empty first element means no matching row, and presenzaindecod decides whether that
		// counts as an error.
		if (risposta[0].trim().equals("")) {
			if (this.presenzaindecod) {
				testo.setToolTipText("Dato non presente in tabella: "
						+ this.socidecod + " " + this.tabdecod);
				testo.setBackground(Variabili.getSfondoErrore());
				return false;
			} else {
				return true;
			}
		} else {
			// On a match, the tooltip shows element 1 of the row and any earlier error background
			// is reset.
			testo.setToolTipText(risposta[1]);
			testo.setBackground(Variabili.getColoreCrema());
			return true;
		}
	}

	/**
	 * Controllo in modo formale campo e in modo decodifica se richiesto
	 * 
	 * @return true se va tutto bene
	 */
	public boolean check() throws RamExc {
		// Decoding runs only after the formal check passes, and a failed lookup returns before the
		// key colouring and upper-casing.
		boolean test = Xutil.checkString(testo, this.setcaratteri,
				this.accettanullo);
		if (test) {

			if (this.decodifica) {
				if (checkDecod() == false) {
					return false;
				}
			}
			if (test && this.key) {
				testo.setBackground(Variabili.getColoreVerdeChiave());
			}
			// Upper-casing happens after validation, so the checks and the lookup see the text as
			// typed; the widget text itself is then replaced.
			if (maiuscolo) {
				String buffer = testo.getText();
				testo.setText(buffer.toUpperCase());
			}
			return test;
		} else {
			return test;
		}
	}

	/**
	 * Serve per modificare il colore dello sfondo per capire che componente e'
	 * chiave
	 */
	public void setKey() {
		key = true;
	}

	public void keyPressed(KeyEvent e) {
		// Opens the picker with the current text as a starting value, the parent's shell and the
		// current decoding settings.
		if (e.keyCode == SWT.F5) {
			new TableDecod(this.parent.getDisplay(), this.testo,
					Variabili.getSfondoErrore(),
					Variabili.getSfondoNormale(), this.parent.getShell(),
					this.tabdecod, this.socidecod, this.testo.getText(),
					this.setTabellaTT);
		}
	}

	public void keyReleased(KeyEvent e) {

	}

	/**
	 * Affects both checkDecod and the F5 picker.
	 */
	public void setRicercasuTT(boolean test) {
		this.setTabellaTT = test;
	}

	public void setEnabled(boolean test) {
		this.testo.setEnabled(test);
	}

	public void setText(String valore) {
		// Trims before storing; valore must not be null.
		this.testo.setText(valore.trim());
	}

	public String getTextPipe() {
		// The trailing pipe ends the field in rows like the one ProtoAssig builds.
		return this.testo.getText().trim() + "|";
	}

	public String getText() {
		return this.testo.getText().trim();
	}

	public void setLayoutData(GridData data) {
		this.testo.setLayoutData(data);
	}

	public Label getDescrizLabel() {
		return this.descriz;
	}

	private static String apici(String valore) {
		// Doubles single quotes for use inside a quoted literal, and turns null into an empty
		// string.
		return valore == null ? "" : valore.replace("'", "''");
	}
}
