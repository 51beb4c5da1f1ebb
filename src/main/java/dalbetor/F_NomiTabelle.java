/*
 * Browses and edits table names per company code, under the table name tab_tt, where each row
 * pairs a company key and a table name with a description. The field sociimpostata holds the
 * current company code. setWherePrimaLettura resets it to 000, and the CambiaKeySoci button
 * replaces it with the code typed into impostasoci. Every query, the key field and the information
 * labels take the code from that field. Both searches build a where clause through quota, read
 * with UseTcp, split the reply with Xutil.fromPipedToArray and pass the rows to navigazione.
 */
package dalbetor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import nortaren.CampoTesto;

import dorlano.Padre;

import ztcp.RamExc;
import ztcp.UseTcp;
import ztcp.Variabili;
import ztcp.Xutil;

public class F_NomiTabelle extends Padre {

	private CampoTesto societaKey = null;
	private CampoTesto nomeTabella = null;
	private CampoTesto decodCodice = null;
	private Button ricercaTab = null;
	private Button trovaTutti = null;
	private CampoTesto inputRicercaTable = null;
	private String nomeTable = "";
	private Shell shell ;
	/**
	 * The current company code, shared by the queries, the key field and the labels; it is set
	 * only in setWherePrimaLettura and the CambiaKeySoci handler.
	 */
	private String sociimpostata = "";
	private CampoTesto impostasoci = null;
	private Button setSoci = null;
	private Label labelSocieta = null;
	private Label labelSocieta2 = null;
	

	public F_NomiTabelle(Display display, Color colorebordo, Color colorebase, Shell shell, String titolo) {
		super(display, colorebordo, colorebase, shell, titolo);
		this.shell = shell;
	}

	public String getNomeTable() {
		nomeTable = "tab_tt";
		return nomeTable;
	}

	public boolean eseguiprimalettura() {
		return true;
	}

	public String setChiavePipata() {
		return "";
	}
	
	public String setWherePrimaLettura() {
		// Every call resets the chosen company to 000, so a code set with CambiaKeySoci does not
		// survive a fresh first read.
		sociimpostata = "000";
		return " where tt001 = '" + sociimpostata +"'";
	}

	public int tipoTabella() {
		return 2;
	}

	public void initDati(Shell shell) {

		GridLayout gl = new GridLayout();
		gl.numColumns = 3;
		gl.makeColumnsEqualWidth = true;
		getPaneCampi().setLayout(gl);

		societaKey = new CampoTesto(getPaneCampi(), 'N', true, false, 3, "SocietaKey");
		societaKey.setLayoutData(gridDataSpanH2);

		nomeTabella = new CampoTesto(getPaneCampi(), '*', true, false, 10, "Nome Tabella");
		nomeTabella.setLayoutData(gridDataSpanH2);
		
		decodCodice = new CampoTesto(getPaneCampi(), '*', true, false, 50, "Descrizione codice");
		decodCodice.setLayoutData(gridDataSpanH2);
		
		labelSocieta(this.getPaneCampi());
		// Both labels are created empty and get text only from mettiavideo or the CambiaKeySoci
		// handler.
		labelSocieta.setLayoutData(gridDataSpanH3);
		
		labelSocieta2(this.getPaneCampi());
		labelSocieta2.setLayoutData(gridDataSpanH3);
				
	}

	
	public void initFiltri(Composite pref) {
		trovatutti(pref);
		ricercaTab(pref);
		
		// The search field is set to search table names (setRicercasuTT) for company 000; the
		// CambiaKeySoci handler later points it at the chosen code.
		inputRicercaTable = new CampoTesto(pref, '*', true, false, true, 20, "000","NOMITABLE","");
		inputRicercaTable.setRicercasuTT(true);
		inputRicercaTable.setSocieta("000");
		
		setsoci(pref);
			
		// Holds up to three characters and is read only when CambiaKeySoci is pressed.
		impostasoci = new CampoTesto(pref, 'N', true, false, 3, ""); 
        
	}


	public void mettiavideo(String[] righe) {
	
		// aggiorna i dati sul campo di output video
        societaKey.setText(sociimpostata);
		
		nomeTabella.setText(righe[1]);

	    decodCodice.setText(righe[2]);
		
		labelSocieta.setText("State ricercando sulle tabelle della societa: "+sociimpostata);
	
		labelSocieta.setForeground(Variabili.getColoreViola());
		
		labelSocieta2.setText("Il codice 000 contiene le tabelle comuni a tutte le societa ");
		labelSocieta2.setForeground(Variabili.getColoreViola());
		
	}


	public void sbloccabloccaCampi(boolean flag) {
		decodCodice.setEnabled(flag);
	}

	public void sbloccabloccaChiavi(boolean flag) {

		// The company key is always disabled whatever the flag, so only the table name unlocks as
		// a key, and the company changes only through CambiaKeySoci.
		societaKey.setEnabled(false);
		nomeTabella.setEnabled(flag);
	}

