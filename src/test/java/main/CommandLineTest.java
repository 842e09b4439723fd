/*
 * Launches the program's start classes in separate JVMs on the test's own class path. It checks
 * each vendor's version text, the messages for bad arguments, and that choosing Exit ends the
 * process with code 0. main is a start class of its own, used for that last check.
 */
package main;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import elrotra.Command;
import testsupport.StandIn;

/**
 * Runs the program's own start in a process of its own, as a user does.
 */
public class CommandLineTest {

	static Process run(String mainClass, String... args) throws Exception {
		String[] cmd = new String[4 + args.length];
		cmd[0] = "java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = mainClass;
		System.arraycopy(args, 0, cmd, 4, args.length);
		// Merging stderr into stdout lets output compare error messages as well as the version
		// line.
		return new ProcessBuilder(cmd).redirectErrorStream(true).start();
	}

	static String output(String mainClass, String... args) throws Exception {
		Process p = run(mainClass, args);
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reading the whole stream before waitFor keeps a chatty child from stalling on a full
		// pipe; transferTo returns once the child closes its output.
		in.transferTo(out);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return out.toString().trim();
	}

	@Test
	public void versionPrintsEachVendorsProductAndBadArgumentsAreRefused() throws Exception {
		assertEquals("Coax Configurator 1.2.1", output("main.InitApp", "version"));
		assertEquals("Digital Drift Coax Configurator 1.2.1", output("main.InitAppRFI", "version"));
		assertEquals("DigitalBRIDGE Coax Configurator 1.2.1", output("main.InitAppStrata", "version"));
		assertEquals("MineNet Coax Configurator 1.2.1", output("main.InitAppMineNet", "version"));
		assertEquals("Invalid command line argument [bogus]", output("main.InitApp", "bogus"));
		assertEquals("Invalid command line argument [bogus]", output("main.InitApp", "factory", "bogus"));
		assertEquals("Too many command line arguments", output("main.InitApp", "factory", "expert", "expert"));
	}

	/** Started by exitEndsTheProgram: the program, then its Network / Exit */
	public static void main(String[] args) throws Exception {
		Command.serverPort = Integer.parseInt(args[0]);
		testsupport.Gui.start(Branding.Vendor.NONE);
		testsupport.Gui.menu(InitApp.mainWindow, "Exit");
	}

	@Test
	public void exitEndsTheProgramAndLeavesItsDekHostRunning() throws Exception {
		StandIn standIn = new StandIn();
		try {
			Process p = run("main.CommandLineTest", String.valueOf(standIn.port));
			boolean ended = p.waitFor(60, TimeUnit.SECONDS);
			// Forcing an end after the wait keeps a hung child from outliving the test before
			// ended is checked.
			p.destroyForcibly();
			assertTrue(ended);
			assertEquals(0, p.exitValue());
			// A version other than -1 shows the DekHost still answers after the program has
			// exited.
			assertNotEquals(-1, Command.getDekHostVersion());
		} finally {
			standIn.stop();
		}
	}
}
