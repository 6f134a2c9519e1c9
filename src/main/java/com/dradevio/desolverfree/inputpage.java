/*
 * Runs the equation entry screen: a keypad of buttons builds the right-hand side of a differential
 * equation in a single-line EditText. Hardware keys are swallowed and the soft keyboard is hidden,
 * so every edit goes through AddSomethingToEditText, Backspace or RemoveSomethingFromEditText.
 * Each of these splits the text with SplitEquation, widens a deletion over the nearby letters of a
 * function name or primed y, and writes the whole text back. The Initial condition key opens
 * InitialCondition with request code 0; its result bundle gives the order, which sets the "y'="
 * style title and decides whether the y' and y'' keys work. Enter needs a non-empty equation, an
 * accepted initial condition and a pass through CheckBeforeSeeGraph; it then adds the text to that
 * same bundle and opens TheGraph with request code 1. An OK result from TheGraph closes this
 * screen as well.
 */
package com.dradevio.desolverfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

/**
 * Also acts as the one click listener for every keypad button; onClick tells the keys apart by
 * view id, not by which Button field holds them.
 */
public class inputpage extends ActionBarActivity implements OnClickListener {

    /**
     * Request code used when starting InitialCondition. onActivityResult matches the literal 0
     * rather than this field, so the field and that case must be changed together.
     */
    public int SetInitialCondition = 0;
    /**
     * Request code used when starting TheGraph, matched as the literal 1 in onActivityResult. The
     * two codes must stay distinct, or a TheGraph result would be read as a returned initial
     * condition.
     */
    public int SeeGraph = 1;
    /**
     * The equation display. onCreate and initialize keep key events and the soft keyboard away
     * from it, so its text changes only when the keypad methods below read it, rebuild it and set
     * it again.
     */
    public EditText theEquation;
    /**
     * One field per keypad key. initialize fills each from the current layout, makes this activity
     * its click listener and adds the press tint through buttonEffect.
     */
    Button Number0,
            Number1,
            Number2,
            Number3,
            Number4,
            Number5,
            Number6,
            Number7,
            Number8,
            Number9,
            Delete,
            xnoprime,
            ynoprime,
            yprime,
            yprime2,
            dot,
            logarithm,
            Enter,
            Plus,
            exponential,
            Minus,
            NaturalLog,
            sin,
            cos,
            tan,
            OpenBracket,
            ClosedBracket,
            Power,
            InitialCond,
            Cosh,
            Sinh,
            Tanh,
            ArcSine,
            ArcCosine,
            ArcTan,
            Divide;

    /**
     * Prompt left of the equation; onActivityResult sets it to y'=, y''= or y'''= from the order
     * that InitialCondition returns.
     */
    TextView EquationTitle;

    /**
     * Extras returned by InitialCondition. It stays null until a RESULT_OK arrives for request
     * code 0, and Enter reads it only after InitialCondHasBeenSet is true, which is set in that
     * same branch. Enter adds "TheEquation" to it and forwards it to TheGraph.
     */
    Bundle ToBeSolved;
    /**
     * Order of the equation being entered; 1 until InitialCondition reports another. The y' key
     * needs 2 or 3 and the y'' key needs 3, but the test runs only when a key is pressed, so
     * primes typed earlier stay in the text when the order later changes.
     */
    int OrderOfDifferential = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Fills the options menu from the mymenu resource; returning true lets it be shown.
        getMenuInflater().inflate(R.menu.mymenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        // Every item returns true, including ids not listed here. About and Help open a dialog
        // built from two string resources; Exit finishes only this activity.
        switch (item.getItemId()) {
            case R.id.AboutUs:
                ShowTextLong(R.string.AboutUs, R.string.WhoAreWe);
                break;
            case R.id.Help:
                ShowTextLong(R.string.Help, R.string.Manual);
                break;
            case R.id.Exit:

                finish();
                break;
        }
        return true;
    }

