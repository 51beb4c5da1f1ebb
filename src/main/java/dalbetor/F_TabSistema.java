/*
 * Edits rows of table tab_td, keyed by company code, table name and code, within the Padre form
 * framework. The field sociimpostata is the shared state: setWherePrimaLettura resets it to "000"
 * and the CambiaKeySoci button replaces it. mettiavideo, prenditesto (through societaKey) and both
 * search methods read it, so the company key of every row shown or saved comes from it rather than
 * from the record. The filter buttons are created in initFiltri and must exist before
 * bottoniFiltriModalitaok and selectionListnerFiglio run.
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

/**nella tabella impostazsociet una volta impostata la societa' attiva 
* qui serve per impostare la codice societa per la queri della tab
*    
*/
public class F_TabSistema extends Padre{
	private CampoTesto societaKey=null;
	private CampoTesto nomeTabella=null;
	private CampoTesto codiceTable=null;
	private CampoTesto decodCodice=null;
	private Button  ricercaTab=null;
	private CampoTesto inputRicercaTable=null;
	private String nomeTable="";
	private Shell shell=null;
	/**
	 * Company code used by every query and copied into societaKey. It stays empty until
	 * setWherePrimaLettura or the CambiaKeySoci handler sets it.
	 */
	private String sociimpostata="";
	private CampoTesto impostasoci=null;
	private Button setSoci=null;	
	private Label labelSocieta=null;
	private Label labelSocieta2=null;
	public F_TabSistema(Display display, Color colorebordi,
			Color colorefondo, Shell shellPadre,String titolo) {
		super(display, colorebordi, colorefondo, shellPadre,titolo);
		shell=shellPadre;
	}
	@Override
	public String getNomeTable() {
		nomeTable="tab_td";
		return nomeTable;
	}
	@Override
	public boolean eseguiprimalettura() {
		return true;
	}
	@Override
	public String setChiavePipata() {
		return "";
	}
	@Override
	public String setWherePrimaLettura() {
		// The first read filters td001 on the literal 'zzz' and resets the working company to
		// "000", the code labelSocieta2 describes as holding the tables common to all companies.
		sociimpostata="000";
		return " where td001 = 'zzz'";
	}
	
	@Override
	public int tipoTabella() {
		return 2;
	}
	@Override
	public void initDati(Shell oshell) {
		GridLayout lay1 = new GridLayout();
		lay1.numColumns=3 ;
		lay1.makeColumnsEqualWidth=true;
		getPaneCampi().setLayout(lay1);
		societaKey = new CampoTesto(getPaneCampi(),'N', true, false, 3,  "Societa");
		societaKey.setLayoutData(gridDataSpanH2);
		nomeTabella = new CampoTesto(getPaneCampi(),'*', true, false,true, 10,  "000","NOMITABLE","Nome Tabella");
		nomeTabella.setRicercasuTT(true);
		nomeTabella.disabilitaEdit(true);//   cosi se volete creami 000
		nomeTabella.setLayoutData(gridDataSpanH2);
		codiceTable = new CampoTesto(getPaneCampi(),'*', true, false, 10,"Codice Tabella");
		codiceTable.setLayoutData(gridDataSpanH2);
		decodCodice = new CampoTesto(getPaneCampi(),'*',true, false,50,"Descrizione codice");
		decodCodice.setLayoutData(gridDataSpanH2);
		
		// The lazy getter assigns the field before setLayoutData uses it.
		labelSocieta(getPaneCampi());
		labelSocieta.setLayoutData(gridDataSpanH3);
		labelSocieta2(getPaneCampi());
		labelSocieta2.setLayoutData(gridDataSpanH3);
		

	}
	@Override
	public void initFiltri(Composite paneFiltro) {
		ricercaTab(paneFiltro);
		inputRicercaTable = new CampoTesto(paneFiltro,'*', true, false,true, 20,  "000", "NOMITABLE", "");
		inputRicercaTable.setRicercasuTT(true);
		setsoci(paneFiltro);
		/*
		 * input con societa quindi intabella finale con edittable
		 */
		impostasoci = new CampoTesto(paneFiltro, 'N', true, false, 3,  "");
		impostasoci.setRicercasuTT(true);
	}
	@Override
	public void mettiavideo(String[] appo) {
		//da stringa a campi video
		int i=1;
		//eccezzione la societa sara impostata 
		societaKey.setText(sociimpostata);
		// Index 0 is skipped and no company is read from the array: the three fields come from
		// indexes 1 to 3, while the key shows sociimpostata.
		nomeTabella.setText(appo[i++]);
		codiceTable.setText(appo[i++]);
		decodCodice.setText(appo[i++]);
		// Both labels are rewritten for every record shown, so this text replaces whatever the
		// CambiaKeySoci handler put in labelSocieta.
		labelSocieta.setText("State ricercando sulle tabelle della societa: "+sociimpostata);
		labelSocieta.setForeground(Variabili.getColoreViola());
		labelSocieta2.setText("Il codice 000 contiene le tabelle comuni a tutte le societa ");
		labelSocieta2.setForeground(Variabili.getColoreViola());
		
	}
	@Override
	public void sbloccabloccaCampi(boolean mode) {
		decodCodice.setEnabled(mode);
	}
	
