package testsupport;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.awt.Window;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import main.JWindowAddHttpNode;

/**
 * Runs the HTTP node stand-in in its network namespace (stubs/httpnode.sh, as
 * the README says) and types a node address in the program's HTTP window.
 */
public class HttpStandIn {

	public final Process process;
	/** The address the script says to type in */
	public final String address;

	public HttpStandIn() throws Exception {
		// stderr is merged into stdout, so the one reader sees all of the script's output.
		process = new ProcessBuilder("bash", "stubs/httpnode.sh").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		// Blocks until two lines arrive or the output ends. The first line ends with the address,
		// and the second must say listening.
		String first = out.readLine();
		String line = out.readLine();
		if (first == null || line == null || !line.contains("listening"))
			throw new IllegalStateException("HTTP node stand-in did not start: " + first + " " + line);
		// The text after the last space. A line without a space is taken whole.
		address = first.substring(first.lastIndexOf(' ') + 1);
		// The rest of the output is drained, so the script never blocks on a full pipe. The loop
		// ends when the process ends.
		new Thread(() -> {
			try {
				while (out.readLine() != null)
					;
			} catch (Exception e) {
			}
		}).start();
	}

	public void stop() throws Exception {
		process.destroy();
		// stop returns only once the process has ended.
		process.waitFor();
	}

	/** Types the address in the HTTP window when it shows, and presses Connect */
	public static void typeAddress(String ip) {
		new Thread(() -> {
			try {
				// looked for on the event thread, where it is typed in: the window is shown from the program's thread
				boolean[] typed = new boolean[1];
				Gui.waitFor(() -> {
					// The window is looked for and filled in on the event thread. invokeAndWait
					// returning makes typed[0] visible to this thread.
					SwingUtilities.invokeAndWait(() -> {
						JWindowAddHttpNode w = window();
						if (w != null) {
							Gui.find(w.getContentPane(), JTextField.class, x -> true).get(0).setText(ip);
							Gui.button(w.getContentPane(), "Connect").doClick();
							typed[0] = true;
						}
					});
					return typed[0];
				}, 60);
			} catch (Exception e) {
				// A failure is only printed; the test then sees a program that never connects.
				e.printStackTrace();
			}
		}).start();
	}

	static JWindowAddHttpNode window() {
		for (Window w : Window.getWindows())
			if (w instanceof JWindowAddHttpNode && w.isVisible())
				return (JWindowAddHttpNode) w;
		return null;
	}
}