    /**
     * Shows a modal dialog whose title and body come from string resources. The positive button's
     * listener is empty because an AlertDialog button already dismisses the dialog when pressed.
     */
    private void ShowTextLong(int Title, int manual) {
        new AlertDialog.Builder(this)
                .setTitle(Title)
                .setMessage(manual)

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })

                .show();

    }

    /**
     * Set when InitialCondition returns RESULT_OK and never cleared in this class; while it is
     * false Enter shows InitCondWrong and goes no further.
     */
    boolean InitialCondHasBeenSet = false;
    /**
     * Copy of the "Condition" extra. It starts true, so before any result only
     * InitialCondHasBeenSet blocks Enter; after a result, a false value gives the same
     * InitCondWrong message.
     */
    boolean Condition = true;

    /**
     * Called when the activity is first created.
     */
    @SuppressWarnings("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inputpage);

        // Keeps the soft keyboard closed when the window opens, since the keypad is the only way
        // to type.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // initialize must run before the listeners below, because it is what assigns theEquation.
        initialize();

        // Both listeners hide the soft keyboard again whenever focus or a tap on the equation
        // would bring it up.
        final InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        theEquation.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });

        // This replaces the click listener initialize set on the field, so taps on the equation no
        // longer reach onClick, which has no case for the field anyway.
        theEquation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });

        ActionBar ab = getSupportActionBar();
        ab.setTitle(R.string.app_name);

        // Each setBackgroundDrawable call swaps the whole background, so this green is replaced by
        // the dark green set further down, which is the colour the bar keeps.
        ab.setBackgroundDrawable(new ColorDrawable(Color.GREEN));


        ab.setDisplayShowTitleEnabled(true);


        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.rgb(0, 100, 0)));


    }

    /**
     * Binds every keypad button and both text views from the current layout. Runs from onCreate
     * and again after the MenuItem click calls setContentView, because that call creates new views
     * and fields still pointing at the old ones would no longer be on screen. Each button gets the
     * same three steps: lookup, this activity as click listener, press tint.
     */
    private void initialize() {

        Number0 = (Button) findViewById(R.id.no0);
        Number0.setOnClickListener(this);
        buttonEffect(Number0);


        Number1 = (Button) findViewById(R.id.no1);
        Number1.setOnClickListener(this);
        buttonEffect(Number1);


        Number2 = (Button) findViewById(R.id.no2);
        Number2.setOnClickListener(this);
        buttonEffect(Number2);


        Number3 = (Button) findViewById(R.id.no3);
        Number3.setOnClickListener(this);
        buttonEffect(Number3);


        Number4 = (Button) findViewById(R.id.no4);
        Number4.setOnClickListener(this);
        buttonEffect(Number4);

        Number5 = (Button) findViewById(R.id.no5);
        Number5.setOnClickListener(this);
        buttonEffect(Number5);

        Number6 = (Button) findViewById(R.id.no6);
        Number6.setOnClickListener(this);
        buttonEffect(Number6);

        Number7 = (Button) findViewById(R.id.no7);
        Number7.setOnClickListener(this);
        buttonEffect(Number7);

        Number8 = (Button) findViewById(R.id.no8);
        Number8.setOnClickListener(this);
        buttonEffect(Number8);


        Number9 = (Button) findViewById(R.id.no9);
        Number9.setOnClickListener(this);
        buttonEffect(Number9);

        Plus = (Button) findViewById(R.id.btPlus);
        Plus.setOnClickListener(this);
        buttonEffect(Plus);


        Minus = (Button) findViewById(R.id.btMinus);
        Minus.setOnClickListener(this);
        buttonEffect(Minus);

        sin = (Button) findViewById(R.id.noSin);
        sin.setOnClickListener(this);
        buttonEffect(sin);

        cos = (Button) findViewById(R.id.noCos);
        cos.setOnClickListener(this);
        buttonEffect(cos);

        tan = (Button) findViewById(R.id.noTan);
        tan.setOnClickListener(this);
        buttonEffect(tan);


        ynoprime = (Button) findViewById(R.id.noy);
        ynoprime.setOnClickListener(this);
        buttonEffect(ynoprime);

        yprime = (Button) findViewById(R.id.noyprime);
        yprime.setOnClickListener(this);
        buttonEffect(yprime);


        yprime2 = (Button) findViewById(R.id.noyprime2);
        yprime2.setOnClickListener(this);
        buttonEffect(yprime2);


        // The field also gets this activity as click listener here, but onCreate replaces that
        // listener right after initialize returns.
        theEquation = (EditText) findViewById(R.id.etEquation);
        theEquation.setOnClickListener(this);
        // Returning true from onKey marks each key event as handled, so the EditText never applies
        // typed characters, deletions or Enter from a hardware keyboard.
        theEquation.setOnKeyListener(new OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Swallow all hardware key input; the equation is edited only through the buttons
                return true;
            }
        });

        theEquation.setMaxHeight(theEquation.getHeight());
        theEquation.setMaxWidth(theEquation.getWidth());
        theEquation.setMaxLines(1);


        Enter = (Button) findViewById(R.id.btEnter);
        Enter.setOnClickListener(this);
        buttonEffect(Enter);


        exponential = (Button) findViewById(R.id.noExponential);
        exponential.setOnClickListener(this);
        buttonEffect(exponential);


        logarithm = (Button) findViewById(R.id.btLog);
        logarithm.setOnClickListener(this);
        buttonEffect(logarithm);

        dot = (Button) findViewById(R.id.noDot);
        dot.setOnClickListener(this);
        buttonEffect(dot);

        xnoprime = (Button) findViewById(R.id.nox);
        xnoprime.setOnClickListener(this);
        buttonEffect(xnoprime);

        Divide = (Button) findViewById(R.id.noDivide);
        Divide.setOnClickListener(this);
        buttonEffect(Divide);


        NaturalLog = (Button) findViewById(R.id.btNaturalLog);
        NaturalLog.setOnClickListener(this);
        buttonEffect(NaturalLog);

        OpenBracket = (Button) findViewById(R.id.noOpenBracket);
        OpenBracket.setOnClickListener(this);
        buttonEffect(OpenBracket);

        ClosedBracket = (Button) findViewById(R.id.noCloseBracket);
        ClosedBracket.setOnClickListener(this);
        buttonEffect(ClosedBracket);

        Delete = (Button) findViewById(R.id.btBackspace);
        Delete.setOnClickListener(this);
        buttonEffect(Delete);


        Power = (Button) findViewById(R.id.noPower);
        Power.setOnClickListener(this);
        buttonEffect(Power);

        InitialCond = (Button) findViewById(R.id.btInitialCond);
        InitialCond.setOnClickListener(this);
        buttonEffect(InitialCond);


        Sinh = (Button) findViewById(R.id.noSinh);
        Sinh.setOnClickListener(this);
        buttonEffect(Sinh);

        Cosh = (Button) findViewById(R.id.noCosh);
        Cosh.setOnClickListener(this);
        buttonEffect(Cosh);

        Tanh = (Button) findViewById(R.id.noTanh);
        Tanh.setOnClickListener(this);
        buttonEffect(Tanh);

        ArcSine = (Button) findViewById(R.id.noArcsine);
        ArcSine.setOnClickListener(this);
        buttonEffect(ArcSine);

        ArcCosine = (Button) findViewById(R.id.noArccos);
        ArcCosine.setOnClickListener(this);
        buttonEffect(ArcCosine);

        ArcTan = (Button) findViewById(R.id.noArctan);
        ArcTan.setOnClickListener(this);
        buttonEffect(ArcTan);


        EquationTitle = (TextView) findViewById(R.id.tvMainEquation);

    }

    /**
     * Dispatches on the literal request codes 0 and 1, which equal SetInitialCondition and
     * SeeGraph. A result other than RESULT_OK, for example after pressing back, leaves every field
     * as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // Keeps the whole returned bundle so its values reach TheGraph unchanged when
                    // Enter is pressed; a later result replaces it entirely.
                    ToBeSolved = data.getExtras();

                    // Set even when the returned "Condition" is false; Enter then tests both
                    // flags.
                    InitialCondHasBeenSet = true;

                    Condition = ToBeSolved.getBoolean("Condition");
                    OrderOfDifferential = ToBeSolved.getInt("Order");

                    // Only orders 1 to 3 have a title. Any other value leaves the previous title
                    // showing while OrderOfDifferential still takes the new number.
                    switch (ToBeSolved.getInt("Order")) {
                        case 1:
                            EquationTitle.setText("y'=");
                            break;
                        case 2:
                            EquationTitle.setText("y''=");
                            break;
                        case 3:
                            EquationTitle.setText("y'''=");
                            break;
                    }

                }

                break;
            case 1:

                // TheGraph reporting OK finishes this screen too, so the user does not come back
                // to the keypad.
                if (resultCode == RESULT_OK) {

                    finish();
                }

                break;

        }
    }

    /**
     * Text read at the last Enter press. Backspace and RemoveSomethingFromEditText declare locals
     * of the same name that shadow this field and leave it untouched.
     */
    String FinalEquation;

    /**
     * Most keys insert a fixed string at the cursor through AddSomethingToEditText. Function keys
     * insert the name with an empty bracket pair, such as "sin()", and the power keys insert
     * "e^()" and "^()"; CheckBeforeSeeGraph rejects an empty pair, so the user must fill the
     * brackets before Enter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no0:

                AddSomethingToEditText("0");

                break;
            case R.id.no1:
                AddSomethingToEditText("1");
                break;

            case R.id.no2:

                AddSomethingToEditText("2");

                break;
            case R.id.no3:
                AddSomethingToEditText("3");


                break;
            case R.id.no4:
                AddSomethingToEditText("4");


                break;
            case R.id.no5:
                AddSomethingToEditText("5");


                break;
            case R.id.no6:

                AddSomethingToEditText("6");

                break;
            case R.id.no7:
                AddSomethingToEditText("7");


                break;
            case R.id.no8:

                AddSomethingToEditText("8");


                break;
            case R.id.no9:

                AddSomethingToEditText("9");


                break;
            case R.id.btPlus:
                AddSomethingToEditText("+");

                break;
            case R.id.btMinus:
                AddSomethingToEditText("-");

                break;

            case R.id.noSin:

                AddSomethingToEditText("sin()");

                break;
            case R.id.noCos:

                AddSomethingToEditText("cos()");


                break;
            case R.id.noTan:

                AddSomethingToEditText("tan()");


                break;

            case R.id.noy:

                AddSomethingToEditText("y");

                break;
            case R.id.noyprime:


                // y' only exists in second and third order equations; with order 1 a toast
                // explains why nothing was inserted.
                if (OrderOfDifferential == 2 || OrderOfDifferential == 3)
                    AddSomethingToEditText("y'");

                else
                    ShowText(R.string.Second_Order);


                break;
            case R.id.noyprime2:

                // y'' needs a third order equation; otherwise a toast replaces the insertion.
                if (OrderOfDifferential == 3)
                    AddSomethingToEditText("y''");
                else
                    ShowText(R.string.Third_Order);


                break;


            case R.id.btEnter:

                // Empty text is turned away first; CheckBeforeSeeGraph reads element 1 of the
                // split array, which exists only when there is at least one character.
                FinalEquation = theEquation.getText().toString();
                if (FinalEquation.isEmpty()) {
                    ShowText(R.string.Empty);
                    break;
                }

                Intent SubmitToSeeGraph = new Intent(this, TheGraph.class);

                // A missing initial condition and one marked invalid both show InitCondWrong, and
                // validation runs only after both tests pass. On success the text is stored under
                // "TheEquation" in the returned bundle, so repeated Enter presses overwrite that
                // one key, and TheGraph starts with request code SeeGraph.
                if (InitialCondHasBeenSet) {
                    if (Condition) {
                        if (CheckBeforeSeeGraph()) {
                            ToBeSolved.putString("TheEquation", FinalEquation);
                            SubmitToSeeGraph.putExtras(ToBeSolved);
                            startActivityForResult(SubmitToSeeGraph, SeeGraph);
                        }

                    } else {
                        ShowText(R.string.InitCondWrong);
                    }
                } else {
                    ShowText(R.string.InitCondWrong);
                }


                break;
            case R.id.nox:

                AddSomethingToEditText("x");

                break;
            case R.id.noDot:

                AddSomethingToEditText(".");


                break;
            case R.id.noExponential:

                AddSomethingToEditText("e^()");


                break;
            case R.id.btLog:

                AddSomethingToEditText("log()");


                break;
            case R.id.noDivide:

                AddSomethingToEditText("/");


                break;
            case R.id.noOpenBracket:

                AddSomethingToEditText("(");


                break;
            case R.id.noCloseBracket:

                AddSomethingToEditText(")");


                break;
            case R.id.noPower:

                AddSomethingToEditText("^()");


                break;
            case R.id.btNaturalLog:

                AddSomethingToEditText("ln()");


                break;
            case R.id.btInitialCond:

                // Started for a result so that the order and condition come back through
                // onActivityResult under request code 0.
                Intent getInitialCond = new Intent(this, InitialCondition.class);

                startActivityForResult(getInitialCond, SetInitialCondition);

                break;

            case R.id.noSinh:

                AddSomethingToEditText("sinh()");


                break;
            case R.id.noCosh:

                AddSomethingToEditText("cosh()");


                break;
            case R.id.noTanh:

                AddSomethingToEditText("tanh()");


                break;
            case R.id.noArcsine:

                AddSomethingToEditText("arcsin()");


                break;
            case R.id.noArccos:

                AddSomethingToEditText("arccos()");


                break;
            case R.id.noArctan:

                AddSomethingToEditText("arctan()");


                break;
            case R.id.btBackspace:

                Backspace();


                break;

            // Reacts when a view with id MenuItem delivers its click to this listener.
            case R.id.MenuItem:


                // setContentView builds fresh views, so the equation and the title go back to
                // their layout values and initialize must follow to rebind the fields. The focus
                // and click listeners that onCreate adds to the equation are not added here.
                setContentView(R.layout.inputpage);
                initialize();
                break;

        }

    }

    /**
     * Checks the text one character at a time and returns false at the first problem, after a
     * toast naming it; true means every check passed. Order of checks: first character, bracket
     * pairing, last character, first and last bracket, then the neighbours of each bracket and
     * dot.
     */
    private boolean CheckBeforeSeeGraph() {
        // SplitEquation puts an empty string first, so index k holds the character at text
        // position k - 1 and index 1 is the first character.
        String ArrayToBeChecked[] = SplitEquation();

        boolean startbracketisokay;
        startbracketisokay = false;
        int bracketcounter = 0;

        // The first character may not be +, ., / or ). A leading minus is allowed, so "-x" passes
        // this step.
        switch (ArrayToBeChecked[1]) {
            case "+":

                ShowText(R.string.InitialPlus);
                return false;
            case ".":

                ShowText(R.string.InitialDot);
                return false;
            case "/":

                ShowText(R.string.InitialSlash);
                return false;
            case ")":

                ShowText(R.string.InitialCB);
                return false;

        }


        // Counts open minus closed brackets. A ) before any ( fails, a ) right after ( fails as an
        // empty pair, so an unfilled "sin()" stops here, and a nonzero count at the end means
        // unbalanced brackets. Element 0 is the empty string and matches no case, so i - 1 is at
        // least 0 whenever a ) is found.
        for (int i = 0; i < ArrayToBeChecked.length; i++)

        {

            switch (ArrayToBeChecked[i]) {
                case "(":
                    bracketcounter++;
                    // This only records that some ( has been seen; once true it stays true, so
                    // later ordering is left to the counter and the scans below.
                    startbracketisokay = true;
                    break;
                case ")":

                    if (!startbracketisokay) {
                        ShowText(R.string.CBBeforeOB);
                        return false;
                    }

                    if (!(ArrayToBeChecked[i - 1].equals("("))) {
                        bracketcounter--;
                    } else {
                        ShowText(R.string.OBCB);
                        return false;
                    }

                    break;
            }

        }

        // Unbalanced brackets report UnequalOBCB; otherwise the last character may not be +, /, .,
        // - or (. For "x+" the count is 0 and the final + gives EndPlus.
        if (bracketcounter != 0) {
            ShowText(R.string.UnequalOBCB);
            return false;
        } else


            switch (ArrayToBeChecked[ArrayToBeChecked.length - 1]) {

                case "+":
                    ShowText(R.string.EndPlus);
                    return false;
                case "/":
                    ShowText(R.string.EndSlash);
                    return false;
                case ".":
                    ShowText(R.string.EndDot);
                    return false;
                case "-":
                    ShowText(R.string.EndMinus);
                    return false;
                case "(":
                    ShowText(R.string.EndOB);
                    return false;


            }


        // Scans forward to the first bracket: a ) there fails, while a ( ends the scan by pushing
        // i past the end.
        for (int i = 0; i < ArrayToBeChecked.length; i++) {


            switch (ArrayToBeChecked[i].toString().trim()) {
                case "(":
                    i = ArrayToBeChecked.length;
                    break;

                case ")":
                    ShowText(R.string.CBBeforeOB);
                    return false;
            }
        }


        // Scans backward to the last bracket: a ( there fails with EndOB, while a ) ends the scan
        // by setting i to -1.
        for (int i = ArrayToBeChecked.length - 1; i > -1; i--) {


            switch (ArrayToBeChecked[i].toString().trim()) {
                case ")":
                    i = -1;
                    break;

                case "(":
                    ShowText(R.string.EndOB);
                    return false;

            }
        }


        // Checks the neighbours of every bracket and dot. The leading empty element keeps i - 1 in
        // range, and each use of i + 1 is first tested against the length.
        for (int i = 0; i < ArrayToBeChecked.length; i++) {

            switch (ArrayToBeChecked[i].toString().trim()) {
                // A ) may not follow +, /, . or -, and may not be followed by a dot, so "(x+)"
                // fails with PlusBeforeCB and "(x).5" with DotAfterCB.
                case ")":
                    switch (ArrayToBeChecked[i - 1].toString().trim()) {
                        case "+":
                            ShowText(R.string.PlusBeforeCB);
                            return false;
                        case "/":
                            ShowText(R.string.SlashBeforeCB);
                            return false;
                        case ".":
                            ShowText(R.string.DotBeforeCB);
                            return false;
                        case "-":
                            ShowText(R.string.MinusBeforeCB);
                            return false;

                    }

                    if ((i + 1) < ArrayToBeChecked.length) {
                        switch (ArrayToBeChecked[i + 1].toString().trim()) {

                            case ".":
                                ShowText(R.string.DotAfterCB);
                                return false;

                        }
                    }

                    break;

                // A ( may not follow a dot and may not be followed by +, / or a dot. A minus is
                // allowed after it, which lets "(-x)" through.
                case "(":
                    switch (ArrayToBeChecked[i - 1].toString().trim()) {

                        case ".":
                            ShowText(R.string.DotBeforeOB);
                            return false;

                    }

                    if ((i + 1) < ArrayToBeChecked.length) {
                        switch (ArrayToBeChecked[i + 1].toString().trim()) {
                            case "+":
                                ShowText(R.string.PlusAfterOB);
                                return false;
                            case "/":
                                ShowText(R.string.SlashAfterOB);
                                return false;
                            case ".":
                                ShowText(R.string.DotAfterOB);
                                return false;
                        }
                    }


                    break;


                // A dot needs a digit on each side, tested by isInteger on the single neighbouring
                // character: "2.5" passes, "x.5" fails on the left and "2.x" on the right. A dot
                // first or last never gets here, because the first- and last-character checks
                // already rejected it.
                case ".":


                    if (!isInteger(ArrayToBeChecked[i - 1].toString().trim())) {

                        ShowText(R.string.IllegalDot);
                        return false;

                    } else if ((i + 1) < ArrayToBeChecked.length) {
                        if (!isInteger(ArrayToBeChecked[i + 1].toString().trim())) {

                            ShowText(R.string.IllegalDot);
                            return false;

                        } else {
                            break;
                        }


                    }


                    break;

            }

        }
        // Reached only when no check above returned false.
        return true;

    }

    /**
     * The equation as single characters behind a leading empty element. split("") gives that
     * element on some runtimes and not on others; splitting only after the first character gives
     * it on none, so a placeholder stands first and is emptied.
     */
    private String[] SplitEquation() {
        // For "x+1" this yields {"", "x", "+", "1"}, so the array is always one longer than the
        // text and element k holds text position k - 1; empty text gives the single element {""}.
        String ArrayToBeChecked[] = ("#" + theEquation.getText()).split("(?!^)");
        ArrayToBeChecked[0] = "";
        return ArrayToBeChecked;
    }

    /**
     * Callers pass one character, so this is true just for a digit; "-", "+", a letter or the
     * empty element 0 make parseInt throw and the result stays false.
     */
    public static boolean isInteger(String s) {
        boolean isValidInteger = false;
        try {
            Integer.parseInt(s);

            // s is a valid integer

            isValidInteger = true;
        } catch (NumberFormatException ex) {
            // s is not an integer
        }

        return isValidInteger;
    }


    /**
     * Short toast from a string resource, centred vertically; every validation and order message
     * goes through here.
     */
    private void ShowText(int s) {
        int duration = Toast.LENGTH_SHORT;


        Toast toast = Toast.makeText(this, getText(s), duration);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Deletes one keypad token before the cursor, or a selection widened to whole names, and
     * rewrites the whole field. Both branches first adjust start and end and then remove the array
     * elements in [start, end), where element k is text position k - 1. Example: for "x+1" with
     * the cursor at 3, element 3 is "1", the default case makes end 4, and elements 0 to 2 rebuild
     * "x+".
     */
    private void Backspace() {

        int start = this.theEquation.getSelectionStart();
        int tempstart = start;
        int end = this.theEquation.getSelectionEnd();
        int tempend = end;
        // True while text is selected; a plain cursor takes the second branch, which removes the
        // token in front of it.
        Boolean isReplace = true;
        // Same mapping as in CheckBeforeSeeGraph: element 0 is the leading empty string from
        // SplitEquation, so for a cursor at text position p, ArrayToBeChecked[p] is the character
        // just before the cursor and ArrayToBeChecked[p + 1] the one just after it.
        String ArrayToBeChecked[] = SplitEquation();

        if (start == end) {
            isReplace = false;
        }

        // Nothing to delete when the cursor is at the very beginning
        if (end >= 1) {
            // With a selection from a to b, element a is the character just before it and element
            // b its last character. The defaults start++ and end++ turn these into bounds a + 1
            // and b + 1, removing exactly the selection: selecting the + in "x+1" (a = 1, b = 2)
            // gives start 2, end 3 and the text "x1". The other cases fire when a bound falls
            // inside a name and move it to the name's edge.
            if (isReplace) {

                // Move the start back so that a whole function token is removed
                switch (ArrayToBeChecked[start].toString().trim()) {
                    // Start inside a name: in "cos(x)" with a selection starting after "co" (a =
                    // 2), element 2 is "o" and element 0 is not "c", so start becomes 1 and
                    // removal begins at the c. In "arccos(" a c two places back moves start four
                    // steps instead, again to the first letter.
                    case "o":
                        switch (ArrayToBeChecked[start - 2].toString().trim()) {
                            case "c":
                                start -= 4;
                                break;

                            default:
                                start--;
                        }
                        break;
                    case "i":
                        switch (ArrayToBeChecked[start - 2].toString().trim()) {
                            case "c":
                                start -= 4;
                                break;

                            default:
                                start--;
                        }
                        break;
                    case "a":
                        switch (ArrayToBeChecked[start - 2].toString().trim()) {
                            case "c":
                                start -= 4;
                                break;

                            default:
                                start--;
                        }
                        break;
                    case "s":
                        switch (ArrayToBeChecked[start - 1].toString().trim()) {
                            case "o":
                                switch (ArrayToBeChecked[start - 3].toString().trim()) {
                                    case "c":
                                        start -= 5;
                                        break;

                                    default:
                                        start -= 2;
                                }
                                break;
                            case "c":
                                start -= 3;
                                break;
                        }
                        break;
                    case "n":
                        switch (ArrayToBeChecked[start - 1].toString().trim()) {
                            case "a":
                                switch (ArrayToBeChecked[start - 3].toString().trim()) {
                                    case "c":
                                        start -= 5;
                                        break;

                                    default:
                                        start -= 2;
                                }
                                break;
                            case "i":
                                switch (ArrayToBeChecked[start - 3].toString().trim()) {
                                    case "c":
                                        start -= 5;
                                        break;

                                    default:
                                        start -= 2;
                                }
                                break;
                            case "l":
                                start--;
                                break;
                        }
                        break;
                    case "g":
                        start -= 2;
                        break;
                    case "'":
                        switch (ArrayToBeChecked[start - 1].toString().trim()) {
                            case "y":
                                start--;
                                break;
                            case "'":
                                start -= 2;
                                break;
                        }
                        break;
                    case "^":
                        switch (ArrayToBeChecked[start - 1].toString().trim()) {
                            case "e":
                                start--;
                                break;

                            default:
                                start++;
                        }
                        break;
                    case "r":
                        start--;
                        break;

                    default:
                        start++;
                }

                // Move the end forward so that a whole function token is removed
                switch (ArrayToBeChecked[end].toString().trim()) {
                    // Same idea at the end: in "sin(x)" with a selection ending after "s" (b = 1),
                    // element 2 is "i" and element 4 is "(", so end becomes 4 and removal runs
                    // through the n, leaving the bracket.
                    case "s":
                        switch (ArrayToBeChecked[end + 1].toString().trim()) {
                            case "i":
                                switch (ArrayToBeChecked[end + 3].toString().trim()) {
                                    case "h":
                                        end += 4;
                                        break;
                                    case "(":
                                        end += 3;
                                        break;
                                }
                                break;
                            case "(":
                                end++;
                                break;
                            case "h":
                                end += 2;
                                break;
                        }
                        break;
                    case "c":
                        switch (ArrayToBeChecked[end + 1].toString().trim()) {
                            case "c":
                                end += 4;
                                break;
                            case "o":
                                switch (ArrayToBeChecked[end + 3].toString().trim()) {
                                    case "h":
                                        end += 4;
                                        break;
                                    case "(":
                                        end += 3;
                                        break;
                                }
                                break;
                            case "s":
                                end += 4;
                                break;
                            case "t":
                                end += 4;
                                break;
                        }
                        break;
                    case "t":
                        switch (ArrayToBeChecked[end + 3].toString().trim()) {
                            case "h":
                                end += 4;
                                break;
                            case "(":
                                end += 3;
                                break;
                        }
                        break;
                    case "i":
                        switch (ArrayToBeChecked[end + 2].toString().trim()) {
                            case "h":
                                end += 3;
                                break;
                            case "(":
                                end += 2;
                                break;
                        }
                        break;
                    case "o":
                        switch (ArrayToBeChecked[end + 2].toString().trim()) {
                            case "h":
                                end += 3;
                                break;
                            case "(":
                                end += 2;
                                break;
                        }
                        break;
                    case "a":
                        switch (ArrayToBeChecked[end + 2].toString().trim()) {
                            case "h":
                                end += 3;
                                break;
                            case "(":
                                end += 2;
                                break;
                            case "c":
                                end += 6;
                                break;
                        }
                        break;
                    case "n":
                        switch (ArrayToBeChecked[end + 1].toString().trim()) {
                            case "h":
                                end += 2;
                                break;
                            case "(":
                                end++;
                                break;
                        }
                        break;
                    case "g":
                        end++;
                        break;
                    case "e":
                        end += 2;
                        break;
                    case "y":
                        if (end + 1 < ArrayToBeChecked.length) {
                            switch (ArrayToBeChecked[end + 1].toString().trim()) {
                                case "'":
                                    if (end + 2 < ArrayToBeChecked.length) {
                                        switch (ArrayToBeChecked[end + 2].toString().trim()) {
                                            case "'":
                                                end += 3;
                                                break;
                                        }
                                    }
                                    break;

                                default:
                                    end++;
                            }
                        } else
                            end++;
                        break;
                    case "'":
                        if (end + 1 < ArrayToBeChecked.length) {
                            switch (ArrayToBeChecked[end + 1].toString().trim()) {
                                case "'":
                                    end += 2;
                                    break;

                                default:
                                    end++;
                            }
                        } else
                            end++;
                        break;
                    case "^":
                        end++;
                        break;
                    case "r":
                        end += 5;
                        break;

                    default:
                        end++;
                }


                // Keeps elements 0 to start - 1 and then end onward, so the new length is the old
                // one minus (end - start). When end has reached the array length there is no tail
                // to copy.
                String[] NewEquation = new String[ArrayToBeChecked.length + start - end];

                // selectionstart keeps the adjusted start for the cursor, since the tail loop
                // below advances start itself.
                int selectionstart = start;
                int initialstart = start;
                int initialend = end;


                for (int i = 0; i < start; i++) {

                    NewEquation[i] = ArrayToBeChecked[i];

                }
                if (end < ArrayToBeChecked.length) {
                    for (int i = end; i < ArrayToBeChecked.length; i++) {
                        NewEquation[start] = ArrayToBeChecked[i];
                        start++;
                    }
                }


                // Arrays.toString gives "[, x, +]" for {"", "x", "+"}; cutting the outer brackets
                // and deleting every comma and space leaves "x+". No keypad string contains a
                // comma or a space, so only the separators are dropped.
                String FinalEquation = Arrays.toString(NewEquation);
                FinalEquation = FinalEquation.substring(1, FinalEquation.length() - 1).replaceAll(",", "").replaceAll(" ", "");
                this.theEquation.setText(FinalEquation);

                // If the switches moved neither bound the cursor returns to where it was;
                // otherwise it goes to text position start - 1, where the deletion began, and a
                // start of 0 stays 0.
                if (tempstart == initialstart && tempend == initialend)
                    this.theEquation.setSelection(tempstart);
                else if (selectionstart < 1) {
                    this.theEquation.setSelection(selectionstart);
                } else
                    this.theEquation.setSelection(selectionstart - 1);
            } else {

                // Single cursor: remove the whole token in front of it
                switch (ArrayToBeChecked[start].toString().trim()) {
                    // With a plain cursor at p, element p is the character just before it and
                    // element p + 1 the one after. The default end++ removes element p alone; the
                    // other cases widen the range over the rest of the name. Here the cursor sits
                    // right after "log": start moves back two and end one past p, so the three
                    // letters go and the bracket stays.
                    case "g":
                        start -= 2;
                        end++;
                        break;
                    // A ( after a function name goes together with the name; a bare ( falls to the
                    // default and goes alone. For "arcsin(" with the cursor at 7, elements 6, 5
                    // and 3 are "n", "i" and "c", so start becomes 1 and end 8, removing all seven
                    // characters; for "ln(" at 3, start becomes 1 and end 4.
                    case "(":
                        switch (ArrayToBeChecked[start - 1].toString().trim()) {
                            case "h":
                                start -= 4;
                                end++;
                                break;
                            case "s":
                                switch (ArrayToBeChecked[start - 4].toString().trim()) {
                                    case "c":
                                        start -= 6;
                                        end++;
                                        break;

                                    default:
                                        start -= 3;
                                        end++;
                                }
                                break;
                            case "n":
                                switch (ArrayToBeChecked[start - 2].toString().trim()) {
                                    case "l":
                                        start -= 2;
                                        end++;
                                        break;
                                    case "a":
                                        switch (ArrayToBeChecked[start - 4].toString().trim()) {
                                            case "c":
                                                start -= 6;
                                                end++;
                                                break;

                                            default:
                                                start -= 3;
                                                end++;
                                        }
                                        break;
                                    case "i":
                                        switch (ArrayToBeChecked[start - 4].toString().trim()) {
                                            case "c":
                                                start -= 6;
                                                end++;
                                                break;

                                            default:
                                                start -= 3;
                                                end++;
                                        }
                                        break;
                                }
                                break;
                            case "g":
                                start -= 3;
                                end++;
                                break;
                            // After "e^" the e is removed with the caret and bracket; after a
                            // caret with anything else before it only "^(" goes.
                            case "^":
                                switch (ArrayToBeChecked[start - 2].toString().trim()) {
                                    case "e":
                                        start -= 2;
                                        end++;
                                        break;

                                    default:
                                        start--;
                                        end++;
                                }
                                break;

                            default:
                                end++;
                        }
                        break;
                    // Cursor after an s. Start moves back over "co", "arcco" or "arc" and end
                    // forward over the "in", "inh" or "h" that follow, leaving the bracket; for
                    // "cos(" with the cursor at 3, start becomes 1 and end 4, so "(" remains. With
                    // "sin(" and the cursor at 1 neither inner switch matches, so the text stays
                    // as it was.
                    case "s":
                        switch (ArrayToBeChecked[start - 1].toString().trim()) {
                            case "o":
                                switch (ArrayToBeChecked[start - 3].toString().trim()) {
                                    case "c":
                                        start -= 5;
                                        break;

                                    default:
                                        start -= 2;
                                }
                                switch (ArrayToBeChecked[end + 1].toString().trim()) {
                                    case "h":
                                        end += 2;
                                        break;
                                    case "(":
                                        end++;
                                        break;
                                }
                                break;
                            case "c":
                                start -= 3;
                                switch (ArrayToBeChecked[end + 3].toString().trim()) {
                                    case "h":
                                        end += 4;
                                        break;
                                    case "(":
                                        end += 3;
                                        break;
                                }
                                break;
                        }
                        break;
                    // Cursor after a c. An r before it marks the c of "arc": for "arcsin(" with
                    // the cursor at 3, start becomes 1 and end 7, removing "arcsin". A c before it
                    // marks the second c of "arccos"; otherwise the c starts "cos" or "cosh" and
                    // only end moves.
                    case "c":
                        switch (ArrayToBeChecked[end - 1].toString().trim()) {
                            case "r":
                                start -= 2;
                                end += 4;
                                break;
                            case "c":
                                start -= 3;
                                end += 3;
                                break;

                            default:
                                switch (ArrayToBeChecked[end + 3].toString().trim()) {
                                    case "h":
                                        end += 4;
                                        break;
                                    case "(":
                                        end += 3;
                                        break;
                                }
                        }
                        break;
                    // Cursor after a t: end moves over "an" or "anh", and a c before the t marks
                    // "arctan", moving start back to its a.
                    case "t":
                        switch (ArrayToBeChecked[end + 3].toString().trim()) {
                            case "h":
                                end += 4;
                                break;
                            case "(":
                                end += 3;
                                break;
                        }
                        switch (ArrayToBeChecked[start - 1].toString().trim()) {
                            case "c":
                                start -= 3;
                                break;
                        }
                        break;
                    // Cursor after the i of sin or sinh, or their arc forms: for "sin(" at 2,
                    // start becomes 1 and end 4, removing "sin".
                    case "i":
                        switch (ArrayToBeChecked[start - 2].toString().trim()) {
                            case "c":
                                start -= 4;
                                break;

                            default:
                                start--;
                        }
                        switch (ArrayToBeChecked[end + 2].toString().trim()) {
                            case "h":
                                end += 3;
                                break;
                            case "(":
                                end += 2;
                                break;
                        }
                        break;
                    case "o":
                        switch (ArrayToBeChecked[start - 2].toString().trim()) {
                            case "c":
                                start -= 4;
                                break;

                            default:
                                start--;
                        }
                        switch (ArrayToBeChecked[end + 2].toString().trim()) {
                            case "h":
                                end += 3;
                                break;
                            case "(":
                                end += 2;
                                break;
                        }
                        break;
                    // An r after the a means the cursor follows the a of "arc", so end jumps six
                    // places over the whole name; otherwise the a belongs to tan or tanh and both
                    // bounds move as for i and o.
                    case "a":
                        switch (ArrayToBeChecked[start + 1].toString().trim()) {
                            case "r":
                                end += 6;
                                break;

                            default:
                                switch (ArrayToBeChecked[start - 2].toString().trim()) {
                                    case "c":
                                        start -= 4;
                                        break;

                                    default:
                                        start--;
                                }
                                switch (ArrayToBeChecked[end + 2].toString().trim()) {
                                    case "h":
                                        end += 3;
                                        break;
                                    case "(":
                                        end += 2;
                                        break;
                                }
                        }
                        break;
                    // Cursor after an n: an l before it marks "ln", otherwise start moves back
                    // over "si", "ta" or their arc forms; end then passes an h that follows.
                    case "n":
                        switch (ArrayToBeChecked[start - 1].toString().trim()) {
                            case "l":
                                start--;
                                break;

                            default:
                                switch (ArrayToBeChecked[start - 3].toString().trim()) {
                                    case "c":
                                        start -= 5;
                                        break;

                                    default:
                                        start -= 2;
                                }
                        }
                        switch (ArrayToBeChecked[end + 1].toString().trim()) {
                            case "h":
                                end += 2;
                                break;
                            case "(":
                                end++;
                                break;
                        }
                        break;
                    // Cursor after y: primes right after it are removed with it, so "y''" with the
                    // cursor at 1 gives end 4 and an empty field.
                    case "y":
                        if (start + 1 < ArrayToBeChecked.length) {
                            switch (ArrayToBeChecked[start + 1].toString().trim()) {
                                case "'":
                                    if (start + 2 < ArrayToBeChecked.length) {
                                        switch (ArrayToBeChecked[start + 2].toString().trim()) {
                                            case "'":
                                                end += 3;
                                                break;

                                            default:
                                                end += 2;
                                        }
                                    } else {
                                        end += 2;
                                    }
                                    break;

                                default:
                                    end++;
                            }
                        } else
                            end++;
                        break;
                    // Cursor after a prime: "y''" with the cursor at 3 moves start to 1 and end to
                    // 4; with a y before it, start takes the y and end takes a second prime if one
                    // follows.
                    case "'":
                        switch (ArrayToBeChecked[start - 1].toString().trim()) {
                            case "'":
                                end++;
                                start -= 2;
                                break;
                            case "y":
                                start--;
                                if (end + 1 < ArrayToBeChecked.length) {
                                    switch (ArrayToBeChecked[end + 1].toString().trim()) {
                                        case "'":
                                            end += 2;
                                            break;

                                        default:
                                            end++;
                                    }
                                } else
                                    end++;
                                break;
                        }
                        break;
                    // Cursor after the l of "log" or "ln": start stays on the l and end passes the
                    // rest of the name, so "log(" at 1 leaves "(".
                    case "l":
                        switch (ArrayToBeChecked[start + 1].toString().trim()) {
                            case "o":
                                end += 3;
                                break;
                            case "n":
                                end += 2;
                                break;
                        }
                        break;
                    // Cursor after the e of "e^(": the e and the caret go, the bracket stays.
                    case "e":
                        end += 2;
                        break;
                    // Cursor after the r of "arc": start takes the a and end passes the three
                    // letters after "arc", so "arcsin(" at 2 leaves "(".
                    case "r":
                        start--;
                        end += 5;
                        break;
                    // With no e before the caret both bounds move up by one, the range stays empty
                    // and the text is unchanged; the cursor lands at start - 1, which is still p.
                    case "^":
                        switch (ArrayToBeChecked[start - 1].toString().trim()) {
                            case "e":
                                start--;
                                end++;
                                break;

                            default:
                                end++;
                                start++;
                        }
                        break;

                    default:
                        end++;
                }


                // Same rebuild and cursor placement as in the selection branch.
                String[] NewEquation = new String[ArrayToBeChecked.length + start - end];

                int selectionstart = start;
                int initialstart = start;
                int initialend = end;


                for (int i = 0; i < start; i++) {

                    NewEquation[i] = ArrayToBeChecked[i];

                }
                if (end < ArrayToBeChecked.length) {
                    for (int i = end; i < ArrayToBeChecked.length; i++) {
                        NewEquation[start] = ArrayToBeChecked[i];
                        start++;
                    }
                }


                String FinalEquation = Arrays.toString(NewEquation);
                FinalEquation = FinalEquation.substring(1, FinalEquation.length() - 1).replaceAll(",", "").replaceAll(" ", "");
                this.theEquation.setText(FinalEquation);

                if (tempstart == initialstart && tempend == initialend)
                    this.theEquation.setSelection(tempstart);
                else if (selectionstart < 1) {
                    this.theEquation.setSelection(selectionstart);
                } else
                    this.theEquation.setSelection(selectionstart - 1);
            }
        }

    }

    /**
     * Inserts s at the cursor and leaves the cursor right after it. When the cursor is neither at
     * the start nor at the end, RemoveSomethingFromEditText runs first, so a selection is replaced
     * and a key pressed inside a function name or primed y replaces that whole token. Any
     * non-empty selection has end above 0 and start below the length, so it always takes this
     * path.
     */
    private void AddSomethingToEditText(String s) {
        // Example: with "y'" and the cursor at 1, the removal empties the field and puts the
        // cursor at 0, and pressing 2 then leaves "2" with the cursor at 1.
        if (theEquation.getSelectionEnd() != 0 && theEquation.getSelectionStart() != theEquation.length()) {
            RemoveSomethingFromEditText();
            int start = this.theEquation.getSelectionStart();
            Editable newEquation = this.theEquation.getText();
            // getText returns the field's own Editable, so replace already changes the text; the
            // cursor is still set by hand because setText does not keep it in place.
            newEquation.replace(start, start, s);

            this.theEquation.setText(newEquation.toString());

            // Function strings end in "()", so inserting "sin()" at 0 leaves the cursor at 5,
            // after the closing bracket.
            this.theEquation.setSelection(s.length() + start);
        } else {


            // At the very start or end of the text no token can be split, so the string is
            // inserted without any removal.
            int start = this.theEquation.getSelectionStart();
            Editable newEquation = this.theEquation.getText();
            newEquation.replace(start, start, s);


            this.theEquation.setText(newEquation.toString());

            this.theEquation.setSelection(s.length() + start);

        }
    }

    /**
     * Called only by AddSomethingToEditText, before an insertion away from both ends of the text.
     * A selection is removed, widened over names as in Backspace; a plain cursor removes the token
     * around it when it sits after a letter of a function name, after e or "e^", or inside y' or
     * y''. After a digit, x, an operator or a bracket the empty default leaves the text unchanged.
     */
    private void RemoveSomethingFromEditText() {

        int start = this.theEquation.getSelectionStart();
        int tempstart = start;
        int end = this.theEquation.getSelectionEnd();
        int tempend = end;
        Boolean isReplace = true;
        String ArrayToBeChecked[] = SplitEquation();

        if (start == end) {
            isReplace = false;


        }

        // Selection: the widening rules here mirror the selection branch of Backspace, with the
        // same start++ and end++ defaults turning text positions into array bounds.
        if (isReplace) {

            // Unlike Backspace, an r after the a keeps start on that a, so a selection beginning
            // right after the a of "arc" also removes the a.
            switch (ArrayToBeChecked[start].toString().trim()) {
                case "o":
                    switch (ArrayToBeChecked[start - 2].toString().trim()) {
                        case "c":
                            start -= 4;
                            break;

                        default:
                            start--;
                    }
                    break;
                case "i":
                    switch (ArrayToBeChecked[start - 2].toString().trim()) {
                        case "c":
                            start -= 4;
                            break;

                        default:
                            start--;
                    }
                    break;
                case "a":
                    switch (ArrayToBeChecked[start + 1].toString().trim()) {
                        case "r":

                            break;

                        default:
                            switch (ArrayToBeChecked[start - 2].toString().trim()) {
                                case "c":
                                    start -= 4;
                                    break;

                                default:
                                    start--;
                            }
                    }

                    break;
                case "s":
                    switch (ArrayToBeChecked[start - 1].toString().trim()) {
                        case "o":
                            switch (ArrayToBeChecked[start - 3].toString().trim()) {
                                case "c":
                                    start -= 5;
                                    break;

                                default:
                                    start -= 2;
                            }
                            break;
                        case "c":
                            start -= 3;
                            break;
                    }
                    break;
                case "n":
                    switch (ArrayToBeChecked[start - 1].toString().trim()) {
                        case "a":
                            switch (ArrayToBeChecked[start - 3].toString().trim()) {
                                case "c":
                                    start -= 5;
                                    break;

                                default:
                                    start -= 2;
                            }
                            break;
                        case "i":
                            switch (ArrayToBeChecked[start - 3].toString().trim()) {
                                case "c":
                                    start -= 5;
                                    break;

                                default:
                                    start -= 2;
                            }
                            break;
                        case "l":
                            start--;
                            break;
                    }
                    break;
                case "g":
                    start -= 2;
                    break;
                case "'":
                    switch (ArrayToBeChecked[start - 1].toString().trim()) {

                        case "y":

                            start--;
                            break;

                        case "'":
                            start -= 2;
                            break;
                    }
                    break;
                case "^":
                    switch (ArrayToBeChecked[start - 1].toString().trim()) {
                        case "e":
                            start--;
                            break;

                        default:
                            start++;
                    }
                    break;
                // A selection starting right after a function's ( takes the name too: for "sin(x)"
                // starting at 4, elements 3 and 2 are "n" and "i" and element 0 is not "c", so
                // start becomes 1. With no name before the bracket the empty default keeps start
                // on the ( itself, so the bracket is removed as well.
                case "(":
                    switch (ArrayToBeChecked[start - 1].toString().trim()) {
                        case "^":
                            start--;
                            break;
                        case "n":
                            switch (ArrayToBeChecked[start - 2].toString().trim()) {
                                case "l":
                                    start -= 2;
                                    break;

                                // "sin(", "tan(" and their arc forms
                                default:
                                    switch (ArrayToBeChecked[start - 4].toString().trim()) {
                                        case "c":
                                            start -= 6;
                                            break;

                                        default:
                                            start -= 3;
                                    }
                            }
                            break;
                        case "s":
                            switch (ArrayToBeChecked[start - 4].toString().trim()) {
                                case "c":
                                    start -= 6;
                                    break;

                                default:
                                    start -= 3;
                            }
                            break;
                        case "g":
                            start -= 3;
                            break;

                        default:
                    }
                    break;
                // A selection starting after the h of a hyperbolic name moves start back three
                // places, to the s, c or t that begins it.
                case "h":
                    start -= 3;
                    break;
                case "r":
                    start -= 2;
                    break;
                case "c":
                    switch (ArrayToBeChecked[start - 1].toString().trim()) {
                        case "r":
                            start -= 2;
                            break;
                        case "c":
                            start -= 3;
                            break;
                    }
                    break;

                default:
                    start++;

            }
            // End cases match Backspace except that c looks one place back for the r of "arc", and
            // a selection ending on an h moves end just past it.
            switch (ArrayToBeChecked[end].toString().trim()) {

                case "s":
                    switch (ArrayToBeChecked[end + 1].toString().trim()) {
                        case "i":
                            switch (ArrayToBeChecked[end + 3].toString().trim()) {
                                case "h":
                                    end += 4;
                                    break;
                                case "(":
                                    end += 3;
                                    break;
                            }

                            break;

                        case "(":
                            end++;
                            break;

                        case "h":
                            end += 2;
                            break;

                    }
                    break;

                case "c":
                    switch (ArrayToBeChecked[end - 1].toString().trim()) {
                        case "r":
                            end += 4;
                            break;

                        default:


                            switch (ArrayToBeChecked[end + 3].toString().trim()) {
                                case "(":
                                    end += 3;
                                    break;

                                case "h":
                                    end += 4;
                                    break;

                            }
                    }
                    break;
                case "t":
                    switch (ArrayToBeChecked[end + 3].toString().trim()) {
                        case "(":
                            end += 3;
                            break;

                        case "h":
                            end += 4;
                            break;
                    }

                    break;

                case "i":
                    switch (ArrayToBeChecked[end + 2].toString().trim()) {
                        case "(":
                            end++;
                            end++;
                            break;
                        case "h":
                            end += 3;
                            break;
                    }
                    break;


                case "o":
                    switch (ArrayToBeChecked[end + 2].toString().trim()) {
                        case "(":
                            end++;
                            end++;
                            break;
                        case "h":
                            end += 3;
                            break;
                    }
                    break;
                case "a":
                    switch (ArrayToBeChecked[end + 2].toString().trim()) {
                        case "(":
                            end += 2;
                            break;
                        case "h":
                            end += 3;
                            break;
                        case "c":
                            end += 6;
                            break;
                    }
                    break;
                case "n":
                    switch (ArrayToBeChecked[end + 1].toString().trim()) {
                        case "(":
                            end++;
                            break;
                        case "h":
                            end += 2;
                            break;

                    }
                    break;
                case "g":
                    end++;
                    break;
                case "e":
                    end += 2;
                    break;

                case "y":

                    if (end + 1 < ArrayToBeChecked.length) {
                        switch (ArrayToBeChecked[end + 1].toString().trim()) {

                            case "'":
                                if (end + 2 < ArrayToBeChecked.length) {
                                    switch (ArrayToBeChecked[end + 2].toString().trim()) {
                                        case "'":
                                            end += 3;
                                            break;
                                    }
                                } else {
                                    end += 2;
                                }
                                break;

                            default:
                                end++;
                        }
                    } else
                        end++;

                    break;

                case "'":
                    if (end + 1 < ArrayToBeChecked.length) {
                        switch (ArrayToBeChecked[end + 1].toString().trim()) {

                            case "'":
                                end += 2;
                                break;

                            default:
                                end++;
                        }
                    } else
                        end++;

                    break;
                case "^":
                    end++;
                    break;
                case "r":
                    end += 5;
                    break;
                case "h":
                    end++;
                    break;


                default:
                    end++;

            }


            // Same rebuild and cursor placement as in Backspace.
            String[] NewEquation = new String[ArrayToBeChecked.length + start - end];

            int selectionstart = start;
            int initialstart = start;
            int initialend = end;


            for (int i = 0; i < start; i++) {

                NewEquation[i] = ArrayToBeChecked[i];

            }
            if (end < ArrayToBeChecked.length) {
                for (int i = end; i < ArrayToBeChecked.length; i++) {
                    NewEquation[start] = ArrayToBeChecked[i];
                    start++;
                }
            }


            String FinalEquation = Arrays.toString(NewEquation);
            FinalEquation = FinalEquation.substring(1, FinalEquation.length() - 1).replaceAll(",", "").replaceAll(" ", "");
            this.theEquation.setText(FinalEquation);

            // Same cursor rule as in Backspace: unchanged bounds restore the old position, else
            // the cursor goes to where the removal began.
            if (tempstart == initialstart && tempend == initialend)
                this.theEquation.setSelection(tempstart);
            else if (selectionstart < 1) {
                this.theEquation.setSelection(selectionstart);
            } else
                this.theEquation.setSelection(selectionstart - 1);
        } else {
            // Plain cursor: each case moves end over the rest of the name and start back to its
            // first letter. For "sin()" with the cursor at 1, element 1 is "s" and elements 2 and
            // 4 are "i" and "(", so end becomes 4, "sin" goes and "()" remains with the cursor at
            // 0, where AddSomethingToEditText then inserts.
            switch (ArrayToBeChecked[start].toString().trim()) {
                case "g":
                    start -= 2;
                    end++;
                    // falls through
                case "s":
                    switch (ArrayToBeChecked[end + 1].toString().trim()) {
                        case "i":
                            switch (ArrayToBeChecked[end + 3].toString().trim()) {
                                case "h":
                                    end += 4;
                                    break;
                                case "(":
                                    end += 3;
                                    break;
                            }
                            break;
                        case "h":
                            end += 2;
                            break;
                        case "(":
                            end++;
                            break;
                    }
                    switch (ArrayToBeChecked[start - 1].toString().trim()) {
                        case "c":
                            start -= 3;
                            break;
                        case "o":
                            switch (ArrayToBeChecked[start - 3].toString().trim()) {
                                case "c":
                                    start -= 5;
                                    break;

                                default:
                                    start -= 2;
                            }
                            break;
                    }
                    break;
                // Cursor after a c: what sits three places on tells which name follows, and an r
                // or c just before shows it is part of "arcsin" or "arccos", moving start back to
                // the a.
                case "c":
                    switch (ArrayToBeChecked[end + 3].toString().trim()) {
                        case "h":
                            end += 4;
                            break;
                        case "(":
                            end += 3;
                            break;
                        case "s":
                            end += 4;
                            break;
                        case "n":
                            end += 4;
                            break;
                    }
                    switch (ArrayToBeChecked[start - 1].toString().trim()) {
                        case "r":
                            start -= 2;
                            break;
                        case "c":
                            start -= 3;
                            break;
                    }
                    break;
                case "t":
                    switch (ArrayToBeChecked[end + 3].toString().trim()) {
                        case "h":
                            end += 4;
                            break;
                        case "(":
                            end += 3;
                            break;
                    }
                    switch (ArrayToBeChecked[start - 1].toString().trim()) {
                        case "c":
                            start -= 3;
                            break;
                    }
                    break;
                case "i":
                    switch (ArrayToBeChecked[end + 2].toString().trim()) {
                        case "h":
                            end += 3;
                            break;
                        case "(":
                            end += 2;
                            break;
                    }
                    switch (ArrayToBeChecked[start - 2].toString().trim()) {
                        case "c":
                            start -= 4;
                            break;

                        default:
                            start--;
                    }
                    break;
                case "o":
                    switch (ArrayToBeChecked[end + 2].toString().trim()) {
                        case "h":
                            end += 3;
                            break;
                        case "(":
                            end += 2;
                            break;
                    }
                    switch (ArrayToBeChecked[start - 2].toString().trim()) {
                        case "c":
                            start -= 4;
                            break;

                        default:
                            start--;
                    }
                    break;
                // Cursor after an a: a c two places on marks "arc", so end jumps six; a t before
                // the a moves start back over "t" or "arct".
                case "a":
                    switch (ArrayToBeChecked[end + 2].toString().trim()) {
                        case "h":
                            end += 3;
                            break;
                        case "(":
                            end += 2;
                            break;
                        case "c":
                            end += 6;
                            break;
                    }
                    switch (ArrayToBeChecked[start - 1].toString().trim()) {
                        case "t":
                            switch (ArrayToBeChecked[start - 2].toString().trim()) {
                                case "c":
                                    start -= 4;
                                    break;

                                default:
                                    start--;
                            }
                            break;
                    }
                    break;
                case "n":
                    switch (ArrayToBeChecked[end + 1].toString().trim()) {
                        case "h":
                            end += 2;
                            break;
                        case "(":
                            end++;
                            break;
                    }
                    switch (ArrayToBeChecked[start - 1].toString().trim()) {
                        case "l":
                            start--;
                            break;

                        default:
                            switch (ArrayToBeChecked[start - 3].toString().trim()) {
                                case "c":
                                    start -= 5;
                                    break;

                                default:
                                    start -= 2;
                            }
                    }
                    break;

                // y followed by primes removes them with it; y followed by anything else moves
                // both bounds up by one, so nothing is removed.
                case "y":

                    if (start + 1 < ArrayToBeChecked.length) {
                        switch (ArrayToBeChecked[start + 1].toString().trim()) {

                            case "'": {

                                if (start + 2 < ArrayToBeChecked.length)
                                    switch (ArrayToBeChecked[start + 2].toString().trim()) {

                                        case "'":
                                            end += 3;
                                            break;
                                    }
                                else {
                                    end++;
                                    end++;
                                }
                            }
                            break;

                            default:
                                start++;
                                end++;
                        }
                    } else
                        end++;

                    break;

                // Cursor between the two primes of "y''": start takes the y and end the second
                // prime, so the whole "y''" goes.
                case "'":
                    if (start < ArrayToBeChecked.length) {

                        switch (ArrayToBeChecked[start + 1].toString().trim()) {

                            case "'":
                                end++;
                                end++;
                                start--;
                                break;
                        }
                    }
                    break;

                // Cursor after the l of "log" or "ln": end passes the rest of the name and start
                // stays on the l, leaving only the bracket.
                case "l":
                    switch (ArrayToBeChecked[start + 1].toString().trim()) {
                        case "o":
                            end += 3;
                            break;
                        case "n":
                            end++;
                            end++;
                            break;

                        default:

                    }
                    break;
                case "e":
                    end++;
                    end++;
                    break;
                // After "e^" the e and the caret go; after any other caret the range stays empty.
                case "^":
                    switch (ArrayToBeChecked[start - 1].toString().trim()) {
                        case "e":
                            start--;
                            end++;

                            break;

                        default:
                            end++;
                            start++;
                    }
                    break;
                // Cursor after the h of sinh, cosh or tanh: start moves back to the first letter
                // and end past the h, so "sinh(" at 4 leaves "(".
                case "h":
                    start -= 3;
                    end++;
                    break;
                // Cursor after the r of "arc": start takes the a and end moves five places,
                // covering a six-letter arc name.
                case "r":
                    start--;
                    end++;
                    end++;
                    end++;
                    end++;
                    end++;
                    break;

                // Digits, x, operators and brackets match no case; start and end stay equal and
                // nothing is removed.
                default:

            }


            // Same rebuild and cursor placement as in Backspace.
            String[] NewEquation = new String[ArrayToBeChecked.length + start - end];

            int selectionstart = start;
            int initialstart = start;
            int initialend = end;


            for (int i = 0; i < start; i++) {

                NewEquation[i] = ArrayToBeChecked[i];

            }
            if (end < ArrayToBeChecked.length) {
                for (int i = end; i < ArrayToBeChecked.length; i++) {
                    NewEquation[start] = ArrayToBeChecked[i];
                    start++;
                }
            }


            String FinalEquation = Arrays.toString(NewEquation);
            FinalEquation = FinalEquation.substring(1, FinalEquation.length() - 1).replaceAll(",", "").replaceAll(" ", "");
            this.theEquation.setText(FinalEquation);

            if (tempstart == initialstart && tempend == initialend)
                this.theEquation.setSelection(tempstart);
            else if (selectionstart < 1) {
                this.theEquation.setSelection(selectionstart);
            } else
                this.theEquation.setSelection(selectionstart - 1);

        }

    }

    /**
     * Adds a press highlight to any view: touch down draws a fixed colour filter over its
     * background and touch up clears it. Returning false leaves each event unconsumed, so the
     * view's own click handling still runs and onClick is called. Only down and up change the
     * tint; other actions leave it as it is.
     */
    public static void buttonEffect(View button) {
        button.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
                        // invalidate makes the view redraw with the filter now applied to its
                        // background.
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
    }

}
