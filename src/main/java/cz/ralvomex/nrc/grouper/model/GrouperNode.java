/*
 * A decision-tree node that routes a GrouperLine to the name of the next node, or, as a leaf,
 * holds a DRG. eval reads the line value named by leftOperand, tests it against rightOperand with
 * the node's operator, and returns ifTrueNodeName or ifFalseNodeName. Nodes refer to each other
 * only by name. Leaves are made by setNodeDrg and are read through isDRGNode rather than
 * evaluated. A static stack shared by all nodes lets an OP_APPA node queue several next-node
 * names, which OP_STACK nodes later pop one at a time; clearNodeStack empties it.
 */
package cz.ralvomex.nrc.grouper.model;

import cz.ralvomex.nrc.grouper.exception.GrouperException;
import cz.ralvomex.nrc.grouper.log.Logger;
import cz.ralvomex.nrc.grouper.service.GrouperService;

import java.io.Serializable;
import java.util.Stack;

public class GrouperNode implements Serializable {

	/** operator=ekvivalence */
	public static final int OP_EQ = 1;
	/** operator=kdyz je menci */
	public static final int OP_LT = 2;
	/** operator=kdyz je vetsi */
	public static final int OP_GT = 3;
	/** operator=kdyz je ve seznamu */
	public static final int OP_IN_LIST = 4;
	/** listovy uzel - vrati DRG */
	public static final int OP_DRG = 101;
	public static final int OP_STACK = 102;
	public static final int OP_IN_MIN_ONE_LIST = 6;
	public static final int OP_IN_MIN_TWO_LISTS = 7;
	public static final int OP_APPA = 8;
	public static final int OP_TWO_IN_ONE_LIST = 9;
	public static final int OP_FIVE_IN_ONE_LIST = 10;

	/**
	 * Shared by every instance and excluded from serialization. The named constructor and OP_APPA
	 * create it lazily, so it may still be null after the no-arg constructor.
	 */
	private transient static Stack nodeStack;

	private long Id;
	/**
	 * k jake strukture uzel patri
	 */
	private long grouperDefinitionId;
	/**
	 * Only stored and read back through setCC/getCC; eval does not consult it.
	 */
	private boolean cc = false;



	/** nazev uzlu - reference na nej je pomoci nazvu */
	private String nodeName;
	/** operator pro tento uzel */
	private int operator;
	/** ci je korenovym uzlem */
	private int rootNodeFlag;
	/** levy operand */
	private String leftOperand;
	/** pravy operand */
	private String rightOperand;
	/** jedina hodnota - DRG - vraci se pri vyhodnocovani */
	private String drg;
	/** kdyz relace vyhodnotila pravdu */
	private String ifTrueNodeName;
	/** kdyz relace vyhodnotila nepravdu */
	private String ifFalseNodeName;

	public GrouperNode() {
	}

	public int getRootNodeFlag() {
		return rootNodeFlag;
	}

	public void setRootNodeFlag(int rootNodeFlag) {
		this.rootNodeFlag = rootNodeFlag;
	}

	public void clearNodeStack() {
		if (nodeStack != null) nodeStack.clear();
	}

	/**
	 * Matching ignores case. Null or unknown text gives -1, which eval rejects through its default
	 * branch with "Not implemented".
	 */
	public static int txt2intOperator(String txtOperator) {
		if ("EQ".equalsIgnoreCase(txtOperator))
			return OP_EQ;
		else if ("LT".equalsIgnoreCase(txtOperator))
			return OP_LT;
		else if ("GT".equalsIgnoreCase(txtOperator))
			return OP_GT;
		else if ("IN_LIST".equalsIgnoreCase(txtOperator))
			return OP_IN_LIST;
		else if ("DRG".equalsIgnoreCase(txtOperator))
			return OP_DRG;
		else if ("IN_MIN_ONE_LIST".equalsIgnoreCase(txtOperator))
			return OP_IN_MIN_ONE_LIST;
		else if ("IN_MIN_TWO_LISTS".equalsIgnoreCase(txtOperator))
			return OP_IN_MIN_TWO_LISTS;
		else if ("APPA".equalsIgnoreCase(txtOperator))
			return OP_APPA;
		else if ("TWO_IN_ONE_LIST".equalsIgnoreCase(txtOperator))
			return OP_TWO_IN_ONE_LIST;
		else if ("FIVE_IN_ONE_LIST".equalsIgnoreCase(txtOperator))
			return OP_FIVE_IN_ONE_LIST;
		else return -1;

	}

