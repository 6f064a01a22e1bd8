package cz.ralvomex.nrc.grouper.model;

import java.io.Serializable;

/**
 * Slouzi k mapovani jedne radky tabulky NOVAM50D.txt.
 *
 */
public class GrouperIcd implements Serializable {
	static final long serialVersionUID = 2477018369056171143L;
    private String dg;
    private String star;

    /** Priznak jestli se parsoval string dg resp. jestli se uz naplnily promenne from a to */
    private boolean dgParsed = false;
    private String from;
    private String to;

    public GrouperIcd(String dg, String star) {
        this.dg = dg;
        this.star = star;
    }

    /**
     * Naparsuje hodnotu dg z nactene tabulky na hodnotu z a hodnotu do.
     */
    private void parseDg() {
        // A dash only marks a range when it is not the first character and is not followed by '+';
        // otherwise the whole value is both bounds. A value ending in a dash makes charAt throw.
        if (dg.indexOf('-')>0 && dg.charAt(dg.indexOf('-')+1)!='+') {
            from = dg.substring(0, dg.indexOf('-'));
            to = dg.substring(dg.indexOf('-')+1);
        } else {
            from = dg;
            to = dg;
        }
        // The result of replaceAll is discarded, so from is not changed here.
        from.replaceAll(".", " ");
        // osekani diagnozy na tvar kompatibilni s nactenym z NOVAM50D.TXT
        star = star.substring(0, 3)+(star.length()>4 ? star.substring(4, 5) : "");
        // Parsing happens once, on the first dgIsIn call, since star is overwritten and must not
        // be shortened again.
        dgParsed = true;
    }

    /**
     * Zjisti zda dg je v rozsahu from...to.
     *
     * @param dg String Diagnoza
     * @return true jestlize je v rozsahu, false jestlize je mimo rozsah.
     */
    public boolean dgIsIn(String dg) {
        if (!dgParsed) {
            parseDg();
        }
        // Bounds are inclusive and compared as strings, so "A10" <= "A105" <= "A11"; dg must be
        // non-empty.
        if (dg.charAt(0)>=from.charAt(0) && dg.charAt(0)<=to.charAt(0) &&
            dg.compareTo(from)>=0 && dg.compareTo(to)<=0) {
            return true;
        } else {
            return false;
        }
    }

    public String getStar() {
        return star;
    }
}
