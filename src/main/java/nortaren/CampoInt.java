/*
 * Wraps an SWT Text for integer entry, with an optional label created just before it, a length
 * limit taken from the bounds, and validation delegated to Xutil.checkNumberInteger. Build it, lay
 * it out with setLayoutData, then call check before reading getText or getTextPipe.
 */
package nortaren;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import ztcp.RamExc;
import ztcp.Variabili;
import ztcp.Xutil;

public class CampoInt {

	private Text integer = null;
	private boolean accettanullo = true;
	private boolean key = false;
	private Composite parent = null;
	private String label = "";
	private Label descriz = null;
	private long maxintaccettato = 0;
	private long minintaccettato = 0;

	public CampoInt(Composite parent, boolean accettanullo,
			long max, long min, String label) {
		this.accettanullo = accettanullo;
		this.minintaccettato = min;
		this.maxintaccettato = max;
		this.parent = parent;
		this.label = label;
		init();
	}

	public void init() {
		// An empty label creates no Label, which leaves getDescrizLabel returning null.
		if (!this.label.equals("")) {
			descriz = new Label(this.parent, SWT.NONE);
			descriz.setText(this.label);
		}
		integer = new Text(this.parent, SWT.BORDER | SWT.SINGLE);
		int maxint = Xutil.fromLongIntToString(this.maxintaccettato).length();
		int minint = Xutil.fromLongIntToString(this.minintaccettato).length();
		// The limit is the longer of the two bound strings; for lengths 4 and 3 it is 4.
		if (minint >= maxint) {
			integer.setTextLimit(minint);
		} else {
			integer.setTextLimit(maxint);
		}
		// Right-to-left orientation aligns the digits to the right edge.
		integer.setOrientation(SWT.RIGHT_TO_LEFT);
		integer.setBackground(Variabili.getColoreBianco());
		integer.selectAll();
	}

	public boolean check() throws RamExc {
		boolean test = Xutil.checkNumberInteger(this.integer,
				this.accettanullo, this.maxintaccettato, this.minintaccettato);
		// The key colour is applied only on success, and nothing here clears it after a later
		// failure.
		if (test && this.key) {
			this.integer.setForeground(Variabili.getColoreVerdeChiave());
		}
		return test;
	}

	public void setKey() {
		key = true;
	}

	public void setEnabled(boolean test) {
		this.integer.setEnabled(test);
	}

	public void setText(String valore) {
		this.integer.setText(valore.trim());
	}

	public String getTextPipe() {
		// The trailing pipe ends the field when rows are built by concatenation.
		return this.integer.getText().trim() + "|";
	}

	public String getText() {
		return this.integer.getText().trim();
	}

	public void setLayoutData(GridData data) {
		this.integer.setLayoutData(data);
	}

	public Label getDescrizLabel() {
		return this.descriz;
	}

}
