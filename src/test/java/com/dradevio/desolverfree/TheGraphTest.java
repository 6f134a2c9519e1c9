/*
 * Robolectric tests of TheGraph through Steps.solve, which sets conditions, enters an equation and
 * idles the UI thread until the graph view exists. Each test compares the plotted first series
 * with a closed form: e^x for y'=y, sin x for the second- and third-order cases, and integrals of
 * trigonometric terms in degrees or radians. The helpers read the series' points in order and pick
 * the one nearest a given x.
 */
package com.dradevio.desolverfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.Series;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TheGraphTest {

    private static GraphView view(TheGraph graph) {
        return (GraphView) graph.findViewById(R.id.graph);
    }

    /** The plotted curve y(x), the first series added. */
    private static List<DataPoint> curve(TheGraph graph) {
        Series<?> series = view(graph).getSeries().get(0);
        List<DataPoint> points = new ArrayList<>();
        // Asking for values from the lowest to the highest x returns every point of the series.
        Iterator<?> values = series.getValues(series.getLowestValueX(), series.getHighestValueX());
        while (values.hasNext()) points.add((DataPoint) values.next());
        return points;
    }

    private static double last(TheGraph graph) {
        List<DataPoint> points = curve(graph);
        return points.get(points.size() - 1).getY();
    }

    /** y of the plotted point nearest to x. */
    private static double at(List<DataPoint> points, double x) {
        DataPoint nearest = points.get(0);
        // Linear scan; with the strict "<", a tie keeps the earlier point.
        for (DataPoint p : points) if (Math.abs(p.getX() - x) < Math.abs(nearest.getX() - x)) nearest = p;
        return nearest.getY();
    }

    @Test
    public void theLoadingPageShowsWhileTheSolveRuns() {
        inputpage page = Steps.keypad();
        Steps.initialConditions(page, 1, false, false, "0", "1", null, null, "0", "1");
        // enter only creates TheGraph and does not idle the looper, so the loading view is still
        // in place.
        TheGraph graph = Steps.enter(page, "y");
        assertNotNull(graph.findViewById(R.id.tvLoading));
        assertNull(view(graph));
        // y'=y with y(0)=1 over [0, 1] ends at e.
        assertEquals(Math.E, last(Steps.drawn(graph)), 1e-3);
    }

    @Test
    public void solvesEachOrder() {
        assertEquals(Math.E, last(Steps.solve(1, false, false, "y", "0", "1", null, null, "0", "1")), 1e-3);

        // y''=-y with y(0)=0 and y'(0)=1 is sin x.
        List<DataPoint> second = curve(Steps.solve(2, false, false, "-y", "0", "0", "1", null, "0", "3"));
        // sin x also solves y'''=y''-y'+y, since -sin-cos+sin = -cos, with y=0, y'=1 and y''=0 at
        // 0.
        List<DataPoint> third = curve(Steps.solve(3, false, false, "y''-y'+y", "0", "0", "1", "0", "0", "3"));
        for (double x = 0.5; x < 3; x += 0.5) {
            assertEquals(Math.sin(x), at(second, x), 2e-3);
            assertEquals(Math.sin(x), at(third, x), 2e-3);
        }
    }

    @Test
    public void coversTheRangeFromEveryInitialPoint() {
        // y' = y through (x0, e^x0), plotted over [0, 1]
        for (double x0 : new double[]{0, 0.5, 1, -0.5, 1.5}) {
            List<DataPoint> points = curve(Steps.solve(1, false, false, "y",
                    String.valueOf(x0), String.valueOf(Math.exp(x0)), null, null, "0", "1"));
            assertEquals("x0 " + x0, 0, points.get(0).getX(), 1e-3);
            assertEquals("x0 " + x0, 1, points.get(points.size() - 1).getX(), 1e-3);
            for (int i = 1; i < points.size(); i++) assertTrue(points.get(i).getX() > points.get(i - 1).getX());
            for (double x = 0; x <= 1; x += 0.25) assertEquals("x0 " + x0 + " at " + x, Math.exp(x), at(points, x), 2e-3);
        }
    }

    @Test
    public void rangeOfYKeepsOnlyPointsInsideAndViewsThem() {
        // e^x lies between 1.5 and 2.5 only for x from ln 1.5 ≈ 0.405 to ln 2.5 ≈ 0.916. The
        // viewport is expected 0.1 beyond each y bound.
        TheGraph graph = Steps.solve(1, true, false, "y", "0", "1", null, null, "0", "1", "1.5", "2.5");
        List<DataPoint> points = curve(graph);
        for (DataPoint p : points) assertTrue(p.getY() > 1.5 && p.getY() < 2.5);
        assertEquals(Math.log(1.5), points.get(0).getX(), 1e-3);
        assertEquals(Math.log(2.5), points.get(points.size() - 1).getX(), 1e-3);
        assertEquals(1.4, view(graph).getViewport().getMinY(false), 1e-2);
        assertEquals(2.6, view(graph).getViewport().getMaxY(false), 1e-2);
    }

    @Test
    public void degreesTurnTrigonometryIntoDegrees() {
        // y' = sin(x) over [0, 90], with 0.0175 for pi / 180 in degrees
        assertEquals((1 - Math.cos(90 * 0.0175)) / 0.0175, last(Steps.solve(1, false, true, "sin(x)", "0", "0", null, null, "0", "90")), 0.1);
        assertEquals(1 - Math.cos(90), last(Steps.solve(1, false, false, "sin(x)", "0", "0", null, null, "0", "90")), 1e-2);
        // y' = arcsin(1) over [0, 1]
        assertEquals(Math.PI / 2 / 0.0175, last(Steps.solve(1, false, true, "arcsin(1)", "0", "0", null, null, "0", "1")), 0.1);
        assertEquals(Math.PI / 2, last(Steps.solve(1, false, false, "arcsin(1)", "0", "0", null, null, "0", "1")), 1e-3);
        // sinh is expected to be unaffected by degree mode.
        assertEquals(Math.sinh(1), last(Steps.solve(1, false, true, "sinh(1)", "0", "0", null, null, "0", "1")), 1e-3);
    }

    @Test
    public void pointsWithoutAValueAreDropped() {
        // ln(1 - x) has no value past x = 1, so y has none from there on
        List<DataPoint> points = curve(Steps.solve(1, false, false, "ln(1-x)", "0", "0", null, null, "0", "2"));
        // Points where y has no value must be absent, so the curve ends at x = 1.
        for (DataPoint p : points) assertFalse(Double.isNaN(p.getY()));
        assertEquals(1, points.get(points.size() - 1).getX(), 1e-3);
    }
}
