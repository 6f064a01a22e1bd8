/*
 * Evaluates single GrouperNode conditions against a GrouperLine built from a Hashtable of parts
 * and against the lists of the sample manual held by a shared GrouperService. Comparison nodes
 * return their true or false label, APPA nodes return one MDC branch and queue the others for
 * OP_STACK nodes to hand out, and nodes that cannot be evaluated throw GrouperException.
 */
package cz.ralvomex.nrc.grouper.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cz.ralvomex.nrc.grouper.GrouperRun;
import cz.ralvomex.nrc.grouper.exception.GrouperException;
import cz.ralvomex.nrc.grouper.service.GrouperService;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Node operators, evaluated against the lists and line parts of the stored sample manual.
 */
public class GrouperNodeTest {
    private static GrouperService gs;
    private final Hashtable parts = new Hashtable();
    private final GrouperLine line = new GrouperLine();

    /**
     * The stored manual must be in place before getInstance so the named lists exist; the service
     * is shared by all tests, and entries added to it stay.
     */
    @BeforeClass
    public static void store() throws Exception {
        GrouperRun.useStoredManual();
        gs = GrouperService.getInstance();
    }

    /**
     * Builds a fresh node whose true and false results are ano and ne, and rebinds the line to the
     * current parts before each evaluation.
     */
    private String eval(String left, String operator, String right) throws GrouperException {
        GrouperNode node = new GrouperNode("uzel");
        node.setNodeCondition(left, GrouperNode.txt2intOperator(operator), right, "ano", "ne");
        line.setLineParts(parts);
        return node.eval(line, gs);
    }

    @Test
    public void comparisonAndListOperators() throws Exception {
        parts.put("ageYears", "18");
        parts.put("gender", "F");
        parts.put("dischargeDisposition", "7");
        parts.put("procs", new String[] {"47011", "51011", "51021", ""});
        parts.put("dgs", new String[] {"J189", "I219", ""});
        // LT and GT are strict, since 18 is neither below nor above 18, and operator names are
        // matched regardless of case.
        assertEquals("ne", eval("ageYears", "LT", "18"));
        assertEquals("ano", eval("ageYears", "LT", "19"));
        assertEquals("ne", eval("ageYears", "GT", "18"));
        assertEquals("ano", eval("ageYears", "gt", "17"));
        assertEquals("ano", eval("gender", "EQ", "F"));
        assertEquals("ne", eval("gender", "EQ", "f"));
        assertEquals("ano", eval("dischargeDisposition", "IN_LIST", "umrti"));
        assertEquals("ano", eval("procs", "IN_LIST", "srdecni vykony"));
        assertEquals("ne", eval("procs", "IN_LIST", "umrti"));
        // Several list names are joined with a pipe.
        assertEquals("ano", eval("procs", "IN_MIN_ONE_LIST", "umrti|srdecni vykony"));
        assertEquals("ne", eval("procs", "IN_MIN_ONE_LIST", "umrti|MDC04 hlavni"));
        assertEquals("ano", eval("dgs", "IN_MIN_TWO_LISTS", "MDC04 hlavni|AppC I500"));
        assertEquals("ne", eval("dgs", "IN_MIN_TWO_LISTS", "MDC04 hlavni|umrti"));
        assertEquals("ano", eval("procs", "TWO_IN_ONE_LIST", "srdecni vykony"));
        assertEquals("ne", eval("dgs", "TWO_IN_ONE_LIST", "MDC04 hlavni"));
        // Repeated codes count each time: four copies of 51011 with 47011 fall short, while with
        // 51021 they reach five.
        parts.put("procs", new String[] {"51011", "51011", "51011", "51011", "47011"});
        assertEquals("ne", eval("procs", "FIVE_IN_ONE_LIST", "srdecni vykony"));
        parts.put("procs", new String[] {"51011", "51011", "51011", "51011", "51021"});
        assertEquals("ano", eval("procs", "FIVE_IN_ONE_LIST", "srdecni vykony"));
    }

    @Test
    public void appendixAQueuesOneBranchPerMdcForTheStackNode() throws Exception {
        GrouperNode appa = new GrouperNode("start");
        appa.setNodeCondition("dg", GrouperNode.txt2intOperator("APPA"), "MDC", null, "nezarazeno");
        GrouperNode stack = new GrouperNode("dalsi");
        stack.setNodeCondition(null, GrouperNode.OP_STACK, null, null, "prazdny");
        line.setLineParts(parts);
        parts.put("dg", "Q999");
        assertEquals("nezarazeno", appa.eval(line, gs));

        // clearNodeStack empties the branch queue first; the first MDC comes back at once, and the
        // separate stack node pops the rest until its false result shows the queue is empty.
        parts.put("dg", "R074");
        appa.clearNodeStack();
        assertEquals("MDC mdc04", appa.eval(line, gs));
        assertEquals("MDC mdc05", stack.eval(line, gs));
        assertEquals("MDC mdc88", stack.eval(line, gs));
        assertEquals("prazdny", stack.eval(line, gs));

        // DRGs starting with 00 or 25 get no branch of their own
        GrouperAppA entry = new GrouperAppA("Z999", "0");
        entry.addDrg("00", "0001");
        entry.addDrg("25", "2501");
        entry.addDrg("06", "");
        gs.addDgListAppA(entry);
        // Only the 06 DRG gives a branch, mdc06, and mdc88 then follows from the stack as it did
        // for R074.
        parts.put("dg", "Z999");
        assertEquals("MDC mdc06", appa.eval(line, gs));
        assertEquals("MDC mdc88", stack.eval(line, gs));
    }

    @Test
    public void unevaluableNodesThrow() throws Exception {
        // A blank number can't be compared, an unknown operator name is rejected, and a node
        // holding a DRG has no condition to evaluate; each throws GrouperException.
        parts.put("ageYears", "");
        try {
            eval("ageYears", "LT", "18");
            fail("blank number");
        } catch (GrouperException expected) {
        }
        try {
            eval("ageYears", "NEAR", "18");
            fail("unknown operator");
        } catch (GrouperException expected) {
        }
        GrouperNode leaf = new GrouperNode("list");
        leaf.setNodeDrg("0101");
        try {
            leaf.eval(line, gs);
            fail("DRG node");
        } catch (GrouperException expected) {
        }
    }
}
