/*
 * Base for an SWT window that shows one table record at a time and lets the user insert, edit or
 * delete it through a TCP service. The constructor builds the window from subclass hooks, loads
 * the first record, then runs the event loop until the window is disposed, so the constructor
 * returns only after the window is gone. Every button is routed through widgetSelected, which asks
 * UseTcp for a read, insert, update or delete. Every reply goes to navigazione, which updates the
 * record counter and hands the field values to the subclass through mettiavideo.
 */
package dorlano;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import ztcp.RamExc;
import ztcp.UseTcp;
import ztcp.Variabili;
import ztcp.Xutil;

/**
 * Subclasses supply the table name, the table type, the field and filter widgets, the field text
 * and key text for requests, and validation. Every abstract hook is called from inside the
 * constructor, so a subclass's own field initializers and constructor body have not run yet when
 * its hooks execute.
 */
public abstract class Padre implements SelectionListener, ShellListener {

	// variabili interne

	private Display display = null;
	/**
	 * The window owned by this instance; it is created in initPrimo and closed by chiusura, by
	 * shellIconified, or by the user.
	 */
	private Shell shell = null;
	/**
	 * The caller's window, re-enabled in shellClosed when this window closes.
	 */
	private Shell shellPadre = null;
	private Color sfondoErrore = null;
	private Color sfondoNormale = null;
	private Color sfondo = null;
	/**
	 * Created only after the first read, so getMessaggio returns null while initDati, initFiltri
	 * and primaLettura are running.
	 */
	private MessageBox messaggebox = null;
	private Composite paneSup = null;
	private Composite paneCent0 = null;
	private Composite paneCent1 = null;
	private Composite paneCent2 = null;
	private Composite paneCent3 = null;
	private Composite paneCent4 = null;
	private Composite paneCent5 = null;
	private Composite paneCent6 = null;
	private Composite paneFiltri = null;
	private Composite paneCampi = null;
	private Composite paneCent8 = null;
	private RowLayout layRow = null;
	private GridLayout layGrid1col = null;
	private GridLayout layGrid1rig = null;
	private GridLayout gridLayout = null;
	// GridData personali
	public GridData gridDataSpanH1 = null;
	public GridData gridDataSpanH2 = null;
	public GridData gridDataSpanH3 = null;
	public GridData gridDataSpanH4 = null;
	public GridData gridDataSpanH5 = null;
	public GridData gridDataSpanH7 = null;
	public GridData gridDataSpanH8 = null;
	public GridData gridDataSpanH2V8 = null;
	public GridData gridDataSpanH8V8 = null;
	public GridData gridDataSpanH1V4 = null;
	public GridData gridDataSpanH1V7 = null;

	// bottoni
	private Button avanti = null;
	private Button indietro = null;
	private Button cancella = null;
	private Button inserisci = null;
	private Button update = null;
	private Button annulla = null;
	private Button ok = null;
	private Combo avanzamento = null;
	private Label desccodice = null;
	private Label labelgeneric = null;
	private Label descrAvanzamento = null;
	private Label labelmargine = null;
	/**
	 * Current record number, refreshed by every server reply in navigazione and used as the
	 * starting row for navigation and write requests.
	 */
	private int riga = 1;
	/**
	 * Total number of selected records, taken from the second field of the last server reply.
	 */
	private int ultimorekord = 1;

	// operazione in corso: INSERISCI, UPDATE o CANCELLA
	private String operazione = "";

	/**
	 * Filled from getNomeTable() before any request is sent; every UseTcp call uses this value.
	 */
	private String nomeTable = "";

	/**
	 * Value 2 turns on insert, delete, navigation and filters; any other value gives an edit-only
	 * window with just modifica, Ok and Annulla.
	 */
	private int tipoTabella = 0;

	private String NomeProgramma = "";

	public MessageBox getMessaggio() {
		return this.messaggebox;
	}

	// getter
	public Composite getPaneCampi() {
		return this.paneCampi;
	}

	/**
	 * Does not return until the window is disposed, because initPrimo runs the SWT event loop.
	 */
	public Padre(Display display, Color sfondoErrore, Color sfondoNormale,
			Shell shellPadre, String nomeProgramma) {

		this.sfondoErrore = sfondoErrore;
		this.sfondoNormale = sfondoNormale;
		this.NomeProgramma = nomeProgramma;
		this.shellPadre = shellPadre;
		// The display passed here is not stored in the display field, which stays null.
		this.initPrimo(display);
	}

