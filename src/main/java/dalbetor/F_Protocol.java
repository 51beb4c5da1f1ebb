/*
 * Edits rows of table tab_pr, keyed by structure, year and progressive number, inside the Padre
 * form framework, which calls these overrides. initDati and initFiltri build the data and filter
 * widgets. mettiavideo fills the data widgets from a split record, and prenditesto and
 * prenditesto_chiavi rebuild pipe-delimited text from them in the same field order. Filter button
 * clicks go through the listener Padre passes in, and azioniFiltriwidgetSelected turns each click
 * into a UseTcp read whose result goes to navigazione. The buttons exist only after initFiltri, so
 * it must run before bottoniFiltriModalitaok and selectionListnerFiglio.
 */
package dalbetor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import nortaren.CampoInt;
import nortaren.CampoTesto;

import dorlano.Padre;

import ztcp.RamExc;
import ztcp.UseTcp;
import ztcp.Variabili;
import ztcp.Xutil;

/**
 * La classe estende Padre dove ci sono le funzioni standard...
 * chiave sono struttura,anno,progressivo
 * Tabella con funzioni di ricerca multipla quindi la classe figlio deve
 * implementare le funzioni adhoc.
 */
public class F_Protocol extends Padre{
	private CampoTesto struttura=null;
	private CampoInt numprogressivo=null;
	private CampoInt anno=null;
	private CampoTesto descrizione=null;
	private CampoTesto utenteInsert=null;
	private CampoTesto destinatario=null;
	private DateTime datainserimento=null;
	private Button buttonricercaStrutt_anno=null;
	private Button buttontrovaTutti=null;
	private CampoInt  ricercaANNO=null;
	private CampoTesto ricercaStruttura=null;
	/**
	 * Set only by getNomeTable and empty until that runs; the two search methods pass it as the
	 * table to read.
	 */
	private String nomeTable="";
	private Shell shell=null;
	public F_Protocol(Display display, Color colorebordi,
			Color colorefondo, Shell shellPadre,String titolo) {
		super(display, colorebordi, colorefondo, shellPadre,titolo);
		shell=shellPadre;
	}
	@Override
	public String getNomeTable() {
		nomeTable="tab_pr";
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
		// There is no where clause, so the first read covers the whole table, sorted by the four
		// pr columns, the same order trovaTutti uses.
		return " order by pr001 , pr002 , pr003 , pr004";
	}
	@Override
	public int tipoTabella() {
		return 2;
	}
	@Override
	public void initDati(Shell oshell) {
		GridLayout lay1 = new GridLayout();
		lay1.numColumns=5 ;
		lay1.makeColumnsEqualWidth=true;
		getPaneCampi().setLayout(lay1);
		struttura = new CampoTesto(getPaneCampi(),'*', true, false,true, 20,  "000", "PROTOCOL", "Struttura");
		struttura.getDescrizLabel().setLayoutData(gridDataSpanH1);
		struttura.setLayoutData(gridDataSpanH4);
		struttura.disabilitaEdit(true);
		anno = new CampoInt(getPaneCampi(), false, 9999,1,"Anno:");
		anno.setLayoutData(gridDataSpanH4);
		anno.getDescrizLabel().setLayoutData(gridDataSpanH1);
		numprogressivo = new CampoInt(getPaneCampi(), false, 99999,1, "Progressivo:");
		numprogressivo.getDescrizLabel().setLayoutData(gridDataSpanH1);
		numprogressivo.setLayoutData(gridDataSpanH4);
		descrizione = new CampoTesto(getPaneCampi(),'*',false, false,50,   "Oggetto");
		descrizione.getDescrizLabel().setLayoutData(gridDataSpanH1);
		descrizione.setLayoutData(gridDataSpanH4);
		utenteInsert = new CampoTesto(getPaneCampi(),'*',false, true,60,  "Utente Insert");
		utenteInsert.getDescrizLabel().setLayoutData(gridDataSpanH1);
		utenteInsert.setLayoutData(gridDataSpanH4);
		destinatario = new CampoTesto(getPaneCampi(),'*',false, false,60,   "Destinatario");
		destinatario.getDescrizLabel().setLayoutData(gridDataSpanH1);
		destinatario.setLayoutData(gridDataSpanH4);
		Label labeldate= new Label(getPaneCampi(), SWT.NONE);
		labeldate.setText("Datainserimento");
		labeldate.setLayoutData(gridDataSpanH1);
		// The date has no CampoTesto wrapper, so it gets a plain Label and is left out of
		// controlloformale.
		datainserimento = new DateTime(getPaneCampi(), SWT.LONG );
		datainserimento.setLayoutData(gridDataSpanH4);

	}
	@Override
	public void initFiltri(Composite paneFiltro) {
		// The lazy getters create and store the filter buttons here; bottoniFiltriModalitaok and
		// selectionListnerFiglio dereference those fields and so depend on this having run.
		buttontrovatutti(paneFiltro);
		buttricercaStrutt_anno(paneFiltro);
		ricercaStruttura = new CampoTesto(paneFiltro,'*', true, false,true, 20,  "000", "PROTOCOL", "Struttura");
		ricercaStruttura.disabilitaEdit(true);//cosi se volete creami 000
		ricercaANNO = new CampoInt(paneFiltro, true, 9999,0,"Anno:");
	}
	@Override
	public void mettiavideo(String[] appo) {
		//da stringa a campi video
		int i=1;
		// Index 0 is skipped, and fields are read from index 1 in the order prenditesto writes
		// them. An array with fewer than seven entries throws here, outside the try.
		struttura.setText(appo[i++]);
		anno.setText(appo[i++]);
		numprogressivo.setText(appo[i++]);
		descrizione.setText(appo[i++]);
		utenteInsert.setText(appo[i++]);
		destinatario.setText(appo[i++]);
		// Any parse failure, such as a missing '-' giving substring an index of -1, is swallowed.
		// The date widget then keeps its old value, because setDate runs only after all three
		// parts are parsed.
		try{
			// Expects year-month-day split at the first two '-'. For "2024-3-15": annoData is
			// 2024, the remainder is "3-15", mese 3 becomes 2 because SWT DateTime months count
			// from zero, and gior is 15.
			String data=appo[i++];
			int dopomeseanno=data.indexOf('-');
			/*
			 * substring (indexBegin, indexEnd) where indexEnd the 
			 * character at this index is not included in the result.
			 */
			int annoData= Xutil.fromStringToInt(data.substring(0, dopomeseanno));
			String meseGiorno=data.substring(dopomeseanno+1);
			int dopomese=meseGiorno.indexOf('-');
			int mese= Xutil.fromStringToInt(meseGiorno.substring(0,dopomese));
			mese-=1;
			int gior= Xutil.fromStringToInt(meseGiorno.substring(dopomese+1));
			// The three parts go in together: one at a time, the widget would reject an interim
			// date such as 31 February.
			datainserimento.setDate(annoData, mese, gior);
		}
		catch(Exception e) {}
	}
	@Override
	public void sbloccabloccaCampi(boolean mode) {
		descrizione.setEnabled(mode) ;
		utenteInsert.setEnabled(mode);
		destinatario.setEnabled(mode);
		datainserimento.setEnabled(mode);
		
	}
	@Override
	public void sbloccabloccaChiavi(boolean mode) {
		struttura.setEnabled(mode);
		anno.setEnabled(mode);
		numprogressivo.setEnabled(mode);
		
	}
	@Override
	public String prenditesto() {
		// Adds back the one subtracted in mettiavideo. Year 2024, month index 2 and day 15 give
		// "2024-3-15", with no zero padding. Every segment is trimmed, upper-cased and ends with
		// '|', the last one included.
		int mese=datainserimento.getMonth()+1;
		return	struttura.getText().trim().toUpperCase()+	"|"+
				anno.getText().trim().toUpperCase()+	"|"+
				numprogressivo.getText().trim().toUpperCase()+	"|"+
				descrizione.getText().trim().toUpperCase()+	"|"+
				utenteInsert.getText().toUpperCase().trim()+	"|"+
				destinatario.getText().trim().toUpperCase()+	"|"+
				datainserimento.getYear()+"-"+mese+"-"+datainserimento.getDay()+"|";
	}
	@Override
	public String prenditesto_chiavi() {
		
		// These are the same first three segments as prenditesto, so the key text is a prefix of
		// the full record text.
		return	struttura.getText().trim().toUpperCase()+	"|"+
				anno.getText().trim().toUpperCase()+	"|"+
				numprogressivo.getText().trim().toUpperCase()+	"|";
					
	}
	@Override
	public boolean controlloformale() throws RamExc {
		// Every check runs even after a failure, so all invalid fields are flagged rather than
		// just the first; the date is not checked.
		boolean resok=true;
		if (!struttura.check()) resok=false;
		if (!anno.check()) resok=false;
		if (!numprogressivo.check()) resok=false;
		if (!descrizione.check()) resok=false;
		if (!utenteInsert.check()) resok=false;
		if (!destinatario.check()) resok=false;
		return resok;
	}
	/* 
	 * qui bisogna controllare le chiavi che servono per la ricerca e
	 * in genere tutti i bottoni di filtro.
	 */
	@Override
	public void bottoniFiltriModalitaok(boolean mode) {
		buttonricercaStrutt_anno.setEnabled(mode);
		buttontrovaTutti.setEnabled(mode);
	}
	@Override
	public void selectionListnerFiglio(Padre classOChiama) {
		buttonricercaStrutt_anno.addSelectionListener(classOChiama);
		buttontrovaTutti.addSelectionListener(classOChiama);
	}
	@Override
	public void azioniFiltriwidgetSelected(SelectionEvent event) throws RamExc {
		boolean filtriOk=true;
		if (event.getSource().equals(buttonricercaStrutt_anno)) {
			// Both filter fields are checked before deciding, so both report their errors.
			if (!ricercaStruttura.check()) filtriOk=false;
			if (!ricercaANNO.check()) filtriOk=false;
			if (filtriOk)ricercaPercodice(ricercaStruttura.getText().toUpperCase() , ricercaANNO.getText());
			
		}
		if (event.getSource().equals(buttontrovaTutti)) {
			trovaTutti();
		}
	}
	/*
	 * creazione pigra dei bottoni di filtro
	 */
	public Button buttricercaStrutt_anno(Composite parent) {
		// The button is created once; later calls return the same button whatever parent is
		// passed.
		if (buttonricercaStrutt_anno==null) {
			buttonricercaStrutt_anno = new Button(parent, SWT.PUSH);
			buttonricercaStrutt_anno.setText("TrovaStruttura_Anno");
		}
		return buttonricercaStrutt_anno;
	}
	public Button buttontrovatutti(Composite parent) {
		if (buttontrovaTutti==null) {
			buttontrovaTutti = new Button(parent, SWT.PUSH);
			buttontrovaTutti.setText("TrovaTutto");
		}
		return buttontrovaTutti;
	}
	/*
	 * qui si ricercano le righe su codice 
	 * il where sara : "where pr001 = societa and pr002 = struttura and pr003 = anno and pr004 > 0
	 * order by pr004"
	 */
	public void ricercaPercodice(String codiceStruttura,String anno) {
		String where="";
		// A blank year leaves the clause empty, so the read has neither filter nor order.
		// Structure ABC and year 2024 give where pr001 = company and pr002 = 'ABC' and pr003 =
		// 2024 and pr004 > 0 order by pr004.
		if (!anno.trim().equals("")) {
			where= " where pr001 = '"+Variabili.getSocieta()+"' and pr002 = '"+
			codiceStruttura.replace("'", "''")+"' and pr003 = "+anno+" and pr004 > 0 "+" order by pr004 ";
		}
		int nrecaprire=1;
		try {
			UseTcp.setQReadTable('?',"004", nomeTable,
					nrecaprire,0, where,"");
			String[] appo= Xutil.fromPipedToArray(UseTcp.doRead("RE",shell));
			navigazione(appo);
		}
		catch (RamExc ex) {
			// A RamExc of family 'C' is ignored and the form stays open; any other family calls
			// chiusura.
			if(ex.getFamErr()!= 'C') {
				chiusura();
			}
		}
	}
	public void trovaTutti() {
		// This is the same ordering as setWherePrimaLettura, so the read repeats the first read.
		String where=" order by pr001 , pr002 , pr003 , pr004"; 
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