	public String prenditesto() {
		// Uppercases company and table name but keeps the description's case: 001, cli and Clienti
		// give 001|CLI|Clienti|. prenditesto_chiavi repeats the first two parts.
		return societaKey.getText().trim().toUpperCase() + "|" + nomeTabella.getText().trim().toUpperCase() + "|"
				+ decodCodice.getText().trim() + "|";
	}

	public String prenditesto_chiavi() {

		return societaKey.getText().trim().toUpperCase() + "|" + nomeTabella.getText().trim().toUpperCase() + "|";
	}

	public boolean controlloformale() throws RamExc {

		// ho effettuato il check() di tutti i componenti = true
		boolean ok = true;

		if (!societaKey.check()) {
			ok = false;
		}

		if (!nomeTabella.check()) {
			ok = false;
		}

		if (!decodCodice.check()) {
			ok = false;
		}


		return ok;
	}


	public void bottoniFiltriModalitaok(boolean onOff) {

		ricercaTab.setEnabled(onOff);
		trovaTutti.setEnabled(onOff);
		setSoci.setEnabled(onOff);
		
	}

	public void selectionListnerFiglio(Padre padre) {

		ricercaTab.addSelectionListener(padre);
		trovaTutti.addSelectionListener(padre);
		setSoci.addSelectionListener(padre);
		
	}


	public void azioniFiltriwidgetSelected(SelectionEvent e) {

		// bottoni
		if (e.getSource().equals(ricercaTab)) {
       // The typed text is uppercased, matching the uppercase table names that prenditesto writes.
       ricercaPerTabella(inputRicercaTable.getText().toUpperCase());
		}

		if (e.getSource().equals(trovaTutti)) {
			trovatutti();
		}
		if (e.getSource().equals(setSoci)) {
			// The new code is taken untrimmed from impostasoci, shown on the label and passed to
			// both the search field and nomeTabella. trovatutti then uses it at once to reload
			// that company's tables.
			sociimpostata = impostasoci.getText();
			labelSocieta.setText("Codice societ\u00e0 per ricerche tabelle: "+sociimpostata);
			inputRicercaTable.setSocieta(sociimpostata);
			nomeTabella.setSocieta(sociimpostata);
			trovatutti();
		}
	}

	public Button setsoci(Composite pref) {
		if (setSoci == null) {
			setSoci = new Button(pref, SWT.PUSH);
			setSoci.setText("CambiaKeySoci");
		}
		return setSoci;
	}

	
	public Button ricercaTab(Composite pref) {
		if (ricercaTab == null) {
			ricercaTab = new Button(pref, SWT.PUSH);
			ricercaTab.setText("TrovaTab");
		}
		return ricercaTab;
	}
	
	
	public Label labelSocieta(Composite pref) {
		if (labelSocieta == null) {
			labelSocieta = new Label(pref, SWT.PUSH);
			labelSocieta.setText("");
		}
		return labelSocieta;
	}

	public Label labelSocieta2(Composite pref) {
		if (labelSocieta2 == null) {
			labelSocieta2 = new Label(pref, SWT.PUSH);
			labelSocieta2.setText("");
		}
		return labelSocieta2;
	}


	public Button trovatutti(Composite pref) {
		if (trovaTutti == null) {
			trovaTutti = new Button(pref, SWT.PUSH);
			trovaTutti.setText("TrovaTutto");
		}
		return trovaTutti;
	}

	public void ricercaPerTabella(String tabella) {

		// Both values go through quota. For company 001 and input CLI the condition is where tt001
		// = '001' and tt002 like 'CLI%'.
		String s = " where tt001 = '" + quota(sociimpostata) + "' and tt002 like '" + quota(tabella) + "%'" ;
	
		try {
			// nomeTable must already have been set to tab_tt by getNomeTable.
			UseTcp.setQReadTable('?', "004", nomeTable, 1, 0, s, "");
			String[] valori = Xutil.fromPipedToArray(UseTcp.doRead("RE",shell));
			
			navigazione(valori);
			
		} catch (RamExc ram) {
			// A RamExc of family 'C' keeps the screen open; any other family calls chiusura, as in
			// trovatutti.
			if (ram.getFamErr() != 'C') {
				chiusura();
			}
		}

	}
	
	public void trovatutti() {
		
		// Lists every table name for the current company; with 001 it sends where TT001 = '001'.
		String s = " where TT001 = '"+quota(sociimpostata)+"'";
		
		try {
			UseTcp.setQReadTable('?', "004", nomeTable, 1, 0, s, "");
			String[] valori = Xutil.fromPipedToArray(UseTcp.doRead("RE",shell));
			
			navigazione(valori);
			
		} catch (RamExc ram) {
			if (ram.getFamErr() != 'C') {
				chiusura();
			}
		}
	}

	// raddoppia gli apici per non spezzare la stringa SQL
	private static String quota(String valore) {
		// Null passes through unchanged, and O'K becomes O''K.
		return valore == null ? null : valore.replace("'", "''");
	}
	
}
