/*
 * Shows a window where the user picks a structure and types a subject and a recipient, then either
 * views the latest protocol row in table tab_pr or inserts a new one, all over the UseTcp link.
 * The constructor builds every widget in init and then runs the SWT event loop, so it returns only
 * after the window is disposed. All button clicks arrive in widgetSelected, which dispatches by
 * source. Creation validates the fields through controlloformale, derives the next number from
 * leggiUltimoRekord and inserts a pipe-delimited row. One MessageBox serves every message, and
 * closing the window re-enables the parent shell.
 */
package valretor;

import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import nortaren.CampoTesto;

import ztcp.RamExc;
import ztcp.UseTcp;
import ztcp.Variabili;
import ztcp.Xutil;

/**
 * Acts both as the selection listener of its three buttons and as the shell listener of its own
 * window.
 */
public class ProtoAssig implements SelectionListener, ShellListener {
	Display display = null;
	Shell shell = null;
	Shell shellPadre = null;
	Color sfondoErrore = null;
	Color sfondoNormale = null;
	Color sfondo = null;
	/**
	 * A single message box reused for every prompt, so a title set on it stays for later messages.
	 */
	MessageBox messaggio = null;
	Composite paneCent1 = null;
	private RowLayout layRow = null;
	private FillLayout layFill = null;
	private GridData layGridData = null;
	private GridLayout layGrid1col = null;
	private GridLayout layGrid1rig = null;
	private Button leggiUltimoProtocollo = null;
	private Button creaNewProto = null;
	private Button chiudi = null;
	private Label descrizione1 = null;
	private CampoTesto struttura = null;
	private CampoTesto oggettoProto = null;
	private CampoTesto destinatarioProto = null;
	/**
	 * The table read by leggiUltimoRekord and written by CreaNewProtocol.
	 */
	private String nomeTable = "tab_pr";

	/**
	 * Stores the colours and the parent shell before calling init, because init blocks in the
	 * event loop until the window is gone.
	 */
	public ProtoAssig(Display display, Color sfondoErrore,
			Color sfondoNormale, Shell shellPadre) {
		this.sfondoErrore = sfondoErrore;
		this.sfondoNormale = sfondoNormale;
		this.shellPadre = shellPadre;
		init(display);
	}

	public void init(Display display) {
		this.shell = new Shell(display, SWT.TITLE | SWT.RESIZE);
		this.shell.setText("Assegnazione numero Protocollo");
		this.shell.addShellListener(this);
		GridLayout gr = new GridLayout();
		// Four columns; controls given data span all four, so each one takes a row of its own.
		gr.numColumns = 4;
		shell.setLayout(gr);
		// Created after the shell so that the box is parented to this window.
		messaggio = new MessageBox(this.shell);
		this.shell.setBackground(sfondo);
		GridData gridAutoVspan2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridAutoVspan2.verticalAlignment = SWT.FILL;
		gridAutoVspan2.verticalSpan = 2;
		gridAutoVspan2.grabExcessVerticalSpace = true;
		gridAutoVspan2.grabExcessHorizontalSpace = true;
		GridData data5 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		data5.horizontalSpan = 1;
		data5.verticalAlignment = SWT.FILL;
		data5.grabExcessVerticalSpace = true;
		data5.horizontalAlignment = SWT.FILL;
		data5.grabExcessHorizontalSpace = true;
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		// Spans the full grid width; the other text fields and the description label get equal
		// layout data of their own, since SWT forbids sharing one among controls.
		data.horizontalSpan = 4;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		GridData data1 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		// Like data but two rows high; used for the button pane.
		data1.horizontalSpan = 4;
		data1.verticalAlignment = SWT.FILL;
		data1.verticalSpan = 2;
		data1.grabExcessVerticalSpace = true;
		data1.horizontalAlignment = SWT.FILL;
		data1.grabExcessHorizontalSpace = true;
		/**
		 * Mettiamo i nostri campi di testo
		 */
		struttura = new CampoTesto(this.shell, '*', true, false, true, 20,
				"000", "PROTOCOL", "Struttura: F5 x scelta");
		struttura.setLayoutData(data);
		// Read-only, so typing is blocked. This is the only field built with decoding (table
		// PROTOCOL, company 000, value required), and its label points the user to F5 for
		// choosing.
		struttura.disabilitaEdit(true);
		oggettoProto = new CampoTesto(this.shell, '*', true, false, 50,
				" Oggetto");
		oggettoProto.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		destinatarioProto = new CampoTesto(this.shell, '*', true, false, 50,
				"Destinatario");
		destinatarioProto.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		descrizione1(this.shell, "Premere ok per inserire Nuovo protocollo");
		descrizione1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		// The pane must exist before the buttons, which are created inside paneCent1, and their
		// creation order sets their left-to-right order.
		paneCent1(this.shell);
		creaNewProto(paneCent1);
		leggiUltimoProtocollo(paneCent1);
		chiudi(paneCent1);
		paneCent1.setLayoutData(data1);
		// Listeners are attached only after all three buttons exist.
		this.leggiUltimoProtocollo.addSelectionListener(this);
		this.creaNewProto.addSelectionListener(this);
		this.chiudi.addSelectionListener(this);
		shell.setSize(460, 280);
		this.shell.open();
		// Blocks here and dispatches events until closing the shell disposes it.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		shell.dispose();
	}

