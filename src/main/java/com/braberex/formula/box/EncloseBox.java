/*
 * Lays out and draws a frame, bracket, circle or strike lines around one child box, fill[0], as
 * set by a whitespace-separated notation list. exchangeProperties turns the notation string into a
 * bit mask, notationCode. enCalculRect then derives pixel sizes from em fractions and picks which
 * edges reserve room (sides). It grows the inner rectangle, offsets the child, and sets width,
 * height and baseline. onPaint reads notationCode and the sizes left by layout, so layout must run
 * after the notation changes and before painting; the long-division bracket also needs a Formula
 * supplied through enCalculRect2 as its font metrics source.
 */
package com.braberex.formula.box;

import com.braberex.formula.Attributes;
import com.braberex.formula.BoxComponent;
import com.braberex.formula.Formula;
import com.braberex.formula.graphic.BracketPainter;
import com.braberex.formula.graphic.FontMetricsProvider;
import com.braberex.formula.script.BoxScripting;
import com.braberex.formula.system.OmegaSystem;
import com.braberex.formula.wvf.IsGraphics2D;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EncloseBox extends AbstractBox implements FontMetricsProvider {

    private static final float H_IN_PADDING = 0.05f;
    private static final float V_IN_PADDING = 0.05f;
    private static final float H_OUT_PADDING = 0f;
    private static final float V_OUT_PADDING = 0f;
    private static final float THICKNESS = 0.05f;
    private static final float ARC_DIAMETER_X = 0.6f;
    private static final float ARC_DIAMETER_Y = 0.6f;

    /**
     * Bit flags that combine by OR into notationCode and sides; the composite notations are ORs of
     * these single bits.
     */
    private static final int LONGDIV_LEFT = 1;
    private static final int RADICAL = 2;
    private static final int LEFT = 4;
    private static final int RIGHT = 8;
    private static final int TOP = 16;
    private static final int BOTTOM = 32;
    private static final int BOX = 60;  // LEFT | RIGHT | TOP | BOTTOM
    private static final int ACTUARIAL = 24;  // RIGHT | TOP
    private static final int LONGDIV = 17;  // TOP | LONGDIV_LEFT
    private static final int ROUNDED_BOX = 64; //ROUNDED BOX
    private static final int CIRCLE = 128;

    private static final int UP_DIAGONAL_STRIKE = 256;
    private static final int DOWN_DIAGONAL_STRIKE = 512;
    private static final int VERTICAL_STRIKE = 1024;
    private static final int HORIZONTAL_STRIKE = 2048;

    private AbstractBox msqrtBox;
    /**
     * Set only by enCalculRect2 when it is given a Formula; while it is null, longdiv draws plain
     * rules instead of a bracket.
     */
    private BoxComponent fontMetricsProvider = null;
    private BracketPainter bp = new BracketPainter();

    final private static String DEFAULT_NOTATION = "longdiv";

    private String notation = DEFAULT_NOTATION;
    /**
     * Starts as LONGDIV so that it matches the default notation string before any properties are
     * loaded.
     */
    private int notationCode = LONGDIV;

    /**
     * Maps each notation token to its Integer code; tokens missing from the table contribute
     * nothing.
     */
    private static final Hashtable notationTable;

    static {
        notationTable = new Hashtable();

        notationTable.put("longdiv", new Integer(LONGDIV));
        notationTable.put("actuarial", new Integer(ACTUARIAL));
        notationTable.put("radical", new Integer(RADICAL));
        notationTable.put("box", new Integer(BOX));
        notationTable.put("roundedbox", new Integer(ROUNDED_BOX));
        notationTable.put("circle", new Integer(CIRCLE));
        notationTable.put("left", new Integer(LEFT));
        notationTable.put("right", new Integer(RIGHT));
        notationTable.put("top", new Integer(TOP));
        notationTable.put("bottom", new Integer(BOTTOM));

        // Diagonales
        notationTable.put("updiagonalstrike", new Integer(UP_DIAGONAL_STRIKE));
        notationTable.put("downdiagonalstrike", new Integer(DOWN_DIAGONAL_STRIKE));
        notationTable.put("verticalstrike", new Integer(VERTICAL_STRIKE));
        notationTable.put("horizontalstrike", new Integer(HORIZONTAL_STRIKE));
    }


    /**
     * Pixel values recomputed from em fractions at the start of every enCalculRect; circle layout
     * overwrites the inner paddings later in the same pass.
     */
    private int xOutPadding = 0;
    private int yOutPadding = 0;
    private int xInPadding = 0;
    private int yInPadding = 0;
    private int thickness = 1;
    private int xArcDiam = 0;
    private int yArcDiam = 0;

    /**
     * Size of the region inside the outer padding: the child plus the rule thickness and inner
     * padding on each reserved side.
     */
    private int inWidth = 0;
    private int inHeight = 0;

    /**
     * Edges that reserve room during layout, which can differ from the edges painted; painting
     * follows notationCode.
     */
    private int sides = 0;


    public EncloseBox() {
        super();
        color = 3;
    }


    public String scriptCommand(BoxScripting script) {
        return "menclose";
    }

    /**
     * The code is rebuilt only when access is 0: the string is split on whitespace and each known
     * token is ORed in. For example, "box updiagonalstrike" gives 60|256 = 316, and an empty
     * notation gives 0, so nothing is reserved or drawn.
     */
    @Override
	public void exchangeProperties(Hashtable attrs, int access) {

        // Notation
        notation = Attributes.exchangeString(attrs, "notation", access, notation, DEFAULT_NOTATION);
        if (access == 0) {
            notationCode = 0;
            StringTokenizer tknzr = new StringTokenizer(notation);
            while (tknzr.hasMoreElements()) {
                Integer i = (Integer)notationTable.get(tknzr.nextElement());
                if (i != null)
                    notationCode |= i.intValue();
            }
        }
    }


    @Override
	public void attributes(BoxScripting script) {
        // A box left at "longdiv" writes no attribute and reads back as the default.
        if (!notation.equals(DEFAULT_NOTATION))
            script.appendAttribute("notation", notation);
    }



    /**
     * Keeps f as the metrics source only if it is a Formula; any other argument leaves the earlier
     * provider in place. It then runs the normal layout.
     */
    void enCalculRect2(BoxComponent f) {
        if (f instanceof Formula)
            fontMetricsProvider = f;
        enCalculRect();
    }

    @Override
	public synchronized void enCalculRect() {

        xOutPadding = em(H_OUT_PADDING);
        yOutPadding = em(V_OUT_PADDING);
        xInPadding = em(H_IN_PADDING);
        yInPadding = em(V_IN_PADDING);
        // Clamped to at least one pixel so that rules stay visible at small font sizes.
        thickness = Math.max(em(THICKNESS), 1);
        xArcDiam = em(ARC_DIAMETER_X);
        yArcDiam = em(ARC_DIAMETER_Y);


        // sides is cleared on each pass. The inner size starts as the child's size, and the child
        // starts at the outer padding corner.
        sides = 0;
        inWidth = fill[0].width;
        inHeight = fill[0].height;
        fill[0].x = xOutPadding;
        fill[0].y = yOutPadding;

        // Plain assignment works here because sides is still 0 at this point.
        if ((notationCode & ROUNDED_BOX) == ROUNDED_BOX) {
            sides = BOX;
        }
        if ((notationCode & LEFT) == LEFT) {
            sides |= LEFT;
        }
        if ((notationCode & RIGHT) == RIGHT) {
            sides |= RIGHT;
        }
        if ((notationCode & TOP) == TOP) {
            sides |= TOP;
        }
        if ((notationCode & BOTTOM) == BOTTOM) {
            sides |= BOTTOM;
        }
        if ((notationCode & UP_DIAGONAL_STRIKE) == UP_DIAGONAL_STRIKE) {
            sides |= BOX;
        }
        // Either diagonal reserves room on all four sides. Vertical and horizontal strikes reserve
        // it only at the two ends of their line.
        if ((notationCode & DOWN_DIAGONAL_STRIKE) == DOWN_DIAGONAL_STRIKE) {
            sides |= BOX;
        }
        if ((notationCode & VERTICAL_STRIKE) == VERTICAL_STRIKE) {
            sides |= TOP | BOTTOM;
        }
        if ((notationCode & HORIZONTAL_STRIKE) == HORIZONTAL_STRIKE) {
            sides |= LEFT | RIGHT;
        }
        // Needs both the TOP and LONGDIV_LEFT bits, so only the "longdiv" token matches; "top"
        // alone does not. Longdiv runs before circle, so circle sizing sees any height and bracket
        // width that longdiv adds.
        if ((notationCode & LONGDIV) == LONGDIV) {
            calculInsideRectLongdiv();
        }
        if ((notationCode & CIRCLE) == CIRCLE) {
            calculInsideRectCircle();
        }


        // Runs last, so that it applies the sides and paddings as longdiv and circle left them.
        calculInsideRect();

        width = inWidth + 2*xOutPadding;
        height = inHeight + 2*yOutPadding;
        // The child's baseline, shifted by the offset the layout gave the child.
        baseline = fill[0].baseline + fill[0].y;
    }


    /**
     * Each reserved edge adds thickness plus inner padding. Only left and top also move the child;
     * right and bottom just enlarge the region. Example: a child 20 wide with thickness 1 and
     * xInPadding 1, using LEFT|RIGHT, gives inWidth 24 and child x = xOutPadding + 2.
     */
    private void calculInsideRect() {

        if ((sides & LEFT) == LEFT) {
            inWidth += thickness + xInPadding;
            fill[0].x += thickness + xInPadding;
        }
        if ((sides & RIGHT) == RIGHT) {
            inWidth += thickness + xInPadding;
        }
        if ((sides & TOP) == TOP) {
            inHeight += thickness + yInPadding;
            fill[0].y += thickness + yInPadding;
        }
        if ((sides & BOTTOM) == BOTTOM) {
            inHeight += thickness + yInPadding;
        }
    }



    /**
     * Widens the inner paddings until the box holds the child's diagonal. Example: 30x40 gives
     * size 50, xInPadding 11 and yInPadding 6; calculInsideRect then yields 52+2t in both
     * directions for thickness t.
     */
    private void calculInsideRectCircle() {
        int size = (int)Math.round(Math.sqrt(inWidth*inWidth + inHeight*inHeight));
        xInPadding = (size - fill[0].width) / 2 + 1;
        yInPadding = (size - fill[0].height) / 2 + 1;
        sides = BOX;
    }



    /**
     * With metrics, it reserves top and bottom room and adds the width of a ')' bracket as tall as
     * the inner height on the left. It then clears LEFT, TOP and BOTTOM so that calculInsideRect
     * does not add them again; this also drops an explicit "left" token's room.
     */
    private void calculInsideRectLongdiv() {
        if (fontMetricsProvider == null) {
            sides |= TOP | LEFT;
        } else {
            inHeight += 2*(thickness + yInPadding);
            fill[0].y += thickness + yInPadding;

            int bracketWidth = bp.getBracketWidth(this, inHeight, fontEscalada.getSize(), ')');
            inWidth += bracketWidth;
            fill[0].x += bracketWidth;
            sides &= ~(LEFT | TOP | BOTTOM);
        }
    }





    /**
     * Drawing follows notationCode, not sides: "updiagonalstrike" reserves all four edges but
     * draws only the diagonal.
     */
    @Override
	protected synchronized void onPaint(Graphics g) {

        // Without metrics, longdiv paints the left rule itself; its TOP bit draws the top rule
        // below.
        if ((notationCode & LONGDIV_LEFT) == LONGDIV_LEFT )
            paintLongdivLeft(g);
        if ((notationCode & RADICAL) == RADICAL)
            paintRadical(g);
        if ((notationCode & ROUNDED_BOX) == ROUNDED_BOX)
            paintRoundedBox(g);
        if ((notationCode & CIRCLE) == CIRCLE)
            paintCircle(g);
        if ((notationCode & LEFT) == LEFT)
            paintLeft(g);
        if ((notationCode & RIGHT) == RIGHT)
            paintRight(g);
        if ((notationCode & TOP) == TOP)
            paintTop(g);
        if ((notationCode & BOTTOM) == BOTTOM)
            paintBottom(g);
        if ((notationCode & UP_DIAGONAL_STRIKE) == UP_DIAGONAL_STRIKE)
            paintUpDiagonalStrike(g);
        if ((notationCode & DOWN_DIAGONAL_STRIKE) == DOWN_DIAGONAL_STRIKE)
            paintDownDiagonalStrike(g);
        if ((notationCode & VERTICAL_STRIKE) == VERTICAL_STRIKE)
            paintVerticalStrike(g);
        if ((notationCode & HORIZONTAL_STRIKE) == HORIZONTAL_STRIKE)
            paintHorizontalStrike(g);
    }


    private void paintLongdivLeft(Graphics g) {
        if (fontMetricsProvider == null) {
            // Without font metrics the bracket can't be drawn; use top and left lines instead
            paintLeft(g);
        } else {
        	// The bracket's bottom is anchored at the last inner row, it spans the full inner
        	// height, and its x is one pixel left of the padding edge.
        	bp.drawBracket(g , xOutPadding-1 , yOutPadding + inHeight - 1, inHeight,fontEscalada.getSize(), ')');
        }
    }

    private void paintRadical(Graphics g) {
        //Implementar per a notation radical
    }


    /**
     * Java2D strokes are centred on the path, so insetting by half the thickness keeps the stroke
     * inside the inner region.
     */
    private void paintRoundedBox(Graphics g) {

        if (OmegaSystem.versio_java > 2) {
            int x = xOutPadding + thickness/2;
            int y = yOutPadding + thickness/2;
            int w = inWidth - thickness ;
            int h = inHeight - thickness;
            int arcW = xArcDiam;
            int arcH = yArcDiam;
            IsGraphics2D.setLineWidth(g, thickness);
            g.drawRoundRect(x, y, w, h, arcW, arcH);
            IsGraphics2D.setLineWidth(g, 1f);
        }
        else {
            int x = xOutPadding;
            int y = yOutPadding;
            int w = inWidth - 1;
            int h = inHeight - 1;
            int arcW = xArcDiam;
            int arcH = yArcDiam;
            // Fallback: draws thickness concentric one-pixel outlines, each inset by one pixel and
            // two pixels narrower, arcs included; a thickness of 3 gives outlines at offsets 0, 1
            // and 2.
            for (int i = 0; i < thickness; i++, x++, y++, w-=2, h-=2, arcW-=2, arcH-=2)
                g.drawRoundRect(x, y, w, h, arcW, arcH);
        }
    }

    /**
     * Uses a stroke inset by half the thickness, like the rounded box, but without a version
     * check.
     */
    private void paintCircle(Graphics g) {

        IsGraphics2D.setLineWidth(g, thickness);
        g.drawOval(xOutPadding + thickness / 2, yOutPadding + thickness / 2, inWidth - thickness, inHeight - thickness);
        IsGraphics2D.setLineWidth(g, 1f);
    }


    private void paintLeft(Graphics g) {
        g.fillRect(xOutPadding, yOutPadding, thickness, inHeight);
    }


    /**
     * Measured from the total width, so it sits at the far edge of the inner region.
     */
    private void paintRight(Graphics g) {
        g.fillRect(width - xOutPadding - thickness, yOutPadding, thickness, inHeight);
    }


    private void paintTop(Graphics g) {
        g.fillRect(xOutPadding, yOutPadding, inWidth, thickness);
    }


    private void paintBottom(Graphics g) {
        // Measured from the total height, so it sits on the bottom row of the inner region.
        g.fillRect(xOutPadding, height - yOutPadding - thickness, inWidth, thickness);
    }


    /**
     * Runs from top-left to bottom-right, inset by the thickness at both ends.
     */
    private void paintDownDiagonalStrike(Graphics g) {

        if (OmegaSystem.versio_java > 2) {
            IsGraphics2D.setLineWidth(g, thickness);
            g.drawLine(xOutPadding + thickness, yOutPadding + thickness, width - xOutPadding - thickness, height - yOutPadding - thickness);
            IsGraphics2D.setLineWidth(g, 1f);
        }
        else {
            // Fallback parallelogram whose ends are offset along the slope. Example: a square
            // inner region gives a 45° angle, and thickness 2 gives offsets round(1.414) = 1.
            // Double division means a zero height cannot throw.
            double angle = Math.atan((double)inWidth/inHeight);
            int xOffset = (int)Math.round(Math.cos(angle)*thickness);
            int yOffset = (int)Math.round(Math.sin(angle)*thickness);
            int[] xs = new int[] {xOutPadding + xOffset, width - xOutPadding - 1, width - xOutPadding -1 -xOffset, xOutPadding};
            int[] ys = new int[] {yOutPadding, height - yOutPadding - 1 -yOffset, height - yOutPadding -1, yOutPadding+yOffset};
            g.fillPolygon(xs, ys, 4);
        }
    }


    /**
     * Mirror of the down diagonal: it runs from bottom-left to top-right and uses the same offset
     * calculation.
     */
    private void paintUpDiagonalStrike(Graphics g) {

        if (OmegaSystem.versio_java > 2) {
            IsGraphics2D.setLineWidth(g, thickness);
            g.drawLine(xOutPadding + thickness, height - yOutPadding - thickness, width - xOutPadding - thickness, yOutPadding + thickness);
            IsGraphics2D.setLineWidth(g, 1f);            
        }
        else {
            double angle = Math.atan((double)inWidth/inHeight);
            int xOffset = (int)Math.round(Math.cos(angle)*thickness);
            int yOffset = (int)Math.round(Math.sin(angle)*thickness);
            int[] xs = new int[] {xOutPadding, width - xOutPadding - 1 -xOffset, width - xOutPadding -1, xOutPadding + xOffset};
            int[] ys = new int[] {height - yOutPadding - 1 -yOffset, yOutPadding, yOutPadding+yOffset, height - yOutPadding -1};
            g.fillPolygon(xs, ys, 4);
        }
    }


    private void paintVerticalStrike(Graphics g) {
        // Centred horizontally on the total width, spanning the inner height.
        g.fillRect((width - thickness)/2, yOutPadding, thickness , inHeight);
    }


    private void paintHorizontalStrike(Graphics g) {
        // Centred vertically on the total height, spanning the inner width.
        g.fillRect(xOutPadding, (height - thickness)/2, inWidth , thickness );
    }


    /**
     * The box passes itself to BracketPainter; this forwards to the stored Formula and returns
     * null when none has been set.
     */
    public FontMetrics getFontMetrics(Font font) {
        if (fontMetricsProvider != null)
            return fontMetricsProvider.getFontMetrics(font);
        return null;
    }

    @Override
	public int getSplitFactor(int splitLevel) {
        // Returns 0 for levels at or beyond em(0f) from the top or bottom edge, and 700 for levels
        // strictly inside.
        if (splitLevel <= em(0f) || splitLevel >= height - em(0f))
            return 0;
        else
            return 700;
    }
}
