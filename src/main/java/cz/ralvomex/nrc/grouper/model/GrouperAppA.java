package cz.ralvomex.nrc.grouper.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Slouzi k nacteni Appendixu A. Uchovava jen jednu radku tabulky a parsuje ji
 * podle pozadavku v metode addDrg.
 * @hibernate.class
 *   table="grouper_appA"
 *   mutable="false"
 *   lazy="true"
 *
 */
public class GrouperAppA implements Serializable {
	/**
	 * Instances are read through Hibernate and mapped immutable, so the setters exist for the
	 * mapping and for building a row while loading.
	 */
	static final long serialVersionUID = -8815428984688467849L;
    private long Id = -1;
    private String dg;
    private String cc;
    /**
     * Holds one entry per addDrg call: the DRG, or the MDC when the DRG is empty, so the three
     * lists stay the same length and index-aligned.
     */
    private ArrayList drgs = new ArrayList();
    private ArrayList mdcList = new ArrayList();
    private ArrayList drgList = new ArrayList();
    private long grouperDefinitionId;

    public GrouperAppA() {

    }
    
    /**
     * Only dg and cc are set; the MDC/DRG lists start empty and are filled by addDrg.
     */
    public GrouperAppA(String dg, String cc) {
        setDg(dg);
        setCc(cc);
    }

    /**
     * Prida MDC a DRG; do seznamu drgs se ulozi DRG, pokud je prazdne, tak MDC.
     */
    public void addDrg(String mdc, String drg) {
        // Both raw values are kept in parallel lists even when one of them is empty, so position i
        // in mdcList, drgList and drgs always refers to the same call.
        getMdcList().add(mdc);
        getDrgList().add(drg);
        // Only an exactly empty DRG falls back to the MDC; a DRG of spaces is stored as given, and
        // a null DRG is stored as null.
        if ("".equals(drg)) {
            getDrgs().add(mdc);
        } else {
            getDrgs().add(drg);
        }
    }

    public ArrayList getDrgs() {
        return drgs;
    }

    public void setDrgs(ArrayList drgs) {
        this.drgs = drgs;
    }
    
    /**
	 * @hibernate.id
	 *   generator-class="native"
	 */
	public long getId() {
		return Id;
	}

	/**
	 * Defaults to -1 until an id is assigned.
	 */
	public void setId(long id) {
            Id = id;
	}

	/**
	 * Diagnoza
	 * @hibernate.property
	 *  type="java.lang.String"
	 */
    public String getDg() {
        return dg;
    }

    public void setDg(String dg) {
        this.dg = dg;
    }

    /**
     * @hibernate.property
     *  type="java.lang.String"
     */
    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    /**
     * @hibernate.property
     *  type="java.util.ArrayList"
     */
    public ArrayList getMdcList() {
        return mdcList;
    }

    public void setMdcList(ArrayList mdcList) {
        this.mdcList = mdcList;
    }

    /**
     * @hibernate.property
     *  type="java.util.ArrayList"
     */
    public ArrayList getDrgList() {
        return drgList;
    }

    public void setDrgList(ArrayList drgList) {
        this.drgList = drgList;
    }

    /**
     * Id z tabulky grouper_definition
     * @hibernate.property
     *  type="java.lang.Long"
     */
    public long getGrouperDefinitionId() {
		return grouperDefinitionId;
	}

	public void setGrouperDefinitionId(long grouperDefinitionId) {
		this.grouperDefinitionId = grouperDefinitionId;
	}
    
    
}
