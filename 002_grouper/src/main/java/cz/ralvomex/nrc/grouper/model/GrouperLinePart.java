package cz.ralvomex.nrc.grouper.model;

import java.io.Serializable;

/**
 * Definice jedne casti (pole) vstupni radky.<br>
 * <p>Nese identifikator casti, pocatecni pozici, delku, format a typ; u poli navic
 * pocet prvku a delku jednoho prvku. Description je popis pole.</p>
 */
public class GrouperLinePart implements Serializable {
	/**
	 * Hibernate maps this class, so Id starts at -1 until the database assigns one.
	 */
	static final long serialVersionUID = 8009911354690183350L;
    private long Id = -1;
    private long grouperDefinitionId;
    private String partId;
    /**
     * 1-based position in the input line; GrouperLine subtracts 1 before calling substring.
     */
    private int partStartPos;
    /**
     * Length of a simple part; for an "Array" part, GrouperLine reads array_count elements of
     * array_length each instead.
     */
    private int partLen;
    /**
     * "N" marks a numeric part; GrouperLine tries Integer.parseInt on its non-empty trimmed value.
     */
    private String partFormat;
    /**
     * "Array", in any letter case, makes GrouperLine read the part as a String array; every other
     * value is read as one string.
     */
    private String type;
    private int array_count;
    private int array_length;
    private String description;
    private String minValue;
    private String maxValue;
    private String defValue;

    public GrouperLinePart() {

    }

    public GrouperLinePart(String partId,
    			int partStartPos, int partLen,
    			String partFormat, String type,
           		int array_count, int array_length,
                String description)
    {
        setPartId(partId);
        setPartStartPos(partStartPos);
        setPartLen(partLen);
        setPartFormat(partFormat);
        setType(type);
        setArray_count(array_count);
        setArray_length(array_length);
        setDescription(description);
    }

    /**
     * The arguments are given min, max, default but stored default first; the order does not
     * matter because each setter only assigns its own field.
     */
    public void setValueRange(String minValue, String maxValue, String defValue) {
        setDefValue(defValue);
        setMinValue(minValue);
        setMaxValue(maxValue);
    }

	/**
	 * @hibernate.id
	 *   generator-class="native"
	 */
    public long getId() {
		return Id;
	}

	public void setId(long id) {
		Id = id;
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

	/**
	 * @hibernate.property
	 *  type="java.lang.String"
	 */
	public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    /**
     * @hibernate.property
     *  type="java.lang.Integer"
     */
    public int getPartStartPos() {
        return partStartPos;
    }

    public void setPartStartPos(int partStartPos) {
        this.partStartPos = partStartPos;
    }

    /**
     * @hibernate.property
     *  type="java.lang.Integer"
     */
    public int getPartLen() {
        return partLen;
    }

    public void setPartLen(int partLen) {
        this.partLen = partLen;
    }

    /**
     * @hibernate.property
     *  type="java.lang.String"
     */
    public String getPartFormat() {
        return partFormat;
    }

    public void setPartFormat(String partFormat) {
        this.partFormat = partFormat;
    }

    /**
     * @hibernate.property
     *  type="java.lang.String"
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @hibernate.property
     *  type="java.lang.Integer"
     */
    public int getArray_count() {
        return array_count;
    }

    public void setArray_count(int array_count) {
        this.array_count = array_count;
    }

    /**
     * @hibernate.property
     *  type="java.lang.Integer"
     */
    public int getArray_length() {
        return array_length;
    }

    public void setArray_length(int array_length) {
        this.array_length = array_length;
    }

    /**
     * @hibernate.property
     *  type="java.lang.String"
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @hibernate.property
     *  type="java.lang.String"
     */
    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    /**
     * @hibernate.property
     *  type="java.lang.String"
     */
    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Defaultni hodnota
     * @hibernate.property
     *  type="java.lang.String"
     */
    public String getDefValue() {
        return defValue;
    }

    public void setDefValue(String defValue) {
        this.defValue = defValue;
    }
}