	@Override
	public void shellActivated(ShellEvent event) {

	}

	@Override
	public void shellClosed(ShellEvent event) {
		// Gives input back to the parent window whenever this one closes, whichever path closed
		// it.
		this.shellPadre.setEnabled(true);
	}

	@Override
	public void shellDeactivated(ShellEvent event) {

	}

	@Override
	public void shellDeiconified(ShellEvent event) {

	}

	@Override
	public void shellIconified(ShellEvent event) {
		// Minimising closes the window instead, which also ends up in shellClosed.
		this.shell.close();
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (event.getSource().equals(this.leggiUltimoProtocollo)) {
			// The read filters on the structure, so an empty structure stops here with a prompt.
			if (this.struttura.getText().trim().equals("")) {
				messaggio.setMessage("Selezionare una struttura per vedere l'ultimo protocollo inserito");
				messaggio.open();
			} else {
				try {
					String[] estremi = leggiUltimoRekord();
					// Shows elements 3 to 6 of the returned row, separated by dashes.
					messaggio.setMessage("Ultimo protoc. letto : " + estremi[3]
							+ " - " + estremi[4] + " - " + estremi[5] + " - "
							+ estremi[6] + " ");
					messaggio.open();
				} catch (RamExc errore) {
					// leggiUltimoRekord has already shown the error and closed the window if
					// needed.
				}
			}
		}
		if (event.getSource().equals(this.creaNewProto)) {
			CreaNewProtocol();
		}
		if (event.getSource().equals(this.chiudi)) {
			this.shell.close();
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {

	}

	public void mettiavideo(String[] rekord) {

	}

	/**
	 * All three checks always run, with no stop at the first failure, so every field gets its own
	 * error colouring, tooltip or upper-casing from check. A RamExc from a decoding lookup
	 * propagates to the caller.
	 */
	public boolean controlloformale() throws RamExc {
		boolean test = true;
		if (this.struttura.check() == false) {
			test = false;
		}
		if (this.oggettoProto.check() == false) {
			test = false;
		}
		if (this.destinatarioProto.check() == false) {
			test = false;
		}
		return test;
	}

	/**
	 * Returns the last protocol row for the current company, the chosen structure and the server
	 * year, counting only rows with pr004 above zero, sorted by pr004. A first read at position 0
	 * returns a reply. Unless the first two elements of that reply are both "0", the second
	 * element is parsed as an integer and passed to a second read, whose reply is returned.
	 * Otherwise the first reply is returned unchanged. A RamExc closes the window, unless the
	 * error family is 'C', and is then passed on to the caller.
	 */
	public String[] leggiUltimoRekord() throws RamExc {
		String[] estremi = null;

		// Quoted values pass through apici so that an embedded apostrophe is doubled; the year is
		// appended unquoted.
		String filtro = " where pr001 = '" + apici(Variabili.getSocieta())
				+ "' and  pr002 = '" + apici(struttura.getText()) + "' "
				+ "  and  pr003 = " + Variabili.getAnnoServer()
				+ " and pr004 > 0 " + " order by pr004 ";

		try {
			UseTcp.setQReadTable('?', "004", nomeTable, 1, 0, filtro, "");
			String[] datiritornati = Xutil.fromPipedToArray(UseTcp.doRead("RE",
					this.shell));

			if (!((datiritornati[0].equals("0")) && (datiritornati[1]
					.equals("0")))) {
				int datoletto = Xutil.fromStringToInt(datiritornati[1]);
				UseTcp.setQReadTable('?', "004", nomeTable, 1, datoletto,
						filtro, "");
				estremi = Xutil.fromPipedToArray(UseTcp.doRead("RE",
						this.shell));
			} else {
				estremi = datiritornati;
			}

		} catch (RamExc errore) {

			if (errore.getFamErr() != 'C') {
				chiusura();
			}
			errore.reIssue();
		}
		return estremi;
	}

	public void CreaNewProtocol() {
		try {
			if (controlloformale() == true) {
				// Element 5 of the last row is taken as the current number, so for example "41"
				// gives 42.
				int ultimoprotocollo = Xutil
						.fromStringToInt(leggiUltimoRekord()[5]) + 1;
				// The server month is raised by one before being written, so "0" becomes 1. No
				// zero padding is added, so the date reads year-1-day.
				int mesecorrente = Xutil
						.fromStringToInt(Variabili.getMeseServer()) + 1;
				// Each getTextPipe already ends with "|", so the row reads
				// structure|year|number|subject|USER|recipient|year-month-day|, with the user name
				// in upper case.
				String dati = this.struttura.getTextPipe()
						+ Variabili.getAnnoServer() + "|" + ultimoprotocollo
						+ "|" + this.oggettoProto.getTextPipe()
						+ Variabili.getUtente().toUpperCase() + "|"
						+ this.destinatarioProto.getTextPipe()
						+ Variabili.getAnnoServer() + "-" + mesecorrente + "-"
						+ Variabili.getGiornoServer() + "|";
				// The request is prepared by setQInsertTable and then issued through doRead with
				// code "IE", the same two-step pattern the reads use.
				UseTcp.setQInsertTable('?', "000", nomeTable, "0", "1", dati);
				UseTcp.doRead("IE", this.shell);
				// Rereads the last row so that the message shows what the server now holds.
				String[] estremi = leggiUltimoRekord();
				messaggio.setMessage("Protocollo che hai inserto: "
						+ estremi[3] + " - " + estremi[4] + " - " + estremi[5]
						+ " - " + estremi[6] + " ");
				messaggio.open();
			} else {
				// The title set here stays on the shared box for every later message.
				messaggio.setText("Attenzione!!!");
				messaggio.setMessage("Correggere i campi errati e poi procedere all'inserimento");
				messaggio.open();
			}
		} catch (RamExc errore) {
			// Errors of family 'A' show the message and then close the window; any other family
			// only shows it. A window that leggiUltimoRekord has already closed is left as it is.
			if (shell.isDisposed()) return;
			if (errore.getFamErr() == 'A') {
				messaggio.setMessage(errore.getMessaggio());
				messaggio.open();
				chiusura();
			} else {
				messaggio.setMessage(errore.getMessaggio());
				messaggio.open();
			}
		}

	}

	public void chiusura() {
		shell.close();
	}

	private static String apici(String valore) {
		// Doubles single quotes so the value fits inside a quoted literal; for example l'anno
		// becomes l''anno, and null becomes an empty string.
		return valore == null ? "" : valore.replace("'", "''");
	}

	public FillLayout LayFill() {
		// Built once and cached. The horizontal fill layout gives the three buttons equal widths,
		// with 10-pixel margins and spacing.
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
			// Width and height hints of 2 each, cached after the first call.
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

	public Composite paneCent1(Composite parent) {
		// Like the other widget getters, this one builds the widget only on the first call; later
		// calls return the cached widget and ignore parent.
		if (paneCent1 == null) {
			paneCent1 = new Composite(parent, SWT.BORDER);
			paneCent1.setLayout(LayFill());
			paneCent1.setBackground(Variabili.getColoreViola());
		}
		return paneCent1;
	}

	public Label descrizione1(Composite parent, String testo) {
		// The text is set only when the label is first created, so a later call with a different
		// testo changes nothing.
		if (descrizione1 == null) {
			descrizione1 = new Label(parent, SWT.BORDER | SWT.CENTER);
			descrizione1.setText(testo);
		}
		return descrizione1;
	}

	public Button leggiUltimoProtocollo(Composite parent) {
		if (leggiUltimoProtocollo == null) {
			leggiUltimoProtocollo = new Button(parent, SWT.PUSH);
			leggiUltimoProtocollo.setText("LeggiUltimoProtocollo");
		}
		return leggiUltimoProtocollo;
	}

	public Button chiudi(Composite parent) {
		if (chiudi == null) {
			chiudi = new Button(parent, SWT.PUSH);
			chiudi.setText("Chiudi");
		}
		return chiudi;
	}

	public Button creaNewProto(Composite parent) {
		if (creaNewProto == null) {
			creaNewProto = new Button(parent, SWT.PUSH);
			creaNewProto.setText("creaNewProto");
		}
		return creaNewProto;
	}

}