	/**
	 * Builds the window in a fixed order and then blocks in the event loop. variGridData runs
	 * before initDati so subclasses can use the GridData fields, and nomeTable is set before
	 * primaLettura issues its first request.
	 */
	public void initPrimo(Display display) {

		shell = new Shell(display, SWT.CLOSE | SWT.RESIZE);
		this.shell.setText(this.NomeProgramma);
		this.shell.addShellListener(this);
		RowLayout layout = new RowLayout();

		layout.type = SWT.VERTICAL;
		layout.pack = true;
		layout.justify = true;
		layout.wrap = false;
		layout.fill = true;
		shell.setLayout(layout);
		shell.setBackground(sfondo);

		variGridData();

		// costruisce la parte di sopra
		this.nomeTable = this.getNomeTable();

		this.tipoTabella = this.tipoTabella();
		paneCent0 = paneCent0(shell);
		descrAvanzamento(paneCent0, "");

		// riga dei comandi inserisci etc
		paneCent1 = paneCent1(shell);

		// The insert and delete buttons exist only for type 2; otherwise those fields stay null,
		// and every later use of them is guarded by the same test or by equals.
		if (this.tipoTabella == 2) {
			inserisci = inserisci(paneCent1);
			cancella = cancella(paneCent1);

			cancella.addSelectionListener(this);
			inserisci.addSelectionListener(this);
		}

		update = update(paneCent1);
		ok = ok(paneCent1);
		annulla = annulla(paneCent1);

		update.addSelectionListener(this);
		ok.addSelectionListener(this);
		annulla.addSelectionListener(this);

		paneCampi = paneCampi(shell);
		// Subclass adds its field widgets here, between the command row and the navigation row.
		initDati(shell);

		// riga per navigare e partizionare
		if (this.tipoTabella == 2) {
			paneCent6 = paneCent6(shell);
			indietro = indietro(paneCent6);
			avanzamento = Avanzamento(paneCent6);
			avanti = avanti(paneCent6);

			avanti.addSelectionListener(this);
			indietro.addSelectionListener(this);

			// filtri
			paneFiltri = paneFiltri(shell);
			initFiltri(paneFiltri);
			// Called after initFiltri so the subclass can register this window as the listener on
			// the filter widgets it has just created.
			selectionListnerFiglio(this);
		}

		if (eseguiprimalettura()) {
			primaLettura(1, 0);
		}
		messaggebox = new MessageBox(shell);

		// Initial state: fields and keys locked, Ok and Annulla disabled, modifica (and, for type
		// 2, navigation and filters) enabled.
		sbloccabloccaCampi(false);
		sbloccabloccaChiavi(false);
		bottoniModalitaOk(false);

		shell.pack();
		shell.open();
		// Standard SWT loop: it dispatches events and sleeps when none are pending, and exits once
		// the shell is disposed by closing.
		while (!shell.isDisposed()) {

			if (!display.readAndDispatch())
				display.sleep();

		}

		shell.dispose();

	}

	public abstract void initDati(Shell unaShell);

	public abstract void initFiltri(Composite paneCent6);

	public abstract int tipoTabella();

	public abstract String getNomeTable();

	/**
	 * setta il where
	 */
	public abstract String setWherePrimaLettura();

	public abstract String setChiavePipata();

	/**
	 * esegui prima lettura
	 */
	public abstract boolean eseguiprimalettura();

	/**
	 * bottoni filtri con modalità inserisci o update
	 */
	public abstract void bottoniFiltriModalitaok(boolean flag);

	public abstract void selectionListnerFiglio(Padre padre);

	public void shellActivated(ShellEvent arg0) {
	}

	/**
	 * Re-enables the caller's window, so it is usable again whenever this one closes.
	 */
	public void shellClosed(ShellEvent arg0) {
		shellPadre.setEnabled(true);
	}

	public void shellDeactivated(ShellEvent arg0) {
	}

	public void shellDeiconified(ShellEvent arg0) {
	}

	/**
	 * Minimizing closes the window instead of iconifying it.
	 */
	public void shellIconified(ShellEvent arg0) {
		this.shell.close();
	}

