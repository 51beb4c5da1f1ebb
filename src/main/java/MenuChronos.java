/*
 * Builds and runs the main window of the protocol application: init creates a new shell, stores it
 * and a set of colours in Variabili, builds a menu bar whose cascades depend on the logged-in user
 * and permission group, shows a logo and a user, company and server panel, then runs the SWT event
 * loop until the shell is disposed. Every pushed menu item is routed to widgetSelected, which
 * opens the matching window or job by constructing its class with the display, the two colours and
 * the shell. Four boolean flags guard four of those windows while their constructor is running.
 * Leaving always goes through chiudi, which signals the server, closes the TCP link and ends the
 * process.
 */
import dalbetor.F_Anagrsoci;
import dalbetor.F_LoginPass;
import dalbetor.F_NomiTabelle;
import dalbetor.F_Protocol;
import dalbetor.F_TabSistema;

import lannonex.Stampa_ProtoPdf;
import lannonex.Stampa_ProtoXls;
import lannonex.Stampa_Table;

import valretor.CreaParamSoci;
import valretor.CreaTabelleSistema;
import valretor.ProtoAssig;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import ztcp.RamExc;
import ztcp.UseTcp;
import ztcp.Variabili;

/**
 * Questa classe è il menù principale dei protocolli, da qui 
 * si dipartono tutte le operazioni di base come anagrafiche ecc;
 * notare che ci sono 5 flag booleani i quali sono usati per evitare 
 * di riaprire le stesse sotto finestre
 */

