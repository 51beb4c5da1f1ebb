/*
 * Defines the selection form for the spreadsheet protocol report, with the same structure, year
 * and mail fields as the PDF form. initDati builds the fields on the PadreStampe pane,
 * controlloformale validates them, and getNomeStampa and getPipedParamStampa give the report name
 * and its parameters. Calling any of the other methods before initDati would hit null fields.
 */
package lannonex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import nortaren.CampoInt;
import nortaren.CampoTesto;

import dorlano.PadreStampe;

import ztcp.RamExc;
import ztcp.Variabili;

public class Stampa_ProtoXls extends PadreStampe {
  Shell shell = null; // @jve:decl-index=0:visual-constraint="83,62"
  private CampoTesto struttura = null;
  private CampoInt anno = null;
  private CampoTesto indirizzomail = null;

  private String nomeStampa = null;

  public Stampa_ProtoXls(Display displaypar, Color sfondoErrorepar, Color sfondoNormalepar, Shell shellPadrepar,
      String nomeprogrammapar) {
    super(displaypar, sfondoErrorepar, sfondoNormalepar, shellPadrepar, nomeprogrammapar);
    shell = shellPadrepar;
  }
 
  public String getNomeStampa(){
  
    // The value is a constant, so every call returns "protocollixls" whatever the field held
    // before.
    nomeStampa = "protocollixls";
    return nomeStampa;
    
  }

  public String getPipedParamStampa(){
  
    // The order is structure, year, mail. A receiver that splits this string by position expects
    // exactly these three segments in this order.
    String pipedparam = struttura.getTextPipe() + anno.getTextPipe() + indirizzomail.getTextPipe() ;
    return pipedparam;
  } 

  /**
   * Crea i campi di selezione della stampa
   */
  public void initDati(Shell Padre) {
    
    GridLayout gl = new GridLayout();
    this.getPaneCampi().setLayout(gl);

    // With five columns, a one-column label plus a four-column field use up one whole row.
    gl.numColumns = 5;
    gl.horizontalSpacing = 50;

    struttura = new CampoTesto(this.getPaneCampi(),'*',true , false, true, 20, "000","PROTOCOL", "Struttura");
    struttura.getDescrizLabel().setLayoutData(this.gridDataSpanH1);
    struttura.setLayoutData(this.gridDataSpanH4);
    struttura.disabilitaEdit(true);

    anno = new CampoInt(this.getPaneCampi(), false, 9999, 1, "Anno:");
    anno.setLayoutData(this.gridDataSpanH4);
    anno.getDescrizLabel().setLayoutData(this.gridDataSpanH1);

    indirizzomail = new CampoTesto(this.getPaneCampi(), '*', false, false, 60, "Indirizzo Mail");
    indirizzomail.getDescrizLabel().setLayoutData(this.gridDataSpanH1);
    indirizzomail.setLayoutData(this.gridDataSpanH4);
    // Pre-fills the mail field with the logged-in user's address, so the report goes there unless
    // the user changes it.
    indirizzomail.setText(Variabili.getMailUtente());

  }
 
  public boolean controlloformale() throws RamExc {
    boolean esito = true;

    // Every check runs, even after a failure, so all invalid fields are evaluated in one pass. Any
    // single failure makes the result false.
    if (!anno.check())
      esito = false;
    if (!struttura.check())
      esito = false;
    if (!indirizzomail.check())
      esito = false;
    return esito;
  }// end controlloformale
  
}// end Stampa_ProtoXls
