package com.braberex.formula.util;

import com.braberex.util.event.PaintListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
* A blinking caret painted through a paint listener. A daemon timer thread toggles
* the caret state and requests repaints of the caret area.
*/
public class WCaret implements PaintListener
{
  private static final long WAIT_TIME = 500;

  private Component component;
  /**
   * The timer keeps running only while it is still this field's value; stop() clears it, so the
   * old thread exits after its current wait.
   */
  private volatile CaretTimer timerThread = null;
  private boolean visible = false;
  private Rectangle caret;

  /**
	 * Creates a caret.
	 * @param component component on which the caret is drawn
	 */
  public WCaret(Component component)
  {
    if (component == null) throw new NullPointerException();
    this.caret = new Rectangle();
    this.component = component;
    start();
  }

  /**
  * Sets the visibility of the caret.
	 * @param visible visibility of the caret
	 */
  public void setVisible(boolean visible)
  {
    if (this.visible != visible)
    {
      this.visible = visible;
      resetTimer();
    }
  }

  /**
	 * Sets the position and size of the caret.
	 * @param x coordinate x of the caret
	 * @param y coordinate y of the caret
	 * @param width width of the caret
	 * @param height height of the caret
	 */
  public void setBounds(int x, int y, int width, int height)
  {
    // Only the old area is repainted here; the timer, woken by resetTimer, repaints the new area.
    if (!caret.equals(new Rectangle(x, y, width, height)))
    {
      Rectangle oldCaret = this.caret;
      this.caret = new Rectangle(x, y, width, height);
      resetTimer();
      component.repaint(oldCaret.x, oldCaret.y, oldCaret.width, oldCaret.height);
    }
  }

	/**
	* Paints the caret. This is a callback function
	* @param component component on which the caret is drawn
	* @param g Graphics object
	* @param buffer true if the paint event was redirected to a buffer, false otherwise
	*/
  public void onPaint(Object component, Graphics g, boolean buffer)
  {
    // Buffered paints are skipped so the blinking caret is never stored in a buffer.
    if (component == this.component && visible && !buffer)
    {
      g.setColor(Color.black);
      CaretTimer t = timerThread;
      if (t != null && t.getPaintState())
      {
        // paint
        Rectangle caret = this.caret;
        // XOR inverts the pixels under the caret; paint mode is restored so later drawing on this
        // Graphics is not XORed.
        g.setXORMode(Color.white);
        g.fillRect(caret.x, caret.y, caret.width, caret.height);
        g.setPaintMode();
      }
    }
  }

  /**
	 * Starts the multithreaded caret.
	 */
  public void start()
  {
    if (timerThread == null)
    {
      (timerThread = new CaretTimer(this)).start();
    }
  }

  /**
	 * Stops the multithreaded caret.
	 */
  public void stop()
  {
    timerThread = null;
    Rectangle caret = this.caret;
    component.repaint(caret.x ,caret.y, caret.width, caret.height);
  }

  /**
   * Forces the caret on and restarts a full wait, so it stays lit right after a move or visibility
   * change.
   */
  private void resetTimer()
  {
    CaretTimer timerThread = this.timerThread;
    if (timerThread != null)
    {
      synchronized (timerThread)
      {
        timerThread.resetFlag = true;
        timerThread.state = true;
        timerThread.notify();
      }
    }
  }

	private static class CaretTimer extends Thread
  {
    private final WCaret owner;
    private volatile boolean resetFlag;
    private volatile boolean state;

    CaretTimer(WCaret owner)
    {
      this.owner = owner;
      this.resetFlag = false;
      this.state = false;
      // Daemon thread, so a running caret never keeps the JVM alive.
      setDaemon(true);
    }

    /**
		 * Gets the paint state of the caret. BLINK!
		 * @return true if painted, false otherwise
		 */
    public boolean getPaintState()
    {
      return state;
    }

    public void run()
    {
      try
      {
        Thread thread = Thread.currentThread();
        while (owner.timerThread == thread)
        {
          synchronized (this)
          {
            wait(WAIT_TIME);
            if (resetFlag)
            {
              resetFlag = false;
            }
            else
            {
              state = !state;
            }
          }
          // The reference is read once; setBounds replaces the rectangle rather than changing it,
          // so the repaint uses one consistent box.
          Rectangle caret = owner.caret;
          owner.component.repaint(caret.x ,caret.y, caret.width, caret.height);
        }
      }
      catch (InterruptedException ex)
      {
        System.out.println("Caret interrupted...");
      }
    }

  }

}