	@Override
	public void sbloccabloccaChiavi(boolean mode) {
		// The company key is disabled whatever mode is, since its value comes only from
		// sociimpostata.
		societaKey.setEnabled(false);
		nomeTabella.setEnabled(mode);
		codiceTable.setEnabled(mode);
	}
	@Override
	public String prenditesto() {
		// Key parts are upper-cased but the description keeps its case. The text has four
		// pipe-terminated segments, and the first three match prenditesto_chiavi.
		return	societaKey.getText().trim().toUpperCase()+	"|"+
				nomeTabella.getText().trim().toUpperCase()+	"|"+
				codiceTable.getText().trim().toUpperCase()+	"|"+
				decodCodice.getText().trim()+ "|"; 
	}
	@Override
	public String prenditesto_chiavi() {
		
		return	societaKey.getText().trim().toUpperCase()+	"|"+
				nomeTabella.getText().trim().toUpperCase()+	"|"+
				codiceTable.getText().trim().toUpperCase()+	"|";	
					
	}
	@Override
	public boolean controlloformale() throws RamExc {
		boolean ok=true;
		// All four checks run, so every invalid field is flagged.
		if (!societaKey.check())ok=false;
		if (!nomeTabella.check())ok=false;
		if (!codiceTable.check())ok=false;
		if (!decodCodice.check())ok=false;
		return ok;
	}
	@Override
	public void bottoniFiltriModalitaok(boolean mode) {
		ricercaTab.setEnabled(mode);
		setSoci.setEnabled(mode);
	}
	@Override
	public void selectionListnerFiglio(Padre classOChiama) {
		ricercaTab.addSelectionListener(classOChiama);
		setSoci.addSelectionListener(classOChiama);
		
	}
	@Override
	public void azioniFiltriwidgetSelected(SelectionEvent event) {
		/*
		 * avvia la query su tabella==nomeTable .. ATTENZIONE alla @societa
		 */
		if (event.getSource().equals(ricercaTab)) {
			try {
				// The search runs before nomeTabella is updated, and any exception from the check
				// or the read is swallowed here.
				if (inputRicercaTable.check()) {
					String tabella=inputRicercaTable.getText().toUpperCase();
					ricercaPerTabella(tabella);
					nomeTabella.setText(tabella);
					}
			}
			catch(Exception e) {}
		}
		if (event.getSource().equals(setSoci)) {
			//cambio la codice societa da ricercare
			try {
				if (impostasoci.check()) {
					// The new code only affects later searches. It is passed to the table-name
					// field through setSocieta and shown in societaKey, but no read starts here.
					sociimpostata=impostasoci.getText();
					inputRicercaTable.setSocieta(sociimpostata);
					labelSocieta.setText("Codice società per ricerche tabelle: "+sociimpostata);
					societaKey.setText(sociimpostata);
					}
			}
			catch(Exception e) {}
		}
	}
	public Button setsoci(Composite panel) {
		if (setSoci==null) {
			setSoci = new Button(panel, SWT.PUSH);
			setSoci.setText("CambiaKeySoci");
		}
		return setSoci;
	}
	public Button ricercaTab(Composite panel) {
		if (ricercaTab==null) {
			ricercaTab = new Button(panel, SWT.PUSH);
			ricercaTab.setText("TrovaTab");
		}
		return ricercaTab;
	}
	public Label labelSocieta(Composite panel) {
		if (labelSocieta==null) {
			labelSocieta = new Label(panel, SWT.PUSH);
			labelSocieta.setText("");
		}
		return labelSocieta;
	}
	public Label labelSocieta2(Composite panel) {
		if (labelSocieta2==null) {
			labelSocieta2 = new Label(panel, SWT.PUSH);
			labelSocieta2.setText("");
		}
		return labelSocieta2;
	}
	/**
	 * ricerca le righe della societa impostata il cui nome tabella inizia con id
	 */
	public void ricercaPerTabella(String id) {
		// Prefix match on the table name with quotes doubled. Company 001 and id CLI give where
		// td001 = '001' and td002 like 'CLI%'; an empty id matches every table of the company.
		String where=" where td001 = '"+sociimpostata.replace("'", "''")+"' and td002 like '"+id.replace("'", "''")+"%'";
		int nrecaprire=1;
		try {
			UseTcp.setQReadTable('?',"004", nomeTable,
					nrecaprire,0, where,"");
			String[] appo= Xutil.fromPipedToArray(UseTcp.doRead("RE",shell));
			navigazione(appo);
		}
		catch (RamExc ex) {
			// As in F_Protocol, a RamExc of family 'C' is ignored and any other family calls
			// chiusura.
			if(ex.getFamErr()!= 'C') {
				chiusura();
			}
		}
	}
	
	public void trovatutti() {
		// Same read as ricercaPerTabella without the name filter, so it returns all rows of the
		// working company.
		String where=" where td001 = '"+sociimpostata.replace("'", "''")+"'";
		int nrecaprire=1;
		try {
			UseTcp.setQReadTable('?',"004", nomeTable,nrecaprire,0, where,"");
			String[] appo= Xutil.fromPipedToArray(UseTcp.doRead("RE",shell));
			navigazione(appo);
		}
		catch (RamExc ex) {
			if(ex.getFamErr()!= 'C') {
				chiusura();
			}
		}
	}
}
