/*
 * Provides the base for a modal print-request window. The constructor builds an SWT shell, lets
 * the subclass add its input widgets through initDati, adds Ok and Annulla buttons, then blocks in
 * an event loop until the shell is disposed. Ok runs the subclass's controlloformale; if it
 * passes, the subclass's print name and piped parameters go out through UseTcp, the reply is shown
 * and the window closes. The class listens to its own buttons and shell, and every close
 * re-enables the parent shell. The remaining pane, label, combo and GridData helpers build widgets
 * lazily for subclasses to lay out their fields.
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


public abstract class PadreStampe implements  SelectionListener, ShellListener  {
    private Display display = null;
    private Shell shell = null;
    private Shell shellPadre = null;
    private Color sfondoErrore = null;
    private Color sfondoNormale = null;
    private Color sfondo = null;
    /**
     * One message box owned by the shell, created in initPrimo and reused to show the reply of
     * each send.
     */
    private MessageBox messaggio = null;
    private Composite paneSup = null;
    private Composite paneCent0 = null; private Composite paneCent1 = null;
    private Composite paneCent2 = null; private Composite paneCent3 = null;
    private Composite paneCent4 = null; private Composite paneCent5 = null;
    private Composite paneCent6 = null; private Composite paneFiltri = null;
    private Composite paneCampi = null; private Composite paneCent8 = null;
    /**
     * Each layout is built once, and the same object is handed to every pane that asks for it, so
     * changing a property through one pane changes it for all of them.
     */
    private RowLayout layRow = null; 
    private GridLayout layGrid1col = null; 
    private GridLayout layGrid1rig = null; 
    private GridLayout gridLayout = null;
    /**
     * Each GridData field is a single object rebuilt by variGridData. SWT's GridLayout expects
     * every control to have its own GridData, so one field should be given to one control only.
     */
    public GridData gridDataSpanH1= null; 
    public GridData gridDataSpanH2= null;  
    public GridData gridDataSpanH3= null; 
    public GridData gridDataSpanH4= null; 
    public GridData gridDataSpanH5= null; 
    public GridData gridDataSpanH7= null;  
    public GridData gridDataSpanH8= null; 
    public GridData gridDataSpanH2V8= null; 
    public GridData gridDataSpanH8V8= null;
    public GridData gridDataSpanH1V4= null;
    public GridData gridDataSpanH1V7= null;
    private Button chiudi = null;
    private Button stampa = null; private Combo avanzamento = null; private Label desccodice = null;
    private Label labelgeneric = null; private Label descrizErrLog = null; private Label descrAvanzamento = null;
    private Label labelmargine = null;
    private String NomeProgramma = "";
    
    /**
     * Does not return until the window is closed, because initPrimo runs the event loop. The
     * fields are set before initPrimo because it uses NomeProgramma for the title and shellClosed
     * needs shellPadre.
     */
    public PadreStampe(Display display, Color sfondoErrore, Color sfondoNormale, Shell shellPadre, String nomeProgramma) {
        this.sfondoErrore = sfondoErrore;
        this.sfondoNormale = sfondoNormale;
        NomeProgramma = nomeProgramma;
        this.shellPadre = shellPadre;
        initPrimo(display);    
    }
    /**
     * Called from inside the superclass constructor, before any field initializers of the subclass
     * have run, so an implementation cannot rely on its own initialized fields. paneCampi and the
     * GridData fields already exist when it is called.
     */
    public abstract void initDati(Shell shell);
    public abstract String getNomeStampa();
    public abstract String getPipedParamStampa();
    /**
     * Returning false sends nothing and leaves the window open. A thrown RamExc is handled in
     * stampa() by its error family.
     */
    public abstract boolean controlloformale() throws RamExc;
    public Composite getPaneCampi() {return paneCampi;}
    public void initPrimo(Display display) {
        shell = new Shell(display, SWT.CLOSE | SWT.RESIZE);
        shell.setText(NomeProgramma);
        shell.addShellListener(this);
        RowLayout layout = new RowLayout();
        layout.type = SWT.VERTICAL;
        layout.pack = true;
        layout.justify=true;
        layout.wrap = false;
        layout.fill = true;    
        shell.setLayout(layout);
        // The message box needs the shell as parent, so it can only be made after the shell
        // exists.
        messaggio = new MessageBox(shell);
        shell.setBackground(sfondo);
        // The GridData fields are built before initDati so the subclass can use them. paneCampi is
        // created before initDati and the button row after it, so in the vertical RowLayout the
        // fields sit above the buttons.
        variGridData();
        paneCampi(shell);
        initDati(shell);
        paneCent1(shell);
        stampa(paneCent1);
        annulla(paneCent1);
        // Listeners are attached only after stampa() and annulla() have created the buttons; both
        // routes lead into widgetSelected.
        stampa.addSelectionListener(this);
        chiudi.addSelectionListener(this);
        shell.open();
        shell.pack();
        // Standard SWT loop that dispatches events for the whole display and keeps the caller
        // blocked here until a close disposes the shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) display.sleep();
        }
        shell.dispose();
    }   
    public void shellActivated(ShellEvent e) {
    }
    /**
     * Runs on every close path: Annulla, a completed send, a non-'C' RamExc, or minimizing the
     * window.
     */
    public void shellClosed(ShellEvent e) {
        shellPadre.setEnabled(true);
    }
    public void shellDeactivated(ShellEvent e) {
    }
    public void shellDeiconified(ShellEvent e) {
    }
    /**
     * Minimizing is treated as closing, which in turn fires shellClosed and re-enables the parent.
     */
    public void shellIconified(ShellEvent e) {
        shell.close();
    }
    public void widgetSelected(SelectionEvent e) {
        // The two checks are independent rather than else-linked; any source matches at most one
        // button.
        if (e.getSource().equals(chiudi)) {
            chiusura();
        }
        if (e.getSource().equals(stampa)) {
            stampa();
        }
    }
    public void widgetDefaultSelected(SelectionEvent e) {
    }
    public void stampa() {
       try {
        // Nothing is sent unless the subclass's formal check returns true; on false the method
        // ends quietly and the window stays open.
        if (controlloformale()) {
            // The '?' and "999" are fixed for every print; only the print name and the piped
            // parameter string come from the subclass.
            UseTcp.setQLanciaProgramma('?', "999", getNomeStampa(), getPipedParamStampa());
            String esito = UseTcp.doRead("LE",shell);
            messaggio.setText("Esito Invio");
            // The message box shows the raw reply string from doRead.
            messaggio.setMessage(esito);
            messaggio.open();
            chiusura();
          }
       } catch (RamExc ex) {
           // A RamExc of family 'C' leaves the window open; any other family closes it. No message
           // is shown here in either case.
           if (ex.getFamErr() != 'C') chiusura();
       }
    }
    public void chiusura() {
        // Closing fires shellClosed and disposes the shell, which ends the loop in initPrimo.
        shell.close();
    }
    /**
     * Returns false instead of propagating when the shell can no longer be queried; after disposal
     * SWT throws on isVisible, and that case lands in the catch.
     */
    public boolean visibile() {
        try {
            return shell.isVisible();
        } catch (Exception ecc) {
            return false;
        }                    
    }
    /**
     * Horizontal row with 10-pixel margins and 15-pixel spacing. It is created on first use and
     * then shared by every pane that calls this method.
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
    public GridLayout LayGrid1col() {
        if (layGrid1col == null) {
            layGrid1col = new GridLayout(1,true);
            layGrid1col.marginHeight = 10;   
            layGrid1col.marginWidth = 10;
        }
        return layGrid1col;
    }
    /**
     * Four columns of unequal width (makeColumnsEqualWidth false), created once and shared.
     */
    public GridLayout LayGrid1rig4Element() {
        if (layGrid1rig== null) {
            layGrid1rig= new GridLayout(4,false);
            layGrid1rig.marginHeight = 10;   
            layGrid1rig.marginWidth = 10;
        }
        return layGrid1rig;
    }   
    /**
     * Each pane getter creates its Composite on the first call only. Later calls ignore pan and
     * return the existing pane, so the first caller decides its parent.
     */
    public Composite paneCent0(Composite pan) {
        if (paneCent0 == null) {
            paneCent0 = new Composite(pan, SWT.BORDER);
            paneCent0.setLayout(LayRiga());
            paneCent0.setBackground(Variabili.getColoreViola());
        }
        return paneCent0;
    }
    /**
     * initPrimo places this pane after paneCampi and puts the Ok and Annulla buttons in it.
     */
    public Composite paneCent1(Composite pan) {
        if (paneCent1 == null) {
            paneCent1 = new Composite(pan, SWT.BORDER);
            paneCent1.setLayout(LayRiga());
            paneCent1.setBackground(Variabili.getColoreViola());
        }
        return paneCent1;
    }
    /**
     * Uses the shared four-column grid, so its children need GridData such as the gridDataSpan
     * fields.
     */
    public Composite paneCent2(Composite pan) {
        if (paneCent2 == null) {
            paneCent2 = new Composite(pan, SWT.NONE);
            paneCent2.setLayout(LayGrid1rig4Element());
            paneCent2.setBackground(sfondo);
        }
        return paneCent2;
    }
    public Composite paneCent3(Composite pan) {
        if (paneCent3 == null) {
            paneCent3 = new Composite(pan, SWT.NONE);
            paneCent3.setLayout(LayRiga());
            paneCent3.setBackground(sfondo);
        }
        return paneCent3;
    }
    public Composite paneCent4(Composite pan) {
        if (paneCent4 == null) {
            paneCent4 = new Composite(pan, SWT.NONE);
            paneCent4.setLayout(LayRiga());
            paneCent4.setBackground(sfondo);
        }
        return paneCent4;
    }
    public Composite paneCent5(Composite pan) {
        if (paneCent5 == null) {
            paneCent5 = new Composite(pan, SWT.NONE);
            paneCent5.setLayout(LayRiga());
            paneCent5.setBackground(sfondo);
        }
        return paneCent5;
    }
    public Composite paneCent6(Composite pan) {
        if (paneCent6 == null) {
            paneCent6= new Composite(pan, SWT.BORDER);
            paneCent6.setLayout(LayRiga());
            paneCent6.setBackground(Variabili.getColoreViola());
        }
        return paneCent6;
    }
    public Composite paneFiltri(Composite pan) {
        if (paneFiltri == null) {
            paneFiltri = new Composite(pan, SWT.BORDER);
            paneFiltri.setLayout(LayRiga());
            paneFiltri.setBackground(Variabili.getColoreViola());
        }
        return paneFiltri;
    }
    /**
     * No layout is set here, so the subclass must give paneCampi a layout before its children are
     * positioned.
     */
    public Composite paneCampi(Composite pan) {
        if (paneCampi == null) {
            paneCampi = new Composite(pan, SWT.BORDER);
            paneCampi.setBackground(sfondo);
        }
        return paneCampi;
    }
    public Composite paneCent8(Composite pan) {
        if (paneCent8 == null) {
            paneCent8 = new Composite(pan, SWT.BORDER);
            paneCent8.setLayout(LayRiga());
            paneCent8.setBackground(Variabili.getColoreViola());
        }
        return paneCent8;
    }
    
   /**
    * Unlike the other getters, this creates a new Label and a new Font on every call, and the
    * field keeps only the latest label. The font is disposed with its label.
    */
   public Label labelgeneric(Composite pan, String desc) {
       labelgeneric = new Label(pan, SWT.BORDER | SWT.CENTER);
       labelgeneric.setText(desc);
       Font font = new Font(display,"Verdana",8,SWT.NORMAL);
       labelgeneric.setFont(font);  
       labelgeneric.addDisposeListener(e -> font.dispose());
       return labelgeneric;
   }
   public Label labelmargine(Composite pan, String desc) {
       labelmargine = new Label(pan, SWT.CENTER);
       labelmargine.setText(desc);
       // Copies the parent's background so the label blends into the pane it sits in.
       labelmargine.setBackground(pan.getBackground());
       return labelmargine;
   }   
      /**
       * desc is used only on the first call; later calls return the existing label with its
       * original text.
       */
      public Label desccodice(Composite pan, String desc) {
          if (desccodice == null) {
              desccodice = new Label(pan, SWT.BORDER | SWT.CENTER);
              desccodice.setText(desc);
          }
          return desccodice;
      }
    /**
     * initPrimo relies on this creating the button, since it attaches the listener right after.
     * Repeat calls return the same button.
     */
    public Button stampa(Composite pan) {
        if (stampa == null) {
            stampa = new Button(pan, SWT.PUSH);
            stampa.setText("Ok");
        }
        return stampa;
    }    
    public Button annulla(Composite pan) {
        if (chiudi == null) {
            chiudi = new Button(pan, SWT.PUSH);
            chiudi.setText("Annulla");
        }
        return chiudi;
    }
    /**
     * An editable drop-down of step values from "1" to "10000", with "1" selected initially. Users
     * can also type a value of their own.
     */
    public Combo Avanzamento(Composite pan) {
        if (avanzamento== null) {
            avanzamento = new Combo(pan, SWT.DROP_DOWN);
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
     * Rebuilds every GridData on each call. Each starts from HORIZONTAL_ALIGN_CENTER, but
     * horizontalAlignment is then set to FILL, so all of them fill and grab spare space in both
     * directions and differ only in their spans.
     */
    public void variGridData() {
        this.gridDataSpanH1= new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        gridDataSpanH1.horizontalSpan = 1;
        gridDataSpanH1.verticalAlignment = GridData.FILL;
        gridDataSpanH1.grabExcessVerticalSpace = true;
        gridDataSpanH1.horizontalAlignment = GridData.FILL;
        gridDataSpanH1.grabExcessHorizontalSpace = true;
        
        this.gridDataSpanH2= new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        gridDataSpanH2.horizontalSpan = 2;
        gridDataSpanH2.verticalAlignment = GridData.FILL;
        gridDataSpanH2.grabExcessVerticalSpace = true;
        gridDataSpanH2.horizontalAlignment = GridData.FILL;
        gridDataSpanH2.grabExcessHorizontalSpace = true;
        
        this.gridDataSpanH3= new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        gridDataSpanH3.horizontalSpan = 3;
        gridDataSpanH3.verticalAlignment = GridData.FILL;
        gridDataSpanH3.grabExcessVerticalSpace = true;
        gridDataSpanH3.horizontalAlignment = GridData.FILL;
        gridDataSpanH3.grabExcessHorizontalSpace = true;
        
        this.gridDataSpanH4= new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        gridDataSpanH4.horizontalSpan = 4;
        gridDataSpanH4.verticalAlignment = GridData.FILL;
        gridDataSpanH4.grabExcessVerticalSpace = true;
        gridDataSpanH4.horizontalAlignment = GridData.FILL;
        gridDataSpanH4.grabExcessHorizontalSpace = true;
        
        this.gridDataSpanH5= new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        gridDataSpanH5.horizontalSpan = 5;
        gridDataSpanH5.verticalAlignment = GridData.FILL;
        gridDataSpanH5.grabExcessVerticalSpace = true;
        gridDataSpanH5.horizontalAlignment = GridData.FILL;
        gridDataSpanH5.grabExcessHorizontalSpace = true;
        
        this.gridDataSpanH7= new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        gridDataSpanH7.horizontalSpan = 7;
        gridDataSpanH7.verticalAlignment = GridData.FILL;
        gridDataSpanH7.grabExcessVerticalSpace = true;
        gridDataSpanH7.horizontalAlignment = GridData.FILL;
        gridDataSpanH7.grabExcessHorizontalSpace = true;
        
        this.gridDataSpanH8= new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        gridDataSpanH8.horizontalSpan = 8;
        gridDataSpanH8.verticalAlignment = GridData.FILL;
        gridDataSpanH8.grabExcessVerticalSpace = true;
        gridDataSpanH8.horizontalAlignment = GridData.FILL;
        gridDataSpanH8.grabExcessHorizontalSpace = true;
        
        // Spans 8 columns and 2 rows.
        this.gridDataSpanH2V8 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        gridDataSpanH2V8.horizontalSpan = 8;   
        gridDataSpanH2V8.verticalAlignment=GridData.FILL;
        gridDataSpanH2V8.verticalSpan=2;
        gridDataSpanH2V8.grabExcessVerticalSpace = true;   
        gridDataSpanH2V8.horizontalAlignment=GridData.FILL;
        gridDataSpanH2V8.grabExcessHorizontalSpace = true;
        
        // Spans 8 columns and 8 rows.
        this.gridDataSpanH8V8 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        gridDataSpanH8V8.horizontalSpan = 8;   
        gridDataSpanH8V8.verticalAlignment=GridData.FILL;
        gridDataSpanH8V8.verticalSpan=8;
        gridDataSpanH8V8.grabExcessVerticalSpace = true;   
        gridDataSpanH8V8.horizontalAlignment=GridData.FILL;
        gridDataSpanH8V8.grabExcessHorizontalSpace = true;
        
        // Spans 1 column and 4 rows.
        this.gridDataSpanH1V4 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        gridDataSpanH1V4.horizontalSpan = 1;   
        gridDataSpanH1V4.verticalAlignment=GridData.FILL;
        gridDataSpanH1V4.verticalSpan=4;
        gridDataSpanH1V4.grabExcessVerticalSpace = true;   
        gridDataSpanH1V4.horizontalAlignment=GridData.FILL;
        gridDataSpanH1V4.grabExcessHorizontalSpace = true;
        
        // Spans 1 column and 7 rows.
        this.gridDataSpanH1V7 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        gridDataSpanH1V7.horizontalSpan = 1;   
        gridDataSpanH1V7.verticalAlignment=GridData.FILL;
        gridDataSpanH1V7.verticalSpan=7;
        gridDataSpanH1V7.grabExcessVerticalSpace = true;   
        gridDataSpanH1V7.horizontalAlignment=GridData.FILL;
        gridDataSpanH1V7.grabExcessHorizontalSpace = true;
    }
}