	/**
	 * Handles every button. The subclass filter handler runs first for every event. A RamExc of
	 * family 'C' is ignored, and any other family closes the window. The source is then compared
	 * with each button; buttons that were never created are null, so they never match.
	 */
	public void widgetSelected(SelectionEvent arg0) {


		try {
			this.azioniFiltriwidgetSelected(arg0);
		} catch (RamExc e) {
			if(e.getFamErr() != 'C') {
				chiusura();
			}
		}
		if (arg0.getSource().equals(inserisci)) {
			this.operazione = "INSERISCI";
			this.bottoniModalitaOk(true);
			this.sbloccabloccaCampi(true);
			this.sbloccabloccaChiavi(true);
		}

		if (arg0.getSource().equals(avanti)) {

			// Moves forward from the current row by the step typed or chosen in the combo: with
			// riga 3 and step 10, the read starts at row 3 with count 10.
			avanti(riga,Xutil.fromStringToInt(avanzamento.getText()));
		}

		if (arg0.getSource().equals(update)) {
			this.operazione = "UPDATE";
			this.bottoniModalitaOk(true);
			this.sbloccabloccaCampi(true);
		}

		if (arg0.getSource().equals(indietro)) {
			// Going back uses the same read with a negative count: step 5 becomes -5.
			indietro(riga,-Xutil.fromStringToInt(avanzamento.getText()));
		}

		// Only arms the delete; nothing is sent until Ok is pressed.
		if (arg0.getSource().equals(cancella)) {
			this.operazione = "CANCELLA";
			this.bottoniModalitaOk(true);
		}

		if (arg0.getSource().equals(annulla)) {
			// A count of 0 rereads the current record, which overwrites the user's edits with the
			// stored values before the fields are locked again.
			this.avanti(riga, 0);
			try {
				controlloformale();
			} catch (RamExc e) {
				if(e.getFamErr() != 'C') {
					chiusura();
				}
			}
			this.sbloccabloccaCampi(false);
			this.sbloccabloccaChiavi(false);
			this.bottoniModalitaOk(false);
		}
		// Sends the request armed by the last inserisci, modifica or cancella press. operazione is
		// not cleared here, so the same request type stays armed for the next Ok.
		if (arg0.getSource().equals(ok)) {

			if (operazione.equals("CANCELLA"))
				this.cancella(this.prenditesto_chiavi(), riga);

			if (operazione.equals("UPDATE"))
				this.update(this.prenditesto(), riga);

			if (operazione.equals("INSERISCI"))
				this.inserisci(this.prenditesto(), riga);

		}

	}

	/**
	 * setta la descrizione e le variabili di supporto
	 * 
	 * @param parti
	 *            numero record, totale selezionati e campi
	 */
	public void navigazione(String[] parti) {

		// Element 0 is the record number and element 1 is the total. A reply starting with 3 and
		// 10 shows "Record numero 3   di 10 selezionati", sets riga to 3 and ultimorekord to 10,
		// and passes the remaining elements to mettiavideo.
		descrAvanzamento
				.setText("Record numero " + parti[0] + "   di " + parti[1] + " selezionati");
		riga = Xutil.fromStringToInt(parti[0]);
		ultimorekord = Xutil.fromStringToInt(parti[1]);
		// toglie i primi due elementi e passa il resto a video
		mettiavideo(Xutil.fromPipedToArray(Xutil.cutStringFromChar(Xutil.cutStringFromChar(
				Xutil.fromArrayToPiped(parti), '|', 'D'), '|', 'D')));
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}

	/**
	 * mette i campi a video
	 */
	public abstract void mettiavideo(String[] parti);

	/**
	 * sblocca o blocca i campi chiave
	 */
	public abstract void sbloccabloccaChiavi(boolean flagBlocca);

	/**
	 * sblocca o blocca tutti i campi
	 */
	public abstract void sbloccabloccaCampi(boolean flagBlocca);

	/**
	 * setta la modalità di selezione dei bottoni ok e annulla
	 */
	public void bottoniModalitaOk(boolean flagModalità) {

		// bottoni comandi e filtri
		if (tipoTabella == 2) {
			// Editing mode (flag true) disables insert, delete, both navigation buttons and the
			// filters, so the armed operation cannot be mixed with navigation. Leaving editing
			// mode reverses this.
			cancella.setEnabled(!flagModalità);
			inserisci.setEnabled(!flagModalità);
			avanti.setEnabled(!flagModalità);
			indietro.setEnabled(!flagModalità);
			bottoniFiltriModalitaok(!flagModalità);
		}

		// bottoni ok, annulla, update
		ok.setEnabled(flagModalità);
		annulla.setEnabled(flagModalità);
		update.setEnabled(!flagModalità);

	}

