/*
 * Drives DRLogicEditCtrl directly on a Robolectric application context and checks the logic text
 * it renders and whether its brackets validate. Rows are added either by indices or by explicit
 * strings, and the text is checked again after bracketing, hiding and deleting elements.
 */
package kr.co.velrorel.conds.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The compound editor's logic expression, as it is searched and saved. */
@RunWith(RobolectricTestRunner.class)
// plain Application: these views need none of the start
@Config(application = android.app.Application.class)
public class DRLogicEditCtrlTest {

    @Test
    public void systemBracketsGroupAndRuns() {
        DRLogicEditCtrl ctrl = new DRLogicEditCtrl(RuntimeEnvironment.getApplication());
        // The three index calls yield elements A, B and C. B's operation index 0 renders as "and"
        // and C's 1 as "or", as the expected text shows.
        ctrl.addOneElement(0, 0, false);
        ctrl.addOneElement(1, 0, false);
        ctrl.addOneElement(2, 1, false);
        // bracketSystemMake wraps the run joined by "and", A and B, in one pair, leaving C
        // outside.
        ctrl.bracketSystemMake();

        assertEquals("(A and B) or C", ctrl.getLogicText());
        assertTrue(ctrl.checkIsValidLogic());

        // A condition switched off leaves the expression, its brackets still matching.
        ctrl.modifyElementView("B", false);
        assertEquals("(A) or C", ctrl.getLogicText());
    }

    @Test
    public void unmatchedBracketIsInvalidAndDeletingItsElementDropsThePair() {
        DRLogicEditCtrl ctrl = new DRLogicEditCtrl(RuntimeEnvironment.getApplication());
        // The strings are element, operation, not, view, bracket and bracket count; A opens one
        // bracket that nothing closes yet.
        ctrl.addOneElement("A", "and", "", "true", "(", "1");
        ctrl.addOneElement("B", "or", "", "true", "", "0");
        assertFalse(ctrl.checkIsValidLogic());

        ctrl.addOneElement("C", "and", "", "true", ")", "1");
        assertTrue(ctrl.checkIsValidLogic());
        // C carried the only closing bracket, so deleting it also removes A's opening one and the
        // text has no brackets.
        ctrl.deleteOneElement("C", true);
        assertEquals("A or B", ctrl.getLogicText());
    }
}