	/**
	 * Konstruktor uzlu se zadanym nazvem
	 * 
	 * @param nodeName
	 */
	public GrouperNode(String nodeName) {
		this.nodeName = nodeName;
		if (nodeStack == null) nodeStack = new Stack();
	}

	/**
	 * Sets only the condition fields. drg is left unchanged.
	 */
	public void setNodeCondition(String leftOperand, int operator,
			String rightOperand, String ifTrueNodeName, String ifFalseNodeName) {
		this.leftOperand = leftOperand;
		this.operator = operator;
		this.rightOperand = rightOperand;
		this.ifFalseNodeName = ifFalseNodeName;
		this.ifTrueNodeName = ifTrueNodeName;

	}

	/**
	 * Nastavi koncovou DRG a nastavi operator na OP_DRG
	 * 
	 * @param drgNumber
	 */
	public void setNodeDrg(String drgNumber) {
		this.drg = drgNumber;
		// Setting OP_DRG makes isDRGNode return drg and makes eval refuse the node.
		this.operator = OP_DRG;
	}

	/**
	 * 
	 * @param gline
	 *          radek
	 * @param grouperService
	 *          sluzba se seznamy
	 * @return vraci jmeno dalsiho uzlu
	 * @throws GrouperException
	 */
	public String eval(GrouperLine gline, GrouperService grouperService)
			throws GrouperException {
		int li = 0;
		int ri = 0;

		switch (operator) {
		case OP_APPA: {
			// A missing AppA entry goes straight to the false branch and leaves the stack
			// untouched.
			GrouperAppA appa = grouperService.getAppAList((String) gline
					.getLinePartValue(this.leftOperand));
			if (appa == null) {
				return this.ifFalseNodeName;
			}
			// musim naplnit zasobnik
			if (nodeStack == null)
				nodeStack = new Stack();
			// Pushed first, so it is popped last, after every per-DRG name.
			nodeStack.push(this.rightOperand + " mdc88");
			// The loop walks backwards so the first listed DRG ends on top. Example: rightOperand
			// "X" and drgs "0312","2501","0805" push "X mdc88", then "X mdc08", and skip "2501".
			// "X mdc03" is then pushed and popped at once as the result, which leaves "X mdc08"
			// and "X mdc88" for OP_STACK nodes. An entry shorter than two characters would make
			// substring throw.
			for (int i = appa.getDrgs().size() - 1; i > -1; i--) {
				if (!((String) appa.getDrgs().get(i)).startsWith("00")
						&& !((String) appa.getDrgs().get(i)).startsWith("25")) {
					nodeStack.push(this.rightOperand
							+ " mdc"
							+ ((String) appa.getDrgs().get(i)).substring(0, 2));
				}
			}
			return (String) nodeStack.pop();
		}
		// Counts array elements found in the rightOperand list and returns true at the second hit.
		// A non-array value falls through to the next case, fails the same array check and throws
		// "Not implemented".
		case OP_TWO_IN_ONE_LIST:
			if ("ARRAY".equals(GrouperLine.getLinePart(leftOperand,
					grouperService).getType())) {
				int counter = 0;
				for (int i = 0; i < ((String[]) gline
						.getLinePartValue(this.leftOperand)).length; i++) {
					if (grouperService.searchList(this.rightOperand,
							((String[]) gline.getLinePartValue(this.leftOperand))[i])) {
						if (++counter > 1) return this.ifTrueNodeName;
					}
				}
				return this.ifFalseNodeName;
			}
			// neni pole - pokracuje do dalsiho pripadu
		case OP_FIVE_IN_ONE_LIST:
			// Same counting as above, but the fifth hit is needed. With four hits the result is
			// ifFalseNodeName.
			if ("ARRAY".equals(GrouperLine.getLinePart(leftOperand,
					grouperService).getType())) {
				int counter = 0;
				for (int i = 0; i < ((String[]) gline
						.getLinePartValue(this.leftOperand)).length; i++) {
					if (grouperService.searchList(this.rightOperand,
							((String[]) gline.getLinePartValue(this.leftOperand))[i])) {
						if (++counter > 4) return this.ifTrueNodeName;
					}
				}
				return this.ifFalseNodeName;
			}
			throw new GrouperException("Not implemented");

		case OP_EQ:

			// Exact, case-sensitive string comparison against the literal rightOperand.
			if (((String) gline.getLinePartValue(this.leftOperand))
					.equals(this.rightOperand)) {
				return this.ifTrueNodeName;
			}
			else
				return this.ifFalseNodeName;
		// Both sides must parse as int. A value such as "4a" raises GrouperException naming the
		// node and the bad value.
		case OP_LT:

			try {
				li = Integer.parseInt(((String) gline
						.getLinePartValue(this.leftOperand)));
			}
			catch (NumberFormatException ex) {
				throw new GrouperException("Pokus o vyhodnoceni uzlu "
						+ this.nodeName
						+ " s levym operandem s necelociselnou hodnotou "
						+ ((String) gline.getLinePartValue(this.leftOperand)));
			}
			try {
				ri = Integer.parseInt(this.rightOperand);
			}
			catch (NumberFormatException ex) {
				throw new GrouperException("Pokus o vyhodnoceni uzlu "
						+ this.nodeName
						+ " s pravym operandem s necelociselnou hodnotou "
						+ this.rightOperand);
			}

			// Strict comparison: for example 45 < 50 goes true, and 50 against 50 goes false.
			if (li < ri) {
				return this.ifTrueNodeName;
			}
			else
				return this.ifFalseNodeName;

		// Parsing and errors are the same as in OP_LT; only the comparison is reversed.
		case OP_GT:

			try {
				li = Integer.parseInt(((String) gline
						.getLinePartValue(this.leftOperand)));
			}
			catch (NumberFormatException ex) {
				throw new GrouperException("Pokus o vyhodnoceni uzlu "
						+ this.nodeName
						+ " s levym operandem s necelociselnou hodnotou "
						+ ((String) gline.getLinePartValue(this.leftOperand)));
			}
			try {
				ri = Integer.parseInt(this.rightOperand);
			}
			catch (NumberFormatException ex) {
				throw new GrouperException("Pokus o vyhodnoceni uzlu "
						+ this.nodeName
						+ " s pravym operandem s necelociselnou hodnotou "
						+ this.rightOperand);
			}

			if (li > ri) {
				return this.ifTrueNodeName;
			}
			else
				return this.ifFalseNodeName;

		case OP_IN_MIN_ONE_LIST: {
			// The list names are split on a literal pipe, so "A|B|C" gives three lists. The first
			// list that contains the value selects the true branch.
			String[] lists = this.rightOperand.split("\\|");
			for (int i = 0; i < lists.length; i++) {
				Logger.debug("IN_MIN_ONE_LIST Hledani v seznamu " + lists[i]
						+ " ziskanem z praveho operandu " + this.rightOperand);
				if (this.isInList(grouperService, gline,
						lists[i])) {
					Logger.debug("Nalezeno a vracim " + this.ifTrueNodeName);
					return this.ifTrueNodeName;
				}
			}
			return this.ifFalseNodeName;
		}
		case OP_IN_MIN_TWO_LISTS: {
			String[] lists = this.rightOperand.split("\\|");
			int counter = 0;
			// Counts lists, not elements. isInList stops at the first hit within a list, so two
			// values in one list count once, and true needs matches in two different lists.
			for (int i = 0; i < lists.length; i++) {
				Logger.debug("Hledani v seznamu " + lists[i]
						+ " ziskanem z praveho operandu " + this.rightOperand);
				if (this.isInList(grouperService, gline,
						lists[i])) {
					if (++counter > 1) return this.ifTrueNodeName;
				}

			}
			return this.ifFalseNodeName;
		}

		case OP_IN_LIST:
			if (this.isInList(grouperService, gline, this.rightOperand))
				return this.ifTrueNodeName;
			else
				return this.ifFalseNodeName;

		// Callers are expected to detect leaves with isDRGNode before calling eval.
		case OP_DRG:
			// Pokud zde narazim na tento operator je chyba, tady se nemohu
			// nachazet
			throw new GrouperException("Pokus o vyhodnoceni uzlu "
					+ this.nodeName + " ktery je listovy");

		case OP_STACK: // cte ze zasobniku
			// Returns the next name queued by an OP_APPA node. An empty stack yields
			// ifFalseNodeName.
			String ts = nodeStack.empty() ? null : (String) nodeStack.pop();
			if (ts == null) {
				Logger.debug("Na zasobniku nic nenmam vracim "
						+ this.ifFalseNodeName);
				return this.ifFalseNodeName;
			}
			else {
				Logger.debug("Na zasobniku mam " + ts);
				return ts;
			}

		default:
			throw new GrouperException("Not implemented");

		}

	}