	public abstract String prenditesto();

	public abstract String prenditesto_chiavi();

	public abstract boolean controlloformale() throws RamExc;

	/**
	 * Every server exchange follows this pattern: a setQ... call prepares the request, doRead
	 * sends it with this window's shell, and the reply is split on '|' and passed to navigazione.
	 * A failure of family 'C' leaves the window open; any other failure closes it.
	 */
	public void avanti(int rigaIniziale, int numeroRecord) {

		try {
			UseTcp.setQReadTable('?',"004", nomeTable, rigaIniziale, numeroRecord, "","");
			navigazione(Xutil.fromPipedToArray(UseTcp.doRead("RE", this.shell)));
		} catch (RamExc e) {
			if (e.getFamErr()!='C') {
				chiusura();
			}
		}
	}

	/**
	 * Uses the subclass where clause and always asks for count 0; the num_record argument is not
	 * used. The constructor calls it with row 1, which loads the first matching record.
	 */
	public void primaLettura(int rigaIniziale, int num_record){
		try {

			UseTcp.setQReadTable('?',"004", nomeTable, rigaIniziale,0, setWherePrimaLettura(),"");
			navigazione(Xutil.fromPipedToArray(UseTcp.doRead("RE", this.shell)));
		} catch (RamExc e) {
			if(e.getFamErr()!='C') {
				chiusura();				
			}
		}
	}

	/**
	 * Same read as avanti. The direction comes only from the sign of num_record, which
	 * widgetSelected passes as negative.
	 */
	public void indietro(int rigaIniziale, int num_record) {

		try {

			UseTcp.setQReadTable('?', "004", nomeTable,rigaIniziale, num_record, "", "");
			navigazione(Xutil.fromPipedToArray(UseTcp.doRead("RE", this.shell)));
		} catch (RamExc e) {
			if(e.getFamErr()!='C') {
				chiusura();	
			}
		}
	}

	/**
	 * Sends the insert only when controlloformale returns true. After a successful reply the
	 * window goes back to locked, non-editing mode. When validation fails the fields stay unlocked
	 * for correction.
	 */
	public void inserisci(String campi, int N_Riga) {

		String NR = ""+N_Riga;
		String n_azioni = "1";
		try {
			if (this.controlloformale()) {
				UseTcp.setQInsertTable('?', "000", nomeTable,NR, n_azioni, campi);
				navigazione(Xutil.fromPipedToArray(UseTcp.doRead("IE", this.shell)));
				this.sbloccabloccaCampi(false);
				this.sbloccabloccaChiavi(false);
				this.bottoniModalitaOk(false);
			}
		} catch (RamExc e) {
			if(e.getFamErr()!='C') {
				chiusura();
			}
		}

	}

	public void update(String campi, int N_Riga) {

		String NR = ""+N_Riga;
		String n_azioni = "1";
		try {
			// The field payload sent below is read again from prenditesto() at this point, not
			// from the campi argument.
			if (this.controlloformale()) {
				UseTcp.setQUpdateTable('?', "001",
						nomeTable,NR, n_azioni,this.prenditesto() );
				navigazione(Xutil.fromPipedToArray(UseTcp.doRead("ME", this.shell)));
				this.sbloccabloccaCampi(false);
				this.sbloccabloccaChiavi(false);
				this.bottoniModalitaOk(false);
			}
		} catch (RamExc e) {
			if(e.getFamErr() != 'C') {
				chiusura();				
			}
		}

	}

	/**
	 * Sends the key text without calling controlloformale, then returns to non-editing mode from
	 * the reply.
	 */
	public void cancella(String chiavi, int N_Riga) {

		try {
			UseTcp.setQCancRekord('?', "003",
					nomeTable,N_Riga, 1, chiavi);
			navigazione(Xutil.fromPipedToArray(UseTcp.doRead("CE", this.shell)));
			this.sbloccabloccaCampi(false);
			this.sbloccabloccaChiavi(false);
			this.bottoniModalitaOk(false);
		} catch (RamExc e) {
			if(e.getFamErr() != 'C') {
				chiusura();
			}
		}

	}

	public void chiusura() {

		this.shell.close();
	}

