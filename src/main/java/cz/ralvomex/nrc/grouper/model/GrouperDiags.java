package cz.ralvomex.nrc.grouper.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Uchovava nacteny seznam zamen za hlavni diagnozu.
 *
 */
public class GrouperDiags implements Serializable {
	static final long serialVersionUID = 6480770046065192938L;
    private LinkedList diags = new LinkedList();

    public int size() {
        return diags.size();
    }

    public void add(String dg, String star) {
        diags.add(new GrouperIcd(dg, star));
    }

    /**
     * Zjisti, jestli diagnoza je v rozsazich definovanych v tabulce udaneho v parametru dgs2
     * a v pripade nalezeni vrati hodnotu diagnozy,na kterou se hlavni diagnoza ma zamenit.
     *
     * @param dg String kontrolovana diagnoza
     * @param dgs2 String[] pole s diagnozami z vedlejsich diagnoz
     * @return String diagnoza na kterou se ma zmanit hlavni diagnoza nebo null v pripade,
     * ze zmena neni zadna
     */
    public String dgIsIn(String dg, String[] dgs2) {
        GrouperIcd icd;
        // Entries are checked in insertion order and the first range that matches and also has its
        // star code among the secondary diagnoses wins.
        for (Iterator it=diags.iterator(); it.hasNext();) {
            icd = (GrouperIcd)it.next();
            if (icd.dgIsIn(dg)) {
                // kontrola jestli diagnoza z vedlejsich dg je uvedena v sloupci
                // NOVAM50D tabulky a tedy legalne se muze vyskytovat v techto
                // vedlejsich dg.
                for (int i=0; i<dgs2.length; i++) {
                    // Both sides are trimmed before comparing, but the untrimmed element of dgs2
                    // is returned, so callers can match it back against the array with equals.
                    if (icd.getStar().trim().equals(dgs2[i].trim())) {
                        return dgs2[i];
                    }
                }
            }
        }
        // Null means no replacement, either because dg falls in no range or because no matching
        // star code is among dgs2.
        return null;
    }
    
}
