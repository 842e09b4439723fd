/*
 * Exposes the version text as a constant, copied from SCTGitVersion when this class is
 * initialised.
 */
package main;

public class Version
{
	public final static String versionString = SCTGitVersion.gitVersion;
}