	/**
	 * Returns false instead of throwing when the shell cannot be queried, for example after it has
	 * been disposed.
	 */
	public boolean visibile() {

		try {

			return this.shell.isVisible();
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Lazily creates one horizontal RowLayout that is shared by every pane that calls this method,
	 * so changing it affects all of them.
	 */
	public RowLayout LayRiga() {
		if (layRow == null) {
			layRow = new RowLayout();

			layRow.type = SWT.HORIZONTAL;
			layRow.marginHeight = 10;
			layRow.marginWidth = 10;
			layRow.spacing = 15;
			layRow.justify = true;
			layRow.wrap = false;
			layRow.pack = true;
			layRow.fill = true;
		}
		return layRow;
	}

	/**
	 * One-column grid with equal-width columns, created once and shared.
	 */
	public GridLayout LayGrid1col() {

		if (layGrid1col == null) {
			layGrid1col = new GridLayout(1, true);
			layGrid1col.marginHeight = 10;
			layGrid1col.marginWidth = 10;

		}

		return layGrid1col;
	}

	/**
	 * layout grid 4 colonne
	 */
	public GridLayout LayGrid1rig4Element() {

		// Four columns of unequal width, created once and shared; paneCent2 uses it.
		if (layGrid1rig == null) {
			layGrid1rig = new GridLayout(4, false);
			layGrid1rig.marginHeight = 10;
			layGrid1rig.marginWidth = 10;

		}

		return layGrid1rig;
	}

	/**
	 * Each pane getter creates its composite on the first call only. Later calls return the
	 * existing pane and ignore the parent argument.
	 */
	public Composite paneCent0(Composite tot) {

		if (paneCent0 == null) {

			paneCent0 = new Composite(tot, SWT.BORDER);

			paneCent0.setLayout(LayRiga());
			paneCent0.setBackground(Variabili.getColoreViola());
		}

		return paneCent0;
	}

	public Composite paneCent1(Composite tot) {

		if (paneCent1 == null) {

			paneCent1 = new Composite(tot, SWT.BORDER);

			paneCent1.setLayout(LayRiga());
			paneCent1.setBackground(Variabili.getColoreViola());
		}

		return paneCent1;
	}

	public Composite paneCent2(Composite tot) {

		if (paneCent2 == null) {

			paneCent2 = new Composite(tot, SWT.NONE);

			paneCent2.setLayout(this.LayGrid1rig4Element());
			// sfondo is never assigned, so this passes null.
			paneCent2.setBackground(sfondo);
		}

		return paneCent2;
	}

	public Composite paneCent3(Composite tot) {

		if (paneCent3 == null) {

			paneCent3 = new Composite(tot, SWT.NONE);

			paneCent3.setLayout(LayRiga());
			paneCent3.setBackground(sfondo);
		}

		return paneCent3;
	}

	public Composite paneCent4(Composite tot) {

		if (paneCent4 == null) {

			paneCent4 = new Composite(tot, SWT.NONE);

			paneCent4.setLayout(LayRiga());
			paneCent4.setBackground(sfondo);
		}

		return paneCent4;
	}

	public Composite paneCent5(Composite tot) {

		if (paneCent5 == null) {

			paneCent5 = new Composite(tot, SWT.NONE);

			paneCent5.setLayout(LayRiga());
			paneCent5.setBackground(sfondo);
		}

		return paneCent5;
	}

	public Composite paneCent6(Composite tot) {

		if (paneCent6 == null) {

			paneCent6 = new Composite(tot, SWT.BORDER);

			paneCent6.setLayout(LayRiga());
			paneCent6.setBackground(Variabili.getColoreViola());
		}

		return paneCent6;
	}

	public Composite paneFiltri(Composite tot) {

		if (paneFiltri == null) {

			paneFiltri = new Composite(tot, SWT.BORDER);

			paneFiltri.setLayout(LayRiga());
			paneFiltri.setBackground(Variabili.getColoreViola());
		}

		return paneFiltri;
	}

	public Composite paneCampi(Composite tot) {

		if (paneCampi == null) {

			// No layout is set here; the subclass is expected to give it one in initDati.
			paneCampi = new Composite(tot, SWT.BORDER);


			paneCampi.setBackground(sfondo);
		}

		return paneCampi;
	}

	public Composite paneCent8(Composite tot) {

		if (paneCent8 == null) {

			paneCent8 = new Composite(tot, SWT.BORDER);

			paneCent8.setLayout(LayRiga());
			paneCent8.setBackground(Variabili.getColoreViola());
		}

		return paneCent8;
	}

	/**
	 * Unlike the cached getters, this creates a new label on each call and keeps only the latest
	 * one in the field. Each label's font is disposed with the label.
	 */
	public Label labelgeneric(Composite tot, String testo) {
		labelgeneric = new Label(tot, SWT.CENTER | SWT.BORDER);
		labelgeneric.setText(testo);
		Font font = new Font(display, "Verdana", 8, SWT.NORMAL);
		labelgeneric.setFont(font);
		labelgeneric.addDisposeListener(e -> font.dispose());
		return labelgeneric;
	}

	public Label labelmargine(Composite tot, String testo) {
		labelmargine = new Label(tot, SWT.CENTER);
		labelmargine.setText(testo);
		labelmargine.setBackground(tot.getBackground());
		return labelmargine;
	}

	/**
	 * Created once; later calls return the same label and leave its text unchanged.
	 */
	public Label desccodice(Composite tot, String testo) {

		if (desccodice == null) {
			desccodice = new Label(tot, SWT.CENTER | SWT.BORDER);
			desccodice.setText(testo);

		}

		return desccodice;
	}

	/**
	 * Holds the "Record numero ... di ..." text written by navigazione.
	 */
	public Label descrAvanzamento(Composite tot, String testo) {

		if (descrAvanzamento == null) {
			descrAvanzamento = new Label(tot, SWT.CENTER | SWT.BORDER);
			descrAvanzamento.setText(testo);
			descrAvanzamento.setBackground(Variabili.getColoreVerdeChiave());

		}

		return descrAvanzamento;
	}

	public Button avanti(Composite tot) {

		if (avanti == null) {

			avanti = new Button(tot, SWT.PUSH);
			avanti.setBackground(shell.getDisplay().getSystemColor(
					SWT.COLOR_YELLOW));
			avanti.setForeground(shell.getDisplay().getSystemColor(
					SWT.COLOR_RED));
			avanti.setText("Avanti");
		}

		return avanti;

	}

	public Button indietro(Composite tot) {

		if (indietro == null) {

			indietro = new Button(tot, SWT.PUSH);
			indietro.setText("Indietro");
		}
		return indietro;

	}

	public Button cancella(Composite tot) {

		if (cancella == null) {

			cancella = new Button(tot, SWT.PUSH);
			cancella.setText("cancella");
		}
		return cancella;

	}

	public Button inserisci(Composite tot) {

		if (inserisci == null) {

			inserisci = new Button(tot, SWT.PUSH);
			inserisci.setText("inserisci");
		}
		return inserisci;

	}

	public Button update(Composite tot) {

		if (update == null) {

			update = new Button(tot, SWT.PUSH);
			update.setText("modifica");

		}
		return update;

	}

	public Button ok(Composite tot) {

		if (ok == null) {

			ok = new Button(tot, SWT.PUSH);
			ok.setText("Ok");
		}
		return ok;

	}

	public Button annulla(Composite tot) {

		if (annulla == null) {

			annulla = new Button(tot, SWT.PUSH);
			annulla.setText("Annulla");
		}
		return annulla;

	}

	/**
	 * The entries are step sizes for avanti and indietro. The combo is editable (DROP_DOWN), so
	 * its text can hold any typed value, which is converted with Xutil.fromStringToInt. Entry "1"
	 * is selected by default.
	 */
	public Combo Avanzamento(Composite tot) {
		if (avanzamento == null) {

			avanzamento = new Combo(tot, SWT.DROP_DOWN);

			avanzamento.add("1");
			avanzamento.add("5");
			avanzamento.add("10");
			avanzamento.add("20");
			avanzamento.add("50");
			avanzamento.add("100");
			avanzamento.add("1000");
			avanzamento.add("10000");
			avanzamento.select(0);

		}

		return avanzamento;

	}

	/**
	 * varie GridData di personalizzazione
	 */
	public void variGridData() {

		// Each GridData starts centered, then is switched to fill and grab space in both
		// directions; only the spans differ. SWT expects a GridData to belong to a single control,
		// so each of these should be set on one widget only.
		gridDataSpanH1 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridDataSpanH1.horizontalSpan = 1;
		gridDataSpanH1.verticalAlignment = SWT.FILL;
		gridDataSpanH1.grabExcessVerticalSpace = true;
		gridDataSpanH1.horizontalAlignment = SWT.FILL;
		gridDataSpanH1.grabExcessHorizontalSpace = true;

		gridDataSpanH2 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridDataSpanH2.horizontalSpan = 2;
		gridDataSpanH2.verticalAlignment = SWT.FILL;
		gridDataSpanH2.grabExcessVerticalSpace = true;
		gridDataSpanH2.horizontalAlignment = SWT.FILL;
		gridDataSpanH2.grabExcessHorizontalSpace = true;

		gridDataSpanH3 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridDataSpanH3.horizontalSpan = 3;
		gridDataSpanH3.verticalAlignment = SWT.FILL;
		gridDataSpanH3.grabExcessVerticalSpace = true;
		gridDataSpanH3.horizontalAlignment = SWT.FILL;
		gridDataSpanH3.grabExcessHorizontalSpace = true;

		gridDataSpanH4 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridDataSpanH4.horizontalSpan = 4;
		gridDataSpanH4.verticalAlignment = SWT.FILL;
		gridDataSpanH4.grabExcessVerticalSpace = true;
		gridDataSpanH4.horizontalAlignment = SWT.FILL;
		gridDataSpanH4.grabExcessHorizontalSpace = true;

		gridDataSpanH5 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridDataSpanH5.horizontalSpan = 5;
		gridDataSpanH5.verticalAlignment = SWT.FILL;
		gridDataSpanH5.grabExcessVerticalSpace = true;
		gridDataSpanH5.horizontalAlignment = SWT.FILL;
		gridDataSpanH5.grabExcessHorizontalSpace = true;

		gridDataSpanH7 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridDataSpanH7.horizontalSpan = 7;
		gridDataSpanH7.verticalAlignment = SWT.FILL;
		gridDataSpanH7.grabExcessVerticalSpace = true;
		gridDataSpanH7.horizontalAlignment = SWT.FILL;
		gridDataSpanH7.grabExcessHorizontalSpace = true;

		gridDataSpanH8 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridDataSpanH8.horizontalSpan = 8;
		gridDataSpanH8.verticalAlignment = SWT.FILL;
		gridDataSpanH8.grabExcessVerticalSpace = true;
		gridDataSpanH8.horizontalAlignment = SWT.FILL;
		gridDataSpanH8.grabExcessHorizontalSpace = true;

		// This one spans 8 columns and 2 rows.
		gridDataSpanH2V8 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridDataSpanH2V8.horizontalSpan = 8;
		gridDataSpanH2V8.verticalAlignment = SWT.FILL;
		gridDataSpanH2V8.verticalSpan = 2;
		gridDataSpanH2V8.grabExcessVerticalSpace = true;
		gridDataSpanH2V8.horizontalAlignment = SWT.FILL;
		gridDataSpanH2V8.grabExcessHorizontalSpace = true;

		// Spans 8 columns and 8 rows.
		gridDataSpanH8V8 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridDataSpanH8V8.horizontalSpan = 8;
		gridDataSpanH8V8.verticalAlignment = SWT.FILL;
		gridDataSpanH8V8.verticalSpan = 8;
		gridDataSpanH8V8.grabExcessVerticalSpace = true;
		gridDataSpanH8V8.horizontalAlignment = SWT.FILL;
		gridDataSpanH8V8.grabExcessHorizontalSpace = true;

		// Spans 1 column and 4 rows.
		gridDataSpanH1V4 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridDataSpanH1V4.horizontalSpan = 1;
		gridDataSpanH1V4.verticalAlignment = SWT.FILL;
		gridDataSpanH1V4.verticalSpan = 4;
		gridDataSpanH1V4.grabExcessVerticalSpace = true;
		gridDataSpanH1V4.horizontalAlignment = SWT.FILL;
		gridDataSpanH1V4.grabExcessHorizontalSpace = true;

		// Spans 1 column and 7 rows.
		gridDataSpanH1V7 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridDataSpanH1V7.horizontalSpan = 1;
		gridDataSpanH1V7.verticalAlignment = SWT.FILL;
		gridDataSpanH1V7.verticalSpan = 7;
		gridDataSpanH1V7.grabExcessVerticalSpace = true;
		gridDataSpanH1V7.horizontalAlignment = SWT.FILL;
		gridDataSpanH1V7.grabExcessHorizontalSpace = true;

	}

	/**
	 * Called first for every selection event, before the base buttons are checked. A RamExc thrown
	 * here closes the window unless its family is 'C'.
	 */
	public abstract void azioniFiltriwidgetSelected (SelectionEvent arg0) throws RamExc;
}
