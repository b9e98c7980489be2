/*
 * Stand-in for the commercial Synthetica "BlackMoon" theme: the Metal look of SyntheticaLookAndFeel.
 */
package de.javasoft.plaf.synthetica;

public class SyntheticaBlackMoonLookAndFeel extends SyntheticaLookAndFeel {
}
