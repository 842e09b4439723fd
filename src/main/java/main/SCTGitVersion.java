/*
 * Holds the version text that Version exposes and that the splash and the version command print.
 */
package main;

public class SCTGitVersion {
	public static String gitVersion = "1.2.1";
}
