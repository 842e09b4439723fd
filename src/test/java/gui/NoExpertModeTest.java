/*
 * Checks that without expert mode the main window holds no advanced panel and that every menu item
 * whose text contains All Parameters is hidden.
 */
package gui;

import static org.junit.Assert.*;

import javax.swing.JMenu;

import org.junit.Test;

import main.InitApp;
import testsupport.Gui;
import testsupport.ProgramTest;

public class NoExpertModeTest extends ProgramTest {

	@Test
	public void withoutExpertNeitherTheAdvancedTabNorTheAllParametersFrameIsOffered() {
		assertTrue(Gui.find(InitApp.mainWindow.getContentPane(), JPanelAdvanced.class, x -> true).isEmpty());
		JMenu menu = InitApp.mainWindow.getJMenuBar().getMenu(0);
		// JMenu.getItem returns null for separators, so those entries are skipped.
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null && menu.getItem(i).getText().contains("All Parameters"))
				assertFalse(menu.getItem(i).isVisible());
	}
}
