/*
 * Solves an ordinary differential equation numerically and plots the solution with GraphView.
 * onCreate reads the equation, its order, the initial values, the x range and options from the
 * intent extras, rewrites the equation text into exp4j syntax, and shows a loading page. A worker
 * thread then runs SolveThisShit, which fills the shared Data array by Euler steps and reports
 * progress through Loading, LoadingFromInside and ShowLoading. When solving ends, the UI thread
 * switches to the graph layout and SetGraph filters Data, either dropping NaN values or keeping a
 * requested y band, sets padded viewport bounds and draws the curve and axis lines.
 */
package com.dradevio.desolverfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.function.Function;

public class TheGraph extends Activity {
    /**
     * Kept as a field because SetGraph reads "Range of Y", "StartY" and "EndY" from it after the
     * solve, not only onCreate.
     */
    Bundle ReceivingBundle;
    String FinalEquation;
    /**
     * OrderOfDE picks the row that receives the equation's value (row OrderOfDE+1). With five rows
     * in Data it must be at most 3. TotalPoints is the number of columns each solve fills.
     */
    int OrderOfDE, TotalPoints=10000;
    float[][] Data;
    /**
     * Initial condition from the extras. initialize copies it into column 0, and SolveThisShit
     * compares x with the range to choose a branch.
     */
    float x, y, y1, y2;
    Function sine, cosine, tangent, asine, acosine, atangent;
    // handed to every ExpressionBuilder; empty in radians, where exp4j's own functions serve
    Function[] DegreeFunctions=new Function[0];
    /**
     * The x range to plot. Each solving branch ends with its columns spread from StartingX to
     * FinalX.
     */
    float StartingX, FinalX;
    GraphView Graph;
    LineGraphSeries<DataPoint> series, seriesX, seriesY;
    float maxY, minY;
    GridLabelRenderer MyGrid;
    /**
     * Field initializers run in textual order, so TotalPoints is already 10000 here and in
     * NewData's size below. SetYRange later resets counter to the number of kept points.
     */
    int counter=TotalPoints;
    /**
     * Receives only the points SetYRange keeps, compacted to the front.
     */
    float [][] NewData=new float[5][TotalPoints];
    /**
     * Number of leading columns that findMaxY and findMinY scan. It is set by ArrangeData or by
     * SetGraph before either is called.
     */
    int RealCounter=0;
    TextView LoadingSign;
    // the percent last handed to the UI thread
    int ShownPercent=-1;
    Boolean isDegree=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent ReceivingIntent= getIntent();
        ReceivingBundle=ReceivingIntent.getExtras();
        // The equation may use "ya" and "yb" only after the renames below, since those are the
        // variable names given to exp4j.
        FinalEquation=ReceivingBundle.getString("TheEquation");
        OrderOfDE=ReceivingBundle.getInt("Order");
        // The arc names are shortened first, so that in degree mode SetDegreeRadian turns "atan("
        // into "atangent(" through its "tan(" rule.
        FinalEquation=FinalEquation.replaceAll("arctan","atan");
        FinalEquation=FinalEquation.replaceAll("arccos","acos");
        FinalEquation=FinalEquation.replaceAll("arcsin","asin");
        FinalEquation=FinalEquation.replaceAll("e^","exp");
        // "log" is rewritten before "ln", because the "log" produced from "ln" would otherwise
        // become "log10" as well.
        FinalEquation=FinalEquation.replaceAll("log","log10");
        FinalEquation=FinalEquation.replaceAll("ln","log");
        // "y''" must be replaced before "y'", or its first two characters would turn into "ya" and
        // leave a stray quote.
        FinalEquation=FinalEquation.replaceAll("y''","yb");
        FinalEquation=FinalEquation.replaceAll("y'","ya");
        // rows: x, y, y', y'', highest derivative
        Data=new float[5][10001];
        x=ReceivingBundle.getFloat("x");
        y=ReceivingBundle.getFloat("y");
        y1=ReceivingBundle.getFloat("y1");
        y2=ReceivingBundle.getFloat("y2");
        isDegree=ReceivingBundle.getBoolean("IsDegree");
        // Runs after all text rewrites and before the solve, because the builders in SolveThisShit
        // take DegreeFunctions and expect the renamed names.
        SetDegreeRadian();
        setContentView(R.layout.loadingpage);
        LoadingSign = (TextView) findViewById(R.id.tvLoading);
        StartingX=ReceivingBundle.getFloat("Start");
        FinalX=ReceivingBundle.getFloat("End");
        // Must follow the reads of x, y, y1 and y2, since it copies them into column 0 of Data.
        initialize();
        // The solve runs off the UI thread, so the loading page shows while it works.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SolveThisShit();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The graph layout replaces the loading page only after SolveThisShit has
                        // returned, so SetGraph reads a filled Data.
                        setContentView(R.layout.graphview);
                        Graph = (GraphView) findViewById(R.id.graph);

