/*
 * Robolectric tests of the keypad screen, inputpage, driven through Steps the way a user would
 * drive it. They cover the menu, the round trip through InitialCondition and the extras it
 * returns, derivative keys that depend on the chosen order, how keys insert tokens and how
 * Backspace deletes them, Enter's refusals and its start of TheGraph. Steps.initialConditions
 * feeds the returned result back into the same page, so later key presses and Enter see those
 * conditions.
 */
package com.dradevio.desolverfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with a fresh keypad and
     * no conditions.
     */
    private final inputpage page = Steps.keypad();

    private String toast() {
        // A missing toast becomes the string "null", so the assertions always compare strings.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private String text(int id) {
        return page.getString(id);
    }

    @Test
    public void menuShowsAboutAndHelpAndExits() {
        shadowOf(page).clickMenuItem(R.id.AboutUs);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.WhoAreWe), shadowOf(about).getMessage().toString());
        assertEquals(text(R.string.AboutUs), shadowOf(about).getTitle().toString());

        shadowOf(page).clickMenuItem(R.id.Help);
        assertEquals(text(R.string.Manual), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        assertFalse(page.isFinishing());
        // Exit is expected to finish the activity, not to open a dialog.
        shadowOf(page).clickMenuItem(R.id.Exit);
        assertTrue(page.isFinishing());
    }

    @Test
    public void initialConditionsOfOrderTwoComeBackToTheKeypad() {
        // Order 2 with Range of Y and degrees on. The fields are x=1, y=2, y'=-3, y'' left empty,
        // x from 0 to 4.5 and y from -1 to 1. The empty y'' is not needed at order 2, so Condition
        // is still true.
        Bundle result = Steps.initialConditions(page, 2, true, true, "1", "2", "-3", null, "0", "4.5", "-1", "1").getExtras();

        assertEquals(2, result.getInt("Order"));
        assertEquals(1f, result.getFloat("x"), 0);
        assertEquals(2f, result.getFloat("y"), 0);
        assertEquals(-3f, result.getFloat("y1"), 0);
        assertEquals(0f, result.getFloat("Start"), 0);
        assertEquals(4.5f, result.getFloat("End"), 0);
        assertEquals(-1f, result.getFloat("StartY"), 0);
        assertEquals(1f, result.getFloat("EndY"), 0);
        assertTrue(result.getBoolean("Range of Y"));
        assertTrue(result.getBoolean("IsDegree"));
        assertTrue(result.getBoolean("Condition"));
        // The equation label follows the returned order: order 2 shows the second derivative.
        assertEquals("y''=", ((TextView) page.findViewById(R.id.tvMainEquation)).getText().toString());
    }

    @Test
    public void entriesThatCannotBeSolvedGiveConditionFalse() {
        // Each row breaks one rule. Only the third row is longer than six fields, which switches
        // Range of Y on, and there StartY 2 is not below EndY 1.
        String[][] bad = {
                {"0", "1", null, null, "0", "1"},       // y' empty for order 2
                {"0", "1", "1", null, "1", "1"},        // Start not below End
                {"0", "1", "1", null, "0", "1", "2", "1"}, // StartY not below EndY
        };
        for (String[] fields : bad) {
            // Each row gets its own keypad, so no earlier result is carried over.
            Intent result = Steps.initialConditions(Steps.keypad(), 2, fields.length > 6, false, fields);
            // The default is true, so a missing Condition extra also fails.
            assertFalse(Arrays.toString(fields), result.getBooleanExtra("Condition", true));
        }
    }

    @Test
    public void derivativeKeysFollowTheOrder() {
        // With no conditions set, the order is 1, so both derivative keys are refused with a toast
        // and write nothing.
        Steps.press(page, R.id.noyprime);
        assertEquals(text(R.string.Second_Order), toast());
        Steps.press(page, R.id.noyprime2);
        assertEquals(text(R.string.Third_Order), toast());
        assertEquals("", Steps.equation(page).getText().toString());

        // After order 2, y' is accepted but y'' is still refused.
        Steps.initialConditions(page, 2, false, false, "0", "1", "1", null, "0", "1");
        Steps.press(page, R.id.noyprime, R.id.noyprime2);
        assertEquals("y'", Steps.equation(page).getText().toString());
        assertEquals(text(R.string.Third_Order), toast());

        // At order 3, y'' is appended after the "y'" already in the field.
        Steps.initialConditions(page, 3, false, false, "0", "1", "1", "1", "0", "1");
        Steps.press(page, R.id.noyprime2);
        assertEquals("y'y''", Steps.equation(page).getText().toString());
    }

    @Test
    public void keysInsertTheirTokensAtTheCursor() {
        EditText equation = Steps.equation(page);
        // The sin key writes "sin()", and the expected text shows the next key landing after the
        // closing bracket.
        Steps.press(page, R.id.no3, R.id.btPlus, R.id.noSin, R.id.nox, R.id.noDot, R.id.no5);
        assertEquals("3+sin()x.5", equation.getText().toString());

        // Position 6 lies between "(" and ")" of "3+sin()x.5". Typing y there moves the cursor to
        // 7.
        equation.setSelection(6);
        Steps.press(page, R.id.noy);
        assertEquals("3+sin(y)x.5", equation.getText().toString());
        assertEquals(7, equation.getSelectionStart());

        // Inside "sin" the name goes before the key is written.
        equation.setSelection(4);
        // Cursor at 4 is inside "sin", so the whole name is replaced: "3+sin(y)" becomes "3+2(y)".
        Steps.press(page, R.id.no2);
        assertEquals("3+2(y)x.5", equation.getText().toString());

        // A selected argument goes with the name before its bracket.
        for (String name : new String[]{"sin(", "tan(", "ln("}) {
            equation.setText("3+" + name + "x)");
            // Selects only the argument x. For "sin(" that is 6..7 of "3+sin(x)". The result
            // "3+2)" shows that the name, the bracket and x all go.
            equation.setSelection(2 + name.length(), 3 + name.length());
            Steps.press(page, R.id.no2);
            assertEquals(name, "3+2)", equation.getText().toString());
        }
    }

    /**
     * Sets the text and selection, presses Backspace and checks both the text and the cursor. The
     * message names the case by its text and start.
     */
    private void assertBackspace(String before, int start, int end, String after, int cursor) {
        EditText equation = Steps.equation(page);
        equation.setText(before);
        equation.setSelection(start, end);
        Steps.press(page, R.id.btBackspace);
        assertEquals(before + " " + start, after, equation.getText().toString());
        assertEquals(before + " " + start, cursor, equation.getSelectionStart());
    }

    @Test
    public void backspaceRemovesWholeTokens() {
        // A cursor just after "sin(" removes the name with its bracket and leaves ")".
        assertBackspace("3+sin()", 6, 6, "3+)", 2);
        assertBackspace("3+sin()", 7, 7, "3+sin(", 6);
        // A cursor inside "log" removes only the name and keeps "()".
        assertBackspace("log()", 3, 3, "()", 0);
        assertBackspace("x", 1, 1, "", 0);
        // "y''" is deleted as one token.
        assertBackspace("x+y''", 5, 5, "x+", 2);
        // Nothing is deleted at position 0.
        assertBackspace("3+sin()", 0, 0, "3+sin()", 0);
        assertBackspace("arcsin()", 1, 1, "()", 0);
        // a selection is widened to the tokens it cuts
        assertBackspace("3+sin()", 1, 3, "3()", 1);
        assertBackspace("3+sinh(x)+1", 0, 3, "(x)+1", 0);
        assertBackspace("3+sin(x)", 2, 4, "3+(x)", 2);
        assertBackspace("3+arcsin(x)", 2, 3, "3+(x)", 2);
        assertBackspace("3+arcsin(x)", 2, 4, "3+(x)", 2);
        assertBackspace("y+x", 0, 1, "+x", 0);
        assertBackspace("x+y", 2, 3, "x+", 2);
        // Selecting just the last prime removes only that prime, unlike the cursor case of y''
        // above.
        assertBackspace("x+y'", 3, 4, "x+y", 3);
    }

    @Test
    public void enterRefusesWhatCannotBeSolved() {
        // An empty equation is refused before any check of the conditions.
        Steps.press(page, R.id.btEnter);
        assertEquals(text(R.string.Empty), toast());
        Steps.press(page, R.id.nox, R.id.btEnter);
        assertEquals(text(R.string.InitCondWrong), toast());
        // Start 1 is not below End 0, so Condition is false and Enter is refused.
        Steps.initialConditions(page, 1, false, false, "0", "1", null, null, "1", "0");
        Steps.press(page, R.id.btEnter);
        assertEquals(text(R.string.InitCondWrong), toast());

        // Valid conditions here, so every toast in the loop comes from the equation rules.
        Steps.initialConditions(page, 1, false, false, "0", "1", null, null, "0", "1");
        String[][] rules = {
                {"+x", "InitialPlus"}, {")x", "InitialCB"}, {"x)(", "CBBeforeOB"}, {"()", "OBCB"},
                {"(x", "UnequalOBCB"}, {"x-", "EndMinus"}, {"(x/)", "SlashBeforeCB"}, {"(.5)", "DotAfterOB"},
                {"x.5", "IllegalDot"}, {"sin(x).5", "DotAfterCB"},
        };
        for (String[] rule : rules) {
            Steps.equation(page).setText(rule[0]);
            Steps.press(page, R.id.btEnter);
            // Finds the string resource by the name in the row's second column, so these names
            // must match resource names.
            int id = page.getResources().getIdentifier(rule[1], "string", page.getPackageName());
            assertEquals(rule[0], text(id), toast());
        }
        // No refused entry may start the graph.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void enterStartsTheGraphWithTheConditions() {
        Steps.initialConditions(page, 3, false, true, "0", "1", "2", "3", "-1", "1");
        Steps.equation(page).setText("2.5x-y''");
        Steps.press(page, R.id.btEnter);

        // Steps.initialConditions already took InitialCondition's start, so the next started
        // activity is the graph.
        Intent graph = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(TheGraph.class.getName(), graph.getComponent().getClassName());
        Bundle extras = graph.getExtras();
        assertEquals("2.5x-y''", extras.getString("TheEquation"));
        assertEquals(3, extras.getInt("Order"));
        assertEquals(3f, extras.getFloat("y2"), 0);
        assertEquals(-1f, extras.getFloat("Start"), 0);
        assertEquals(1f, extras.getFloat("End"), 0);
        assertTrue(extras.getBoolean("IsDegree"));
    }
}
