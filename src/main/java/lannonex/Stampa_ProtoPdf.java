/*
 * Defines the selection form for the PDF protocol report. initDati builds the fields on the pane
 * from PadreStampe, controlloformale validates them, and getNomeStampa and getPipedParamStampa
 * give the report name and its parameter string. initDati must run first, because the three fields
 * stay null until it creates them.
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

public class Stampa_ProtoPdf extends PadreStampe {
  Shell shell = null; // @jve:decl-index=0:visual-constraint="83,62"
  private CampoTesto struttura = null;
  private CampoInt anno = null;
  private CampoTesto indirizzomail = null;

  private String nomeStampa = null;

  public Stampa_ProtoPdf(Display displaypar, Color sfondoErrorepar, Color sfondoNormalepar, Shell shellPadrepar,
      String nomeprogrammapar) {
    super(displaypar, sfondoErrorepar, sfondoNormalepar, shellPadrepar, nomeprogrammapar);
    shell = shellPadrepar;
  }
 
  public String getNomeStampa(){
  
    // The name is a constant, so every call returns "protocollipdf". The field is simply
    // overwritten with it each time.
    nomeStampa = "protocollipdf";
    return nomeStampa;
    
  }

  public String getPipedParamStampa(){
  
    // The pieces are joined in a fixed order: structure, then year, then mail, each as formatted
    // by getTextPipe. Whatever reads this string by position depends on that order.
    String pipedparam = struttura.getTextPipe() + anno.getTextPipe() + indirizzomail.getTextPipe() ;
    return pipedparam;
  } 

  /**
   * Crea i campi di selezione della stampa
   */
  public void initDati(Shell Padre) {
    
    GridLayout gl = new GridLayout();
    this.getPaneCampi().setLayout(gl);

    // With five columns, each one-column label and its four-column field fill exactly one row, so
    // each field sits on its own line.
    gl.numColumns = 5;
    gl.horizontalSpacing = 50;

    // The structure field is set up for a lookup under "PROTOCOL", and disabilitaEdit is applied
    // to it right after creation.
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
    // The mail field starts filled with the current user's address. The user can still overwrite
    // it.
    indirizzomail.setText(Variabili.getMailUtente());

  }
 
  public boolean controlloformale() throws RamExc {
    boolean esito = true;

    // The checks are separate if statements rather than a short-circuit chain, so every field is
    // checked even after an earlier one fails. The method returns true only when all three pass.
    if (!anno.check())
      esito = false;
    if (!struttura.check())
      esito = false;
    if (!indirizzomail.check())
      esito = false;
    return esito;
  }// end controlloformale
  
}// end Stampa_ProtoPdf
