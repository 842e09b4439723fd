/*
 * Empty class with no fields or methods.
 */
package gui;

public class UpgradeHelper {
}
