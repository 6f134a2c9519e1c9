package com.dradevio.desolverfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;

/** What a user does on the screens, through the activities as Android joins them. */
class Steps {
    static inputpage keypad() {
        return Robolectric.buildActivity(inputpage.class).setup().get();
    }

    /**
     * Presses the page's Initial conditions key, fills InitialCondition's fields (x, y, y', y'',
     * Start, End, StartY, EndY; null leaves one empty), presses OK and hands the result back.
     */
    static Intent initialConditions(inputpage page, int order, boolean rangeOfY, boolean degree, String... fields) {
        page.findViewById(R.id.btInitialCond).performClick();
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        InitialCondition screen = Robolectric.buildActivity(InitialCondition.class, started).setup().get();
        int[] ids = {R.id.etX, R.id.etY, R.id.etY1, R.id.etY2, R.id.etStart, R.id.etEnd, R.id.etStartY, R.id.etEndY};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null) {
                ((EditText) screen.findViewById(ids[i])).setText(fields[i]);
            }
        }
        screen.findViewById(order == 3 ? R.id.rbOrder3 : order == 2 ? R.id.rbOrder2 : R.id.rbOrder1).performClick();
        if (rangeOfY) screen.findViewById(R.id.cbRangeOfY).performClick();
        if (degree) screen.findViewById(R.id.cbDegree).performClick();
        screen.findViewById(R.id.btOK).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        shadowOf(page).receiveResult(started, shadowOf(screen).getResultCode(), result);
        return result;
    }

    static void press(Activity page, int... keys) {
        for (int key : keys) page.findViewById(key).performClick();
    }

    static EditText equation(Activity page) {
        return (EditText) page.findViewById(R.id.etEquation);
    }

    /**
     * Types the equation as the keypad writes it, presses Enter and creates the graph screen it
     * asks for; nothing that its solving thread hands to the UI thread has run yet.
     */
    static TheGraph enter(inputpage page, String text) {
        equation(page).setText(text);
        press(page, R.id.btEnter);
        Intent graph = shadowOf(page).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TheGraph.class, graph).create().get();
    }

    /** Runs the UI thread until the solve has ended and the graph is shown, for a minute at most. */
    static TheGraph drawn(TheGraph graph) {
        long end = System.currentTimeMillis() + 60000;
        while (graph.findViewById(R.id.graph) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return graph;
    }

    static TheGraph solve(int order, boolean rangeOfY, boolean degree, String text, String... fields) {
        inputpage page = keypad();
        initialConditions(page, order, rangeOfY, degree, fields);
        return drawn(enter(page, text));
    }
}
