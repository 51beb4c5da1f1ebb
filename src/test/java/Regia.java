import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Guida le finestre dei test: le finestre girano il loro ciclo di eventi dentro il costruttore, e
 * la regia esegue i passi uno alla volta da un timer di quel ciclo. Un passo che torna false viene
 * ripetuto al giro dopo; le MessageBox aperte si leggono e si chiudono con box().
 */
public class Regia {
	private final Deque<BooleanSupplier> passi = new ArrayDeque<>();
	private Display display;
	private long scadenza;
	private boolean finita = false;
	private Throwable errore = null;

	public Regia passo(Runnable azione) {
		passi.add(() -> {
			azione.run();
			return true;
		});
		return this;
	}

	public Regia attendi(BooleanSupplier condizione) {
		passi.add(condizione);
		return this;
	}

	/** attende una MessageBox, controlla che il suo messaggio contenga atteso e la chiude */
	public Regia box(String atteso) {
		return attendi(() -> {
			MessageBox box = boxAperta(display);
			if (box == null) return false;
			nascondi(box);
			assertTrue(box.getMessage().contains(atteso), "box: '" + box.getMessage() + "' invece di '" + atteso + "'");
			return true;
		});
	}

	/** esegue corpo, che apre una finestra, guidandola con i passi dal display dato */
	public void esegui(Display d, Runnable corpo) throws Throwable {
		d.timerExec(50, () -> parti(d));
		esegui(corpo);
	}

	/** come sopra, ma sul display che corpo stesso crea nel thread corrente */
	public void eseguiSulNuovoDisplay(Runnable corpo) throws Throwable {
		Thread io = Thread.currentThread();
		new Thread(() -> {
			// il display appena trovato puo' essere ancora a meta' costruzione: si riprova
			while (true) {
				try {
					Thread.sleep(50);
					Display d = Display.findDisplay(io);
					d.asyncExec(() -> parti(d));
					return;
				} catch (InterruptedException | RuntimeException ancoraNo) {
				}
			}
		}).start();
		esegui(corpo);
	}

	private void esegui(Runnable corpo) throws Throwable {
		try {
			corpo.run();
		} catch (RuntimeException e) {
			if (errore == null) errore = e;
		} finally {
			finita = true;
		}
		if (errore != null) throw errore;
		assertTrue(passi.isEmpty(), "passi non eseguiti: " + passi.size());
	}

	private void parti(Display d) {
		display = d;
		scadenza = System.currentTimeMillis() + 60000;
		giro();
	}

	private void giro() {
		if (finita || display.isDisposed()) return;
		display.timerExec(50, this::giro);
		if (System.currentTimeMillis() > scadenza) {
			fallisci(new AssertionError("tempo scaduto, passi restanti: " + passi.size()));
			return;
		}
		BooleanSupplier p = passi.pollFirst();
		if (p == null) return;
		try {
			if (!p.getAsBoolean()) passi.addFirst(p);
		} catch (Throwable e) {
			fallisci(e);
		}
	}

	/** ferma la prova: chiude le box e le finestre perche' i costruttori ritornino */
	private void fallisci(Throwable e) {
		if (errore == null) errore = e;
		passi.clear();
		passi.add(() -> {
			MessageBox box = boxAperta(display);
			if (box != null) {
				nascondi(box);
				return false;
			}
			for (Shell s : display.getShells()) s.dispose();
			return false;
		});
	}

	static MessageBox boxAperta(Display d) {
		try {
			Object dialogo = campo(d, "modalDialog", Object.class);
			return dialogo instanceof MessageBox ? (MessageBox) dialogo : null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** nascondere la box fa tornare il suo gtk_dialog_run, e MessageBox.open con lei */
	private static void nascondi(MessageBox box) {
		try {
			GTK3.gtk_widget_hide(campo(box, "handle", Long.class));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T campo(Object o, String nome, Class<T> tipo) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return tipo.cast(f.get(o));
	}

	// ---- ricerca dei controlli nelle finestre aperte ----

	public static Shell finestra(String titolo) {
		for (Shell s : Display.getCurrent().getShells())
			if (!s.isDisposed() && s.getText().equals(titolo)) return s;
		return null;
	}

	/** il controllo il cui testo (etichetta o bottone) e' testo */
	public static Control controllo(Composite dove, String testo) {
		return controllo(dove, testo, 0);
	}

	/** l'n-esimo (da 0) controllo con quel testo, nell'ordine in cui la finestra li ha creati */
	public static Control controllo(Composite dove, String testo, int n) {
		List<Control> trovati = new ArrayList<>();
		cerca(dove, testo, trovati);
		return trovati.size() > n ? trovati.get(n) : null;
	}

	private static void cerca(Composite dove, String testo, List<Control> trovati) {
		for (Control c : dove.getChildren()) {
			if ((c instanceof Label && ((Label) c).getText().equals(testo))
					|| (c instanceof Button && ((Button) c).getText().equals(testo)))
				trovati.add(c);
			if (c instanceof Composite) cerca((Composite) c, testo, trovati);
		}
	}

	/** il campo di testo che segue l'etichetta o il bottone dal testo dato */
	public static Text campoDopo(String titolo, String testo) {
		return campoDopo(titolo, testo, 0);
	}

	public static Text campoDopo(String titolo, String testo, int n) {
		return (Text) dopo(titolo, testo, n);
	}

	/** il controllo creato subito dopo l'n-esimo con quel testo */
	public static Control dopo(String titolo, String testo, int n) {
		Control c = controllo(finestra(titolo), testo, n);
		Control[] fratelli = c.getParent().getChildren();
		for (int i = 0; i < fratelli.length - 1; i++)
			if (fratelli[i] == c) return fratelli[i + 1];
		throw new IllegalStateException("nessun controllo dopo " + testo);
	}

	public static void scrivi(String titolo, String etichetta, String valore) {
		campoDopo(titolo, etichetta).setText(valore);
	}

	public static String leggi(String titolo, String etichetta) {
		return campoDopo(titolo, etichetta).getText();
	}

	public static void premi(String titolo, String bottone) {
		Control b = controllo(finestra(titolo), bottone);
		if (b == null) throw new IllegalStateException("bottone " + bottone + " assente in " + titolo);
		b.notifyListeners(SWT.Selection, new Event());
	}

	/** testi di tutte le etichette della finestra, per controllare quello che mostra */
	public static String etichette(String titolo) {
		List<String> testi = new ArrayList<>();
		raccogli(finestra(titolo), testi);
		return String.join(" / ", testi);
	}

	private static void raccogli(Composite dove, List<String> testi) {
		for (Control c : dove.getChildren()) {
			if (c instanceof Label) testi.add(((Label) c).getText());
			if (c instanceof Composite) raccogli((Composite) c, testi);
		}
	}
}