class MenuChronos implements SelectionListener
    {
      
	// COLORI
      private Color                 sfondoErrore    = null,
                                    sfondoNormale   = null;
	  /**
	   * Display received from the constructor; init runs its event loop and disposes it once the
	   * shell is gone.
	   */
	  private Display               display         = null;                 // Display
	  /**
	   * Overwritten in init by a newly created shell, so the shell given to the constructor is not
	   * the one the menu lives in; sub-windows receive this new one.
	   */
	  private Shell                 shell           = null;                 // Shell
	  /**
	   * Window icon, loaded from a classpath resource in init.
	   */
	  private Image shellIcon;
	  /**
	   * Created lazily by messaggio() with this window's shell as parent and reused afterwards.
	   */
	  private MessageBox messaggio = null;

	// LABEL
	private Label		utente = null,
						societa = null,
						labelgenericCenter = null,
						labelgenericRight = null,
						cognome = null,
                        nome = null,
                        punti = null,
                        buco = null;
	
	// VOCI DI MENNU' -> PULL-DOWN MENU
	private MenuItem              itemA1 		= null,				// menu base   
				  				  itemA2 		= null,
				  				  itemB1 		= null,				// menu Tabelle
								  itemB2 		= null,
								  itemB5 		= null,
								  itemB6 		= null,
								  itemB7 		= null,
								  itemC1 		= null,				// menu stampe
								  itemC2 		= null,
								  itemC3 		= null,
								  itemC4 		= null,
								  itemD1        = null,				// menu Sistema
				                  itemD2        = null,
				                  itemD3        = null,
				                  itemD4        = null,
				                  itemE1        = null,				// menu Procedure
								  itemE2        = null;

	String textToPrint;
	String tabs;
    StringBuffer wordBuffer;

	String carattere = "";
	String dimcarattere = "";
	String stilecarattere = "";
	
	// FLAG -> protezione da riaperture di finestre uguali
	private boolean tabProtocolliOpen = true;
	/**
	 * Like tabProtocolliOpen above, true while the window may be opened; widgetSelected clears it
	 * only for the length of the constructor call.
	 */
	private boolean anagrSocietaOpen = true;
	
	/**
	 * Guards the F_LoginPass window opened from itemD2.
	 */
	private boolean gestpassOpen = true;
	/**
	 * Guards the F_TabSistema window opened from itemB6.
	 */
	private boolean tabSistema = true;
	/**
	 * Guards the F_NomiTabelle window opened from itemB7.
	 */
	private boolean NomitabSistema = true;

	/**
	 * Used by chiudiTCP to close the connection; the server address shown in init comes from a
	 * static UseTcp call instead.
	 */
	UseTcp tcputil = new UseTcp();
    private ClassLoader cl = getClass().getClassLoader();	
    
  //---------------------------------------------------------------------------------------------------------//
  //                                 COSTRUTTORE A CUI VENGONO PASSATI I PARAMETRI                           //
  //---------------------------------------------------------------------------------------------------------//
 public MenuChronos(Display display,Color sfondoErrore,Color sfondoNormale,Shell shell,String titolo)
   {
     // The two colours are only forwarded to the windows opened from the menu; init stores its own
     // set in Variabili.
     this.display         = display;
     this.sfondoErrore    = sfondoErrore;
     this.sfondoNormale   = sfondoNormale;
	 this.shell           = shell;
	 // init blocks in the event loop, so the constructor returns only after the shell is disposed
	 // and the display has been disposed too.
	 init();
   }

  //---------------------------------------------------------------------------------------------------------//
  //                                       WIDGET DEFAULT SELECT                                             //
  //---------------------------------------------------------------------------------------------------------//
	public void widgetDefaultSelected(SelectionEvent e){}
 
  //---------------------------------------------------------------------------------------------------------//
  //               GESTIONE DELLE VOCI DI MENNU' E QUINDI MANDA ALLE ALTRE FINESTRE                          //
  //---------------------------------------------------------------------------------------------------------//
	public void widgetSelected(SelectionEvent e)
	  {
	    // selezione dal menu base uscita
	    if(e.getSource().equals(itemA2))chiudi();
		    	
	    // menu tabelle tabella protocolli
	    if(e.getSource().equals(itemB2))
	      {
			// The flag is cleared before the constructor and set again after it returns, so a
			// second selection is skipped only while that call has not yet returned, which
			// requires events to be dispatched from inside it. If the constructor throws, the
			// reset is skipped and the flag stays false, so this item does nothing for the rest of
			// the session.
			if(tabProtocolliOpen)
			  {
			    tabProtocolliOpen = false;
			    new F_Protocol(display,sfondoErrore,sfondoNormale,shell,"Tabella gestione protocolli");
			    tabProtocolliOpen = true;
	 		  }
	 	  }
		
	    // menu tabelle tabella anagrafica societa'
	    if(e.getSource().equals(itemB5))
	      {
			// Same guard as the protocol table, with its own flag.
			if(anagrSocietaOpen)	
			  {
		 	    anagrSocietaOpen = false;
			    new F_Anagrsoci(display,sfondoErrore,sfondoNormale,shell,"Anagrafica societa");
			    anagrSocietaOpen = true;
	 		  }
	 	  }
	    
	    // menu tabelle tabella tabelle sistema
	    if(e.getSource().equals(itemB6))
	      {
			// Same guard, using tabSistema.
			if(tabSistema)	
			  {
		 	    tabSistema = false;
			    new F_TabSistema(display,sfondoErrore,sfondoNormale,shell,"Gestione tabelle sistema");
			    tabSistema = true;
	 		  }
	 	  }
	    
	    // menu tabelle testate tabelle sistema
	    if(e.getSource().equals(itemB7))
	      {
			// Same guard, using NomitabSistema.
			if(NomitabSistema)	
			  {
		   	    NomitabSistema = false;
			    new F_NomiTabelle(display,sfondoErrore,sfondoNormale,shell,"Gestione Testate Tabelle");
			    NomitabSistema = true;
	 		  }
	 	  }	    
		    
	    // menu Stampe Protocolli Pdf
	    if(e.getSource().equals(itemC2))new Stampa_ProtoPdf(display,sfondoErrore,sfondoNormale,shell,"Stampa protocolli PDF");
	    
	    // menu Stampe Protocolli Xls
	    if(e.getSource().equals(itemC3))new Stampa_ProtoXls(display,sfondoErrore,sfondoNormale,shell,"Stampa protocolli XLS");
	    
	    // menu Stampe Tabelle Protocolli
	    if(e.getSource().equals(itemC4))new Stampa_Table(display,sfondoErrore,sfondoNormale,shell,"Stampa tabelle");
		    
	    // menu gestione GESTIONE password
	    if(e.getSource().equals(itemD2))
	      {
            // Same guard for the password window. The Gest Sistema items exist only for admin or
            // group 001; for other users itemD2 stays null, and equals with null is false, so this
            // branch never matches.
            if(gestpassOpen)
	    	  {    
	    		gestpassOpen = false;
	    		new F_LoginPass(display,sfondoErrore,sfondoNormale,shell,"Gestione Password");
	    		gestpassOpen = true;
	    	  }
	      }
	    
	    // menu gestione CREAZIONE TABELLE SISTEMA
	    if(e.getSource().equals(itemD3))new CreaTabelleSistema(display,sfondoErrore,sfondoNormale,shell,"Creaz parametri per New societa");
	    
	    // menu gestione CREAZIONE PARAMETRI SOCI
	    if(e.getSource().equals(itemD4))new CreaParamSoci(display,sfondoErrore,sfondoNormale,shell,"Creaz parametri per New societa");
	    
	    // menu gestione protocolli assegnazione
	    if(e.getSource().equals(itemE2))new ProtoAssig(display,sfondoErrore,sfondoNormale,shell);//PROCEDURE_DI_CREAZIONE_DEI__PROTOCOLLI/ASSEGNAZIONE	    
	    
		// Checked after every selection, whichever branch ran: if the shared error code reads 'A'
		// once the opened window or job returns, the whole application closes through chiudi.
		if(Variabili.getErrore()=='A') chiudi();
 	  }

  //---------------------------------------------------------------------------------------------------------//
  //                                           INIT PRINCIPALE                                               //
  //---------------------------------------------------------------------------------------------------------//
	private void init()
	  {
	    // SHELL
	    shell = new Shell(display,SWT.DIALOG_TRIM | SWT.MIN | SWT.RESIZE);
	    // Published so other classes can reach the main shell through Variabili.
	    Variabili.setShell(shell);
        shell.setText("Coop Soc. - Chronos");

        // getResourceAsStream gives null when the icon is missing from the classpath, and the
        // Image constructor then throws, so the resource must ship with the application. The
        // stream is closed once the image is read.
        try (InputStream icona = MenuChronos.class.getResourceAsStream("/zzimages/ram.ico")) {
          shellIcon = new Image(this.display, icona);
        } catch (IOException chiusura) {}
        shell.setImage(shellIcon);

        // la finestra non si chiude dal pulsante di chiusura
        shell.addListener(SWT.Close, new Listener() { public void handleEvent(Event event) {event.doit=false;}}); 

	    // Six columns; the logo composite and the user panel both span all six, so each takes
	    // whole rows.
	    GridLayout layoutPrincipale = new GridLayout();
	    layoutPrincipale.numColumns = 6;
	    shell.setLayout(layoutPrincipale);
	    
	    // GRIDDATA
	    GridData gridSpan1             = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		// Each GridData below fills and grabs excess space in both directions; they differ only in
		// horizontal and vertical span.
		gridSpan1.horizontalSpan       = 1;
		gridSpan1.verticalAlignment    = GridData.FILL;
		gridSpan1.grabExcessVerticalSpace = true;
		gridSpan1.horizontalAlignment  = GridData.FILL;
		gridSpan1.grabExcessHorizontalSpace = true;

	    GridData gridSpan1Verticale             = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridSpan1Verticale.horizontalSpan       = 1;
		gridSpan1Verticale.verticalAlignment    = GridData.FILL;
		gridSpan1Verticale.verticalSpan = 2;
		gridSpan1Verticale.grabExcessVerticalSpace = true;
		gridSpan1Verticale.horizontalAlignment  = GridData.FILL;
		gridSpan1Verticale.grabExcessHorizontalSpace = true;


		GridData gridSpan2             = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridSpan2.horizontalSpan       = 2;
		gridSpan2.verticalAlignment    = GridData.FILL;
		gridSpan2.grabExcessVerticalSpace = true;
		gridSpan2.horizontalAlignment  = GridData.FILL;
		gridSpan2.grabExcessHorizontalSpace = true;

		GridData gridSpan3             = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridSpan3.horizontalSpan       = 3;
		gridSpan3.verticalAlignment    = GridData.FILL;
		gridSpan3.grabExcessVerticalSpace = true;
		gridSpan3.horizontalAlignment  = GridData.FILL;
		gridSpan3.grabExcessHorizontalSpace = true;
		
	 	GridData gridSpan4             = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
	 	gridSpan4.horizontalSpan       = 4;
		gridSpan4.verticalAlignment    = GridData.FILL;
		gridSpan4.grabExcessVerticalSpace = true;
		gridSpan4.horizontalAlignment  = GridData.FILL;
		gridSpan4.grabExcessHorizontalSpace = true;
    
		GridData gridSpan5             = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridSpan5.horizontalSpan       = 5;
		gridSpan5.verticalAlignment    = GridData.FILL;
		gridSpan5.grabExcessVerticalSpace = true;
		gridSpan5.horizontalAlignment  = GridData.FILL;
		gridSpan5.grabExcessHorizontalSpace = true;
		
    	GridData gridSpan6             = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
	    gridSpan6.horizontalSpan       = 6;
	    gridSpan6.verticalAlignment    = GridData.FILL;
		gridSpan6.grabExcessVerticalSpace = true;
		gridSpan6.horizontalAlignment  = GridData.FILL;
		gridSpan6.grabExcessHorizontalSpace = true;

	    GridData gridSpan8             = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridSpan8.horizontalSpan       = 8;
		gridSpan8.verticalAlignment    = GridData.FILL;
		gridSpan8.grabExcessVerticalSpace = true;
		gridSpan8.horizontalAlignment  = GridData.FILL;
		gridSpan8.grabExcessHorizontalSpace = true;

		GridData gridSpan8Verticale             = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridSpan8Verticale.horizontalSpan       = 8;
		gridSpan8Verticale.verticalAlignment    = GridData.FILL;
		gridSpan8Verticale.verticalSpan = 2;
		gridSpan8Verticale.grabExcessVerticalSpace = true;
		gridSpan8Verticale.horizontalAlignment  = GridData.FILL;
		gridSpan8Verticale.grabExcessHorizontalSpace = true;

		// Spans all six columns and twelve rows, and is added before the user panel, so the logo
		// sits above it.
		GridData gridImmagine             = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridImmagine.horizontalSpan       = 6;
		gridImmagine.verticalAlignment    = GridData.FILL;
		gridImmagine.verticalSpan         = 12;
		gridImmagine.grabExcessVerticalSpace = true;
		gridImmagine.horizontalAlignment  = GridData.FILL;
		gridImmagine.grabExcessHorizontalSpace = true;




	    // MESSAGGIO
	    messaggio();

      //---------------------------------------------------------------------------------------------------------//
      //                                 COSTANTI GLOBALI DI COLORE E FONT                                       //
      //---------------------------------------------------------------------------------------------------------//
		Variabili.setSfondoErrore(shell.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
		// The error background is a system colour owned by the display; the rest are new Color
		// objects created here and kept in Variabili for the other windows.
		Variabili.setSfondoNorm(new Color(display,255,255,255)); //bianco
		Variabili.setColoreBianco(new Color(display,255,255,255));
		Variabili.setColoreNero(new Color(display,1,1,1));
		// This green is the background later given to the cognome, nome and punti labels.
		Variabili.setColoreVerdeChiave(new Color(display,112,254,91));
		Variabili.setColoreViola(new Color(display,100,145,200));
		Variabili.setColoreCrema(new Color(display,255,204,255));
	    
	    // MENU
	    Menu menuBarra = new Menu(shell,SWT.BAR);
	    // A SWT.BAR menu only appears once it is set as the shell's menu bar.
	    shell.setMenuBar(menuBarra);
	    menuBarra.setVisible(true);
	    	
 	    // Cascades appear in creation order: Base always, then Gest Sistema, Tabelle with Stampa,
 	    // and Procedure, each only if its permission test passes.
 	    Menu menuBase = new Menu(menuBarra);
 	    itemA1 = new MenuItem(menuBarra,SWT.CASCADE);
		itemA1.setText("Base");
		itemA1.setMenu(menuBase);

		itemA2 = new MenuItem(menuBase,SWT.PUSH);
		itemA2.setText("Esci e disconnetti");
		// With the Close listener vetoing the title-bar close, this item and the error check at
		// the end of widgetSelected are the only ways out.
		itemA2.addSelectionListener(this);

		// MENU SISTEMA
		if(Variabili.getUtente().trim().toLowerCase().equals("admin") || Variabili.getGruppoPermessiMenu().equals("001"))
		  {
	      // Reached only when the user name, trimmed and lower-cased, equals admin (so " Admin "
	      // matches too) or the menu group is exactly 001; getUtente must not return null here or
	      // trim throws.
	      Menu menuSistema = new Menu(menuBarra);
	      itemD1 = new MenuItem(menuBarra,SWT.CASCADE);
	      itemD1.setText("Gest Sistema");
	      itemD1.setMenu(menuSistema);
		  itemD2 = new MenuItem(menuSistema,SWT.PUSH);
		  itemD2.setText("GestPassword");
		  itemD3 = new MenuItem(menuSistema,SWT.PUSH);
		  itemD3.setText("CreazTabelle");
		  itemD4 = new MenuItem(menuSistema,SWT.PUSH);
		  itemD4.setText("CreazParamSoci");
		  itemD1.addSelectionListener(this);
		  itemD2.addSelectionListener(this);
		  itemD3.addSelectionListener(this);
		  itemD4.addSelectionListener(this);
		  }
	    
		// MENU TABELLE
		if(Variabili.getUtente().trim().toLowerCase().equals("admin")  || Variabili.getGruppoPermessiMenu().equals("001")
				|| Variabili.getGruppoPermessiMenu().equals("002"))
		  {	  
	      // This test adds group 002, so a user in 002 gets Tabelle, Stampa and Procedure but not
	      // Gest Sistema.
	      Menu menuTabelle = new Menu(menuBarra);
		  itemB1 = new MenuItem(menuBarra,SWT.CASCADE);
		  itemB1.setText("Tabelle");
		  itemB1.setMenu(menuTabelle);
		  itemB2 = new MenuItem(menuTabelle,SWT.PUSH);
		  itemB2.setText("Tab_Protocolli");
		  itemB5 = new MenuItem(menuTabelle,SWT.PUSH);
		  itemB5.setText("Tab_AnagrfSoci");
		  itemB6 = new MenuItem(menuTabelle,SWT.PUSH);
		  itemB6.setText("Tabelle_sistema");
		  itemB7 = new MenuItem(menuTabelle,SWT.PUSH);
		  itemB7.setText("Testate_Tabelle_sistema");
		  itemB2.addSelectionListener(this);
		  itemB5.addSelectionListener(this);
		  itemB6.addSelectionListener(this);
		  itemB7.addSelectionListener(this);

		  // MENU STAMPE

		  Menu menuStampa = new Menu(menuBarra);
		  // Built inside the Tabelle block, so Stampa appears exactly when Tabelle does.
		  itemC1 = new MenuItem(menuBarra,SWT.CASCADE);
		  itemC1.setText("Stampa");
		  itemC1.setMenu(menuStampa);
		  itemC2 = new MenuItem(menuStampa,SWT.PUSH);
		  itemC2.setText("Stampa protocolli PDF (CTRL+A)");
		  // The accelerators fire these items from the keyboard without opening the menu; the item
		  // texts name the keys.
		  itemC2.setAccelerator(SWT.CTRL + 'A');
		  itemC3 = new MenuItem(menuStampa,SWT.PUSH);
		  itemC3.setText("Stampa protocolli XLS (CTRL+B)");
		  itemC3.setAccelerator(SWT.CTRL + 'B');
		  itemC4 = new MenuItem(menuStampa,SWT.PUSH);
		  itemC4.setText("Stampa tabelle CTRL + C");
		  itemC4.setAccelerator(SWT.CTRL + 'C');
		  itemC2.addSelectionListener(this);
		  itemC3.addSelectionListener(this);
		  itemC4.addSelectionListener(this);
		  }
		
		// MENU PROCEDURE
		if(Variabili.getUtente().trim().toLowerCase().equals("admin")  || Variabili.getGruppoPermessiMenu().equals("001")
				|| Variabili.getGruppoPermessiMenu().equals("002") || Variabili.getGruppoPermessiMenu().equals("003"))
		  {
	      // The widest test: admin or groups 001, 002 or 003. Example: a user in group 003 sees
	      // only Base and Procedure; any other group sees only Base.
	      Menu menuProcedure = new Menu(menuBarra);
	      itemE1 = new MenuItem(menuBarra,SWT.CASCADE);
	      itemE1.setText("Procedure");
	      itemE1.setMenu(menuProcedure);
	      itemE2 = new MenuItem(menuProcedure,SWT.PUSH);
		  itemE2.setText("CreazioneProtocolli");
		  // Keyboard accelerator for the protocol creation job, set like those on the print items.
		  itemE2.setAccelerator(SWT.CTRL + 'P');
		  itemE2.addSelectionListener(this);
		  }

	    // COMPOSITE(S)
		Image immagineLogo = null;
		try (InputStream logo = MenuChronos.class.getResourceAsStream("/zzimages/logochronos1.jpg")) {
			immagineLogo = new Image(this.display, logo);
		} catch (IOException chiusura) {}

		// The logo is drawn as the composite's background image rather than through a label.
		Composite compositeImmagine = new Composite(shell, SWT.NULL);
		compositeImmagine.setBackgroundImage(immagineLogo);
		compositeImmagine.setLayoutData(gridImmagine);
	    
		// Two inner columns: each caption label is followed by its value, and the server line
		// spans both.
		Composite compositeUtente = new Composite(shell, SWT.NULL);
	    GridLayout layoutUtente = new GridLayout();
	    layoutUtente.numColumns = 2;
	    compositeUtente.setLayout(layoutUtente);
	    compositeUtente.setLayoutData(gridSpan6);
	    
	    Label utenteT = new Label(compositeUtente, SWT.CENTER | SWT.BORDER);
	    utenteT.setText("Utente connesso: ");
	    utenteT.setLayoutData(gridSpan1);
	    // The other labels get layout data equal to gridSpan1 but of their own: SWT forbids sharing one.
	    
	    // Shows the user name as stored, without the trim and lower-casing used by the menu tests.
	    utente = new Label(compositeUtente, SWT.LEFT);
	    utente.setText(Variabili.getUtente());
	    utente.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

	    Label societaT = new Label(compositeUtente, SWT.CENTER | SWT.BORDER);
	    societaT.setText("Societa: ");
	    societaT.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	    
	    societa = new Label(compositeUtente, SWT.LEFT);
	    societa.setText(Variabili.getSocieta());
	    societa.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	    
	    
	    Label serverT = new Label(compositeUtente, SWT.CENTER);
	    // Set once when the window is built; the label is never updated afterwards.
	    serverT.setText("Indirizzo server: " + UseTcp.getServerTCPIPAddress());
	    serverT.setLayoutData(gridSpan2);
	    serverT.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
	    
	    // OPEN
	    shell.open();
	    // Initial size in pixels; the RESIZE style lets the user change it.
	    shell.setSize(370, 300);	
	    // Dispatches pending events and sleeps when none are queued, until the shell is disposed;
	    // all handling in widgetSelected runs from this loop.
	    while (!shell.isDisposed())
	      {
		    if(!display.readAndDispatch())display.sleep();
		  }
	    // Disposes the display received from the caller, so it cannot be used after the
	    // constructor returns.
	    display.dispose();
	  }

  //---------------------------------------------------------------------------------------------------------//
  //                                         LABEL SUL Right                                                 //
  //---------------------------------------------------------------------------------------------------------//
	public Label labelgenericRight(Composite composite, String tlabel){
		// Creates a new right-aligned bordered label on every call; the field keeps only the
		// latest one.
		labelgenericRight = new Label(composite,SWT.RIGHT | SWT.BORDER);
		labelgenericRight.setText(tlabel);
		return labelgenericRight;	
	  }

  //---------------------------------------------------------------------------------------------------------//
  //                                         LABEL SUL CENTER                                                 //
	 //---------------------------------------------------------------------------------------------------------//
	public Label labelgenericCenter(Composite composite, String tlabel){
		// Same as labelgenericRight, but centred.
		labelgenericCenter = new Label(composite,SWT.CENTER | SWT.BORDER);
		labelgenericCenter.setText(tlabel);
		return labelgenericCenter;	
	  }	
  
  //---------------------------------------------------------------------------------------------------------//
  //                                            LABEL COGMOME                                                //
  //---------------------------------------------------------------------------------------------------------//
	public Label cognome(Composite composite, String tlabel){
		// Created once: later calls return the first label and ignore the composite and text they
		// are given.
		if(cognome == null){
		cognome = new Label(composite,SWT.CENTER | SWT.BORDER);
		cognome.setText(tlabel);
		// Uses the green stored in Variabili by init.
		cognome.setBackground(Variabili.getColoreVerdeChiave());
		}
	return cognome;	
	  }	
	
	//---------------------------------------------------------------------------------------------------------//
	//                                            LABEL NOME                                                 //
	//---------------------------------------------------------------------------------------------------------//
    public Label nome(Composite composite, String tlabel){
	    // Same create-once pattern and colour as cognome.
	    if(nome == null){
	    nome = new Label(composite,SWT.CENTER | SWT.BORDER);
        nome.setText(tlabel);
        nome.setBackground(Variabili.getColoreVerdeChiave());
	    }
     return nome;	
      }	
    
    //---------------------------------------------------------------------------------------------------------//
    //                                            LABEL BUCO PER PULIRE GRIGLIA                                //
    //---------------------------------------------------------------------------------------------------------//
    public Label buco(Composite composite, String tlabel){
	    // Created once like cognome, but with no border or background colour.
	    if(buco == null){
	    buco = new Label(composite,SWT.CENTER);
	    buco.setText(tlabel);
	    }
	  return buco;	
	  }
	
	//---------------------------------------------------------------------------------------------------------//
	//                                              LABEL PUNTI                                                //
	//---------------------------------------------------------------------------------------------------------//
	public Label punti(Composite composite, String tlabel){
		// Same create-once pattern and colour as cognome.
		if(punti == null){
		punti = new Label(composite,SWT.CENTER | SWT.BORDER);
		punti.setText(tlabel);
		punti.setBackground(Variabili.getColoreVerdeChiave());
		}
		return punti;	
	   }

	public MessageBox messaggio()
	  {
	    // Created on first call; init calls this right after building the new shell, so the box
	    // has the menu's shell as parent.
	    if(messaggio == null)
	      {
	        messaggio = new MessageBox(shell);
	        messaggio.setText("Attenzione!!!");
	      }
	      return messaggio;
	  }
	  
  //---------------------------------------------------------------------------------------------------------//
  //                                                  CHIUDI                                                 //
  //---------------------------------------------------------------------------------------------------------//
	private void chiudi()
	  {
		// The server is told first, while the connection is still open; then the window is closed
		// and the process ended.
		chiudiTCP();
	    // Shell.close sends the Close event that the listener from init cancels, so the shell is
	    // not disposed here and System.exit is what ends the program.
	    shell.close();
	    System.exit(0);
	  }
	private void chiudiTCP()
	  {
	    try {
			// Sends '?' with the current user before closing; a RamExc from either call is
			// dropped, so exit goes ahead even when the server cannot be reached.
			UseTcp.setQU('?',Variabili.getUtente());
			tcputil.closetcp();
		} catch (RamExc e) {
		}
	  }
  }
