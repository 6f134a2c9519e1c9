/*
 * Collects the initial conditions for a differential equation of order one, two or three: the
 * initial x and y, y' and y'' where the order needs them, the x range and an optional y range,
 * plus a degrees flag. onCreate inflates the layout before initialize looks up the views and
 * registers OK. The screen then waits for OK: onClick reads every field through ReadNumber, checks
 * them into one Condition flag, packs all values and the flag into the result Intent and closes.
 */
package com.dradevio.desolverfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

/**
 * Initial conditions screen. OK returns them to inputpage as the extras that TheGraph reads;
 * going back without OK returns nothing.
 */
public class InitialCondition extends Activity implements OnClickListener {

    /**
     * Bound in initialize; they stay null until onCreate has run.
     */
    EditText InitialX, InitialY, InitialY1, InitialY2, StartingX, FinalX, StartingY, FinalY;
    RadioGroup Order;
    CheckBox RangeOfY, IsDegree;
    Button OK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initialize, because findViewById only finds views once this layout is
        // set.
        setContentView(R.layout.initialcondition);

        initialize();
    }

    private void initialize() {
        InitialX = (EditText) findViewById(R.id.etX);
        InitialY = (EditText) findViewById(R.id.etY);
        InitialY1 = (EditText) findViewById(R.id.etY1);
        InitialY2 = (EditText) findViewById(R.id.etY2);
        StartingX = (EditText) findViewById(R.id.etStart);
        FinalX = (EditText) findViewById(R.id.etEnd);
        StartingY = (EditText) findViewById(R.id.etStartY);
        FinalY = (EditText) findViewById(R.id.etEndY);
        Order = (RadioGroup) findViewById(R.id.rgOrder);
        RangeOfY = (CheckBox) findViewById(R.id.cbRangeOfY);
        IsDegree = (CheckBox) findViewById(R.id.cbDegree);

        OK = (Button) findViewById(R.id.btOK);
        OK.setOnClickListener(this);
        inputpage.buttonEffect(OK);
    }

    @Override
    public void onClick(View v) {
        int OrderOfDE;
        // The default branch also covers rbOrder1 and the case where no button is checked, so the
        // order is never outside 1..3.
        switch (Order.getCheckedRadioButtonId()) {
            case R.id.rbOrder3:
                OrderOfDE = 3;
                break;
            case R.id.rbOrder2:
                OrderOfDE = 2;
                break;

            default:
                OrderOfDE = 1;
        }
        // Every field is read whatever the order, so y1 or y2 may be NaN. For example, order 2
        // with y'' left empty sends y2 = NaN and can still give Condition true.
        float x = ReadNumber(InitialX), y = ReadNumber(InitialY), y1 = ReadNumber(InitialY1), y2 = ReadNumber(InitialY2);
        float Start = ReadNumber(StartingX), End = ReadNumber(FinalX);
        float StartY = ReadNumber(StartingY), EndY = ReadNumber(FinalY);

        // An empty field reads as NaN, and every comparison with NaN is false, so an empty Start,
        // End, StartY or EndY fails its comparison too.
        boolean Condition = !Float.isNaN(x) && !Float.isNaN(y)
                && (OrderOfDE < 2 || !Float.isNaN(y1))
                && (OrderOfDE < 3 || !Float.isNaN(y2))
                && Start < End
                && (!RangeOfY.isChecked() || StartY < EndY);

        // All values are sent even when Condition is false; the receiver must check Condition
        // before using them.
        Intent Result = new Intent();
        Result.putExtra("Order", OrderOfDE);
        Result.putExtra("x", x);
        Result.putExtra("y", y);
        Result.putExtra("y1", y1);
        Result.putExtra("y2", y2);
        Result.putExtra("Start", Start);
        Result.putExtra("End", End);
        // The key contains spaces, and the reader has to use exactly this string.
        Result.putExtra("Range of Y", RangeOfY.isChecked());
        Result.putExtra("StartY", StartY);
        Result.putExtra("EndY", EndY);
        Result.putExtra("IsDegree", IsDegree.isChecked());
        Result.putExtra("Condition", Condition);
        // RESULT_OK is set on every OK press, including when Condition is false.
        setResult(RESULT_OK, Result);
        finish();
    }

    /**
     * The number in a field, or NaN when it holds none.
     */
    private float ReadNumber(EditText field) {
        try {
            // An empty field and any text that is not a float throw NumberFormatException.
            return Float.parseFloat(field.getText().toString());
        } catch (NumberFormatException ex) {
            return Float.NaN;
        }
    }
}
