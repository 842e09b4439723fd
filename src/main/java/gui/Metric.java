/*
 * Holds a metric's display name, parameter and units as given.
 */
package gui;

public class Metric {
	public Metric(String _name, String _param, String _units) {
		name = _name;
		param = _param;
		units = _units;
	}
	
	String name;
	String param;
	String units;
}
