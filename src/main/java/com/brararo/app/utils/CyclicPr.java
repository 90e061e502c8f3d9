/*
 * Turns a string into an integer sum, uses it to place the center of a randomly sized circle, and
 * then picks a random point on that circle with whole-number coordinates. generate chains
 * createCycle, generatePoints and getRandomPoint, printing each step to standard output. All
 * randomness comes from one shared Random. Points are found by scanning each integer x across the
 * circle's width and keeping those whose vertical offset is an exact integer square root.
 */
package com.brararo.app.utils;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public final class CyclicPr {

    /**
     * Exclusive bound, so generateASCIIRandom returns 0 to 39.
     */
    private static final int ASCII_RANDOM_MAX = 40;

    /**
     * MOD_MIN and MOD_MAX bound the random divisors dx and dy to -100..100 inclusive.
     */
    private static final int MOD_MAX = 100;

    private static final int MOD_MIN = -100;

    /**
     * The radius is drawn from R_MIN to R_MAX inclusive, which is 5 to 50.
     */
    private static final int R_MIN = 5;

    private static final int R_MAX = 50;

    private static final Random RANDOMIZER = new Random();

    public static int generateASCIIRandom() {

        return RANDOMIZER.nextInt(ASCII_RANDOM_MAX);

    }

    /**
     * Sums each char's UTF-16 code minus the offset; for example, "AB" with offset 5 gives
     * (65-5)+(66-5)=121. An empty string returns 0, and very long input can wrap the int.
     */
    public static int generateASCII(final String text, final int randomizedOffset) {

        System.out.println("Random number is " + randomizedOffset);

        int ascii = 0;

        for (Character ch : text.toCharArray()) {

            final int ch1 = ch;

            ascii += (ch1 - randomizedOffset);

            System.out.println("ASCII of " + ch + " is " + ch1);

        }

        return ascii;

    }


    public static void generate(final int ascii) {

        final Cycle cycle = createCycle(ascii);

        System.out.println("Cycle[x,y,r] : [" + cycle.getCenterX() + "," + cycle.getCenterY() + "," + cycle.getRadius() + "]");

        final Set<Point> points = generatePoints(cycle);

        final Point point = getRandomPoint(points);

        if (point != null) {

            System.out.println("Randomized Point[x,y] : [" + point.getX() + "," + point.getY() + "]");

        } else {

            System.err.println("There is no point");

        }

    }

    public static Cycle createCycle(final int ascii) {

        int dx = RANDOMIZER.nextInt((MOD_MAX - MOD_MIN) + 1) + MOD_MIN;

        // A zero divisor is replaced by 1 so the modulo below cannot divide by zero.
        dx = dx == 0 ? 1 : dx;

        int dy = RANDOMIZER.nextInt((MOD_MAX - MOD_MIN) + 1) + MOD_MIN;

        dy = dy == 0 ? 1 : dy;

        // The result of % is multiplied by the divisor's sign: with ascii 121, dx=50 gives 21 and
        // dx=-50 gives -21, so the center stays within -99..99.
        final int x = ascii % dx * (dx < 0 ? -1 : 1);

        final int y = ascii % dy * (dy < 0 ? -1 : 1);

        final int r = RANDOMIZER.nextInt((R_MAX - R_MIN) + 1) + R_MIN;

        return new Cycle(x, y, r);

    }

    /**
     * Point does not override equals, so the set tells points apart by identity; each x adds at
     * most two new ones.
     */
    public static Set<Point> generatePoints(final Cycle cycle) {

        final Set<Point> points = new HashSet<>();

        for (int i = cycle.getXMin(); i <= cycle.getXMax(); i++) {

            final PointPair pair = getValidPointsPair(cycle, i);

            if (pair != null) {

                if (pair.p1 != null)
                    points.add(pair.p1);

                if (pair.p2 != null)
                    points.add(pair.p2);

            }

        }

        System.out.println("Found points count : " + points.size());

        for (Point p : points) {

            displayPoint(p);

        }

        return points;

    }

    public static Point getRandomPoint(final Set<Point> points) {

        // -1 on an empty set means the loop never matches and null is returned. Otherwise, HashSet
        // iteration order decides which point the random index selects.
        final int random = (points.isEmpty()) ? -1 : RANDOMIZER.nextInt(points.size());

        int i = 0;

        for (Point p : points) {

            if (i == random) {

                return p;

            }

            i++;

        }

        return null;

    }

    public static void displayPoint(final Point p) {

        if (p != null) {

            System.out.println("Point[x,y] : [" + p.getX() + "," + p.getY() + "]");

        }

    }

    /**
     * Verilen x için çember üzerindeki tam sayı koordinatlı noktaları bulur;
     * karekök tam sayı değilse null döner
     */
    public static PointPair getValidPointsPair(final Cycle cycle, final int x) {

        PointPair pair = new PointPair();

        final int n1 = (int) Math.pow(x - cycle.getCenterX(), 2);

        final int r2 = (int) Math.pow(cycle.getRadius(), 2);

        // For center (0,0), r=5 and x=3, this is sqrt(25-9)=4, giving y=4 and y=-4. For x=1,
        // sqrt(24) is not whole, so null is returned.
        final double pure_n2 = Math.sqrt(r2 - n1);

        if (pure_n2 == (int) (pure_n2)) {

            final int pos_n2 = (int) pure_n2;

            final int neg_n2 = pos_n2 * -1;

            final int y1 = pos_n2 + cycle.getCenterY();

            final int y2 = neg_n2 + cycle.getCenterY();

            if (y1 >= cycle.getYMin() && y1 <= cycle.getYMax()) {

                pair.setP1(new Point(x, y1));

            }

            // y2 != y1 drops the repeat when the offset is 0, at x = center ± r, so that edge
            // point is stored once.
            if (y2 >= cycle.getYMin() && y2 <= cycle.getYMax() && y2 != y1) {

                pair.setP2(new Point(x, y2));

            }

        } else {

            pair = null;

        }

        return pair;

    }

    /**
     * A circle given as a center and a radius; the min and max getters give its bounding box, so
     * center (2,-3) with r 5 spans x -3..7 and y -8..2.
     */
    public static final class Cycle {

        private final Point center;

        private final int r;

        public Cycle(final int x, final int y, final int r) {
            this.center = new Point(x, y);
            this.r = r;
        }

        public int getCenterX() {
            return center.getX();
        }

        public int getCenterY() {
            return center.getY();
        }

        public int getRadius() {
            return r;
        }

        public int getXMax() {
            return center.getX() + r;
        }

        public int getXMin() {
            return center.getX() - r;
        }

        public int getYMax() {
            return center.getY() + r;
        }

        public int getYMin() {
            return center.getY() - r;
        }

    }

    public static final class Point {

        private final int x;

        private final int y;

        public Point(final int x, final int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

    }

    public static final class PointPair {

        private Point p1 = null;

        private Point p2 = null;

        public void setP1(Point p1) {
            this.p1 = p1;
        }

        public void setP2(Point p2) {
            this.p2 = p2;
        }

    }

}
