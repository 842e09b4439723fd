package gui;

import javax.swing.JPanel;

/**
 * Panel that can refresh its contents on request.
 */
public abstract class JUpdatablePanel extends JPanel{

    /**
     * Subclasses reload their displayed contents here.
     */
    public abstract void update();
    
    /**
     * Subclasses holding unapplied edits override this; the base panel never reports pending
     * changes.
     */
    public boolean changesNotAppliedYet() {
    	return false;
    	}
}