                        SetGraph();
                    }
                });
            }
        }).start();
    }

    private void SetDegreeRadian() {
        if(isDegree){
            // Only a name right before "(" is renamed, so "asin(" becomes "asine(" and "sinh("
            // stays.
            FinalEquation=FinalEquation.replaceAll("sin\\(","sine(");
            FinalEquation=FinalEquation.replaceAll("cos\\(","cosine(");
            FinalEquation=FinalEquation.replaceAll("tan\\(","tangent(");
            // The argument is multiplied by 0.0175 to turn degrees into radians before Math.sin.
            // For example, 90 becomes 1.575.
            sine= new Function("sine",1) {
                @Override
                public double apply(double... doubles) {
                    return Math.sin(doubles[0]*0.0175);
                }
            };
            cosine= new Function("cosine",1) {
                @Override
                public double apply(double... doubles) {
                    return Math.cos(doubles[0]*0.0175);
                }
            };
            tangent= new Function("tangent",1) {
                @Override
                public double apply(double... doubles) {
                    return Math.tan(doubles[0]*0.0175);
                }
            };
            // The inverse functions divide by the same 0.0175, so their radian result comes back
            // in degrees.
            asine=new Function("asine",1) {
                @Override
                public double apply(double... doubles) {
                    return Math.asin(doubles[0])/0.0175;
                }
            };
            acosine=new Function("acosine",1) {
                @Override
                public double apply(double... doubles) {
                    return Math.acos(doubles[0])/0.0175;
                }
            };
            atangent=new Function("atangent",1) {
                @Override
                public double apply(double... doubles) {
                    return Math.atan(doubles[0])/0.0175;
                }
            };
            DegreeFunctions=new Function[]{sine, cosine, tangent, asine, acosine, atangent};
        }
        else{
            sine= new Function("sine",1) {
                @Override
                public double apply(double... doubles) {
                    return Math.sin(doubles[0]);
                }
            };
        }
    }

    private void SetGraph() {
        series = new LineGraphSeries<>();
        seriesX = new LineGraphSeries<>();
        seriesY = new LineGraphSeries<>();

        // Bundle.getBoolean returns false when the key is absent, so the NaN-filtering branch is
        // the default.
        boolean getYRange=ReceivingBundle.getBoolean("Range of Y");
        float YBoundary;
        if(getYRange){
            SetYRange();
            // findMaxY and findMinY scan the first RealCounter columns.
            RealCounter=counter;
            for (int i=0;i<counter;i++){
                series.appendData(new DataPoint(NewData[0][i], NewData[1][i]),true,counter);
            }
            maxY = findMaxY(NewData);
            minY = findMinY(NewData);
            // Pads the y bounds by 10% of the data span. For example, maxY 5 and minY -5 give a
            // padding of 1 and a viewport from -6 to 6.
            YBoundary=(float)((maxY-minY)*0.1);
            Graph.getViewport().setYAxisBoundsManual(true);
            Graph.getViewport().setMinY(minY-YBoundary);
            Graph.getViewport().setMaxY(maxY+YBoundary);
        }
        else{
            // Compacts Data in place and sets RealCounter before the min/max scans, which rely on
            // it.
            ArrangeData();

            maxY = findMaxY(Data);
            minY = findMinY(Data);
            YBoundary=(float)((maxY-minY)*0.1);

            for (int i=0;i<RealCounter;i++) {
                series.appendData(new DataPoint(Data[0][i], Data[1][i]), true, RealCounter);
            }


            Graph.getViewport().setYAxisBoundsManual(true);
            Graph.getViewport().setMinY(minY-YBoundary);
            Graph.getViewport().setMaxY(maxY+YBoundary);
        }
        Graph.addSeries(series);
        Graph.getGridLabelRenderer().setHorizontalAxisTitle("x");
        Graph.getGridLabelRenderer().setVerticalAxisTitle("y");
        Graph.getGridLabelRenderer().setVerticalAxisTitleColor(getResources().getColor(android.R.color.white));
        Graph.getGridLabelRenderer().setHorizontalAxisTitleColor(getResources().getColor(android.R.color.white));
        series.setColor(Color.GREEN);


        // Pads the x bounds by 10% of the range. For example, StartingX 0 and FinalX 10 give a
        // viewport from -1 to 11.
        float XBoundary=(float)((FinalX-StartingX)*0.1);
        // draw the x axis when it lies inside the visible range
        if((maxY+YBoundary)>0 && (minY-YBoundary)<0) {
            // A two-point black series at y=0 spanning the padded x range.
            seriesX.appendData(new DataPoint(StartingX - XBoundary, 0), true, 2);
            seriesX.appendData(new DataPoint(FinalX + XBoundary, 0), true, 2);
            Graph.addSeries(seriesX);
            seriesX.setColor(getResources().getColor(android.R.color.black));
        }

        // draw the y axis when it lies inside the visible range
        if((StartingX-XBoundary)<0 && (FinalX+XBoundary)>0) {
            // A two-point black series at x=0 spanning the padded y range.
            seriesY.appendData(new DataPoint(0, maxY + YBoundary), true, 2);
            seriesY.appendData(new DataPoint(0, minY - YBoundary), true, 2);
            Graph.addSeries(seriesY);
            seriesY.setColor(getResources().getColor(android.R.color.black));
        }

        Graph.getViewport().setXAxisBoundsManual(true);
        Graph.getViewport().setMinX(StartingX-XBoundary);
        Graph.getViewport().setMaxX(FinalX+XBoundary);

        MyGrid=Graph.getGridLabelRenderer();
        MyGrid.setGridColor(getResources().getColor(android.R.color.background_light));
        MyGrid.setHorizontalLabelsColor(getResources().getColor(android.R.color.background_light));
        MyGrid.setVerticalLabelsColor(getResources().getColor(android.R.color.background_light));



    }

    // drops points whose y value is NaN
    private void ArrangeData() {
        // The write index RealCounter never passes the read index i, so the copy never overwrites
        // a column still to be read. For example, with column 1 NaN, columns 0, 2, 3 become 0, 1,
        // 2 and RealCounter is 3.
        RealCounter=0;
        for(int i=0;i<TotalPoints;i++) {
            if (!Float.isNaN(Data[1][i])) {
                Data[1][RealCounter] = Data[1][i];
                Data[0][RealCounter] = Data[0][i];
                RealCounter++;
            }
        }
    }

    // keeps only points strictly inside the requested y range
    private void SetYRange() {
        float MaximumY=ReceivingBundle.getFloat("EndY");
        float MinimumY=ReceivingBundle.getFloat("StartY");
        // NaN fails both comparisons below, so NaN points are dropped here too.
        counter=0;
        for(int i=0;i<TotalPoints;i++){
            if(Data[1][i]<MaximumY && Data[1][i]>MinimumY){
                NewData[1][counter]=Data[1][i];
                NewData[0][counter]=Data[0][i];
                counter++;
            }
        }
    }

    /**
     * Starts from column 0 rather than a sentinel. With RealCounter 0 it returns column 0's value
     * unchanged; findMinY works the same way.
     */
    private float findMaxY(float[][] newData) {
        float MaximumY=newData[1][0];
        for(int i=0;i<RealCounter;i++){
            if(newData[1][i]>MaximumY){
                MaximumY=newData[1][i];
            }
        }
        return MaximumY;
    }

    private float findMinY(float[][] newData) {
        float MinimumY=newData[1][0];
        for(int i=0;i<RealCounter;i++){
            if(newData[1][i]<MinimumY){
                MinimumY=newData[1][i];
            }
        }
        return MinimumY;
    }

    private void initialize() {
        Data[0][0]=x;
        Data[1][0]=y;
        Data[2][0]=y1;
        Data[3][0]=y2;
    }


    // Euler integration of the equation from the initial point over [StartingX, FinalX]
    private void SolveThisShit() {
        float step;
        if(x>StartingX) {

            if(x>FinalX) {
                // first walk back from the initial point to FinalX
                float DataLeft[][]=new float[5][TotalPoints];
                for(int i=0;i<OrderOfDE+1;i++){
                    DataLeft[i][0]=Data[i][0];
                }
                // For example, x 12 and FinalX 10 give a step of 2/9999, so column 9999 of
                // DataLeft lands at x 10.
                step=(DataLeft[0][0]-FinalX)/(TotalPoints-1);
                for(int i=0;i<TotalPoints-1;i++){
                    Loading(i,0);
                    Expression e1 = new ExpressionBuilder(FinalEquation)
                            .functions(DegreeFunctions)
                            .variables("x", "y","ya","yb")
                            .build()
                            .setVariable("x", DataLeft[0][i])
                            .setVariable("y",DataLeft[1][i])
                            .setVariable("ya",DataLeft[2][i])
                            .setVariable("yb",DataLeft[3][i]);

                    DataLeft[OrderOfDE + 1][i] = (float) e1.evaluate();
                    for (int v = OrderOfDE; v > 0; v--) {
                        // Subtracts because this leg moves x downward. Writes go to column i+1 and
                        // reads come from column i, so no value read this step has been changed
                        // yet.
                        DataLeft[v][i + 1] = DataLeft[v][i] - DataLeft[v + 1][i] * step;
                    }
                    DataLeft[0][i + 1] = DataLeft[0][i] - step;
                }
                for(int i=0;i<OrderOfDE+1;i++){
                    // The end of the first leg seeds the last column, so the second leg can fill
                    // Data from right to left and the columns still ascend in x.
                    Data[i][TotalPoints-1]=DataLeft[i][TotalPoints-1];
                }
                // The step is taken from the reached x rather than FinalX, so the second leg ends
                // at StartingX even if the first leg rounded off.
                step=(Data[0][TotalPoints-1]-StartingX)/(TotalPoints-1);
                for(int i=TotalPoints-1;i>0;i--){
                    Loading(i,1);
                    Expression e1 = new ExpressionBuilder(FinalEquation)
                            .functions(DegreeFunctions)
                            .variables("x", "y","ya","yb")
                            .build()
                            .setVariable("x", Data[0][i])
                            .setVariable("y",Data[1][i])
                            .setVariable("ya",Data[2][i])
                            .setVariable("yb",Data[3][i]);

                    Data[OrderOfDE + 1][i] = (float) e1.evaluate();
                    for (int v = OrderOfDE; v > 0; v--) {
                        Data[v][i - 1] = Data[v][i] - Data[v + 1][i] * step;
                    }
                    Data[0][i - 1] = Data[0][i] - step;
                }
            }

            else{

                // the initial point lies inside the range: integrate forward and backward from it
                int InitialColumn=(int) ((Data[0][0]-StartingX)*TotalPoints/(FinalX-StartingX));
                for(int i=0;i<OrderOfDE+1;i++){
                    // The seed moves to column InitialColumn before the backward pass overwrites
                    // column 0.
                    Data[i][InitialColumn]=Data[i][0];
                }
                // In the same example, 7.5/7499 per step fills columns 2501 to 9999. When x equals
                // FinalX, InitialColumn is 10000 and this loop runs no iterations.
                step = (FinalX - Data[0][InitialColumn]) / (TotalPoints-1-InitialColumn);
                for (int i = InitialColumn; i < TotalPoints-1; i++) {
                    LoadingFromInside(i,2,InitialColumn);
                    Expression e1 = new ExpressionBuilder(FinalEquation)
                            .functions(DegreeFunctions)
                            .variables("x", "y","ya","yb")
                            .build()
                            .setVariable("x", Data[0][i])
                            .setVariable("y",Data[1][i])
                            .setVariable("ya",Data[2][i])
                            .setVariable("yb",Data[3][i]);

                    Data[OrderOfDE + 1][i] = (float) e1.evaluate();
                    for (int v = OrderOfDE; v > 0; v--) {
                        Data[v][i + 1] = Data[v][i] + Data[v + 1][i] * step;
                    }
                    Data[0][i + 1] = Data[0][i] + step;
                }

                // In the example, 2.5/2500 = 0.001 per step fills columns 2499 down to 0. If
                // InitialColumn truncates to 0, this division gives a non-finite step, but the
                // loop then runs no iterations.
                step = (Data[0][InitialColumn] - StartingX) / InitialColumn;
                for (int i = InitialColumn; i >0; i--) {
                    LoadingFromInside(i,3,InitialColumn);
                    Expression e1 = new ExpressionBuilder(FinalEquation)
                            .functions(DegreeFunctions)
                            .variables("x", "y","ya","yb")
                            .build()
                            .setVariable("x", Data[0][i])
                            .setVariable("y",Data[1][i])
                            .setVariable("ya",Data[2][i])
                            .setVariable("yb",Data[3][i]);

                    Data[OrderOfDE + 1][i] = (float) e1.evaluate();
                    for (int v = OrderOfDE; v > 0; v--) {
                        Data[v][i - 1] = Data[v][i] - Data[v + 1][i] * step;
                    }
                    Data[0][i - 1] = Data[0][i] - step;
                }
            }
        }
        else if(x<StartingX) {

            // first walk forward from the initial point to StartingX
            float DataLeft[][]=new float[5][TotalPoints];
            for(int i=0;i<OrderOfDE+1;i++){
                DataLeft[i][0]=Data[i][0];
            }
            step=(StartingX-DataLeft[0][0])/(TotalPoints-1);
            for(int i=0;i<TotalPoints-1;i++){
                Loading(i,0);
                Expression e1 = new ExpressionBuilder(FinalEquation)
                        .functions(DegreeFunctions)
                        .variables("x", "y","ya","yb")
                        .build()
                        .setVariable("x", DataLeft[0][i])
                        .setVariable("y",DataLeft[1][i])
                        .setVariable("ya",DataLeft[2][i])
                        .setVariable("yb",DataLeft[3][i]);

                DataLeft[OrderOfDE + 1][i] = (float) e1.evaluate();
                for (int v = OrderOfDE; v > 0; v--) {
                    DataLeft[v][i + 1] = DataLeft[v][i] + DataLeft[v + 1][i] * step;
                }
                DataLeft[0][i + 1] = DataLeft[0][i] + step;
            }
            for(int i=0;i<OrderOfDE+1;i++){
                // Only the last column of the scratch leg is kept, as the seed at StartingX.
                Data[i][0]=DataLeft[i][TotalPoints-1];
            }
            step=(FinalX-Data[0][0])/(TotalPoints-1);
            for(int i=0;i<TotalPoints-1;i++){
                Loading(i,4);
                Expression e1 = new ExpressionBuilder(FinalEquation)
                        .functions(DegreeFunctions)
                        .variables("x", "y","ya","yb")
                        .build()
                        .setVariable("x", Data[0][i])
                        .setVariable("y",Data[1][i])
                        .setVariable("ya",Data[2][i])
                        .setVariable("yb",Data[3][i]);

                Data[OrderOfDE + 1][i] = (float) e1.evaluate();
                for (int v = OrderOfDE; v > 0; v--) {
                    Data[v][i + 1] = Data[v][i] + Data[v + 1][i] * step;
                }
                Data[0][i + 1] = Data[0][i] + step;
            }

        }
        else{
            // Reached when x is neither above nor below StartingX, as when they are equal: a
            // single forward leg from column 0.
            step = (FinalX - Data[0][0]) / (TotalPoints-1);
            for (int i = 0; i < TotalPoints-1; i++) {
                Loading(i,5);
                Expression e1 = new ExpressionBuilder(FinalEquation)
                        .functions(DegreeFunctions)
                        .variables("x", "y","ya","yb")
                        .build()
                        .setVariable("x", Data[0][i])
                        .setVariable("y", Data[1][i])
                        .setVariable("ya", Data[2][i])
                        .setVariable("yb", Data[3][i]);
                Data[OrderOfDE + 1][i] = (float) e1.evaluate();
                for (int v = OrderOfDE; v > 0; v--) {
                    Data[v][i + 1] = Data[v][i] + Data[v + 1][i] * step;
                }
                Data[0][i + 1] = Data[0][i] + step;
            }
        }

    }

    /**
     * State 2 is the forward pass and state 3 the backward pass from the interior initial point.
     * InitialColumn offsets i for the forward pass.
     */
    private void LoadingFromInside(int i, int state,int InitialColumn){
        switch (state){
            case 2:{
                double Timer=(TotalPoints-(i-InitialColumn))/(double)TotalPoints;

                int TimerInt=(int)Math.round(Timer*100);
                ShowLoading(TimerInt);
                break;
            }
            case 3:{
                // The backward pass counts i down from InitialColumn to 1. For example, with
                // InitialColumn 2500, this shows 75% at the first step and 100% at the last.
                double Timer=(TotalPoints-i)/(double)TotalPoints;

                int TimerInt=(int)Math.round(Timer*100);
                ShowLoading(TimerInt);
                break;
            }
        }
    }

    private void Loading(int i, int state){

        switch (state){
            case 0:{
                // The first of two legs, so the percent covers 0 to 50%. For example, i 5000 shows
                // 25%.
                double Timer=i/(TotalPoints*2.0);

                int TimerInt=(int)Math.round(Timer*100);
                ShowLoading(TimerInt);
                break;
            }
            case 1:{
                // TotalPoints-1 is the first i of the backward leg. The extra TotalPoints places
                // this leg after the first one in the 2 × TotalPoints denominator.
                double Timer=((TotalPoints-1-i)+TotalPoints)/(TotalPoints*2.0);

                int TimerInt=(int)Math.round(Timer*100);
                ShowLoading(TimerInt);
                break;
            }
            case 4:{
                // The second forward leg after a first leg, covering 50% up to 100%. For example,
                // i 5000 gives 15000/20000, which is 75%.
                double Timer=(i+TotalPoints)/(TotalPoints*2.0);

                int TimerInt=(int)Math.round(Timer*100);
                ShowLoading(TimerInt);
                break;
            }
            case 5:{
                // A single leg covers the whole 0 to 100%. For example, i 2500 shows 25%.
                double Timer=i/(double)TotalPoints;

                int TimerInt=(int)Math.round(Timer*100);
                ShowLoading(TimerInt);
                break;
            }
        }
    }
    // Loading runs on the solving thread, once per step; the text is set on the UI thread, only
    // when the percent changes.
    private void ShowLoading(final int TimerInt){
        // ShownPercent is read and written only on the solving thread, so this check needs no
        // locking. It lets through at most one post per distinct percent instead of one per step.
        if(TimerInt==ShownPercent){
            return;
        }
        ShownPercent=TimerInt;
        // The TextView may only be changed on the UI thread, and TimerInt is final so the Runnable
        // can capture it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingSign.setText("Loading...  "+TimerInt+"%");
            }
        });
    }
    /**
     * Shows s as a short toast centred vertically on the screen. It must be called from the UI
     * thread.
     */
    private void ShowText(String s){
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(this, s, duration);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
}
