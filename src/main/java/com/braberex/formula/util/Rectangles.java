/*
 * Keeps an ordered list of java.awt.Rectangle objects on a Vector and adds a hit test and a
 * bounding box over them. Elements are cast to Rectangle when read, so any other element stored
 * makes rectangleAt, contains and union throw ClassCastException.
 */
package com.braberex.formula.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class Rectangles extends Vector
{

  public Rectangles()
  {
  }

  public Rectangles(Rectangle rect)
  {
    addElement(rect);
  }

  public int getLength()
  {
    return size();
  }


  public Rectangle rectangleAt(int idx)
  {
    return ((Rectangle) elementAt(idx));
  }


  public void set(int idx, Rectangle rect)
  {
    setElementAt(rect, idx);
  }

  public void Afegeix(Rectangle b)
  {
    addElement(b);
  }


  public void Afegeix(Rectangles rectangles)
  {
    for (int i = 0; i < rectangles.size(); i++)
    {
      addElement(rectangles.elementAt(i));
    }
  }

  public boolean contains(Point p)
  {
    // returns true if any of
    // the rectangles listed contains the point p
    boolean val = false;
    // Every rectangle is tested with no early exit; an empty list returns false.
    for (int i = 0; i < size(); i++)
    {
      val |= rectangleAt(i).contains(p);
    }
    return val;
  }


  public Rectangle union()
  {
    Rectangle union;
    Rectangle r;

    int n = size();
    // An empty list yields a zero-sized rectangle at the origin.
    if (n > 0)
    {
      // work on a copy so the first listed rectangle is not modified
      union = new Rectangle(rectangleAt(0));

      for (int i = 1; i < n; i++)
      {
        r = rectangleAt(i);

        // Far edges are computed before x and y move. Example: (0,0,10,10) with (5,5,10,10) gives
        // midaX 15, x 0, width 15.
        int midaX = Math.max(r.x + r.width, union.x + union.width);
        int midaY = Math.max(r.y + r.height, union.y + union.height);
        union.x = Math.min(r.x, union.x);
        union.y = Math.min(r.y, union.y);
        union.width = (midaX - union.x);
        union.height = (midaY - union.y);
      } // for

    } // IF
    else union = new Rectangle();
    return (union);

  }
}