	/**
	 * 
	 * @param grouperService
	 * @param gline
	 * @param listName
	 * @return true, pokud je hodnota leveho operandu v seznamu
	 */
	private boolean isInList(GrouperService grouperService,
			GrouperLine gline, String listName) throws GrouperException {
		Logger.debug("Hledani v seznamu " + listName);
		// Whether the value is an array comes from the line-part definition, not from the runtime
		// value. For an array, any single element found in the list is enough.
		if ("ARRAY".equals(GrouperLine.getLinePart(leftOperand,
				grouperService).getType())) {
			for (int i = 0; i < ((String[]) gline
					.getLinePartValue(this.leftOperand)).length; i++) {
				if (grouperService.searchList(listName,
						((String[]) gline.getLinePartValue(this.leftOperand))[i])) {
					Logger.debug("nalezeno");
					return true;
				}
			}
			return false;
		}
		else {
			if (grouperService.searchList(listName,
					(String) gline.getLinePartValue(this.leftOperand))) {
				return true;
			}
			else return false;
		}

	}

	/**
	 * 
	 * @return Vraci String drgnumber pokud je uzel listovy
	 */
	public String isDRGNode() throws GrouperException {
		// null means the node is not a leaf. setDrg alone does not change the operator, so it does
		// not make this return the value.
		if (this.operator == OP_DRG) {
			return drg;
		}
		else return null;

	}

	public String getNodeName() {
		return nodeName;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public String getLeftOperand() {
		return leftOperand;
	}

	public void setLeftOperand(String leftOperand) {
		this.leftOperand = leftOperand;
	}

	public String getRightOperand() {
		return rightOperand;
	}

	public void setRightOperand(String rightOperand) {
		this.rightOperand = rightOperand;
	}

	public String getDrg() {
		return drg;
	}

	public void setDrg(String drg) {
		this.drg = drg;
	}

	public String getIfTrueNodeName() {
		return ifTrueNodeName;
	}

	public void setIfTrueNodeName(String ifTrueNodeName) {
		this.ifTrueNodeName = ifTrueNodeName;
	}

	public String getIfFalseNodeName() {
		return ifFalseNodeName;
	}

	public void setIfFalseNodeName(String ifFalseNodeName) {
		this.ifFalseNodeName = ifFalseNodeName;
	}

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		this.Id = id;
	}

	public long getGrouperDefinitionId() {
		return grouperDefinitionId;
	}

	public void setGrouperDefinitionId(long grouperDefinitionId) {
		this.grouperDefinitionId = grouperDefinitionId;
	}
	public void setCC(boolean val) {
		cc = val;

	}

	public boolean getCC() {
		return cc;
	}

}
