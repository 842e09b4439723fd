package CustomTypes;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * A panel whose children are enabled and disabled with it
 */
public class DisabledJPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only direct children are set; nested panels follow only if they override this too.
		for (Component c : getComponents())
			c.setEnabled(enabled);
	}
}
