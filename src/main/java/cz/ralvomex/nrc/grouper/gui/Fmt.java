package cz.ralvomex.nrc.grouper.gui;

/**
 * Formatovani textu na pevnou sirku pole vstupni vety; text se doplni mezerami, nikdy se nezkracuje.
 */
public class Fmt {

  /** Zarovna text doprava na sirku width. */
  public static String fmt(String text, int width) {
    return fmt(text, width, 0);
  }

  /** Priznak 2 zarovna text doleva (mezery vpravo), jinak se zarovna doprava. */
  public static String fmt(String text, int width, int flag) {
    // A null text makes the StringBuffer constructor throw NullPointerException. For example,
    // fmt("12", 5) gives "   12", and with flag 2 it gives "12   ".
    StringBuffer sb = new StringBuffer(text);
    while (sb.length() < width) {
      if (flag == 2) {
        sb.append(' ');
      }
      else {
        sb.insert(0, ' ');
      }
    }
    return sb.toString();
  }
}
